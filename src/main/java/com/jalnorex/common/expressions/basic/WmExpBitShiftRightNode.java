/*
 * Represents a right bit shift of two operands, written through the writer's bitShiftRight call;
 * warping it is refused. WmExpBitShiftRight has the same operator, writer call and warp behaviour.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

/**
 * bit shift right operation.
 */
public class WmExpBitShiftRightNode extends WmExpBinaryNode {
    /**
     * ctor
     *
     * @param left
     * @param right
     */
    public WmExpBitShiftRightNode(WmExpNode left, WmExpNode right)
    {
        // ">>>" only sets the text form, e.g. "a >>> b"; the writer's bitShiftRight decides what
        // the shift produces.
        super(left, right, ">>>");
    }

    public WmExpWriterNode write(WmExpWriter w) throws Exception
    {
        return (w.bitShiftRight(_left.write(w), _right.write(w)));
    }

    public WmExpNode warp(WmExpNode dynamicAggregator, WmExpIdentifier overrideEntity, WmExpNode filter, WmProtectInfo pi) throws Exception
    {
        // Throws for every input, so a warp pass that reaches this node fails.
        throw (new UnsupportedOperationException());
    }
}
