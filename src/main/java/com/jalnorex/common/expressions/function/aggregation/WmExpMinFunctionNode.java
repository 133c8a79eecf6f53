/*
 * Minimum aggregation: internalWrite hands alias, target and group-by to the writer's min call.
 * Its reported type comes from the argument list, not from a fixed value, so it follows the type
 * of the value being compared.
 */
package com.jalnorex.common.expressions.function.aggregation;

import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmIdentifier;
import com.jalnorex.common.expressions.function.WmExpAggregationFunctionNode;

public class WmExpMinFunctionNode
    extends WmExpAggregationFunctionNode
{
    public WmExpMinFunctionNode()
    {
        // UNKNOWN is passed on, but returnType below does not read it.
        this(WmExpNodeType.UNKNOWN);
    }

    public WmExpMinFunctionNode(WmExpNodeType returnType)
    {
        super(returnType);
    }

    @Override
    protected WmExpWriterNode internalWrite(WmExpWriter writer,
                                            WmIdentifier aliasIdent,
                                            WmExpWriterNode target, WmExpWriterNode groupby)
            throws Exception
    {
        return writer.min(aliasIdent, target, groupby);
    }

    @Override
    public String getName()
    {
        return "min";
    }

    @Override
    public WmExpNodeType returnType()
    {
        // Only with exactly two arguments is the type taken from the second, arg(1); with one,
        // three or zero arguments it is UNKNOWN whatever type the constructor got.
        return ((_arguments.size() == 2) ? arg(1).returnType() : WmExpNodeType.UNKNOWN);
    }

}
