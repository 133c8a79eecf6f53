package com.jalnorex.common.expressions.exception;

import com.jalnorex.common.expressions.WmDictionaryException;

/**
 * Thrown when a function's argument must be a relation and is not.
 */
public class WmRelationParameterExpectedException extends WmDictionaryException {

	private static final long serialVersionUID = 1L;

	public WmRelationParameterExpectedException(String function, String argument) {
		super("dictionary.relation_parameter_expected", function, argument);
	}
}
