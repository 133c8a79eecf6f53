package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmValue;

/**
 * Base of the literal values an expression's text gives: integers, floating point numbers and
 * strings. A literal may stand for a null of its type.
 */
public abstract class WmLiteralValue extends WmValue {

	private boolean _null = false;

	/**
	 * marks the value as a null of its type.
	 */
	protected void setNull()
	{
		this._null = true;
	}
}
