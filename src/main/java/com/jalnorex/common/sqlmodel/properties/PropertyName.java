package com.jalnorex.common.sqlmodel.properties;

/**
 * A model object with a name.
 */
public interface PropertyName
{
	public String getName();
	public void setName(String name);
}
