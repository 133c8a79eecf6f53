/*
 * Binds any non-null value with setObject, leaving the SQL type to the driver. asString gives a
 * literal-like form for display.
 */
package com.jalnorex.common.util.sql;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class WmSqlBindableObject implements WmSqlBindable
{
	private Object _value;
	
	public WmSqlBindableObject( Object value )
	{
		if( value == null )
			throw new NullPointerException( "WmSqlBindableObject: null object" );
		
		this._value = value;
	}

	/* (non-Javadoc)
	 * @see com.jalnorex.common.util.sql.WmSqlBindable#bind(java.sql.PreparedStatement, int)
	 */
	public void bind( PreparedStatement preparedStatement, int parameterIndex )
			throws SQLException
	{
		preparedStatement.setObject( parameterIndex, this._value );
	}

	/* (non-Javadoc)
	 * @see com.jalnorex.common.util.sql.WmSqlBindable#asString()
	 */
	public String asString( )
	{
		// Only Strings are wrapped in single quotes. Numbers and other objects appear as their
		// toString() text.
		if( this._value instanceof String )
			return "'" + this._value.toString( ) + "'";
		
		return this._value.toString( );
	}

}
