/*
 * Writes concat over its arguments in order and always reports STRING. It asks for at least two
 * arguments and returns -1 as its optional count, the same value decode returns. Warping goes
 * through the base class's warpWithoutAggr instead of rebuilding the node with an aggregator, as
 * bridgeList and decode do.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.Vector;

public class WmExpConcatFunctionNode extends WmExpFunctionNode {

    @Override
    public WmExpWriterNode write(WmExpWriter ex) throws Exception {
        Vector<WmExpWriterNode> args = new Vector<WmExpWriterNode>();
        // Each argument is written in turn, so the order of arguments becomes the order of
        // concatenation. For example, concat(a, b, c) hands the writer [a, b, c].
        for (int i = 0; i < _arguments.size(); i++) {
            WmExpWriterNode wn = arg(i).write(ex);
            args.add(wn);
        }
        WmExpWriterNode w = ex.concat(args);
        if(this.isProtectStart()){
            w= ex.addProtectedTimeExpression(w, getProtectInfo().getCalcAggrType());
        }
        return w;
    }

    @Override
    public String getName() {
        return "concat";
    }

    @Override
    public WmExpNodeType returnType() {
        return WmExpNodeType.STRING;
    }

    @Override
    public int getMinimumArgs() {
        return 2;
    }

    @Override
    public int getOptionalArgs() {
        return -1;
    }


    @Override
    public WmExpNode warp(WmExpNode start, WmExpIdentifier pivot, WmExpNode protect, WmProtectInfo protectInfo) throws Exception {
        // Both pivot cases are handled by the base class here; this node adds no pivot handling of
        // its own.
        return super.warpWithoutAggr(start, pivot, protect, protectInfo);
    }
}
