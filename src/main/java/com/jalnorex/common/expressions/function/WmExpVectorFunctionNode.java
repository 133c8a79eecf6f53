/*
 * Shared base for the v-prefixed functions that take a variable argument list. It reports one
 * required argument and -1 optional ones, and finds literal zero arguments. During warp it
 * rebuilds itself by warping each argument and attaching the results to a clone.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.basic.WmExpLiteralAttrNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.Vector;

public abstract class WmExpVectorFunctionNode extends WmExpFunctionNode
{
	public WmExpVectorFunctionNode()
	{
		super();
	}

	@Override
	public int getOptionalArgs()
	{
		return -1;
	}

	@Override
	public int getMinimumArgs()
	{
		return 1;
	}

	public void addArg(WmExpNode child)
	{
		_arguments.add(child);
	}
	
	/**
	 * Returns the position of the first literal argument matching integer 0 or double 0.0, or -1
	 * when none does. For example, arguments (x, 5, 0.0, 0) give 2.
	 */
	public int indexZeroLiteral()
	{
		int i;
		for(i = 0 ; i < numArgs() ; i++)
		{
			if(arg(i) instanceof WmExpLiteralAttrNode)
			{
				WmExpLiteralAttrNode param = (WmExpLiteralAttrNode)arg(i);
				if(param.value().match(0)
						|| param.value().match(0.0))
				{
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public WmExpNode warp(WmExpNode aggregator, WmExpIdentifier relation, WmExpNode filter, WmProtectInfo protectInfo) throws Exception
	{
		// The caller's protect info is stored as given, so this node keeps the start flag and
		// marks where protection begins.
		setProtectInfo(protectInfo);
		if((protectInfo != null) && protectInfo.isProtectStart())
		{
			// A clone is changed rather than the shared object, so the stored info keeps the start
			// flag. The children are warped with the flag cleared, so they do not add a protected
			// wrapper of their own.
			protectInfo = (WmProtectInfo) protectInfo.clone();
			protectInfo.setProtectStart(false);
		}

		Vector params = new Vector();

		for(int i = 0 ; i < numArgs() ; i++)
		{
			params.add(arg(i).warp(aggregator, relation, filter, protectInfo));
		}

		// The warped arguments go on a clone, leaving this node's own argument list untouched.
		WmExpFunctionNode n = this.cloneFunction();
		n.setArgList(params);

		return n;
	}
}
