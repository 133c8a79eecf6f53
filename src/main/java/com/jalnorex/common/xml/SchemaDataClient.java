package com.jalnorex.common.xml;

/**
 * <code>SchemaDataClient</code> receives what {@link SchemaData} reads: each class, each of its
 * objects, and each object's values by datamember name.
 */
public interface SchemaDataClient {

    public void startClass(String className);

    public void endClass(String className);

    public void startObject(String className);

    public void endObject(String className);

    public void setString(String name, String value);

    public void setInt(String name, int value);

    public void setDouble(String name, double value);
}
