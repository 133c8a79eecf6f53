package com.jalnorex.common.dao;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Recompiles the named database objects of a given type.
 */
class CompileObjectDAO implements DAOInterface, Serializable
{

    // logger
    private static final Logger _logger = LogHelper.getLogger(CompileObjectDAO.class);
    
    protected Set _names;
    protected String _type;
    /**
     * Count of objects compiled by the last query; it is 0 before any query runs.
     */
    protected int _result;
    
    /**
     * Constructs a CompileObjectDAO object.
     */
    public CompileObjectDAO(Set names, String type)
    {
        _type = type;
        _names = names;
    } // end constructor()

    
    
    public Set getNames()
    {
        return _names;
    } // end method
    
    
    
    public void setNames(Set names)
    {
        _names = names;
    } // end method
    
    
    
    public void query(Connection connection) 
    {
        _result = execute(connection, _type, _names);
    } // end method query
    
    
    
    public void query(Connection connection, WmCancelable cancelable) 
    {
        _result = execute(connection, _type, _names, cancelable);
    } // end method query
    
    
    
    public int result()
    {
        return _result;
    } // end method
    
    
    public static int execute(Connection connection, String type, Set names) 
    {
        return execute(connection, type, names, WmNullCancelable.singleton());
    } // end method execute
    
    

    /**
     * Runs ALTER <type> <name> COMPILE for each name and returns how many succeeded. A failing
     * compile is logged and skipped, so the count can be lower than names.size(). Type and name
     * are concatenated into the SQL as given.
     */
    public static int execute(Connection connection, String type, Set names, WmCancelable cancelable) 
    {
        Statement statement = null;
        int result = 0;
        String name;
        
        _logger.info("Attempting compile.");

        try 
        {
            statement = connection.createStatement();
            // Perform the query
            for (Iterator i = names.iterator(); i.hasNext();) 
            {
                // Cancellation is checked once per name, before its ALTER runs, not while a
                // compile is in progress.
                cancelable.checkCancellation();
                
                name = (String)i.next();
                String compileSQL = "ALTER " + type + " " + name + " COMPILE";
                try {
                    _logger.info("Compiling: " + name);
                    statement.executeUpdate(compileSQL);
                    result++;
                } catch (SQLException e) {
                    _logger.warn("Error: " + compileSQL, e);
                }
            } // end foreach
        } 
        catch (SQLException e) 
        {
            // no statement could be created; report the count compiled so far
            _logger.error("Could not create statement", e);
        } 
        finally 
        {
            WmSqlUtil.close(statement);
        } // end try .. catch .. finally

        return result;
    } // end method execute

} // end class CompileObjectDAO
