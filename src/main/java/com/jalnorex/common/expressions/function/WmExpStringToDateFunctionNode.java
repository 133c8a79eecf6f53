/*
 * Builds the writer node for stringToDate from one or two arguments. When this node starts a
 * protected region, the result is wrapped as a protected time expression. The result type is
 * reported as UNKNOWN, and warping uses the base helper that adds no aggregator.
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

	Convert String to DateTime.

	Usage:

	stringToDate(<stringdate>)

	Examples:

	stringToDate("2004-04-02 14:22:00") => (java.sql.Timestamp)

*/
public class WmExpStringToDateFunctionNode extends WmExpFunctionNode
{

    public WmExpStringToDateFunctionNode()
    {
    }

    public WmExpWriterNode write(WmExpWriter writer) throws Exception
	{
		// One required and one optional argument are declared, so the count here is 1 or 2. With
		// 1, only the string's node is passed; otherwise the second argument's node is passed as
		// well.
		WmExpWriterNode node = (numArgs() == 1) ?
			writer.stringToDate(arg(0).write(writer)) :
			writer.stringToDate(arg(0).write(writer), arg(1).write(writer));
		if(isProtectStart())
		{
			node = writer.addProtectedTimeExpression(node, getProtectInfo().getCalcAggrType());
		}
		return node;
	}

	public String getName()
	{
		return "stringToDate";
	}

	public WmExpNodeType returnType()
	{
		return WmExpNodeType.UNKNOWN;
	}

	public int getMinimumArgs()
	{
		return 1;
	}

	public int getOptionalArgs()
	{
		return 1;
	}
	public WmExpNode warp(WmExpNode parent, WmExpIdentifier toWarp, WmExpNode warpWith, WmProtectInfo protect ) throws Exception
	{
		return super.warpWithoutAggr(parent, toWarp, warpWith, protect);
	}
}
