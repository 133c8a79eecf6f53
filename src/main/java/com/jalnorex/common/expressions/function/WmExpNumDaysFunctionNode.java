/*
 * Expression function DAYSINREPORT with no arguments and an INT result. Writing asks the writer
 * for numDays and wraps it as a protected time expression when this node starts a protected
 * region. Warping delegates to warpWithoutAggr, so no aggregator wrapping is added.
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
 * This function returns the number of days in the report.
 */
public class WmExpNumDaysFunctionNode extends WmExpFunctionNode
{
			
	public WmExpNumDaysFunctionNode()
	{
	}
	
	public WmExpWriterNode write(WmExpWriter writer) throws Exception
	{
		// No arguments are involved; the writer alone supplies the day count.
		WmExpWriterNode fac = writer.numDays();
		
		// Add the function node as a protected expression if necessary.
		if (this.isProtectStart())
		{
			// The protect info's calculation aggregation type is passed along to shape the
			// protected expression.
			fac = writer.addProtectedTimeExpression(fac, this.getProtectInfo().getCalcAggrType());
		}
		
		return fac;
	}
	
	@Override
	public String getName()
	{
		return "DAYSINREPORT";
	}
	
	public WmExpNodeType returnType()
	{
		return WmExpNodeType.INT;
	}
	
	@Override
	public int getMinimumArgs()
	{
		return 0;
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
