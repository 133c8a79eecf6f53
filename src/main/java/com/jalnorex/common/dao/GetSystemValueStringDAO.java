/*
 * Reads a named setting from wm_system_values_v as text. The static execute returns the first
 * row's value, and null when no row matches or the query fails as well as when the value is NULL,
 * so callers can't tell these cases apart. query stores that result and marks it cached. setResult
 * and setCached let a caller put in a value and cache state without touching the database.
 */
package com.jalnorex.common.dao;

import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This gets a value from the wm_system_values_v view by name.
 * If the corresponding 'value' field in the database row
 * is null, null is returned.
 */
public class GetSystemValueStringDAO implements DAOInterfaceString
{
	String _name;
	boolean _cached;
	/**
	 * Stays null until query or setResult assigns it.
	 */
	String _result;
	public GetSystemValueStringDAO() {
	}
	public GetSystemValueStringDAO(String name) {
		_name = name;
	}
	public String getName() {
		return _name;
	}
	public void setName(String name) {
		_name = name;
	}
	public String result() {
		return _result;
	}
	public boolean resultCached() {
		return _cached;
	}
	public void query(Connection connection) 
		throws DAOException
	{
		_result = execute(connection, _name);
		_cached = true;
	}
	public void query(Connection connection, WmCancelable cancelable) 
		throws DAOException
	{
		_result = execute(connection, cancelable, _name);
		_cached = true;
	}
	public static String execute(Connection connection, String name) {
		return execute(connection, WmNullCancelable.singleton(), name);
	}
	public static String execute(Connection connection, WmCancelable cancelable, String name)
	{
		if(connection == null) {
			// A null connection throws NullPointerException before any statement is prepared.
			throw new NullPointerException();
		}
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.prepareStatement("SELECT value FROM wm_system_values_v WHERE name = ?");
			cancelable.setStatement(stmt, stmt);
			stmt.setString(1, name);
			rs = stmt.executeQuery();
			if(rs.next()) {
				// Only the first matching row is read; any other rows with the same name are
				// ignored.
				String v = rs.getString(1);
				if(v != null) {
					return v;
				} 
			}
		} catch(SQLException e) {
			// Nothing -- null will be returned.
		} finally {
			cancelable.clearStatement(stmt);
			WmSqlUtil.close(stmt, rs);
		}
		return null;
	}
	/**
	 * setResult leaves _cached unchanged, so resultCached reports the value placed here only after
	 * setCached(true).
	 */
	public void setResult(String result) {
		_result = result;
	}
	public void setCached(boolean cached) {
		_cached = cached;
	}
}
