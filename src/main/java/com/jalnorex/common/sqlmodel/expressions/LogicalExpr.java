/*
 * Abstract base for boolean expressions that join sub-expressions with one operator, AND or OR,
 * fixed at construction by a flag. The shared container holds the operands and renders the
 * template.
 */
package com.jalnorex.common.sqlmodel.expressions;

import com.jalnorex.common.sqlmodel.properties.ExpressionBoolean;
import com.jalnorex.common.sqlmodel.util.ExpressionContainer;

public abstract class LogicalExpr
	implements ExpressionBoolean
{
	public static final int AND = 0;
	public static final int OR = 1;
	
	int _op;
	ExpressionContainer _expressions;
	
	protected LogicalExpr(boolean orFlag)
	{
		_expressions = new ExpressionContainer();
		_op = orFlag ? OR : AND;
	}
	
	public LogicalExpr(ExpressionBoolean left, ExpressionBoolean right, boolean orFlag)
	{
		this(orFlag);
		_expressions.add(left);
		_expressions.add(right);
	}
	
	public String getOpName()
	{
		return _op == OR ? " OR " : " AND ";
	}
	
	public Object[] templateStandard()
	{
		// Each separator starts with a newline, so every operand after the first goes on its own
		// indented line.
		if (_op == OR)
			return _expressions.makeTemplate("\n   OR ",AndExpr.class,true);
		else
			return _expressions.makeTemplate("\n   AND ",OrExpr.class,true);
	}
}
