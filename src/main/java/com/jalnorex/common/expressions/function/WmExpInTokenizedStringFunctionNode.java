/*
 * Expression function inTokenizedString with a boolean result and exactly three arguments. Writing
 * hands the argument nodes to the writer's inTokenizedString. When this node starts a protected
 * region, the result is then wrapped as a protected time expression. Warping delegates to
 * warpWithoutAggr.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

/**
 * This function tests whether a value is found in a tokenized string.
 */
public class WmExpInTokenizedStringFunctionNode extends WmExpFunctionNode
{
			
	public WmExpInTokenizedStringFunctionNode()
	{
	}
	
	public WmExpWriterNode write(WmExpWriter writer) throws Exception
	{
		// The writer receives the arguments reordered as second, third, first, so arg(0) fills its
		// last parameter. Java evaluates them left to right, so the writes happen in the order 1,
		// 2, 0.
		WmExpWriterNode gwn = writer.inTokenizedString(arg(1).write(writer), arg(2).write(writer), arg(0).write(writer));
		
		// Add the function node as a protected expression if necessary.
		if (this.isProtectStart())
		{
			gwn = writer.addProtectedTimeExpression(gwn, this.getProtectInfo().getCalcAggrType());
		}
		
		return gwn;
	}
	
	@Override
	public String getName()
	{
		return "inTokenizedString";
	}
	
	public WmExpNodeType returnType()
	{
		return WmExpNodeType.BOOLEAN;
	}
	
	@Override
	public int getMinimumArgs()
	{
		return 3;
	}

	@Override
	public int getOptionalArgs()
	{
		return 0;
	}

	@Override
	public WmExpNode warp(WmExpNode aggregator, WmExpIdentifier relation, WmExpNode filter, WmProtectInfo protectInfo) throws Exception
	{
		return warpWithoutAggr(aggregator, relation, filter, protectInfo);
	}

}
