/*
 * Parses an attribute string as a double and stores it on the client under this member's name.
 */
package com.jalnorex.common.xml;

/**
 * <code>DoubleDatamember</code> processes a double attribute from XML
 *
 */
public class DoubleDatamember extends Datamember {
    
    public DoubleDatamember(String name) {
        super(name);
    }

    public void processAttribute(SchemaDataClient client, String value) {
        double dval = Double.parseDouble(value);
        client.setDouble(_name, dval);
    }
}
