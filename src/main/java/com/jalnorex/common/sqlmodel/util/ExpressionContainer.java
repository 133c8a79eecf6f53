package com.jalnorex.common.sqlmodel.util;

import com.jalnorex.common.sqlmodel.properties.ExpressionBoolean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The operands of a logical expression, in the order added.
 */
public class ExpressionContainer
{
	List _expressions = new ArrayList();

	public void add(ExpressionBoolean expression)
	{
		_expressions.add(expression);
	}

	/**
	 * A template of the operands joined by separator: the operands themselves with the separator
	 * strings between them. When parenthesize is set, operands of class wrapType stand between
	 * "(" and ")".
	 */
	public Object[] makeTemplate(String separator, Class wrapType, boolean parenthesize)
	{
		List template = new ArrayList();
		for (Iterator i = _expressions.iterator(); i.hasNext();)
		{
			Object expression = i.next();
			boolean wrap = parenthesize && wrapType.isInstance(expression);
			if (wrap)
				template.add("(");
			template.add(expression);
			if (wrap)
				template.add(")");
			if (i.hasNext())
				template.add(separator);
		}
		return template.toArray();
	}
}
