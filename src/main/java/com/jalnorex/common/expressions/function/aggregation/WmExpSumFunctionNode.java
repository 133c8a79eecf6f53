/*
 * Sum aggregation: internalWrite passes alias, target and group-by unchanged to the writer's sum
 * call, and the node is named "sum". Unlike max and min, its type is not derived from the
 * arguments.
 */
package com.jalnorex.common.expressions.function.aggregation;

import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmIdentifier;
import com.jalnorex.common.expressions.function.WmExpAggregationFunctionNode;

public class WmExpSumFunctionNode
    extends WmExpAggregationFunctionNode
{
    public WmExpSumFunctionNode( WmExpNodeType returnType )
    {
        super( returnType );
    }

    public WmExpSumFunctionNode( )
    {
        // Default result type NUMBER; the other constructor lets a caller set a different type.
        this( WmExpNodeType.NUMBER );
    }

    @Override
    protected WmExpWriterNode internalWrite( WmExpWriter writer,
                                             WmIdentifier aliasIdent,
                                             WmExpWriterNode target,
                                             WmExpWriterNode groupby )
        throws Exception
    {
        // The group-by node is passed as given, so the writer decides how a missing grouping is
        // handled.
        return writer.sum( aliasIdent,
                           target,
                           groupby );
    }

    @Override
    public String getName()
    {
        return "sum";
    }
}
