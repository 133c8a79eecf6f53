package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.exception.WmTooManyParametersException;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

/*
	Function:

	Return substring

	Usage:

	substring(<string>, <beginIndex>[, <length>])

	string			String to be broken into substrings.
	beginIndex		Charater index location for substring (01 based)
	length			Length of substring to be returned (optional)
					If omitted, the rest of the string is computed.
	Examples:

	substring("This is a tester 123",6) => "is a tester 123"
	substring("This is a tester 123",7) => "s a tester 123"

	substring("This is a tester 123",6,2) => is
	substring("This is a tester 123",7,2) => s

*/
public class WmExpSubstringFunctionNode extends WmExpFunctionNode
{
	public WmExpSubstringFunctionNode()
	{
	}

	public WmExpWriterNode write(WmExpWriter writer) throws Exception
	{
        WmExpWriterNode node = null;
		// Dispatches on the raw argument count: 2 runs from beginIndex to the end, and 3 adds a
		// length. Any other count throws here, before any protect wrapping.
		switch(_arguments.size())
		{
			case 2:
			    node = writer.substring(arg(0).write(writer), arg(1).write(writer));
			    break;

			case 3:
			    node = writer.substring(arg(0).write(writer),
				    arg(1).write(writer), arg(2).write(writer));
			    break;

			default:
			    throw new WmTooManyParametersException("substring");
		}

		// Only a node built by the 2- or 3-argument case reaches this wrap.
		if(isProtectStart())
		{
			node = writer.addProtectedTimeExpression(node, getProtectInfo().getCalcAggrType());
		}
		return node;
    }

	public String getName()
	{
		return "substring";
	}

	public WmExpNodeType returnType()
	{
		return WmExpNodeType.STRING;
	}

	/**
	 * Two required arguments plus one optional give the 2-or-3 range the switch handles.
	 */
	public int getMinimumArgs()
	{
		return 2;
	}

	public int getOptionalArgs()
	{
		return 1;
	}
	/**
	 * Warping is left to warpWithoutAggr; no aggregator is added here.
	 */
	public WmExpNode warp(WmExpNode parent, WmExpIdentifier toWarp, WmExpNode warpWith, WmProtectInfo protect ) throws Exception
	{
		return super.warpWithoutAggr(parent, toWarp, warpWith, protect);
	}
}
