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
 * DAO that checks if a table is a session temporary table.
 *
 */
public class IsTableSessionTemporaryDAO
    extends TablePropertyDAOBase
    implements Serializable,
    DAOInterfaceBoolean
{
    private static final long serialVersionUID = 3258409538771365941L;
    
    private static final Logger _logger = LogHelper.getLogger(IsTableSessionTemporaryDAO.class);

    /**
     * Being transient, a deserialized instance has _result false until query runs again.
     */
    transient boolean _result;
    
    //----------------------------------------------------------------
    /**
     * Creates a new IsTableSessionTemporaryDAO.
     *
     * @param table Name of table
     */

    public IsTableSessionTemporaryDAO(String table)
    {
        super(table);
    }
    
    //----------------------------------------------------------------
    /**
     * Returns the result.
     *
     * @return result
     */

    public boolean result()
    {
        return _result;
    }
    
    //----------------------------------------------------------------
    /**
     * Query for result.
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
     * Query for result.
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
     * Returns true if specified table is a session temporary table.
     * 
     * @param conn Database connection
     * @param table Name of table
     */

    public static boolean execute(Connection conn, String table)
    {
        return execute(conn, table, WmNullCancelable.singleton());
    }
    
    //----------------------------------------------------------------
    /**
     * Returns true if a specified table name refers to a session temporary table.
     * 
     * @param conn Database connection
     * @param table Name of table
     * @param cancelable Object that can be queried to determine whether operation should be canceled
     */

    public static boolean execute(Connection conn, String table, WmCancelable cancelable)
    {
        // Only conn is checked here. A null table throws NullPointerException at toUpperCase
        // below.
        if (conn == null) {
            throw new IllegalArgumentException();
        }

        // Unquoted Oracle identifiers are stored in upper case in user_tables, so the name is
        // upper-cased to match. The SQL also applies UPPER to the bound value.
        return internalExecute(conn, table.toUpperCase(), cancelable);
    }

    //---------------------------------------------------------------
    /**
     * Execute the SQL query to see if table is a session temporary table.
     *
     * @param conn Database connection
     * @param table Name of table
     * @param cancelable Cancelable object.
     */

    private static boolean internalExecute(Connection conn, String table, WmCancelable cancelable)
    { 
        PreparedStatement stmt = null;
        ResultSet         rs = null;

        _logger.info("-- check session temp table: " + table);

        try {
            stmt = conn.prepareStatement(SQL);           
            cancelable.setStatement(stmt, stmt);
            // The name is bound rather than joined into the SQL, since here it is a value compared
            // against table_name.
            stmt.setString(1, table);

            rs = stmt.executeQuery();
            // count(*) returns one row, so a missing row is only a guard and is treated as not
            // temporary.
            if (!rs.next())
                return false;

            int n = rs.getInt(1);
            return n > 0;
        }
        catch (SQLException e) {
            // Any SQLException yields false, so a failed check and a table that is not temporary
            // look the same to callers.
            _logger.info("-- failed.");
            return false;
        }
        finally {
            cancelable.clearStatement(stmt);
            WmSqlUtil.close(rs);
            WmSqlUtil.close(stmt);
        }
    }

    /**
     * user_tables lists only tables owned by the connected user. Duration SYS$SESSION with
     * temporary = 'Y' marks a global temporary table whose rows last for the session.
     */
    private static String SQL = "SELECT count(*)" +
        "   FROM user_tables" +
        "  WHERE duration = 'SYS$SESSION'" +
        "  AND temporary = 'Y'" +
        "  AND table_name = UPPER(?)";
}
