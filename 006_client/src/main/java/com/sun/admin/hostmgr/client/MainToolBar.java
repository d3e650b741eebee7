/*
 * Builds a tool bar whose first slot holds a single Add button, and keeps that slot and the
 * console's properties and delete states matched to the selected navigation node. Three buttons
 * are made up front for hosts, networks and subnetworks, but only one is in the layout at a time.
 * configureForContent swaps the right one in at index 0, reusing the outgoing button's GridBag
 * constraints. A navigation listener moves one ContentListener to each new node's Content,
 * reconfigures, then replays the selection count through notifySelectionChange. Each ToolBarButton
 * also listens to the application's properties to switch between text, icon, or both.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.ResourceManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Support for Network Host Manager's MainToolBar
 * Creates the tool bar, including each of its buttons. Also
 * keeps track of whether any items are selected in content
 * (according to a <code>ContentListener</code>) and which
 * navigation node is selected (a
 * <code>NavigationSelectionListener</code>) so the
 * Human Interface Guidelines can be enforced
 * (enable/disableing buttons appropriately
 * for the state they're in).
 */
public class MainToolBar extends JToolBar {

    // C L A S S   F I E L D S							 //

    private ToolBarButton	tbNewHost;
    /**
     * All three Add variants use the New action command, so whichever is showing reaches the
     * listener the same way.
     */
    private ToolBarButton	tbNewNetwork;
    private ToolBarButton	tbNewSubnetwork;

    private ContentListener contentListener;
    private Content         content;
    /**
     * Index of the Add button among the tool bar's components; it stays 0 because every swap
     * re-adds at index 0.
     */
    private int newButtonPosition;
    private VHostMgr theApp;


    // C O N S T A N T S							 //

    // How much to pad between any two groups of buttons, such as
    // between the button which represents an action on an object class,
    // and the button(s) which are specific to that object class.
    private final int	groupGap	= 9;


    /**
     * Package-visible so the ToolBarButton constructor can attach it; it must be assigned before
     * any button is built.
     */
    HostActionsListener	buttonClickListener;

    // C O N S T R U C T O R  							 //

    public MainToolBar(VHostMgr theApp) {

	// theApp and buttonClickListener are set first because the ToolBarButton constructor reads
	// both through its parent reference.
	this.theApp = theApp;
	buttonClickListener	= new HostActionsListener(theApp);

	setLayout(new GridBagLayout());

	tbNewHost 	= new ToolBarButton(this, "TBNewHost", "toolbar_add_host_enabled", "New");
	Constraints.constrain(this, tbNewHost, GridBagConstraints.RELATIVE, 0, 1, 1,
			      0, 5, 0, 0);
	// The host button is the first component added, so it sits at index 0, which
	// configureForContent relies on when it looks up and replaces the Add slot.
	newButtonPosition = 0;

        // (parent tool bar, resource key, icon file base, action command)
	tbNewNetwork 	= new ToolBarButton(this, "TBNewNetwork", "toolbar_add_network_enabled", "New");
	// Neither network button is added to the tool bar here; they wait for configureForContent to
	// place them.
	tbNewSubnetwork = new ToolBarButton(this, "TBNewSubnetwork", "toolbar_add_subnetwork_enabled", "New");


	// Add filler at the end of the left-aligned buttons.
	Constraints.constrain(this, new Box.Filler(new Dimension(groupGap, 1),
						   new Dimension(groupGap, 1),
						   new Dimension(groupGap, 1)),
			      GridBagConstraints.RELATIVE, 0, 1, 1);

	// Add filler at the end of the toolbar's buttons which will push
	// everything up against the left margin
	Constraints.constrain(this, new Box.Filler(new Dimension(1, 1),
						   new Dimension(1, 1),
						   new Dimension(1, 1)),
			      GridBagConstraints.RELATIVE, 0, GridBagConstraints.REMAINDER, 1,
			      GridBagConstraints.HORIZONTAL,
			      GridBagConstraints.WEST,
			      1.0, 0.0, 0, 0, 0, 0);

        // Created once and reused, so the same instance can be removed from the previous content.
        contentListener = new ContentListener() {
            public void itemPressed(ContentEvent ce) {
                Content ac = ce.getSource();
                notifySelectionChange(ac.getNumSelections());

            }
        };

        // Listen for the selection on the tree so that we can respond
        //to tree selection changes.
        theApp.addNavigationSelectionListener(new NavigationSelectionListener() {
            // Same sequence as the menu bar: detach, attach, configure, then replay the count. The
            // Add slot is therefore settled before notifySelectionChange rewrites the console
            // properties for the node's current selection.
            public void valueChanged(VScopeNode n) {
                // Detach from the current content object so we no longer
                //hear about events on it anymore.
                if (content != null)
                    content.removeContentListener(contentListener);

                // Process the TreeNodeData class stored in the payload prop
                TreeNodeData d = (TreeNodeData)n.getPayload();

                // Extract the Content object this navigation node is
                //associated with since that is what defines what menus
                //to present and what popup menus to use.
                content = d.getContent();

                // Listen to the new object so we can respond to selection
                //changes
                content.addContentListener(contentListener);

                configureForContent();

                // Fake a selection change to the current selection to force
                //menu enabling and disabling.
                notifySelectionChange(content.getNumSelections());
            }

	    public void toolStopped() {};
	    public void toolDestroyed() {};
        });
    }

