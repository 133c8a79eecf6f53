/*
 * Builds the writer node for stringToInt over one argument and reports an INT result. When this
 * node starts a protected region, the node is wrapped as a protected time expression. Warping
 * delegates to the base helper that adds no aggregator.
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

	Convert String to Int.

	Usage:

	stringToInt(<stringvalue>)

	Examples:

	stringToInt("234") => 234

*/
public class WmExpStringToIntFunctionNode extends WmExpFunctionNode
{

    public WmExpStringToIntFunctionNode()
    {
    }

    public WmExpWriterNode write(WmExpWriter writer) throws Exception
	{
		// Just arg(0) is written, in line with the single required argument declared below. A
		// protected wrap, when needed, uses the protect info's calculation aggregation type.
		WmExpWriterNode node = writer.stringToInt(arg(0).write(writer));
		if(isProtectStart())
		{
			node = writer.addProtectedTimeExpression(node, getProtectInfo().getCalcAggrType());
		}
		return node;
	}

	public String getName()
	{
		return "stringToInt";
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
