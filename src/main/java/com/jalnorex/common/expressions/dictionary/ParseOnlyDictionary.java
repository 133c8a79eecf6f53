/*
 * Dictionary that invents entities and fields on demand so expressions can be parsed without
 * stored metadata. Entities live in a map keyed by upper-cased name. A field the entity lacks is
 * created as a placeholder and attached to it when first looked up. Function calls go through the
 * mock function table, connection methods do nothing, and there is no lookup by id.
 */
package com.jalnorex.common.expressions.dictionary;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmExpDictionary;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmField;
import com.jalnorex.common.util.sql.WmUnclosableConnection;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ParseOnlyDictionary extends DictionaryStats implements
		WmExpDictionary {

	/**
	 * Keyed by upper-cased name, so "store" and "STORE" share one entity, which keeps the spelling
	 * first used.
	 */
	private Map<String, WmEntity> _entities;
	/**
	 * Next id to hand out; the first entity gets 0.
	 */
	private int _entityId;
	MockFunctionTable _functionTable;

	public ParseOnlyDictionary() {
		_functionTable = new MockFunctionTable();
		_entities = new HashMap<String, WmEntity>();
		_entityId= 0;
	}

	@Override
	public void clearConnection() {
	}

	@Override
	public String dictionaryName() {
		return this.getClass().getName();
	}

	@Override
	public boolean userCalcsAreFresh() throws WmDictionaryException {
		return true;
	}

	@Override
	public void setConnection(Connection con) {
	}

	@Override
	public WmEntity findEntity(String entityName) throws WmDictionaryException {
		WmEntity result = null;
		// Never returns null for a non-null name: an unknown name creates and stores a new entity.
		String key = entityName.toUpperCase();
		result = _entities.get(key);
		if (result == null) {
			result = new WmEntity(entityName, _entityId++);
			_entities.put(key, result);
		}
		return result;
	}

	@Override
	public WmEntity findEntityUnchecked(String entityName) {
		WmEntity result = null;
		entityName = entityName.toUpperCase();
		result = _entities.get(entityName);
		return result;
	}

	@Override
	public WmField findField(WmEntity entity, String fieldName)
			throws WmDictionaryException {
		// The new field is added to the entity, so later lookups and findRelatedEntity see it.
		WmField result = entity.findField(fieldName);
		if (result == null) {
			// make one
			result = new ParseOnlyField(fieldName, entity);
			entity.addField(result);
		}
		return result;
	}

	@Override
	public WmEntity findRelatedEntity(WmEntity outerEntity, String fieldName)
			throws WmDictionaryException {
		// Order of calls matters. Once a name has been looked up as a field on this entity it no
		// longer resolves as a related entity; otherwise the name finds or creates an entity.
		WmEntity result = null;
		WmField field = outerEntity.findField(fieldName);
		// a known field is not a related entity
		if (field != null)
			return null;
		else
			result = this.findEntity(fieldName);
		return result;
	}

	@Override
	public WmField findFieldUnchecked(WmEntity entity, String fieldName)
			throws WmDictionaryException {
		return this.findField(entity, fieldName);
	}

	@Override
	public WmField findField(String entityName, String fieldName)
			throws WmDictionaryException {
		WmEntity entity = this.findEntity(entityName);
		return this.findField(entity, fieldName);
	}

	@Override
	public WmField findFieldUnchecked(String entityName, String fieldName)
			throws WmDictionaryException {
		WmEntity entity = this.findEntity(entityName);
		return this.findFieldUnchecked(entity, fieldName);
	}

	@Override
	public WmEntity entityFromId(int id) {
		return null;
	}

	@Override
	public WmExpNode makeFunction(String funcName, Vector<WmExpNode> parms,
			boolean reportFunc) {
		return _functionTable.makeFunction(funcName, parms, reportFunc);
	}

	@Override
	public WmUnclosableConnection getUnclosableConnection() {
		return null;
	}
}
