package com.jalnorex.common.dao;

import java.io.Serializable;

/**
 * Base of the DAOs that look up one property of a named table.
 */
public abstract class TablePropertyDAOBase implements Serializable
{
    private static final long serialVersionUID = 1L;

    protected String _tableName;
    /**
     * Set by the subclass's query once its result is stored.
     */
    protected boolean _cached = false;

    public TablePropertyDAOBase(String tableName)
    {
        _tableName = tableName;
    } // end constructor

    public boolean resultCached()
    {
        return _cached;
    } // end resultCached
} // end class TablePropertyDAOBase
