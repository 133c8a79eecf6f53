/*
 * Wraps a query and its result processor as a WmSqlExecutable; execute passes the connection to
 * the query and returns whatever the processor builds.
 */
package com.jalnorex.common.util.sql;

import java.sql.Connection;

/**
 * runs a WmSqlQuery; the result is the processor's.
 */
public class WmSqlExecutableQuery implements WmSqlExecutable {
  protected WmSqlQuery _query;
  protected WmSqlResultProcessor _processor;

  public WmSqlExecutableQuery(WmSqlQuery query, WmSqlResultProcessor p) {
    _query = query;
    _processor = p;
  }

  public Object execute(Connection conn) {
    return _query.executeQuery(conn, _processor);
  }
}
