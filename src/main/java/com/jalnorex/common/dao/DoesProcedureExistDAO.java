package com.jalnorex.common.dao;

import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class returns true if a PE object with the specified procedure name
 * exists in the database.
 */
public class DoesProcedureExistDAO implements DAOInterfaceBoolean
{
    /**
     * _result is only meaningful once _cached is true, which only query sets.
     */
    boolean         _result;
    boolean         _cached = false;
    protected String _procName;
    

    //------------------------------------------------------------------------------
    // Static variables.
    // These should be private static final strings.  
    //------------------------------------------------------------------------------
    private static String SQL = 
        "SELECT count(*)" +
        " FROM user_objects" + 
        " WHERE object_name = UPPER( ? )" +
        " AND object_type = UPPER( ? ) "; 

        
        
    /**
     * Constructs a DoesProcedureExistDAO object.
     */
    public DoesProcedureExistDAO(String procName)
    {
        _procName = procName;
    } // end constructor
    
    
    public String getProcedureName()
    {
        return _procName;
    } // end method getProcedureName
    
    
    
    protected void setProcedureName(String procName)
    {
        _procName = procName;
    } // end method setProcedureName
    
    
    
    public boolean resultCached()
    {
        return _cached;
    } // end resultCached


    /** 
     * Return the result of the query
     */
    public boolean result()
    {
        return _result;
    } // end method result


    public void query(Connection connection) 
    {
        _result = execute(connection, _procName);
        _cached = true;
    } // end method query
    
    
    public void query(Connection connection, WmCancelable cancelable) 
    {
        _result = execute(connection, _procName, cancelable);
        _cached = true;
    } // end method query
    
    
    
    /**
     * Defaults the object type to PROCEDURE. The procType overloads check other user_objects
     * types.
     */
    public static boolean execute(Connection connection, String procName) 
    {
        return execute(connection, procName, "PROCEDURE", WmNullCancelable.singleton());
    } // end method execute


    public static boolean execute(Connection connection, String procName, WmCancelable cancelable) 
    {
        return execute(connection, procName, "PROCEDURE", cancelable);
    } // end method execute
    

    public static boolean execute(Connection connection, String procName, String procType) 
    {
        return execute(connection, procName, procType, WmNullCancelable.singleton());
    } // end method execute


    /**
     * Searches user_objects of the connected schema. Name and type are upper-cased on the bind
     * side only, so quoted mixed-case names never match. Any SQLException yields false, the same
     * as not found.
     */
    public static boolean execute(Connection connection, String procName, String procType, WmCancelable cancelable) 
    {
        boolean      result     = false;
        PreparedStatement statement  = null;
        ResultSet     resultSet      = null;
        // Bind position: 1 is the object name and 2 is the object type.
        int           i = 1;

        if (connection == null)
            throw new NullPointerException();
        
        try 
        {
            statement = connection.prepareStatement(SQL);
            cancelable.setStatement(statement, statement);
           
            statement.setString(i, procName);
            i++;
            statement.setString(i, procType);
            resultSet = statement.executeQuery();
            if (!resultSet.next()) 
            {
                // count(*) returns one row, so this branch is reached only if no row comes back at
                // all.
                return false;
            } // end if
            
            int resultCount = resultSet.getInt(1);
            
            result = (resultCount > 0);
        }
        catch (SQLException e) 
        {
            // Returning from the catch still runs the finally block, so the statement and result
            // set are closed.
            return false;
        }
        finally 
        {
            cancelable.clearStatement(statement);
            WmSqlUtil.close(statement, resultSet);
        } // end try .. catch .. finally

        return result;

    } // end method execute
    
} // end class DoesProcedureExistDAO
