package com.jalnorex.common.expressions;

/**
 * time-series field backed by a column.
 */
public class WmVirtualTimeField extends WmFieldBase {

    /**
     * ctor
     *
     * @param name
     * @param ein
     * @param agr
     * @param col
     */
    public WmVirtualTimeField(String name, WmEntity ein, AggregationType agr, String col)
    {
        // Holds no table; the column name alone backs this field.
        super(name, ein, agr);
        _column = col;
    }

    public boolean isTimeSeries()
    {
        // Always time-series, because there is no table to ask.
        return (true);
    }


    public String tableColumn()
    {
        return (_column);
    }

    /**
     * see String tableColumn
     */
    String _column;
}
