package com.jalnorex.common.util.sql;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * one value bound to a statement parameter by WmSqlBinder.
 */
public interface WmSqlBindable
{
	/**
	 * binds the value at the given parameter index.
	 */
	public void bind( PreparedStatement preparedStatement, int parameterIndex )
			throws SQLException;

	/**
	 * the value as it reads in SQL text, for logging.
	 */
	public String asString( );
}
