package com.jalnorex.common.dao;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;

//----------------------------------------------------------------
/**
 * Manages the reading of the 'sysdate' value for a JDBC-compatible database.
 *
 */
public class SysdateDAO
    implements DAOInterface
{

    private static final Logger _logger = LogHelper.getLogger(SysdateDAO.class);
    Date    _result;
    boolean _cached;

    //-----------------------------------------------------------
    /**
     * Queries the database for the 'sysdate' value.
     * @param conn Database connection.
     * @throws DAOException
     */
    
    public void query(Connection conn) throws DAOException
    {
        _result = execute(conn);
        // _cached is set after any execute that returns, including one that yields null, so it
        // does not mean _result is non-null.
        _cached = true;
    }

    //-----------------------------------------------------------
    /**
     * Queries the database for the 'sysdate' value.
     * @param conn Database connection.
     * @param cancelable Object that can be queried to determine whether operation should be canceled
     * @throws DAOException
     */
    
    public void query(Connection conn, WmCancelable cancelable) throws DAOException
    {
        _result = execute(conn, cancelable);
        _cached = true;
    }

    //-----------------------------------------------------------
    /**
     * Returns true if the 'sysdate' value was successfully retrieved
     * from the database.
     * @return Boolean representing whether the 'sysdate' value was successfully retrieved from the database
     */

    public boolean resultCached()
    {
        return _cached;
    }

    //-----------------------------------------------------------
    /**
     * Returns the Date representing the 'sysdate' value.
     * @return Date representing the 'sysdate' value
     */

    public Date getResult()
    {
        return _result;
    }

    //-----------------------------------------------------------
    /**
     * Queries the database for the 'sysdate' value and returns it as a Date object.
     * @param conn Database connection
     * @return Date representing the 'sysdate' value
     * @throws DAOException
     */
    
    public static Date execute(Connection conn) throws DAOException
    {
        return execute(conn, WmNullCancelable.singleton());
    }

    //-----------------------------------------------------------
    /**
     * Queries the database for the 'sysdate' value and returns it as a Date object.
     * @param conn Database connection
     * @param cancelable Object that can be queried to determine whether operation should be canceled
     * @return Date representing the 'sysdate' value
     * @throws DAOException
     */
    
    public static Date execute(Connection conn, WmCancelable cancelable) throws DAOException
    {
        // A null cancelable would fail both in setStatement and in the finally block, so it is
        // rejected here along with conn.
        if (conn == null || cancelable == null) {
            throw new IllegalArgumentException();
        }

        Date              result   = null;
        Statement         stmt     = null;
        ResultSet         rs       = null;

        try {
            stmt   = conn.createStatement();
            cancelable.setStatement(stmt, stmt);
            // sysdate is read from the database server's clock, not the JVM's; dual always holds
            // one row.
            rs     = stmt.executeQuery(SQL);

            // If no row comes back, the method returns null.
            if (rs.next())  {
                Timestamp sysdate = rs.getTimestamp(1);
                // Converting through getTime keeps the millisecond instant but drops the
                // Timestamp's nanosecond field.
                result            = new Date(sysdate.getTime());
            }
        }
        catch (SQLException sqle) {
            _logger.error("Error fetching sysdate: " + sqle.getMessage());
            // Unlike the table-property DAOs, a failure here is rethrown, as DAOSQLException with
            // the key "dao.getsysdate".
            throw new DAOSQLException(sqle, "dao.getsysdate");
        }
        finally {
            cancelable.clearStatement(stmt);
            WmSqlUtil.close(rs, stmt);
        }

        return result;
    }

    private static String SQL = "SELECT sysdate FROM dual";
}
