/*
 * Holds a Properties table parsed from a Properties element whose children alternate Key and Value
 * elements. During parsing, the text of each Key element is remembered, and the following Value
 * element stores its text under that key. setProperties rebuilds Key and Value child elements from
 * a new table. writeXml writes out the table itself rather than the child nodes, escaping markup
 * characters.
 */
package com.sun.management.viperimpl.console.config;

import com.sun.management.viper.util.Debug;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.NodeEx;
import com.sun.xml.tree.ParseContext;
import com.sun.xml.tree.XmlWriteContext;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * A node for Properties elements.
 */
public class PropertiesNode extends ElementNode {

    protected Properties properties;
    /**
     * The last Key text seen during parsing; a Value pairs with whichever key came before it, so
     * child order matters.
     */
    private String key = null;

    public PropertiesNode() {
        this.properties = new Properties();
    }

    //-----------------------------------------------------------------------
    // XML Parser support methods.
    //-----------------------------------------------------------------------
    /**
     * Done with the child.
     * Cache important data in member variables to reduce Tree. Lookups 
     * everytime we need this info.
     */
    public void doneChild(NodeEx child, ParseContext context) 
        throws SAXException {
        super.doneChild(child, context);

        String nodename  = child.getNodeName();
        Node firstCN     = child.getFirstChild();
        String nodevalue = null;
	// An empty Key or Value element has no first child and yields null.
	if ( firstCN != null )
	    nodevalue = child.getFirstChild().getNodeValue();
        try {
            if (nodename.equals("Key")) {
                key = nodevalue;
            } else if (nodename.equals("Value")) {
                // Properties throws on a null key or value; the exception is traced as a warning,
                // so that pair is dropped without ending the parse.
                properties.setProperty(key, nodevalue);
            }
        } catch (Exception e) {
            Debug.trace("Configuration", Debug.WARNING, 
                "Configuration error", e);
        }
    }

    /**
     * output the thing as key -> value pairs 
     */
    public void writeXml(XmlWriteContext writeContext) throws IOException {

	Writer    out  = writeContext.getWriter();
        Properties m = properties;
	// With a null table nothing is written, not even an empty element.
	if (m != null) {
	    out.write("<Properties>");
	    // The indent is raised by two for the pairs and lowered again before the closing tag, with
	    // printIndent called before the first pair and between pairs.
	    writeContext.setIndentLevel(writeContext.getIndentLevel() + 2);
	    writeContext.printIndent();

            // output the thing as key -> value pairs 
	    Enumeration keys = m.propertyNames();
            // propertyNames also returns keys from a defaults table, so those entries are written
            // too, in hash-table order rather than parse order.
            while ((keys != null) && (keys.hasMoreElements())) {
		String key = (String)keys.nextElement();
                out.write("<Key>" + escape(key) + "</Key> " +
                    "<Value>" + escape(m.getProperty(key)) + "</Value>");
		if (keys.hasMoreElements()) {
		    writeContext.printIndent();
		}
            }
	    writeContext.setIndentLevel(writeContext.getIndentLevel() - 2);
	    writeContext.printIndent();
	    out.write("</Properties>");
	}
    }

    /**
     * Escape XML markup characters in character data.
     */
    private static String escape(String text) {
        // Only &, < and > are replaced, which is enough for element content; for example a<b&c
        // becomes a&lt;b&amp;c.
        if (text == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '&') {
                buf.append("&amp;");
            } else if (c == '<') {
                buf.append("&lt;");
            } else if (c == '>') {
                buf.append("&gt;");
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    // Optimize behavior on the parse tree.

    /**
     * Don't load children.
     */
    public boolean getAllowsChildren() {
        return false;
    }

    //-------------------------------------------------------------------------
    // PropertiesNode - specific methods.
    //-------------------------------------------------------------------------

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties newProperties) {
        properties = newProperties;

        // Delete any previous child nodes.
        Node child;
        // All existing children are removed first, so the tree matches the new table exactly.
        while ((child = getFirstChild()) != null) {
            removeChild(child);
        }

        // Put this all into text nodes. Ick.
        Enumeration keys = properties.propertyNames();
        while ((keys != null) && (keys.hasMoreElements())) {
            Node node1 = new TaggedTextNode("Key");
            Node node2 = new TaggedTextNode("Value");

            // Both elements are attached before their text is added, so the children end up in
            // Key, Value order for each entry.
            appendChild(node1);
            appendChild(node2);
        
            String key = (String)keys.nextElement();
            String value = properties.getProperty(key);
            // The text nodes come from this element's owner document, so they belong to the same
            // tree.
            Document doc = getOwnerDocument();
            node1.appendChild(doc.createTextNode(key));
            node2.appendChild(doc.createTextNode(value));
        }
    }
}
