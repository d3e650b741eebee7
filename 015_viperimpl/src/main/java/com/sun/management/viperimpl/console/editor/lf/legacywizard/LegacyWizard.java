package com.sun.management.viperimpl.console.editor.lf.legacywizard;

import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.wizard.VWizard;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.console.config.ToolNode;
import com.sun.management.viperimpl.console.config.VBaseConfiguration;

import java.awt.Component;
import java.awt.Frame;
import java.net.URL;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * The main frame for editing legacy wizard node
 *
 */

public class LegacyWizard extends VWizard {

    private Frame                frame = null;
    private ToolNode             tnode = null;
    private Component            components[] = null;
    private JComponent           buttonPane = null;
     

    /**
     * Constructor for Legacy Wizard.
     * @param title title for the wizard
     * @param frame parent frame
     * @param addMode add or edit mode
     * @param tnode legacy node
     */
    public LegacyWizard(String title, Frame frame, boolean addMode, ToolNode tnode) {
	super(title);

	// get the parent frame
	this.frame = frame;

	// use the tool node to get the data for the legacy  node
	this.tnode = tnode;

	// dont set the wizard title
	super.toggleContentTitle(false);

	// add mode
	if ( addMode == true )  {
		this.getDeckProperties().setProperty("LEGACYADD", "vwp.true");
	}
	// edit mode
	else {
		this.getDeckProperties().setProperty("LEGACYADD", "vwp.false");

		String name = tnode.getName();
		if ((name != null) && (name.trim().length() > 0))
    		this.getDeckProperties().setProperty("OLDLEGACYNAME", name);

    		String desc = tnode.getDescription();
    		if ((desc != null) && (desc.trim().length() > 0))
    		this.getDeckProperties().setProperty("OLDLEGACYDESCRIPTION", desc);

			URL largeIcon = tnode.getLargeIcon();
    		if ( largeIcon != null )
				this.getDeckProperties().setProperty("OLDLEGACYBIGICON", largeIcon.toString());
			URL smallIcon = tnode.getSmallIcon();
    		if ( smallIcon != null )
				this.getDeckProperties().setProperty("OLDLEGACYSMALLICON", smallIcon.toString());

			Properties props = tnode.getParameters();
			if ( props != null && props.size() > 0 )  {
				String type = props.getProperty("Type");
				if ((type != null) && (type.trim().length() > 0))
					this.getDeckProperties().setProperty("OLDLEGACYTYPE", type);

				String command = props.getProperty("Command");
				if ((command != null) && (command.trim().length() > 0))
					this.getDeckProperties().setProperty("OLDLEGACYCOMMAND", command);

				String parameter = props.getProperty("Parameters"); 
				if ((parameter != null) && (parameter.trim().length() > 0))
					this.getDeckProperties().setProperty("OLDLEGACYPARAMETERS", parameter);
			}
	}
    }



    /** 
     *  Initialization method called after the LegacyWizard constructor.
     */
    public void init() {

	buttonPane = this.getButtonPane();

	this.addCard("general", new LegacyGeneral(frame));
	this.addCard("legacyicon", new LegacyDescriptionIcon(frame, buttonPane));
	this.setFirst("general");

	this.manager.setNext("general", "legacyicon");

	super.init();

	// set the mnemonics and accelerators for each button of the button panel
	setMnemonic();
    }  



    /**
     * set the mnemonics and accelerators for each button
     */
    protected void setMnemonic() {

	// Setting the mnemonics for the buttons.
	int noofchildren = buttonPane.getComponentCount();
	components =  new Component[noofchildren];
	components = buttonPane.getComponents();
	JButton btn = null;
	String text = null;

	// set the mnemonics
	for(int i=0; i<noofchildren; i++) {
	    if ( components[i] instanceof JButton ) {
		// get the text used for the buttons
		String next = ResourceManager.getString("Next");
		String back = ResourceManager.getString("Back");
		String cancel = ResourceManager.getString("Cancel");
		String finish = ResourceManager.getString("Finish");

		btn = (JButton)components[i];
		text = btn.getText();
		if(text.equals(next)) {
		    btn.setMnemonic(ResourceManager.getString("Next").charAt(0));	
		} 
		else if(text.equals(back)) {
		    btn.setMnemonic(ResourceManager.getString("Back").charAt(0));	
		} 
		else if(text.equals(cancel)) {
		    btn.setMnemonic(ResourceManager.getString("Cancel").charAt(0));
		} 
		else if(text.equals(finish)) {
		    btn.setMnemonic(ResourceManager.getString("Finish").charAt(0));	
		}
	    }
	}
    }



