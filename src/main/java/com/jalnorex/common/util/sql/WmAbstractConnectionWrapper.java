/*
 * Presents a JDBC Connection that forwards each call, with its arguments and results unchanged, to
 * another Connection, so a subclass overrides only the calls it wants to alter. The only state is
 * the wrapped reference, set by the constructor or by setWrappedConnection. Every forwarder reads
 * that reference through getWrappedConnection at call time. Statements, metadata, savepoints and
 * LOB objects come straight from the wrapped connection and are not wrapped. No call order is
 * imposed here; the wrapped driver's own rules apply.
 */
package com.jalnorex.common.util.sql;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Declared abstract, so a subclass is needed before use, even one that overrides nothing.
 */
public abstract class WmAbstractConnectionWrapper 
		implements Connection
{
	/**
	 *  This class is a convenience class for a proxy class around a JDBC 
	 *  {@link Connection}. This abstract class simply defers to the
	 *  {@link Connection } it wraps. To override Connection method,
	 *  extend this class  and make the necessary overrides.
	 */
	private Connection wrappedConnection = null;
	/**
	 * Constructor takes a {@link Connection}. This is the raw connection it
	 * wraps around.
	 * @param connection
	 */
	public WmAbstractConnectionWrapper( Connection connection )
	{
		// Save this for later...
		this.setWrappedConnection( connection );
	}
	/**
	 * Convenience method for gettting the internal JDBC Connection.
	 * @return
	 */
	protected Connection getWrappedConnection( )
	{
		// Every forwarder calls this getter rather than reading the field, so a subclass
		// overriding it redirects all delegated calls. If the reference is null, each forwarder
		// throws NullPointerException when it dereferences it.
		return this.wrappedConnection;
	}
	/**
	 * Convenience method for setting the connection
	 * @param connection Wrapped JDBC Connection
	 */
	protected void setWrappedConnection( Connection connection )
	{
		// Accepts any reference, null included. Calls made after a swap go to the new connection,
		// while statements and savepoints already created stay with the connection that made them.
		this.wrappedConnection = connection;
	}

	/* (non-Javadoc)
	 * @see java.sql.Connection#clearWarnings()
	 */
	@Override
	public void clearWarnings( ) throws SQLException
	{
		// Clears the wrapped connection's warning chain, which is the same chain getWarnings
		// returns.
		this.getWrappedConnection( ).clearWarnings( );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#close()
	 */
	@Override
	public void close( ) throws SQLException
	{
		
		// Closes the wrapped connection itself. The reference is kept, so later calls still reach
		// the closed connection and its driver decides how they fail. A subclass wanting other
		// close behaviour overrides this method.
		this.getWrappedConnection( ).close( );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#commit()
	 */
	@Override
	public void commit( ) throws SQLException
	{
		// Transaction control acts on the wrapped connection. The wrapper keeps no autocommit or
		// transaction state of its own, so getAutoCommit and setAutoCommit see the same setting.
		this.getWrappedConnection( ).commit( );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#createStatement()
	 */
	@Override
	public Statement createStatement( ) throws SQLException
	{
		// The statement is created by the wrapped connection, so its getConnection() reports that
		// connection rather than this wrapper.
		return this.getWrappedConnection( ).createStatement( );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#createStatement(int, int)
	 */
	@Override
	public Statement createStatement( int resultSetType, 
			int resultSetConcurrency ) throws SQLException
	{
		// The type and concurrency constants pass through unchecked, and the driver rejects
		// unsupported combinations.
		return this.getWrappedConnection( ).createStatement( 
				resultSetType, resultSetConcurrency );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#createStatement(int, int, int)
	 */
	@Override
	public Statement createStatement( int resultSetType, 
			int resultSetConcurrency, int resultSetHoldability )
			throws SQLException
	{
		// Holdability likewise reaches the driver unchecked.
		return this.getWrappedConnection( ).createStatement( resultSetType, 
				resultSetConcurrency, resultSetHoldability );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#getAutoCommit()
	 */
	@Override
	public boolean getAutoCommit( ) throws SQLException
	{
		return this.getWrappedConnection( ).getAutoCommit( );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#getCatalog()
	 */
	@Override
	public String getCatalog( ) throws SQLException
	{
		return this.getWrappedConnection( ).getCatalog( );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#getHoldability()
	 */
	@Override
	public int getHoldability( ) throws SQLException
	{
		return this.getWrappedConnection( ).getHoldability( );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#getMetaData()
	 */
	@Override
	public DatabaseMetaData getMetaData( ) throws SQLException
	{
		// The metadata object also comes from the wrapped connection, and its getConnection()
		// reports that connection.
		return this.getWrappedConnection( ).getMetaData( );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#getTransactionIsolation()
	 */
	@Override
	public int getTransactionIsolation( ) throws SQLException
	{
		return this.getWrappedConnection( ).getTransactionIsolation( );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#getTypeMap()
	 */
	@Override
	public Map< String, Class< ? > > getTypeMap( ) throws SQLException
	{
		return this.getWrappedConnection( ).getTypeMap( );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#getWarnings()
	 */
	@Override
	public SQLWarning getWarnings( ) throws SQLException
	{
		return this.getWrappedConnection( ).getWarnings( );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#isClosed()
	 */
	@Override
	public boolean isClosed( ) throws SQLException
	{
		// Reports the wrapped connection's state, so it turns true after close() above.
		return this.getWrappedConnection( ).isClosed( );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#isReadOnly()
	 */
	@Override
	public boolean isReadOnly( ) throws SQLException
	{
		return this.getWrappedConnection( ).isReadOnly( );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#nativeSQL(java.lang.String)
	 */
	@Override
	public String nativeSQL( String sql ) throws SQLException
	{
		// The SQL text is passed through, and any translation is done by the driver.
		return this.getWrappedConnection( ).nativeSQL( sql );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#prepareCall(java.lang.String)
	 */
	@Override
	public CallableStatement prepareCall( String sql ) throws SQLException
	{
		return this.getWrappedConnection( ).prepareCall( sql );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#prepareCall(java.lang.String, int, int)
	 */
	@Override
	public CallableStatement prepareCall( String sql, int resultSetType, 
			int resultSetConcurrency ) throws SQLException
	{
		return this.getWrappedConnection( ).prepareCall( sql, 
				resultSetType, resultSetConcurrency );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#prepareCall(java.lang.String, int, int, int)
	 */
	@Override
	public CallableStatement prepareCall( String sql, int resultSetType, 
			int resultSetConcurrency, int resultSetHoldability )
			throws SQLException
	{
		return this.getWrappedConnection( ).prepareCall( sql, resultSetType, 
				resultSetConcurrency, resultSetHoldability );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#prepareStatement(java.lang.String)
	 */
	@Override
	public PreparedStatement prepareStatement( String sql ) 
			throws SQLException
	{
		// As with createStatement, the prepared statement belongs to the wrapped connection.
		// WmSqlBindableArray.bind builds its Oracle descriptor against the connection that
		// statement reports, and its instanceof check sees the driver's statement class.
		return this.getWrappedConnection( ).prepareStatement( sql );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#prepareStatement(java.lang.String, int)
	 */
	@Override
	public PreparedStatement prepareStatement( String sql, 
			int autoGeneratedKeys ) throws SQLException
	{
		return this.getWrappedConnection( ).prepareStatement( sql, 
				autoGeneratedKeys );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#prepareStatement(java.lang.String, int[])
	 */
	@Override
	public PreparedStatement prepareStatement( String sql, 
			int[ ] columnIndexes ) throws SQLException
	{
		// The index array is handed over as is.
		return this.getWrappedConnection( ).prepareStatement( sql, 
				columnIndexes );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#prepareStatement(java.lang.String, 
	 * java.lang.String[])
	 */
	@Override
	public PreparedStatement prepareStatement( String sql, 
			String[ ] columnNames ) throws SQLException
	{
		return this.getWrappedConnection( ).prepareStatement( sql, columnNames );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#prepareStatement(java.lang.String, int, int)
	 */
	@Override
	public PreparedStatement prepareStatement( String sql, int resultSetType, 
			int resultSetConcurrency ) throws SQLException
	{
		return this.getWrappedConnection( ).prepareStatement( sql, 
				resultSetType, resultSetConcurrency );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#prepareStatement(java.lang.String, int, int, 
	 * int)
	 */
	@Override
	public PreparedStatement prepareStatement( String sql, int resultSetType, 
			int resultSetConcurrency, int resultSetHoldability )
			throws SQLException
	{
		return this.getWrappedConnection( ).prepareStatement( sql, 
				resultSetType, resultSetConcurrency, resultSetHoldability );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#releaseSavepoint(java.sql.Savepoint)
	 */
	@Override
	public void releaseSavepoint( Savepoint savepoint ) throws SQLException
	{
		// Savepoints from setSavepoint here are the wrapped connection's objects, so releasing
		// them or rolling back to them goes back to the connection that created them.
		this.getWrappedConnection( ).releaseSavepoint( savepoint );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#rollback()
	 */
	@Override
	public void rollback( ) throws SQLException
	{
		this.getWrappedConnection( ).rollback( );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#rollback(java.sql.Savepoint)
	 */
	@Override
	public void rollback( Savepoint savepoint ) throws SQLException
	{
		this.getWrappedConnection( ).rollback( savepoint );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#setAutoCommit(boolean)
	 */
	@Override
	public void setAutoCommit( boolean autoCommit ) throws SQLException
	{
		this.getWrappedConnection( ).setAutoCommit( autoCommit );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#setCatalog(java.lang.String)
	 */
	@Override
	public void setCatalog( String catalog ) throws SQLException
	{
		this.getWrappedConnection( ).setCatalog( catalog );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#setHoldability(int)
	 */
	@Override
	public void setHoldability( int holdability ) throws SQLException
	{
		this.getWrappedConnection( ).setHoldability( holdability );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#setReadOnly(boolean)
	 */
	@Override
	public void setReadOnly( boolean readOnly ) throws SQLException
	{
		this.getWrappedConnection( ).setReadOnly( readOnly );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#setSavepoint()
	 */
	@Override
	public Savepoint setSavepoint( ) throws SQLException
	{
		return this.getWrappedConnection( ).setSavepoint( );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#setSavepoint(java.lang.String)
	 */
	@Override
	public Savepoint setSavepoint( String name ) throws SQLException
	{
		return this.getWrappedConnection( ).setSavepoint( name );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#setTransactionIsolation(int)
	 */
	@Override
	public void setTransactionIsolation( int level ) throws SQLException
	{
		// The isolation constant goes to the driver unchanged, and getTransactionIsolation reads
		// the same setting back.
		this.getWrappedConnection( ).setTransactionIsolation( level );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Connection#setTypeMap(java.util.Map)
	 */
	@Override
	public void setTypeMap( Map< String, Class< ? > > typeMap ) 
			throws SQLException
	{
		this.getWrappedConnection( ).setTypeMap( typeMap );
	}

	// Connection methods added after this wrapper was written, deferred the same way.

	@Override
	public void abort( Executor executor ) throws SQLException
	{
		// abort runs on the wrapped connection with the given executor. The wrapper's reference is
		// not cleared.
		this.getWrappedConnection( ).abort( executor );
	}

	@Override
	public Array createArrayOf( String typeName, Object[] elements ) throws SQLException
	{
		return this.getWrappedConnection( ).createArrayOf( typeName, elements );
	}

	@Override
	public Blob createBlob( ) throws SQLException
	{
		return this.getWrappedConnection( ).createBlob( );
	}

	@Override
	public Clob createClob( ) throws SQLException
	{
		return this.getWrappedConnection( ).createClob( );
	}

	@Override
	public NClob createNClob( ) throws SQLException
	{
		return this.getWrappedConnection( ).createNClob( );
	}

	@Override
	public SQLXML createSQLXML( ) throws SQLException
	{
		// LOB, XML and struct objects are created by the wrapped connection and belong to it.
		return this.getWrappedConnection( ).createSQLXML( );
	}

	@Override
	public Struct createStruct( String typeName, Object[] attributes ) throws SQLException
	{
		return this.getWrappedConnection( ).createStruct( typeName, attributes );
	}

	@Override
	public Properties getClientInfo( ) throws SQLException
	{
		return this.getWrappedConnection( ).getClientInfo( );
	}

	@Override
	public String getClientInfo( String name ) throws SQLException
	{
		return this.getWrappedConnection( ).getClientInfo( name );
	}

	@Override
	public int getNetworkTimeout( ) throws SQLException
	{
		return this.getWrappedConnection( ).getNetworkTimeout( );
	}

	@Override
	public String getSchema( ) throws SQLException
	{
		return this.getWrappedConnection( ).getSchema( );
	}

	/**
	 * The timeout is in seconds, per the Connection contract, and is applied by the driver.
	 */
	@Override
	public boolean isValid( int timeout ) throws SQLException
	{
		return this.getWrappedConnection( ).isValid( timeout );
	}

	/**
	 * Only the wrapped connection is asked, so the answer covers the driver's object and whatever
	 * it wraps. This wrapper's own class is not considered.
	 */
	@Override
	public boolean isWrapperFor( Class< ? > iface ) throws SQLException
	{
		return this.getWrappedConnection( ).isWrapperFor( iface );
	}

	/**
	 * Declares SQLClientInfoException as Connection does, and the driver's exception propagates
	 * unchanged.
	 */
	@Override
	public void setClientInfo( String name, String value ) throws SQLClientInfoException
	{
		this.getWrappedConnection( ).setClientInfo( name, value );
	}

	@Override
	public void setClientInfo( Properties properties ) throws SQLClientInfoException
	{
		this.getWrappedConnection( ).setClientInfo( properties );
	}

	/**
	 * The timeout, in milliseconds, and the executor apply to the wrapped connection's network
	 * activity.
	 */
	@Override
	public void setNetworkTimeout( Executor executor, int milliseconds ) throws SQLException
	{
		this.getWrappedConnection( ).setNetworkTimeout( executor, milliseconds );
	}

	@Override
	public void setSchema( String schema ) throws SQLException
	{
		this.getWrappedConnection( ).setSchema( schema );
	}

	@Override
	public < T > T unwrap( Class< T > iface ) throws SQLException
	{
		// Like isWrapperFor, this defers wholly to the wrapped connection, so a type implemented
		// only by this wrapper's class is resolved by the driver, not by this object.
		return this.getWrappedConnection( ).unwrap( iface );
	}
}
