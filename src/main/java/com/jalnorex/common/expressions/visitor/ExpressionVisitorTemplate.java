package com.jalnorex.common.expressions.visitor;

/**
 * Implemented by what has children for a visitor to descend into.
 */
public interface ExpressionVisitorTemplate
{
    /**
     * the children: nodes, fields, values and identifiers.
     */
    public Object[] visitTemplate();
}
