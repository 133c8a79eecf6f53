package com.jalnorex.common.dao;

/**
 * A DAO whose query yields one int.
 */
public interface DAOInterfaceInt extends DAOInterface
{
    public int result();

    /**
     * True once a query has stored its result.
     */
    public boolean resultCached();
} // end interface DAOInterfaceInt
