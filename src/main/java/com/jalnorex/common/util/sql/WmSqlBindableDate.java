/*
 * Binds a non-null java.sql.Date with setDate. asString renders the same value as an Oracle
 * TO_DATE literal for display.
 */
package com.jalnorex.common.util.sql;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

public class WmSqlBindableDate implements WmSqlBindable
{
	private Date _date;
	protected SimpleDateFormat _format = null;

	public WmSqlBindableDate( Date date )
	{
		if( date == null )
			throw new NullPointerException( "WmSqlBindableDate: null date" ); 
		
		// The pattern matches the 'YYYY-MM-DD' mask in asString, and no time part of the date is
		// printed.
		this._format = new SimpleDateFormat( "yyyy-MM-dd" );
		this._date = date;
	}

	/* (non-Javadoc)
	 * @see com.jalnorex.common.util.sql.WmSqlBindable#bind(java.sql.PreparedStatement, int)
	 */
	public void bind( PreparedStatement preparedStatement, int parameterIndex )
			throws SQLException
	{
		preparedStatement.setDate( parameterIndex, _date );
	}

	/* (non-Javadoc)
	 * @see com.jalnorex.common.util.sql.WmSqlBindable#asString()
	 */
	public String asString( )
	{
		return "TO_DATE('" + _format.format( _date ) + "', 'YYYY-MM-DD')";
	}
}
