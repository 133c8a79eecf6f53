/*
 * Defines a no-op action that the factory hands out when an action class cannot be resolved and
 * errorOnNoClass is false, or when a CORE vendor has no mapping.
 */
package com.jalnorex.common.vendor.action;

/**
 * Does nothing
 */
public class DummyVendorAction extends AbstractVendorSpecificAction<Object,Object> {

    /* (non-Javadoc)
     * @see com.jalnorex.common.vendor.action.AbstractVendorSpecificAction#getRequiredParameters()
     */
    @Override
    protected String[] getRequiredParameters() {
        // Nothing is required, so validation cannot fail.
        return new String[0];
    }

    /* (non-Javadoc)
     * @see com.jalnorex.common.vendor.action.AbstractVendorSpecificAction#performAction(java.lang.Object)
     */
    @Override
    protected Object performAction(Object arg) throws VendorSpecificActionException {
        logger.debug("Dummy action has been run");
        // Returning null means, by the interface contract, that no post-action handling is needed.
        return null;
    }

}
