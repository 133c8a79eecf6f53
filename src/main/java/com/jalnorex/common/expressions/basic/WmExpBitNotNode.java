/*
 * Represents a bitwise NOT of one enclosed operand, written by passing that operand's writer node
 * to the writer's bitNOT call; warping it is refused.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

/**
 * simple unary operator bitwise not node.
 */
public class WmExpBitNotNode extends WmExpUnaryNode {
    /**
     * ctor
     *
     * @param enclosed
     */
    public WmExpBitNotNode(WmExpNode enclosed)
    {
        // The "~" token and the enclosed operand are kept by the unary base class.
        super(enclosed, "~");
    }

    public WmExpWriterNode write(WmExpWriter w) throws Exception
    {
        return (w.bitNOT(_node.write(w)));
    }

    public WmExpNode warp(WmExpNode dynamicAggregator, WmExpIdentifier overrideEntity, WmExpNode filter, WmProtectInfo pi) throws Exception
    {
        // Throws UnsupportedOperationException for every input, null arguments included, so no
        // warped copy is ever made.
        throw (new UnsupportedOperationException());
    }
}
