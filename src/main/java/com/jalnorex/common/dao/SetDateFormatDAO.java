package com.jalnorex.common.dao;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Sets the Oracle NLS_DATE_FORMAT for the session behind the given connection. DATE values
 * converted to or from text then use year-month-day with 24-hour time and seconds.
 */
public class SetDateFormatDAO
    implements DAOInterface
{
    private static final Logger _logger = LogHelper.getLogger(SetDateFormatDAO.class);

    //--------------------------------------------------------------
    /**
     * Sets up default date format.
     *
     * @param conn Database connection.
     */
    
    public void query(Connection conn)
        throws DAOException
    {
        execute(conn, WmNullCancelable.singleton());
    }

    //--------------------------------------------------------------
    /**
     * Sets up default date format.
     *
     * @param conn Database connection.
     * @param cancelable Object that can be queried to determine whether operation should be canceled
     */
    
    public void query(Connection conn, WmCancelable cancelable)
        throws DAOException
    {
        execute(conn, cancelable);
    }

    //--------------------------------------------------------------
    /**
     * This executes the setting date format.
     *
     * @param conn Database connection.
     */
    
    public static void execute(Connection conn)
        throws DAOException
    {
        execute(conn, WmNullCancelable.singleton());
    }

    //--------------------------------------------------------------
    /**
     * This executes the setting date format.
     *
     * @param conn Database connection.
     * @param cancelable Object that can be queried to determine whether operation should be canceled
     */
    
    public static void execute(Connection conn, WmCancelable cancelable)
        throws DAOException
    {
        Statement stmt = null;

        _logger.info("-- setting date format:" + SQL);
        
        try {
            stmt = conn.createStatement();
            // ALTER SESSION changes only this connection's session. A pooled connection keeps the
            // format for later users until it is changed again.
            stmt.executeUpdate(SQL);
        }
        catch (SQLException e) {
            // A SQLException is logged and not rethrown, so the session keeps whatever format it
            // had before.
            _logger.error("-- failed.", e);
        }
        finally {
            WmSqlUtil.close(stmt);
        }
    }

    static final String SQL = "ALTER SESSION SET NLS_DATE_FORMAT = 'YYYY-MM-DD HH24:MI:SS'";
}
