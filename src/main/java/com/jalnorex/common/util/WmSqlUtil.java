package com.jalnorex.common.util;

import com.jalnorex.common.dao.DAOSQLException;
import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.sql.WmSqlBinder;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * SQL helpers: closing JDBC objects, tagging SQL for WmSqlBinder, Oracle names.
 */
public class WmSqlUtil {
    static final Logger _logger = LogHelper.getLogger(WmSqlUtil.class);

    /**
     * Longest identifier Oracle accepts.
     */
    public static final int MAX_ORACLE_NAME_LENGTH = 30;

    /**
     * Close statement, and catch any exception; null is ignored.
     */
    public final static void closeStatement(Statement statement) {
        try {
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
            _logger.error(e.getMessage(), e);
        }
    }

    /**
     * Close result set, and catch any exception; null is ignored.
     */
    public final static void closeResultSet(ResultSet resultSet) {
        try {
            if (resultSet != null) {
                resultSet.close();
            }
        } catch (SQLException e) {
            _logger.error(e.getMessage(), e);
        }
    }

    public final static void close(Statement statement) {
        closeStatement(statement);
    }

    public final static void close(ResultSet resultSet) {
        closeResultSet(resultSet);
    }

    /**
     * The result set is closed first, then its statement.
     */
    public final static void close(Statement statement, ResultSet resultSet) {
        closeResultSet(resultSet);
        closeStatement(statement);
    }

    public final static void close(ResultSet resultSet, Statement statement) {
        close(statement, resultSet);
    }

    public final static void closeObjects(Statement statement, ResultSet resultSet) {
        close(statement, resultSet);
    }

    /**
     * Logs the error with its SQL and statement, and throws it as a LocalizedException with the key
     * general.sql.error and the vendor error code.
     */
    public static void handleUnexpectedSQLException(String prefix, SQLException e, String sql,
                                                    Statement statement, Logger logger)
        throws LocalizedException {
        logger.error(prefix + "SQL Exception: " + e.getMessage(), e);
        logger.error(prefix + sql + " " + statement);
        new DAOSQLException(e).throwLocalized();
    }

    /**
     * True when the SQL holds at least one WmSqlBinder tag such as "@name".
     */
    public static boolean isTaggedSql(String sql) {
        return WmSqlBinder._tagPat.matcher(sql).find();
    }

    /**
     * Turns each '?' of JDBC SQL into a tag named by its position: "a = ? and b = ?" becomes
     * "a = @1 and b = @2".
     */
    public static String tagSql(String sql) {
        StringBuffer buf = new StringBuffer(sql.length() + 16);
        int index = 1;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '?') {
                buf.append('@').append(index++);
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * True unless the name is a plain Oracle identifier: a letter, then letters, digits, '_', '$'
     * or '#', at most 30 in all.
     */
    public static boolean isInvalidOracleName(String name) {
        return name.length() > MAX_ORACLE_NAME_LENGTH || !name.matches("[A-Za-z][A-Za-z0-9_$#]*");
    }

    /**
     * A generated identifier: the prefix followed by the sequence number, such as "id3".
     */
    public static String makeValidOracleName(String prefix, int sequence) {
        return prefix + sequence;
    }
}
