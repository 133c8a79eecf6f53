package com.jalnorex.common.util;

import java.util.Date;

/**
 * Shifts a date's wall-clock time from one time zone into another.
 */
public interface ITimeZoneOffset {

  public void setFromTZ(String tzString);

  public void setToTZ(String tzString);

  public Date shiftDate(Date fromDate);
}
