/*
 * Represents a ToolBox element of the configuration XML tree, keeping its fields and its child
 * element nodes in step. After the base class starts the parse, startParse reads the Locale
 * attribute. doneChild then runs for each finished child element, copies its text into a field and
 * records the child node in the slots array at the index the constructor assigned. The setters
 * change a field and then add, replace or remove the matching child through that slot. The
 * VConfigurationNode type, URL and properties accessors here return null, and their setters do
 * nothing.
 */
package com.sun.management.viperimpl.console.config;

import com.sun.management.viper.util.Debug;
import com.sun.xml.tree.NodeEx;
import com.sun.xml.tree.ParseContext;

import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

public class ToolBoxNode extends VBaseNode implements VConfigurationNode {
	protected Locale locale;
    protected Properties properties;
    protected String information;

    /**
     * Index into slots for the Information child, which this class adds to the inherited slot
     * indices.
     */
    protected int SLOT_INFORMATION;

    public ToolBoxNode() {
        super();
        setTag("ToolBox");

        // Each subclass assigns its own slot positions, so an inherited SLOT_ name can point to a
        // different index here than in other node classes; the array length of 7 is the highest
        // index, 6, plus one.
        SLOT_NAME = 0;
        SLOT_DESCRIPTION = 1;
        SLOT_INFORMATION = 2;
        SLOT_BGIMAGE = 3;
        SLOT_ICON = 4;
        SLOT_LARGEICON = 5;
        SLOT_SCOPE = 6;

        slots = new org.w3c.dom.Node[7];
    }

    public void startParse(ParseContext argParseContext)throws org.xml.sax.SAXException {

        super.startParse(argParseContext);
        org.w3c.dom.NamedNodeMap attributes = getAttributes();
        // With no attributes the locale stays null.
        if(attributes == null) return;

        for(int i = 0; i < attributes.getLength(); i++) {
             String name = attributes.item(i).getNodeName();
             String value = attributes.item(i).getNodeValue();

			 if (name.equals("Locale")) {
				// The value is split at its first underscore: "en_US" gives language "en" and
				// country "US", while "fr" gives a locale with only a language.
				int idx = value.indexOf("_");
				locale = (idx < 0) ? new Locale(value) : new Locale(value.substring(0,idx), value.substring(idx+1));
			 }
  		}
    }

    public void doneChild(NodeEx child, ParseContext argParseContext) throws org.xml.sax.SAXException {
        super.doneChild(child, argParseContext);

        String tag = child.getNodeName();
        // Only the first child node's value is read, so an empty element leaves value null and
        // stores null in the field.
        org.w3c.dom.Node text = child.getFirstChild();
        String value = null;
        if(text != null) {
            value = text.getNodeValue();
        }
        try {
            if (tag.equals("Name")) {
                name = value;
                slots[SLOT_NAME] = child;
            } else if (tag.equals("Information")) {
                information = value;
                slots[SLOT_INFORMATION] = child;
            } else if (tag.equals("Description")) {
                description = value;
                slots[SLOT_DESCRIPTION] = child;
            } else if (tag.equals("Scope")) {
                scope = value;
                slots[SLOT_SCOPE] = child;
            } else if (tag.equals("Icon")) {
                smallIcon = value;
                slots[SLOT_ICON] = child;
            } else if (tag.equals("LargeIcon")) {
                largeIcon = value;
                slots[SLOT_LARGEICON] = child;
            }else if (tag.equals("BackgroundImage")) {
                // A BackgroundImage child must be a BGImageNode; any other type throws
                // ClassCastException, which the catch below logs.
                bgImage = ((BGImageNode)child).getURL();
				bgImageLoc = ((BGImageNode)child).getLocation();
                slots[SLOT_BGIMAGE] = child;
            }
        } catch (Exception e) {
            Debug.trace("Configuration", Debug.WARNING, "Configuration error", e);
        }
    }

	public Locale getLocale()
	{
		return locale;
	}

	public void setLocale(Locale argLoc)
	{
		locale = argLoc;
	}

    public String getInformation()
    {
        return information;
    }

    public void setInformation(String argInformation)
    {
        information = argInformation;

        // Non-empty text creates or updates the Information child; null or empty text removes the
        // existing child and clears its slot so the array holds no detached node.
        if(argInformation != null && argInformation.length() > 0) {
            setTaggedNode("Information", argInformation, SLOT_INFORMATION);
        } else if(slots[SLOT_INFORMATION] != null) {
            removeChild(slots[SLOT_INFORMATION]);
            slots[SLOT_INFORMATION] = null;
        }
    }

    /** For interface VConfigurationNode
     */
    public String getType() {
        return null;
    }

    public void setType(String argType)
    {
	// not implemented
    }

    public Properties getProperties() {
        return null;
    }

    public void setProperties(Properties argProperties)
    {
	// not implemented
    }

    public URL getURL() {
	return null;
    }

    public void setURL(String argURL)
    {
	// not implemented
    }

    protected void printNode(int depth){
	super.printNode(depth);

	String indent = indent(depth+1);

	System.out.println(indent + "Description: " + description);
	System.out.println(indent + "Small Icon: " + smallIcon);
	System.out.println(indent + "Large Icon: " + largeIcon);
	System.out.print(indent + "Known Scopes: ");
	// A null scope enumeration prints the label with nothing after it; otherwise the scopes are
	// printed separated by commas.
	for(Enumeration e = getConfiguration().enumerateScopes(); e != null && e.hasMoreElements();) {
	    System.out.print(e.nextElement());
	    if(e.hasMoreElements()) {
		System.out.print(", ");
	    }
	}
	System.out.println("");
  }
}