    // T H E   T O O L B A R   B U T T O N				 //

    /**
     * This class is the button in the toolbar.
     */
    static class ToolBarButton extends JButton implements PropertyChangeListener {

	// C L A S S   F I E L D S							 //

	// The enabled graphical representation that appears when the property
        // file indicates that icons (aka text and icons) should be used.
	private ImageIcon	enabledIcon;

	/**
	 * Captured in the constructor after border painting is turned on, and put back by
	 * showAsEnabled.
	 */
	private Border		defaultBorder;	// Lowered or raised?
	/**
	 * Kept even when an icon is shown, so propertyChange can switch back to text.
	 */
	private String		text;		// Used when icons turned off

        // Remember what tool bar this button is in.
        private final MainToolBar toolBar;

	// C O N S T R U C T O R S						 //
	public ToolBarButton(MainToolBar parent, String key) {
	    this(parent, key, "???", "undefined");
	}

	/**
	 * Builds the button without adding it to the parent; placement is left to the tool bar's
	 * layout code.
	 */
	public ToolBarButton(MainToolBar parent, String key, String iconFileBase, String actionCommand) {
	    super();

            // Store parent tool bar reference
            toolBar = parent;

	    // Get the Resources for this button
	    ResourceBundle resourceBundle = parent.theApp.getResourceBundle();

	    // Attempt to build the enabled icon
	    enabledIcon	= parent.theApp.loadImageIcon(iconFileBase + ".gif");

	    // Get the text
	    text	= ResourceStrings.getString(resourceBundle, key);

	    // ImageIcon reports a height of -1 when its image failed to load, so an icon object that
	    // exists but did not load also falls back to text.
	    if ((enabledIcon != null) && (enabledIcon.getIconHeight() != -1)) {
		setIcon(enabledIcon);
	    } else {
		// No image; fall back to text mode and indicate
		// this fact on the button
		setText(text);
	    }

	    // Save the default border so it can be restored later.
	    setBorderPainted(true);
	    defaultBorder = getBorder();

	    // Don't paint the focus and set the action command
	    setFocusPainted(false);
	    setActionCommand(actionCommand);

	    // Get the tool tip string.
	    setToolTipText(ResourceStrings.getString(resourceBundle,
						     key + "Tooltip"));

	    // Use the default margins
	    setMargin(null);

	    // Set the font
	    setFont(ResourceManager.bodyFont);

	    // Set up the button-press listener
	    addActionListener(parent.buttonClickListener);

	    // Set up the button display listener
	    parent.theApp.addPropertyChangeListener(this);
	}

