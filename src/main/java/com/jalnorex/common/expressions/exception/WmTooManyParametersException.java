package com.jalnorex.common.expressions.exception;

import com.jalnorex.common.expressions.WmDictionaryException;

/**
 * Thrown when a function is given more arguments than it takes.
 */
public class WmTooManyParametersException extends WmDictionaryException {

	private static final long serialVersionUID = 1L;

	public WmTooManyParametersException(String function) {
		super("dictionary.too_many_parameters", function);
	}
}
