/*
 * Holds an image element parsed from the configuration XML, keeping the URL from its text child
 * and the Location attribute in fields. startParse caches the attribute when the element opens,
 * and doneParse caches the text once the children exist. The setters update both the fields and
 * the DOM, so writing the tree reproduces the current values.
 */
package com.sun.management.viperimpl.console.config;

import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.ParseContext;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * A node for background images. The node stores the URL of the 
 * image and its location.
 */
public class BGImageNode extends ElementNode {

    /**
     * Filled by doneParse from the first child; stays null when that child is missing or is not a
     * Text node.
     */
    protected String url = null;
    protected String location = null;

    //------------------------------------------------------------
    // XML Parser support methods.
    //------------------------------------------------------------

    // Cache attributes for quick access.
    public void startParse(ParseContext context) throws SAXException {

        super.startParse(context);

	NamedNodeMap attrs = getAttributes();
	if ( attrs == null ) {
	    return;
	}

	// Only the Location attribute is cached; any other attributes stay in the DOM and are ignored
	// here.
	for ( int i = 0; i < attrs.getLength(); i++ ) {
	    String name = attrs.item(i).getNodeName();
	    String value = attrs.item(i).getNodeValue();

	    if ( name.equals( "Location" ) ) {
		location = value;
	    }
	}
    }

    /**
     * done with all children. 
     * cache important data in member variables to reduce Tree lookups 
     * everytime we need this info
     */
    public void doneParse (ParseContext context)  throws SAXException {
        super.doneParse(context);

        // the only child we should see is a Text element.
        Node child = getFirstChild();
        Text text;

        // A missing or non-Text first child leaves url unchanged and does not fail the parse.
        if ((child == null) || !(child instanceof Text)) {
            // child is not a Text element. This is a error.
            return;
        } else {
            text = (Text)child;
        }

        url = text.getData();
    }

    // Don't load children.
    public boolean getAllowsChildren() {
        return false;
    }

    //------------------------------------------------------------
    // BGImageNode - specific methods.
    //------------------------------------------------------------
    public String getURL() {
        return url;
    }

    public void setURL(String newurl) {
        url = newurl;

        // Delete any previous text nodes (should only be one).
        Node child = getFirstChild();
        // Only the first child is removed, so the element is expected to hold at most one text
        // node; the new text node then becomes its content.
        if (child != null) {
            removeChild(child);
        }

        // Create a new text node and insert it into the tree beneath us.
        Text text = getOwnerDocument().createTextNode(newurl);
        appendChild(text);
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String newlocation) {
        location = newlocation;
        
        // Null and empty both clear the attribute, and removal is only attempted when the
        // attribute currently holds a non-empty value.
        if ( newlocation == null || newlocation.equals("") ) {
	    if ( getAttribute("Location") == null ||
		getAttribute("Location").equals("") ) {
		return;
	    }

	    removeAttribute("Location");

	} else {
	    setAttribute("Location", newlocation);
	}
    }
}
