/*
 * Average aggregation: internalWrite passes the alias, target and group-by writer nodes unchanged
 * to the writer's mean call, so the average's output is whatever that call builds.
 */
package com.jalnorex.common.expressions.function.aggregation;

import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmIdentifier;
import com.jalnorex.common.expressions.function.WmExpAggregationFunctionNode;

public class WmExpAvgFunctionNode
    extends WmExpAggregationFunctionNode
{
    public WmExpAvgFunctionNode()
    {
        // With no type given the result type is NUMBER, while the max and min nodes start from
        // UNKNOWN.
        this(WmExpNodeType.NUMBER);
    }

    public WmExpAvgFunctionNode( WmExpNodeType returnType )
    {
        super( returnType );
    }

    @Override
    protected WmExpWriterNode internalWrite(WmExpWriter writer,
                                            WmIdentifier aliasIdent,
                                            WmExpWriterNode target, WmExpWriterNode groupby)
            throws Exception
    {
        return writer.mean( aliasIdent, target, groupby );
    }

    @Override
    public String getName()
    {
        return "avg";
    }
}
