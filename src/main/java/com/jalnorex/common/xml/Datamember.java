package com.jalnorex.common.xml;

/**
 * <code>Datamember</code> is one column of a schema class: it hands the value of its column to
 * the client under its name.
 */
public abstract class Datamember {

    protected String _name;

    public Datamember(String name) {
        _name = name;
    }

    public abstract void processAttribute(SchemaDataClient client, String value);
}
