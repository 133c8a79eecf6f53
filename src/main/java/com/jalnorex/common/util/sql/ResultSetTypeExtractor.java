package com.jalnorex.common.util.sql;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads one column of the current row as an object of the requested class.
 */
public interface ResultSetTypeExtractor
{
	public Object extractType( ResultSet resultSet, int columnIndex, Class type ) throws SQLException;

	public Object extractType( ResultSet resultSet, String columnLabel, Class type ) throws SQLException;
}
