package com.jalnorex.common.expressions.exception;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmEntity;

/**
 * Thrown when an entity has no relation of the name.
 */
public class WmRelationNotFoundException extends WmDictionaryException {

	private static final long serialVersionUID = 1L;

	public WmRelationNotFoundException(WmEntity entity, String name) {
		super("dictionary.relation_not_found", entity.entityName(), name);
	}
}
