/*
 * Parse-tree node for a component element. As each child finishes, doneChild keeps either its
 * trimmed text or the child node itself, and doneParse then reads the version and id attributes.
 * getComponentInfo builds one info object from whichever kind of child was seen. Until doneParse
 * runs, version holds "0.0" and id is null.
 */
package com.sun.management.viperimpl.xml.viperbean;

import com.sun.management.viper.ComponentInfo;
import com.sun.management.viperimpl.ExternalClientProviderInfoImpl;
import com.sun.management.viperimpl.LibInfoImpl;
import com.sun.management.viperimpl.ServiceInfoImpl;
import com.sun.management.viperimpl.ToolInfoImpl;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.NodeEx;
import com.sun.xml.tree.ParseContext;

import java.util.Properties;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ComponentElement extends ElementNode {

    String version = "0.0";
    String id = null;
    String resourceBundle = null;
    /**
     * Maps property names to trimmed text. A property with no text is stored as "", and a repeated
     * name overwrites the earlier value.
     */
    Properties props = new Properties();
    
    NodeEx         lib = null;
    ServiceElement service = null;
    ToolElement tool = null;
    XCProviderElement xcprovider = null;

    public ComponentElement()
    {
	super();
    }

    public void doneChild(NodeEx child, ParseContext context) 
	throws SAXException
    {
	String childName = child.getNodeName();
	String childValue = null;
	// A child's value is its first child node's value, trimmed, or null when it has no children.
	Node v = child.getFirstChild();
	if (v != null)
	    childValue = v.getNodeValue();
	if (childValue != null)
	    childValue = childValue.trim();

	if (childName.equals("resource-bundle"))
	    resourceBundle = childValue;
	else if (childName.equals("property")) {
	    // A property element with no name is skipped.
	    String pname = child.getInheritedAttribute("name");
	    if (pname != null)
		props.setProperty(pname, childValue == null ? "" : childValue);
	} else if (childName.equals("service")) {
	    // These casts depend on DescriptorManager mapping the service, tool and xclient-provider
	    // tags to these element classes. library is not mapped, so it is kept as a plain NodeEx.
	    service = (ServiceElement)child;
	} else if (childName.equals("tool")) {
	    tool = (ToolElement)child;
	} else if (childName.equals("library")) {
	    lib = child;
	} else if (childName.equals("xclient-provider")) {
	    xcprovider = (XCProviderElement)child;
	}
	super.doneChild(child, context);
    }

    public void doneParse(ParseContext context)
    throws SAXException
    {
	version = getAttribute("version");
	id = getAttribute("id");
	super.doneParse(context);
    }

    public ComponentInfo getComponentInfo() {
	LibInfoImpl ret = null;
	// The first match wins in this order: library, tool, service, xclient-provider. A descriptor
	// with both tool and service yields tool info, and one with none yields null.
	if (lib != null)
	    ret = new LibInfoImpl(version, resourceBundle, props, id);
	else if (tool != null)
	    ret = new ToolInfoImpl(tool.classname, resourceBundle,
				   tool.helpBase, version, tool.APIversion,
				   tool.parameterList, props, tool.scopeList,
				   tool.contextList, tool.prefConfigTypes, id);
	else if (service != null)
	    ret = new ServiceInfoImpl(service.classname, service.implType,
				      service.interfaces,
				      resourceBundle, service.helpBase,
				      version, service.APIversion, 
				      service.parameterList, props,
				      service.singleton, 
				      service.scopeList, service.dependency, id);
	else if (xcprovider != null)
	    ret = new ExternalClientProviderInfoImpl(xcprovider.classname,
				xcprovider.xclientTypes,
				resourceBundle, xcprovider.helpBase, version,
				xcprovider.APIversion, props, id);
	return ret;
    }
}
