/*
 * Runs an insert, update or delete through a PreparedStatement built from the untagged SQL,
 * binding every tag before executeUpdate and returning the affected row count. execute routes the
 * same work through WmSqlPerfGauge.measure along with the bound SQL text.
 */
package com.jalnorex.common.util.sql;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmCancellationException;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * encapsulate SQL update/insert/delete.
 */
public class WmSqlUpdate extends WmSqlBinder {
  protected WmCancelable _cancelable = null;

  protected static final Logger _logger = LogHelper.getLogger(WmSqlUpdate.class);

  /**
   * sql may be tagged or not.
   */
  public WmSqlUpdate(String sql) {
    super(sql);
    _cancelable = WmNullCancelable.singleton();
  }

  public WmSqlUpdate(String sql, WmCancelable cancelable) {
    this(sql);
    if (cancelable != null) {      
      _cancelable = cancelable;
    }
  }

  public int execute(Connection conn)
    throws WmSqlException, WmCancellationException {
    Object result = WmSqlPerfGauge.measure(conn, new WmSqlExecutableUpdate(this), getBoundSql(), _logger);
    // Unboxes the measured result, so anything other than a non-null Integer fails here with a
    // ClassCastException or NullPointerException.
    return (Integer) result;
  }

  /**
   * The method declares no checked exceptions, so the WmSqlException thrown below can only be
   * unchecked. Unlike the query and call classes, it logs no extra warning for non-SQL failures.
   */
  public int executeUpdate(Connection conn) {
    PreparedStatement stmt = null;
    try {
      _cancelable.checkCancellation();      
      WmSqlWarnChecker.check(conn, getSql(), _logger);
      stmt = conn.prepareStatement(getJdbcSql());
      _cancelable.setStatement(this, stmt);
      bindValues(stmt);
      int result = stmt.executeUpdate();
      WmSqlWarnChecker.check(stmt, getBoundSql(), _logger);
      return result;
    } catch(SQLException e) {
      _logger.warn("while executing: " + getBoundSql() +
                   " - error: " + e.getMessage());
      throw new WmSqlException(e);
    } finally {
      _cancelable.clearStatement(this);
      WmSqlUtil.closeStatement(stmt);
      stmt = null;
    }
  }

} // end of class WmSqlUpdate
