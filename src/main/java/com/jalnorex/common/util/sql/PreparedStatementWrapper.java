/*
 * A PreparedStatement that passes every JDBC call straight to the wrapped statement. The setters
 * for numbers, booleans, strings, dates, times, timestamps, objects and nulls first record the
 * value in an index-ordered map, so toString can print the current parameter values. Only
 * clearParameters empties that map, so a value stays listed until it is overwritten at the same
 * index or cleared. Streams, lobs, byte arrays, arrays, refs, row ids, URLs and XML pass through
 * without being recorded. Executing or batching leaves the map as it was.
 */
package com.jalnorex.common.util.sql;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Defers every call to the {@link PreparedStatement} it wraps, and keeps the values bound to its
 * parameters so that toString can show them next to the SQL in error logs.
 */
public class PreparedStatementWrapper
		implements PreparedStatement
{
	/**
	 * The statement every method delegates to; the constructor does not check it for null, so a
	 * null statement throws on the first delegated call, though toString still works because it
	 * reads only the map.
	 */
	private PreparedStatement _statement;
	/**
	 * Parameter index to the value last bound there, null for SQL NULL. Streams, lobs and other
	 * values with no useful text are not kept.
	 */
	private Map _binds = new TreeMap( );

	/**
	 * The map starts empty even if the given statement already has parameters set, so values bound
	 * before wrapping never appear in toString.
	 */
	public PreparedStatementWrapper( PreparedStatement statement )
	{
		_statement = statement;
	}

	/**
	 * Keys are boxed Integers in a TreeMap, so values come out in numeric index order (2 before
	 * 10, which string keys would reverse). A second bind at an index replaces the first, so there
	 * is one entry per index. Primitive setters arrive here autoboxed: setInt(1, 5) stores Integer
	 * 5.
	 */
	private void bind( int parameterIndex, Object value )
	{
		_binds.put( new Integer( parameterIndex ), value );
	}

	/**
	 * The bound values in parameter order, strings quoted: bind=('abc', 3, NULL).
	 */
	public String toString( )
	{
		StringBuffer buf = new StringBuffer( "bind=(" );
		// Only the values are walked and the indexes are not printed. If parameters 1 and 3 are
		// bound but not 2, the output shows two entries and their positions cannot be read back.
		for( Iterator i = _binds.values( ).iterator( ); i.hasNext( ); )
		{
			Object value = i.next( );
			// Null comes from either setNull overload or from a setter given null, such as
			// setString(1, null). Either way it prints as the bare word NULL, not as 'null'.
			if( value == null )
				buf.append( "NULL" );
			else if( value instanceof String )
				buf.append( '\'' ).append( value ).append( '\'' );
			else
				buf.append( value );
			// The separator goes only between entries, so an empty map prints bind=().
			if( i.hasNext( ) )
				buf.append( ", " );
		}
		return buf.append( ')' ).toString( );
	}

	/**
	 * The map is neither reset nor copied for each batch row. After several rows, toString shows
	 * the last row's values, plus any index the last row left unset, which keeps an earlier row's
	 * value.
	 */
	public void addBatch( ) throws SQLException
	{
		_statement.addBatch( );
	}

	public void addBatch( String sql ) throws SQLException
	{
		_statement.addBatch( sql );
	}

	public void cancel( ) throws SQLException
	{
		_statement.cancel( );
	}

	public void clearBatch( ) throws SQLException
	{
		_statement.clearBatch( );
	}

	/**
	 * The local map is cleared before the driver call, so even if the driver throws, toString no
	 * longer shows the stale values.
	 */
	public void clearParameters( ) throws SQLException
	{
		_binds.clear( );
		_statement.clearParameters( );
	}

	public void clearWarnings( ) throws SQLException
	{
		_statement.clearWarnings( );
	}

	/**
	 * The map is kept after close, and toString reads only the map, so the last bound values can
	 * still be printed once the statement is closed.
	 */
	public void close( ) throws SQLException
	{
		_statement.close( );
	}

	public void closeOnCompletion( ) throws SQLException
	{
		_statement.closeOnCompletion( );
	}

	/**
	 * Execution does not touch the map, so the values stay listed for a rerun or for logging after
	 * a failure.
	 */
	public boolean execute( ) throws SQLException
	{
		return _statement.execute( );
	}

	public boolean execute( String sql, int[] arg ) throws SQLException
	{
		return _statement.execute( sql, arg );
	}

	public boolean execute( String sql, String[] arg ) throws SQLException
	{
		return _statement.execute( sql, arg );
	}

	public boolean execute( String sql, int arg ) throws SQLException
	{
		return _statement.execute( sql, arg );
	}

	/**
	 * Overloads that take SQL text are forwarded too. The map is unrelated to that SQL and still
	 * shows the prepared parameters.
	 */
	public boolean execute( String sql ) throws SQLException
	{
		return _statement.execute( sql );
	}

	public int[] executeBatch( ) throws SQLException
	{
		return _statement.executeBatch( );
	}

	public ResultSet executeQuery( ) throws SQLException
	{
		return _statement.executeQuery( );
	}

	public ResultSet executeQuery( String sql ) throws SQLException
	{
		return _statement.executeQuery( sql );
	}

	public int executeUpdate( ) throws SQLException
	{
		return _statement.executeUpdate( );
	}

	public int executeUpdate( String sql, int[] arg ) throws SQLException
	{
		return _statement.executeUpdate( sql, arg );
	}

	public int executeUpdate( String sql, String[] arg ) throws SQLException
	{
		return _statement.executeUpdate( sql, arg );
	}

	public int executeUpdate( String sql, int arg ) throws SQLException
	{
		return _statement.executeUpdate( sql, arg );
	}

	public int executeUpdate( String sql ) throws SQLException
	{
		return _statement.executeUpdate( sql );
	}

	public Connection getConnection( ) throws SQLException
	{
		return _statement.getConnection( );
	}

	public int getFetchDirection( ) throws SQLException
	{
		return _statement.getFetchDirection( );
	}

	public int getFetchSize( ) throws SQLException
	{
		return _statement.getFetchSize( );
	}

	public ResultSet getGeneratedKeys( ) throws SQLException
	{
		return _statement.getGeneratedKeys( );
	}

	public int getMaxFieldSize( ) throws SQLException
	{
		return _statement.getMaxFieldSize( );
	}

	public int getMaxRows( ) throws SQLException
	{
		return _statement.getMaxRows( );
	}

	public ResultSetMetaData getMetaData( ) throws SQLException
	{
		return _statement.getMetaData( );
	}

	public boolean getMoreResults( ) throws SQLException
	{
		return _statement.getMoreResults( );
	}

	public boolean getMoreResults( int value ) throws SQLException
	{
		return _statement.getMoreResults( value );
	}

	public ParameterMetaData getParameterMetaData( ) throws SQLException
	{
		return _statement.getParameterMetaData( );
	}

	public int getQueryTimeout( ) throws SQLException
	{
		return _statement.getQueryTimeout( );
	}

	public ResultSet getResultSet( ) throws SQLException
	{
		return _statement.getResultSet( );
	}

	public int getResultSetConcurrency( ) throws SQLException
	{
		return _statement.getResultSetConcurrency( );
	}

	public int getResultSetHoldability( ) throws SQLException
	{
		return _statement.getResultSetHoldability( );
	}

	public int getResultSetType( ) throws SQLException
	{
		return _statement.getResultSetType( );
	}

	public int getUpdateCount( ) throws SQLException
	{
		return _statement.getUpdateCount( );
	}

	public SQLWarning getWarnings( ) throws SQLException
	{
		return _statement.getWarnings( );
	}

	public boolean isCloseOnCompletion( ) throws SQLException
	{
		return _statement.isCloseOnCompletion( );
	}

	public boolean isClosed( ) throws SQLException
	{
		return _statement.isClosed( );
	}

	public boolean isPoolable( ) throws SQLException
	{
		return _statement.isPoolable( );
	}

	/**
	 * Forwarded, so the answer is the driver's. This wrapper does not report itself.
	 */
	public boolean isWrapperFor( Class<?> iface ) throws SQLException
	{
		return _statement.isWrapperFor( iface );
	}

	/**
	 * Arrays are not recorded, so an array parameter is missing from toString rather than shown as
	 * NULL.
	 */
	public void setArray( int parameterIndex, Array value ) throws SQLException
	{
		_statement.setArray( parameterIndex, value );
	}

	/**
	 * Stream setters only forward, so the index has no entry in the map unless an earlier recorded
	 * setter left one there.
	 */
	public void setAsciiStream( int parameterIndex, InputStream value, int arg2 ) throws SQLException
	{
		_statement.setAsciiStream( parameterIndex, value, arg2 );
	}

	public void setAsciiStream( int parameterIndex, InputStream value, long arg2 ) throws SQLException
	{
		_statement.setAsciiStream( parameterIndex, value, arg2 );
	}

	public void setAsciiStream( int parameterIndex, InputStream value ) throws SQLException
	{
		_statement.setAsciiStream( parameterIndex, value );
	}

	/**
	 * Each recording setter stores the value before forwarding it, so the value shows in toString
	 * even when the driver call throws.
	 */
	public void setBigDecimal( int parameterIndex, BigDecimal value ) throws SQLException
	{
		bind( parameterIndex, value );
		_statement.setBigDecimal( parameterIndex, value );
	}

	public void setBinaryStream( int parameterIndex, InputStream value, int arg2 ) throws SQLException
	{
		_statement.setBinaryStream( parameterIndex, value, arg2 );
	}

	public void setBinaryStream( int parameterIndex, InputStream value, long arg2 ) throws SQLException
	{
		_statement.setBinaryStream( parameterIndex, value, arg2 );
	}

	public void setBinaryStream( int parameterIndex, InputStream value ) throws SQLException
	{
		_statement.setBinaryStream( parameterIndex, value );
	}

	public void setBlob( int parameterIndex, InputStream value, long arg2 ) throws SQLException
	{
		_statement.setBlob( parameterIndex, value, arg2 );
	}

	public void setBlob( int parameterIndex, InputStream value ) throws SQLException
	{
		_statement.setBlob( parameterIndex, value );
	}

	public void setBlob( int parameterIndex, Blob value ) throws SQLException
	{
		_statement.setBlob( parameterIndex, value );
	}

	/**
	 * The boolean is autoboxed and prints as true or false.
	 */
	public void setBoolean( int parameterIndex, boolean value ) throws SQLException
	{
		bind( parameterIndex, value );
		_statement.setBoolean( parameterIndex, value );
	}

	public void setByte( int parameterIndex, byte value ) throws SQLException
	{
		bind( parameterIndex, value );
		_statement.setByte( parameterIndex, value );
	}

	/**
	 * Byte arrays are not recorded. If they were, the printout would show the array's type and
	 * hash, not its contents.
	 */
	public void setBytes( int parameterIndex, byte[] value ) throws SQLException
	{
		_statement.setBytes( parameterIndex, value );
	}

	public void setCharacterStream( int parameterIndex, Reader value, int arg2 ) throws SQLException
	{
		_statement.setCharacterStream( parameterIndex, value, arg2 );
	}

	public void setCharacterStream( int parameterIndex, Reader value, long arg2 ) throws SQLException
	{
		_statement.setCharacterStream( parameterIndex, value, arg2 );
	}

	public void setCharacterStream( int parameterIndex, Reader value ) throws SQLException
	{
		_statement.setCharacterStream( parameterIndex, value );
	}

	public void setClob( int parameterIndex, Reader value, long arg2 ) throws SQLException
	{
		_statement.setClob( parameterIndex, value, arg2 );
	}

	public void setClob( int parameterIndex, Reader value ) throws SQLException
	{
		_statement.setClob( parameterIndex, value );
	}

	public void setClob( int parameterIndex, Clob value ) throws SQLException
	{
		_statement.setClob( parameterIndex, value );
	}

	public void setCursorName( String name ) throws SQLException
	{
		_statement.setCursorName( name );
	}

	/**
	 * Only the date is kept. The Calendar is not recorded, so the printout does not show the time
	 * zone the driver applies.
	 */
	public void setDate( int parameterIndex, Date value, Calendar arg2 ) throws SQLException
	{
		bind( parameterIndex, value );
		_statement.setDate( parameterIndex, value, arg2 );
	}

	public void setDate( int parameterIndex, Date value ) throws SQLException
	{
		bind( parameterIndex, value );
		_statement.setDate( parameterIndex, value );
	}

	/**
	 * The double is autoboxed, so large values print in Java notation, such as 1.0E10.
	 */
	public void setDouble( int parameterIndex, double value ) throws SQLException
	{
		bind( parameterIndex, value );
		_statement.setDouble( parameterIndex, value );
	}

	public void setEscapeProcessing( boolean value ) throws SQLException
	{
		_statement.setEscapeProcessing( value );
	}

	public void setFetchDirection( int value ) throws SQLException
	{
		_statement.setFetchDirection( value );
	}

	public void setFetchSize( int value ) throws SQLException
	{
		_statement.setFetchSize( value );
	}

	public void setFloat( int parameterIndex, float value ) throws SQLException
	{
		bind( parameterIndex, value );
		_statement.setFloat( parameterIndex, value );
	}

	public void setInt( int parameterIndex, int value ) throws SQLException
	{
		bind( parameterIndex, value );
		_statement.setInt( parameterIndex, value );
	}

	public void setLong( int parameterIndex, long value ) throws SQLException
	{
		bind( parameterIndex, value );
		_statement.setLong( parameterIndex, value );
	}

	public void setMaxFieldSize( int value ) throws SQLException
	{
		_statement.setMaxFieldSize( value );
	}

	public void setMaxRows( int value ) throws SQLException
	{
		_statement.setMaxRows( value );
	}

	public void setNCharacterStream( int parameterIndex, Reader value, long arg2 ) throws SQLException
	{
		_statement.setNCharacterStream( parameterIndex, value, arg2 );
	}

	public void setNCharacterStream( int parameterIndex, Reader value ) throws SQLException
	{
		_statement.setNCharacterStream( parameterIndex, value );
	}

	public void setNClob( int parameterIndex, Reader value, long arg2 ) throws SQLException
	{
		_statement.setNClob( parameterIndex, value, arg2 );
	}

	public void setNClob( int parameterIndex, Reader value ) throws SQLException
	{
		_statement.setNClob( parameterIndex, value );
	}

	public void setNClob( int parameterIndex, NClob value ) throws SQLException
	{
		_statement.setNClob( parameterIndex, value );
	}

	/**
	 * The NString is stored as a String, so it is quoted exactly like setString.
	 */
	public void setNString( int parameterIndex, String value ) throws SQLException
	{
		bind( parameterIndex, value );
		_statement.setNString( parameterIndex, value );
	}

	/**
	 * Both setNull overloads record null whatever the sqlType or type name, so toString shows NULL
	 * without the type.
	 */
	public void setNull( int parameterIndex, int sqlType, String arg2 ) throws SQLException
	{
		bind( parameterIndex, null );
		_statement.setNull( parameterIndex, sqlType, arg2 );
	}

	public void setNull( int parameterIndex, int sqlType ) throws SQLException
	{
		bind( parameterIndex, null );
		_statement.setNull( parameterIndex, sqlType );
	}

	/**
	 * The object is stored as given, not converted to the target SQL type. A String "5" bound as
	 * NUMERIC therefore prints quoted as '5'.
	 */
	public void setObject( int parameterIndex, Object value, int arg2, int arg3 ) throws SQLException
	{
		bind( parameterIndex, value );
		_statement.setObject( parameterIndex, value, arg2, arg3 );
	}

	public void setObject( int parameterIndex, Object value, int arg2 ) throws SQLException
	{
		bind( parameterIndex, value );
		_statement.setObject( parameterIndex, value, arg2 );
	}

	/**
	 * An object of any kind is recorded and printed with its own toString, so a String passed here
	 * is quoted and a null prints NULL.
	 */
	public void setObject( int parameterIndex, Object value ) throws SQLException
	{
		bind( parameterIndex, value );
		_statement.setObject( parameterIndex, value );
	}

	public void setPoolable( boolean value ) throws SQLException
	{
		_statement.setPoolable( value );
	}

	public void setQueryTimeout( int value ) throws SQLException
	{
		_statement.setQueryTimeout( value );
	}

	/**
	 * Refs, row ids and SQLXML values only forward and have no entry in the printout.
	 */
	public void setRef( int parameterIndex, Ref value ) throws SQLException
	{
		_statement.setRef( parameterIndex, value );
	}

	public void setRowId( int parameterIndex, RowId value ) throws SQLException
	{
		_statement.setRowId( parameterIndex, value );
	}

	public void setSQLXML( int parameterIndex, SQLXML value ) throws SQLException
	{
		_statement.setSQLXML( parameterIndex, value );
	}

	public void setShort( int parameterIndex, short value ) throws SQLException
	{
		bind( parameterIndex, value );
		_statement.setShort( parameterIndex, value );
	}

	/**
	 * A null string is recorded as null and prints as NULL, not as 'null'.
	 */
	public void setString( int parameterIndex, String value ) throws SQLException
	{
		bind( parameterIndex, value );
		_statement.setString( parameterIndex, value );
	}

	/**
	 * As with setDate, the Calendar is not kept, only the Time value.
	 */
	public void setTime( int parameterIndex, Time value, Calendar arg2 ) throws SQLException
	{
		bind( parameterIndex, value );
		_statement.setTime( parameterIndex, value, arg2 );
	}

	public void setTime( int parameterIndex, Time value ) throws SQLException
	{
		bind( parameterIndex, value );
		_statement.setTime( parameterIndex, value );
	}

	public void setTimestamp( int parameterIndex, Timestamp value, Calendar arg2 ) throws SQLException
	{
		bind( parameterIndex, value );
		_statement.setTimestamp( parameterIndex, value, arg2 );
	}

	/**
	 * Timestamps print through Timestamp.toString, with fractional seconds.
	 */
	public void setTimestamp( int parameterIndex, Timestamp value ) throws SQLException
	{
		bind( parameterIndex, value );
		_statement.setTimestamp( parameterIndex, value );
	}

	/**
	 * URLs are not recorded, even though they have readable text.
	 */
	public void setURL( int parameterIndex, URL value ) throws SQLException
	{
		_statement.setURL( parameterIndex, value );
	}

	/**
	 * Unicode streams only forward, like the other stream setters.
	 */
	public void setUnicodeStream( int parameterIndex, InputStream value, int arg2 ) throws SQLException
	{
		_statement.setUnicodeStream( parameterIndex, value, arg2 );
	}

	/**
	 * Returns whatever the driver's unwrap returns, never this wrapper.
	 */
	public <T> T unwrap( Class<T> iface ) throws SQLException
	{
		return _statement.unwrap( iface );
	}
}
