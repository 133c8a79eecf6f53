package com.jalnorex.common.util.sql;

import java.sql.SQLException;

/**
 * unchecked wrapper of the SQLException that failed a WmSql statement.
 */
public class WmSqlException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public WmSqlException(SQLException cause) {
    super(cause.getMessage(), cause);
  }

} // end of class WmSqlException
