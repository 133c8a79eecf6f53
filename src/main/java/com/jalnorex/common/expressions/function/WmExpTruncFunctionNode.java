/*
 * Emits a one-argument truncation function whose result type is FLOAT. write renders the first
 * argument through the writer, wraps it in the writer's trunc form, and adds a protected time
 * expression when protection starts at this node.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

public class WmExpTruncFunctionNode extends WmExpSimpleFunctionNode
{
    @Override
    public String getName()
    {
        return "trunc";
    }

    @Override
    public WmExpNodeType returnType()
    {
        return WmExpNodeType.FLOAT;
    }

    @Override
    public WmExpWriterNode write(WmExpWriter writer) throws Exception
    {
        // Only argument 0 is rendered here.
        WmExpWriterNode node = arg(0).write(writer);
		node = writer.trunc(node);
		if(isProtectStart())
		{
			// The protected wrapper is applied last, so it encloses the already truncated node.
			node = writer.addProtectedTimeExpression(node, getProtectInfo().getCalcAggrType());
		}
		return node;
    }
}
