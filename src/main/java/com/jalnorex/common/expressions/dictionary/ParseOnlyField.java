/*
 * Placeholder field that carries only a name and its entity, created by ParseOnlyDictionary for
 * field names an entity does not yet know. It reports a time-series sum field of unknown data type
 * with no table, column or SQL. Its analysis, warp and write steps do nothing or return null.
 * Equality ignores the case of the field name.
 */
package com.jalnorex.common.expressions.dictionary;

import com.jalnorex.common.expressions.AggregationType;
import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpStack;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmField;
import com.jalnorex.common.expressions.WmTable;
import com.jalnorex.common.expressions.visitor.WmExpressionVisitor;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

class ParseOnlyField implements WmField {

	String _fieldName;
	WmEntity _entity;

	public ParseOnlyField(String fieldName, WmEntity entity) {
		_fieldName = fieldName;
		_entity = entity;
	}

	public String fieldName() {
		return _fieldName;
	}

	public WmEntity entity() {
		return _entity;
	}

	public void visitChildren(WmExpressionVisitor aVisitor) throws Exception {
	}

	public String entityName() {
		return _entity.entityName();
	}

	public String descriptiveString() {
		return _fieldName;
	}

	/**
	 * Always true, so parsed expressions treat every placeholder as time-series data.
	 */
	public boolean isTimeSeries() {
		return true;
	}

	public AggregationType aggregationType() {
		return AggregationType.sum;
	}

	public AggregationType emitsAggrType() {
		return null;
	}

	public String sqlExpression() {
		return null;
	}

	public String tableColumn() {
		return null;
	}

	public int frequencyId() {
		return 0;
	}

	public String tableName() {
		return null;
	}

	public WmTable getTable() {
		return null;
	}

	public boolean isCalc() {
		return false;
	}

	public boolean isNChar() {
		return false;
	}

	public boolean isProtected() {
		return false;
	}

	public boolean isProtectStart() {
		return false;
	}

	public WmProtectInfo getProtectInfo() {
		return null;
	}

	public void analyze(WmExpStack expStack) {
	}

	public WmExpNode warp(WmExpNode previousAgg, WmExpIdentifier analyzeCondition,
			WmExpNode conditionValue, WmProtectInfo protectInfo) {
		return null;
	}

	public WmExpWriterNode write(WmExpWriter expWriter) throws Exception {
		return null;
	}

	public WmExpNodeType getDataType() {
		return WmExpNodeType.UNKNOWN;
	}

	/**
	 * Hashes the upper-cased name so that names equal ignoring case, as equals treats them, get
	 * the same hash; "Sales" and "SALES" on one entity collide.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((_entity == null) ? 0 : _entity.hashCode());
		result = prime
				* result
				+ ((_fieldName == null) ? 0 : _fieldName.toUpperCase()
						.hashCode());
		return result;
	}

	/**
	 * Accepts any WmField, comparing its entity() with equals and its fieldName() ignoring case,
	 * so a placeholder can equal another field type with the same entity and name.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof WmField)) {
			return false;
		}
		WmField other = (WmField) obj;
		// A null entity or name on this side matches only null on the other side.
		if (_entity == null) {
			if (other.entity() != null) {
				return false;
			}
		}
		else if (!_entity.equals(other.entity())) {
			return false;
		}
		if (_fieldName == null) {
			if (other.fieldName() != null) {
				return false;
			}
		}
		else if (!_fieldName.equalsIgnoreCase(other.fieldName())) {
			return false;
		}
		return true;
	}
}
