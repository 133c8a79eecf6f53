package com.jalnorex.common.util.sql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * extend SqlBinder to keep one set of bind values per batch row.
 * Bind the tags of a row, then call addBatch(); repeat for each row.
 */
public class WmSqlBatchBinder extends WmSqlBinder {
  /**
   * one bind map per row, in the order the rows were added.
   */
  protected List _batchBinds = new ArrayList();

  public WmSqlBatchBinder(String sql) {
    super(sql);
  }

  /**
   * ends the current row: its bind values are kept, and the next binds start a new row.
   */
  public WmSqlBatchBinder addBatch() {
    _batchBinds.add(_bindMap);
    _bindMap = new HashMap();
    return this;
  }

} // end of class WmSqlBatchBinder
