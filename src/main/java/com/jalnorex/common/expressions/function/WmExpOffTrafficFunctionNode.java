/*
 * Represents the two-argument OffTraffic function, which returns a FLOAT. warp rebuilds the node
 * by warping each argument and attaching the new list to a clone of this function. write then
 * passes the two written arguments to the writer's offTraffic. Unlike many sibling functions,
 * write adds no protected time expression.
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

public class WmExpOffTrafficFunctionNode extends WmExpFunctionNode {

    public WmExpOffTrafficFunctionNode() {
    }

    public WmExpWriterNode write(WmExpWriter writer) throws Exception {
        return writer.offTraffic(arg(0).write(writer), arg(1).write(writer));
    }

    public WmExpNode warp(WmExpNode aggrNode, WmExpIdentifier aggrIdentifier, WmExpNode currentAggrNode, WmProtectInfo protectInfo) throws Exception {
        // Without an aggregation identifier, each argument is warped with the same null identifier
        // and the clone is returned as is.
        if (aggrIdentifier == null) {
            Vector<WmExpNode> args = new Vector<WmExpNode>();
            for (int i = 0; i < numArgs(); ++i) {
                args.add(arg(i).warp(aggrNode, aggrIdentifier, currentAggrNode, protectInfo));
            }
            WmExpFunctionNode newNode = cloneFunction();
            newNode.setArgList(args);
            return newNode;
        } else {
            // With an identifier, the arguments are warped with null instead. The rebuilt function
            // is then wrapped once by cloneAggregator at this level rather than inside its
            // arguments.
            Vector<WmExpNode> args = new Vector<WmExpNode>();
            for (int i = 0; i < numArgs(); ++i) {
                args.add(arg(i).warp(aggrNode, null, currentAggrNode, protectInfo));
            }
            WmExpFunctionNode newNode = cloneFunction();
            newNode.setArgList(args);
            return aggrNode.cloneAggregator(aggrIdentifier, newNode);
        }
    }

    public String getName() {
        return "OffTraffic";
    }

    public WmExpNodeType returnType() {
        return WmExpNodeType.FLOAT;
    }

    public int getMinimumArgs() {
        return 2;
    }

    public int getOptionalArgs() {
        return 0;
    }
}
