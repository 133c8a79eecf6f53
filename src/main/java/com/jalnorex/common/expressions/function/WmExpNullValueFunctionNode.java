/*
 * Expression function nullValue with exactly two arguments, a value and a fallback. Both are
 * written through the writer's nullValue, and the result is wrapped as a protected time expression
 * when this node starts a protected region. optimize removes this node when a zero literal
 * fallback can be carried by a vsum node, and returns the optimized vsum or aggregation in its
 * place. Warping records the protect info here and passes the arguments a copy whose protect start
 * is cleared.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.basic.WmExpLiteralAttrNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.Vector;

/**
 * This function will return the first argument if it is non-null.
 * If the first argument is null, it will return the second argument instead.
 */
public class WmExpNullValueFunctionNode extends WmExpFunctionNode
{
			
	public WmExpNullValueFunctionNode()
	{
	}
	
	public WmExpWriterNode write(WmExpWriter writer) throws Exception
	{
		WmExpWriterNode nvn = writer.nullValue(arg(0).write(writer), arg(1).write(writer));
		if (this.isProtectStart())
		{
			nvn = writer.addProtectedTimeExpression(nvn, this.getProtectInfo().getCalcAggrType());
		}
		return nvn;
	}
	
	@Override
	public WmExpNode optimize()
	{
		WmExpNode ret = null;
		if (arg(1) instanceof WmExpLiteralAttrNode)
		{
			WmExpLiteralAttrNode default_node = (WmExpLiteralAttrNode)arg(1);
			// The fallback counts as zero whether it matches integer 0 or float 0.0; any other
			// literal falls through to the default optimization.
			if (default_node.value().match(0) || default_node.value().match(0.0)) 
			{
				if (arg(0) instanceof WmExpVsumFunctionNode)
				{
					// Pass the zero default into the vsum.
					WmExpVsumFunctionNode vsum = (WmExpVsumFunctionNode)arg(0);
					// The zero literal is appended to the vsum's own arguments, and the optimized
					// vsum is returned, so this nullValue node drops out. The protect start flag
					// moves onto the vsum so the protected region still begins there.
					vsum.addArg(arg(1));
					ret = vsum.optimize();
					if (this.isProtectStart()) vsum.getProtectInfo().setProtectStart(true);
					return ret;
				}
				else if (arg(0) instanceof WmExpAggregationFunctionNode)
				{
					// Identify a vsum term.
					WmExpAggregationFunctionNode agg = (WmExpAggregationFunctionNode)arg(0);
					// Only a vsum in the aggregation's second argument slot is considered.
					if (agg.arg(1) instanceof WmExpVsumFunctionNode)
					{
						WmExpVsumFunctionNode vsum = (WmExpVsumFunctionNode)agg.arg(1);
						// The vsum must already have a zero literal argument.
						if (vsum.indexZeroLiteral() != -1)
						{
							ret = arg(0).optimize();
							if (this.isProtectStart()) vsum.getProtectInfo().setProtectStart(true);
							return ret;
						}
					}
				}
			}
		}
		return super.optimize();
	}

	@Override
	public WmExpNode warp(WmExpNode aggregator, WmExpIdentifier relation, WmExpNode filter, WmProtectInfo protectInfo) throws Exception
	{
		this.setProtectInfo(protectInfo);
		
		// Pass a copy with protectStart cleared down to the arguments.
		if (protectInfo != null && protectInfo.isProtectStart())
		{
			// This node keeps its own protect info untouched while the arguments see protectStart
			// false, so only this node wraps its output.
			protectInfo = (WmProtectInfo)protectInfo.clone();
			protectInfo.setProtectStart(false);
		}
		
		// Warp all arguments.
		Vector arglist = new Vector();
		for (int i = 0; i < this.numArgs(); i++)
		{
			arglist.add(this.arg(i).warp(aggregator, relation, filter, protectInfo));
		}
		WmExpFunctionNode clone = this.cloneFunction();
		clone.setArgList(arglist);
		return clone;
		}

	@Override
	public String getName()
	{
		return "nullValue";
	}
	
	public WmExpNodeType returnType()
	{
		// The result type follows the first argument, so nullValue over an INT expression is INT.
		return arg(0).returnType();
	}
	
	@Override
	public int getMinimumArgs()
	{
		return 2;
	}

	@Override
	public int getOptionalArgs()
	{
		return 0;
	}
}
