/*
 * Shifts a Date so that its clock reading moves from one time zone to another. Both zone IDs must
 * be set through the setters before shiftDate is called, or it throws IllegalStateException.
 */
package com.jalnorex.common.util;

import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class TimeZoneOffset implements ITimeZoneOffset {

  private String _fromTZ;
  private String _toTZ;

  public void setFromTZ(String tzString) {
    if (tzString == null) throw new IllegalArgumentException("tzString is null");

    _fromTZ = tzString;
  }

  public void setToTZ(String tzString) {
    if (tzString == null) throw new IllegalArgumentException("tzString is null");

    _toTZ = tzString;
  }

  public Date shiftDate(Date fromDate) {
    if (fromDate == null) throw new IllegalArgumentException("fromDate is null");

    if (_fromTZ == null) throw new IllegalStateException("_fromTZ should not be null");
    if (_toTZ == null) throw new IllegalStateException("_toTZ should not be null");

    // An unknown ID resolves to GMT through TimeZone.getTimeZone, which gives a zero offset rather
    // than an error.
    TimeZone fromTZ = SimpleTimeZone.getTimeZone(new EricssonTimeZone(_fromTZ).getFullTimeZone());
    long fromDateMillis = fromDate.getTime();

    TimeZone toTZ = SimpleTimeZone.getTimeZone(new EricssonTimeZone(_toTZ).getFullTimeZone());

    long fromTZOffset = fromTZ.getOffset(fromDateMillis);

    // The source offset is taken at the original instant and the target offset at the shifted
    // instant. With +2h and -5h, 12:00 becomes 10:00 and then 05:00.
    Date fromDateToLocal = new Date(fromDateMillis - fromTZOffset);

    long toTZOffset = toTZ.getOffset(fromDateToLocal.getTime());

    return new Date(fromDateToLocal.getTime() + toTZOffset);
  }

  class EricssonTimeZone {
    private String _fullTimeZone;

    EricssonTimeZone(String fullTimeZone){
      _fullTimeZone = fullTimeZone;
    }

    String getFullTimeZone(){
     return this._fullTimeZone;
    }

    public String toString(){
      return _fullTimeZone;
    }
  }

}
