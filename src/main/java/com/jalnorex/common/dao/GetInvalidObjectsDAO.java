/*
 * Collects the names of schema objects of one type whose status is INVALID in user_objects. An
 * instance holds the object type, and either query overload fills _result with the Set returned by
 * the static execute and sets _cached. The type is upper-cased in SQL, so "package body" matches
 * PACKAGE BODY.
 */
package com.jalnorex.common.dao;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class GetInvalidObjectsDAO implements DAOInterface, Serializable 
{
	private final static Logger _logger = LogHelper.getLogger(GetInvalidObjectsDAO.class);
	
	String _type;
	/**
	 * Raw Set of the object names read from column 1; null until a query has run.
	 */
	Set _result;
	boolean _cached = false;
	
	public GetInvalidObjectsDAO(String type) 
	{
		_type = type;
	}
	
	public void query(Connection connection) 
	{
		_result = execute(connection, _type, WmNullCancelable.singleton());
		_cached = true;
	}
	
	public void query(Connection connection, WmCancelable cancelable) 
	{
		_result = execute(connection, _type, cancelable);
		_cached = true;
	}
	
   	public boolean resultCached() 
	{
		return _cached;
	}
	
	public Set result() 
	{
		return _result;
	}
	
	static final String SQL = 
		"SELECT object_name " +
		" FROM user_objects " +
		" WHERE status = 'INVALID' " + 
		" AND object_type = UPPER(?)";

	public static Set execute(Connection connection, String type) 
	{
		return execute(connection, type, WmNullCancelable.singleton());
	}
	public static Set execute(Connection connection, String type, WmCancelable cancelable) 
	{
		// The set is created before the try, so execute never returns null. On an SQLException the
		// error is logged and the names read before the failure come back, possibly none.
		Set objectNames = new HashSet();
		PreparedStatement stmt = null;
		ResultSet rs = null;
        try {
			// A null connection throws NullPointerException here; it is not an SQLException, so
			// the catch does not handle it.
			stmt = connection.prepareStatement(SQL);
			stmt.setString(1, type);
			rs = stmt.executeQuery();
			while(rs.next()) {
				objectNames.add(rs.getString(1));
			}
        } catch (SQLException ex) {
			_logger.error("Error reading objects", ex);
        } finally {
			WmSqlUtil.close(stmt, rs);
        }
		return objectNames; 
	}
}
