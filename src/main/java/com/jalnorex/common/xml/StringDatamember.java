package com.jalnorex.common.xml;

/**
 * <code>StringDatamember</code> processes a string attribute from XML
 */
public class StringDatamember extends Datamember {

	public StringDatamember(String name) {
		super(name);
	}

	public void processAttribute(SchemaDataClient client, String value) {
		// The token is stored unchanged, with no trimming or conversion.
		client.setString(_name, value);
	}
}
