/*
 * Runs a wizard that adds a new toolbox URL entry or edits an existing ToolBoxURLNode. The
 * constructor records the mode in the deck property TOOLBOXURLADD. When editing, it also copies
 * the node's current values into OLDTOOLBOXURL* properties for the cards to read. init registers
 * seven cards and chains them from server or file selection through name and description, icon and
 * scope. The public methods read back the TOOLBOXURL* properties the cards store.
 * setToolBoxURLProperties rewrites the edited node, while createToolBoxURLNode followed by
 * setMiscToolBoxURLProperties builds and fills a new node.
 */
package com.sun.management.viperimpl.console.editor.lf.toolboxurlwizard;

import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.wizard.VWizard;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.console.config.ConfigManagement;
import com.sun.management.viperimpl.console.config.ToolBoxURLNode;
import com.sun.management.viperimpl.console.config.VBaseConfiguration;

import java.awt.Component;
import java.awt.Frame;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;

public class ToolBoxURLWizard extends VWizard {

    /**
     * Owner frame, passed to the icon and file-selection cards.
     */
    private Frame f = null;
    /**
     * Node being edited; it is dereferenced in the constructor only in edit mode, and main passes
     * null in add mode.
     */
    private ToolBoxURLNode tnode = null;
    private Component[] buttons = null;
    private JComponent buttonPane = null;

    public ToolBoxURLWizard(String title, Frame f, 
			    boolean newurl, ToolBoxURLNode node) {

	super(title);

	this.f = f;
	tnode = node;

	super.toggleContentTitle(false);

	if (newurl) {
	    getDeckProperties().setProperty("TOOLBOXURLADD", "vwp.true");
	} else {
	    getDeckProperties().setProperty("TOOLBOXURLADD", "vwp.false");

            // Blank or null values are not stored, so the matching OLD* property stays unset and
            // cards see no prior value.
            String name = tnode.getName();
            if ((name != null) && (name.trim().length() > 0))
	        getDeckProperties().setProperty("OLDTOOLBOXURLNAME", name);

	    String desc = tnode.getDescription();
            if ((desc != null) && (desc.trim().length() > 0))
	        getDeckProperties().setProperty("OLDTOOLBOXURLDESCRIPTION", desc);

	    URL bicon = tnode.getLargeIcon(); 
	    if (bicon != null)
	        getDeckProperties().setProperty("OLDTOOLBOXURLBIGICON", bicon.toString());

	    URL sicon = tnode.getSmallIcon();
	    if (sicon != null)
	        getDeckProperties().setProperty("OLDTOOLBOXURLSMALLICON", sicon.toString());

	    String scope = tnode.getScope();
            if ((scope != null) && (scope.trim().length() > 0)) {
	        getDeckProperties().setProperty("OLDTOOLBOXURLSCOPE", scope);
		// Scope text is recorded only alongside a non-blank scope.
		if (tnode.getScopeText() != null)
	            getDeckProperties().setProperty("OLDTOOLBOXURLSCOPETEXT", tnode.getScopeText());
	    }

	    String ttlbURL = tnode.getURLText(); 
	    // Always stored in edit mode; ToolBoxURLServer.start parses it to prefill the server
	    // field.
	    getDeckProperties().setProperty("OLDTOOLBOXURLTOOLBOX", ttlbURL);
	}
    }

