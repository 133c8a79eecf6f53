package com.jalnorex.common.expressions;

/**
 * user defined calc field: its source may refer to fields of other entities as [entity]![field].
 */
public class WmUDCField extends WmCalcField {

    /**
     * ctor
     *
     * @param name
     * @param ein
     * @param source
     * @param agr
     */
    public WmUDCField(String name, WmEntity ein, String source, AggregationType agr)
    {
        super(name, ein, source, agr);
    }

    public boolean isUDC()
    {
        return (true);
    }
}
