package com.jalnorex.common.util;

import java.sql.Statement;

/**
 * Handed in by the caller of a long database job so it can stop the job. The job asks
 * checkCancellation before it starts work, registers the statement it runs under a key so that
 * the caller can cancel it while it runs, and clears the key when the statement is done.
 */
public interface WmCancelable {
    /**
     * Throws WmCancellationException when the job has been cancelled.
     */
    public void checkCancellation() throws WmCancellationException;

    public void setStatement(Object key, Statement statement);

    public void clearStatement(Object key);
}
