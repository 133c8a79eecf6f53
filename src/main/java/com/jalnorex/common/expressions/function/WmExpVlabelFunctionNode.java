/*
 * Emits a vlabel over a variable argument list. Arguments are rendered in order into a list for
 * the writer's vlabel, and the result is wrapped in a protected time expression when protection
 * starts here. The reported result type is always UNKNOWN.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

import java.util.Vector;

public class WmExpVlabelFunctionNode extends WmExpVectorFunctionNode
{
	
	public WmExpVlabelFunctionNode()
    {
        super();
    }
    
	/**
     * <p>
     * vlabel works much like vsum, but returns label instead of number.
     * </p> 
     * @see com.jalnorex.common.expressions.WmExpNode#write(com.jalnorex.common.expressions.WmExpWriter)
     */
    @Override
    public WmExpWriterNode write(WmExpWriter writer) throws Exception
    {
        Vector expressions = new Vector();
		// A null argument list yields an empty list passed to the writer.
		if(_arguments != null)
		{
			for (int i = 0; i < _arguments.size(); i++)
			{
				WmExpWriterNode n = arg(i).write(writer);
				expressions.add(n);
			}	
		}
        WmExpWriterNode function_node = writer.vlabel(expressions);
        
		if(isProtectStart())
		{
			function_node = writer.addProtectedTimeExpression(function_node,getProtectInfo().getCalcAggrType());
		}
		return function_node;
    }
    
    @Override
    public String getName()
    {
        return "vlabel";
    }

    @Override
    public WmExpNodeType returnType()
    {
        // UNKNOWN is returned whatever the arguments' types are.
        return WmExpNodeType.UNKNOWN;
    }
    
}
