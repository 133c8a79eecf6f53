package com.jalnorex.common.vendor.action;

import com.jalnorex.common.util.ReflectionUtil;

import org.apache.log4j.Logger;

/**
 * Creates actions from class names mapped in VendorSpecificActionMap. Names that cannot be
 * resolved either throw or yield a DummyVendorAction, depending on errorOnNoClass.
 */
public class VendorSpecificActionFactory {

    /** The instance of this factory */
    private static VendorSpecificActionFactory sharedInstance = null;

    /** Defines a relation between an action name and its corresponding class name */
    private VendorSpecificActionMap actionClassMap = null;

    /**
     * Logger for this factory
     */
    private Logger logger = Logger.getLogger(getClass());

    /**
     * Indicates if this factory should raise an error if no class
     * exists for the associated action
     */
    private boolean errorOnNoClass = false;

    /**
     * Constructs a new instance of the factory
     * @param actionClassMap Maps an action name to a class name
     * @throws VendorSpecificActionException A general error has occurred
     */
    protected VendorSpecificActionFactory(VendorSpecificActionMap actionClassMap) throws VendorSpecificActionException {
        this.actionClassMap = actionClassMap;
        // Retrieve system property
        Object systemProperty = null;
        String propertyName = VendorSpecificActionConstants.SYSVAR_ERROR_ON_NO_CLASS;
        // Attempt to use the key in the vendor_actions.properties file
        String propertyValue = actionClassMap.getSystemProperty(propertyName);
        // The properties file takes precedence, and the JVM property is read only when the key is
        // absent from the file.
        if (propertyValue == null) {
            // Use property with system VM if none defined
            logDebugMessage("No system property value found in the props file for ["+propertyName+"], checking the JVM");
            propertyValue = System.getProperty(propertyName);
        }
        logDebugMessage("The value of the system variable ["+propertyName+"] is ["+propertyValue+"]");
        // Boolean.valueOf is true only for "true" in any case. Null, empty or any other text gives
        // false, meaning fall back to a dummy action.
        errorOnNoClass = Boolean.valueOf(propertyValue);
    }

    /**
     * Returns an instance of a vendor specific action
     * @param actionNamespace The namespace of the desired action, will be used
     * to retrieve an associated class name for that namespace
     * @return An instance of the appropriately mapped action class, or a dummy
     *  action if the action cannot be resolved and no error is configured
     */
    public IVendorSpecificAction<?, ?> getAction(String actionNamespace) throws VendorSpecificActionException {
        // Defaults to the factory's own class loader, whereas the mapping file is read through the
        // thread context class loader.
        return getAction(actionNamespace, this.getClass().getClassLoader());
    }

