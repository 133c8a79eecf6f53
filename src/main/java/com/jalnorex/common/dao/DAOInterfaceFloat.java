package com.jalnorex.common.dao;

/**
 * A DAO whose query yields one float.
 */
public interface DAOInterfaceFloat extends DAOInterface
{
    public float result();

    /**
     * True once a query has stored its result.
     */
    public boolean resultCached();
} // end interface DAOInterfaceFloat
