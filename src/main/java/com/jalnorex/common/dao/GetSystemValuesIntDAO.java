/*
 * Loads every setting whose name matches a LIKE mask from wm_system_values_v into a HashMap from
 * name to Integer. The mask uses SQL wildcards, so "timeout%" returns all names starting with
 * timeout. On an SQL error the failure is logged and the entries read so far are returned,
 * possibly none. A null connection throws IllegalArgumentException.
 */
package com.jalnorex.common.dao;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class GetSystemValuesIntDAO
{
    private static final String SQL = "SELECT name, to_number(value) FROM wm_system_values_v WHERE name like ?";
	private final static Logger _logger = LogHelper.getLogger(GetSystemValuesIntDAO.class);

	public static Map getProperties(String nameMask, Connection c)
	{
		Map values = new HashMap();

		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			if (null == c)
			{
				// The check sits inside the try, but IllegalArgumentException is not an
				// SQLException, so it passes the catch and reaches the caller.
				throw new IllegalArgumentException("Connection passed into getProperties is null");
			}

			stmt = c.prepareStatement(SQL);
			stmt.setString(1, nameMask);
			rs = stmt.executeQuery();

			while(rs.next()) {
				// getInt returns 0 for SQL NULL, so a setting with no value is stored as 0. A
				// value that to_number cannot convert makes the query fail, which goes to the
				// catch.
				values.put(rs.getString(1), new Integer(rs.getInt(2)));
			}
		}
		catch(SQLException ex) {
			_logger.error("Load of properties failed ", ex);
		}
		finally {
			WmSqlUtil.close(stmt, rs);
		}
		return values;
	}
}
