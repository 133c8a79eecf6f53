package com.jalnorex.common.expressions.exception;

import com.jalnorex.common.expressions.WmDictionaryException;

/**
 * Thrown when a function is given fewer arguments than it needs.
 */
public class WmTooFewParametersException extends WmDictionaryException {

	private static final long serialVersionUID = 1L;

	public WmTooFewParametersException(String function) {
		super("dictionary.too_few_parameters", function);
	}
}