    /**
     * Method used to set the parameters of an existings legacy node
     * @param node scope node whose text shows the legacy command
     * @return true on success
     */
    public boolean setLegacyProperties(VScopeNode node) {

	    Properties props = new Properties();

		// get the properties from the DeckProperties Hashtable
    	String name = 	(String)this.getDeckProperties().getProperty("LEGACYNAME");
    	String desc = 	(String)this.getDeckProperties().getProperty("LEGACYDESCRIPTION");
    	String bigIcon = 	(String)this.getDeckProperties().getProperty("LEGACYBIGICON");
    	String smallIcon = 	(String)this.getDeckProperties().getProperty("LEGACYSMALLICON");
		String type = 	(String)this.getDeckProperties().getProperty("LEGACYTYPE");
		String command = 	(String)this.getDeckProperties().getProperty("LEGACYCOMMAND");
		String parameter = 	(String)this.getDeckProperties().getProperty("LEGACYPARAMETERS"); 

        if (name == null)
           return false;

		// set the name property
		if ((name != null) && (name.trim().length() > 0)) {
	    	tnode.setName(name);
			props.setProperty("Name", name);
		}

		// set the descriptin property
		if ((desc != null) && (desc.trim().length() > 0)) {
	    	tnode.setDescription(desc);
		} else {
	    	tnode.setDescription(null);
		}

		// set the bigIcon property
		if ((bigIcon != null) && (bigIcon.trim().length() > 0)) {
	    	tnode.setLargeIcon(bigIcon);
		} else {
	    	tnode.setLargeIcon((String) null);
		}

		// set the smallIcon property
		if ((smallIcon != null) && (smallIcon.trim().length() > 0)) {
	    	tnode.setSmallIcon(smallIcon);
		} else {
	    	tnode.setSmallIcon((String) null);
		}

		// set the type property
	    if ((type != null) && (type.trim().length() > 0)) {
			props.setProperty("Type", type);
		}

	    if ((command != null) && (command.trim().length() > 0)) {
			props.setProperty("Command", command);
			node.setText("Legacy Application (" + command + ")");
		}

		if ((parameter != null) && (parameter.trim().length() > 0)) {
			props.setProperty("Parameters", parameter); 
		}

		if ( props != null && props.size() > 0 )  {
			tnode.setParameters(props);
		}

		// set the element to be not visible
		tnode.setTreeDisplay(false);


	return true;
    }



    /**
     * Method that creates a legacy node
     * @return ToolNode object of the legacy wizard if success, null otherwise
     */
    public ToolNode createToolNode(VBaseConfiguration base) {

    Properties  props = new Properties();

    // get the tool-parameter properties from the DeckProperties Hashtable
    String type = 	(String)this.getDeckProperties().getProperty("LEGACYTYPE");
    String name = 	(String)this.getDeckProperties().getProperty("LEGACYNAME");
    String desc = 	(String)this.getDeckProperties().getProperty("LEGACYDESCRIPTION");
    if ((desc != null) && (desc.trim().length() == 0))
    	desc = null;
    String bigIcon = 	(String)this.getDeckProperties().getProperty("LEGACYBIGICON");
    if ((bigIcon != null) && (bigIcon.trim().length() == 0))
    	bigIcon = null;
    String smallIcon = 	(String)this.getDeckProperties().getProperty("LEGACYSMALLICON");
    if ((smallIcon != null) && (smallIcon.trim().length() == 0))
    	smallIcon = null;
    String command = 	(String)this.getDeckProperties().getProperty("LEGACYCOMMAND");
    String parameter = 	(String)this.getDeckProperties().getProperty("LEGACYPARAMETERS"); 
    if ((parameter != null) && (parameter.trim().length() == 0))
    	parameter = null;

    // get the tool name property
    if (name == null)
        return null;
    if ((name != null) && (name.trim().length() > 0))
      props.setProperty("Name", name);
    
    // get the tool type property
    if ((type != null) && (type.trim().length() > 0))
      props.setProperty("Type", type);
    
    // get the tool command property
    if ((command != null) && (command.trim().length() > 0))
      props.setProperty("Command", command);

    if ((parameter != null) && (parameter.trim().length() > 0))
      props.setProperty("Parameters", parameter);

    // add application as a ToolNode
    String mainClass = "LegacyAppTool.client.LaunchLegacyAppTool";
    boolean relative = false;
    boolean derived = false;
    ToolNode tool_node = base.createToolNode(null, -1, mainClass,
                                            relative, derived, null,
                                            props, name, desc,
                                            smallIcon, bigIcon);
    return tool_node;
    }



    /**
     * A test main method.
     */
    static public void main(String args[]) {

	LegacyWizard wiz = new LegacyWizard("Legacy Wizard", null, true, null);
	wiz.init();

	JFrame frame = new JFrame();
	wiz.setContainer(frame);
	frame.setSize(600, 370);
	wiz.setVisible(true);
	wiz.start();
    }
}
