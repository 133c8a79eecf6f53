package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.Vector;

/**
 *
 *	Function:
 *
 *	performs string tokenization
 *
 *	Usage:
 *
 *	tokenize(<string>, <string>, <int>)
 *
 *	   string         String to be tokenized
 *	   string         String containing delimeters to tokenize on
 *	   int            Which token number desired (1 based)
 *
 *	Examples:
 *		String tokens are separated by specified delimeters
 *
 *	   tokenize("This is a test", " s", 3) => "test" (i t is a t e
 *	   s t , number 3 = 'test')
 *	   tokenize("!.","!.", 1) => "!" (Note the order of the delimeters
 *	   is no relavant)
 */
public class WmExpTokenizeFunctionNode extends WmExpFunctionNode
{
	public WmExpTokenizeFunctionNode()
	{
	}

	/**
	 * Builds the node with its argument list already set.
	 */
	public WmExpTokenizeFunctionNode(Vector anArg)
	{
		setArgList(anArg);
	}

	/*
	 *	Return true if and only if all arguments are constant.
	 */
	public boolean isConstant()
	{
		return hasConstantArgs();
	}

	/**
	 * All three arguments are always written, so the 3-argument minimum must hold before this
	 * runs.
	 */
	public WmExpWriterNode write(WmExpWriter writer) throws Exception
	{
	   WmExpWriterNode node = writer.tokenize(arg(0).write(writer),
		    arg(1).write(writer), arg(2).write(writer));
		if(isProtectStart())
		{
			node = writer.addProtectedTimeExpression(node, getProtectInfo().getCalcAggrType());
		}
		return node;
	}

	public String getName()
	{
		return "tokenize";
	}

	public WmExpNodeType returnType()
	{
		return WmExpNodeType.UNKNOWN;
	}

	public int getMinimumArgs()
	{
		return 3;
	}

	public int getOptionalArgs()
	{
		return 0;
	}
	public WmExpNode warp(WmExpNode parent, WmExpIdentifier toWarp, WmExpNode warpWith, WmProtectInfo protect ) throws Exception
	{
		WmExpNode ret;
		// The caller's protect info is stored on this node as given. Children get a clone with
		// protect start cleared, so only this node wraps the protected expression.
		setProtectInfo(protect);
		if(protect != null && protect.isProtectStart())
		{
			protect = (WmProtectInfo) protect.clone();
			protect.setProtectStart(false);
		}

		// With no identifier to warp, the arguments are warped and set on a clone of this
		// function.
		if(toWarp == null)
		{
			Vector args = new Vector();
			for(int i = 0; i < numArgs(); i++)
			{
				WmExpNode exp = arg(i).warp(parent, toWarp, warpWith, protect);
				args.add(exp);
			}

			WmExpFunctionNode wrap =  this.cloneFunction();
			wrap.setArgList(args);
			ret = wrap;
		}
        else
        {
			// Otherwise the arguments are warped with a null identifier, and the rebuilt function
			// is wrapped in an aggregator cloned from parent for toWarp.
			WmExpIdentifier newToWarp = null;
			Vector args = new Vector();
			for(int i = 0; i < numArgs(); i++)
			{
				WmExpNode exp = arg(i).warp(parent, newToWarp, warpWith, protect);
				args.add(exp);
			}

			WmExpFunctionNode wrap =  this.cloneFunction();
			wrap.setArgList(args);
			ret = parent.cloneAggregator(toWarp, wrap);
        }
        return ret;
    }
}
