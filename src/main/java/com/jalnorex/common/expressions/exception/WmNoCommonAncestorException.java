package com.jalnorex.common.expressions.exception;

import com.jalnorex.common.expressions.WmDictionaryException;

/**
 * Thrown when two entities have no ancestor in common, so no path joins them.
 */
public class WmNoCommonAncestorException extends WmDictionaryException {

	private static final long serialVersionUID = 1L;

	public WmNoCommonAncestorException(String from, String to) {
		super("dictionary.no_common_ancestor", from, to);
	}
}
