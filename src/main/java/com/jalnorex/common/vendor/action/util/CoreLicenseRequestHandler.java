/*
 * Builds a fixed license table for six feature codes and ignores the identifier it is given. Each
 * code maps to its own map holding an enabled flag, a null expiry date and a null message, and
 * only "115100109" is marked disabled.
 */
package com.jalnorex.common.vendor.action.util;

import com.jalnorex.common.vendor.action.AbstractVendorSpecificAction;
import com.jalnorex.common.vendor.action.VendorSpecificActionException;

import java.util.HashMap;
import java.util.Map;

public class CoreLicenseRequestHandler extends
		AbstractVendorSpecificAction<String, Map<String, Map<String, Object>>> {

	@Override
	protected String[] getRequiredParameters() {
		return new String[0];
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Map<String, Map<String, Object>> performAction(
			String actionIdentifier) throws VendorSpecificActionException {
		logger.debug("Core license action has been run");
        String[] gpfsFeatures = {
        		"115100107",
        		"115100108",
        		"115100109",
        		"115100119",
        		"115100120",
        		"115100123"
        	};

        	// Flags pair with gpfsFeatures by index, so both arrays must keep the same length and
        	// order; the third entry, "115100109", gets false.
        	Boolean[] flags = new Boolean[]{true, true, false, true, true, true};
        
        // A new map is built on each call, so changes a caller makes never reach later results.
        Map<String, Map<String, Object>> returnMap = new HashMap<String, Map<String,Object>>();

        for (int i = 0; i < gpfsFeatures.length; i++) {
                Map<String, Object> internalMap = new HashMap<String, Object>();
                internalMap.put("license.is.enabled", flags[i]);
                internalMap.put("license.expiry.date", null);
                internalMap.put("license.message", null);
                returnMap.put(gpfsFeatures[i], internalMap);
        }
        return returnMap;
	}
}
