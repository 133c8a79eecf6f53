package com.jalnorex.common.dao;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Use the user_indexes views to determine if the index table name or schema
 * name as past exists. NOTE: Indexes may not have same name as a table within
 * the same schema, but may have the same name as an object in another schema.
 */
public class DoesIndexExistDAO implements DAOInterfaceBoolean 
{

    // logger
    private static final Logger _logger = LogHelper.getLogger(DoesIndexExistDAO.class);
    //------------------------------------------------------------------------------
    // Static variables.
    // These should be private static final strings.  
    //------------------------------------------------------------------------------
    private static final String SQL = 
        "SELECT count(*) " +
        "FROM user_indexes " +
        "WHERE index_name = UPPER(?)";

    
    private boolean _cached;
    private boolean _result;
    private String  _indexName;
    
    
    
    public DoesIndexExistDAO(String indexName)
    {
        _indexName = indexName;
    } // end constructor
    
    
    
    public boolean result()
    {
        return _result;
    } // end method result

    
    public boolean resultCached()
    {
        return _cached;
    } // end resultCached
    
    
    public void query(Connection connection) 
    {
        _result = execute(connection, _indexName);
        _cached = true;
    } // end method query
    
    
    public void query(Connection connection, WmCancelable cancelable) 
    {
        _result = execute(connection, _indexName, cancelable);
        _cached = true;
    } // end method query
    
    
    public static boolean execute(Connection connection, String indexName) 
    {
        return execute(connection, indexName, WmNullCancelable.singleton());
    } // end method execute
    
    
    /**
     * Looks only in user_indexes, meaning the connected user's schema. An SQLException is logged
     * and false is returned, so false means either absent or lookup failed. A null connection
     * throws IllegalArgumentException rather than NullPointerException.
     */
    public static boolean execute(Connection connection, String indexName, WmCancelable cancelable) 
    {
        boolean      result = false;
        String       preparedSQL  = null;
        
        if (connection == null)
            throw new IllegalArgumentException("connection is null");

        PreparedStatement statement = null;
        ResultSet resultSet = null;
        
        try 
        {
            String idxName = indexName;
            

            preparedSQL = SQL;

            // Logs the SQL together with the bound name at info level.
            if (_logger.isInfoEnabled() == true)
                _logger.info(SQL + " bind=('" + idxName + "');");

            statement = connection.prepareStatement(preparedSQL);
            // Registered so a caller can cancel the lookup, and unregistered in finally.
            cancelable.setStatement(statement, statement);
            // Only the bound value is upper-cased, so an index created with a quoted mixed-case
            // name never matches.
            statement.setString(1, idxName);
            resultSet = statement.executeQuery();
            if (!resultSet.next()) 
                return result;
            
            // count(*) always returns one row, and the result is true when the count is above
            // zero.
            result = (resultSet.getInt(1) > 0);
        } 
        catch (SQLException e) 
        {
            _logger.error("Unexpected exception: " + e.getMessage());
        } 
        finally 
        {
            cancelable.clearStatement(statement);
            WmSqlUtil.close(statement, resultSet);
        } // end try .. catch .. finally

        return result;

    } // end method execute
    
} // end class DoesIndexExistDAO
