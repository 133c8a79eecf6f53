/*
 * Reads one named setting from wm_system_values_v and treats it as a flag. The value counts as
 * true only if it equals true, 1, Y or T, ignoring case. A NULL value, any other text, a missing
 * row or an SQL error all give false. Instances keep the name and cache the answer through query,
 * and the static execute serves callers without an instance.
 */
package com.jalnorex.common.dao;

import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class GetSystemValueBooleanDAO implements DAOInterfaceBoolean
{
	String _name;
	/**
	 * Stays false until query runs; before that, result returns false, the same as a stored false.
	 */
	boolean _cached;
	boolean _result;
	public GetSystemValueBooleanDAO() {
	}
	public GetSystemValueBooleanDAO(String name) {
		_name = name;
	}
	public String getName() {
		return _name;
	}
	public void setName(String name) {
		_name = name;
	}
	public boolean result() {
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
	public static boolean execute(Connection connection, String name) {
		return execute(connection, WmNullCancelable.singleton(), name);
	}
	public static boolean execute(Connection connection, WmCancelable cancelable, String name)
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
				String v = rs.getString(1);
            	// Only the first matching row is checked. Values such as "yes" or "on" give false
            	// because only the four listed spellings pass.
            	return v != null && (v.equalsIgnoreCase("true") || 
            		   v.equalsIgnoreCase("1") || 
            	       v.equalsIgnoreCase("Y") || 
            		   v.equalsIgnoreCase("T"));
			}
		} catch(SQLException e) {
			// Nothing -- false will be returned.
		} finally {
			cancelable.clearStatement(stmt);
			WmSqlUtil.close(stmt, rs);
		}
		return false;
	}
}
