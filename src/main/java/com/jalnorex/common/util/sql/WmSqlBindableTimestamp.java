/*
 * Binds a non-null Timestamp with setTimestamp and renders it for display as an Oracle TO_DATE
 * expression without fractional seconds.
 */
package com.jalnorex.common.util.sql;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class WmSqlBindableTimestamp
	implements WmSqlBindable
{
	private Timestamp _timestamp;
	private SimpleDateFormat _format;
	
	public WmSqlBindableTimestamp( Timestamp timestamp )
	{
		if( timestamp == null )
			throw new NullPointerException( "WmSqlBindableDate: null date" ); 

		this._format = new SimpleDateFormat( "yyyy-MM-dd hh:mm:ss" );
		this._timestamp = timestamp;
	}
	
	/* (non-Javadoc)
	 * @see WmSqlBindable#bind(java.sql.PreparedStatement, int)
	 */
	public void bind( PreparedStatement preparedStatement, int parameterIndex )
		throws SQLException
	{
		preparedStatement.setTimestamp( parameterIndex, this._timestamp );
	}

	/* (non-Javadoc)
	 * @see WmSqlBindable#asString()
	 */
	public String asString( )
	{
		String timestampAsString = this._timestamp.toString( );
		// Timestamp.toString() always ends with a '.' and fractional seconds, such as ".0". This
		// index is therefore found, and the substring drops the fraction to fit the HH24:MI:SS
		// mask.
		int milliIndex = timestampAsString.lastIndexOf( '.' );
		
		return "TO_DATE('" + 
					timestampAsString.substring( 0, milliIndex ) + 
					"', 'YYYY-MM-DD HH24:MI:SS')";
	}
}
