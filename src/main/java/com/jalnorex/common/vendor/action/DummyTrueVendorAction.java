/*
 * Defines a no-op action whose execute() returns Boolean.TRUE once the base class has validated
 * parameters, and it clears the parameter map when it finishes.
 */
package com.jalnorex.common.vendor.action;

/**
 * Returns Boolean.TRUE
 */
public class DummyTrueVendorAction extends AbstractVendorSpecificAction<Object,Boolean> {

    /* (non-Javadoc)
     * @see com.jalnorex.common.vendor.action.AbstractVendorSpecificAction#getRequiredParameters()
     */
    @Override
    protected String[] getRequiredParameters() {
        // An empty array makes validateParameters() loop zero times, so execute() goes ahead even
        // when no parameters were set.
        return new String[0];
    }

    /* (non-Javadoc)
     * @see com.jalnorex.common.vendor.action.AbstractVendorSpecificAction#performAction(java.lang.Object)
     */
    @Override
    protected Boolean performAction(Object arg) throws VendorSpecificActionException {
        logger.debug("Dummy TRUE action has been run");
        return Boolean.TRUE;
    }

}
