/*
 * Builds the writer's trafficOffered call from two required arguments and reports a FLOAT result.
 * Unlike the string functions, write returns the writer node directly with no protected time
 * wrapping. Warp rebuilds the call over warped arguments, adding an aggregator only when an
 * identifier is being warped.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.Vector;

public class WmExpTrafficOfferedFunctionNode extends WmExpFunctionNode
{
	public WmExpTrafficOfferedFunctionNode()
	{
	}

	public WmExpWriterNode write(WmExpWriter writer) throws Exception
	{
	    return writer.trafficOffered(arg(0).write(writer), arg(1).write(writer));
	}

	public WmExpNode warp(WmExpNode parent, WmExpIdentifier toWarp, WmExpNode warpWith, WmProtectInfo protect ) throws Exception
	{
		WmExpNode ret;

		if(toWarp == null)
		{
			Vector args = new Vector();
			for(int i = 0; i < numArgs(); i++)
			{
				// With no identifier to warp, each argument is warped with the same inputs, and
				// the clone carrying them is returned as is.
				WmExpNode exp = arg(i).warp(parent, toWarp, warpWith, protect);
				args.add(exp);
			}

			WmExpFunctionNode wrap =  this.cloneFunction();
			wrap.setArgList(args);
			ret = wrap;
		}
        else
        {
			WmExpIdentifier newToWarp = null;
			Vector args = new Vector();
			for(int i = 0; i < numArgs(); i++)
			{
				// Arguments are warped with a null identifier. The aggregator for toWarp is then
				// added once, around the cloned function, by the parent's cloneAggregator.
				WmExpNode exp = arg(i).warp(parent, newToWarp, warpWith, protect);
				args.add(exp);
			}

			WmExpFunctionNode wrap =  this.cloneFunction();
			wrap.setArgList(args);
			ret = parent.cloneAggregator(toWarp, wrap);
        }
        return ret;
	}

	public String getName()
	{
		return "trafficOffered";
	}

	public WmExpNodeType returnType()
	{
		return WmExpNodeType.FLOAT;
	}

	public int getMinimumArgs()
	{
		return 2;
	}

	public int getOptionalArgs()
	{
		return 0;
	}
}
