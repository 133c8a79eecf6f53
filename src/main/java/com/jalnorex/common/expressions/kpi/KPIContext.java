/*
 * Read-only view of one KPI definition, as stored in ReportDefinitionContext and implemented by
 * GenericKPIContext and DAKPIContext.
 */
package com.jalnorex.common.expressions.kpi;

/**
 * @class KPIContext implements a 'wrapper' to a KPI definition.
 *
 */
public interface KPIContext
{
    public String getName();
    public int     getVendorId();
    public String getCalcsource();
    public String getFieldType();
    public String getDataType();
    public String getEntityAggregator();
    public int getFieldId();
    public String getSource();
    public String getStatisticsType();
    public String getTypeName();
    /**
     * In DAKPIContext calling this can change what getName returns afterwards.
     */
    public String getKPITypeName();
    public boolean hasPercentile();
    public boolean hasInterval();
    public boolean isRaw();
    public boolean isStatistics();
}
