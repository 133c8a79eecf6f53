/*
 * Base for TA nodes that take one argument and write it while the subclass's aggregator name is
 * pushed on the writer. Subclasses supply getAggr and warp.
 */
package com.jalnorex.common.expressions.function.aggregation;

import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

public abstract class WmExpTAFunctionNode
        extends WmExpFunctionNode
{
    public abstract String getAggr();

    @Override
    public WmExpWriterNode write(WmExpWriter writer)
            throws Exception
    {
        // Push and pop bracket the argument's write, so the aggregator name is in effect only
        // while arg(0) is written.
        writer.pushAggr(getAggr());
        WmExpWriterNode node = arg(0).write(writer);
        writer.popAggr();
        return node;
    }

    /**
     * Returns UNKNOWN for every subclass.
     */
    public WmExpNodeType getReturnType()
    {
        return WmExpNodeType.UNKNOWN;
    }

    @Override
    public int getMinimumArgs()
    {
        // One required and no optional arguments, matching write, which reads only arg(0).
        return 1;
    }

    @Override
    public int getOptionalArgs()
    {
        return 0;
    }
}
