package com.jalnorex.common.util.sql;

import java.sql.Connection;

/**
 * runs a WmSqlUpdate; the result is the Integer row count.
 */
public class WmSqlExecutableUpdate implements WmSqlExecutable {
  protected WmSqlUpdate _update;

  public WmSqlExecutableUpdate(WmSqlUpdate update) {
    _update = update;
  }

  public Object execute(Connection conn) {
    return new Integer(_update.executeUpdate(conn));
  }
}
