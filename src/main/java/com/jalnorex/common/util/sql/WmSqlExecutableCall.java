package com.jalnorex.common.util.sql;

import java.sql.Connection;

/**
 * runs a WmSqlCall; the result is the processor's, or null without one.
 */
public class WmSqlExecutableCall implements WmSqlExecutable {
  protected WmSqlCall _call;
  protected WmSqlCallResultProcessor _processor;

  public WmSqlExecutableCall(WmSqlCall call, WmSqlCallResultProcessor p) {
    _call = call;
    _processor = p;
  }

  public Object execute(Connection conn) {
    return _call.executeCall(conn, _processor);
  }
}
