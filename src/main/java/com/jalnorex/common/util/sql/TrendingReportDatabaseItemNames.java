package com.jalnorex.common.util.sql;

/**
 * Stores all the table and SystemVar names used
 * in statistical trending-based transactions.
 */
public class TrendingReportDatabaseItemNames
{
	public static final String REGRESSION_SBH_DATA_TMP_TABLE = "rg_regression_data_tmp";
	public static final String REGRESSION_LINE_DATA_TMP_TABLE = "rg_regression_tmp";
	public static final String MIN_DATAPOINTS_SYSVAR_NAME = "web.reporting.trending.min_datapoints";
	public static final String MAX_CHART_EXTEND_SYSVAR_NAME = "web.reporting.trending.max_chart_extend";
	/**
	 * Unlike the two dotted SystemVar names above, this key has no prefix and must be looked up
	 * exactly as written.
	 */
	public static final String MIN_SLOPE_SYSVAR_NAME = "SmallestValidRegressionSlope";

}
