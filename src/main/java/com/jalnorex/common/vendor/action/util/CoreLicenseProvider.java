/*
 * Answers a license check for one feature code, reporting true for every code except "115100109",
 * the value VendorLicenseManager holds as ENT_FEATURE_CODE.
 */
package com.jalnorex.common.vendor.action.util;

import com.jalnorex.common.vendor.action.AbstractVendorSpecificAction;
import com.jalnorex.common.vendor.action.VendorSpecificActionException;

/**
 *
 * <code>CoreLicenseProvider</code> reports every feature as licensed except the enterprise feature
 *
 */
public class CoreLicenseProvider extends AbstractVendorSpecificAction<String, Boolean> {

    @Override
    protected String[] getRequiredParameters() {
        // No parameters have to be present before performAction runs.
        return new String[0];
    }

    @Override
    protected Boolean performAction(String actionIdentifier) throws VendorSpecificActionException {
        logger.debug("Core license action has been run");

        // A null identifier also gets true, because equals is called on the constant.
        if (!"115100109".equals(actionIdentifier)) {
            return true;
        }
        return false;
    }
}
