/*
 * Lists the known deployment vendors and resolves a vendor name to its constant without regard to
 * case; VendorSpecificActionMap.getVendor() passes in the trimmed property value.
 */
package com.jalnorex.common.vendor.action;

import java.util.HashMap;

public enum ProspectVendor {

    CORE   ("core"),
    MOTOROLA ("motorola"),
    ;

    private static HashMap<String,ProspectVendor> lookup;
    static {
        lookup = new HashMap<String,ProspectVendor>();
        for (ProspectVendor vendor : values()) {
            // The key is toString(), which is the lowercase vendorName, so "Motorola" and
            // "MOTOROLA" both map to MOTOROLA.
            lookup.put(vendor.toString().toLowerCase(), vendor);
        }
    }

    private String vendorName;

    private ProspectVendor(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getName() {
        return this.vendorName;
    }

    @Override
    public String toString() {
        return this.getName();
    }

    public static ProspectVendor lookup(String vendorName) {
        // An unknown name returns null, and a null argument throws a NullPointerException from
        // toLowerCase().
        return lookup.get(vendorName.toLowerCase());
    }
}
