package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpStack;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.exception.WmIncompatibleOperandsException;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.Vector;

/**
 * Takes three or more arguments with no upper limit, and they are written in order.
 */
public class WmExpDecodeFunctionNode extends WmExpFunctionNode
{
    /**
     * Write the expression to the node writer.
     */
    @Override
    public WmExpWriterNode write(WmExpWriter writer) throws Exception
    {
         // The arguments setup to write
        Vector wmArgs = new Vector();
        
        // With no argument list, writer.decode receives an empty vector.
        if (_arguments != null) 
        {
            for (int i=0; i<_arguments.size(); i++)
            {
                wmArgs.add(arg(i).write(writer));
            }
        }

        // Create the writer node
        WmExpWriterNode wmaNode = writer.decode(wmArgs);
        // Only the node that starts a protected region wraps its output; nested nodes were warped
        // with the start flag cleared.
        if(isProtectStart())
        {
            // Wrap the node in a protected time expression using the protect info calculation type
            wmaNode = writer.addProtectedTimeExpression(wmaNode,getProtectInfo().getCalcAggrType());
        }
        
        return wmaNode;
    }
    
    /**
     * Adjusts the expression node for calculating the time variance warp aggregation
     * @return preferred expression node
     */
    @Override
    public WmExpNode warp(   WmExpNode windowFilter
                            ,WmExpIdentifier currentDimension
                            , WmExpNode timeRequest
                            , WmProtectInfo protectInfo) throws Exception
    {
        // This node keeps the caller's protect info with its start flag, while its arguments get
        // the copy made below with the flag cleared.
        this.setProtectInfo(protectInfo);
        WmExpNode warpedNode = null;
        
        // A nested window filter should no longer be started
        if(protectInfo != null && protectInfo.isProtectStart())
        {
            // Clone the protect info object to avoid changing the calling function behavior
            protectInfo = (WmProtectInfo)protectInfo.clone();
            protectInfo.setProtectStart(false);
        }

        // With no dimension, only the arguments are warped and no aggregation is added around the
        // function.
        if(currentDimension == null)
        {
            // Take the arguments into account as they may contain other aggregations
            Vector vpeNewArgList = new Vector();

            for(int i = 0; i < this.numArgs(); i++)
            {
                WmExpNode expArg = this.arg(i).warp( windowFilter,currentDimension,timeRequest, protectInfo);

                vpeNewArgList.add(expArg);
            }
            
            // The warped arguments go on a clone rather than on this node.
            WmExpFunctionNode peNew = cloneFunction();
            peNew.setArgList(vpeNewArgList);
            warpedNode = peNew;
            
            // Note that the aggregation is already on the children so we just return
        }
        else
        {
            // Add the aggregation to the function
            WmExpIdentifier dimention = null;

            // Take the arguments into account as they may contain other aggregations
            Vector vpeNewArgList = new Vector();

            for(int i = 0; i < this.numArgs(); i++)
            {
                // dimention is always null here, so the arguments are never aggregated themselves;
                // the aggregation is applied once, around the whole function.
                WmExpNode expArg = this.arg(i).warp(windowFilter, dimention, timeRequest, protectInfo);                                                                                

                vpeNewArgList.add(expArg);
            }
            
            WmExpFunctionNode peNew = cloneFunction();
            peNew.setArgList(vpeNewArgList);
            
            // Put the request on the function
            warpedNode = windowFilter.cloneAggregator(currentDimension, peNew);
        }
        
        return warpedNode;
    }

    
	/**
	* This method validates the expression and makes any necessary datatype changes.
	*/
	@Override
	public WmExpNode analyze(WmExpStack stack) throws WmDictionaryException 
	{
        
        // Call analyze function from base class
        WmExpNode wmaNode = super.analyze(stack);

        // Check that the arguments are valid for decode.
        // The first argument is the test value, followed by pairs of test and
        // return arguments; the last argument is the default.
        WmExpNodeType wmTestType = this.arg(0).returnType();
        // Index 2 is the first return value, which needs the three arguments required by
        // getMinimumArgs. In decode(x, 1, 'a', 2, 'b', 'c'), index 0 is the test value, 1 and 3
        // are tests, 2 and 4 are returns and 5 is the default.
        WmExpNodeType wmReturnType = this.arg(2).returnType();
        
        for (int i=1; i<_arguments.size(); i++) 
        {
            // Get an expression node.
            WmExpNode expArg = arg(i);
            
            // Even indices are return values. The last index is also checked as a return value:
            // with six arguments, index 5 is odd but is the default. With five arguments the last
            // index is even, so there is no separate default.
            if(i%2 == 0 || i == _arguments.size() - 1 )
            {
                // Value needs to match 1st return value
                if(!wmReturnType.compatible(expArg.returnType()))
                {
                    throw new WmIncompatibleOperandsException("All decode return arguments must be the same type as the first return argument which is " + wmReturnType.toString());
                }
            }
            else
            {
                // All decode test arguments must be the same type as the test value
                if(!wmTestType.compatible(expArg.returnType()))
                {
                    throw new WmIncompatibleOperandsException("All decode test arguments must be the same type as the test value which is " + wmTestType.toString());
                }
                
             }           
        }

        
        return wmaNode;
    }

	/**
	* Get the name of the function.
	* @return function name as string.
	*/
	@Override
	public String getName() 
	{
        return "decode";
	}

	/**
	* Get the return type of expression.
	* @return data type enumeration object for datatype returned by expression.
	*/
	@Override
	public WmExpNodeType returnType() 
	{
        // The first return argument decides the type; fewer than three arguments yield UNKNOWN
        // instead of an index failure.
        if(numArgs() > 2)
        {
            return this.arg(2).returnType();
        }
        else
        {
            return WmExpNodeType.UNKNOWN;
        }
	}

	
	/**
	* Return the minimum number of arguments that the function must have to be valid.
	* @return minimum arguments that must be present.
	*/
	@Override
	public int getMinimumArgs() 
	{
        return 3;
	}
	
	/**
	* Return the number of optional arguments to the function.
	* @return the optional arguments to the method.
	*/
	@Override
	public int getOptionalArgs() 
	{
        return -1;
	}

}
