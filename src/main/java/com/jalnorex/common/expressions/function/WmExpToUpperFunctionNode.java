/*
 * Builds the writer node for toUpper over one string argument and reports a STRING result. When
 * this node starts a protected region, the node is wrapped as a protected time expression. Warping
 * goes through the base class helper that adds no aggregator.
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

	Convert string to uppercase

	Usage:

	toUpper(<string>)

	string         String the user wishes to be converted to uppercase

	Examples:

	toUpper("Help!") => "HELP!"

*/
public class WmExpToUpperFunctionNode extends WmExpFunctionNode
{

    public WmExpToUpperFunctionNode()
    {
    }

    public WmExpWriterNode write(WmExpWriter writer) throws Exception
	{
	   // The argument node is written before the conversion call is made. The wrap below takes its
	   // aggregation type from this node's protect info.
	   WmExpWriterNode node = writer.toUpper(arg(0).write(writer));
		if(isProtectStart())
		{
			node = writer.addProtectedTimeExpression(node, getProtectInfo().getCalcAggrType());
		}
		return node;
	}

	public String getName()
	{
		return "toUpper";
	}

	public WmExpNodeType returnType()
	{
		return WmExpNodeType.STRING;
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
