/*
 * Static entry points that fetch a vendor-specific action by key from VendorSpecificActionFactory
 * and run it to answer a license question. Both methods cast the action's result to Boolean and
 * return false when the action throws VendorSpecificActionException, after logging the error. The
 * feature check runs only when the DeploymentProps deployment check passes, and returns false
 * elsewhere without fetching any action.
 */
package com.jalnorex.common.vendor.action.util;

import com.jalnorex.common.util.DeploymentProps;
import com.jalnorex.common.vendor.action.IVendorSpecificAction;
import com.jalnorex.common.vendor.action.VendorSpecificActionException;
import com.jalnorex.common.vendor.action.VendorSpecificActionFactory;

import org.apache.log4j.Logger;

/**
 * <p>Handles license checking of Motorola AEMS vendor</p>
 *
 */
public class VendorLicenseManager {

    public static final String AEMS_LICENSE_CODE = "AEMSXT";
    public static final String ENT_FEATURE_CODE = "115100109";

    private static Logger _logger = Logger.getLogger(VendorLicenseManager.class);

    public static boolean isLicenseAvailable(String featureCode) {
        boolean result = false;
        // On other deployments result stays false, so every feature is reported as unlicensed.
        if (DeploymentProps.isMotorolaAEMS()) {
            try {
                IVendorSpecificAction vendorSpecificAction = VendorSpecificActionFactory
                        .getInstance().getAction(
                                "vendor.license_check.action");
                // The feature code is passed straight through as the action's argument.
                result = (Boolean) vendorSpecificAction.execute(featureCode);
            } catch (VendorSpecificActionException e) {
                _logger.error("An error occurred while checking license availability "
                        + "for ID ["
                        + featureCode + "]", e);
            }
        }
        return result;
    }
    
    public static Boolean isLicenseServerAvailable() {
        boolean result = false;
        try {
            IVendorSpecificAction vendorSpecificAction = VendorSpecificActionFactory
                    .getInstance().getAction("vendor.license_server.action");
            // This action gets a null argument and, unlike the feature check, runs on every
            // deployment.
            result = (Boolean) vendorSpecificAction.execute(null);
        } catch (VendorSpecificActionException e) {
            _logger.error("An error occurred while performing vendor specific "
                    + "handling of an action logging operation", e);
        }
        return result;
    }
}
