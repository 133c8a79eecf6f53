package com.jalnorex.common.util.sql;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmSqlUtil;
import com.jalnorex.common.util.WmStringUtil;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * bridge from Java to SQL, handling bind values.
 * tagged statement format is used here: "select a,b from c where x = @x_bind order by y".
 * Bind tags are kept, and can be referenced subsequently. After
 * that, statement is rewritten into untagged form, and bind values
 * are bound in accordingly.
 */
public class WmSqlBinder {
  protected String _sql = null;
  protected String _jdbcSql = null;
  protected String _boundSql = null;
  /**
   * Maps a tag name, without the leading '@', to the bindable last bound to it. Binding the same
   * tag again replaces the earlier value.
   */
  protected Map _bindMap = new HashMap();
  protected Map _xrefMap = new HashMap();

  /**
   * A tag holds only letters, digits and underscores, and ends at the first other character.
   */
  public static final String TAG_RE = "@[a-zA-Z0-9_]+";
  public static final Pattern _tagPat = Pattern.compile(TAG_RE);

  protected static final Logger _logger = LogHelper.getLogger(WmSqlBinder.class);

  /**
   * sql may be tagged or not.
   */
  public WmSqlBinder(String sql) {
    checkSql(sql);
    _sql = (WmSqlUtil.isTaggedSql(sql) ? sql : WmSqlUtil.tagSql(sql));
    // rewrite fills _xrefMap, which every bind call checks against, so it has to run before any
    // bind.
    _jdbcSql = rewrite(_sql);
  }

  private void checkSql(final String sql) {
    if(sql == null) throw new NullPointerException("WmSqlBinder: null sql statement");
  }

  /**
   * will be in raw (untagged) JDBC format for use with prepared statement.
   */
  public String getJdbcSql() {
    return _jdbcSql;
  }

  /**
   * tagged variant.
   */
  public String getSql() {
    return _sql;
  }

