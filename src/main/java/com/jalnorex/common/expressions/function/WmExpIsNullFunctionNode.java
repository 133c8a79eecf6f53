/*
 * Expression function isNull with a boolean result and exactly one argument, written through the
 * writer's isNull. Warping goes through warpWithoutAggr, and writing adds no protected time
 * expression wrapper.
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
 * This function will return 1 if the current data value is null.
 */
public class WmExpIsNullFunctionNode extends WmExpFunctionNode
{
			
	public WmExpIsNullFunctionNode()
	{
	}
	
	public WmExpWriterNode write(WmExpWriter writer) throws Exception
	{
		// Only arg(0) is written; with the count fixed at one there is no second argument to
		// handle.
		return writer.isNull(arg(0).write(writer));
	}
	
	@Override
	public String getName()
	{
		return "isNull";
	}
	
	public WmExpNodeType returnType()
	{
		return WmExpNodeType.BOOLEAN;
	}
	
	@Override
	public int getMinimumArgs()
	{
		return 1;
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
