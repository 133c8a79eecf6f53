package com.jalnorex.common.util.sql;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * reads the out parameters of an executed WmSqlCall into the call's result.
 */
public interface WmSqlCallResultProcessor {
  public Object processCallResults(CallableStatement stmt) throws SQLException;
}
