/*
 * Reads a named setting from wm_system_values_v as a float, using max(to_number(value)) so several
 * rows with the name collapse to the largest number. execute returns -1.0 when there is no value,
 * the value is NULL, or an SQL error occurs. result substitutes the instance's default whenever
 * the stored number equals -1.0. A default set through the constructor or setDefault therefore
 * applies both before query runs and after a lookup finds nothing.
 */
package com.jalnorex.common.dao;

import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class GetSystemValueFloatDAO implements DAOInterfaceFloat
{
	String _name;
	float _default;
	boolean _cached;
	/**
	 * -1.0 marks "no value". A setting actually stored as -1 is also replaced by the default.
	 */
	float _result = (float) -1.0;

	public GetSystemValueFloatDAO() 
	{
	}

	public GetSystemValueFloatDAO(String name, float def) 
	{
		setName(name);
		setDefault(def);
	}

	public String getName() 
	{
		return _name;
	}
	
	public void setName(String name) 
	{
		_name = name;
	}
	
	public void setDefault(float def) 
	{
		_default = def;
	}
	
	public float getDefault() 
	{
		return _default;
	}
	
	public float result()
	{
		// Example with default 2.5: before query, or when the setting is missing, result returns
		// 2.5; a stored 7 returns 7.0.
		return _result == -1.0 ? getDefault() : _result;
	}

	public boolean resultCached() 
	{
		return _cached;
	}

	public void query(Connection connection) 
		throws DAOException
	{
		_result = execute(connection, WmNullCancelable.singleton(), _name);
		_cached = true;
	}

	public void query(Connection connection, WmCancelable cancelable) 
		throws DAOException
	{
		_result = execute(connection, cancelable, _name);
		_cached = true;
	}

	public static float execute(Connection connection, String name) 
	{
		return execute(connection, WmNullCancelable.singleton(), name);
	}

	public static float execute(Connection connection, WmCancelable cancelable, String name)
	{
		if(connection == null) {
			throw new NullPointerException();
		}
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// max with no matching rows still returns one row holding NULL, which wasNull catches.
			// A value that to_number cannot convert raises an SQL error, which lands in the catch
			// and gives -1.0.
			stmt = connection.prepareStatement("SELECT max(to_number(value)) FROM wm_system_values_v WHERE name = ?");
			cancelable.setStatement(stmt, stmt);
			stmt.setString(1, name);
			rs = stmt.executeQuery();
			if(rs.next()) {
				float value = rs.getFloat(1);
				if(!rs.wasNull()) {
					return value;
				}
			}
		} catch(SQLException e) {
			// Nothing -- -1.0 will be returned.
		} finally {
			cancelable.clearStatement(stmt);
			WmSqlUtil.close(stmt, rs);
		}
		return (float) -1.0;
	}
}
