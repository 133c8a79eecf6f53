package com.jalnorex.common.util;

/**
 * Thrown by WmCancelable.checkCancellation when the caller has cancelled the job.
 */
public class WmCancellationException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
