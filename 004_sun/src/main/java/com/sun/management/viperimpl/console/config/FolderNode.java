/*
 * Parses a Folder element, reading the TreeDisplay attribute when the element opens and caching
 * the text of each known child element as that child finishes. The inherited fields such as name
 * and description are filled here, and each recognised child element is stored in the slots array
 * at this class's fixed index. printNode then dumps the cached values for debugging.
 */
package com.sun.management.viperimpl.console.config;

import com.sun.management.viper.util.Debug;
import com.sun.xml.tree.NodeEx;
import com.sun.xml.tree.ParseContext;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * A node for folders.
 */
public class FolderNode extends VBaseNode implements VConfigurationNode  {
    public FolderNode() {
        setTag("Folder");

        // Slot indexes for this node type; the array below needs one entry for each index, six in
        // all.
        SLOT_NAME = 0;
        SLOT_DESCRIPTION = 1;
        SLOT_BGIMAGE = 2;
        SLOT_ICON = 3;
        SLOT_LARGEICON = 4;
        SLOT_SCOPE = 5;

        slots = new Node[6];
    }

    //------------------------------------------------------------
    // XML Parser support methods.
    //------------------------------------------------------------
    // just cache the attributes
    public void startParse(ParseContext context) throws SAXException {
        super.startParse(context);

	NamedNodeMap attrs = getAttributes();
	if ( attrs == null ) {
	    return;
	}

	for ( int i  = 0; i < attrs.getLength(); i++ ) {
	    String name  = attrs.item(i).getNodeName();
	    String value = attrs.item(i).getNodeValue();

	    if ( name.equals( "TreeDisplay" ) ) {
		// Only TreeDisplay is cached; any other attributes stay in the DOM alone.
		treeDisplay = isTrueValue(value);
	    }
	}
    }

    /**
     * done with the child, cache its values for quick access later
     */
    public void doneChild(NodeEx child, ParseContext context)  
        throws SAXException
    {
        super.doneChild(child, context);

        String nodename  = child.getNodeName();
        // A child's first child holds its text, or the value is null when it has none; for
        // BackgroundImage this value goes unused, and the BGImageNode's own cached URL and location
        // are taken instead.
        Node firstChild = child.getFirstChild();
        String nodevalue = (firstChild == null) ? null : firstChild.getNodeValue();
        
        // Any failure while caching, including a BackgroundImage child that is not a BGImageNode,
        // is traced as a warning and does not stop the parse. A repeated child name overwrites the
        // earlier value and slot.
        try {
            if (nodename.equals("Name")) {
                name = nodevalue;
                ((Object[]) slots)[SLOT_NAME] = child;
            } else if (nodename.equals("Description")) {
                description = nodevalue;
                ((Object[]) slots)[SLOT_DESCRIPTION] = child;
            } else if (nodename.equals("Scope")) {
                scope = nodevalue;
                ((Object[]) slots)[SLOT_SCOPE] = child;
            } else if (nodename.equals("Icon")) {
                smallIcon = nodevalue;
                ((Object[]) slots)[SLOT_ICON] = child;
            } else if (nodename.equals("LargeIcon")) {
                largeIcon = nodevalue;
                ((Object[]) slots)[SLOT_LARGEICON] = child;
            } else if (nodename.equals("BackgroundImage")) {
                bgImage = ((BGImageNode) child).getURL();
		bgImageLoc = ((BGImageNode) child).getLocation();
                ((Object[]) slots)[SLOT_BGIMAGE] = child;
            }
        } catch (Exception e) {
            Debug.trace("Configuration", Debug.WARNING, 
                "Configuration error", e);
        }
    }

    /**
     *  dump internal data to stdout,for debugging.
     */
    protected void printNode(int indentcount) {
        super.printNode(indentcount);

        // Fields are indented one level deeper than the lines printed by the superclass.
        String indentstr = indent(indentcount+1) ; 

        System.out.println(indentstr + "Description: " + description);
        System.out.println(indentstr + "Small Icon: " + smallIcon);
        System.out.println(indentstr + "Large Icon: " + largeIcon);
        System.out.println(indentstr + ((treeDisplay)?
	    "Displayed in Nav Panel" : "Hidden from Nav Panel"));
    }
}
