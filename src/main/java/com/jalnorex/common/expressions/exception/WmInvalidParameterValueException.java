package com.jalnorex.common.expressions.exception;

import com.jalnorex.common.expressions.WmDictionaryException;

/**
 * <code>WmInvalidParameterValueException</code> is thrown when a parameter
 * value is invalid. ie. takes incompatible values.
 */

public class WmInvalidParameterValueException extends WmDictionaryException {
	
	private static final long serialVersionUID = 5236018200100111563L;

	/**
	 * Constructor, information about the parameter
	 * @param fs The name of the function where the problem occurred
	 * @param n The number of the parameter
	 * @param v The value of the parameter
	 */
	public WmInvalidParameterValueException(String fs, String n, String v) {
		// The message key comes first, followed by the function name, parameter number and value
		// in that order.
		super("dictionary.function.invalid_parameter_value",fs,n,v);
	}
}
