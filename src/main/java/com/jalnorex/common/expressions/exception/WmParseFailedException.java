/*
 * Reports expression text that cannot be parsed, under dictionary.parse_failed, keeping the
 * parser's exception as the cause.
 */
package com.jalnorex.common.expressions.exception;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmEntity;

/**
 * Thrown when an expression's text cannot be parsed.
 */
public class WmParseFailedException extends WmDictionaryException {

	private static final long serialVersionUID = 1L;

	public WmParseFailedException(Throwable cause, WmEntity entity, String expression) {
		// The cause's message becomes the third message argument, after the entity name and the
		// expression.
		super(cause, "dictionary.parse_failed", entity.entityName(), expression, cause.getMessage());
	}
}
