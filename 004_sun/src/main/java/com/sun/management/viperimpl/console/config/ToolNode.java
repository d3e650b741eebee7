/*
 * Represents a Tool element that describes one loadable tool: its class name, server host and
 * port, load flags and parameter properties. startParse first takes the default server name and
 * port from baseURL, then reads the AutoLoad, BackgroundLoad and TreeDisplay attributes.
 * ServerName and ServerPort children handled in doneChild replace those defaults. Each setter
 * updates its field and then either the matching child element through its slot or the matching
 * attribute. A tool node reports that it cannot have children.
 */
package com.sun.management.viperimpl.console.config;

import com.sun.management.viper.util.Debug;
import com.sun.xml.tree.NodeEx;
import com.sun.xml.tree.ParseContext;

import java.util.Properties;

public class ToolNode extends VBaseNode implements VConfigurationNode {
    protected String serverName;
    protected int serverPort;
    protected String className;
    protected boolean autoLoad;
    protected boolean backgroundLoad;
    protected Properties properties;

    /**
     * Slot indices for the children specific to tools, interleaved with the inherited ones in the
     * constructor; the array length of 10 covers index 9.
     */
    protected int SLOT_SERVERNAME;
    protected int SLOT_SERVERPORT;
    protected int SLOT_CLASSNAME;
    protected int SLOT_PROPERTIES;

    public ToolNode() {
        super();
        setTag("Tool");

        SLOT_NAME = 0;
        SLOT_DESCRIPTION = 1;
        SLOT_ICON = 2;
        SLOT_LARGEICON = 3;
        SLOT_SCOPE = 4;
        SLOT_SERVERNAME = 5;
        SLOT_SERVERPORT = 6;
        SLOT_CLASSNAME = 7;
        SLOT_BGIMAGE = 8;
        SLOT_PROPERTIES = 9;

        slots = new org.w3c.dom.Node[10];
    }

