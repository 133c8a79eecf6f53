package com.jalnorex.common.expressions.dictionary;

import com.jalnorex.common.expressions.WmEntity;

/**
 * A calc source registered with MockDictionary for a field of an entity.
 */
class MockField {

	WmEntity entity;
	String fieldName;
	String fieldCalc;

	MockField(WmEntity entity, String fieldName, String fieldCalc) {
		this.entity = entity;
		this.fieldName = fieldName;
		this.fieldCalc = fieldCalc;
	}
}
