package com.jalnorex.common.dao;

import com.jalnorex.common.exception.LocalizedException;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * An exception that provides information on a database access error or other
 * errors. Such errors are encapsulated in this exception as a <code>DAOSQLException</code>.
 * 
 * 
 * @see java.sql.SQLException
 */
public class DAOSQLException extends DAOException 
{
    private static final long serialVersionUID = 5030331953950215298L;

    // allow the number to be displayed as a fixed size for centered left alignment
    // and consisent appearance.
    private static final NumberFormat NUMBER_FORMAT = new DecimalFormat("00000");
    
    //----------------------------------------------------------------
    // Instance
    //----------------------------------------------------------------
    private SQLException _cause;
    
    
    /**
     * Rethrows as a LocalizedException with the original SQLException as the cause, keeping this
     * exception's key and arguments.
     */
    @Override
    public void throwLocalized() throws LocalizedException
    {
        throw new LocalizedException(_cause, getKey(), getArguments());     
    } // end method throwLocalized

    
    public DAOSQLException(SQLException cause) 
    {
        // The vendor error code becomes the single argument, zero-padded to five digits. For
        // example, code 54 is formatted as "00054".
        this(cause, "general.sql.error", ((NumberFormat) NUMBER_FORMAT.clone()).format(cause.getErrorCode()));
    }


    public DAOSQLException(SQLException cause, String key, Object[] arguments) 
    {
        super(key, arguments);
        _cause = cause;
    } // end constructor 


    public DAOSQLException(SQLException cause, String key)
    {
        // With no arguments, an empty array is passed rather than null.
        this(cause, key, new Object[0]);
    } // end constructor


    public DAOSQLException(SQLException cause, String key, Object arg1)
    {
        this(cause, key, new Object[] {arg1});
    } // end constructor


    public DAOSQLException(SQLException cause, String key, Object arg1, Object arg2)
    {
        this(cause, key, new Object[] {arg1, arg2});
    } // end constructor


    public DAOSQLException(SQLException cause, String key, Object arg1, Object arg2, Object arg3)
    {
        this(cause, key, new Object[] {arg1, arg2, arg3});
    } // end constructor
} // end class DAOSQLException
