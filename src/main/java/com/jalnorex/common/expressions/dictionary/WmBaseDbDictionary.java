/*
 * Loads the dictionary from a database. Subclasses supply the SQL text, key loading and field
 * construction, while this class prepares each query lazily on the current connection, reuses the
 * statement across calls, and turns rows into entities, relations and fields. initialize must run
 * once a connection is set, and it loads entities before keys and relations because relation rows
 * are matched by name to entities already loaded. SQL failures are logged with the query text and
 * rethrown as invalid-dictionary exceptions, and clearConnection closes every cached statement so
 * later calls prepare fresh ones.
 */
package com.jalnorex.common.expressions.dictionary;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmEntityRelation;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmField;
import com.jalnorex.common.expressions.exception.WmInvalidDictionaryException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmSqlUtil;
import com.jalnorex.common.util.sql.PreparedStatementWrapper;
import com.jalnorex.common.util.sql.WmUnclosableConnection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;

public abstract class WmBaseDbDictionary extends WmBaseDictionary {

	static private final Logger _logger = LogHelper.getLogger(WmBaseDbDictionary.class);
	
	/**
	 * Null after clearConnection, so setConnection must supply one before any statement is
	 * prepared again.
	 */
	Connection _connection;
	WmProspectFunctionTable _functionTable;

	/**
	 * Cached statements, each prepared on first use and set back to null by clearConnection.
	 */
	PreparedStatementWrapper _entitySelect;
	PreparedStatementWrapper _fieldSelect;
	PreparedStatementWrapper _entityRelationSelect;
	PreparedStatementWrapper _udcChangedSelect;

	public WmBaseDbDictionary(Connection con) {
		_connection = con;
	}

	/**
	 * On a load failure the cached statements are closed and the connection is dropped before the
	 * exception is rethrown, so a caller must set a connection again before retrying.
	 */
	protected void initialize() throws WmDictionaryException {
		_functionTable = new WmProspectFunctionTable(_connection);
		try {
			getEntitiesFromDB();
			getEntityKeysFromDB();
			getEntityRelationsFromDB();
		}
		catch (WmDictionaryException ex) {
			clearConnection();
			throw ex;
		}
	}

	protected abstract String getLastUserCalcUpdateTimeSql();

	protected abstract String getEntitySql();

	protected abstract String getEntityRelationSql();

	protected abstract String getFieldSql();

	protected abstract void getEntityKeysFromDB() throws WmDictionaryException;

	protected abstract void getEntityRelationKeysFromDB (WmEntityRelation rel)
			throws WmDictionaryException;

	protected abstract WmField buildWmField(ResultSet rs, WmEntity entity,
			String fieldName) throws SQLException, WmDictionaryException;

	@Override
	public void setConnection(Connection con) {
		// Only swaps the reference. Statements already prepared stay bound to the connection they
		// were prepared on until clearConnection discards them.
		_connection = con;
	}

	@Override
	public void clearConnection() {
		_connection = null;
		WmSqlUtil.closeStatement(_entitySelect);
		WmSqlUtil.closeStatement(_fieldSelect);
		WmSqlUtil.closeStatement(_entityRelationSelect);
		WmSqlUtil.closeStatement(_udcChangedSelect);
		_entitySelect = null;
		_fieldSelect = null;
		_entityRelationSelect = null;
		_udcChangedSelect = null;
	}

	public void getEntitiesFromDB() throws WmDictionaryException {
		if (_logger.isDebugEnabled()) {
			_logger.debug("Getting Entities.");
		}
		ResultSet rs = null;
		try {
			if (_entitySelect == null) {
				String sql = getEntitySql();
				_entitySelect = new PreparedStatementWrapper(_connection.prepareStatement(sql));
			}
			// Every row becomes an entity; the prepared statement is kept for reuse and only the
			// result set is closed.
			rs = _entitySelect.executeQuery();
			while (rs.next()) {
				this.addEntity(buildWmEntity(rs));
			}
		}
		catch (SQLException ex) {
			_logger.error("getEntitiesFromDB: " + ex.getMessage());
			_logger.error("getEntitiesFromDB: " + getEntitySql());
			throw new WmInvalidDictionaryException(ex);
		}
		finally {
			WmSqlUtil.closeResultSet(rs);
		}
	}

	protected WmEntity buildWmEntity(ResultSet rs) throws SQLException {
		// Columns are read by position: id, name, label, description, coid, an active flag that
		// counts only when it is the string "1", and base segment.
		int col = 1;
		int entityId = rs.getInt(col++);
		String entityName = rs.getString(col++);
		String entityLabel = rs.getString(col++);
		String entityDesc = rs.getString(col++);
		String coid = rs.getString(col++);
		boolean active = "1".equals(rs.getString(col++));
		String base_segment = rs.getString(col++);
		return new WmEntity(entityName, entityId, entityLabel, entityDesc, coid,
				active,base_segment);
	}

