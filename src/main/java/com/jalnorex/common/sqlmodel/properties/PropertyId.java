package com.jalnorex.common.sqlmodel.properties;

/**
 * A model object with a numeric id.
 */
public interface PropertyId
{
	public int getId();
}
