/*
 * Tells whether a table of a given name exists in the current schema by counting matching rows in
 * user_tables, comparing against the upper-cased name. The table name and the _cached flag come
 * from TablePropertyDAOBase. Each query overload stores the answer in _result and marks it cached,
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

public class DoesTableExistDAO extends TablePropertyDAOBase implements DAOInterfaceBoolean
{
	/**
	 * Stays false until a query runs, which reads the same as a table that does not exist.
	 */
	boolean _result;

	public DoesTableExistDAO(String tableName)
	{
		super(tableName);
	}

	public boolean result()
	{
		return _result;
	}

	public void query(Connection connection)
	{
		_result = execute(connection, _tableName);
		_cached = true;
	}

	public void query(Connection connection, WmCancelable cancelable)
	{
		_result = execute(connection, _tableName, cancelable);
		_cached = true;
	}

	// -------------------------------------------------------------------------
	// Static stuff
	// -------------------------------------------------------------------------
	private static final String SQL =
		"SELECT count(*) FROM user_tables WHERE table_name = UPPER(?)";

	public static boolean execute(Connection connection, String tableName)
	{
		return execute(connection, tableName, WmNullCancelable.singleton());
	}

	public static boolean execute(Connection connection, String tableName, WmCancelable cancelable)
	{
		// A null connection fails with NullPointerException before any statement is prepared.
		if (null == connection) throw new NullPointerException();

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try
		{
			stmt = connection.prepareStatement(SQL);
			cancelable.setStatement(stmt, stmt);
			stmt.setString(1, tableName);
			rs = stmt.executeQuery();
			// count(*) yields one row, and a count above zero, e.g. 1 for an existing table, gives
			// true.
			return (rs.next() && rs.getInt(1) > 0);
		}
		catch(SQLException ex)
		{
			// An SQL failure is swallowed and reported as false, the same answer as for a missing
			// table.
			return false;
		} finally {
			cancelable.clearStatement(stmt);
			WmSqlUtil.close(stmt, rs);
		}
	}
}
