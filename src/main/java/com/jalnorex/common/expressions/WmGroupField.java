package com.jalnorex.common.expressions;

import java.util.Map;

/**
 * KPI group field: one KPI name standing for a calc per vendor.
 */
public class WmGroupField extends WmFieldBase {

    /**
     * ctor
     *
     * @param name
     * @param ein
     * @param agr
     * @param calcs the group's calcs by vendor id
     */
    public WmGroupField(String name, WmEntity ein, AggregationType agr, Map<Integer, WmCalcField> calcs)
    {
        super(name, ein, agr);
        _calcs = calcs;
    }

    /**
     * the group's calc for the vendor; null when the vendor has none.
     */
    public WmCalcField getCalc(int vendor)
    {
        return (_calcs.get(Integer.valueOf(vendor)));
    }

    /**
     * the calcs by vendor id.
     */
    Map<Integer, WmCalcField> _calcs;
}
