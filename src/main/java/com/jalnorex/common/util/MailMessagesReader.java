package com.jalnorex.common.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public abstract class MailMessagesReader {

	/**
	 * The dots in the bundle name map to path separators, so the lookup is
	 * resources/mail/logging/MessagesMail for the default locale.
	 */
	private static final String RESOURCE_BUNDLE_SUBDIR = "resources/mail/logging";

	private static final String RESOURCE_BUNDLE_BASE_NAME = "MessagesMail";

	protected static ResourceBundle _resourceBundle;

	static {
		// Loaded once, when the class loads. If loading fails, the bundle is null and
		// checkResourceBundle throws on every lookup.
		final Locale locale = Locale.getDefault();
		final String bundleName = RESOURCE_BUNDLE_SUBDIR + "."
				+ RESOURCE_BUNDLE_BASE_NAME;
		System.out.println("Configuring LocalizedMessageFactory with country '"
				+ locale.getDisplayCountry() + "'" + " and language '"
				+ locale.getDisplayLanguage() + "'" + " with bundle '"
				+ bundleName + "'");
		try {
			_resourceBundle = ResourceBundle.getBundle(bundleName, locale);
		} catch (MissingResourceException exc) {
			_resourceBundle = null;
			System.out.println(exc.getMessage());
		}
	}

	private static final void checkResourceBundle(String key) {
		if (_resourceBundle == null) {
			final Locale locale = Locale.getDefault();
			final String bundleName = RESOURCE_BUNDLE_SUBDIR + "."
					+ RESOURCE_BUNDLE_BASE_NAME;
			throw new MissingResourceException(
					"Can't find bundle for base name " + bundleName
							+ ", locale " + locale, bundleName + "_" + locale,
					key);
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
	 * Doubling every quote makes MessageFormat print quotes literally. For example, "it's {0}"
	 * with "x" becomes "it's x". Patterns containing '|' throw first.
	 */
	private static final String applyArguments(String messageKey,
			String messagePattern, Object arguments[]) {

		if (arguments == null) {
			arguments = new Object[0];

		}

		if (messagePattern.indexOf('|') >= 0) {
			throw new RuntimeException(
					"Illegal character ('|') found within pattern; key='"
							+ messageKey + "' and pattern is "
							+ messagePattern);
		}

		// Convert all single quotes to two single quotes, to escape them.
		messagePattern = fixSingleQuotes(messagePattern);

		// Apply formatting to substitute values in the given string.
		return MessageFormat.format(messagePattern, arguments)
				.toString();
	}

	/**
	 * A missing key is logged under LocalizedMessageReader's logger, with the exception, and
	 * returned as text with the raw arguments appended.
	 */
	public static final String getMessage(String key, Object arguments[]) {
		checkResourceBundle(key);
		String localizedPattern = "Key not found in resource: " + key;
		try {
			localizedPattern = _resourceBundle.getString(key);
		} catch (MissingResourceException ex) {
			// instead of throwing an exception return as an error text
			org.apache.log4j.Logger.getLogger(LocalizedMessageReader.class)
					.error(localizedPattern, ex);
			StringBuffer localizedPatternMessageBuffer = new StringBuffer(
					localizedPattern);
			if ((arguments != null) && (arguments.length > 0)) {
				// Append the arguments as plain text without formatting
				localizedPatternMessageBuffer.append(", arguments:");
				for (int i = 0; i < arguments.length; i++) {
					localizedPatternMessageBuffer.append(
							" arg" + i + " = \"" + arguments[i] + "\"")
							.append((i < arguments.length - 1) ? "," : "");
				}
			}
			return localizedPatternMessageBuffer.toString();
		}

		return applyArguments(key, localizedPattern, arguments);
	}

	/**
	 * Get a version of what is found in the resource bundle, without generating
	 * any kind of warning or error message.
	 */
	public static final String getMessageUnchecked(String key,
			Object arguments[]) {
		checkResourceBundle(key);
		String localizedPattern = "Key not found in resource: " + key;
		boolean foundResource = true;
		try {
			localizedPattern = _resourceBundle.getString(key);
		} catch (MissingResourceException ex) {
			foundResource = false;
		}
		// An unknown key returns "??key??" with no logging, and the arguments are ignored.
		if (!foundResource)
			return "??" + key + "??";
		return applyArguments(key, localizedPattern, arguments);
	}
}
