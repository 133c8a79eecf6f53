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
 * Utility class that checks if a given table is empty. This class 
 * uses the 'rownum' mechanism so that at most one row is examined.
 *
 */
public class IsTableEmptyDAO 
    extends TablePropertyDAOBase
    implements DAOInterfaceBoolean
{
    private static final Logger _logger = LogHelper.getLogger(IsTableEmptyDAO.class);

    private boolean _result;

    //---------------------------------------------------------------
    /**
     * Create a new IsTableEmptyDAO.
     *
     * @param table Name of table
     */

    public IsTableEmptyDAO(String table)
    {
        super(table);
    }
    
    //---------------------------------------------------------------
    /**
     * Queries whether the table is empty and caches the result.
     *
     * @param conn Database connection
     */

    public void query(Connection conn)
    {
        // Both query forms set _cached only after execute returns, so a NullPointerException from
        // a null connection leaves the cached flag unchanged.
        _result = execute(conn, _tableName);
        _cached = true;
    }

    //---------------------------------------------------------------
    /**
     * Queries whether the table is empty and caches the result.
     *
     * @param conn Database connection
     * @param cancelable Cancelable object
     */

    public void query(Connection conn, WmCancelable cancelable)
    {
        _result = execute(conn, _tableName, cancelable);
        _cached = true;
    }

    //---------------------------------------------------------------
    /**
     * Returns true if result is cached.
     *
     * @return true if result is cached
     */

    @Override
    public boolean resultCached()
    {
        return _cached;
    }

    //---------------------------------------------------------------
    /**
     * Returns true if table is empty.
     *
     * @return true if table is empty.
     */

    public boolean result()
    {
        return _result;
    }

    //---------------------------------------------------------------
    /**
     * Returns true if table is empty. This method invokes execute()
     * with the null cancelable singleton.
     *
     * @param conn Database connection
     * @param table Name of table
     */

    public static boolean execute(Connection conn, String table)
    {
        return execute(conn, table, WmNullCancelable.singleton());
    }

    //---------------------------------------------------------------
    /**
     * Returns true if table is empty. This method constructs the SQL
     * string, then calls internalExecute().
     *
     * @param conn Database connection
     * @param table Name of table
     * @param cancelable Object that can be queried to determine whether operation should be canceled
     */

    public static boolean execute(Connection conn, String table, WmCancelable cancelable)
    {
        // The table name is joined into the SQL text rather than bound, because a JDBC bind
        // parameter cannot stand for a table name.
        if (conn == null || table == null) {
            throw new NullPointerException();
        }

        //-- Build the SQL string, invoke the query

        String sql = "SELECT /*+ FIRST_ROWS(1) */ count(*) FROM " +table+ " WHERE rownum < 2";
        // The rownum filter caps the count at 0 or 1. A table of 500 rows yields 1 and so false,
        // and an empty table yields 0 and so true.
        boolean result = internalExecute(conn, sql, cancelable);

        _logger.info("SQL: " +sql+ ";  = " +String.valueOf(result));
        
        return result;
    }

    //---------------------------------------------------------------
    /**
     * Execute the database query to determine if the table is empty.
     *
     * @param conn Database connection
     * @param sql The fully constructed SQL statement
     * @param cancelable Object that can be queried to determine whether operation should be canceled
     */
    
    private static boolean internalExecute(Connection conn, String sql, WmCancelable cancelable)
    {
        PreparedStatement stmt = null;
        ResultSet         rs   = null;
        
        try {
            stmt = conn.prepareStatement(sql);
            // Registering the statement lets the cancelable cancel it while executeQuery blocks.
            // clearStatement in the finally block unregisters it on every path.
            cancelable.setStatement(stmt, stmt);
            rs = stmt.executeQuery();

            // count(*) always returns one row, so this branch is only a guard; a missing row is
            // read as empty.
            if (rs.next() == false) {
                return true;
            }                
            int count = rs.getInt(1);
            return count == 0;
        }
        catch (SQLException sqle) {
            // Any SQLException is logged and reported as an empty table (true) rather than thrown.
            _logger.warn("-- failed: " +sqle.getMessage());
            return true;
        }
        finally {
            cancelable.clearStatement(stmt);
            WmSqlUtil.close(stmt, rs);
        }
    }
}
