/*
 * Emits a vmax with its constant arguments moved to the front. Each argument is rendered, with
 * constants inserted at index 0 and the others appended. The list and a flag saying whether any
 * constant was seen go to the writer's vmax, and the result is wrapped when protection starts
 * here.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

import java.util.Vector;

public class WmExpVmaxFunctionNode extends WmExpVectorFunctionNode
{
    public WmExpVmaxFunctionNode()
    {
        super();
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
					// Inserting at index 0 reverses the order of the constants among themselves.
					// For example, (c1, x, c2) with c1 and c2 constant becomes [c2, c1, x].
					expressions.add(0,n);
				}
				else
				{
					WmExpWriterNode n = p.write(writer);
					expressions.add(n);
				}
			}
		}

		// has_const is false when there are no arguments or none of them is constant.
		WmExpWriterNode function_node = writer.vmax(expressions,has_const);
		if(isProtectStart())
		{
			function_node = writer.addProtectedTimeExpression(function_node,getProtectInfo().getCalcAggrType());
		}
		return function_node;
	}

    @Override
    public String getName()
    {
        return "vmax";
    }

    @Override
    public WmExpNodeType returnType()
    {
        return WmExpNodeType.NUMBER;
    }
}
