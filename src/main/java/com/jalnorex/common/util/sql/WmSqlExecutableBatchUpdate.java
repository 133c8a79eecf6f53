package com.jalnorex.common.util.sql;

import java.sql.Connection;

/**
 * runs a WmSqlBatchUpdate; the result is the Integer total row count.
 */
public class WmSqlExecutableBatchUpdate implements WmSqlExecutable {
  protected WmSqlBatchUpdate _update;

  public WmSqlExecutableBatchUpdate(WmSqlBatchUpdate update) {
    _update = update;
  }

  public Object execute(Connection conn) {
    return new Integer(_update.executeBatchUpdate(conn));
  }
}
