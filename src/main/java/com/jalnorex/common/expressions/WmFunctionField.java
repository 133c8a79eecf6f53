package com.jalnorex.common.expressions;

/**
 * field whose values an SQL function expression gives.
 */
public class WmFunctionField extends WmFieldBase {

    /**
     * ctor
     *
     * @param name
     * @param ein
     * @param agr
     * @param sqlFunction the SQL expression
     */
    public WmFunctionField(String name, WmEntity ein, AggregationType agr, String sqlFunction)
    {
        super(name, ein, agr);
        _sqlFunction = sqlFunction;
    }

    public String sqlExpression()
    {
        return (_sqlFunction);
    }

    /**
     * the SQL expression.
     */
    String _sqlFunction;
}
