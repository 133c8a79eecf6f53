/*
 * Lowercase keywords that DAKPIContext looks for as substrings of its lowercased source and
 * statistics type.
 */
package com.jalnorex.common.expressions.kpi;

public interface DAConstants {
    public static final String PERCENTILE = "percentile";
    public static final String P_AND_I = "percentile and interval";
    public static final String INTERVAL = "interval";
    public static final String RAW =  "raw";
    public static final String STATS = "statistics";
}
