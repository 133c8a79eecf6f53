/*
 * TA node tagged with the "avg" aggregator name, which the base class pushes onto the writer
 * around its argument. Warp does not keep an average: it logs a warning and returns the warp of a
 * null-int function node built from the same inputs.
 */
package com.jalnorex.common.expressions.function.aggregation;

import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.function.WmExpNullIntFunctionNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;
import com.jalnorex.common.logging.LogHelper;

import org.apache.log4j.Logger;

public class WmExpTAAvgFunctionNode
    extends WmExpTAFunctionNode
{
    /**
     * One logger shared by every instance, used only for the warning in warp.
     */
    private static final Logger _logger = LogHelper.getLogger(WmExpTAAvgFunctionNode.class);

    @Override
    public String getAggr()
    {
        return "avg";
    }

    @Override
    public String getName()
    {
        return "TAvg";
    }

    @Override
    public WmExpNode warp(WmExpNode aggregator, WmExpIdentifier relation, WmExpNode filter, WmProtectInfo protectInfo) throws Exception
    {
        _logger.warn(getName()+" is not supported.  Converting to nullInt");
        // A new node is built on every call and given this call's aggregator, relation, filter and
        // protect info unchanged.
        return new WmExpNullIntFunctionNode().warp(aggregator, relation, filter, protectInfo);
    }
}
