package com.jalnorex.common.expressions;

import com.jalnorex.common.exception.LocalizedException;

/**
 * Base of the errors raised while expressions are parsed, analyzed against a dictionary, or the
 * dictionary is read. The text is a message key with its arguments.
 */
public class WmDictionaryException extends LocalizedException
{
    private static final long serialVersionUID = 1L;

    public WmDictionaryException( String key, Object... arguments )
    {
        super( key, arguments );
    }

    public WmDictionaryException( Throwable cause, String key, Object... arguments )
    {
        super( cause, key, arguments );
    }
}
