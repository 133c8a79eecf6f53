package com.jalnorex.common.expressions;

/**
 * fields that are defined by an SQL expression
 * over a table.
 */
public class WmTableExpressionField extends WmTableField {
    /**
     * ctor
     *
     * @param name
     * @param ein
     * @param agr
     * @param tbl
     * @param sqlExpression
     */
    public WmTableExpressionField(String name, WmEntity ein, AggregationType agr, WmTable tbl, String sqlExpression)
    {
        super(name, ein, agr, tbl);
        // The expression is kept in this class's own _sqlExpression, which hides the one declared
        // in WmTableField. sqlExpression() is overridden to return it.
        _sqlExpression = sqlExpression;
    }

    /**
     * returns the sql expression representing this attribute
     */
    public String sqlExpression()
    {
        return (_sqlExpression);
    }

    /**
     * sql expression for the attribute.
     */
    String _sqlExpression;
}
