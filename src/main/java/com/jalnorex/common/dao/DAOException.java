package com.jalnorex.common.dao;

import com.jalnorex.common.exception.LocalizedException;

/**
 * A failed DAO query: a message key and its arguments, localized like any LocalizedException.
 */
public class DAOException extends LocalizedException
{
    private static final long serialVersionUID = 1L;

    public DAOException(String key, Object[] arguments)
    {
        super(key, arguments);
    } // end constructor

    /**
     * Rethrows as a plain LocalizedException with the same key and arguments.
     */
    public void throwLocalized() throws LocalizedException
    {
        throw new LocalizedException(getKey(), getArguments());
    } // end method throwLocalized
} // end class DAOException
