package com.jalnorex.common.util.sql;

import com.jalnorex.common.util.WmCancellationException;

import java.sql.Connection;

import org.apache.log4j.Logger;

/**
 * times a WmSql statement run and logs the time taken at debug level.
 */
public class WmSqlPerfGauge {
  public static Object measure(Connection conn, WmSqlExecutable executable, String sql, Logger logger)
    throws WmSqlException, WmCancellationException {
    long start = System.currentTimeMillis();
    try {
      return executable.execute(conn);
    } finally {
      if (logger.isDebugEnabled()) {
        logger.debug((System.currentTimeMillis() - start) + " ms: " + sql);
      }
    }
  }

} // end of class WmSqlPerfGauge
