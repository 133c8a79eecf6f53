package com.jalnorex.common.expressions.exception;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmEntity;

/**
 * Thrown when a name resolves to neither a field nor a relation, or to both.
 */
public class WmAttributeOrRelationExpectedException extends WmDictionaryException {

	private static final long serialVersionUID = 1L;

	public WmAttributeOrRelationExpectedException() {
		super("dictionary.attribute_or_relation_expected", "", "");
	}

	public WmAttributeOrRelationExpectedException(WmEntity entity, String name) {
		super("dictionary.attribute_or_relation_expected", entity.entityName(), name);
	}
}
