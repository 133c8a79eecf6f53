package com.jalnorex.common.expressions;

/**
 * field that no table of the dictionary holds, such as an entity's keys, written by name.
 */
public class WmVirtualField extends WmFieldBase {

    /**
     * ctor
     *
     * @param name
     * @param ein
     * @param agr
     */
    public WmVirtualField(String name, WmEntity ein, AggregationType agr)
    {
        super(name, ein, agr);
    }
}
