/*
 * Records time-grouping levels as an ordered list of column-name strings such as T_YEAR or T_15.
 * Each addGroupBy method appends its constant, so the list keeps the order of the calls, and
 * repeated calls add duplicates.
 */
package com.jalnorex.common.expressions.function.forecasting;

import java.util.ArrayList;

// This is really just a box for an ArrayList that will hold the
// group by times in the order they were added
public class WmForecastingReportGroupByTimes {
	public static String GROUP_BY_YEAR_NAME = "T_YEAR";
	public static String GROUP_BY_QUARTER_NAME = "T_QUARTER";
	public static String GROUP_BY_MONTH_NAME = "T_MONTH";
	public static String GROUP_BY_WEEK_NAME = "T_WEEK";
	public static String GROUP_BY_DAY_NAME = "T_DAY";
	public static String GROUP_BY_HOUR_NAME = "T_HOUR";
	public static String GROUP_BY_THIRTY_NAME = "T_30";
	public static String GROUP_BY_FIFTEEN_NAME = "T_15";
	public static String GROUP_BY_TEN_NAME = "T_10";
	public static String GROUP_BY_FIVE_NAME = "T_5";


	private ArrayList groupByTimes;

	public WmForecastingReportGroupByTimes() {
		this.groupByTimes = new ArrayList();
	}

	/**
	 * Returns the live list, not a copy, so a caller that modifies it changes this object's state.
	 */
	public ArrayList getGroupByTimes() {
		return this.groupByTimes;
	}

	public void setGroupByTimes(ArrayList groupByList) {
		// Copies the given list, so later changes to the caller's list do not reach this one; a
		// null argument makes the ArrayList constructor throw NullPointerException.
		this.groupByTimes = new ArrayList(groupByList);
	}

	public void clearGroupBys() {
		this.groupByTimes.clear();
	}

	public void addGroupByYear() {
		groupByTimes.add(GROUP_BY_YEAR_NAME);
	}

	public void addGroupByQuarter() {
		groupByTimes.add(GROUP_BY_QUARTER_NAME);
	}

	public void addGroupByMonth() {
		groupByTimes.add(GROUP_BY_MONTH_NAME);
	}

	public void addGroupByWeek() {
		groupByTimes.add(GROUP_BY_WEEK_NAME);
	}

	public void addGroupByDay() {
		groupByTimes.add(GROUP_BY_DAY_NAME);
	}

	public void addGroupByHour() {
		groupByTimes.add(GROUP_BY_HOUR_NAME);
	}

	public void addGroupByThirty() {
		groupByTimes.add(GROUP_BY_THIRTY_NAME);
	}

	public void addGroupByFifteen() {
		groupByTimes.add(GROUP_BY_FIFTEEN_NAME);
	}

	public void addGroupByTen() {
		groupByTimes.add(GROUP_BY_TEN_NAME);
	}

	public void addGroupByFive() {
		groupByTimes.add(GROUP_BY_FIVE_NAME);
	}
}
