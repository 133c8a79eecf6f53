package com.jalnorex.common.expressions.exception;

import com.jalnorex.common.expressions.WmDictionaryException;

/**
 * Thrown when the dictionary cannot be read from the database.
 */
public class WmInvalidDictionaryException extends WmDictionaryException {

	private static final long serialVersionUID = 1L;

	public WmInvalidDictionaryException(Throwable cause) {
		super(cause, "dictionary.invalid", cause.getMessage());
	}
}
