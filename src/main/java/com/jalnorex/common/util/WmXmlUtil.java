package com.jalnorex.common.util;

import com.jalnorex.common.ipc.XmlElement;

/**
 * XML text helpers.
 */
public final class WmXmlUtil {

  private WmXmlUtil() {
  }

  /**
   * Replaces &amp;, ', ", &lt; and &gt; by their character entities, so the text can stand in an
   * attribute value.
   */
  public static String escapeCharacterEntities(String s) {
    return XmlElement.encodeXml(s);
  }
}
