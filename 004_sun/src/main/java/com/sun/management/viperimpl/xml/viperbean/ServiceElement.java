/*
 * Collects a service element's children. doneChild stores single values in fields and collects
 * repeated ones in Vectors. doneParse turns the Vectors into the String arrays that
 * ComponentElement passes to ServiceInfoImpl, and those arrays stay null until it runs.
 */
package com.sun.management.viperimpl.xml.viperbean;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viperimpl.xml.ParseException;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.NodeEx;
import com.sun.xml.tree.ParseContext;

import java.util.Vector;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ServiceElement extends ElementNode {

    String classname = null;
    /**
     * Set by whichever of provider-class or proxy-class comes last.
     */
    int        implType = 0;        // 0: proxy class, 1: provider class
    String[] interfaces = null;     // allow multiple interfaces
    String   helpBase = null;
    String   APIversion = null;           // API version string
    String[] parameterList = null;
    /**
     * Stays true when there is no is-singleton child.
     */
    boolean  singleton = true;
    String[] scopeList = null;
    String[] dependency = null;

    private Vector interfaces0 = new Vector();
    private Vector parameterList0 = new Vector();
    private Vector scopeList0 = new Vector();
    private Vector dependency0 = new Vector();

    public ServiceElement()
    {
	super();
    }

    public void doneChild(NodeEx child, ParseContext context)
	throws SAXException
    {
	// The parent's doneChild runs before this child is recorded or validated.
	super.doneChild(child, context);

	String childName = child.getNodeName();
	String childValue = null;
	Node v = child.getFirstChild();
	if (v != null)
	    childValue = v.getNodeValue();
	if (childValue != null)
	    childValue = childValue.trim();
	

	if (childName.equals("interface")) {
	    interfaces0.add(childValue);
	} else if (childName.equals("provider-class")) {
	    classname = childValue;
	    implType = 1;
	} else if (childName.equals("proxy-class")) {
	    classname = childValue;
	    implType = 0;
	} else if (childName.equals("help-base")) {
	    helpBase = childValue;
	} else if (childName.equals("api-version")) {
	    APIversion = childValue;
	} else if (childName.equals("is-singleton")) {
	    // Accepts only "true" or "false", in any case. Empty or other text fails with
	    // InvalidBoolean wrapped in a SAXException, and DescriptorManager unwraps it back into the
	    // ParseException.
	    if (childValue == null)
		throw new SAXException(new ParseException("InvalidBoolean"));
	    if (childValue.equalsIgnoreCase("true"))
		singleton = true;
	    else if (childValue.equalsIgnoreCase("false"))
		singleton = false;
	    else
		throw new SAXException(new ParseException("InvalidBoolean"));
	} else if (childName.equals("scope")) {
	    // Case-sensitive linear search of ALL_SCOPES. If i reaches the array length, nothing
	    // matched and the text is reported as InvalidScope.
	    int i = 0;
	    while ( (i < AdminMgmtScope.ALL_SCOPES.length) &&
		    (!childValue.equals(AdminMgmtScope.ALL_SCOPES[i]))) {
		i++;
	    }
	    if (i==AdminMgmtScope.ALL_SCOPES.length)
		throw new SAXException(new ParseException("InvalidScope",
							  childValue));
	    scopeList0.add(childValue);
	} else if (childName.equals("load-dependency")) {
	    dependency0.add(childValue);
	} else if (childName.equals("param")) {
	    // A param with no name adds null to the list.
	    String pname = child.getInheritedAttribute("name");
	    parameterList0.add(pname);
	}
    }

    public void doneParse(ParseContext context)
	throws SAXException
    {
	// The empty array only sets the element type; toArray allocates arrays sized to each Vector.
	String[] empty = new String[0];
        interfaces = (String[])interfaces0.toArray(empty);
        parameterList = (String[])parameterList0.toArray(empty);
	// With no scope children, scopeList becomes {"file"}.
	if (scopeList0.size() == 0) // enforce default scope
	    scopeList0.add("file");
	scopeList = (String[])scopeList0.toArray(empty);
	dependency = (String[])dependency0.toArray(empty);

	super.doneParse(context);
    }
}
