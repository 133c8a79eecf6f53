/*
 * Represents protect, which marks the subtree of its single argument as protected. warp requires
 * non-null protect info. If that info is not yet protected, warp flags a clone of it as both
 * protected and protect-start. The argument is then warped with this info and with a literal 1 in
 * place of the caller's filter. The warped result is the argument's tree, not this node.
 * isConstant and returnType both defer to the argument.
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

public class WmExpProtectFunctionNode extends WmExpFunctionNode {

    public WmExpProtectFunctionNode() {
    }

    public boolean isConstant() {
        return arg(0).isConstant();
    }

    public WmExpWriterNode write(WmExpWriter writer) throws Exception {
        return writer.protect(arg(0).write(writer));
    }

    public WmExpNode warp(WmExpNode aggregator, WmExpIdentifier aggrIdentifier, WmExpNode filter, WmProtectInfo protectInfo) throws Exception {
        // Literal 1 passed to the argument's warp in place of the caller's filter.
        WmExpIntAttr defaultAggrAttr = new WmExpIntAttr(1);
        WmExpNode defaultAggrNode = new WmExpLiteralAttrNode(defaultAggrAttr);

        if(protectInfo == null) {
            throw new IllegalStateException("WmProtectInfo is null");
        }

        // Cloning leaves the caller's info unchanged. Info that is already protected is passed on
        // as is, so a nested protect does not set a second protect start.
        if (!protectInfo.isProtected()) {
            protectInfo = (WmProtectInfo) protectInfo.clone();
            protectInfo.setProtected(true);
            protectInfo.setProtectStart(true);
        }

        // With an identifier, the argument is warped with null and the aggregator then wraps the
        // result. Aggregation therefore sits above the protected subtree.
        if (aggrIdentifier != null) {
            WmExpNode arg = arg(0).warp(aggregator, null, defaultAggrNode, protectInfo);
            return aggregator.cloneAggregator(aggrIdentifier, arg);
        } else {
            return arg(0).warp(aggregator, aggrIdentifier, defaultAggrNode, protectInfo);
        }
    }

    public String getName() {
        return "protect";
    }

    public WmExpNodeType returnType() {
        return arg(0).returnType();
    }

    public int getMinimumArgs() {
        return 1;
    }

    public int getOptionalArgs() {
        return 0;
    }
}
