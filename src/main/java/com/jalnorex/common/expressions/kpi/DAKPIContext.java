/*
 * Holds a KPI's name together with a source and a statistics type, and answers keyword checks on
 * them. getKPITypeName lazily builds a type suffix from source and statistics type, appends it to
 * the inherited name once, and caches it. The has and is methods do case-insensitive substring
 * tests against the DAConstants keywords.
 */
package com.jalnorex.common.expressions.kpi;

/**
 * @class DAKPIContext This class wraps the source and statistics type of a KPI.
 *
 */
public class DAKPIContext extends GenericKPIContext
{
    private String _source = null;
    private String _statisticsType = null;
    private String _daType = null;

    /**
     * Copies the cached type name as well, so copying a context whose getKPITypeName already ran
     * keeps the suffixed name and never appends the suffix a second time.
     */
    public DAKPIContext(DAKPIContext kpiContext) {
        super(kpiContext.getName());
        _source = kpiContext.getSource();
        _statisticsType = kpiContext.getStatisticsType();
        _daType = kpiContext.getTypeName();
    }

    /**
     * The type name stays null until getKPITypeName builds it.
     */
    public DAKPIContext(String name, String source, String statisticsType)
    {
        super(name);
        _source = source;
        _statisticsType = statisticsType;
    }

    public String getSource()
    {
        return _source;
    }

    public String getStatisticsType()
    {
        return _statisticsType;
    }

    public String getTypeName()
    {
        return _daType;
    }

    /**
     * Example: name "cpu", source "raw", statistics "percentile" sets the type name to
     * "_Avail_raw_percentile" and returns "cpu_Avail_raw_percentile"; later calls return that
     * unchanged. If source or statistics type is null, the plain name is returned.
     */
    public String getKPITypeName()
    {
        if(_daType==null && _source != null && _statisticsType != null) {
            _daType = new StringBuffer().append("_Avail_").append(_source).append("_").append(_statisticsType).toString();
            _name = new StringBuffer().append(_name).append(_daType).toString();
        }
        return _name;
    }

    /**
     * The match ignores case and position, so a type such as "Percentile and Interval" makes both
     * this and hasInterval true.
     */
    public boolean hasPercentile() {
        if(_statisticsType == null) {
            return false;
        }
        if(_statisticsType.toLowerCase().indexOf(DAConstants.PERCENTILE) == -1) {
            return false;
        }

        return true;
    }

    public boolean hasInterval() {
        if(_statisticsType == null) {
            return false;
        }
        if(_statisticsType.toLowerCase().indexOf(DAConstants.INTERVAL) == -1) {
            return false;
        }

        return true;
    }

    public boolean isRaw() {
        if(_source == null) {
            return false;
        }

        if(_source.toLowerCase().indexOf(DAConstants.RAW) == -1) {
            return false;
        }
        return true;
    }

    public boolean isStatistics() {
        if(_source == null) {
            return false;
        }
        if(_source.toLowerCase().indexOf(DAConstants.STATS) == -1) {
            return false;
        }
        return true;
    }
}
