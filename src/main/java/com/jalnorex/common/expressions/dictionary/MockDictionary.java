/*
 * Builds an in-memory dictionary for parsing expressions without a database. mockEntities creates
 * entities by name and chains each one to the previous name with relations both ways. mockField
 * records calculation sources, which getFieldFromDB later returns as user-defined calc fields.
 * Every other field gets a generated stored field with made-up table and column names, and the
 * connection hooks do nothing.
 */
package com.jalnorex.common.expressions.dictionary;

import com.jalnorex.common.expressions.AggregationType;
import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmEntityRelation;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmField;
import com.jalnorex.common.expressions.WmStoredField;
import com.jalnorex.common.expressions.WmTable;
import com.jalnorex.common.expressions.WmUDCField;
import com.jalnorex.common.util.sql.WmUnclosableConnection;

import java.sql.Connection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class MockDictionary extends WmBaseDictionary {

	MockFunctionTable _functionTable;
	List<MockField> _calcs;
	/**
	 * Last id handed out, starting at 1 because it is pre-incremented before use.
	 */
	int _entityCount;

	public MockDictionary() {
		_functionTable = new MockFunctionTable();
		_calcs = new LinkedList<MockField>();
		_entityCount = 0;
	}

	public MockDictionary(String[] entityNames) {
		this();
		mockEntities( entityNames );
	}

	/**
	 * Any lookup failure is discarded, so an unknown name simply adds no relation.
	 */
	protected void mockRelation(String entity1, String entity2) {
		try {
			mockRelation( findEntity(entity1), findEntity(entity2) );
		}
		catch ( Exception de ) {}
	}

	/**
	 * Adds the forward and the reverse relation, each only if an equal one is not yet registered,
	 * so repeated calls add nothing new.
	 */
	protected void mockRelation(WmEntity entity1, WmEntity entity2) {
		WmEntityRelation rel = WmEntityRelation.makeRelation(entity1, entity2, true);
		if ( getEntityRelation(rel) == null )
			addEntityRelation( rel );
		rel = WmEntityRelation.makeRelation(entity2, entity1, false);
		if ( getEntityRelation(rel) == null )
			addEntityRelation( rel );
	}

	public void mockField(String entityName, String fieldName,
			String udc) {
		boolean field_exists = false;

		// skip if this field already exists
		try {
			WmEntity entity = findEntity(entityName);
			if ( entity != null )
				field_exists = (entity.findField(fieldName) != null);
			if ( !field_exists ) {
				// The recorded source is what getFieldFromDB later hands to the calc field for
				// this exact entity object and field name.
				MockField mock = new MockField( findEntity(entityName),
					 fieldName, udc );
				_calcs.add( mock );
			}
		}
		catch ( Exception de ) {}
	}

	public void mockEntities(String[] names) {
		WmEntity lastEntity = null;
		// For names {"A","B","C"} that are all new, this gives ids 1, 2 and 3 and relations from B
		// to A and from C to B, each in both directions. A name that is already present keeps its
		// entity but is still chained.
		for (int i = 0; i < names.length; i++) {
			WmEntity entity = findEntityUnchecked( names[i] );
			if ( entity == null ) {
				entity = new WmEntity(names[i], ++_entityCount);
				addEntity( entity );
			}
			if ( lastEntity != null )
				mockRelation( entity, lastEntity );
			lastEntity = entity;
		}
	}

	/**
	 * For entity "Store" and field "sales" this gives table TAB_STORE and column COL_SALES. The
	 * table is created once per entity name and reused afterwards.
	 */
	private WmField generateField(WmEntity entity, String fieldName) {
		String tableName = "TAB_" + entity.entityName().toUpperCase();
		String tableColumn = "COL_" + fieldName.toUpperCase();
		WmTable table = findTable(tableName);
		if (table == null) {
			table = new WmTable(tableName, true, 7);
			this.addTable(table);
		}
		return new WmStoredField(fieldName, entity, AggregationType.sum,
				table, tableColumn );
	}


	/**
	 * Matches the entity by identity and the field name case-sensitively. The first match wins,
	 * and null means no calc was recorded.
	 */
	private String lookupCalcSource(WmEntity entity, String fieldName) {
		for (MockField field: _calcs) {
			if ( field.entity == entity &&
					field.fieldName.equals( fieldName )) {
				return field.fieldCalc;
			}
		}
		return null;
	}

	/**
	 * A recorded source yields a user-defined calc field and anything else a generated stored
	 * field; both aggregate by sum.
	 */
	public WmField getFieldFromDB(WmEntity entity, String fieldName)
			throws WmDictionaryException {
		WmField result = null;
		String udc = lookupCalcSource(entity, fieldName );
		if ( udc == null )
			result = generateField (entity, fieldName );
		else
			result = new WmUDCField( fieldName, entity, udc, AggregationType.sum );
		return result;
	}

	public WmExpNode makeFunction(String name, Vector<WmExpNode> parms, boolean reportFunc) {
		return _functionTable.makeFunction(name, parms, reportFunc);
	}

	public boolean userCalcsAreFresh() {
		return true;
	}
	
	@Override
	public void setConnection(Connection con ) {
	}
	
	@Override
	public void clearConnection() {
	}
	
	@Override
	protected Date getLastUDCUpdateTimeFromDB() throws WmDictionaryException {
		return null;
	}

	@Override
	public WmUnclosableConnection getUnclosableConnection() {
		return null;
	}
}
