/*
 * TA node with no aggregator name: writing pushes null onto the writer around its single argument,
 * and warp cannot be used.
 */
package com.jalnorex.common.expressions.function.aggregation;

import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

public class WmExpTADefaultFunctionNode
    extends WmExpTAFunctionNode
{
    @Override
    public String getAggr() {
        // This null is the value the base write pushes, so the writer must accept it.
        return null;
    }

    @Override
    public String getName() {
        return "TADefault";
    }

    @Override
    public WmExpNode warp(WmExpNode aggregator, WmExpIdentifier relation, WmExpNode filter, WmProtectInfo protectInfo) throws Exception
    {
        // Throws on every call, so warping an expression that holds this node fails.
        throw new UnsupportedOperationException();
    }
}
