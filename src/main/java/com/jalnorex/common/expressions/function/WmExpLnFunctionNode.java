package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

/**
 * This function will apply the NATURAL logarithm to a value.
 */
public class WmExpLnFunctionNode extends WmExpSimpleFunctionNode
{
			
	public WmExpLnFunctionNode()
	{
	}
	
	@Override
	public WmExpWriterNode write(WmExpWriter writer) throws Exception
	{
		// Arity and warping come from WmExpSimpleFunctionNode; only the writer call and the
		// wrapping are defined here.
		WmExpWriterNode ln = writer.ln(arg(0).write(writer));

		// Add the function node as a protected expression if necessary.
		if (this.isProtectStart())
		{
			ln = writer.addProtectedTimeExpression(ln, this.getProtectInfo().getCalcAggrType());
		}
	
		return ln;
	}
	
	@Override
	public String getName()
	{
		return "ln";
	}
	
	public WmExpNodeType returnType()
	{
		// FLOAT whatever the argument type.
		return WmExpNodeType.FLOAT;
	}
	
}
