package com.jalnorex.common.vendor.action;

import java.util.Map;

/**
 * Performs vendor specific actions.  Implementations of the interface
 * must have a default, no argument constructor.
 */
public interface IVendorSpecificAction<A,R> {

    /**
     * Executes the action.<br>
     * <br>
     * <b>Note:</b><br>
     * Any exception thrown will cause the action framework to
     * stop running, when it does so it will utilize the data returned via the
     * execute map to perform any post action operations (from a nonzero result).
     * If a null value is returned, the factory will assume this action does not
     * require any post-action handling.
     * @param arg The input necessary to accomplish the specified action
     * @return The result of the operation, defined by implementers that are
     * invoked from the action factory
     * @throws VendorSpecificActionException
     *      A general error has occurred
     */
    public R execute(A arg) throws VendorSpecificActionException;

    /**
     * Sets the runtime parameters that can be utilized by the action
     * @param arg The map of parameters
     */
    public void setParameters(Map<String,Object> arg) throws VendorSpecificActionException;

}
