/*
 * Reports an unusable field definition under the key dictionary.invalid_field, with the entity's
 * name, the field name and the definition as message arguments.
 */
package com.jalnorex.common.expressions.exception;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmEntity;

/**
 * Thrown when a field's definition in the dictionary is unusable.
 */
public class WmInvalidFieldException extends WmDictionaryException {

	private static final long serialVersionUID = 1L;

	public WmInvalidFieldException(WmEntity entity, String name) {
		// Passes an empty definition when none is given.
		this(entity, name, "");
	}

	public WmInvalidFieldException(WmEntity entity, String name, String definition) {
		super("dictionary.invalid_field", entity.entityName(), name, definition);
	}
}
