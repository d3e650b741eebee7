/*
 * Holds one configuration property, its current and default values, public and secret flags and a
 * description, and renders it for users. transformValue and transformName escape backslash, tab
 * and newline and mark null, empty and secret values, so each value is distinct in the
 * tab-separated output. report prints a whole collection: it first measures the longest name and
 * current value to choose how many tabs follow each column, then prints each entry with those
 * widths. Instances sort by property name.
 */
package com.sun.admin.patchmgr.client;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

// A class which encapsulates a property declaration including its name,
// the current value, the value when it was declared, as well as some flags
// and a description.
public class PropertyInfo
    implements Serializable, Comparable
{
    private String propertyName;
    private String currentValue;
    private String defaultValue;
    private boolean publicFlag;
    private boolean secretFlag;
    private String description;

    // The value to show masked secret values as.
    private final static String SECRET_VALUE = "****";

    // Limits on the number of tabs used to align the string representation
    // when presenting a list of properties.
    private final static int NAMETABS_MAX = 5;
    /**
     * These caps are applied in report; entries longer than a cap still get the one tab that
     * tabFill always adds.
     */
    private final static int USERTABS_MAX = 2;

    public PropertyInfo() {
    }

    public PropertyInfo(
	String name,
	String current,
	String def,
	boolean pub,
	boolean sec,
	String desc) {
	propertyName = name;
	currentValue = current;
	defaultValue = def;
	publicFlag = pub;
	secretFlag = sec;
	description = desc;
    }
    
    public PropertyInfo(
	String name,
	String current,
	String def,
	boolean pub,
	boolean sec) {
	this(name, current, def, pub, sec, null);
    }
    
    
    public String getCurrentValue() {
	return currentValue;
    }

    public String getDefaultValue() {
	return defaultValue;
    }

    public boolean getPublicFlag() {
	return publicFlag;
    }

    public boolean getSecretFlag() {
	return secretFlag;
    }

    public String getDescription() {
	return description;
    }

    public String getPropertyName() {
	return propertyName;
    }


    public void setPropertyName(String val) {
	propertyName = val;
    }


    public void setCurrentValue(String val) {
	currentValue = val;
    }
 
    public void setDefaultValue(String val) {
	defaultValue = val;
    }
 
    public void setPublicFlag(boolean val) {
	publicFlag = val;
    }
 
    public void setSecretFlag(boolean val) {
	secretFlag = val;
    }
 
    public void setDescription(String val) {
	description = val;
    }
 
    // Produce a string suitable for presenting to a user
    public String stringToDisplay() {
        // Get the name, value and default value
        // with any special characters translated
        String name = transformName(propertyName);
        String current = transformValue(currentValue);
        String def = transformValue(defaultValue);
	
        // Each field is followed by exactly one tab, with no alignment across entries; report uses
        // the private overload for aligned output.
        return name + "\t" + current + "\t" + def;
    }

    private String stringToDisplay (int nameTabs, int currentTabs) {
        // Get the name, value and default value
        // with any special characters translated
        String name = transformName(propertyName);
        String current = transformValue(currentValue);
        String def = transformValue(defaultValue);
	
	// Use the values to determine how to tabs align the values
	String name_tabs = tabFill(name, nameTabs);
	String current_tabs = tabFill(current, currentTabs);

        return name + name_tabs + current + current_tabs + def;
    }

    private String tabFill(String s, int tabs_max) {
        // Example with tabs_max 3: a 10-character string starts the count at 1, appends two tabs
        // and stops at 3, reaching column 24; a 30-character string starts at 3 and gets only the
        // one tab the do-while guarantees.
        StringBuffer tab_buf = new StringBuffer(tabs_max);
	// Always put in at least one tab
	int count = s.length() / 8;
	do {
	    tab_buf.append("\t");
	} while (++count < tabs_max);
	return tab_buf.toString();
    }

    public String toString() {
	return "Property name = " + propertyName + "\n" +
	       "Current value = " + currentValue + "\n" +
	       "Default value = " + defaultValue + "\n" +
	       "Public flag = " + publicFlag + "\n" +
	       "Secret flag = " + secretFlag + "\n" +
	       "Description = " + description + "\n";
    }


    private String transformName(String s) {
	// Translate the \ first as any more added to the string will be
	// doubled otherwise which is wrong.
	s = replace(s, '\\', "\\\\");
	s = replace(s, '\t', "\\t");
	s = replace(s, '\n', "\\n");
	return s;
    }


    private String transformValue(String s) {
	// A secret value is masked before any null or empty check, so even an unset secret shows as
	// ****.
	if(secretFlag) {
	    return SECRET_VALUE;
        }

	if(s == null)
	    return "-";

	if(s.equals(""))
	    return "\"\"";

	// A literal "-" or "" is escaped with a backslash so it cannot be mistaken for the markers
	// used for null and empty.
	if(s.equals("-"))
	    return "\\-";

	if(s.equals("\"\""))
	    return "\\\"\"";

	return transformName(s);
    }

    // Replace characters in a string with some other sequence of characters.
    // Used for converting special characters into their string
    // representations.
    private String replace(String s, char special, String repl) {
	// Example: replacing tab in "a<TAB>b<TAB>c" with backslash-t copies "a", appends the
	// replacement, continues on "b<TAB>c", and ends by appending "c", giving a\tb\tc in escaped
	// form.
	int i = s.indexOf(special);

	// If the special cahracter is not in the string, nothing to do here
	if(i == -1) 
	    return s;

	// Start building up the new string
	String ret = "";

	// Loop through the string looking for occurrences of the special
	// character and replacing them.

	String workstring = s;
	do {
	    ret += workstring.substring(0, i);
	    ret += repl;
	    workstring = workstring.substring(i+1);
	} while((i = workstring.indexOf(special)) != -1);

	// Add the rest of the string that wasn't find an occurrence of the
	// character.
	ret += workstring;

	return ret;
    }

    // Get a suitable printable value accommodating secret values.
    public String getEffectiveValueForDisplay() {
	// Unlike stringToDisplay, this returns the raw value without escaping; it falls back to the
	// default only when the current value is null, so it returns null when both are.
	if(secretFlag)
	    return SECRET_VALUE;
	else if(currentValue != null)
	    return currentValue;
	else
	    return defaultValue;
    }

    // Print a series of these to an output stream.
    public static void report(PrintStream out, Collection stuff) {
	// Determine how many characters there are at most in the property
	// names and current values.
	int name_max = -1;
	int current_max = -1;

	Iterator it = stuff.iterator();
	while(it.hasNext()) {
	    PropertyInfo pi = (PropertyInfo)it.next();

	    // Do we have a longer name?
	    String name = pi.getPropertyName();
	    // Lengths are measured on the raw strings, before the escaping that stringToDisplay
	    // applies.
	    int namelen = name.length();
	    if(namelen > name_max)
		name_max = namelen;

	    // Do we have a longer current value?
	    String current = pi.getCurrentValue();
	    // A null current value is not counted; if every one is null, current_max stays -1, which
	    // the rounding below turns into 1 tab.
	    if(current != null) {
		int curlen = current.length();
		if(curlen > current_max)
		    current_max = curlen;
	    }
	}


        // Pad results to integral boundaries on tabstops
        name_max = (name_max / 8) + 1;
        current_max = (current_max / 8) + 1;

	// Use set limits, if greater than
	if (name_max > NAMETABS_MAX)
	    name_max = NAMETABS_MAX;
	if (current_max > USERTABS_MAX)
	    current_max = USERTABS_MAX;

	// Show all the property information
	it = stuff.iterator();
	while(it.hasNext())
	    out.println(((PropertyInfo)it.next()).stringToDisplay(
		name_max, current_max));
    }

    public int compareTo(Object o) {
	PropertyInfo i = (PropertyInfo)o;
	// Compares names with String.compareTo, so ordering is case-sensitive, and a non-PropertyInfo
	// argument causes a ClassCastException.
	int ret = this.propertyName.compareTo(i.propertyName);
	return ret;
    }

}
