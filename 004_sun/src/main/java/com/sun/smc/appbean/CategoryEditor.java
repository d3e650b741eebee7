/*
 * JavaBeans property editor that converts an Integer category code to and from a category name.
 * Codes run from 2000 to 3100 in steps of 100, and code 2000 + 100*n maps to the name at index n.
 * The static helpers do the mapping, and the instance methods apply it to the editor's current
 * value.
 */
package com.sun.smc.appbean;

import java.beans.PropertyEditorSupport;

public class CategoryEditor extends PropertyEditorSupport {
    /**
     * Order matters, because inserting a name here without changing both switch tables would shift
     * every pairing.
     */
    private static final String[] categoryStrings = {"Connectivity", "Usergroup", "Events", "Infrastructure", "Mail", "Print", "Security", "Software", "Storage", "Webinfo", "Jobs", "Documentation"};
    public static String[] getCategoryStrings() { return categoryStrings;}

  /**
   * The current value must be a non-null Integer, or this throws.
   */
  private int intValue() {
    return ((Integer) getValue()).intValue();
  }

  /**
   * Returns the shared array itself, so a caller who changes it also changes the names both
   * mappings use.
   */
  public String[] getTags() {
    return (categoryStrings);
  }

  /**
   * Returns the code as a Java literal, so value 2400 gives "2400".
   */
  public String getJavaInitializationString() {
    return ("" + intValue());
  }

  /**
   * A code outside the table, such as 2050, gives an empty string instead of an exception.
   */
  public static String getAsText(int i) {
      switch (i) {
          case 2000:
              return categoryStrings[0];
          case 2100:
              return categoryStrings[1];
          case 2200:
              return categoryStrings[2];
          case 2300:
              return categoryStrings[3];
          case 2400:
              return categoryStrings[4];
          case 2500:
              return categoryStrings[5];
          case 2600:
              return categoryStrings[6];
          case 2700:
              return categoryStrings[7];
          case 2800:
              return categoryStrings[8];
          case 2900:
              return categoryStrings[9];
          case 3000:
              return categoryStrings[10];
          case 3100:
              return categoryStrings[11];
          default:
              return "";
      }
  }
  public String getAsText() {
      return getAsText(intValue());
  }

    //
    // Returns -1 when the name is not a known category
    //
    public static int getAsInt(String t) {
        // Matching ignores case, so "print" matches index 5 and returns 2500; a null t throws
        // NullPointerException.
        if (t.equalsIgnoreCase(categoryStrings[0])) {
            return 2000;
        } else if (t.equalsIgnoreCase(categoryStrings[1])) {
            return 2100;
        } else if (t.equalsIgnoreCase(categoryStrings[2])) {
            return 2200;
        } else if (t.equalsIgnoreCase(categoryStrings[3])) {
            return 2300;
        } else if (t.equalsIgnoreCase(categoryStrings[4])) {
            return 2400;
        } else if (t.equalsIgnoreCase(categoryStrings[5])) {
            return 2500;
        } else if (t.equalsIgnoreCase(categoryStrings[6])) {
            return 2600;
        } else if (t.equalsIgnoreCase(categoryStrings[7])) {
            return 2700;
        } else if (t.equalsIgnoreCase(categoryStrings[8])) {
            return 2800;
        } else if (t.equalsIgnoreCase(categoryStrings[9])) {
            return 2900;
        } else if (t.equalsIgnoreCase(categoryStrings[10])) {
            return 3000;
        } else if (t.equalsIgnoreCase(categoryStrings[11])) {
            return 3100;
        }
        return ( -1);


    }

  /**
   * An unknown name throws IllegalArgumentException with the text as its message and leaves the
   * current value unchanged.
   */
  public void setAsText(String text)
          throws  IllegalArgumentException {
        int i = getAsInt(text);
        if (i != -1 ) {
            setValue(new Integer(i));
        } else {
            throw new IllegalArgumentException(text);
        }
  }
}
