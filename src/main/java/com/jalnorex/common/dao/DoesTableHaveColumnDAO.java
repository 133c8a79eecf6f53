package com.jalnorex.common.dao;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Checks user_tab_columns, so only tables owned by the connection's schema are found. Both names
 * are upper-cased by the query.
 */
public class DoesTableHaveColumnDAO
{
	private final static Logger _logger = LogHelper.getLogger(DoesTableHaveColumnDAO.class);

	private static final String SQL =
		"SELECT count(*) FROM user_tab_columns WHERE table_name = UPPER(?) AND column_name = UPPER(?)";

	/**
	 * Any SQL error gives false, the same as a missing column.
	 */
	public static boolean execute(Connection connection, String tableName, String columnName)
	{
		if (null == connection) throw new NullPointerException();

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try
		{
			stmt = connection.prepareStatement(SQL);
			stmt.setString(1, tableName);
			stmt.setString(2, columnName);
			rs = stmt.executeQuery();
			return (rs.next() && rs.getInt(1) > 0);
		}
		catch(SQLException ex)
		{
			_logger.error("execute: " + ex.getMessage());
			return false;
		} finally {
			WmSqlUtil.close(stmt, rs);
		}
	}
}
