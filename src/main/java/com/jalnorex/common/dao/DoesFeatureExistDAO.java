package com.jalnorex.common.dao;

import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;
import com.jalnorex.common.util.sql.PreparedStatementWrapper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * run the following SQL, and returns true if SUPPORTED_FEATURE
 * for the specified feature. 
 *
 *  SQL:
 *
 *        SELECT 1 FROM pe_feature 
 *         WHERE UPPER(supported_feature) = UPPER(?)
 * 
 */
public class DoesFeatureExistDAO implements DAOInterfaceBoolean 
{
    private static final Logger _logger = LogHelper.getLogger(DoesFeatureExistDAO.class);

    /**
     * _result is only meaningful once _cached is true, which only a successful query sets.
     */
    private boolean _result;
    private boolean _cached = false;
    private String  _featureName;

    //------------------------------------------------------------------------------
    // Static variables.
    // These should be private static final strings.  
    //------------------------------------------------------------------------------
    private static String SQL = 
        "SELECT 1 FROM pe_feature \n" + 
        " WHERE UPPER(supported_feature) = UPPER(?)";


    
    public DoesFeatureExistDAO(String featureName)
    {
        _featureName = featureName;
    } // end constructor(String)
    
    
    public String getFeatureName()
    {
        return _featureName;
    } // end method getFeatureName
    
    
    protected void setFeatureName(String featureName)
    {
        _featureName = featureName;
    } // end method setFeatureName
    
    
    
    public boolean resultCached()
    {
        return _cached;
    } // end resultCached


    public boolean result()
    {
        return _result;
    } // end method result


    public void query(Connection connection) throws DAOException
    {
        query(connection, WmNullCancelable.singleton());
    } // end method query


    /**
     * A LocalizedException from execute is rethrown as a DAOException with the same key and
     * arguments. In that case _cached is not set and the earlier result is kept.
     */
    public void query(Connection connection, WmCancelable cancelable) throws DAOException
    {
        try
        {
            _result = execute(connection, _featureName, cancelable);
            _cached = true;
        }
        catch (LocalizedException e)
        {
            throw new DAOException(e.getKey(), e.getArguments());
        } // end try .. catch

    } // end method query


    public static boolean execute(Connection connection, String featureName) throws LocalizedException 
    {
        return execute(connection, featureName, WmNullCancelable.singleton());
    } // end method execute

    
    
    /**
     * This overload is private and is reached through query and through the two-argument form,
     * which outside callers use.
     */
    private static boolean execute(Connection connection, String featureName, WmCancelable cancelable) throws LocalizedException 
    {
        if (connection == null)
            throw new NullPointerException();
        
        boolean result = false;
        PreparedStatementWrapper statement = null;
        ResultSet resultSet = null;
        // UPPER is applied to both sides, so the feature name matches regardless of case.
        String sql = SQL;

        try {
            statement = new PreparedStatementWrapper(connection.prepareStatement(sql));
            statement.setString(1, featureName);
            resultSet = statement.executeQuery();
            
            // No row means the feature is absent. The early return still closes the statement and
            // result set in finally.
            if (!resultSet.next()) 
                return result;
            
            // The query selects the constant 1, so any matching row yields true.
            result = (resultSet.getInt(1) > 0);
        } 
        catch (SQLException e) 
        {
            WmSqlUtil.handleUnexpectedSQLException("execute: ", e, sql, statement, _logger);
        } 
        finally 
        {
            WmSqlUtil.close(statement, resultSet);
        } // end try .. catch .. finally
        
        return result;
    } // end method execute
} // end class DoesFeatureExistDAO
