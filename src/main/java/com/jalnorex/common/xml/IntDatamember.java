/*
 * Parses an attribute string as an int and passes it to the client's setInt under this member's
 * name.
 */
package com.jalnorex.common.xml;

/**
 * <code>IntDatamember</code> processes an integer XML attribute
 *
 */
public class IntDatamember extends Datamember {
    
    public IntDatamember(String name) {
        super(name);
    }

    public void processAttribute(SchemaDataClient client, String value) {
        int ival = Integer.parseInt(value);
        client.setInt(_name, ival);
    }
}
