package com.jalnorex.common.vendor.action;

import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Responsible for loading the mappings from action names to action class names,
 *  read from {@link #VENDOR_ACTION_FILE}
 */
public class VendorSpecificActionMap {

    /**
     * The file is read through the thread context class loader, so it must sit at that loader's
     * classpath root.
     */
    public static final String VENDOR_ACTION_FILE = "vendor_actions.properties";
    /** Regular expression to match a valid class name  */
    public static final String CLASS_NAME_REGEX =
        "([a-z0-9_][a-z0-9_]*\\.)*" + "([A-Za-z0-9_])*" + "\\.[A-Z][A-Za-z0-9_]*";
    /**
     * Logger for this map
     */
    private Logger logger = Logger.getLogger(getClass());

    /** The mappings between an action name and its corresponding class */
    private Properties vendorActionClassMap = new Properties();

    /**
     * Constructs a new map from the {@link #VENDOR_ACTION_FILE}
     * @throws VendorSpecificActionException
     *  The {@link #VENDOR_ACTION_FILE} could not be read
     */
    public VendorSpecificActionMap() throws VendorSpecificActionException {
        // Load the property file that houses all action mappings
        try {
            // Load the properties
            this.vendorActionClassMap = new Properties();
            // getResourceAsStream returns null when the file is absent, so load(null) throws and
            // the catch below handles it.
            InputStream propertyInputStream =
                Thread.currentThread().getContextClassLoader().getResourceAsStream(VENDOR_ACTION_FILE);
            vendorActionClassMap.load(propertyInputStream);
            if (logger.isDebugEnabled()) {
                logger.debug("Loaded ["+this.vendorActionClassMap.size()+"] properties");
            }
        }
        catch (Exception e) {
            // Every load failure, including read errors, gets the same "not found" message with no
            // cause attached.
            throw new VendorSpecificActionException(
                    "Vendor action properties file ["+VENDOR_ACTION_FILE+"] not found");
        }
    }

    /**
     * Constructs a new instance of the map
     * @param resource The {@link #VENDOR_ACTION_FILE} file contents
     */
    protected VendorSpecificActionMap(Properties resource) {
        // Uses the given Properties directly, without reading the file.
        this.vendorActionClassMap = resource;
    }

    /**
     * Returns the action class which corresponds to the specified action name
     * @param actionName The name of the action to retrieve the class for
     * @return The class name of the corresponding action
     * @throws IllegalArgumentException Thrown if the action name is not found, or the class name is invalid
     */
    public String getActionClass(String actionName) throws IllegalArgumentException {
        // An unmapped name yields null, which fails validation just as an empty or malformed value
        // does.
        String className = this.vendorActionClassMap.getProperty(actionName);
        if (!isValidClassName(className)) {
            throw new IllegalArgumentException("The class name ["+className+"] is not valid");
        }
        // NOTE: The returned class name may not exist on the classpath, callers must handle this case
        return className;
    }

    /**
     * Retrieve a system property value that defined within the {@link #VENDOR_ACTION_FILE} file
     * @param systemProperty The name of the property
     * @return The value of the property, if NULL the property name does not exist at all
     */
    public String getSystemProperty(String systemProperty) {
        // Action mappings and settings share one Properties object, so any key can be read here.
        return this.vendorActionClassMap.getProperty(systemProperty);
    }

    /**
     * Determines if a class name is valid, matches the CLASS_NAME_REGEX
     * @param className The name of the class to validate
     * @return True if the class name is valid, otherwise false
     */
    private boolean isValidClassName(String className) {
        if (className == null || "".equals(className)) {
            // Blank is invalid
            return false;
        }
        else {
            // The whole string must match. Every package segment except the last must be
            // lowercase, and the simple name must start uppercase. "com.example.MyAction" passes,
            // while "MyAction" alone or a nested name with '$' fails.
            return Pattern.matches(CLASS_NAME_REGEX, className);
        }
    }

    /**
     * Gets all mappings, mostly used for debugging
     * @return The map of actions to their class names
     */
    public Properties getMappings() {
        // Returns the live Properties, so changes affect later lookups.
        return this.vendorActionClassMap;
    }

    /**
     * Returns the current vendor associated with this deployment
     * @return The vendor associated with this deployment
     */
    public ProspectVendor getVendor() throws VendorSpecificActionException {
        String key = VendorSpecificActionConstants.PROP_VENDOR_NAME;
        String vendorName = this.getSystemProperty(key);
        // A missing vendor key is an error, not a default.
        if (vendorName == null) {
            throw new VendorSpecificActionException("The vendor name found in [" + VENDOR_ACTION_FILE +
                    "] is NULL: Found name [" + vendorName + "]");
        }
        // Whitespace is trimmed and lookup ignores case, so " Motorola " resolves to MOTOROLA.
        vendorName = vendorName.trim();
        ProspectVendor vendor = ProspectVendor.lookup(vendorName);
        if (vendor == null) {
            throw new VendorSpecificActionException("The vendor name found in [" + VENDOR_ACTION_FILE +
                    "] is invalid: Found name [" + vendorName + "]");
        }
        return vendor;
    }
}
