package com.jalnorex.common.util.sql;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * extend SqlBinder to bind variables for out parameters as well.
 * Meant for calling stored procedures or functions.
 */
public class WmSqlCallBinder extends WmSqlBinder {
  /**
   * Maps a tag name to its out-parameter registration. Tags listed here are not bound as inputs.
   */
  protected Map _outParameterMap = new HashMap(); 

  /**
   * for SQL calling procs or functions (CallableStatement).
   */
  public WmSqlCallBinder(String sql) {
    super(sql);
  }

  /**
   * use previously given bind variable name (tag) to register as an output
   * parameter.
   */
  public WmSqlCallBinder registerOutParameter(String tag, int sqlType) throws WmSqlException {
    // The tag must occur in the statement, or IllegalArgumentException is thrown. Registering the
    // same tag again replaces the earlier registration.
    checkValidTag(tag);
    _outParameterMap.put(tag, new OutParam(sqlType));
    return this;
  }

  /**
   * use previously given bind variable name (tag) to register as an output
   * parameter. This variant is used for Numbers.
   */
  public WmSqlCallBinder registerOutParameter(String tag, int sqlType, int scale) throws WmSqlException {
    checkValidTag(tag);
    _outParameterMap.put(tag, new OutParam(sqlType, scale));
    return this;
  }

  /**
   * use previously given bind variable name (tag) to register as an output
   * parameter. This variant takes an SQL type name.
   */
  public WmSqlCallBinder registerOutParameter(String tag, int sqlType, String typeName) throws WmSqlException {
    checkValidTag(tag);
    _outParameterMap.put(tag, new OutParam(sqlType, typeName));
    return this;
  }

  /**
   * overridden for limiting bindable tags.
   */
  @Override
  protected boolean isBindableTag(String tag) {
    // A tag registered as out needs no bind call and is skipped by input binding.
    return !_outParameterMap.containsKey(tag);
  }

  /**
   * overridden for request registration of out params.
   * Note that parameter addition is as specified by JDBC, i.e.
   * references to various parameters will be ordinal (i.e. position),
   * not name (tag) based.
   */
  @Override
  protected void bindValues(PreparedStatement stmt) throws WmSqlException {
    if (stmt instanceof CallableStatement) {
      // Inputs are bound first and out parameters registered after, both by position, not by name.
      super.bindValues(stmt);
      registerOutParameters(stmt);
    } else {
      // Only a CallableStatement can register out parameters.
      throw new IllegalArgumentException("WmSqlCallBinder::bindValues() used for non CallableStatement type");
    }
  }

  protected void registerOutParameters(PreparedStatement stmt) throws WmSqlException {
    Iterator iter = _outParameterMap.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry) iter.next();
      String tag = (String) entry.getKey();
      OutParam outParam = (OutParam) entry.getValue();

      List xrefs = (List) _xrefMap.get(tag);
      // Only the tag's first position is registered. Later occurrences of the same tag are neither
      // registered nor bound.
      int index = ((Integer) xrefs.get(0)).intValue();

      try {
        outParam.register(index, (CallableStatement) stmt);
      } catch(SQLException e) {
        _logger.error("WmSqlCallBinder: parameter @" + tag +
                      " could not be registered as " + 
                      "out parameter " +
                      ", reason: " + e.getMessage());
        throw new WmSqlException(e);
      }
    }
  }

  /**
   * Holds one out registration. The constructor used decides which registerOutParameter variant
   * runs.
   */
  protected class OutParam {
    int _sqlType = -1;
    int _scale = -1;
    String _typeName = null;

    public OutParam(int sqlType) {
      _sqlType = sqlType;
    }

    public OutParam(int sqlType, int scale) {
      _sqlType = sqlType;
      _scale = scale;
    }

    public OutParam(int sqlType, String typeName) {
      _sqlType = sqlType;
      _typeName = typeName;
    }

    public void register(int index, CallableStatement stmt)
      throws SQLException {
      // -1 means no scale was given. A scale takes precedence, and the type name is used only when
      // there is no scale.
      if (_scale == -1) {
        if (_typeName == null) {
          stmt.registerOutParameter(index, _sqlType);
        } else {
          stmt.registerOutParameter(index, _sqlType, _typeName);
        }
      } else {
        stmt.registerOutParameter(index, _sqlType, _scale);
      }
    }

  } // end of class OutParam

} // end of class WmSqlCallBinder