    /**
     * Called to initialize this wizard.
     *
     */
    public void init() {

	// Captured before the cards are built because ToolBoxURLScope is given the pane, and
	// setMnemonic scans it later.
	buttonPane = getButtonPane();

	// Add the cards and make the association
	addCard("toolboxurl-location", new ToolBoxURLLocation());
	addCard("toolboxurl-server", new ToolBoxURLServer());
	addCard("toolboxurl-selection", new ToolBoxURLSelection());
	addCard("toolboxurl-namedescription", new ToolBoxURLNameDescription());
	addCard("toolboxurl-icon", new ToolBoxURLIcon(f));	
	addCard("toolboxurl-scope", new ToolBoxURLScope(buttonPane));
	addCard("toolboxurl-fileselection", new ToolBoxURLFileSelection(f));

	// No successor is set here for toolboxurl-location or toolboxurl-scope, and none of the
	// setNext calls leads to toolboxurl-server or toolboxurl-fileselection.
	setFirst("toolboxurl-location");

	manager.setNext ("toolboxurl-server", "toolboxurl-selection");
	manager.setNext ("toolboxurl-fileselection", "toolboxurl-namedescription");
	manager.setNext ("toolboxurl-selection", "toolboxurl-namedescription");
	manager.setNext ("toolboxurl-namedescription", "toolboxurl-icon");
	manager.setNext ("toolboxurl-icon", "toolboxurl-scope");

        // Called after every card is added and linked, then mnemonics are applied to the buttons
        // the superclass has placed in buttonPane.
        super.init();

	// set mnemonics for all the buttons
	setMnemonic();
    }

    /**
     * Matches each JButton by its current text against the localized Next, Back, Cancel and Finish
     * labels and uses the label's first character as its mnemonic; buttons with other text are
     * left alone.
     */
    protected void setMnemonic() {
	int buttonCount = buttonPane.getComponentCount();
	buttons = new Component[buttonCount];
	buttons = buttonPane.getComponents();
	JButton next = null;
	JButton back = null;
	for(int i = 0; i < buttonCount; i++) {
	    if (buttons[i] instanceof JButton) {
		String nlbl = ResourceManager.getString("Next");
		String blbl = ResourceManager.getString("Back");
		String clbl = ResourceManager.getString("Cancel");
		String flbl = ResourceManager.getString("Finish");
		JButton buttoni = (JButton)buttons[i];
		String buttonLabel = buttoni.getText();
		if (buttonLabel.equals(nlbl)) {
		    next = buttoni;
		    next.setMnemonic((ResourceManager.getString("Next")).charAt(0));
		} else if (buttonLabel.equals(blbl)) {
		    back = buttoni;
		    back.setMnemonic((ResourceManager.getString("Back")).charAt(0));
		} else if (buttonLabel.equals(clbl))
                    buttoni.setMnemonic((ResourceManager.getString("Cancel")).charAt(0));
		else if (buttonLabel.equals(flbl))
                    buttoni.setMnemonic((ResourceManager.getString("Finish")).charAt(0));
	    }
	}
    }

    /**
     * Returns false without touching either node when TOOLBOXURLTOOLBOX was never set.
     */
    public boolean setToolBoxURLProperties(VScopeNode scnode) {
	String ttlbox = (String)getDeckProperties().getProperty("TOOLBOXURLTOOLBOX");
	if (ttlbox == null)
	    return false;

	// A blank toolbox URL means the file-selection path is used as given, without unaliasing.
	if (ttlbox.trim().length() == 0) {
	    // combo field is empty, so check the file selection field
	    ttlbox = (String)getDeckProperties().getProperty("TOOLBOXURLFILESELECTED");
	    scnode.setText("Toolbox URL (" + ttlbox + ")");
            tnode.setURL(ttlbox);
	} else {
	    // scnode's text is set before parsing; when the URL cannot be parsed or unaliased, the
	    // raw string is stored in tnode, as in createToolBoxURLNode.
	    try {
		scnode.setText("Toolbox URL (" + ttlbox + ")");
		URL url = new URL(ttlbox);
		URL urla = ConfigManagement.unaliasifyURL(url);
                tnode.setURL(urla.toString());
	    } catch (Exception e) {
                tnode.setURL(ttlbox);
	    }
	}

	// copy the remaining properties to the node
        String name = (String)getDeckProperties().getProperty("TOOLBOXURLNAME");
        // Unlike setMiscToolBoxURLProperties, blank values are written as null, so fields the user
        // cleared are removed from the edited node.
        if ((name != null) && (name.trim().length() > 0))
            tnode.setName(name);
	else
            tnode.setName((String)null);

	String desc = (String)getDeckProperties().getProperty("TOOLBOXURLDESCRIPTION");
        if ((desc != null) && (desc.trim().length() > 0))
            tnode.setDescription(desc);
	else
            tnode.setDescription((String)null);

        String bicon = (String)getDeckProperties().getProperty("TOOLBOXURLBIGICON");
        if ((bicon != null) && (bicon.trim().length() > 0))
            tnode.setLargeIcon(bicon);
	else
            tnode.setLargeIcon((String)null);

        String sicon = (String)getDeckProperties().getProperty("TOOLBOXURLSMALLICON");
        if ((sicon != null) && (sicon.trim().length() > 0))
            tnode.setSmallIcon(sicon);
	else
            tnode.setSmallIcon((String)null);
	
        String scope = (String)getDeckProperties().getProperty("TOOLBOXURLSCOPE");
        if ((scope != null) && (scope.trim().length() > 0))
            tnode.setScope(scope);
	else
            tnode.setScope((String)null);

	return true;
    }

