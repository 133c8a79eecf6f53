package com.jalnorex.common.expressions.exception;

import com.jalnorex.common.expressions.WmDictionaryException;

/**
 * Thrown when an argument of a function has the wrong type.
 */
public class WmArgumentTypeMismatchException extends WmDictionaryException {

	private static final long serialVersionUID = 1L;

	public WmArgumentTypeMismatchException(String argument, String type) {
		super("dictionary.argument_type_mismatch", argument, type);
	}
}
