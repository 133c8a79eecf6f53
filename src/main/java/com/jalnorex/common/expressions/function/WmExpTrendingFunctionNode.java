/*
 * Abstract base for trend-style functions that keeps a snapshot of the first argument list it is
 * given and validates arguments. The checks cover argument counts, the optional minimum-datapoints
 * value against the go-back days in the fifth argument, and a LINEAR regression type in the
 * fourth. Subclasses supply the name, required count and datapoints index. Warping clones the
 * function over warped arguments, wrapping it in an aggregator when an identifier is being warped.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.exception.WmInvalidParameterValueException;
import com.jalnorex.common.expressions.exception.WmTooFewParametersException;
import com.jalnorex.common.expressions.exception.WmTooManyParametersException;
import com.jalnorex.common.expressions.function.forecasting.WmForecastingFunctionHelper;
import com.jalnorex.common.expressions.visitor.ExpressionVisitorInterface;
import com.jalnorex.common.expressions.visitor.WmExpressionVisitor;
import com.jalnorex.common.expressions.warp.WmProtectInfo;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmStringUtil;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public abstract class WmExpTrendingFunctionNode extends WmExpFunctionNode
							 					implements ExpressionVisitorInterface

{
    protected Logger _logger = LogHelper.getLogger(this.getClass());

    /**
     * Stays true until the first setArgList call, so only that call fills originalArgs.
     */
    protected boolean isOriginalArgs = true;
    protected Vector<WmExpNode> originalArgs = null;

	protected WmExpTrendingFunctionNode()
	{
    }


    /**
     * _arguments takes the given vector itself. The snapshot is a new Vector, so later changes to
     * the passed vector leave originalArgs unchanged, though the nodes inside are shared.
     */
    public void setArgList(Vector vecNode) {
        _arguments = vecNode;

        // Keep a copy of the first argument list assigned
        if(isOriginalArgs) {
            originalArgs = new Vector<WmExpNode>(vecNode);
            isOriginalArgs = false;
        }
    }

	public void visitContext(WmExpressionVisitor visitor, List context) throws Exception
	{
		// Nothing to visit.
	}

	/**
	 * The single optional argument is the minimum datapoints value read by getMinDatapoints.
	 */
	public int getOptionalArgs()
	{
	    return 1;
	}

	/**
	 * getMinDatapoints reads this index only when numArgs() equals index + 1, so it must be the
	 * last argument's position. With five required arguments the index is 5, and six arguments
	 * carry the optional value.
	 */
	protected abstract int getMinDatapointsIndex();

	/**
	 * Counts are checked first so that arg(3) and arg(4) exist before they are read. getGoBackDays
	 * runs even without the optional argument, so arg 5 must always parse.
	 */
	public void verifyArgumentSize() throws WmDictionaryException
	{
		if(numArgs() < getMinimumArgs())
			throw new WmTooFewParametersException(getName());

		int maxAllowedArgs = getMinimumArgs() + getOptionalArgs();
		if(getOptionalArgs() > 0 && numArgs() > maxAllowedArgs)
			throw new WmTooManyParametersException(getName());

	    int goBackDays = getGoBackDays();
	    int minDatapoints = getMinDatapoints();

	    // The datapoints range is checked only when the optional argument is present. For example,
	    // with go-back days 7, the values 3 and 7 pass, 1 fails as below 2, and 10 fails as above
	    // 7.
	    if (numArgs() > getMinimumArgs()) {
	        if (minDatapoints < 2)
                throw new WmInvalidParameterValueException(getName(), "" + minDatapoints, "Arg #" + (getMinDatapointsIndex() + 1) + " cannot be less than 2");

	        if (minDatapoints > goBackDays)
				throw new WmInvalidParameterValueException(getName(), "" + minDatapoints, "Arg #" + (getMinDatapointsIndex() + 1) + " cannot be greater than Arg #5");
	    }

		//check argument for 4th parameter that only accepts LINEAR
		String trendTypeStr = WmStringUtil.trimSurroundingQuotes(arg(3).expressionString());
		// Quotes are trimmed and case is ignored, so "linear" and LINEAR are both accepted.
		if(!"LINEAR".equalsIgnoreCase(trendTypeStr))
			throw new WmInvalidParameterValueException(getName(), trendTypeStr,
					"Arg #4: Only a regression type \"LINEAR\" is currently supported.");
	}

	protected int getGoBackDays() throws WmInvalidParameterValueException {
	    int goBackDays = -1;
        String paramValue = "";
        try {
            // The helper's string form of arg 4 is parsed as an int. A value such as 7.5 fails
            // here and is reported with its raw text.
            paramValue = WmForecastingFunctionHelper.getStringValue(arg(4));
            goBackDays = Integer.parseInt(paramValue);
        } catch (NumberFormatException e) {
            throw new WmInvalidParameterValueException(getName(), paramValue, "Arg #5 must be a whole number");
        }
        return goBackDays;
	}

	protected int getMinDatapoints() throws WmInvalidParameterValueException {
	    // -1 is returned when the optional argument is absent. verifyArgumentSize only
	    // range-checks the value when extra arguments exist.
	    int minDatapoints = -1;
        String paramValue = "-1";
        try {
            if (numArgs() == getMinDatapointsIndex() + 1) {
                paramValue = WmForecastingFunctionHelper.getStringValue(arg(getMinDatapointsIndex()));
                minDatapoints = Integer.parseInt(paramValue);
            }
        } catch (NumberFormatException e) {
            throw new WmInvalidParameterValueException(getName(), paramValue, "Arg #" + (getMinDatapointsIndex() + 1) + " must be a whole number");
        }
        return minDatapoints;
	}

	public WmExpNode warp(WmExpNode parent, WmExpIdentifier toWarp, WmExpNode warpWith, WmProtectInfo protect ) throws Exception {
		WmExpNode ret;

		// With no identifier to warp, every argument is warped with the same inputs. Because
		// isOriginalArgs is already false at that point, the clone's setArgList changes only
		// _arguments and not the snapshot.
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
			WmExpIdentifier newToWarp = null;
			Vector args = new Vector();
			for(int i = 0; i < numArgs(); i++)
			{
				WmExpNode exp = arg(i).warp(parent, newToWarp, warpWith, protect);
				args.add(exp);
			}

			WmExpFunctionNode wrap =  this.cloneFunction();
			wrap.setArgList(args);
			// Arguments were warped with a null identifier, so the aggregator for toWarp is
			// applied only once, around the whole cloned function.
			ret = parent.cloneAggregator(toWarp, wrap);
        }
        return ret;
    }

}
