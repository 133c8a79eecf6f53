/*
 * Counts the rows of a named table with SELECT count(*), building the statement text from the
 * table name. A name that fails the pattern check returns 0 without touching the database.
 * internalExecute runs any given count query and returns 0 when it yields no row or fails, so 0
 * can also mean an error. The instance form stores the count and sets the _cached flag inherited
 * from TablePropertyDAOBase.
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

import org.apache.log4j.Logger;

public class GetRowCountDAO extends TablePropertyDAOBase implements DAOInterfaceInt, Serializable 
{
	private final static Logger _logger = LogHelper.getLogger(GetRowCountDAO.class);
	
	private static final long serialVersionUID = 3688507696969955382L;
	/**
	 * Transient, so after deserialization the count reads 0 until query runs again.
	 */
	transient int _result;
	
	public GetRowCountDAO(String tableName) 
	{
		super(tableName);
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
	
	public boolean resultCached() 
	{
		return _cached;
	}
	
	public int result()
	{
		return _result;
	}
	
	public static int execute(Connection connection, String tableName) 
	{
		return execute(connection, tableName, WmNullCancelable.singleton());
	}

	public static int execute(Connection connection, String tableName, WmCancelable cancelable) 
	{
		// A null table name throws NullPointerException here, before the pattern check would call
		// matches on it.
		if(connection == null || tableName == null) {
			throw new NullPointerException();
		}
		// the table name is spliced into the SQL, so only plain identifiers are accepted
		if(!tableName.matches("[\\w$#.@\"]+")) {
			// Names such as my_table or app.orders pass, and a double-quoted name keeps its
			// quotes. Text containing a space or semicolon fails, and the method returns 0 as it
			// would for an empty table.
			_logger.info("-- invalid table name.");
			return 0;
		}
		String sql = "SELECT count(*) FROM " + tableName;
		
		int rowCount = internalExecute(connection, sql, cancelable);
		_logger.info("SQL: " + sql + ";  = " + rowCount);
		return rowCount;
	}

	/**
	 * Execute the given sql.
	 *
	 * @param sql the sql to execute
	 * @return a count; 0 if empty resultSet
	 */
	public static int internalExecute(Connection connection, String sql, WmCancelable cancelable)
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// count stays 0 when no row comes back or an SQLException is caught. The failure is logged
		// at info level without the exception.
		int count = 0;

		try
		{
			stmt = connection.prepareStatement(sql);
			cancelable.setStatement(stmt, stmt);
			rs = stmt.executeQuery();
			if(rs.next()) {
				// Only column 1 of the first row is used, so any sql passed in must put its count
				// there.
				count = rs.getInt(1);
			}
		}
		catch(SQLException ex) {
			_logger.info("-- failed.");
		}
		finally {
			cancelable.clearStatement(stmt);
			// The result set is closed before its statement.
			WmSqlUtil.close(rs);
			WmSqlUtil.close(stmt);
		}

		return count;
	}
}
