/*
 * Wraps a single argument in elemProtect. Its type and constant-ness come from that argument.
 * Warping hands the argument a literal 1 in place of the caller's protect node and turns off
 * protection start for the argument. An aggregator is then added around the result only when a
 * pivot is given.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.basic.WmExpIntAttr;
import com.jalnorex.common.expressions.basic.WmExpLiteralAttrNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

public class WmExpElemProtectFunctionNode extends WmExpFunctionNode {


    @Override
    public boolean isConstant(){
        return arg(0).isConstant();
    }


    @Override
    public WmExpWriterNode write(WmExpWriter ex) throws Exception {
        return ex.elemProtect(arg(0).write(ex));
    }

    @Override
    public WmExpNode warp(WmExpNode start, WmExpIdentifier pivot, WmExpNode protect, WmProtectInfo protectInfo) throws Exception {
        this.setProtectInfo(protectInfo);
        // The protect info is cloned before the flag is cleared, so the caller's object and the
        // copy already stored on this node stay unchanged.
        if(protectInfo!=null && protectInfo.isProtectStart()){
            protectInfo = (WmProtectInfo)protectInfo.clone();
            protectInfo.setProtectStart(false);
        }

        // A literal 1 replaces the incoming protect node as the protect argument passed down to
        // argument 0.
        WmExpIntAttr one = new WmExpIntAttr(1);
        WmExpNode expWarpped = new WmExpLiteralAttrNode(one);

        // Argument 0 is warped with a null pivot, so any pivot aggregation is applied once here
        // and not again inside the argument.
        expWarpped = arg(0).warp(start, null, expWarpped, protectInfo);

        if(pivot==null)
            return expWarpped;
        else
            return start.cloneAggregator(pivot, expWarpped);

    }


    @Override
    public String getName() {
        return "elemprotect";
    }


    @Override
    public WmExpNodeType returnType() {
        return this.arg(0).returnType();
    }

    @Override
    public int getMinimumArgs() {
        return 1;
    }

    @Override
    public int getOptionalArgs() {
        return 0;
    }

}