    public void startParse(ParseContext argParseContext)throws org.xml.sax.SAXException {

        super.startParse(argParseContext);

		// set server parameters to base URL values by default
		try {
        	serverName = baseURL.getHost();
			serverPort = baseURL.getPort();
        } catch (Exception e) {
			serverName = "";
	        serverPort = -1;
        }

        org.w3c.dom.NamedNodeMap attributes = getAttributes();
        if(attributes == null) return;

        for(int i = 0; i < attributes.getLength(); i++) {
             String name = attributes.item(i).getNodeName();
             String value = attributes.item(i).getNodeValue();

	     if (name.equals("AutoLoad")) {
		autoLoad = isTrueValue(value);
	     } else if (name.equals("BackgroundLoad")) {
		backgroundLoad = isTrueValue(value);
	     } else if (name.equals("TreeDisplay")) {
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

        try {
            if (tag.equals("ServerName")) {
                serverName = value;
                slots[SLOT_SERVERNAME] = child;
            } else if (tag.equals("ServerPort")) {
                // Missing or non-numeric text makes parseInt throw before the slot is assigned, so
                // serverPort keeps its earlier value and the ServerPort slot stays empty.
                serverPort = Integer.parseInt(value);
                slots[SLOT_SERVERPORT] = child;
            } else if (tag.equals("Name")) {
                name = value;
                slots[SLOT_NAME] = child;
            } else if (tag.equals("Description")) {
                description = value;
                slots[SLOT_DESCRIPTION] = child;
            } else if (tag.equals("Icon")) {
                smallIcon = value;
                slots[SLOT_ICON] = child;
            } else if (tag.equals("LargeIcon")) {
                largeIcon = value;
                slots[SLOT_LARGEICON] = child;
            } else if (tag.equals("ClassName")) {
                className = value;
                slots[SLOT_CLASSNAME] = child;
            } else if (tag.equals("Scope")) {
                scope = value;
                slots[SLOT_SCOPE] = child;
            } else if (tag.equals("BackgroundImage")) {
                bgImage = ((BGImageNode)child).getURL();
				bgImageLoc = ((BGImageNode)child).getLocation();
                slots[SLOT_BGIMAGE] = child;
            } else if (tag.equals("Properties")) {
                // Properties come from the PropertiesNode child itself and not from its text.
                properties = ((PropertiesNode)child).getProperties();
                slots[SLOT_PROPERTIES] = child;
            }
        } catch (Exception e) {
            Debug.trace("Configuration", Debug.WARNING, "Configuration error", e);
        }
    }

    public String getClassName()
    {
        return className;
    }

    public void setClassName(String argClassName)
    {
        // Null is ignored, so unlike the other setters an existing ClassName element is never
        // removed here.
        if(argClassName == null) {
            return;
        }

        className = argClassName;

        setTaggedNode("ClassName", argClassName, SLOT_CLASSNAME);
    }

    public String getServerName()
    {
        return serverName;
    }

    public void setServerName(String argServerName)
    {
        serverName = argServerName;

        // An empty or null name removes the ServerName child, so the port and name can fall back
        // to their defaults on the next parse.
        if(argServerName != null && argServerName.length() > 0) {
            setTaggedNode("ServerName", argServerName, SLOT_SERVERNAME);
        } else if(slots[SLOT_SERVERNAME] != null) {
            removeChild(slots[SLOT_SERVERNAME]);
            slots[SLOT_SERVERNAME] = null;
        }
    }

    public int getServerPort()
    {
        return serverPort;
    }

    public void setServerPort(int argServerPort)
    {
        // Every negative port is normalised to -1, the "default" value: -5 becomes -1 and removes
        // the ServerPort child, while 0 or more is written as decimal text.
        if(argServerPort < 0) {
            argServerPort = -1;
        }

        serverPort = argServerPort;

        if(argServerPort >= 0) {
            setTaggedNode("ServerPort", ""+argServerPort, SLOT_SERVERPORT);
        } else if(slots[SLOT_SERVERPORT] != null) {
            removeChild(slots[SLOT_SERVERPORT]);
            slots[SLOT_SERVERPORT] = null;
        }
    }

    public boolean isAutoLoad()
    {
        return autoLoad;
    }

    public void setAutoLoad(boolean argAutoLoad)
    {
        autoLoad = argAutoLoad;

        // True writes the attribute; for false, DOM getAttribute returns "" for an absent
        // attribute, so removal happens only when the attribute is present with a value.
        if(argAutoLoad == true) {
            setAttribute("AutoLoad", "true");
        } else if(getAttribute("AutoLoad") != null &&
            !getAttribute("AutoLoad").equals("")){
            removeAttribute("AutoLoad");
        }
    }

    public boolean isBackgroundLoad()
    {
        return backgroundLoad;
    }

    public void setBackgroundLoad(boolean argBackgroundLoad)
    {
        backgroundLoad = argBackgroundLoad;

        // This follows the same attribute rule as setAutoLoad.
        if(argBackgroundLoad == true) {
            setAttribute("BackgroundLoad", "true");
        } else if(getAttribute("BackgroundLoad") != null &&
            !getAttribute("BackgroundLoad").equals("")){
            removeAttribute("BackgroundLoad");
        }
    }

    /** For Interface VConfigurationNode
     */
    public Properties getParameters() {
        return properties;
    }

    public void setParameters(Properties argProperties)
    {
        properties = argProperties;

        if(argProperties != null && argProperties.size() > 0) {
	    // The configuration builds a fresh PropertiesNode from the given properties, and that node
	    // fills the Properties slot.
	    setTaggedNode(getConfiguration().createPropertiesNode(argProperties), SLOT_PROPERTIES);
        } else if(slots[SLOT_PROPERTIES] != null) {
            removeChild(slots[SLOT_PROPERTIES]);
            slots[SLOT_PROPERTIES] = null;
        }
    }

    /** Can't have children
     */
    public boolean getAllowsChildren() {
        return false;
    }

    protected void printNode(int depth){
	// This does not call the superclass printNode; it prints its own header line with class name,
	// scope and the two lengths.
	System.out.println(indent(depth) + this.getNodeName() + ": " + this.getClassName() + " (scope = " + this.getScope() + ")" + " len = " + this.getLength() + ", " + this.getFilteredLength());
	String indent = indent(depth+1);

	// The empty name and port -1 print as "Default", matching the fallback values set in
	// startParse.
	System.out.println(indent + "Server Name: " + (serverName.equals("") ? "Default" : serverName));
	System.out.println(indent + "Server Port: " + (serverPort == -1 ? "Default" : ""+serverPort));
	System.out.println(indent + (autoLoad == true ? "Automatically loaded" : "Loaded at user request"));
	System.out.println(indent + (backgroundLoad == true ? "Loads in background" : "Blocks on load"));
	System.out.println(indent + (treeDisplay == true ? "Displayed in Nav Panel" : "Hidden from Nav Panel"));
  }
}
