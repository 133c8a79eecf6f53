package com.jalnorex.common.util.sql;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * turns the rows of a WmSqlQuery into the query's result.
 */
public interface WmSqlResultProcessor {
  public Object processResult(ResultSet rset) throws SQLException;
}
