package com.jalnorex.common.crypt;

/**
 * A password could not be looked up.
 */
public class PasswordException extends Exception {
    private static final long serialVersionUID = 1L;

    public PasswordException(String message) {
        super(message);
    }
}
