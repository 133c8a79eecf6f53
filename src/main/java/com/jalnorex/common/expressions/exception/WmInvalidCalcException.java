package com.jalnorex.common.expressions.exception;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmEntity;

/**
 * Thrown when the source of a calculation cannot be made into an expression.
 */
public class WmInvalidCalcException extends WmDictionaryException {

	private static final long serialVersionUID = 1L;

	public WmInvalidCalcException(WmEntity entity, String source) {
		super("dictionary.invalid_calc", entity.entityName(), source);
	}

	public WmInvalidCalcException(Throwable cause, WmEntity entity, String source) {
		super(cause, "dictionary.invalid_calc", entity.entityName(), source);
	}
}
