/*
 * Writes one line of text into the Oracle DBMS_OUTPUT buffer of the connection's session, through
 * an anonymous PL/SQL block. The text comes either from the _line field, which the constructor or
 * setLine sets and query uses, or directly from a static execute overload. All paths end in the
 * three-argument execute, which binds the text, runs the block and logs a warning instead of
 * throwing on SQLException. Once buffering is enabled with CallDBMSOutputEnableDAO, the text can
 * be read back in the same session by CallDBMSOutputGetLineDAO or CallDBMSOutputGetLinesDAO.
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

public class CallDBMSOutputPutLineDAO implements DAOInterface, Serializable
{
    // logger
    private static final Logger _logger = LogHelper.getLogger(CallDBMSOutputGetLineDAO.class);
    
    /**
     * Stays null after the no-argument constructor until setLine is called.
     */
    protected String _line;
    
    
    /**
     * Constructs a CallDBMSOutputPutLineDAO object.
     */
    public CallDBMSOutputPutLineDAO()
    {
    } // end constructor
    
    
    public CallDBMSOutputPutLineDAO(String line)
    {
        setLine(line);
    } // end constructor
    
    
    public String getLine()
    {
        return _line;
    } // end method
    
    
    public void setLine(String line)
    {
        _line = line;
    } // end method setLine
    
    
    public void query(Connection connection) 
    {
        execute(connection, _line, WmNullCancelable.singleton());
    } // end method query
    
    
    public void query(Connection connection, WmCancelable cancelable) 
    {
        execute(connection, _line, cancelable);
    } // end method query
    
    
    public static void execute(Connection connection, String line) 
    {
        execute(connection, line, WmNullCancelable.singleton());
    } // end method execute
    
    
    public static void execute(Connection connection, String line, WmCancelable cancelable) 
    {
        CallableStatement call = null;
        
        try 
        {
            final String sql = "begin dbms_output.put_line( ? ); end;";
            
            call = connection.prepareCall(sql);
            call.setString(1, line);
            // executeUpdate runs the PL/SQL block; no rows or out values are read back.
            call.executeUpdate();

        } 
        catch (SQLException e) 
        {
            _logger.warn("-- DBMS_OUTPUT.PUT_LINE failed.");
        }
        finally
        {
            WmSqlUtil.closeStatement(call);
        } // end try .. catch .. finally
        
    } // end method execute

} // end class CallDBMSOutputPutLineDAO
