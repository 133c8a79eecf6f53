package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

/**
 * This function will apply the logarithm to a value.
 */
public class WmExpLogFunctionNode extends WmExpSimpleFunctionNode
{
			
	public WmExpLogFunctionNode()
	{
	}
	
	@Override
	public WmExpWriterNode write(WmExpWriter writer) throws Exception
	{
		// Arity and warping come from WmExpSimpleFunctionNode; this class differs from ln only in
		// the writer call and its name.
		WmExpWriterNode log  = writer.log(arg(0).write(writer));

		// Add the function node as a protected expression if necessary.
		if (this.isProtectStart())
		{
			log = writer.addProtectedTimeExpression(log, this.getProtectInfo().getCalcAggrType());
		}
	
		return log;
	}
	
	@Override
	public String getName()
	{
		return "log";
	}
	
	public WmExpNodeType returnType()
	{
		// FLOAT whatever the argument type.
		return WmExpNodeType.FLOAT;
	}
	
}
