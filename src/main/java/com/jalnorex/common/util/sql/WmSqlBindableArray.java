/*
 * Binds a Java array to a statement parameter as an Oracle ARRAY of a named collection type. The
 * type descriptor is built from the statement's connection at bind time. asString gives a readable
 * form of the same value for logging. Both constructor arguments are required.
 */
package com.jalnorex.common.util.sql;

import com.jalnorex.common.util.WmStringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

public class WmSqlBindableArray implements WmSqlBindable
{
	private String _arrayTypeName;
	private Object _arrayValues;
	
	public WmSqlBindableArray( String arrayTypeName, Object arrayValues )
	{
		if( arrayTypeName == null || arrayTypeName.length( ) == 0 )
		{
			throw new NullPointerException( "WmSqlBindableArray: null/empty type" );
		}
		if( arrayValues == null )
		{
			throw new NullPointerException( "WmSqlBindableArray: null array values" );
		}
		
		// Stored uppercased, so "num_list" is looked up as NUM_LIST.
		this._arrayTypeName = arrayTypeName.toUpperCase( );
		this._arrayValues = arrayValues;
	}
	
	/* (non-Javadoc)
	 * @see com.jalnorex.common.util.sql.WmSqlBindable#bind(java.sql.PreparedStatement, int)
	 */
	public void bind( PreparedStatement preparedStatement, int parameterIndex )
			throws SQLException
	{
		// The instanceof check is made on the statement object itself, so a statement wrapper that
		// does not implement OraclePreparedStatement is rejected even if it wraps one.
		if( !(preparedStatement instanceof OraclePreparedStatement) )
			throw new SQLException( "WmSqlBindableArray: statement is not an OraclePreparedStatement" );
		
		Connection connection = preparedStatement.getConnection( );
		// A new descriptor is looked up on every bind, against the statement's own connection.
		ArrayDescriptor descriptor = ArrayDescriptor.createDescriptor( _arrayTypeName, connection );
		ARRAY oracleArray = new ARRAY( descriptor, connection, _arrayValues );
		
		((OraclePreparedStatement) preparedStatement).setARRAY( parameterIndex, oracleArray );
	}

	/* (non-Javadoc)
	 * @see com.jalnorex.common.util.sql.WmSqlBindable#asString()
	 */
	public String asString( )
	{
		return "oracle.sql.ARRAY(typeName=" + _arrayTypeName + ", values=" + WmStringUtil.nvl(_arrayValues) + ")";
	}

}
