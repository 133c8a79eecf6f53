/*
 * Unary plus node emitting the writer's positive form of its child; it inherits the clone-based
 * optimize and reports a number type.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

public class WmExpUnaryPlusNode extends WmExpUnaryNode
{
    public WmExpUnaryPlusNode(WmExpNode node)
    {
        super(node, "+");
    }

    public WmExpWriterNode write(WmExpWriter writer)
            throws Exception
    {
        return writer.POSITIVE(_node.write(writer));
    }

    /**
     * Unlike negation, the protect info reaches the child unchanged and none is recorded on the
     * new node, and write adds no protected wrapping.
     */
    public WmExpNode warp(WmExpNode aggregator, WmExpIdentifier relation, WmExpNode filter, WmProtectInfo warpInfo)
        throws Exception
    {
        return new WmExpUnaryPlusNode(_node.warp(aggregator, relation, filter, warpInfo));
    }

    public WmExpNodeType returnType()
    {
        return WmExpNodeType.NUMBER;
    }
}
