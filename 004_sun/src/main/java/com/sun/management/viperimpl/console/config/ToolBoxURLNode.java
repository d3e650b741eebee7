/*
 * Represents a ToolBoxURL element, which names a toolbox by URL text instead of describing it
 * inline. It follows the same parse cycle as the other node classes: startParse reads the
 * TreeDisplay attribute, and doneChild maps each finished child element to a field and records it
 * in a slot. getURL resolves the stored text against the node's baseURL when asked, and getURLText
 * returns the raw text. setURL updates both the field and the URL child element. The type and
 * properties accessors return null, and their setters do nothing.
 */
package com.sun.management.viperimpl.console.config;

import com.sun.management.viper.util.Debug;
import com.sun.xml.tree.NodeEx;
import com.sun.xml.tree.ParseContext;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

public class ToolBoxURLNode extends VBaseNode implements VConfigurationNode {
    protected String url;
    protected String information;

    /**
     * Slot indices for the two children this class adds; they are assigned in the constructor
     * together with the inherited ones.
     */
    protected int SLOT_URL;
    protected int SLOT_INFORMATION;

    public ToolBoxURLNode() {
        super();
        setTag("ToolBoxURL");

        // URL takes slot 0 here, which moves every other slot up by one and makes the array 8
        // long.
        SLOT_URL = 0;
        SLOT_NAME = 1;
        SLOT_DESCRIPTION = 2;
        SLOT_INFORMATION = 3;
        SLOT_BGIMAGE = 4;
        SLOT_ICON = 5;
        SLOT_LARGEICON = 6;
        SLOT_SCOPE = 7;

        slots = new org.w3c.dom.Node[8];
    }

    public void startParse(ParseContext argParseContext)throws org.xml.sax.SAXException {

        super.startParse(argParseContext);
        org.w3c.dom.NamedNodeMap attributes = getAttributes();
        if(attributes == null) return;

        for(int i = 0; i < attributes.getLength(); i++) {
             String name = attributes.item(i).getNodeName();
             String value = attributes.item(i).getNodeValue();

	     if (name.equals("TreeDisplay")) {
		treeDisplay = isTrueValue(value);
	     }
        }
    }

    public void doneChild(NodeEx child, ParseContext argParseContext) throws org.xml.sax.SAXException {
        super.doneChild(child, argParseContext);

        String tag = child.getNodeName();
        org.w3c.dom.Node text = child.getFirstChild();
        String value = null;
        if(text != null) {
            value = text.getNodeValue();
        }
        // As in the other node classes, errors while storing a child are logged and parsing
        // continues.
        try {
            if (tag.equals("URL")) {
                url = value;
                slots[SLOT_URL] = child;
            } else if (tag.equals("Name")) {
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
                // A BackgroundImage child that is not a BGImageNode throws ClassCastException,
                // which is caught below.
                bgImage = ((BGImageNode)child).getURL();
				bgImageLoc = ((BGImageNode)child).getLocation();
                slots[SLOT_BGIMAGE] = child;
            }
        } catch (Exception e) {
            Debug.trace("Configuration", Debug.WARNING, "Configuration error", e);
        }
    }

    public String getURLText()
    {
        return url;
    }

    public URL getURL()
    {
        try {
            return (new URL(baseURL, url));
        } catch(MalformedURLException e) {
            Debug.trace("Configuration", Debug.WARNING, "Configuration error", e);
        }
        // Null is returned only after a MalformedURLException has been logged.
        return null;
    }

    public void setURL(String argURL)
    {
        url = argURL;

        // Non-empty text writes the URL child; null or empty text removes any existing child and
        // clears its slot.
        if(argURL != null && argURL.length() > 0) {
            setTaggedNode("URL", argURL, SLOT_URL);
        } else if(slots[SLOT_URL] != null) {
            removeChild(slots[SLOT_URL]);
            slots[SLOT_URL] = null;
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
}
