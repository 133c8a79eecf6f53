package com.jalnorex.common.vendor.action;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * execute() validates the required parameters and only then calls performAction(). Subclasses
 * declare their required keys in getRequiredParameters().
 */
public abstract class AbstractVendorSpecificAction<A,R> implements IVendorSpecificAction<A,R> {

    /**
     * Logger for this action
     */
    protected Logger  logger     = Logger.getLogger(getClass());

    /**
     * All runtime parameters for the action
     */
    protected Map<String,Object>  params = new HashMap<String,Object>();

    /* (non-Javadoc)
     * @see com.jalnorex.common.vendor.action.IVendorSpecificAction#execute(java.lang.Object)
     */
    public R execute(A arg) throws VendorSpecificActionException {
        // Ensure all required parameters have been set before proceeding
        try {
            // A key mapped to null counts as missing, just like an absent key.
            this.validateParameters();
        } catch (InvalidParameterException e) {
            throw new VendorSpecificActionException("Called execute() without setting valid parameters:",e);
        }

        // All parameters are present, proceed with action execution
        try {
            // VendorSpecificActionException passes through unchanged. Any other Throwable, Errors
            // included, is logged and execute() returns null.
            return performAction(arg);
        }
        catch (VendorSpecificActionException e) {
            // Error handled during normal operation
            throw e;
        }
        catch (Throwable t) {
            // Unexpected error, logged and a null value is returned
            logger.error("An unexpected error occurred while performing execute() method, returning NULL value",t);
        }

        return null;
    }

    public void setParameters(Map<String,Object> params) throws VendorSpecificActionException {
        // The map is kept by reference. It must be non-null whenever getRequiredParameters() is
        // non-empty.
        this.params = params;
    }

    /**
     * Validates that all required parameters are present
     * @throws InvalidParameterException Thrown if one or more required parameters are missing
     */
    protected void validateParameters() throws InvalidParameterException {
        // An empty array means validation always passes.
        for (String parameter : this.getRequiredParameters()) {
            if (this.params.get(parameter) == null) {
                throw new InvalidParameterException("Cannot perform action without first setting parameter [" + parameter + "]");
            }
        }
    }

    /**
     * Gets a list of the required parameters for this specific action
     * @return The list of required parameter names
     */
    protected abstract String[] getRequiredParameters();

    /** Performs any necessary action before returning a value */
    protected abstract R performAction(A arg) throws VendorSpecificActionException;

}
