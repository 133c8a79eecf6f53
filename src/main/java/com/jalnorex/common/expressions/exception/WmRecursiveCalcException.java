package com.jalnorex.common.expressions.exception;

import com.jalnorex.common.expressions.WmDictionaryException;

/**
 * Thrown when a calculated field uses itself, directly or through other calcs.
 */
public class WmRecursiveCalcException extends WmDictionaryException {

	private static final long serialVersionUID = 1L;

	public WmRecursiveCalcException(String entityName, String fieldName) {
		super("dictionary.recursive_calc", entityName, fieldName);
	}
}
