/*
 * Tests that SchemaData walks a WmXMLBuilder document, reporting each schema class and the objects
 * of that class to a SchemaDataClient, and that it refuses a document lacking DATA or SCHEMA. The
 * helpers build CLASS elements with DATAMEMBER children and OBJECT elements whose CDATA holds the
 * values. Recorder turns every callback into a string, so one list comparison checks both order
 * and content.
 */
package com.jalnorex.common.xml;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SchemaDataTest {

    /**
     * endObject records nothing and startObject drops the class name, so the expected lists show
     * only "object" per object.
     */
    static class Recorder implements SchemaDataClient {
        final List<String> _events = new ArrayList<String>();

        public void startClass(String className) { _events.add("class " + className); }
        public void endClass(String className) { _events.add("end " + className); }
        public void startObject(String className) { _events.add("object"); }
        public void endObject(String className) { }
        public void setString(String name, String value) { _events.add(name + "=" + value); }
        public void setInt(String name, int value) { _events.add(name + "=int " + value); }
        public void setDouble(String name, double value) { _events.add(name + "=double " + value); }
    }

    /**
     * The varargs are read in (type, name) pairs, so an odd count would index past the end.
     */
    static void schemaClass(WmXMLBuilder b, String name, String... typesAndNames) throws Exception {
        b.pushElement("CLASS");
        b.setAttribute("Name", name);
        for (int i = 0; i < typesAndNames.length; i += 2) {
            b.pushElement("DATAMEMBER");
            b.setAttribute("Type", typesAndNames[i]);
            b.setAttribute("Name", typesAndNames[i + 1]);
            b.popElement();
        }
        b.popElement();
    }

    static void object(WmXMLBuilder b, String className, String... cdata) throws Exception {
        b.pushElement("OBJECT");
        b.setAttribute("Class", className);
        for (String c : cdata) {
            b.addCData(c);
        }
        b.popElement();
    }

    @Test
    public void readsEachObjectsValuesByItsClassSchema() throws Exception {
        WmXMLBuilder b = new WmXMLBuilder();
        b.pushElement("RESPONSE");
        b.pushElement("SCHEMA");
        schemaClass(b, "Cell", "STRING", "name", "INT", "count", "BLOB", "skip", "DOUBLE", "rate");
        schemaClass(b, "Site", "STRING", "site");
        b.popElement();
        b.pushElement("DATA");
        // The two CDATA pieces are consumed as one pipe-separated run a, 3, x, 0.5; x fills the
        // BLOB member, which yields no event.
        object(b, "Cell", "a|", "3|x|0.5");
        object(b, "Site", "north");
        b.popElement();
        Recorder r = new Recorder();
        new SchemaData(r).process(b.getDocument());
        // Each class's objects are reported between that class's start and end events, in schema
        // order.
        assertEquals(List.of("class Cell", "object", "name=a", "count=int 3", "rate=double 0.5", "end Cell",
                "class Site", "object", "site=north", "end Site"), r._events);
    }

    @Test
    public void aDocumentWithoutDataOrSchemaIsRefused() throws Exception {
        // This document has an empty SCHEMA and no DATA, and the message is matched exactly.
        WmXMLBuilder b = new WmXMLBuilder();
        b.pushElement("RESPONSE");
        b.pushElement("SCHEMA");
        b.popElement();
        try {
            new SchemaData(new Recorder()).process(b.getDocument());
            fail("no DATA");
        } catch (Exception expected) {
            assertEquals("Document contained no QUERY element", expected.getMessage());
        }
        WmXMLBuilder noSchema = new WmXMLBuilder();
        noSchema.pushElement("RESPONSE");
        noSchema.pushElement("DATA");
        object(noSchema, "Cell", "a");
        try {
            new SchemaData(new Recorder()).process(noSchema.getDocument());
            fail("no SCHEMA");
        } catch (Exception expected) {
            assertEquals("Document contained no SCHEMA element", expected.getMessage());
        }
    }
}
