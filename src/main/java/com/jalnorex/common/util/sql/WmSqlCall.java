/*
 * Runs a stored procedure or function call through JDBC. execute hands this object, an optional
 * result processor and the bound SQL text to WmSqlPerfGauge.measure. executeCall does the JDBC
 * work: it prepares a CallableStatement from the untagged SQL, binds IN values, registers OUT
 * parameters, executes, and passes the statement to the processor. A cancelable is shared across
 * those steps; when none is given, the null-cancelable singleton is used.
 */
package com.jalnorex.common.util.sql;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmCancellationException;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * encapsulate SQL stored procedure/function call.
 */
public class WmSqlCall extends WmSqlCallBinder {
  protected WmCancelable _cancelable = null;

  protected static final Logger _logger = LogHelper.getLogger(WmSqlCall.class);

  /**
   * sql may be tagged or not.
   */
  public WmSqlCall(String sql) {
    super(sql);
    _cancelable = WmNullCancelable.singleton();
  }

  /**
   * A null cancelable keeps the singleton that the one-argument constructor set.
   */
  public WmSqlCall(String sql, WmCancelable cancelable) {
    this(sql);
    if (cancelable != null) {
      _cancelable = cancelable;
    }
  }

  public void execute(Connection conn)
    throws WmSqlException, WmCancellationException {
    WmSqlPerfGauge.measure(conn, new WmSqlExecutableCall(this, null), getBoundSql(), _logger);
  }

  public Object execute(Connection conn, WmSqlCallResultProcessor p)
    throws WmSqlException, WmCancellationException {
    return WmSqlPerfGauge.measure(conn, new WmSqlExecutableCall(this, p), getBoundSql(), _logger);
  }  

  public Object executeCall(Connection conn, WmSqlCallResultProcessor p)
    throws WmSqlException {
    CallableStatement stmt = null;
    Object result = null;
    // The catch block clears this flag as well, so the finally warning fires only for other
    // exceptions, such as the IllegalStateException that bindValues throws when a non-OUT tag was
    // never bound.
    boolean unsuccessful = true;
    try {
      _cancelable.checkCancellation();
      WmSqlWarnChecker.check(conn, getSql(), _logger);
      stmt = conn.prepareCall(getJdbcSql());
      _cancelable.setStatement(this, stmt);
      // Must come before execute: binds the IN tags, then registers each OUT tag at its first
      // position in the statement.
      bindValues(stmt);
      stmt.execute();
      WmSqlWarnChecker.check(stmt, getBoundSql(), _logger);
      if (p != null) {
        result = p.processCallResults(stmt);
      }
      unsuccessful = false;
    } catch(SQLException e) {
      _logger.warn("while executing: " + getBoundSql() +
                   " - error: " + e.getMessage());
      unsuccessful = false;
      throw new WmSqlException(e);
    } finally {
      _cancelable.clearStatement(this);
      WmSqlUtil.closeStatement(stmt);
      stmt = null;
      if (unsuccessful) {
        _logger.warn("SQL proc/function call not execute successfully: " + getBoundSql());
      }
    }
    return result;
  }

} // end of class WmSqlCall
