/*
 * Emits the writer's tan call on the first argument, wrapped as a protected time expression when
 * this node starts a protected region. Naming aside, everything else comes from the simple
 * function base.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

public class WmExpTanFunctionNode extends WmExpSimpleFunctionNode
{
	public WmExpTanFunctionNode()
	{
	}

	public WmExpWriterNode write(WmExpWriter writer) throws Exception
	{
	   WmExpWriterNode node = writer.tan(arg(0).write(writer));
		if(isProtectStart())
		{
			node = writer.addProtectedTimeExpression(node, getProtectInfo().getCalcAggrType());
		}
		return node;
	}

	public String getName()
	{
		return "tan";
	}
}