    /**
     * Returns null when TOOLBOXURLTOOLBOX was never set; otherwise it picks the source like
     * setToolBoxURLProperties, falling back to the raw string when the URL cannot be parsed or
     * unaliased.
     */
    public ToolBoxURLNode createToolBoxURLNode(VBaseConfiguration cfg) {
	String url = (String)getDeckProperties().getProperty("TOOLBOXURLTOOLBOX");
	if (url == null)
	    return null;

	ToolBoxURLNode ttlbox = null;

	if (url.trim().length() == 0) {
	    // combo field is empty, so check the file selection field
	    url = (String)getDeckProperties().getProperty("TOOLBOXURLFILESELECTED");
	    ttlbox = cfg.createToolBoxURLNode(url);
	} else {
	    try {
		URL ulrurl = new URL(url);
		ulrurl = ConfigManagement.unaliasifyURL(ulrurl);
	        ttlbox = cfg.createToolBoxURLNode(ulrurl.toString());
	    } catch (Exception e) {
	        ttlbox = cfg.createToolBoxURLNode(url);
	    }
	}

	return ttlbox;
    }

    /**
     * Applies only non-blank values to the node, so blank fields keep whatever the node was
     * created with.
     */
    public void setMiscToolBoxURLProperties(ToolBoxURLNode ttlbox) {

        String name = (String)getDeckProperties().getProperty("TOOLBOXURLNAME");
        if ((name != null) && (name.trim().length() > 0))
            ttlbox.setName(name);

        String desc = (String)getDeckProperties().getProperty("TOOLBOXURLDESCRIPTION");
        if ((desc != null) && (desc.trim().length() > 0))
            ttlbox.setDescription(desc);

        String bicon = (String)getDeckProperties().getProperty("TOOLBOXURLBIGICON");
        if ((bicon != null) && (bicon.trim().length() > 0))
            ttlbox.setLargeIcon(bicon);

        String sicon = (String)getDeckProperties().getProperty("TOOLBOXURLSMALLICON");
        if ((sicon != null) && (sicon.trim().length() > 0))
            ttlbox.setSmallIcon(sicon);

        String scope = (String)getDeckProperties().getProperty("TOOLBOXURLSCOPE");
        if ((scope != null) && (scope.trim().length() > 0)) {
            ttlbox.setScope(scope);
	}
    }

    /**
     * Opens the wizard on its own in add mode with no owner frame or node.
     */
    public static void main(String[] args) {
	ToolBoxURLWizard w = new ToolBoxURLWizard("Add Toolbox", null, true, null);
	w.init();

	// Order matters: init builds the cards, setContainer attaches a 600 by 350 frame, then the
	// wizard is shown and started.
	final JFrame f = new JFrame();
	w.setContainer(f);
	f.setSize(600, 350);

	w.setVisible(true);
	w.start();
    }
}
