/*
 * Base KPIContext that stores a KPI's field-definition values and returns null or false from every
 * source- and statistics-related query, which DAKPIContext overrides. Fields are package-private
 * so the subclass can rewrite the name directly.
 */
package com.jalnorex.common.expressions.kpi;

public class GenericKPIContext implements KPIContext
{
    /**
     * DAKPIContext appends its type suffix to this value inside getKPITypeName.
     */
    String _name = null;
    int     _vendorId = 0;
    String _calcSource = null;
    String _fieldType = null;
    String _dataType = null;
    String _entityAggregator = null;
    int _fieldId = 0;

    public GenericKPIContext(String name, int vendorId, String calcSource, String fieldType, String dataType, String entityAggregator, int fieldId)
    {
        _name = name;
        _vendorId = vendorId;
        _calcSource = calcSource;
        _fieldType = fieldType;
        _dataType = dataType;
        _entityAggregator = entityAggregator;
        _fieldId = fieldId;
    }

    /**
     * Name-only form leaves both ints at 0 and the other strings null.
     */
    public GenericKPIContext(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public int getVendorId() {
        return _vendorId;
    }

    public String getFieldType() {
        return _fieldType;
    }

    /**
     * Returns the calculation source, not the source that getSource reports.
     */
    public String getCalcsource() {
        return _calcSource;
    }

    public String getDataType() {
        return _dataType;
    }

    public String getEntityAggregator() {
        return  _entityAggregator;
    }

    public int getFieldId() {
        return _fieldId;
    }

    public String getSource() {
        return null;
    }

    public String getStatisticsType() {
        return null;
    }

    public String getTypeName() {
        return null;
    }

    public String getKPITypeName() {
        return null;
    }

    public boolean hasPercentile() {
        return false;
    }

    public boolean hasInterval() {
        return false;
    }

    public boolean isRaw() {
        return false;
    }

    public boolean isStatistics() {
        return false;
    }
}
