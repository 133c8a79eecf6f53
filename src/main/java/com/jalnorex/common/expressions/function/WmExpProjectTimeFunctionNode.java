/*
 * Represents the projectTime trending function, which writes a FLOAT projection from six required
 * arguments and an optional seventh. write replaces argument 0 with a string literal built from
 * the first original argument's string value and writes arguments 1 to 5 unchanged. It passes the
 * seventh argument (minimum data points, or a vector of them) only when more than six arguments
 * are present, and null otherwise. visitContext is empty, so visitors receive nothing from this
 * node's context.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.basic.WmExpLiteralAttrNode;
import com.jalnorex.common.expressions.basic.WmExpStringAttr;
import com.jalnorex.common.expressions.function.forecasting.WmForecastingFunctionHelper;
import com.jalnorex.common.expressions.visitor.ExpressionVisitorInterface;
import com.jalnorex.common.expressions.visitor.WmExpressionVisitor;

import java.util.List;

public class WmExpProjectTimeFunctionNode extends WmExpTrendingFunctionNode implements ExpressionVisitorInterface {

    public final static String FUNCTION_NAME = "projectTime";

    public WmExpWriterNode write(WmExpWriter writer) throws Exception {
        // The projection type is read from originalArgs, not from the current argument list, and
        // is rebuilt as a string literal node before writing.
        String projType = WmForecastingFunctionHelper.getStringValue(originalArgs.get(0));
        WmExpNode projTypeLiteral = new WmExpLiteralAttrNode(new WmExpStringAttr(projType));

        // special case of vector data points
        WmExpWriterNode minNumOfDatapointsOrVector = null;
        // With exactly six arguments this value stays null. A seventh argument is fetched at
        // getMinDatapointsIndex, which returns 6.
        if (numArgs() > getMinimumArgs()) {
            minNumOfDatapointsOrVector = arg(getMinDatapointsIndex()).write(writer);
        }

        return writer.projectTime(
                projTypeLiteral.write(writer),
                arg(1).write(writer),
                arg(2).write(writer),
                arg(3).write(writer),
                arg(4).write(writer),
                arg(5).write(writer),
                minNumOfDatapointsOrVector);
    }

    public String getName() {
        return FUNCTION_NAME;
    }

    public WmExpNodeType getReturnType() {
        return WmExpNodeType.FLOAT;
    }

    @Override
    public int getMinimumArgs() {
        return 6;
    }

    @Override
    protected int getMinDatapointsIndex() {
        return 6;
    }

    @Override
    public void visitContext(WmExpressionVisitor visitor, List parents) throws Exception {
    }
}
