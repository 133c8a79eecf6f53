/*
 * Empties database tables, choosing for each table between TRUNCATE TABLE and DELETE FROM
 * according to CanTruncateTableDAO.execute. An instance holds a set of table names, and query
 * clears them through the collection overload. The static execute overloads clear one table or a
 * collection, with or without a cancelable. Each statement is registered with the cancelable while
 * it runs. Any SQLException is logged and rethrown as a DAOSQLException with key "dao.cleartables"
 * and the failing table name.
 */
package com.jalnorex.common.dao;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Empties tables, truncating them where possible and deleting all rows otherwise.
 */
public class ClearTablesDAO implements DAOInterface
{
    // logger
    private static final Logger _logger = LogHelper.getLogger(ClearTablesDAO.class);
    
    /**
     * Table names as raw strings; each is appended unquoted to the SQL text.
     */
    Set _tables;
    
    /**
     * The trailing space separates keyword and name: "orders" becomes "TRUNCATE TABLE orders" or
     * "DELETE FROM orders".
     */
    private static final String TRUNC_SQL = "TRUNCATE TABLE ";
    private static final String DELETE_SQL = "DELETE FROM ";

    
    public ClearTablesDAO(String table)
    {
        // A TreeSet holding one name; query still goes through the collection overload.
        _tables = new TreeSet();
        _tables.add(table);
    } // end constructor
    
    
    
    
    public ClearTablesDAO(Set tables)
    {
        // Keeps the caller's set itself, so later changes to that set change what query clears.
        _tables = tables;
    } // end constructor
    
    
    public Set getTableSet()
    {
        return _tables;
    } // end getTableSet
    
    
    protected void setTableSet(Set tables)
    {
        _tables = tables;
    } // end method


    public void query(Connection connection) throws DAOException 
    {
        // _tables is a Set, so overload resolution picks the Collection form rather than the
        // single-String form.
        execute(connection, _tables);
    } // end method query
    
    
    public void query(Connection connection, WmCancelable cancelable) throws DAOException 
    {
        execute(connection, _tables, cancelable);
    } // end method query
    
    
    public static void execute(Connection connection, String table) throws DAOException 
    {
        execute(connection, table, WmNullCancelable.singleton());
    } // end method execute
    
    
    
    public static void execute(Connection connection, Collection tables) throws DAOException 
    {
        execute(connection, tables, WmNullCancelable.singleton());
    } // end method execute

    
    
    public static void execute(Connection connection, String table, WmCancelable cancelable) throws DAOException 
    {
        // Fails fast before any SQL is built or logged.
        if (connection == null || table == null)
            throw new NullPointerException();
        
        Statement statement = null;
        // SQL text is logged only when LogHelper reports a current context.
        boolean isDebugLevel = (LogHelper.getCurrentContext() != null);
        
        
        String sql = 
            (CanTruncateTableDAO.execute(connection, table)) ?
                TRUNC_SQL + table :
                DELETE_SQL + table;
        
        if (isDebugLevel == true)
            _logger.info("SQL: " + sql);

        try 
        {
            statement = connection.createStatement();
            // Registered before the update runs and cleared in finally before the statement is
            // closed, on success and on failure alike.
            cancelable.setStatement(statement, statement);
            
            // Perform the query
            statement.executeUpdate(sql);
        } 
        catch (SQLException e) 
        {
            _logger.warn("Could not clear table: " + table, e);
            throw new DAOSQLException(e, "dao.cleartables", table);
        } 
        finally 
        {
            cancelable.clearStatement(statement);
            WmSqlUtil.close(statement);
        } // end try .. catch .. finally
    } // end method execute

    
    
    public static void execute(Connection connection, Collection tables, WmCancelable cancelable) throws DAOException
    {
        if (connection == null || tables == null)
            throw new NullPointerException();
        
        Statement statement = null;
        boolean isDebugLevel = (LogHelper.getCurrentContext() != null);
        
        Iterator tableIterator = tables.iterator();
        // An empty collection creates no statement and returns without touching the database.
        if (tableIterator.hasNext()) {
            String table ="";
            
            try 
            {
                // One statement is reused for every table in the collection, taken in the
                // collection's iteration order.
                statement = connection.createStatement();
                cancelable.setStatement(statement, statement);
                
                while (tableIterator.hasNext()) 
                {
                    table = (String)tableIterator.next();
                    String sql = 
                        (CanTruncateTableDAO.execute(connection, table)) ?
                            TRUNC_SQL + table :
                            DELETE_SQL + table;
                        
                    if (isDebugLevel == true)
                        _logger.info("SQL: " + sql);
                    
                    
                    // Perform the query
                    statement.executeUpdate(sql);
                }
            } 
            catch (SQLException e) 
            {
                _logger.warn("Could not clear table: " + table, e);
                // The first failure ends the loop: tables after the failing one are never
                // attempted, while those before it have already had their statement executed.
                throw new DAOSQLException(e, "dao.cleartables", table);
            } 
            finally 
            {
                cancelable.clearStatement(statement);
                WmSqlUtil.close(statement);
            } // end try .. catch .. finally
            
        } // end if
        
        
    } // end method execute
    

} // end class ClearTablesDAO
