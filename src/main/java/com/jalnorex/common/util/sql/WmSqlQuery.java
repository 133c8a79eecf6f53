/*
 * Runs a tagged or untagged SELECT. execute hands this query, a result processor and the bound SQL
 * to WmSqlPerfGauge.measure. executeQuery prepares the untagged JDBC form, binds each tag, runs
 * it, and gives the ResultSet to the processor, whose return value becomes the result. Connection,
 * statement and result-set warnings are logged around these steps, and the statement is registered
 * with the cancelable while it runs.
 */
package com.jalnorex.common.util.sql;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmCancellationException;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * encapsulate SQL retrieval query.
 */
public class WmSqlQuery extends WmSqlBinder {
  protected WmCancelable _cancelable = null;  
  
  protected static final Logger _logger = LogHelper.getLogger(WmSqlQuery.class);

  /**
   * sql may be tagged or not.
   */
  public WmSqlQuery(String sql) {
    super(sql);
    _cancelable = WmNullCancelable.singleton();    
    // Checks the SQL string as passed in, not its tagged form.
    checkForAsterisk(sql);
  }

  public WmSqlQuery(String sql, WmCancelable cancelable) {
    this(sql);
    if (cancelable != null) {      
      _cancelable = cancelable;
    }
  }

  public Object execute(Connection conn, WmSqlResultProcessor p)
    throws WmSqlException, WmCancellationException {
    return WmSqlPerfGauge.measure(conn, new WmSqlExecutableQuery(this, p), getBoundSql(), _logger);
  }

  public Object executeQuery(Connection conn, WmSqlResultProcessor p)
    throws WmSqlException, WmCancellationException {
    PreparedStatement stmt = null;
    ResultSet rset = null;
    Object result = null;
    // The catch block clears this flag too, so the finally warning only reports exceptions other
    // than SQLException.
    boolean unsuccessful = true;
    try {
      _cancelable.checkCancellation();      
      WmSqlWarnChecker.check(conn, getSql(), _logger);
      stmt = conn.prepareStatement(getJdbcSql());
      _cancelable.setStatement(this, stmt);
      bindValues(stmt);
      rset = stmt.executeQuery();
      WmSqlWarnChecker.check(stmt, getBoundSql(), _logger);
      // The processor is called without a null check, so p must not be null.
      result = p.processResult(rset);
      WmSqlWarnChecker.check(rset, getBoundSql(), _logger);
      unsuccessful = false;
    } catch(SQLException e) {
      _logger.warn("while executing: " + getBoundSql() +
                   " - error: " + e.getMessage());
      unsuccessful = false;
      throw new WmSqlException(e);
    } finally {
      _cancelable.clearStatement(this);
      WmSqlUtil.closeObjects(stmt, rset);
      stmt = null;
      rset = null;
      if (unsuccessful) {
        _logger.warn("SQL statement did not execute successfully: " + getBoundSql());
      }
    }
    return result;
  }

  private void checkForAsterisk(String sql) {
    int ast = sql.indexOf('*');
    // Only the first '*' is examined: "select * from t" warns because a space precedes it, while
    // "select count(*) from t" does not.
    if (ast != -1 && ast > 0 && sql.charAt(ast-1) == ' ') {
      _logger.warn("the query: '" + sql + "' contains '*' characters -" +
                   " this makes your code vulnerable to schema changes");
    }
  }

} // end of class WmSqlQuery
