package com.jalnorex.common.expressions;

/**
 * table descriptor definition.
 */
public class WmTable {

    /**
     * ctor.
     *
     * @param tableName
     * @param isTimeSeries
     * @param frequencyId
     */
    public WmTable(String tableName, boolean isTimeSeries, int frequencyId)
    {
        // Defaults to a base table, not a view.
        this(tableName, isTimeSeries, frequencyId, false);
    }

    /**
     * ctor.
     *
     * @param tableName
     * @param isTimeSeries
     * @param frequencyId
     * @param useView
     */
    public WmTable(String tableName, boolean isTimeSeries, int frequencyId, boolean useView)
    {
        _tableName = tableName;
        _isTimeSeries = isTimeSeries;
        _frequencyId = frequencyId;
        _useView = useView;
    }

    /**
     * Gets the name for this table
     */
    public String tableName()
    {
        return (_tableName);
    }

    /**
     * computes a hash code for this table based
     * on its name.
     *
     * @return int
     */
    public int hashCode()
    {
        // Only the name is hashed, matching equals. Tables that differ only in time-series flag,
        // frequency or view status are equal and hash alike. A null name gives 31 * 1 + 0 = 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((_tableName == null) ? 0 : _tableName.hashCode());
        return result;
    }

    /**
     * two tables are equivelant if they have the same
     * name.
     *
     * @return boolean
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact classes, so a subclass instance never equals a plain WmTable with the
        // same name.
        if (getClass() != obj.getClass())
            return false;
        WmTable other = (WmTable) obj;
        // Two tables with null names are equal.
        if (_tableName == null)
        {
            if (other._tableName != null)
                return false;
        }
        else if (!_tableName.equals(other._tableName))
            return false;
        return true;
    }

    /**
     * returns a boolean indicating if this table represents
     * a time-series table or not.
     *
     * @return boolean
     */
    public boolean isTimeSeries()
    {
        return (_isTimeSeries);
    }

    /**
     * returns the frequency id of this table.
     *
     * @return int
     */
    public int frequencyId()
    {
        return (_frequencyId);
    }

    /**
     * returns a boolean indicating if this table is
     * a view or a base table.  if true, its a view.
     *
     * @return boolean
     */
    public boolean useView()
    {
        return (_useView);
    }


    /**
     * the name of the table.
     */
    private String _tableName;

    /**
     * indicator of whether this table is a time series or not
     */
    private boolean _isTimeSeries;

    /**
     * the frequency id of this table
     */
    private int _frequencyId;

    /**
     * indicates if this table is a view or a base
     * table.
     */
    private boolean _useView;
}
