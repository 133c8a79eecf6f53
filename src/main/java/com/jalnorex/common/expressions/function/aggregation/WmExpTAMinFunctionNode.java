/*
 * TA node that pushes "min" onto the writer while its single argument is written; warp is not
 * supported.
 */
package com.jalnorex.common.expressions.function.aggregation;

import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

public class WmExpTAMinFunctionNode
        extends WmExpTAFunctionNode
{
    @Override
    public String getAggr()
    {
        return "min";
    }

    @Override
    public String getName()
    {
        return "TAmin";
    }

    @Override
    public WmExpNode warp(WmExpNode aggregator, WmExpIdentifier relation, WmExpNode filter, WmProtectInfo protectInfo) throws Exception
    {
        // Throws on every call, so warping an expression holding this node fails.
        throw new UnsupportedOperationException();
    }
}
