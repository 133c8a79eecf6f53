/*
 * Joins two boolean SQL expressions with OR.
 */
package com.jalnorex.common.sqlmodel.expressions;

import com.jalnorex.common.sqlmodel.properties.ExpressionBoolean;

/**
 * left OR right.
 */
public class OrExpr extends LogicalExpr
{
	public OrExpr(ExpressionBoolean left, ExpressionBoolean right)
	{
		// Only this flag differs from AndExpr, which passes false.
		super(left, right, true);
	}
}
