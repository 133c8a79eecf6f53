package com.jalnorex.common.dao;

import com.jalnorex.common.util.WmCancelable;

import java.sql.Connection;

/**
 * A DAO runs its query on the given connection and keeps the result.
 */
public interface DAOInterface
{
    public void query(Connection connection) throws DAOException;

    public void query(Connection connection, WmCancelable cancelable) throws DAOException;
} // end interface DAOInterface
