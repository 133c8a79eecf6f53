/*
 * Turns on Oracle DBMS_OUTPUT buffering for a connection, with a buffer limit taken from a size
 * value. The query methods pass the stored _size, while the static execute methods take the size
 * directly. Every path ends in the three-argument execute, which logs the equivalent exec line,
 * binds the size and runs the call. Any SQLException is logged as a warning and never thrown.
 */
package com.jalnorex.common.dao;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class CallDBMSOutputEnableDAO implements DAOInterface, Serializable
{
    // logger
    private static final Logger _logger = LogHelper.getLogger(CallDBMSOutputEnableDAO.class);
    
    /**
     * Buffer limit in bytes passed to dbms_output.enable when query is used; setSize changes it
     * for later queries.
     */
    protected long _size = 1000000;
    
    
    /**
     * Constructs a CallDBMSOutputEnableDAO object.
     */
    public CallDBMSOutputEnableDAO()
    {
    }
    
    
    public long getSize()
    {
        return _size;
    } // end getSize
    
    
    public void setSize(long size)
    {
        _size = size;
    } // end method setSize
    
    
    public void query(Connection connection) 
    {
        execute(connection, _size, WmNullCancelable.singleton());
    } // end method query
    
    
    public void query(Connection connection, WmCancelable cancelable) 
    {
        execute(connection, _size, cancelable);
    } // end method query
    
    
    public static void execute(Connection connection, long size) 
    {
        execute(connection, size, WmNullCancelable.singleton());
    } // end method execute
    
    
    public static void execute(Connection connection, long size, WmCancelable cancelable) 
    {
        CallableStatement call = null;
        
        try 
        {
            final String sql = "{ call dbms_output.enable(?) }";
            // With the default size, the logged line ends in exec dbms_output.enable(1000000);.
            _logger.info("-- Prepare report tables:\nexec dbms_output.enable(" + size + ");");
            
            call = connection.prepareCall(sql);
            // Binds the size as the single IN parameter; a failure here or in execute is logged,
            // not thrown.
            call.setLong(1, size);
            call.execute();
        } 
        catch (SQLException e) 
        {
            _logger.warn("-- DBMS_OUTPUT.ENABLE failed.");
        }
        finally
        {
            WmSqlUtil.closeStatement(call);
        } // end try .. catch .. finally
    } // end method execute

} // end class CallDBMSOutputEnableDAO
