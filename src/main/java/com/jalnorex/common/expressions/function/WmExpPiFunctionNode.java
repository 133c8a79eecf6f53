/*
 * Represents the zero-argument pi function, which returns a FLOAT. write asks the writer for pi.
 * When this node starts a protected region according to its protect info, write wraps the value as
 * a protected time expression using the calculated aggregation type. warp always goes through
 * warpWithoutAggr, so this node's own warp never wraps it in an aggregator.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

public class WmExpPiFunctionNode extends WmExpFunctionNode {

    public WmExpPiFunctionNode() {
    }

    public WmExpWriterNode write(WmExpWriter writer) throws Exception {
        WmExpWriterNode piNode = writer.pi();
        if (isProtectStart()) {
            return writer.addProtectedTimeExpression(piNode, getProtectInfo().getCalcAggrType());
        } else {
            return piNode;
        }
    }

    public String getName() {
        return "pi";
    }

    public WmExpNodeType returnType() {
        return WmExpNodeType.FLOAT;
    }

    public int getMinimumArgs() {
        return 0;
    }

    public int getOptionalArgs() {
        return 0;
    }

    public WmExpNode warp(WmExpNode aggrNode, WmExpIdentifier aggrIdentifier, WmExpNode currentAggrNode, WmProtectInfo protectInfo) throws Exception {
        return super.warpWithoutAggr(aggrNode, aggrIdentifier, currentAggrNode, protectInfo);
    }
}
