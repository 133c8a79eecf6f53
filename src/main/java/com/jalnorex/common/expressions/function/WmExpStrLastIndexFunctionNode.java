/*
 * Represents the two-argument lastIndex string function, which returns an INT. write passes both
 * written arguments to the writer's lastIndex. It wraps the result as a protected time expression
 * when this node starts a protected region, using the protect info's calculated aggregation type.
 * warp always delegates to warpWithoutAggr.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

public class WmExpStrLastIndexFunctionNode extends WmExpFunctionNode {

    public WmExpStrLastIndexFunctionNode() {
    }

    public WmExpWriterNode write(WmExpWriter writer) throws Exception {
        WmExpWriterNode lastIndexNode =  writer.lastIndex(arg(0).write(writer), arg(1).write(writer));
        if (isProtectStart()) {
            return writer.addProtectedTimeExpression(lastIndexNode, getProtectInfo().getCalcAggrType());
        } else {
            return lastIndexNode;
        }
    }

    public String getName() {
        return "lastIndex";
    }

    public WmExpNodeType returnType() {
        return WmExpNodeType.INT;
    }

    public int getMinimumArgs() {
        return 2;
    }

    public int getOptionalArgs() {
        return 0;
    }

    /**
     * Unlike the simple-function base, this warp never calls cloneAggregator itself and leaves
     * aggregation handling entirely to warpWithoutAggr.
     */
    public WmExpNode warp(WmExpNode aggrNode, WmExpIdentifier aggrIdentifier, WmExpNode currentAggrNode, WmProtectInfo protectInfo) throws Exception {
        return super.warpWithoutAggr(aggrNode, aggrIdentifier, currentAggrNode, protectInfo);
    }
}
