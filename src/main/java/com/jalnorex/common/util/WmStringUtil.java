package com.jalnorex.common.util;

import java.util.regex.Matcher;

/**
 * String helpers shared by the SQL and expression code.
 */
public final class WmStringUtil {

  private WmStringUtil() {
  }

  /**
   * The text of an object, or "" for null.
   */
  public static String nvl(Object o) {
    return (o == null ? "" : o.toString());
  }

  /**
   * Escapes '$' and '\' so that the text stands for itself as a replacement in
   * String.replaceAll.
   */
  public static String quoteMeta(String s) {
    return Matcher.quoteReplacement(s);
  }

  /**
   * Removes one pair of matching double or single quotes around the text, as a string literal
   * prints them; any other text, or null, comes back unchanged.
   */
  public static String trimSurroundingQuotes(String s) {
    if (s != null && s.length() >= 2) {
      char first = s.charAt(0);
      if ((first == '"' || first == '\'') && s.charAt(s.length() - 1) == first) {
        return s.substring(1, s.length() - 1);
      }
    }
    return s;
  }
}
