package com.jalnorex.common.exception;

import com.jalnorex.common.util.LocalizedMessage;

/**
 * The unchecked form of LocalizedException: a message key and its arguments, localized when the
 * text is asked for.
 */
public class LocalizedRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private LocalizedMessage _message;

    public LocalizedRuntimeException(String key, Object[] arguments) {
        _message = new LocalizedMessage(key, arguments == null ? new Object[0] : arguments);
    }

    public LocalizedRuntimeException(Throwable cause, String key) {
        this(key, new Object[0]);
        initCause(cause);
    }

    public String getMessage() {
        return _message.getMessage();
    }
}
