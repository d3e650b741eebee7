/*
 * Property editor that maps Integer type codes to type names (1000 XAPP, 1100 CLI, 1300 HTML, 1400
 * SMC) in both directions, structured like the category editor.
 */
package com.sun.smc.appbean;

import java.beans.PropertyEditorSupport;

public class TypeEditor extends PropertyEditorSupport {
    /**
     * The codes are not evenly spaced, so each pairing is written out in both getAsText and
     * getAsInt, and both must change together.
     */
    private static String[] typeStrings = {"XAPP", "CLI", "HTML", "SMC"};

    public static String[] getTypeStrings() { return typeStrings;}

  private int intValue() {
    return ((Integer) getValue()).intValue();
  }

  public String[] getTags() {
    return (typeStrings);
  }

  public String getJavaInitializationString() {
    return ("" + intValue());
  }

  /**
   * Any other code, including 1200, returns an empty string.
   */
  public static String getAsText(int i) {
      switch (i) {
          case 1000:
              return typeStrings[0];
          case 1100:
              return typeStrings[1];
          case 1300:
              return typeStrings[2];
          case 1400:
              return typeStrings[3];
          default:
              return "";
      }
  }
  public String getAsText() {
      return getAsText(intValue());
  }

    //
    // Returns -1 when the name is not a known type
    //
    public static int getAsInt(String t) {
        // Matching ignores case, so "html" returns 1300; checking SMC before HTML gives the same
        // results because the names differ.
        if (t.equalsIgnoreCase(typeStrings[0])) {
            return 1000;
        } else if (t.equalsIgnoreCase(typeStrings[1])) {
            return 1100;
        } else if (t.equalsIgnoreCase(typeStrings[3])) {
            return 1400;
        } else if (t.equalsIgnoreCase(typeStrings[2])) {
            return 1300;
        }
        return ( -1);
    }

  public void setAsText(String text)
          throws  IllegalArgumentException {
        // A rejected name throws with the text as its message and does not set the value.
        int i = getAsInt(text);
        if ( i != -1 ) {
            setValue(new Integer(i));
        } else {
            throw new IllegalArgumentException(text);
        }
  }
}
