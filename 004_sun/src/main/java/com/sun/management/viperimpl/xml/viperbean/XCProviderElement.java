/*
 * Gathers a provider's settings while its XML element is parsed. As each child element finishes,
 * doneChild stores the child's trimmed text under a field chosen by the child's tag name. The
 * xclient-type values build up in a Vector, and doneParse, which runs after the children, copies
 * them into the xclientTypes array.
 */
package com.sun.management.viperimpl.xml.viperbean;

import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.NodeEx;
import com.sun.xml.tree.ParseContext;

import java.util.Vector;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

//
//   Collects the provider settings from the child elements as they are parsed
//
public class XCProviderElement extends ElementNode {

    String classname 	= null;
    String[] xclientTypes  = null;
    String helpBase 	= null;
    String APIversion 	= null;

    /**
     * Grows as xclient-type children arrive; only doneParse turns it into xclientTypes.
     */
    private Vector xclientTypes0 = new Vector();

    public void doneChild(NodeEx child, ParseContext ctx)
        throws SAXException {
	String type = child.getNodeName();
	Node fc = child.getFirstChild();
	String value = null;
	if (fc != null) {
	    value = fc.getNodeValue();
	}

	// A child with no text node gives null, which is stored as null rather than trimmed.
	if (value != null) value = value.trim();

	if (type.equals("xclient-type")) {
	    // Each repeated xclient-type child adds one entry in document order, null values included;
	    // unmatched tag names are ignored.
	    xclientTypes0.add(value);
	} else if (type.equals("provider-class")) {
	    classname = value;
	} else if (type.equals("help-base")) {
	    helpBase = value;
	} else if (type.equals("api-version")) {
	    APIversion = value;
	}
        super.doneChild(child, ctx);
    }

    public void doneParse(ParseContext ctx) throws SAXException {
	String[] sz = new String[0];
	// Given the zero-length array, toArray returns a String array of the right size, which is
	// empty when no xclient-type child appeared.
	xclientTypes = (String[])xclientTypes0.toArray(sz);
	super.doneParse(ctx);
    }

}
