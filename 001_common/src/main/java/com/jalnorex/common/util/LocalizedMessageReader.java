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
	
    private static final String RESOURCE_BUNDLE_SUBDIR      = "localization";
	
    private static final String RESOURCE_BUNDLE_BASE_NAME   = "LocalizedMessages";	

    protected static ResourceBundle _resourceBundle;
    
    static {
    	Locale locale = Locale.getDefault();
    	String bundleName = RESOURCE_BUNDLE_SUBDIR + "." + RESOURCE_BUNDLE_BASE_NAME;
    	System.out.println("Configuring LocalizedMessageFactory with country '" + locale.getDisplayCountry()
                + "' and language '" + locale.getDisplayLanguage() + "' with bundle '" + bundleName + "'");
    	// A missing bundle leaves _resourceBundle null instead of failing class loading. Every
    	// later lookup then throws from checkResourceBundle.
    	try {
        	_resourceBundle = ResourceBundle.getBundle(bundleName, locale);
        } catch (MissingResourceException e) {
        	_resourceBundle = null;
        	System.out.println(e.getMessage());
        }
    }
    
	private final static void checkResourceBundle(String key) {
		if (_resourceBundle == null) { 
			// something has horribly gone wrong, we cannot localize the message since we couldn't load the resource bundle
			Locale locale = Locale.getDefault();
	    	String bundleName = RESOURCE_BUNDLE_SUBDIR + "." + RESOURCE_BUNDLE_BASE_NAME;
			throw new  MissingResourceException(
					"Can't find bundle for base name " + bundleName +
					", locale " + locale,
					bundleName + "_" + locale, key);
		}
	}
    
    private final static String fixSingleQuotes(String s) {
		// MessageFormat treats a single quote as the start of quoted text. Doubling every quote
		// keeps apostrophes literal, so "don't {0}" still substitutes {0}. As a result, patterns
		// cannot use quotes to escape braces.
		return s.replaceAll("\'", "\'\'");	
	}
    
    private final static String applyArguments(String key, String pattern, Object[] arguments) {
    	// A null argument array is treated as no arguments.
    	if (arguments == null) {
    		arguments = new Object[0];
    	}
    	// A pattern containing '|' is rejected with RuntimeException.
    	if (pattern.indexOf('|') >= 0) {
    		throw new RuntimeException("Illegal character ('|') found within pattern; key='" + key + "' and pattern is " + pattern);
    	}
    	return MessageFormat.format(fixSingleQuotes(pattern), arguments).toString();
    }
    
    /**
     * A missing key is logged and the MissingResourceException is rethrown.
     */
    public final static String getMessage(String key, Object[] arguments) {
    	checkResourceBundle(key);
    	String s = "Key not found in resource: " + key;
    	try {
    		s = _resourceBundle.getString(key);
    	} catch (MissingResourceException e) {
    		Logger.getLogger(LocalizedMessageReader.class).error(s ,e);
    		throw e;
    	}
    	return applyArguments(key, s, arguments);
    }
    
    /**
     * A missing key is logged and "Key not found in resource: <key>" is returned with no arguments
     * applied. A missing bundle still throws.
     */
    public final static String getMessageUnchecked(String key, Object[] arguments) {
    	checkResourceBundle(key);
    	String s = "Key not found in resource: " + key;
    	boolean error = true;
    	try {
    		s = _resourceBundle.getString(key);
    		error = false;
    	} catch (MissingResourceException e) {
    		Logger.getLogger(LocalizedMessageReader.class).error(s ,e);
    	}
    	if(error) {
    		return s;
    	} else {
    		return applyArguments(key, s, arguments);
    	}
    }

}
