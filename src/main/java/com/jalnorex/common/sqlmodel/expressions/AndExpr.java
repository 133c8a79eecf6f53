/*
 * Joins two boolean SQL expressions with AND.
 */
package com.jalnorex.common.sqlmodel.expressions;

import com.jalnorex.common.sqlmodel.properties.ExpressionBoolean;

/**
 * left AND right.
 */
public class AndExpr extends LogicalExpr
{
	public AndExpr(ExpressionBoolean left, ExpressionBoolean right)
	{
		// Only this flag differs from OrExpr, which passes true.
		super(left, right, false);
	}
}
