package com.jalnorex.common.util.sql;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Hands the object to setObject as it is, null included, and prints it unquoted.
 */
public class WmSqlBindableDirect implements WmSqlBindable
{
	private Object _value;

	public WmSqlBindableDirect( Object value )
	{
		this._value = value;
	}

	public void bind( PreparedStatement preparedStatement, int parameterIndex )
			throws SQLException
	{
		preparedStatement.setObject( parameterIndex, this._value );
	}

	public String asString( )
	{
		return String.valueOf( this._value );
	}
}
