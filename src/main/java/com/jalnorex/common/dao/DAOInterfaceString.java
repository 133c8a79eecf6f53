package com.jalnorex.common.dao;

/**
 * A DAO whose query yields one String.
 */
public interface DAOInterfaceString extends DAOInterface
{
    public String result();

    /**
     * True once a query has stored its result.
     */
    public boolean resultCached();
} // end interface DAOInterfaceString
