package com.jalnorex.common.vendor.action;

/**
 * This is a checked exception for action failures. execute() rethrows it unchanged, while any
 * other Throwable from performAction() is logged and swallowed. Subclasses must therefore throw
 * this type for a failure to reach callers.
 */
public class VendorSpecificActionException extends Exception {

    /**
     * A fixed serial version keeps the serialized form stable across builds.
     */
    private static final long serialVersionUID = -5287726901198692714L;

    /**
     * Constructs a new exception with null as its detail message.  The cause is not initialized,
     * and may subsequently be initialized by a call to {@link #initCause}.
     */
    public VendorSpecificActionException() {
        super();
    }

    /**
     * Constructs a new exception with the specified detail message.  The cause is not initialized,
     * and may subsequently be initialized by a call to {@link #initCause}.
     * @param message - The detail message.  The detail message is saved for later retrieval by the
     *          {@link #getMessage()} method.
     */
    public VendorSpecificActionException(String message) {
        super(message);
    }

    /**
     * Constructs a new exception with the specified cause and a detail message of
     * (cause==null ? null : cause.toString()) (which typically contains the class and detail
     * message of cause).  This constructor is useful for exceptions that are little more than
     * wrappers for other throwables.
     * @param cause The cause (which is saved for later retrieval by the {@link #getCause()} method).
     * (A null value is permitted, and indicates that the cause is nonexistent or unknown).
     */
    public VendorSpecificActionException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructs a new exception with the specified detail message and cause.
     * Note that the detail message associated with cause is not automatically incorporated
     * in this exception's detail message.
     * @param message - The detail message (which is saved for later retrieval by the {@link #getMessage()} method).
     * @param cause The cause (which is saved for later retrieval by the {@link #getCause()} method).
     * (A null value is permitted, and indicates that the cause is nonexistent or unknown).
     */
    public VendorSpecificActionException(String message, Throwable cause) {
        super(message,cause);
    }
}
