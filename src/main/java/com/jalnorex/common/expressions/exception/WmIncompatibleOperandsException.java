package com.jalnorex.common.expressions.exception;

import com.jalnorex.common.expressions.WmDictionaryException;

/**
 * Thrown when the operands of an operator or function have types that cannot go together.
 */
public class WmIncompatibleOperandsException extends WmDictionaryException {

	private static final long serialVersionUID = 1L;

	public WmIncompatibleOperandsException(String operands) {
		super("dictionary.incompatible_operands", operands);
	}
}
