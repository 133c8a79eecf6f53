/*
 * Turns one column of the current ResultSet row, addressed by index or by label, into an object of
 * a requested class. A converter registered for that exact class comes first. Otherwise the column
 * is read with getObject, SQL NULL becomes null, and a value already of the requested class is
 * returned as is. Any other value is converted by finding a public extract overload on the runtime
 * class through reflection, one whose third parameter is the requested class, and invoking it. The
 * registration map and the optional true-value string are the only state, and every call on an
 * instance shares them.
 */
package com.jalnorex.common.util.sql;

import com.jalnorex.common.logging.LogHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class ResultSetTypeProcessor implements ResultSetTypeExtractor
{
	private static final Logger _logger = LogHelper.getLogger( ResultSetTypeProcessor.class );

	/**
	 * Shared instance with no true-value string, so its Boolean reads use getBoolean. Converters
	 * registered on it apply to every caller that uses it.
	 */
	public static ResultSetTypeProcessor defaultProcessor = new ResultSetTypeProcessor();
	/**
	 * Maps a Class to the ResultSetTypeExtractor that handles it. Lookups use the exact Class, so
	 * an entry for Integer.class does not cover int.class or any subclass.
	 */
	private HashMap _registeredExtractors;
	/**
	 * Null means Boolean columns are read with getBoolean. Otherwise a column is true only when
	 * its string equals this value exactly: with "Y", the string "Y" gives TRUE and "y" or "N"
	 * give FALSE. It is bypassed when getObject already returns a Boolean, because that value is
	 * returned unchanged.
	 */
	private String _trueValue;
	
	public ResultSetTypeProcessor( )
	{
		this( null );
	}
	
	public ResultSetTypeProcessor( String trueValue )
	{
		_trueValue = trueValue;
		_registeredExtractors = new HashMap();
	}
	
	/**
	 * Replaces any converter for the class and returns the one it replaced, or null. Registering
	 * null makes later lookups find nothing, so that class falls back to the built-in conversion.
	 */
	public ResultSetTypeExtractor registerTypeExtractor( ResultSetTypeExtractor extractor, Class type )
	{
		ResultSetTypeExtractor previous = (ResultSetTypeExtractor) _registeredExtractors.get( type );
		_registeredExtractors.put( type, extractor );
		return previous;
	}

	public ResultSetTypeExtractor registeredTypeExtractor( Class type )
	{
		return (ResultSetTypeExtractor)_registeredExtractors.get( type );
	}

	/* (non-Javadoc)
	 * @see com.jalnorex.common.util.sql.ResultSetTypeExtractor#extractType(java.sql.ResultSet, int, java.lang.Class)
	 */
	public Object extractType( ResultSet resultSet, int columnIndex, Class type ) throws SQLException
	{
		Object extractedObject = null;
		
		ResultSetTypeExtractor specialExtractor = registeredTypeExtractor( type );
		if( specialExtractor != null )
		{
			extractedObject = specialExtractor.extractType( resultSet, columnIndex, type );
			// wasNull reports on the last column the extractor read, so an extractor that returns
			// a default such as 0 for SQL NULL still yields null here.
			return resultSet.wasNull( ) ? null : extractedObject;
		}

		// getObject gives the driver's natural Java type, which is compared with the requested
		// class before any conversion.
		Object returnedObject = resultSet.getObject( columnIndex );
		
		if( returnedObject == null || resultSet.wasNull( ) )
			return null;
			
		Class returnedClass = returnedObject.getClass( );
		Class expectedClass = type;
		
		// This is exact class equality, not assignability. A Timestamp requested as java.util.Date
		// does not match and goes through the java.util.Date overload instead.
		if( returnedClass.equals( expectedClass ) )
			return returnedObject;
		
		// Looks up extract(ResultSet, int, expectedClass). For example, a column returned as
		// BigDecimal with Integer requested finds the Integer overload, which calls getInt and
		// returns an Integer. A class with no overload, including a primitive class such as
		// int.class, throws the RuntimeException below.
		Method extractMethod = extractMethod( int.class, expectedClass );
		
		if( extractMethod == null )
			throw new RuntimeException( "Invalid class " + returnedClass.getName( ) 
					+ " returned.  " + expectedClass.getName( ) + " expected, unable to convert." );

		try
		{
			// The null third argument only served to choose the overload and is never read. An
			// SQLException thrown inside the overload arrives wrapped in
			// InvocationTargetException, and is unwrapped and thrown again.
			extractedObject = extractMethod.invoke( this, new Object[] { resultSet, new Integer( columnIndex ), null } );
		}
		catch( IllegalArgumentException e )
		{
			// Reflection failures are logged and yield null, which callers cannot tell apart from
			// SQL NULL.
			_logger.error( "Unable to invoke extraction method for expected class " + expectedClass.getName( ) + ", column " + columnIndex, e );
			extractedObject = null;
		}
		catch( IllegalAccessException e )
		{
			_logger.error( "Unable to invoke extraction method for expected class " + expectedClass.getName( ) + ", column " + columnIndex, e );
			extractedObject = null;
		}
		catch( InvocationTargetException e )
		{
			// An SQLException from the overload reaches the caller unwrapped. Any other exception
			// is logged and null is returned.
			if( e.getTargetException( ) instanceof SQLException )
				throw (SQLException) e.getTargetException( );
			_logger.error( "Unable to invoke extraction method for expected class " + expectedClass.getName( ) + ", column " + columnIndex, e );
			extractedObject = null;
		}

		return extractedObject;
	}

	/* (non-Javadoc)
	 * @see com.jalnorex.common.util.sql.ResultSetTypeExtractor#extractType(java.sql.ResultSet, java.lang.String, java.lang.Class)
	 */
	public Object extractType( ResultSet resultSet, String columnLabel, Class type ) throws SQLException
	{
		Object extractedObject = null;
		
		ResultSetTypeExtractor specialExtractor = registeredTypeExtractor( type );
		if( specialExtractor != null )
		{
			// Unlike the index version, the converter's result is returned without a wasNull
			// check.
			return specialExtractor.extractType( resultSet, columnLabel, type );
		}

		Object returnedObject = resultSet.getObject( columnLabel );
		
		if( returnedObject == null || resultSet.wasNull( ) )
			return null;
			
		Class returnedClass = returnedObject.getClass( );
		Class expectedClass = type;
		
		if( returnedClass.equals( expectedClass ) )
			return returnedObject;
		
		// Same lookup as above, but with String.class as the key type, so only the label-based
		// overloads are candidates.
		Method extractMethod = extractMethod( String.class, expectedClass );
		
		if( extractMethod == null )
			throw new RuntimeException( "Invalid class " + returnedClass.getName( ) 
					+ " returned.  " + expectedClass.getName( ) + " expected, unable to convert." );

		try
		{
			extractedObject = extractMethod.invoke( this, new Object[] { resultSet, columnLabel, null } );
		}
		catch( IllegalArgumentException e )
		{
			_logger.error( "Unable to invoke extraction method for expected class " + expectedClass.getName( ) + ", column " + columnLabel, e );
			extractedObject = null;
		}
		catch( IllegalAccessException e )
		{
			_logger.error( "Unable to invoke extraction method for expected class " + expectedClass.getName( ) + ", column " + columnLabel, e );
			extractedObject = null;
		}
		catch( InvocationTargetException e )
		{
			if( e.getTargetException( ) instanceof SQLException )
				throw (SQLException) e.getTargetException( );
			_logger.error( "Unable to invoke extraction method for expected class " + expectedClass.getName( ) + ", column " + columnLabel, e );
			extractedObject = null;
		}

		return extractedObject;
	}
	
	/**
	 * getMethod searches only public methods, inherited ones included, on the runtime class, and
	 * matches parameter types exactly. A subclass can therefore add conversions by declaring more
	 * public extract overloads. Both failures give null, so the callers throw their
	 * RuntimeException.
	 */
	protected Method extractMethod( Class keyClass, Class valueClass )
	{
		Class myClass = this.getClass( );
		myClass.getMethods( );
		
		Method foundMethod = null;
		try
		{
			foundMethod = myClass.getMethod( "extract", new Class[] { ResultSet.class, keyClass, valueClass } );
		}
		catch ( SecurityException e )
		{
			foundMethod = null;
		}
		catch ( NoSuchMethodException e )
		{
			foundMethod = null;
		}
		
		return foundMethod;		
	}
	
	/**
	 * Each overload ignores its third argument, which exists only so reflection can select the
	 * overload by type. The callers reach these overloads only after getObject has returned a
	 * non-null value.
	 */
	public Object extract( ResultSet resultSet, int columnIndex, java.sql.Date foo ) throws SQLException
	{
		return resultSet.getDate( columnIndex );
	}

	public Object extract( ResultSet resultSet, int columnIndex, Integer foo ) throws SQLException
	{
		return new Integer( resultSet.getInt( columnIndex ) );
	}

	public Object extract( ResultSet resultSet, int columnIndex, java.sql.Timestamp foo ) throws SQLException
	{
		return resultSet.getTimestamp( columnIndex );
	}

	public Object extract( ResultSet resultSet, int columnIndex, BigDecimal foo ) throws SQLException
	{
		return resultSet.getBigDecimal( columnIndex );
	}

	public Object extract( ResultSet resultSet, int columnIndex, String foo ) throws SQLException
	{
		return resultSet.getString( columnIndex );
	}

	public Object extract( ResultSet resultSet, int columnIndex, java.sql.Time foo ) throws SQLException
	{
		return resultSet.getTime( columnIndex );
	}

	public Object extract( ResultSet resultSet, int columnIndex, Short foo ) throws SQLException
	{
		return new Short( resultSet.getShort( columnIndex ) );
	}

	public Object extract( ResultSet resultSet, int columnIndex, Byte foo ) throws SQLException
	{
		return new Byte( resultSet.getByte( columnIndex ) );
	}

	public Object extract( ResultSet resultSet, int columnIndex, Double foo ) throws SQLException
	{
		return new Double( resultSet.getDouble( columnIndex ) );
	}

	public Object extract( ResultSet resultSet, int columnIndex, Boolean foo ) throws SQLException
	{
		return extractBoolean( resultSet, columnIndex );
	}

	public Object extract( ResultSet resultSet, int columnIndex, Long foo ) throws SQLException
	{
		return new Long( resultSet.getLong( columnIndex ) );
	}

	public Object extract( ResultSet resultSet, int columnIndex, Float foo ) throws SQLException
	{
		return new Float( resultSet.getFloat( columnIndex ) );
	}

	/**
	 * Reads a Timestamp and copies its milliseconds into a plain java.util.Date, so any precision
	 * below a millisecond is lost.
	 */
	public Object extract( ResultSet resultSet, int columnIndex, java.util.Date foo ) throws SQLException
	{
		java.sql.Timestamp timestamp = resultSet.getTimestamp( columnIndex );
		return new java.util.Date( timestamp.getTime( ) );
	}
	
	public Object extract( ResultSet resultSet, String columnLabel, java.sql.Date foo ) throws SQLException
	{
		return resultSet.getDate( columnLabel );
	}

	public Object extract( ResultSet resultSet, String columnLabel, Integer foo ) throws SQLException
	{
		return new Integer( resultSet.getInt( columnLabel ) );
	}

	public Object extract( ResultSet resultSet, String columnLabel, java.sql.Timestamp foo ) throws SQLException
	{
		return resultSet.getTimestamp( columnLabel );
	}

	public Object extract( ResultSet resultSet, String columnLabel, BigDecimal foo ) throws SQLException
	{
		return resultSet.getBigDecimal( columnLabel );
	}

	public Object extract( ResultSet resultSet, String columnLabel, String foo ) throws SQLException
	{
		return resultSet.getString( columnLabel );
	}

	public Object extract( ResultSet resultSet, String columnLabel, java.sql.Time foo ) throws SQLException
	{
		return resultSet.getTime( columnLabel );
	}

	public Object extract( ResultSet resultSet, String columnLabel, Short foo ) throws SQLException
	{
		return new Short( resultSet.getShort( columnLabel ) );
	}

	public Object extract( ResultSet resultSet, String columnLabel, Byte foo ) throws SQLException
	{
		return new Byte( resultSet.getByte( columnLabel ) );
	}

	public Object extract( ResultSet resultSet, String columnLabel, Double foo ) throws SQLException
	{
		return new Double( resultSet.getDouble( columnLabel ) );
	}

	public Object extract( ResultSet resultSet, String columnLabel, Boolean foo ) throws SQLException
	{
		// findColumn turns the label into an index so the shared index-based Boolean logic can be
		// used.
		return extractBoolean( resultSet, resultSet.findColumn( columnLabel ) );
	}

	public Object extract( ResultSet resultSet, String columnLabel, Long foo ) throws SQLException
	{
		return new Long( resultSet.getLong( columnLabel ) );
	}

	public Object extract( ResultSet resultSet, String columnLabel, Float foo ) throws SQLException
	{
		return new Float( resultSet.getFloat( columnLabel ) );
	}

	public Object extract( ResultSet resultSet, String columnLabel, java.util.Date foo ) throws SQLException
	{
		java.sql.Timestamp timestamp = resultSet.getTimestamp( columnLabel );
		return new java.util.Date( timestamp.getTime( ) );
	}
	
	private Object extractBoolean( ResultSet resultSet, int columnIndex ) throws SQLException
	{
		if( _trueValue == null )
			return new Boolean( resultSet.getBoolean( columnIndex ) );

		return new Boolean( _trueValue.equals( resultSet.getString( columnIndex ) ) );
	}
}
