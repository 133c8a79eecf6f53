/*
 * Expression function inRange with a boolean result and exactly three arguments, since the minimum
 * is three and none are optional. Writing hands the three written arguments to the writer's
 * inRange in order. Warping rebuilds the node as a clone whose arguments are each warped with the
 * same aggregator, relation, filter and protect info.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.Vector;

/**
 * This function will return 1 if the current data value is found in the specified range.
 */
public class WmExpInRangeFunctionNode extends WmExpFunctionNode
{
			
	public WmExpInRangeFunctionNode()
	{
	}
	
	public WmExpWriterNode write(WmExpWriter writer) throws Exception
	{
		// No protected time expression is added here, even when this node starts a protected
		// region.
		return writer.inRange(arg(0).write(writer),	arg(1).write(writer), arg(2).write(writer));
	}
	
	@Override
	public String getName()
	{
		return "inRange";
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
		// Clone the nodes to pass down the protect tree.
		Vector arglist = new Vector();
		// No aggregator wraps the clone, whatever relation is passed in.
		for (int i = 0; i < this.numArgs(); i++)
		{
			arglist.add(this.arg(i).warp(aggregator, relation, filter, protectInfo));
		}
		
		WmExpFunctionNode clone = this.cloneFunction();
		clone.setArgList(arglist);
		return clone;
	}

}
