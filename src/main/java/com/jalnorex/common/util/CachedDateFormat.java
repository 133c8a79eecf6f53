/*
 * Wraps another DateFormat and passes formatting and position-based parsing straight to it. The
 * single-argument parse is memoized by source string in a map that only grows. Cached Date objects
 * are handed out shared.
 */
package com.jalnorex.common.util;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CachedDateFormat extends DateFormat
{
	private static final long serialVersionUID = -1338004060014145125L;

	private DateFormat _format;
	private Map _dateMap;
	
	public CachedDateFormat(DateFormat format)
	{
		_dateMap = new HashMap();
		_format = format;
	}
	
	public StringBuffer format(Date date, StringBuffer sb, FieldPosition fp)
	{
		return _format.format(date,sb,fp);
	}
	
	public Date parse(String source, ParsePosition pp)
	{
		return _format.parse(source,pp);
	}	
	
	public Date parse(String source) throws ParseException
	{
		// The lookup comes first, so a repeated string skips the wrapped format entirely.
		Date date = (Date)_dateMap.get(source);
		if (date == null) {
			date = _format.parse(source);
			if (date != null)
				_dateMap.put(source,date);
		}
		return date;
	}
}
