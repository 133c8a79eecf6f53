/*
 * Mutable holder of one report's interval, frequency id, start and end dates, plus a
 * name-to-KPIContext map. Callers fill it through the setters and addReportKpiContext, then look
 * contexts up by the same KPI name.
 */
package com.jalnorex.common.expressions.kpi;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @class ReportDefinitionContext encapsulates a report configuration and the
 * KPI contexts of the report, keyed by KPI name.
 */
public class ReportDefinitionContext
{
    private int _reportInterval;
    private int _reportFrequencyId;
    private Date _reportStartDate;
    private Date _reportEndDate;
    /**
     * Raw map from KPI name to KPIContext; only addReportKpiContext writes it, so the cast on read
     * holds.
     */
    private Map _reportKpiContextMap = new HashMap();

    public void setReportInterval(int reportInterval)
    {
        _reportInterval = reportInterval;
    }

    public int getReportInterval()
    {
        return _reportInterval;
    }

    public void setReportFrequencyId(int reportFrequencyId)
    {
        _reportFrequencyId = reportFrequencyId;
    }

    public int getReportFrequencyId()
    {
        return _reportFrequencyId;
    }

    /**
     * Keeps the caller's Date object itself, so later changes to it by the caller show through the
     * getter.
     */
    public void setReportStartDate(Date reportStartDate)
    {
        _reportStartDate = reportStartDate;
    }

    public Date getReportStartDate()
    {
        return _reportStartDate;
    }

    public void setReportEndDate(Date reportEndDate)
    {
        _reportEndDate = reportEndDate;
    }

    public Date getReportEndDate()
    {
        return _reportEndDate;
    }

    /**
     * A second add under the same name replaces the earlier context.
     */
    public void addReportKpiContext(String kpiName, KPIContext kpiContext) {
        _reportKpiContextMap.put(kpiName, kpiContext);
    }

    /**
     * Returns null when no context was added under this name.
     */
    public KPIContext getReportKpiContext(String kpiName) {
        return (KPIContext)_reportKpiContextMap.get(kpiName);
    }
}
