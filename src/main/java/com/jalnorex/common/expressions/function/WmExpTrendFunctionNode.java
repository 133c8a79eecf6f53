package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.basic.WmExpLiteralAttrNode;
import com.jalnorex.common.expressions.basic.WmExpStringAttr;
import com.jalnorex.common.expressions.function.forecasting.WmForecastingFunctionHelper;
import com.jalnorex.common.expressions.visitor.ExpressionVisitorInterface;
import com.jalnorex.common.expressions.visitor.WmExpressionVisitor;

import java.util.List;

/*
	Function:

	Takes a metric (supplied as the string parameter) and returns the
	trend line value for the current date given the regression type,
	number of minimum data points, number of days to sample,
	(and number of minimum buckets with data to be considered valid)

	minimum buckets is optional.  Only LINEAR regression is supported.

	Usage:

	trend("<metric>", <arg 2>, <arg 3>, "<regression type>", <Go Back Days>[, <minimum datapoints>])

	"<metric>"   					String name of the metric that will be used.
	regression type					LINEAR only is supported.
	Go Back Days					The number of days that we use to find
										the matching range of data points (whole number).
	minimum datapoints				The minimum number of datapoints required (optional);
										at least 2 and not greater than Go Back Days.
*/
public class WmExpTrendFunctionNode extends WmExpTrendingFunctionNode
							 		implements ExpressionVisitorInterface
{
	public static String FUNCTION_NAME = "trend";

	public WmExpWriterNode write(WmExpWriter writer) throws Exception
	{
		// The metric name is read from the first argument list ever assigned, not the current one,
		// so a warped first argument does not change it. It is then rewritten as a string literal.
		String metricName = WmForecastingFunctionHelper.getStringValue(originalArgs.get(0));
		WmExpNode stringNameNode = new WmExpLiteralAttrNode(new WmExpStringAttr(metricName));
		WmExpWriterNode minNumberOfDaysWithDataNode = null;
		// The sixth argument, minimum datapoints, is written only when present; otherwise null is
		// passed.
		if (numArgs() > getMinimumArgs()) {
			minNumberOfDaysWithDataNode = arg(getMinDatapointsIndex()).write(writer);
		}

		return writer.trend(
				stringNameNode.write(writer),
				arg(1).write(writer),
				arg(2).write(writer),
                arg(3).write(writer),
				arg(4).write(writer),
				minNumberOfDaysWithDataNode);
	}

	public String getName()
	{
		return FUNCTION_NAME;
	}

	public void visitContext(WmExpressionVisitor visitor, List context) throws Exception
	{
		// Nothing to visit.
	}

	/**
	 * Five required arguments; the base class allows one optional, so trend takes 5 or 6.
	 */
	public int getMinimumArgs()
	{
		return 5;
	}

	/**
	 * Zero-based, so this is the sixth argument, reported as "Arg #6".
	 */
	@Override
	protected int getMinDatapointsIndex() {
		return 5;
	}

}
