package com.jalnorex.common.ipc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * XmlElement class.
 * This is just a simple version that allows us to write xml by hand.
 *
 */
public class XmlElement implements Serializable {

    /**
     * The name stays null until set, and the table and lists stay null until first use. toString
     * relies on this to choose the self-closing form.
     */
    protected String mName;
    /**
     * This is a Hashtable, so attributes are not written in insertion order.
     */
    protected Hashtable mAttributes;
    protected ArrayList mSubElements;
    protected ArrayList mCdata;

    /**
     * mName stays null until setType is called. Until then, toString writes the text null as the
     * tag name.
     */
    public XmlElement() {
    }

    public XmlElement(String name) {
        this.mName = name;
    }

    public void setType(String name) {
        mName = name;
    }

    /**
     * addAttribute()
     * Add a String attribute to this element.
     *
     * @param name  the name of the attribute
     * @param value the value of the attribute
     */
    public void addAttribute(String name, String value) {
        // Null names and values are rejected here, with a message naming the other half of the
        // pair.
        if (name == null) {
            throw new IllegalArgumentException("Name is null for value " + value + " when trying to addAttribute() for XmlElement " + this);
        }
        if (value == null) {
            throw new IllegalArgumentException("Value is null for name " + name + " when trying to addAttribute() for XmlElement " + this);
        }
        if (mAttributes == null) {
            mAttributes = new Hashtable();
        }
        // A repeated name replaces the earlier value.
        mAttributes.put(name, value);
    }

    /**
     * Add an xml sub-element
     *
     * @param xmle  the sub element to add
     */ 
    public void addElement(XmlElement xmle) {
        if (mSubElements == null) {
            mSubElements = new ArrayList();
        }
        mSubElements.add(xmle);
    }

    /**
     * Escape the xml special characters in the string
     *
     * @param value the string to encode
     */
    public static String encodeXml(String value) {
        // Only attribute values pass through here. For example, a<b&'c' becomes
        // a&lt;b&amp;&apos;c&apos;. A null value throws NullPointerException.
        StringBuffer sb = new StringBuffer();
        int length = value.length();
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                default:
                    sb.append(value.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
	 * Add cdata to this element
	 *
	 * @param data  the character data to add
	 */ 
    public void addCdata(String data) {
		if (mCdata == null) {
			mCdata = new ArrayList();
		}    	
		mCdata.add(data);
    }

    /**
     * Fetch the first sub element with the given name. Does not search recursively.
     * Intended for use to get a single sub-element
     */
    public XmlElement getElement(String elementName) {
    	// Matching ignores case and returns the first hit. If no sub-element was ever added,
    	// mSubElements is null and this throws NullPointerException.
    	int numSubElements = mSubElements.size();
    	for (int i = 0; i < numSubElements; i++)
    	{
    		XmlElement e = (XmlElement)mSubElements.get(i);
    		if (e.mName.equalsIgnoreCase(elementName)) {
    			return e;
    		}
    	}
    	return null;
    }
    /**
     * toString()
     * Return the string representation of this object.
     */
    public String toString() {
        // Element names and cdata are written as given; only attribute values are escaped. Each
        // child and each cdata block starts on its own line. For example, REQUEST with
        // FeatureCode=X gives <REQUEST FeatureCode="X"/>.
        StringBuffer strBuff = new StringBuffer();
        StringBuffer elements = new StringBuffer();
        // Open xml element
        strBuff.append("<" + mName);
        // Append attributes
        if (mAttributes != null) {
            Enumeration keys = mAttributes.keys();
            String key = null;
            while (keys.hasMoreElements()) {
                key = (String) keys.nextElement();
                strBuff.append(" " + key + "=\"" + encodeXml((String) mAttributes.get(key)) + "\"");
            }
        }
        // If we have sub-elements, append their collapsed form
        if (mSubElements != null) {
            int size = mSubElements.size();
            for (int i = 0; i < size; i++) {
               	elements.append("\n" + ((XmlElement) mSubElements.get(i)).toString());
            }
        }
        // Append any cdata
        if (mCdata != null) {
        	int size = mCdata.size();
            for (int i = 0; i < size; i++) {
                elements.append("\n<![CDATA[" + mCdata.get(i) + "]]>");
            }
        }
        // Close xml element
        if (mSubElements == null && mCdata == null) {
        	strBuff.append("/>");
        } else {
        	strBuff.append(">" + elements.toString());
        	strBuff.append("\n</" + mName + ">");
        }
        return strBuff.toString();
    }
   
}
