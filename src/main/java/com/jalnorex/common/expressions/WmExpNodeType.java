package com.jalnorex.common.expressions;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * This object is intended to give us a very simple (and extensible) type system
 * to allow us to check the use of types in an expression.
 * 
 *
 */
public final class WmExpNodeType implements Serializable {

	/**
	 * Changing this stops previously serialized instances from being read back.
	 */
	private static final long serialVersionUID = -7729757757400098300L;

	/**
	 * The expression type is unknown.
	 */
	public static final WmExpNodeType UNKNOWN = new WmExpNodeType("UNKNOWN",0);
	/**
	 * The expression type is string.
	 */
	public static final WmExpNodeType STRING = new WmExpNodeType("STRING",1);
	/**
	 * The expression type is boolean.
	 */
	public static final WmExpNodeType BOOLEAN = new WmExpNodeType("BOOLEAN",2);
	/**
	 * The expression Type is number, but we're unclear whether it will be a float or int.
	 */
	public static final WmExpNodeType NUMBER = new WmExpNodeType("NUMBER",16);
	/**
	 * The expression type is an int.
	 */
	public static final WmExpNodeType INT = new WmExpNodeType("INT",17);
	/**
	 * The expression type is a float.
	 */
	public static final WmExpNodeType FLOAT = new WmExpNodeType("FLOAT",18);

	private String _name;
	private int _value;

	/**
	 * returns a string representation of the constant type.
	 */
	public String toString() {
		return _name;
	}

	/**
	 * returns a value representation of the constant type.
	 */
	public int toValue() {
		return _value;
	}

	/**
	 * Is the constant compatible with the argument?. That is, given the 
	 * constant type and the argument type, are they such that it is possible
	 * for each to be used in a target context and cause no type errors.
	 *  
	 * @param 	expType		expression type to check compatibility with.
	 * @return	true if compatible; false if NOT compatible.
	 */
	public boolean compatible(WmExpNodeType expType) {
		// see if they are both of the same type.
		if (this == expType)
			return true;
	
		// this = INT
		if (this == WmExpNodeType.INT && expType == WmExpNodeType.FLOAT)
			return true;
		if (this == WmExpNodeType.INT && expType == WmExpNodeType.NUMBER)
			return true;
		// this = FLOAT
		if (this == WmExpNodeType.FLOAT && expType == WmExpNodeType.INT)
			return true;
		if (this == WmExpNodeType.FLOAT && expType == WmExpNodeType.NUMBER)
			return true;
		// this = NUMBER
		if (this == WmExpNodeType.NUMBER && expType == WmExpNodeType.INT)
			return true;
		if (this == WmExpNodeType.NUMBER && expType == WmExpNodeType.FLOAT)
			return true;
		// this == STRING
		if (this == WmExpNodeType.STRING && expType == WmExpNodeType.UNKNOWN)
			return true;
		if (this == WmExpNodeType.UNKNOWN && expType == WmExpNodeType.STRING)
			return true;

		// Only the pairs above match. INT, FLOAT and NUMBER accept each other in both directions,
		// and STRING and UNKNOWN accept each other. BOOLEAN matches only itself, and UNKNOWN never
		// matches a numeric type.
		return false;
	}

	/**
	 * Maps a one-letter type code to a constant, and "D" and "F" both give FLOAT. Null or any
	 * other code, lower case included, gives UNKNOWN, so BOOLEAN and NUMBER never come from here.
	 */
	public static WmExpNodeType fromString(String value) {
		if ("I".equals(value))
			return INT;
		if ("D".equals(value) || "F".equals(value))
			return FLOAT;
		if ("S".equals(value))
			return STRING;
		return UNKNOWN;
	}

    // private constructor so that only the constants above exist.
	private WmExpNodeType(String name, int value) {
		_name = name;
		_value= value;
	}

   /**
	* The readResolve method of this class is used when a WmExpNodeType object is
	* unmarshalled. We replace the read object with the matching constant.
	* 
	* @return the real WmExpNodeType object.
	*/
    private Object readResolve() throws ObjectStreamException {
    	// Resolving by _value returns the shared constant, which keeps the == tests in
    	// compatible() working after deserialization.
    	if (UNKNOWN._value == this._value)
    		return UNKNOWN;
    	if (STRING._value == this._value)
    		return STRING;
    	if (BOOLEAN._value == this._value)
    		return BOOLEAN;
    	if (NUMBER._value == this._value)
    		return NUMBER;
    	if (INT._value == this._value)
    		return INT;
    	if (FLOAT._value == this._value)
    		return FLOAT;
    	// A stream value that matches no constant becomes NUMBER, not UNKNOWN, so an unrecognised
    	// value still resolves to a numeric type.
    	return NUMBER;
    }
}
