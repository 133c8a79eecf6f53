/*
 * Wraps a connection so that close() throws UnsupportedOperationException, an unchecked exception
 * that catch blocks for SQLException will not intercept.
 */
package com.jalnorex.common.util.sql;

import java.sql.Connection;
import java.sql.SQLException;

public class WmUnclosableConnection extends WmAbstractConnectionWrapper {
  public WmUnclosableConnection(Connection conn) {
    super(conn);
  }

  // cannot be closed!
  @Override
  public void close() throws SQLException {
    throw new UnsupportedOperationException("This connection cannot be closed!");
  }

}
