package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.Vector;

/**
 * Takes one or more arguments with no upper limit, and they are written in order.
 */
public class WmExpDecodeFunctionNode extends WmExpFunctionNode {

    @Override
    public WmExpWriterNode write(WmExpWriter ex) throws Exception {
        Vector<WmExpWriterNode> args = new Vector<WmExpWriterNode>();
        if (this._arguments != null) {
            for (int i = 0; i < _arguments.size(); i++) {
                WmExpWriterNode wn = arg(i).write(ex);
                args.add(wn);
            }
        }

        WmExpWriterNode w = ex.decode(args);
        if(this.isProtectStart()){
            w= ex.addProtectedTimeExpression(w, getProtectInfo().getCalcAggrType());
        }
        return w;
    }

    @Override
    public WmExpNode warp(WmExpNode start, WmExpIdentifier pivot, WmExpNode protect, WmProtectInfo protectInfo) throws Exception {
        // The incoming protect info is recorded on this node. The arguments get a clone with
        // protect start cleared, so the protected wrapper is added only once, by this node's
        // write, and the caller's object is not altered.
        this.setProtectInfo(protectInfo);
        if(protectInfo!=null && protectInfo.isProtectStart()){
            protectInfo = (WmProtectInfo)protectInfo.clone();
            protectInfo.setProtectStart(false);
        }

        // With a pivot, the arguments are warped with a null pivot, and the pivot is applied once
        // through start's aggregator around the clone.
        if (pivot == null) {

            Vector<WmExpNode> ma = new Vector<WmExpNode>();

            for (int i = 0; i < this.numArgs(); i++) {
                ma.add(arg(i).warp(start, pivot, protect, protectInfo));
            }

            WmExpFunctionNode cf = this.cloneFunction();
            cf.setArgList(ma);

            return (WmExpNode) cf;
        } else {
            Vector<WmExpNode> ma = new Vector<WmExpNode>();

            for (int i = 0; i < this.numArgs(); i++) {
                ma.add(arg(i).warp(start, null, protect, protectInfo));
            }

            WmExpFunctionNode cf = this.cloneFunction();
            cf.setArgList(ma);
            return start.cloneAggregator(pivot, (WmExpNode) cf);
        }
    }


    @Override
    public String getName() {
        return "decode";
    }

    /**
     * With two or fewer arguments there is no result argument, so the type is UNKNOWN.
     */
    @Override
    public WmExpNodeType returnType() {
        // This is from Oracle DECODE(Value, Ifeq1, res1, ... ifeqN, resN, default)
        // Pick the third valued return which is for res1

        if(this.numArgs() >2){
            return this.arg(2).returnType();
        }

        return WmExpNodeType.UNKNOWN;
    }

    @Override
    public int getMinimumArgs() {
        return 1;
    }

    @Override
    public int getOptionalArgs() {
        return -1;
    }

}
