package com.jalnorex.common.exception;

import com.jalnorex.common.util.LocalizedMessage;

/**
 * A checked exception whose text is a message key and its arguments, localized through
 * LocalizedMessage when the text is asked for.
 */
public class LocalizedException extends Exception {

    private static final long serialVersionUID = 1L;

    private LocalizedMessage _message;

    public LocalizedException(String key, Object[] arguments) {
        _message = new LocalizedMessage(key, arguments == null ? new Object[0] : arguments);
    }

    public LocalizedException(Throwable cause, String key, Object[] arguments) {
        this(key, arguments);
        initCause(cause);
    }

    public String getKey() {
        return _message.getKey();
    }

    public Object[] getArguments() {
        return _message.getArguments();
    }

    public String getMessage() {
        return _message.getMessage();
    }
}
