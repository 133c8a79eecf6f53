package com.jalnorex.common.dao;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * DAO that checks if a table is a transaction temporary table.
 *
 */
public class IsTableTransactionTemporaryDAO
    extends TablePropertyDAOBase
    implements Serializable,
    DAOInterfaceBoolean
{
    private static final long serialVersionUID = 3763097479188328501L;
    
    private static final Logger _logger = LogHelper.getLogger(IsTableTransactionTemporaryDAO.class);

    /**
     * Being transient, a deserialized instance has _result false until query runs again.
     */
    transient boolean _result;
    
    //----------------------------------------------------------------
    /**
     * Creates a new IsTableTransactionTemporaryDAO.
     *
     * @param table Name of table
     */

    public IsTableTransactionTemporaryDAO(String table)
    {
        super(table);
    }
    
    //----------------------------------------------------------------
    /**
     * Returns true if table is a transaction temporary table.
     *
     * @return true if table is a transaction temporary table
     */

    public boolean result()
    {
        return _result;
    }
    
    //----------------------------------------------------------------
    /**
     * Queries whether table is a transaction temporary table and caches the result.
     *
     * @param conn Database connection
     */

    public void query(Connection conn)
    {
        _result = execute(conn, _tableName);
        _cached = true;
    }

    //----------------------------------------------------------------
    /**
     * Queries whether table is a transaction temporary table and caches the result.
     *
     * @param conn Database connection
     * @param cancelable Object that can be queried to determine whether operation should be canceled
     */

    public void query(Connection conn, WmCancelable cancelable)
    {
        _result = execute(conn, _tableName, cancelable);
        _cached = true;
    }
    
    //----------------------------------------------------------------
    /**
     * Returns true if table is a transaction temporary table.
     * 
     * @param conn Database connection
     * @param table Name of table
     */

    public static boolean execute(Connection conn, String table)
    {
        // The cancelable overload is private, so outside callers reach it only through
        // query(Connection, WmCancelable).
        return execute(conn, table, WmNullCancelable.singleton());
    }
    
    //----------------------------------------------------------------
    /**
     * Returns true if specified table is a transaction temporary table.
     * 
     * @param conn Database connection
     * @param table Name of table
     * @param cancelable Object that can be queried to determine whether operation should be canceled
     */

    private static boolean execute(Connection conn, String table, WmCancelable cancelable)
    {
        // Only conn is checked here. A null table throws NullPointerException at toUpperCase
        // below.
        if (conn == null) {
            throw new NullPointerException();
        }

        // Unquoted Oracle identifiers are stored in upper case in user_tables, so the name is
        // upper-cased to match.
        return internalExecute(conn, table.toUpperCase(), cancelable);
    }

    //---------------------------------------------------------------
    /**
     * Execute the SQL query to see if table is a transaction temporary table.
     *
     * @param conn Database connection
     * @param table Name of table
     * @param cancelable Cancelable object.
     */

    private static boolean internalExecute(Connection conn, String table, WmCancelable cancelable)
    { 
        PreparedStatement stmt = null;
        ResultSet         rs = null;

        _logger.info("-- check transaction temp table: " + table);
        
        try {
            stmt = conn.prepareStatement(SQL);           
            stmt.setString(1, table);

            rs = stmt.executeQuery();
            // count(*) returns one row, so a missing row is only a guard and is treated as not
            // temporary.
            if (rs.next() == false) {
                return false;
            }
                
            int n = rs.getInt(1);
            return n > 0;
        }
        catch (SQLException e) {
            // Any SQLException yields false, so a failed check and a table that is not temporary
            // look the same to callers.
            _logger.error("-- failed.", e);
            return false;
        }
        finally {
            WmSqlUtil.close(rs);
            WmSqlUtil.close(stmt);
        }
    }

    /**
     * Duration SYS$TRANSACTION marks a global temporary table whose rows are cleared at commit or
     * rollback. Only the connected user's tables are searched.
     */
    private static String SQL = "SELECT count(*)" +
        "   FROM user_tables" +
        "  WHERE duration = 'SYS$TRANSACTION'" +
        "    AND temporary = 'Y'" +
        "    AND table_name = UPPER(?)";
}
