/*
 * Builds the writer node for the length function from its single argument. When this node starts a
 * protected region, the node is wrapped as a protected time expression. It reports an INT result,
 * declares one required and no optional arguments, and warps through the base helper that adds no
 * aggregator.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

/*
	Function:

	Return length of string supplied

	Usage:

	length(<string>)

	string         String for which length is desired

	Examples:

	length("Example") => 7
*/
public class WmExpStrLengthFunctionNode extends WmExpFunctionNode
{
    public WmExpStrLengthFunctionNode()
    {
    }

    public WmExpWriterNode write(WmExpWriter writer) throws Exception
	{
	   // The argument node is written first and passed to the writer. The protect wrap below takes
	   // its aggregation type from this node's protect info.
	   WmExpWriterNode node = writer.length(arg(0).write(writer));
		if(isProtectStart())
		{
			node = writer.addProtectedTimeExpression(node, getProtectInfo().getCalcAggrType());
		}
		return node;
	}

	public String getName()
	{
		return "length";
	}

	public WmExpNodeType returnType()
	{
		return WmExpNodeType.INT;
	}

	public int getMinimumArgs()
	{
		return 1;
	}

	public int getOptionalArgs()
	{
		return 0;
	}
	public WmExpNode warp(WmExpNode parent, WmExpIdentifier toWarp, WmExpNode warpWith, WmProtectInfo protect ) throws Exception
	{
		return super.warpWithoutAggr(parent, toWarp, warpWith, protect);
	}
}