    /**
     * Returns an instance of a vendor specific action
     * @param actionNamespace The namespace of the desired action, will be used
     * to retrieve an associated class name for that namespace
     * @param classLoader The class loader that is used to retrieve the apropriate
     * vendor action implementation class
     * @return An instance of the appropriately mapped action class, or a dummy
     *  action if the action cannot be resolved and no error is configured
     */
    public IVendorSpecificAction<?, ?> getAction(String actionNamespace, ClassLoader classLoader)
            throws VendorSpecificActionException {
        String actionClassName = "";
        Class<IVendorSpecificAction<?, ?>> actionClassRef = null;
        // Action class name may be undefined at this point, that is why
        // it is initialized to the empty string
        try {
            // Throws IllegalArgumentException both for an unmapped name and for a mapped value
            // that fails the class-name pattern.
            actionClassName = this.actionClassMap.getActionClass(actionNamespace);
            logDebugMessage("Action name ["+actionNamespace+"] is mapped to class ["+actionClassName+"]");
            actionClassRef = null;
        }
        catch (IllegalArgumentException e) {
            // Under the core vendor, a namespace with no entry at all quietly gets a dummy action
            // whatever errorOnNoClass says. getVendor() may itself throw if the vendor name is
            // missing or unknown.
            if (this.actionClassMap.getSystemProperty(actionNamespace) == null
                    && ProspectVendor.CORE.equals(this.actionClassMap.getVendor())) {
                return new DummyVendorAction();
            }
            logger.warn("The action class name for action ["+actionNamespace+"] is invalid");
            // actionClassName is still "" here because the lookup threw before assigning it.
            return handleMissingAction(actionNamespace, actionClassName, e);
        }
        // Attempt to load the class
        try {
            // Passing true runs the class's static initializers during loading.
            actionClassRef =
                (Class<IVendorSpecificAction<?, ?>>) Class.forName(
                        actionClassName, true, classLoader);
            logDebugMessage("Action class ["+actionClassName+"] found");
        }
        catch (ClassNotFoundException e) {
            logger.warn("Action class ["+actionClassName+"] for action ["+actionNamespace+
                    "] is not on the classpath");
            return handleMissingAction(actionNamespace, actionClassName, e);
        }
        catch (NoClassDefFoundError e) {
            // The NoClassDefFoundError message names the dependency that was missing, not the
            // action class.
            logger.warn("Action class ["+actionClassName+"] for action ["+actionNamespace+
                    "] could not be loaded because class ["+e.getMessage() + "] was missing at runtime");
            return handleMissingAction(actionNamespace, actionClassName, e);
        }
        catch (Throwable e) {
            // Other throwables, such as ExceptionInInitializerError, are only logged, and
            // actionClassRef stays null for the check below.
            logger.error(e.getMessage());
        }

        // Check if the class implements the right interface
        IVendorSpecificAction<?, ?> action = null;
        // Only if the correct interface is implemented should we proceed
        if (ReflectionUtil.implementsInterface(actionClassRef, IVendorSpecificAction.class)) {
            logDebugMessage("Action class implements the necessary interface ["+IVendorSpecificAction.class+"]");
            // Attempt to instantiate the action
            try {
                // This needs an accessible no-argument constructor, as the interface requires. Any
                // failure, including one thrown by the constructor, is wrapped.
                action = (IVendorSpecificAction<?, ?>)actionClassRef.newInstance();
                logDebugMessage("Instance of class ["+actionClassName+"] created successfully");
            }
            catch (Throwable e) {
                throw new VendorSpecificActionException(
                        "An error occurred while instantiating an object of the action class ["+actionClassName+"]", e);
            }
        }
        else {
            // A class that loads but lacks the interface is always an error, regardless of
            // errorOnNoClass.
            throw new VendorSpecificActionException(
                "The action class ["+actionClassName+"] does not implement the necessary interface [" +
                IVendorSpecificAction.class + "]");
        }

        return action;
    }

    /**
     * Throws an exception if errorOnNoClass is true, otherwise
     * returns a dummy action
     * @param actionNamespace The name of the action whose class could not be found
     * @param actionClassName The name of the class, for which no class was found for
     * @param e (OPTIONAL) A throwable to use as the cause for this
     *  exception if necessary
     * @return See description
     * @throws VendorSpecificActionException If errorOnNoClass is true
     */
    private IVendorSpecificAction<?, ?> handleMissingAction(
            String actionNamespace, String actionClassName, Throwable e) throws VendorSpecificActionException {
        // Handle if no class should result in an error
        if (this.errorOnNoClass) {
            // The original failure, if given, is chained as the cause.
            throw new VendorSpecificActionException("The action class ["+actionClassName+"] for action ["+
                    actionNamespace+"] is invalid", e);
        }
        // If no class can be located and not configured to error, then return a dummy action
        // and return without errors
        else {
            // Each call gets a new dummy action, whose execute() returns null.
            return new DummyVendorAction();
        }
    }

    /**
     * Prints a message to the DEBUG level if DEBUG messages are enabled
     * @param msg The text to print
     */
    private void logDebugMessage(String msg) {
        // The guard skips only the log call, because callers have already built the message
        // string.
        if (logger.isDebugEnabled()) {
            logger.debug(msg);
        }
    }

    /**
     * Gets the Shared Static Instance of this factory
     * @return The shared factory instance
     * @throws VendorSpecificActionException The action mappings could not be loaded
     */
    public static VendorSpecificActionFactory getInstance() throws VendorSpecificActionException {
        // Configure the factory if necessary
        if (sharedInstance == null) {
            // The factory is created on first use. If loading the map throws, nothing is stored
            // and the next call tries again.
            sharedInstance = new VendorSpecificActionFactory(new VendorSpecificActionMap());
        }
        // Return factory instance
        return sharedInstance;
    }

    /**
     * Returns the current vendor associated with this deployment
     * @return The vendor associated with this deployment
     */
    public ProspectVendor getVendor() throws VendorSpecificActionException {
        // Throws if the vendor name is missing from the file or unknown.
        return actionClassMap.getVendor();
    }

}
