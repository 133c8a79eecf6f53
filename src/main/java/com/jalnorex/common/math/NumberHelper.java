package com.jalnorex.common.math;

/**
 * Turns loosely typed values into numbers.
 */
public final class NumberHelper {

	private NumberHelper() {
	}

	/**
	 * A Number is returned as it is, any other value is parsed from its text; null when the value
	 * is null or its text is not a number.
	 */
	public static Number makeNumber( final Object value ) {
		if( value == null || value instanceof Number ) {
			return (Number)value;
		}
		try {
			return Double.valueOf(value.toString().trim());
		} catch( final NumberFormatException e ) {
			return null;
		}
	}
}
