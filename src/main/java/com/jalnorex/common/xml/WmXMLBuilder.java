package com.jalnorex.common.xml;

import java.util.Stack;

import org.apache.crimson.tree.XmlDocument;
import org.w3c.dom.CDATASection;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wrapper class for the Apache XML API. It provides functionality
 * to make it more robust and easier to use.
 *
 */
public class WmXMLBuilder {
    /**
     * Holds the open elements. The top one is the current element, which receives children,
     * attributes and CDATA.
     */
    private Stack _stack = new Stack();
    private XmlDocument _document = new XmlDocument();

    /**
     * Returns the builder's own document object, so later pushes still change what the caller
     * holds.
     */
    public XmlDocument getDocument() {
        return _document;
    }

    /**
     * This method is called in order to add new <code>Element</code>s to
     * the document. Calls nest, so for example if you have
     * a structure to build like follows:
     * <report>
     *   <data>
     *     ... elements and text
     *   </data>
     * </report>
     *
     * You would call <code>pushElement("report")</code> followed by
     * <code>pushElement("data")</code>. You would then add the text contents
     * in a call to <code>addCData("...")</code>. To close an element, that is
     * to continue adding elements at a higher level, you would call
     * <code>popElement()</code>.<br><br>
     * 
     * Note: It is important that the element that is opened (pushed) is
     * closed (popped). Improper calling of pushElement and popElement will
     * result in the XML document being built up incorrectly.
     *
     * @param elementName name of the new element
     * @return the new element, now the current element
     */
    public Node pushElement(String elementName) {
        Element element = _document.createElement(elementName);
        // With an empty stack the new element is attached to the document itself as its root.
        if (_stack.size() > 0) {
            ((Node) _stack.peek()).appendChild(element);
        } else {
            _document.appendChild(element);
        }
        // Pushed only after it is attached, so it becomes the current element for the calls that
        // follow.
        _stack.push(element);
        return element;
    }

    /**
     * Set attribute to an element. Element must be first opened as current element
     * using method pushElement().
     *
     * @param aName attribute name
     * @param aValue attribute value
     * @throws Exception
     */
    public void setAttribute(String aName, String aValue) throws Exception {
        // Attributes need an open element. With nothing pushed this throws and leaves the document
        // unchanged.
        if (_stack.size() > 0) {
            Element element = (Element) _stack.peek();
            element.setAttribute(aName, aValue);
        } else {
            throw new Exception("Stack underflow - No current element");
        }
    }

    /**
     * Each call appends a separate CDATA section to the current element. getCDATA later joins
     * these sections in order.
     */
    public void addCData(String aCData) throws Exception {
       if (_stack.size() > 0) {
            // Create the CDATA section.
            CDATASection cdataSection = _document.createCDATASection(aCData);

            Node node = (Node) _stack.peek();
            node.appendChild(cdataSection);
        } else {
            throw new Exception("Stack underflow - No current element");
        }
    }

    public void setAttribute(String aName, int aValue) throws Exception {
       // The int is written in decimal, so 42 becomes "42".
       setAttribute(aName, aValue+"");
    }

    /**
     * Pop an already pushed element. An element must be pop from the stack if
     * it is finished. Failure to pop an element results in the wrong element
     * hierarchy of elements in the document structure.
     *
     */
    public void popElement() {
        // Stack.pop throws EmptyStackException when nothing is open. Popping leaves the element in
        // the document and makes its parent current again.
        _stack.pop();
    }

    /**
     * This is a convenience method for retrieving all of the CDATA underneath
     * the given element.
     *
     * @param node XML node
     * @return CDATA
     */
    public static String getCDATA(Node node) {
        // Only CDATA section data is collected and text nodes are skipped. For example, sections
        // "a|" and "b" give "a|b".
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