	public void getEntityRelationsFromDB() throws WmDictionaryException {
		ResultSet rs = null;
		try {
			if (_entityRelationSelect == null) {
				String sql = getEntityRelationSql();
				_entityRelationSelect = new PreparedStatementWrapper(_connection.prepareStatement(sql));
			}
			rs = _entityRelationSelect.executeQuery();
			while (rs.next()) {
				buildEntityRelation(rs);
			}
		}
		catch (SQLException ex) {
			_logger.error("getEntityRelationsFromDB: " + ex.getMessage());
			_logger.error("getEntityRelationsFromDB: " + getEntityRelationSql());
			throw new WmInvalidDictionaryException(ex);
		}
		finally {
			WmSqlUtil.closeResultSet(rs);
		}
	}

	protected void buildEntityRelation(ResultSet rs) throws SQLException,
			WmDictionaryException {
		int col = 1;
		String relationName = rs.getString(col++);
		String baseName = rs.getString(col++);
		String drillName = rs.getString(col++);
		// Row columns are relation name, base entity name, drill entity name, and a detail flag
		// that is true only for 1.
		boolean isDetail = 1 == rs.getInt(col++);
		WmEntity baseEntity = findEntityUnchecked(baseName);
		if (baseEntity == null) {
			// couldn't find segment
			return;
		}
		// A relation whose base or drill entity is not loaded is skipped silently. Keys are
		// fetched only for relations newly added here, so a repeated row costs no extra query.
		WmEntityRelation rel = new WmEntityRelation(baseEntity, relationName);
		// duplicate relations are ignored
		if (getEntityRelation(rel) == null) {
			WmEntity drillEntity = findEntityUnchecked(drillName);
			if (drillEntity == null) {
				// couldn't find entity
				return;
			}
			rel.setDetails(drillEntity, isDetail);
			addEntityRelation(rel);
			getEntityRelationKeysFromDB(rel);
		}
	}

	protected WmField getFieldFromDB(WmEntity baseEntity, String fieldName)
			throws WmDictionaryException {
		// Stays null when the query returns no row, so callers get null for an unknown field.
		WmField result = null;
		ResultSet rs = null;
		try {
			if (_fieldSelect == null) {
				String sql = getFieldSql();
				_fieldSelect = new PreparedStatementWrapper(_connection.prepareStatement(sql));
			}
			// Parameter 1 is the entity name and parameter 2 the field name; subclasses can
			// override bindFieldSql if their SQL binds differently.
			bindFieldSql(baseEntity,fieldName );
			rs = _fieldSelect.executeQuery();
			while (rs.next()) {
				result = buildWmField( rs, baseEntity, fieldName );
				break; // only first field found
			}
		}
		catch ( WmDictionaryException ex ){
			_logger.error("getFieldFromDB: (" + baseEntity.entityName() + "." +
					fieldName + ") " + ex.getMessage());
			throw ex;
		}
		catch (SQLException ex) {
			_logger.error("getFieldFromDB: " + ex.getMessage());
			_logger.error("getFieldFromDB: " + getFieldSql() + " "
					+ _fieldSelect);
			throw new WmInvalidDictionaryException(ex);
		}
		finally {
			WmSqlUtil.closeResultSet(rs);
		}
		return result;
	}

	protected void bindFieldSql(WmEntity baseEntity, String fieldName) throws SQLException {
		_fieldSelect.setString(1, baseEntity.entityName());
		_fieldSelect.setString(2, fieldName);
	}

	protected Date getLastUDCUpdateTimeFromDB() throws WmDictionaryException {
		// check database to see if any user calcs were updated
		Date result = null;
		ResultSet rs = null;
		String sql = getLastUserCalcUpdateTimeSql();
		try {
			if (_udcChangedSelect == null) {
				_udcChangedSelect = new PreparedStatementWrapper(_connection.prepareStatement(sql));
			}
			rs = _udcChangedSelect.executeQuery();
			// Only the first row's first column is used. No row or a SQL NULL timestamp gives
			// null; otherwise the timestamp's milliseconds become a Date.
			if (rs.next()) {
				Timestamp stamp = rs.getTimestamp(1);
				if (!rs.wasNull()) {
					result = new Date(stamp.getTime());
				}
			}
		}
		catch (SQLException ex) {
			_logger.error("getLastUserCalcUpdateTime: "	+ ex.getMessage());
			_logger.error("getLastUserCalcUpdateTime: " + getLastUserCalcUpdateTimeSql());
			throw new WmInvalidDictionaryException(ex);
		}
		finally {
			WmSqlUtil.closeResultSet(rs);
		}
		return result;
	}

	public WmExpNode makeFunction(String funcName, Vector<WmExpNode> parms,
			boolean reportFunc) {
		return _functionTable.makeFunction(funcName, parms, reportFunc);
	}

	@Override
	public WmUnclosableConnection getUnclosableConnection() {
		// Each call returns a new wrapper around whatever connection is current, which may be
		// null.
		return new WmUnclosableConnection ( _connection );
	}

}
