package com.jalnorex.common.expressions.exception;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmEntity;

/**
 * Thrown when a filter is put on a name that is not a relation.
 */
public class WmInvalidFilterException extends WmDictionaryException {

	private static final long serialVersionUID = 1L;

	public WmInvalidFilterException(WmEntity entity, String name) {
		super("dictionary.invalid_filter", entity.entityName(), name);
	}
}
