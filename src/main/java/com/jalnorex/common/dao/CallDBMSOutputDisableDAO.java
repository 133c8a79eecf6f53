/*
 * Turns off Oracle DBMS_OUTPUT buffering on a connection by calling dbms_output.disable. Both
 * query methods and the one-argument execute delegate to the static two-argument execute, which
 * does the work. A failed call is logged as a warning and never thrown.
 */
package com.jalnorex.common.dao;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class CallDBMSOutputDisableDAO
{

    // logger
    private static final Logger _logger = LogHelper.getLogger(CallDBMSOutputDisableDAO.class);
    
    
    /**
     * Constructs a CallDBMSOutputDisableDAO object.
     */
    public CallDBMSOutputDisableDAO()
    {
    }
    
    
    public void query(Connection connection) 
    {
        // Passes WmNullCancelable.singleton() so callers without a cancelable reach the same
        // static path as the two-argument form.
        execute(connection, WmNullCancelable.singleton());
    } // end method query
    
    
    public void query(Connection connection, WmCancelable cancelable) 
    {
        execute(connection, cancelable);
    } // end method query
    
    
    public static void execute(Connection connection) 
    {
        execute(connection, WmNullCancelable.singleton());
    } // end method execute
    
    
    public static void execute(Connection connection, WmCancelable cancelable) 
    {
        CallableStatement call = null;
        try 
        {
            final String sql = "{ call dbms_output.disable() }";
            _logger.info("-- Prepare report tables:\nexec dbms_output.disable();");
            
            // The JDBC escape syntax "{ call ... }" lets the driver translate the procedure call;
            // no parameters are bound.
            call = connection.prepareCall(sql);
            call.execute();
        } 
        catch (SQLException e) 
        {
            // The SQLException is swallowed here, so callers cannot tell whether buffering was
            // actually disabled.
            _logger.warn("-- DBMS_OUTPUT.DISABLE failed.");
        }
        finally
        {
            // Runs on success and on failure; call is still null if prepareCall threw.
            WmSqlUtil.closeStatement(call);
        } // end try .. catch .. finally
    } // end method execute

} // end class CallDBMSOutputDisableDAO
