/*
 * Represents a bitwise exclusive OR of two operands, written through the writer's bitXOR call;
 * warping it is refused.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

/**
 * bit-wise xor operation.
 */
public class WmExpBitXORNode extends WmExpBinaryNode {
    /**
     * ctor
     *
     * @param left
     * @param right
     */
    public WmExpBitXORNode(WmExpNode left, WmExpNode right)
    {
        // The operator is the word "XOR", so two attribute operands print as "a XOR b", and other
        // operands are wrapped, as in "(x) XOR (y)".
        super(left, right, "XOR");
    }

    public WmExpWriterNode write(WmExpWriter w) throws Exception
    {
        return (w.bitXOR(_left.write(w), _right.write(w)));
    }

    public WmExpNode warp(WmExpNode dynamicAggregator, WmExpIdentifier overrideEntity, WmExpNode filter, WmProtectInfo pi) throws Exception
    {
        // Throws for every input, so a warp pass that reaches this node fails.
        throw (new UnsupportedOperationException());
    }
}
