/*
 * Represents a bitwise AND of two operands, written through the writer's bitAND call after both
 * operands are written; warping it is refused.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

/**
 * bitwise and expressions.
 */
public class WmExpBitAndNode extends WmExpBinaryNode {
    /**
     * ctor
     *
     * @param left
     * @param right
     */
    public WmExpBitAndNode(WmExpNode left, WmExpNode right)
    {
        // The base string template puts this token between the operands, e.g. "a & b" for two
        // attribute nodes, or "(x) & (y)" for other nodes.
        super(left, right, "&");
    }

    public WmExpWriterNode write(WmExpWriter w) throws Exception
    {
        return (w.bitAND(_left.write(w), _right.write(w)));
    }

    public WmExpNode warp(WmExpNode dynamicAggregator, WmExpIdentifier overrideEntity, WmExpNode filter, WmProtectInfo pi) throws Exception
    {
        // Throws for every input, so any warp pass that reaches this node fails.
        throw (new UnsupportedOperationException());
    }
}
