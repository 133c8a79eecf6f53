/*
 * Emits a vmean with a NUMBER result. Each argument is rendered in its original order into a list
 * for the writer's vmean, and the result is wrapped in a protected time expression when protection
 * starts at this node.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

import java.util.Vector;

public class WmExpVmeanFunctionNode extends WmExpVectorFunctionNode
{
    public WmExpVmeanFunctionNode()
    {
        super();
    }
    
    @Override
	public WmExpWriterNode write(WmExpWriter writer) throws Exception
	{
        Vector expressions = new Vector();
		// A null argument list leaves the list empty for the writer.
		if(_arguments != null)
		{
			for (int i = 0; i < _arguments.size(); i++)
			{
				WmExpWriterNode n = arg(i).write(writer);
				expressions.add(n);
			}
		}
        WmExpWriterNode function_node = writer.vmean(expressions);
		if(isProtectStart())
		{
			// Wrapping after vmean lets the protection cover the full mean.
			function_node = writer.addProtectedTimeExpression(function_node, getProtectInfo().getCalcAggrType());
		}
		return function_node;
	}

    @Override
    public String getName()
    {
        return "vmean";
    }
    
    @Override
    public WmExpNodeType returnType()
    {
        return WmExpNodeType.NUMBER;
    }
    

}
