/*
 * Writes dateToString of argument 0, optionally with a second argument, and always reports STRING.
 * Warping goes through the base class's warpWithoutAggr.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

public class WmExpDateToStringFunctionNode extends WmExpFunctionNode {

    @Override
    public WmExpWriterNode write(WmExpWriter ex) throws Exception {

        WmExpWriterNode w = null;
        // One argument uses the single-argument writer call. Otherwise the second argument is
        // written as well and both are passed, since the signature allows one optional argument.
        if (numArgs() == 1) {
            w = ex.dateToString(arg(0).write(ex));
        } else {
            w = ex.dateToString(arg(0).write(ex), arg(1).write(ex));
        }
        // Protection wraps whichever form was written, using this node's aggregation type.
        if(this.isProtectStart()){
            w= ex.addProtectedTimeExpression(w, getProtectInfo().getCalcAggrType());
        }
        return w;
    }

    @Override
    public String getName() {
        return "dateToString";
    }

    @Override
    public WmExpNodeType returnType() {
        return WmExpNodeType.STRING;
    }

    @Override
    public int getMinimumArgs() {
        return 1;
    }

    @Override
    public int getOptionalArgs() {
        return 1;
    }

    @Override
    public WmExpNode warp(WmExpNode start, WmExpIdentifier pivot, WmExpNode protect, WmProtectInfo protectInfo) throws Exception {
        return super.warpWithoutAggr(start, pivot, protect, protectInfo);
    }


}
