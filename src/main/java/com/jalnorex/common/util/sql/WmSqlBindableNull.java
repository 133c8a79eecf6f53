/*
 * Binds SQL NULL through setNull, using a stored java.sql.Types code.
 */
package com.jalnorex.common.util.sql;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * SQL NULL of a given java.sql.Types type.
 */
public class WmSqlBindableNull implements WmSqlBindable
{
	private int _sqlType;

	public WmSqlBindableNull( int sqlType )
	{
		this._sqlType = sqlType;
	}

	public void bind( PreparedStatement preparedStatement, int parameterIndex )
			throws SQLException
	{
		preparedStatement.setNull( parameterIndex, this._sqlType );
	}

	public String asString( )
	{
		// Printed without the type, as the same bare NULL that PreparedStatementWrapper prints.
		return "NULL";
	}
}