  /**
   * same as SQL statement, but will show bind values instead of
   * parameter tags.
   * Note: does not do a full string encoding of result.
   */
  public String getBoundSql() {
    // This is cached until the next bindTag resets it to null.
    if (_boundSql == null) {
      _boundSql = _sql;
      Iterator iter = _bindMap.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry entry = (Map.Entry) iter.next();
        String tag = "@" + (String) entry.getKey();
        WmSqlBindable wsb = (WmSqlBindable) entry.getValue();
        String valueString = (wsb == null ? "NULL" : wsb.asString());
        // The \b stops "@a" from also replacing the start of "@ab". The value goes through
        // quoteMeta because replaceAll treats '$' and '\' in the replacement specially.
        _boundSql = _boundSql.replaceAll(tag + "\\b", 
                                         WmStringUtil.quoteMeta(valueString));
      }
    }
    return _boundSql;
  }

  public WmSqlBinder bind(String tag, int value) throws WmSqlException {
    return bindTag(tag, new WmSqlBindableObject(new Integer(value)));
  }

  public WmSqlBinder bind(String tag, double value) throws WmSqlException {
    return bindTag(tag, new WmSqlBindableObject(new Double(value)));
  }

  public WmSqlBinder bind(String tag, float value) throws WmSqlException {
    return bindTag(tag, new WmSqlBindableObject(new Float(value)));
  }

  public WmSqlBinder bind(String tag, long value) throws WmSqlException {
    return bindTag(tag, new WmSqlBindableObject(new Long(value)));
  }

  public WmSqlBinder bind(String tag, byte value) throws WmSqlException {
    return bindTag(tag, new WmSqlBindableObject(new Byte(value)));
  }

  public WmSqlBinder bind(String tag, boolean value) throws WmSqlException {
    return bindTag(tag, new WmSqlBindableObject(new Boolean(value)));
  }

  public WmSqlBinder bind(String tag, Date date) throws WmSqlException {
    return bindTag(tag, new WmSqlBindableDate(date));
  }

  public WmSqlBinder bind(String tag, java.util.Date date) throws WmSqlException {
    // The value is converted to a Timestamp, so the time of day is kept. A null date throws
    // NullPointerException here.
    return bindTag(tag, new WmSqlBindableTimestamp(new Timestamp(date.getTime())));
  }

  public WmSqlBinder bind(String tag, Timestamp ts) throws WmSqlException {
    // rough cut here: warn if there is a BETWEEN clause in sql.
    if (_sql.indexOf(" BETWEEN ") > 0 || _sql.indexOf(" between ") > 0) {
      _logger.warn("statement: " + _sql + 
                   " seems to contain a BETWEEN clause with Timestamp bind variables - " +
                   "this may cause performance problems");
    }
    return bindTag(tag, new WmSqlBindableTimestamp(ts));
  }

  /**
   * for arbitrary classes.
   */
  public WmSqlBinder bind(String tag, Object value) throws WmSqlException {
    return bindTag(tag, new WmSqlBindableObject(value));
  }

  public WmSqlBinder bindNull(String tag, int type) throws WmSqlException {
    return bindTag(tag, new WmSqlBindableNull(type));
  }

  /**
   * binds an array value of the given SQL type name.
   */
  public WmSqlBinder bindArray(String tag, String typeName, Object value) {
    return bindTag(tag, new WmSqlBindableArray(typeName, value));
  }

  /**
   * essentially the same as bind(), but the object is passed
   * to the bind variable as it is.
   */
  public WmSqlBinder bindDirect(String tag, Object value) {
    return bindTag(tag, new WmSqlBindableDirect(value));
  }

  /**
   * check for valid tag and bind if ok. Throws IllegalArgumentException
   * for an unknown tag or a null bindable.
   */
  protected WmSqlBinder bindTag(String tag, WmSqlBindable bindable) throws WmSqlException {
    // The tag is the name without '@'. An unknown tag throws IllegalArgumentException, not
    // WmSqlException.
    checkValidTag(tag);
    if (bindable == null) {
      throw new IllegalArgumentException("WmSqlBinder: null value for bind var '" + tag + "'");
    }
    _bindMap.put(tag, bindable);
    _boundSql = null; // invalidate cached bound sql
    return this;
  }

  protected void checkValidTag(String tag) throws WmSqlException {
    if (!_xrefMap.containsKey(tag)) {
      throw new IllegalArgumentException("WmSqlBinder: " + "no such bind value: " + tag);
    }
  }

  /**
   * bind & return.
   */
  protected void bindValues(PreparedStatement stmt) throws WmSqlException {
    WmSqlBindable wsb = null;
    List indexes = null;

    Iterator iter = _xrefMap.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry) iter.next();
      String tag = (String) entry.getKey();
      indexes = (List) entry.getValue();
      // Tags that are not bindable, such as out parameters in the call subclass, are skipped
      // without checking for a value.
      if (isBindableTag(tag)) {
        wsb = (WmSqlBindable) _bindMap.get(tag);
        if (wsb != null) {
          doBindValue(stmt, tag, wsb, indexes);
        } else {
          // Every bindable tag must be bound before execution. A missing one fails here, before
          // the statement runs.
          throw new IllegalStateException("WmSqlBinder: tag " + "@" + tag +
                                          " is not bound in statement " + getSql());
        }
      }
    }
  }

  protected void doBindValue(PreparedStatement stmt,
                             String tag,
                             WmSqlBindable bindable,
                             List indexes) throws WmSqlException {
    try {
      Integer indexObj = null;
      // One value is bound at every position the tag occupies.
      for (Iterator i = indexes.iterator(); i.hasNext();) {
        indexObj = (Integer) i.next();
        bindable.bind(stmt, indexObj.intValue());
      }
    } catch(SQLException e) {
      _logger.error("tag @" + tag + " could not be bound to value: " +
                    bindable.asString() + ", reason: " + e.getMessage());
      throw new WmSqlException(e);
    }
  }

  /**
   * rewrite tagged SQL into untagged format.
   */
  protected String rewrite(String sql) {
    int index = 1;
    int prev = 0;
    Matcher matcher = _tagPat.matcher(sql);

    // Each find continues after the previous match, so positions are numbered left to right from
    // 1, the same as JDBC parameter indexes.
    while (matcher.find(prev)) {
      String tag = matcher.group().substring(1);
      prev = matcher.end();
      crossRefTag(tag, index++);
    }
    matcher.reset();
    // Every tag becomes '?', in the same order as the positions recorded above.
    return matcher.replaceAll("?");
  }

  /**
   * record tag and its positions in SQL statement.
   */
  protected void crossRefTag(String tag, int index) {
    List indexes = (List) _xrefMap.get(tag);
    if (indexes == null) {
      indexes = new ArrayList();
      _xrefMap.put(tag, indexes);
    }
    indexes.add(new Integer(index));
  }

  /**
   * when called from WmSqlCallBinder, some bind vars
   * may not be bindable as OUT parameters must be registered
   * as OUT. They will appear as registered out parameters.
   */
  protected boolean isBindableTag(String tag) {
    // Here every tag takes an input value. WmSqlCallBinder narrows this.
    return true;
  }

} // end of class WmSqlBinder
