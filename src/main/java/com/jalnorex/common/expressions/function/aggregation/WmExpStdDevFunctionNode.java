/*
 * Standard deviation aggregation: internalWrite passes alias, target and group-by unchanged to the
 * writer's stddev call, and the node is named "stddev" for lookup and output.
 */
package com.jalnorex.common.expressions.function.aggregation;

import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmIdentifier;
import com.jalnorex.common.expressions.function.WmExpAggregationFunctionNode;

public class WmExpStdDevFunctionNode
    extends WmExpAggregationFunctionNode
{
    public WmExpStdDevFunctionNode()
    {
        // With no type given the result is NUMBER, since a deviation is numeric whatever the input
        // column's type.
        this(WmExpNodeType.NUMBER);
    }

    public WmExpStdDevFunctionNode( WmExpNodeType returnType )
    {
        super( returnType );
    }

    @Override
    protected WmExpWriterNode internalWrite(WmExpWriter writer,
                                            WmIdentifier aliasIdent,
                                            WmExpWriterNode target, WmExpWriterNode groupby)
            throws Exception
    {
        return writer.stddev(aliasIdent, target, groupby);
    }

    @Override
    public String getName()
    {
        return "stddev";
    }

}
