/*
 * Logs the SQLWarning chain of a Connection, Statement or ResultSet. Each check overload rejects a
 * null source with NullPointerException, fetches its warnings, and hands them to logWarnings with
 * a label naming the source. The binder classes call it before preparing and after executing, so
 * warnings appear next to the SQL that caused them.
 */
package com.jalnorex.common.util.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * fetch SQL warnings from JDBC objects, and log them.
 */
public class WmSqlWarnChecker {
  /**
   * check for connection warnings.
   */
  public static boolean check(Connection conn, String sql, Logger logger)
    throws SQLException {
    if (conn == null) {
      throw new NullPointerException("WmSqlWarnChecker: null Connection");
    }
    return logWarnings(conn.getWarnings(), "Connection", sql, logger);
  }

  /**
   * check for statement warnings.
   */
  public static boolean check(Statement stmt, String sql, Logger logger)
    throws SQLException {
    if (stmt == null) {
      throw new NullPointerException("WmSqlWarnChecker: null Statement");
    }
    return logWarnings(stmt.getWarnings(), "Statement", sql, logger);
  }

  /**
   * check for result set warnings.
   */
  public static boolean check(ResultSet rset, String sql, Logger logger)
    throws SQLException {
    if (rset == null) {
      throw new NullPointerException("WmSqlWarnChecker: null ResultSet");
    }
    return logWarnings(rset.getWarnings(), "ResultSet", sql, logger);
  }

  /**
   * Walks the chain through getNextWarning and returns true when at least one warning existed,
   * even if every one had the skipped error code. An empty chain returns false.
   */
  public static boolean logWarnings(SQLWarning warn, String sourceType, String sql, Logger logger) {
    boolean didWarn = false;
    while (warn != null) {
      int errorCode = warn.getErrorCode();
      // warnings with error code 17110 are not logged
      if (errorCode != 17110) {
        logger.warn(sourceType + ": " + warn.toString() +
                    ", code=" + errorCode +
                    ", state=" + warn.getSQLState() +
                    " in SQL: " + sql);
        if (logger.isDebugEnabled()) {
          // Passing the warning as the throwable logs its stack trace, but only at debug level.
          logger.debug(sourceType + ": warning stack trace: ", warn);
        }
      }
      warn = warn.getNextWarning();
      didWarn = true;
    }
    return didWarn;
  }

} // end of class WmSqlWarnChecker
