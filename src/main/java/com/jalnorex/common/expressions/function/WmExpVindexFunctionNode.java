/*
 * Emits a vindex, which needs at least two arguments. All arguments are rendered in order and
 * passed as one list to the writer's vindex, which is wrapped in a protected time expression when
 * protection starts here. The result type is taken from the second argument.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

import java.util.Vector;

public class WmExpVindexFunctionNode extends WmExpVectorFunctionNode
{
    public WmExpVindexFunctionNode()
    {
        super();
    }
    
    @Override
    public int getMinimumArgs()
    {
        return 2;
    }

    @Override
	public WmExpWriterNode write(WmExpWriter writer) throws Exception
	{
		Vector expressions = new Vector();
		WmExpWriterNode function_node = null;

		if(_arguments != null)
		{
			for(int i = 0; i < _arguments.size(); i++)
			{
				WmExpWriterNode n = arg(i).write(writer);
				expressions.add(n);
			}
		}

		function_node = writer.vindex(expressions);
		// The wrapper goes around the complete vindex node.
		if(isProtectStart())
		{
			function_node = writer.addProtectedTimeExpression(function_node, getProtectInfo().getCalcAggrType());
		}

		return function_node;
	}

    @Override
    public String getName()
    {
        return "vindex";
    }

    @Override
    public WmExpNodeType returnType()
    {
        // With fewer than two arguments there is no second value to take a type from, so UNKNOWN
        // is returned. For vindex(i, a, b) the type is that of a.
        if((_arguments == null) || (_arguments.size() <= 1))
        {
            return WmExpNodeType.UNKNOWN;
        }
        
        WmExpNode val = arg(1);
        return val.returnType();
    }

}
