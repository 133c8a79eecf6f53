package com.jalnorex.common.sqlmodel.properties;

/**
 * A boolean SQL expression, such as a WHERE condition.
 */
public interface ExpressionBoolean
{
}
