/*
 * Base for one-argument numeric functions. It fixes the arity at one required argument and no
 * optional ones, reports NUMBER by default, and supplies warp. Subclasses add write and getName.
 * warp first stores the incoming protect info on this node. It then gives the argument a clone
 * with protect start cleared, so the start flag stays on this node and its write adds the
 * protected wrapping only once.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.Vector;

public abstract class WmExpSimpleFunctionNode extends WmExpFunctionNode {
	
	public WmExpSimpleFunctionNode() {
	}

	@Override public int getMinimumArgs() {
		return 1;
	}

	@Override public int getOptionalArgs() {
		return 0;
	}
	
	@Override public WmExpNode warp(WmExpNode aggregator, WmExpIdentifier aggrIdentifier, WmExpNode filter, WmProtectInfo protectInfo) throws Exception {

        setProtectInfo(protectInfo);
        if (protectInfo != null && protectInfo.isProtectStart()) {
            protectInfo = (WmProtectInfo) protectInfo.clone();
            protectInfo.setProtectStart(false);
        }

        if (aggrIdentifier == null) {
            Vector<WmExpNode> args = new Vector<WmExpNode>();
            args.add(arg(0).warp(aggregator, aggrIdentifier, filter, protectInfo));
            WmExpFunctionNode newNode = cloneFunction();
            newNode.setArgList(args);
            return newNode;
        } else {
            // With an identifier, the argument is warped with null. The rebuilt function is then
            // wrapped once by cloneAggregator at this level.
            WmExpNode arg0Node = arg(0).warp(aggregator, null, filter, protectInfo);
            Vector<WmExpNode> args = new Vector<WmExpNode>();
            args.add(arg0Node);
            WmExpFunctionNode newNode = cloneFunction();
            newNode.setArgList(args);
            return aggregator.cloneAggregator(aggrIdentifier, newNode);
        }
    }

	@Override public WmExpNodeType returnType() {
		return WmExpNodeType.NUMBER;
	}
	
}
