package com.jalnorex.common.expressions;

/**
 * the field holding the vendor id of an entity's elements.
 */
public class WmVendorIdField extends WmVirtualField {

    public static final String NAME = "vendor_id";

    /**
     * ctor
     *
     * @param ein
     */
    public WmVendorIdField(WmEntity ein)
    {
        super(NAME, ein, AggregationType.lbl);
    }

    public WmExpNodeType getDataType()
    {
        return (WmExpNodeType.INT);
    }
}
