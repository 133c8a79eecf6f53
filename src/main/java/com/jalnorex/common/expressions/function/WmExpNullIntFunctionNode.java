/*
 * Expression function nullInt, declared INT and taking no arguments; writing just asks the writer
 * for its null integer node. Warping delegates to warpWithoutAggr, and no protected time
 * expression is added when writing.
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
 * This function will return a null integer value.
 */
public class WmExpNullIntFunctionNode extends WmExpFunctionNode
{
			
	public WmExpNullIntFunctionNode()
	{
	}
	
	public WmExpWriterNode write(WmExpWriter writer) throws Exception
	{
		// No argument nodes are written, so the result comes from the writer alone.
		return writer.nullInt();
	}

	
	@Override
	public WmExpNode warp(WmExpNode aggregator, WmExpIdentifier relation, WmExpNode filter, WmProtectInfo protectInfo) throws Exception
	{
		return warpWithoutAggr(aggregator, relation, filter, protectInfo);
	}

	@Override
	public String getName()
	{
		return "nullInt";
	}
	
	public WmExpNodeType returnType()
	{
		return WmExpNodeType.INT;
	}
	
	@Override
	public int getMinimumArgs()
	{
		// A minimum of zero with zero optional arguments fixes the argument count at zero.
		return 0;
	}

	@Override
	public int getOptionalArgs()
	{
		return 0;
	}
}
