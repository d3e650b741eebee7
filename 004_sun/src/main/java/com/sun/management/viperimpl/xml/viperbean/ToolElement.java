/*
 * Collects a tool element's children. doneChild stores single values in fields and gathers
 * repeated scope, tool-context, preferred-config-type and param entries in Vectors. doneParse
 * turns these into the arrays that ComponentElement passes to ToolInfoImpl.
 */
package com.sun.management.viperimpl.xml.viperbean;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolContext;
import com.sun.management.viperimpl.xml.ParseException;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.NodeEx;
import com.sun.xml.tree.ParseContext;

import java.util.Vector;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ToolElement extends ElementNode {
    
    String   classname = null;         // tool-provider-class info
    String   helpBase = null;
    String   APIversion = null;        // API version string
    String[] parameterList = null;
    String[] scopeList = null;
    String[] contextList = null;
    String[] prefConfigTypes = null;

    private Vector parameterList0 = new Vector();
    private Vector scopeList0 = new Vector();
    private Vector contextList0 = new Vector();
    private Vector prefConfigTypes0 = new Vector();

    public ToolElement()
    {
	super();
    }

    public void doneChild(NodeEx child, ParseContext context) 
	throws SAXException
    {
	String childName = child.getNodeName();
	String childValue = null;
	Node v = child.getFirstChild();
	if (v != null)
	    childValue = v.getNodeValue();
	if (childValue != null)
	    childValue = childValue.trim();

	// A repeated single-valued child overwrites the earlier value.
	if (childName.equals("provider-class"))
	    classname = childValue;
	else if(childName.equals("help-base"))
	    helpBase = childValue;
	else if (childName.equals("api-version"))
	    APIversion = childValue;
	else if (childName.equals("scope")) {
	    // The scope must exactly match an entry of ALL_SCOPES, or parsing stops with InvalidScope.
	    int i=0;
	    while ( (i<AdminMgmtScope.ALL_SCOPES.length) &&
		    (!childValue.equals(AdminMgmtScope.ALL_SCOPES[i])) ) 
		i++;
	    if (i==AdminMgmtScope.ALL_SCOPES.length)
		throw new SAXException(new ParseException("InvalidScope",
							  childValue));
	    scopeList0.add(childValue);
	} else if (childName.equals("tool-context")) {
	    // Same check against ALL_TOOL_CONTEXTS. Unknown text raises InvalidToolContext with that
	    // text.
	    int i=0;
	    while ( (i<ToolContext.ALL_TOOL_CONTEXTS.length) && 
		    (!childValue.equals(ToolContext.ALL_TOOL_CONTEXTS[i])) )
		i++;
	    if (i==ToolContext.ALL_TOOL_CONTEXTS.length)
		throw new SAXException(new ParseException("InvalidToolContext",
							  childValue));
	    contextList0.add(childValue);
	} else if (childName.equals("preferred-config-type"))
	    prefConfigTypes0.add(childValue);
	else if (childName.equals("param")) {
	    String pname = child.getInheritedAttribute("name");
	    parameterList0.add(pname);
	}
	// The parent's doneChild runs only after the child passes the checks above.
	super.doneChild(child, context);
    }

    public void doneParse(ParseContext context)
	throws SAXException
    {
	// Arrays stay null until doneParse runs, and are empty when no matching children appeared.
	String[] empty = new String[0];
        parameterList = (String[])parameterList0.toArray(empty);
	contextList = (String[])contextList0.toArray(empty);
	prefConfigTypes = (String[])prefConfigTypes0.toArray(empty);

	// With no scope children, scopeList becomes {"file"}.
	if (scopeList0.size() == 0) // enforce default scope
	    scopeList0.add("file");
	scopeList = (String[])scopeList0.toArray(empty);

	super.doneParse(context);
    }
}
