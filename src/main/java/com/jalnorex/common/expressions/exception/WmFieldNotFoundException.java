package com.jalnorex.common.expressions.exception;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmEntity;

/**
 * Thrown when an entity has no field of the name.
 */
public class WmFieldNotFoundException extends WmDictionaryException {

	private static final long serialVersionUID = 1L;

	public WmFieldNotFoundException(WmEntity entity, String name) {
		super("dictionary.field_not_found", entity.entityName(), name);
	}
}
