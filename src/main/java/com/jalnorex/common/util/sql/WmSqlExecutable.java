package com.jalnorex.common.util.sql;

import com.jalnorex.common.util.WmCancellationException;

import java.sql.Connection;

/**
 * one run of a WmSql statement, as WmSqlPerfGauge times it.
 */
public interface WmSqlExecutable {
  public Object execute(Connection conn) throws WmSqlException, WmCancellationException;
}
