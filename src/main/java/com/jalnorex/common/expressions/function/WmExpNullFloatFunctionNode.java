/*
 * Expression function nullFloat, declared FLOAT and taking no arguments; writing just asks the
 * writer for its null float node. Warping delegates to warpWithoutAggr, and no protected time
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
 * This function will return a null floating point value.
 */
public class WmExpNullFloatFunctionNode extends WmExpFunctionNode
{
			
	public WmExpNullFloatFunctionNode()
	{
	}
	
	public WmExpWriterNode write(WmExpWriter writer) throws Exception
	{
		// No argument nodes are written, so the result comes from the writer alone.
		return writer.nullFloat();
	}

	@Override
	public WmExpNode warp(WmExpNode aggregator, WmExpIdentifier relation, WmExpNode filter, WmProtectInfo protectInfo) throws Exception
	{
		return warpWithoutAggr(aggregator, relation, filter, protectInfo);
	}
	
	@Override
	public String getName()
	{
		return "nullFloat";
	}
	
	public WmExpNodeType returnType()
	{
		return WmExpNodeType.FLOAT;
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
