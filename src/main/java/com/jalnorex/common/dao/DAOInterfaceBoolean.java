package com.jalnorex.common.dao;

/**
 * A DAO whose query yields one boolean.
 */
public interface DAOInterfaceBoolean extends DAOInterface
{
    public boolean result();

    /**
     * True once a query has stored its result.
     */
    public boolean resultCached();
} // end interface DAOInterfaceBoolean
