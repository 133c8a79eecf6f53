/*
 * Takes a schema member of unrecognised type and discards its values.
 */
package com.jalnorex.common.xml;

/**
 * <code>VoidDatamember</code> does nothing
 */
public class VoidDatamember extends Datamember {

	public VoidDatamember(String name) {
		super(name);
	}

	public void processAttribute(SchemaDataClient client, String value) {}
}
