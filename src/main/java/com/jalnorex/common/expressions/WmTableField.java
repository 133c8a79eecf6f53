package com.jalnorex.common.expressions;

/**
 * this is an abstract class for fields that originate from a table.
 */
public abstract class WmTableField extends WmFieldBase {
    /**
     * ctor
     *
     * @param name
     * @param ein
     * @param agr
     * @param tbl
     */
    public WmTableField(String name, WmEntity ein, AggregationType agr, WmTable tbl)
    {
        super(name, ein, agr);
        _table = tbl;
    }

    public WmTable getTable()
    {
        return (_table);
    }

    /**
     * returns the column name of this attribute
     */
    public String getColumnName()
    {
        // The base returns empty strings, not null, for the column name, SQL expression and table
        // column. Subclasses override the ones they back.
        return ("");
    }

    /**
     * returns the sql expression representing this attribute
     */
    public String sqlExpression()
    {
        return ("");
    }

    /**
     * returns the column expression representing this attribute
     */
    public String tableColumn()
    {
        return ("");
    }

    public boolean isTimeSeries()
    {
        // Delegates to the table. A field built with a null table throws NullPointerException
        // here, in tableName and in frequencyId.
        return (_table.isTimeSeries());
    }

    /**
     * returns the name of the table this field represents
     */
    public String tableName()
    {
        return (_table.tableName());
    }

    /**
     * returns the frequencyId of the table this field represents
     */
    public int frequencyId()
    {
        return (_table.frequencyId());
    }

    /**
     * the table this field originates from.
     */
    WmTable _table;

    /**
     * sql expression for the attribute.
     */
    String _sqlExpression;
}
