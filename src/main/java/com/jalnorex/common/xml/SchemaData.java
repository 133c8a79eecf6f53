/*
 * Walks a DOM document that holds a SCHEMA section, a DATA element and OBJECT elements, and
 * replays its contents as calls on a SchemaDataClient. Each time the Class of an OBJECT changes,
 * the matching DATAMEMBER list is loaded from the schema into _attributes as one typed Datamember
 * per entry. Each object's CDATA, a pipe-separated line, is then decoded by position against that
 * list. The client receives startClass, then startObject, set calls and endObject for each object,
 * then endClass.
 */
package com.jalnorex.common.xml;

import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML schema data processor
 *
 */
public class SchemaData {
    /**
     * DOM client
     */
    SchemaDataClient _client;

    /**
     * Vector of attribures
     */
    Vector _attributes = new Vector();

    /**
     * Constructor
     *
     * @param client client
     */
    public SchemaData(SchemaDataClient client) {
        _client = client;
    }

    /**
     * Processes DOM tree
     *
     * @param document document
     * @exception Exception on error
     */
    public void process(Document document) throws Exception {
        // Parse schema
        // Output objects
        String currentClass = null;   // Current class name
        Element root = document.getDocumentElement();
        // A document with no root element produces no client calls and no exception.
        if (root != null) {
            // Read result
            NodeList resultList = root.getElementsByTagName("DATA");
            // DATA only gates processing; OBJECT elements are then gathered from anywhere under
            // the root, not only inside DATA.
            if (resultList.getLength() > 0) {
                // Read objects
                NodeList objectList = root.getElementsByTagName("OBJECT");
                for (int i = 0; i < objectList.getLength(); i++) {
                    Element object = (Element) objectList.item(i);
                    // A class change is detected only against the previous object, so objects of
                    // one class separated by another class trigger a second schema lookup and a
                    // second startClass.
                    String newClass = object.getAttribute("Class");
                    // New class?
                    if (currentClass == null || !currentClass.equals(newClass)) {
                        // End existing class
                        if (currentClass != null) {
                            _client.endClass(currentClass);
                        }
                        // Process schema
                        currentClass = newClass;
                        // The schema must be loaded before startClass and before any values are
                        // read, because _attributes is cleared and refilled here.
                        getSchema(currentClass, document);
                        // Start new class
                        _client.startClass(newClass);
                    }
                    // Start object
                    _client.startObject(currentClass);
                    // Read values
                    String cdata = getCDATA(object);
                    if (cdata.length() > 0) {
                        int index = 0;
                        // Values map to members by position: with members id and name, a CDATA of
                        // "7|abc" gives id 7 and name abc. StringTokenizer skips empty tokens, so
                        // "7||abc" gives the same result and shifts later values left.
                        StringTokenizer lineTokenizer = new StringTokenizer(cdata, "|");
                        // Values beyond the member count are ignored, and missing trailing values
                        // leave those members unset.
                        while (lineTokenizer.hasMoreTokens() && index < _attributes.size()) {
                            String value = lineTokenizer.nextToken();
                            Datamember dm = (Datamember) _attributes.get(index);
                            // A parse failure in IntDatamember or DoubleDatamember propagates out
                            // of process as NumberFormatException.
                            dm.processAttribute(_client, value);
                            index++;
                        }
                    }
                    // End object
                    _client.endObject(currentClass);
                }
                // End class
                if (currentClass != null) {
                    // Closes the last class only if at least one OBJECT was seen.
                    _client.endClass(currentClass);
                }
            }
            else {
                throw new Exception("Document contained no QUERY element");
            }
        }
    }

    /**
     * Parse schema for given class
     *
     * @param classname class name
     * @param document XML document
     */
    public void getSchema(String classname, Document document) throws Exception {
        // Clearing first means a class with no match in the schema leaves the list empty, so every
        // value of its objects is skipped.
        _attributes.clear();

        Element root = document.getDocumentElement();
        NodeList resultList = root.getElementsByTagName("SCHEMA");
        if (resultList.getLength() > 0) {
            Element schema = (Element) resultList.item(0);
            NodeList classList = schema.getElementsByTagName("CLASS");
            for (int i = 0; i < classList.getLength(); i++) {
                Element currentClass = (Element) classList.item(i);
                String nameValue = currentClass.getAttribute("Name");
                if (nameValue != null && nameValue.equals(classname)) {
                    // Prevent further iteration
                    i = classList.getLength();
                    // Process all datamembers
                    classList = currentClass.getElementsByTagName("DATAMEMBER");
                    for (int j = 0; j < classList.getLength(); j++) {
                        Element datamember = (Element) classList.item(j);

                        String type = datamember.getAttribute("Type");
                        String name = datamember.getAttribute("Name");
                        // Type names are matched case-sensitively; FLOAT is read as a double, and
                        // any other type gets a VoidDatamember so later positions still line up.
                        if (type.equals("STRING")) {
                            _attributes.add(new StringDatamember(name));
                        }
                        else if (type.equals("INT")) {
                            _attributes.add(new IntDatamember(name));
                        }
                        else if (type.equals("DOUBLE") || type.equals("FLOAT")) {
                            _attributes.add(new DoubleDatamember(name));
                        }
                        else {
                            _attributes.add(new VoidDatamember(name));
                        }

                    }
                }
            }
        }
        else {
            throw new Exception("Document contained no SCHEMA element");
        }
    }

    /**
     * Returns all CDATA childnodes of given node
     *
     * @param node XML node
     * @return CDATA
     */
    private String getCDATA(Node node) {
        // Joins the text of each CDATA section in the subtree depth-first, so sections "1|a" and
        // "|b" become "1|a|b"; plain text nodes are left out.
        String cdata = "";

        // Check for CDATA
        if (node.getNodeType() == Node.CDATA_SECTION_NODE) {
            cdata = cdata + ((CharacterData) node).getData();
        }
        // Process children
        NodeList childList = node.getChildNodes();
        for (int i = 0; i < childList.getLength(); i++) {
            cdata = cdata + getCDATA(childList.item(i));
        }

        return cdata;
    }
}
