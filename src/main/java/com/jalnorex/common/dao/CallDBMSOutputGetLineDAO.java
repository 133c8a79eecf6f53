package com.jalnorex.common.dao;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * This class wraps the following SQL:
 * 
 *     begin dbms_output.get_line( ?, ? ); end;
 *
 *  This is an Oracle only class. This is because DBMS_OUTPUT is an Oracle package. 
 * 
 * 
 * @see java.lang.Object
 */
public class CallDBMSOutputGetLineDAO implements DAOInterfaceString, Serializable
{
    // logger
    private static final Logger _logger = LogHelper.getLogger(CallDBMSOutputGetLineDAO.class);
    
    /**
     * Null until query runs. It also stays null when the buffer holds no line or the call fails,
     * so resultCached cannot tell "not queried" from "nothing read".
     */
    protected String _result;
    

    public String result()
    {
        return _result;
    } // end method

    public boolean resultCached()
    {
        return _result != null;
    } // end resultCached


    /**
     * Constructs a CallDBMSOutputGetLineDAO object.
     */
    public CallDBMSOutputGetLineDAO()
    {
    } // end constructor
    
    
    public void query(Connection connection) {
        _result = execute(connection, WmNullCancelable.singleton());
    } // end method query
    
    
    public void query(Connection connection, WmCancelable cancelable) {
        _result = execute(connection, cancelable);
    } // end method query
    
    
    public static String execute(Connection connection) {
        return execute(connection, WmNullCancelable.singleton());
    } // end method execute
    
    
    /**
     * Reads one line of DBMS_OUTPUT from the session of the given connection. Parameter 1 receives
     * the line and parameter 2 the status. The status is read but not returned, so an empty buffer
     * and a failed call both give null.
     */
    public static String execute(Connection connection, WmCancelable cancelable) 
    {
        CallableStatement call = null;
        String result = null;
        
        try 
        {
            final String sql = "begin dbms_output.get_line( ?, ? ); end;";
            
            call = connection.prepareCall(sql);
            call.registerOutParameter(1, Types.VARCHAR);
            call.registerOutParameter(2, Types.INTEGER);
            call.executeUpdate();

            result = call.getString(1);
            call.getInt(2);
        } 
        catch (SQLException e) 
        {
            _logger.warn("-- DBMS_OUTPUT.ENABLE failed.");
        }
        finally
        {
            WmSqlUtil.closeStatement(call);
        } // end try .. catch .. finally
        
        
        return result;
    } // end method execute

} // end class CallDBMSOutputGetLineDAO
