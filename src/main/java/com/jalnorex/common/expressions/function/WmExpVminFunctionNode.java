/*
 * Emits a vmin with its constant arguments placed first. Each argument is rendered, with constants
 * inserted at index 0 and non-constants appended in order. The writer's vmin receives that list
 * plus a flag telling whether any constant was found, and the result gets a protected wrapper when
 * protection starts here.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

import java.util.Vector;

public class WmExpVminFunctionNode extends WmExpVectorFunctionNode
{
    public WmExpVminFunctionNode()
    {
        super();
    }
    
    @Override
    public String getName()
    {
        return "vmin";
    }
    
    @Override
	public WmExpWriterNode write(WmExpWriter writer) throws Exception
	{
        Vector expressions = new Vector();
	    boolean has_const = false;
		if(_arguments != null)
		{
			for(int i = 0; i < _arguments.size(); i++)
			{
				WmExpNode p = arg(i);
				if(p.isConstant())
				{
					has_const = true;
					/*
                     * put the constant at the beginning of the list, and the require constant boolean
					 * will be set to true for writing optimal code.
                     */
					WmExpWriterNode n = p.write(writer);
					// For arguments (x, 3, y, 7), where 3 and 7 are constant, the list becomes [7,
					// 3, x, y], so later constants end up ahead of earlier ones.
					expressions.add(0,n);
				}
				else
				{
					WmExpWriterNode n = p.write(writer);
					expressions.add(n);
				}
			}
		}

		// The flag stays false when no argument is constant, including when there are no
		// arguments.
		WmExpWriterNode function_node = writer.vmin(expressions,has_const);
		if(isProtectStart())
		{
			function_node = writer.addProtectedTimeExpression(function_node,getProtectInfo().getCalcAggrType());
		}
		return function_node;
	}

    @Override
    public WmExpNodeType returnType()
    {
        return WmExpNodeType.NUMBER;
    }

}
