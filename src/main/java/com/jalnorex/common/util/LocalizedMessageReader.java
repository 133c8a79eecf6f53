package com.jalnorex.common.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Reads message patterns from the bundle "localization.LocalizedMessages" for the default locale.
 * The bundle is loaded once, when the class initializes.
 */
public abstract class LocalizedMessageReader {

    private static final String RESOURCE_BUNDLE_SUBDIR = "localization";

    private static final String RESOURCE_BUNDLE_BASE_NAME = "LocalizedMessages";

    protected static ResourceBundle _resourceBundle;

    static {
        // Loaded once, when the class loads, for the default locale. On failure the bundle stays
        // null, and every later lookup throws from checkResourceBundle.
        Locale locale = Locale.getDefault();
        final String bundleName = RESOURCE_BUNDLE_SUBDIR + "." + RESOURCE_BUNDLE_BASE_NAME;
        System.out.println("Configuring LocalizedMessageFactory with country '" + locale.getDisplayCountry() + "'" + " and language '" + locale.getDisplayLanguage() + "'" + " with bundle '" + bundleName + "'");
        try {
            _resourceBundle = ResourceBundle.getBundle(bundleName, locale);
        } catch (MissingResourceException exc) {
            _resourceBundle = null;
            System.out.println(exc.getMessage());
        }
    }

    private static final void checkResourceBundle(String key) {
        if (_resourceBundle == null) {
            // something has horribly gone wrong, we cannot localize the message since we couldn't load the resource bundle
            final Locale locale = Locale.getDefault();
            final String bundleName = RESOURCE_BUNDLE_SUBDIR + "." + RESOURCE_BUNDLE_BASE_NAME;
            throw new MissingResourceException("Can't find bundle for base name " + bundleName + ", locale " + locale, bundleName + "_" + locale, key);
        }
    }

    /**
     * Converts every instance of a single quote (') to two single qoutes ('')
     * 
     * @param str
     *            The string to apply the method to
     */
    private static final String fixSingleQuotes(String str) {
        return str.replaceAll("'", "''");
    }

    /**
     * Every quote is doubled, so MessageFormat prints quotes literally and patterns cannot quote
     * braces. For example, "it's {0}" with "x" becomes "it's x".
     */
    private static final String applyArguments(String messageKey, String messagePattern, Object arguments[]) {

        if (arguments == null) {
            // Null arguments count as none, so placeholders such as {0} stay unchanged in the
            // result.
            arguments = new Object[0];

        }

        // A pattern that contains '|' is rejected with a RuntimeException before any formatting.
        if (messagePattern.indexOf('|') >= 0) {
            throw new RuntimeException("Illegal character ('|') found within pattern; key='" + messageKey + "' and pattern is " + messagePattern);
        }

        // Convert all single quotes to two single quotes, to escape them.
        messagePattern = fixSingleQuotes(messagePattern);

        // Apply formatting to substitute values in the given string.
        return MessageFormat.format(messagePattern, arguments).toString();
    }

    /**
     * Throws MissingResourceException only when the bundle itself failed to load. A missing key is
     * logged and returned as text instead.
     */
    public static final String getMessage(String key, Object arguments[]) {
        checkResourceBundle(key);
        String localizedPattern = "Key not found in resource: " + key;
        try {
            localizedPattern = _resourceBundle.getString(key);
        } catch (MissingResourceException ex) {
            // instead of throwing an exception return as an error text
        	org.apache.log4j.Logger.getLogger(LocalizedMessageReader.class).error(localizedPattern);
        	org.apache.log4j.Logger.getLogger(LocalizedMessageReader.class).debug(ex.toString(),ex);
            StringBuffer localizedPatternMessageBuffer = new StringBuffer(localizedPattern);
            // Arguments are listed raw, for example: Key not found in resource: k, arguments: arg0
            // = "a", arg1 = "5"
            if ((arguments != null) && (arguments.length > 0)) {
                // Append the arguments as plain text without formatting
                localizedPatternMessageBuffer.append(", arguments:");
                for (int i = 0; i < arguments.length; i++) {
                    localizedPatternMessageBuffer.append(" arg" + i + " = \"" + arguments[i] + "\"").append((i < arguments.length - 1) ? "," : "");
                }
            }
            return localizedPatternMessageBuffer.toString();
        }

        return applyArguments(key, localizedPattern, arguments);
    }

    /**
     * Get a version of what is found in the resource bundle, without generating any kind of warning or error message.
     */
    public static final String getMessageUnchecked(String key, Object arguments[]) {
        checkResourceBundle(key);
        String localizedPattern = "Key not found in resource: " + key;
        boolean foundResource = true;
        try {
            localizedPattern = _resourceBundle.getString(key);
        } catch (MissingResourceException ex) {
            foundResource = false;
        }
        // An unknown key returns "??key??" and logs nothing.
        if (!foundResource)
            return "??" + key + "??";
        return applyArguments(key, localizedPattern, arguments);
    }
}