	/**
	 * The user has changed the UI appearance of the tool bar, simply
         * redraw.
	 */
	public void propertyChange(PropertyChangeEvent changeEvent) {
            // Every button registers with the application, including those currently out of the
            // layout, so a swapped-in button already matches the chosen style. The style is read
            // from the console properties rather than from the event, and an unrecognised value
            // leaves the button as it is.
            if (changeEvent.getPropertyName().equals("vconsole.buttondisplay")) {
                String displayStyle =
                        toolBar.theApp.getProperties().getProperty("vconsole.buttondisplay");

                if (displayStyle.equals("vconsole.textonly")) {
                    setIcon(null);
                    setText(text);
                } else if (displayStyle.equals("vconsole.icononly")) {
                    setIcon(enabledIcon);
                    setText("");
                } else if (displayStyle.equals("vconsole.textandicon")) {
                    setIcon(enabledIcon);
                    setText(text);
                }

                setMargin(null);
	    }
	}

	/**
	 * Show the appropriate raised/lowered border for a button.
	 */
	public void showAsDepressed() {
	    // A fresh lowered bevel replaces the saved border until showAsEnabled restores it.
	    setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
	}

	/**
	 * Undoes showAsDepressed by restoring the border saved at construction.
	 */
	public void showAsEnabled() {
	    setBorder(defaultBorder);
	    setEnabled(true);
	}
    } // class ToolBarButton

    
    // P R I V A T E   M E T H O D S						 //

    // Respond to a selection change in the content of the tool
    // Request from the ContentListener
    private void notifySelectionChange(int numSelected) {
        // Publishes the selection rules only as console properties. With 0 selected, both
        // properties are false; with 1, both are true; with 2 or more, properties is false and
        // delete is true.
        VConsoleProperties properties = theApp.getProperties();
        if (numSelected == 1) {
            properties.setProperty("vconsole.propertiesenabled", "true");
        } else {
            properties.setProperty("vconsole.propertiesenabled", "false");
        }
        boolean enableIt = true;
        if (numSelected == 0) {
            enableIt = false;
        } 
        properties.setProperty("vconsole.deleteenabled", (enableIt ?
        "true" : "false"));

	// Without write authorization nothing may be added or deleted.
        if (!theApp.getHostMgr().hasWriteAuthorization()) {
	    // Runs after the selection rules, so missing write authorization always forces delete off
	    // and keeps all three Add variants disabled.
	    tbNewHost.setEnabled(false);
	    tbNewNetwork.setEnabled(false);
	    tbNewSubnetwork.setEnabled(false);

	    properties.setProperty("vconsole.deleteenabled", "false");
        }
    }

    // Configure the tool bar for the given type of content in our display
    private void configureForContent() {
	VConsoleProperties	properties	= theApp.getProperties();
	ApplicationContext	appContext	= theApp.getApplicationContext();

        // Retrieve the GridBagConstraints of the current add button so we
        // can replace it with another component
        Component   oldComponent = getComponent(newButtonPosition);
	oldComponent.setCursor(Cursor.getDefaultCursor());

        // Copying the old button's constraints lets the replacement take exactly the same cell,
        // padding and anchor without repeating the values given in the constructor.
        GridBagConstraints constraints =
            ((GridBagLayout)getLayout()).getConstraints(oldComponent);

        // Remove the current add button object
	remove(newButtonPosition);

	if (content instanceof NetworkContent) {
	    ToolBarButton theButton;

            if (content.whatAmI().equals("networks")) {
                 theButton = tbNewNetwork;
            } else {
                 theButton = tbNewSubnetwork;
             }
            // Inserting at index 0 keeps the Add button as the first component, so the next call
            // finds it again through newButtonPosition.
            add(theButton, constraints, 0);

	    // Disable if networks are not supported
	    theButton.setEnabled(appContext.isNetworksSupported());
        } else {
            add(tbNewHost, constraints, 0);
	}

	// Without write authorization nothing may be added or deleted.
        if (!theApp.getHostMgr().hasWriteAuthorization()) {
	    // Runs after the network-support setting, so it overrides that result;
	    // notifySelectionChange repeats the same check right after this method returns.
	    tbNewHost.setEnabled(false);
	    tbNewNetwork.setEnabled(false);
	    tbNewSubnetwork.setEnabled(false);

	    properties.setProperty("vconsole.deleteenabled", "false");
        }
    }

} // class MainToolBar
