package com.jalnorex.common.expressions;

import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.Vector;

/**
 * A function call node whose name, return type and argument limits all come from its descriptor.
 */
public class WmGeneralFunctionNode extends WmExpFunctionNode {
    /**
     * ctor.
     *
     * @param desc
     */
    public WmGeneralFunctionNode(WmGeneralFunctionDesc desc)
    {
        _desc = desc;
    }

    /**
     * ctor.
     *
     * @param desc
     * @param args
     */
    public WmGeneralFunctionNode(WmGeneralFunctionDesc desc, Vector args)
    {
        _desc = desc;
        setArgList(args);
    }

    public boolean isConstant()
    {
        // A call counts as constant only when the descriptor reports it deterministic and every
        // argument is constant. A non-deterministic function is never constant, even with constant
        // arguments.
        return (_desc.isDeterministic() ? hasConstantArgs() : false);
    }

    /**
     * writes itself using the specified writer
     *
     * @param w the writer to append to
     * @return the processed node
     * @throws Exception
     */
    public WmExpWriterNode write(WmExpWriter w) throws Exception
    {
        WmExpWriterNode n;
        Vector vargs = new Vector();
        // With no argument list, the writer still gets an empty vector rather than null.
        if (null != _arguments)
        {
            int size = numArgs();
            for (int i = 0; i < size; i += 1)
            {
                // Arguments are written in order before the call itself, so the writer receives
                // finished nodes for each position.
                WmExpNode node = arg(i);
                vargs.add(node.write(w));
            }
        }
        n = w.WriteGeneral(_desc, vargs);

        // The protected wrapper goes around the whole written call, not around each argument.
        if (isProtectStart())
        {
            n = w.addProtectedTimeExpression(n, getProtectInfo().getCalcAggrType());
        }

        return n;
    }

    /**
     * returns a copy of this expression with its arguments warped and,
     * when an override entity is given, wrapped in an aggregator
     * cloned from the dynamic aggregator.
     *
     * @param dynamicAggregator the aggregator the function is cloned into
     * @param overrideEntity    optional entity to aggregate over.  this value may be null.
     * @param filter
     * @return the processed expression node
     * @throws Exception
     */
    public WmExpNode warp(WmExpNode dynamicAggregator, WmExpIdentifier overrideEntity,
                          WmExpNode filter, WmProtectInfo pi) throws Exception
    {
        WmExpNode warpedExpression;

        // This node keeps the caller's info with protect start still set. Only the arguments
        // receive the cleared copy made below.
        setProtectInfo(pi);

        // protect start applies to this node only, not to its arguments
        if (null != pi && pi.isProtectStart())
        {
            pi = (WmProtectInfo) pi.clone();
            pi.setProtectStart(false);
        }

        // Here the arguments are warped with a null override entity too.
        if (null == overrideEntity)
        { // PROCESS ARGUMENTS ONLY
            Vector warpedArguments = new Vector();
            for (int i = 0; i < numArgs(); i += 1)
            {
                WmExpNode arg = arg(i);
                WmExpNode n = arg.warp(dynamicAggregator, overrideEntity, filter, pi);
                warpedArguments.add(n);
            }
            // duplicate our function and attach the warped args
            WmExpFunctionNode fcn = cloneFunction();
            fcn.setArgList(warpedArguments);
            warpedExpression = fcn;
        }
        else
        { // PROCESS ARGUMENTS AND WARP THE FUNCTION
            // Arguments are warped without the override entity, so the entity is applied once, by
            // the aggregator wrapped around the whole call.
            final WmExpIdentifier IGNORE = null;
            Vector warpedArguments = new Vector();
            for (int i = 0; i < numArgs(); i += 1)
            {
                WmExpNode arg = arg(i);
                WmExpNode n = arg.warp(dynamicAggregator, IGNORE, filter, pi);
                warpedArguments.add(n);
            }
            // duplicate our function and attach the warped args
            WmExpFunctionNode fcn = cloneFunction();
            fcn.setArgList(warpedArguments);
            // wrap the function in an aggregator cloned from the dynamic aggregator
            WmExpNode aggregationFunction = dynamicAggregator.cloneAggregator(overrideEntity, fcn);
            warpedExpression = aggregationFunction;
        }

        //
        // return the fully processed function
        //

        return warpedExpression;
    }

    public String getName()
    {
        return (_desc.getName());
    }

    public WmExpNodeType returnType()
    {
        return (_desc.returnType());
    }

    /**
     * @see com.jalnorex.common.expressions.WmExpFunctionNode
     */
    public int getMinimumArgs()
    {
        return (_desc.getMinArgs());
    }

    /**
     * @see com.jalnorex.common.expressions.WmExpFunctionNode
     */
    public int getOptionalArgs()
    {
        return (_desc.getOptArgs());
    }

    WmGeneralFunctionDesc _desc;
}
