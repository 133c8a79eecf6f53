package com.jalnorex.common.expressions.exception;

import com.jalnorex.common.expressions.WmDictionaryException;

/**
 * Thrown when the dictionary has no entity of the name.
 */
public class WmEntityNotFoundException extends WmDictionaryException {

	private static final long serialVersionUID = 1L;

	public WmEntityNotFoundException() {
		super("dictionary.entity_not_found", "");
	}

	public WmEntityNotFoundException(String name) {
		super("dictionary.entity_not_found", name);
	}

	/**
	 * authority tells that the dictionary holds every entity, so the name is surely unknown; the
	 * message is the same.
	 */
	public WmEntityNotFoundException(String name, boolean authority) {
		this(name);
	}
}
