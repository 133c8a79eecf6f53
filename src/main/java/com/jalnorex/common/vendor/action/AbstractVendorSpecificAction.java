package com.jalnorex.common.vendor.action;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class provides all the basic functionality for vendor side actions, and limits the implementor
 * to a single method <code>performAction</code>. 
 * execute() validates the required parameters and only then calls performAction(). Subclasses
 * declare their required keys in getRequiredParameters().
 */
public abstract class AbstractVendorSpecificAction<A, R> implements IVendorSpecificAction<A, R> {
	
	/**
	 * The logger is named after the runtime subclass, not this class.
	 */
	protected Logger logger = Logger.getLogger(this.getClass());
	/**
	 * All runtime parameters for the action
	 */
	protected Map<String, Object> params = new HashMap<String, Object>();
	
	
	/* (non-Javadoc)
	 * @see com.jalnorex.common.vendor.action.IVendorSpecificAction#execute(java.lang.Object)
	 */
	public R execute(A data) throws VendorSpecificActionException {
		
		// Parameters are checked before performAction runs; a missing one is rethrown wrapped in
		// VendorSpecificActionException.
		try {
			validateParameters();
		} catch (InvalidParameterException ex) {
			throw new VendorSpecificActionException("Called execute() without setting valid parameters:", ex);
		}
		
		try {
			return performAction(data);
		} catch (VendorSpecificActionException ex) { // rethrow well known exception
			throw ex;
		} catch (Throwable ex) {
			logger.error("An unexpected error occurred while performing execute() method, returning NULL value", ex);
			return null;
		} finally {
			// Runs after performAction whether it succeeds or fails, but not when validation
			// fails. The map is the one passed to setParameters, so the caller's map is emptied
			// too, and parameters must be set again before each execute.
			if (params != null) {
				params.clear();
			}
		}
	}

	
	/**
	 * @see com.jalnorex.common.vendor.action.IVendorSpecificAction#setParameters(java.util.Map)
	 */
	public void setParameters(Map<String, Object> params) throws VendorSpecificActionException {
		// TODO must make a copy or is direct set enough?
		this.params = params;
	}
	
	/**
	 * Validates that all required parameters are present
	 * @throws InvalidParameterException Thrown if one or more required parameters are missing
	 */
	protected void validateParameters() throws InvalidParameterException {
		for (String parameterName : getRequiredParameters()) {
			// A key mapped to null counts as missing, the same as an absent key.
			if (params.get(parameterName) == null) {
				throw new InvalidParameterException("Cannot perform action without first setting parameter ["+parameterName+"]");
			}
		}
	}


	/**
	 * Implementors of this method must provide an array of <code>String</code> objects,
	 * each one represents the name of a required parameter that must be set by the user
	 * of this class. The names of the parameters are up to the implementor to make up, but
	 * the contract is as follows:<br>
	 * <ul>
	 * <li> if this method returns an array with elements in it, then the caller must set all those
	 * values to their respective parameters (no more no less)</li>
	 * <li> if this method returns an empty array, the caller may or may not set values
	 * to be used by this class</li>
	 * </ul>
	 * 
	 * @return An array with String objects, each one represents the name of a parameter that must be
	 * set by the user.
	 */
	protected abstract String[] getRequiredParameters();
	
	/** Performs any necessary action before returning a value */
	protected abstract R performAction(A data) throws VendorSpecificActionException;
	
}
