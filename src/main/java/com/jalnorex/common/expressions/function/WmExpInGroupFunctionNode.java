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
 * This function tests whether the first argument is one of the values in the group given by the remaining arguments.
 */
public class WmExpInGroupFunctionNode extends WmExpFunctionNode
{
			
	public WmExpInGroupFunctionNode()
	{
	}
		
	public WmExpWriterNode write(WmExpWriter writer) throws Exception
	{
		WmExpWriterNode value = null;
		Vector group = new Vector();		
		// With no arguments the writer gets a null value and an empty group.
		if (_arguments != null && _arguments.size() > 0) {
			// The first argument is the tested value; every later one is a group member.
			value = arg(0).write(writer);			
			for (int f = 1; f < _arguments.size(); f++) {
				group.add(arg(f).write(writer));
			}
		}
		WmExpWriterNode gwn = writer.inGroup(value, group);
		
		// Add the function node as a protected expression if necessary.
		if (this.isProtectStart())
		{
			gwn = writer.addProtectedTimeExpression(gwn, this.getProtectInfo().getCalcAggrType());
		}
		
		return gwn;
	}
	
	@Override
	public WmExpNode warp(WmExpNode aggregator, WmExpIdentifier relation, WmExpNode filter, WmProtectInfo protectInfo) throws Exception
	{
		// This node keeps the original protect info, so write() can still see protectStart.
		this.setProtectInfo(protectInfo);
		
		// Pass a copy with protectStart cleared down to the arguments.
		if (protectInfo != null && protectInfo.isProtectStart())
		{
			protectInfo = (WmProtectInfo)protectInfo.clone();
			protectInfo.setProtectStart(false);
		}
		
		// Without a relation the arguments get the caller's inputs unchanged and no aggregator is added.
		if (relation == null)
		{
			// We Add a protected clone node with non protected arguments.
			Vector arglist = new Vector();
			for (int i = 0; i < this.numArgs(); i++)
			{
				arglist.add(this.arg(i).warp(aggregator, relation, filter, protectInfo));
			}
		
			WmExpFunctionNode clone = this.cloneFunction();
			clone.setArgList(arglist);
		
			return clone;
		}

		WmExpNode clone;
		WmExpIdentifier null_aggr = null; // Avoid duplicate identifiers.

		// Map all arguments with no identifiers.
		Vector arglist = new Vector();
		for (int i = 0; i < this.numArgs(); i++)
		{
			// The identifier is applied once by the aggregator built below, so arguments warp with
			// none.
			arglist.add(this.arg(i).warp(aggregator, null_aggr, filter, protectInfo));
		}

		// Create the function node.
		clone = this.cloneFunction();
		((WmExpFunctionNode)clone).setArgList(arglist);

		// Wrap the function node in an aggregator for the identifier.
		clone = aggregator.cloneAggregator(relation, clone);
		return clone;
	}

	
	@Override
	public String getName()
	{
		return "inGroup";
	}
	
	public WmExpNodeType returnType()
	{
		return WmExpNodeType.NUMBER;
	}
	
	@Override
	public int getMinimumArgs()
	{
		return 1;
	}

	@Override
	public int getOptionalArgs()
	{
		// Any count of group members may follow the first argument; write() loops over them all.
		return -1;
	}
}
