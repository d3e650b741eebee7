/*
 * Builds the Actions, View and Help menus and a separate popup menu of item actions, all wired to
 * one HostActionsListener. It keeps their enabled state in step with what the user is looking at.
 * A navigation listener registered on theApp moves the ContentListener onto the Content of each
 * newly selected tree node, reconfigures the menus for that content's type, then replays the
 * current selection count through notifySelectionChange. Each later selection change in the
 * content goes through the same method, which also publishes the properties and delete states as
 * console properties. Write authorization is checked last in both passes, so it overrides every
 * other rule.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.JMenuPlus;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;

import java.util.ResourceBundle;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Support for Network Host Manager's <code>VMenuBar</code>
 * Creates the menu bar and the popup menu, including each of their
 * menu items. Also keeps track of whether any
 * items are selected in content (according to a <code>ContentListener</code>)
 * and which navigation node is selected (a
 * <code>NavigationSelectionListener</code>) so the human interface
 * Guidelines can be enforced (enable/disableing menu items appropriately
 * for the state they're in).
 *
 * <p> This is where the view menu features are built.
 */

public class MainMenuBar extends JMenuBar {

    // Individual Menu Items
    // Action Menu Items
    private JMenuItem		miAdd;	//	New Host/Network/Subnetwork
    /**
     * The popup items use the same action command strings as their menu bar counterparts, so the
     * shared listener receives identical commands from either route.
     */
    private JMenuItem		miPopupAdd;
    private JMenuItem		miOpen;	//	Open Subnetwork
    private JMenuItem		miPopupOpen;
    /**
     * Properties and Delete exist only in the popup; their enabled state is also mirrored into
     * console properties by notifySelectionChange.
     */
    private JMenuItem		miPopupProperties;
    private JMenuItem		miRename;
    private JMenuItem		miPopupRename;
    private JMenuItem		miPopupDelete;

    // View Menu Items
    private JMenuItem		miShowAll;
    private JMenuItem		miColumnsDisplay;
    private JMenuItem		miShowNetworks;

    // Help Menu Items
    private JMenuItem		miAbout;

    // Top level menu bar menus
    private JMenuPlus		actionsMenu;
    private JMenuPlus		viewMenu;
    private JMenuPlus		helpMenu;
    /**
     * Never added to the bar; getPopupMenu hands out its popup component, which holds the items
     * built in the constructor.
     */
    private JMenuPlus		popupMenu;

    // Information needed to act on menus
    private ContentListener     contentListener;
    /**
     * Stays null until the first navigation selection. configureForContent and
     * notifySelectionChange dereference it, and both are reached only after that assignment,
     * because contentListener is attached only to content that has already been set.
     */
    private Content             content = null;
    private VHostMgr            theApp;

    /**
     * theApp must be stored first, since the resource bundle, the shared listener and the
     * navigation registration all come from it. Menus are added to the bar in Actions, View, Help
     * order, which is their left-to-right order.
     */
    public MainMenuBar(VHostMgr theApp) {
        this.theApp = theApp;

        ResourceBundle	resourceBundle	= theApp.getResourceBundle();
        // One listener instance receives events from every item on the bar and in the popup, along
        // with that item's action command string.
        HostActionsListener	listener= new HostActionsListener(theApp);
        HostActionsListener	listenerCopy = listener;

        ActionString	curAs;

	// Build the Actions menu
        curAs = new ActionString(resourceBundle, "ActionsMenu");
        actionsMenu = new JMenuPlus(curAs.getString());
        actionsMenu.setMnemonic(curAs.getMnemonic());
	actionsMenu.setActionCommand("VMenuID.ACTION");

	// Open Items
        curAs = new ActionString(resourceBundle, "ActionsOpen");
        actionsMenu.add(miOpen = new JMenuItem(curAs.getString()));
        miOpen.setMnemonic(curAs.getMnemonic());
        miOpen.setActionCommand("Open");
        miOpen.addActionListener(listener);

	// Add Items
        curAs = new ActionString(resourceBundle, "ActionsAddNetwork");
        // Starts with the Add Network label; configureForContent later replaces the text and
        // mnemonic with the network, subnetwork or host variant for the current content.
        actionsMenu.add(miAdd = new JMenuItem(curAs.getString()));
        miAdd.setMnemonic(curAs.getMnemonic());
        miAdd.setActionCommand("New");
        miAdd.addActionListener(listener);

	// Rename
        curAs = new ActionString(resourceBundle, "ActionsRename");
        actionsMenu.add(miRename = new JMenuItem(curAs.getString()));
        miRename.setMnemonic(curAs.getMnemonic());
        miRename.setActionCommand("Rename");
        miRename.addActionListener(listener);

	// Add this menu to the menu bar
	add(actionsMenu);

	// Build the View Menu
        curAs = new ActionString(resourceBundle, "ViewMenu");
        viewMenu = new JMenuPlus(curAs.getString());
        viewMenu.setMnemonic(curAs.getMnemonic());
	viewMenu.setActionCommand("VMenuID.VIEW");

	// Filtering Menu Items and View Networks Menu Items
        curAs = new ActionString(resourceBundle, "ViewAllHosts");
        // The enabled state of both View items is set later by configureForContent from what the
        // current content supports.
        viewMenu.add(miShowAll = new JMenuItem(curAs.getString()));
        miShowAll.setMnemonic(curAs.getMnemonic());
        miShowAll.setActionCommand("ShowAll");
        miShowAll.addActionListener(listener);
        miShowAll.setSelected(true);

        curAs = new ActionString(resourceBundle, "ViewShowNetworks");
        viewMenu.add(miShowNetworks = new JMenuItem(curAs.getString()));
        miShowNetworks.setMnemonic(curAs.getMnemonic());
        miShowNetworks.setActionCommand("ShowByType");
        miShowNetworks.addActionListener(listener);

	// Add this menu to the menu bar
	add(viewMenu);

	// Build the Help Menu
        curAs = new ActionString(resourceBundle, "HelpMenu");
        helpMenu = new JMenuPlus(curAs.getString());
        helpMenu.setMnemonic(curAs.getMnemonic());
	helpMenu.setActionCommand("VMenuID.HELP");

	// About Item
        curAs = new ActionString(resourceBundle, "HelpAbout");
        helpMenu.add(miAbout = new JMenuItem(curAs.getString()));
        miAbout.setMnemonic(curAs.getMnemonic());
        miAbout.setActionCommand("About");
        miAbout.addActionListener(listener);

	// Add the Help menu to the menu bar
	add(helpMenu);

        // Build the popup menu
	curAs = new ActionString(resourceBundle, "ActionsMenu");
	// Reuses the ActionsMenu label and mnemonic, but this menu is reached only through
	// getPopupMenu.
	popupMenu = new JMenuPlus(curAs.getString());
        popupMenu.setMnemonic(curAs.getMnemonic());

	// Open Items
        curAs = new ActionString(resourceBundle, "ActionsOpen");
        popupMenu.add(miPopupOpen = new JMenuItem(curAs.getString()));
        miPopupOpen.setMnemonic(curAs.getMnemonic());
        miPopupOpen.setActionCommand("Open");
        miPopupOpen.addActionListener(listener);

	// Add Items
        curAs = new ActionString(resourceBundle, "ActionsAddNetwork");
        popupMenu.add(miPopupAdd = new JMenuItem(curAs.getString()));
        miPopupAdd.setMnemonic(curAs.getMnemonic());
        miPopupAdd.setActionCommand("New");
        miPopupAdd.addActionListener(listener);

	// Delete Items
        curAs = new ActionString(resourceBundle, "ActionsDelete");
        // The popup's Delete has no menu bar counterpart; notifySelectionChange enables it
        // whenever at least one item is selected.
        popupMenu.add(miPopupDelete = new JMenuItem(curAs.getString()));
        miPopupDelete.setMnemonic(curAs.getMnemonic());
        miPopupDelete.setActionCommand("Delete");
        miPopupDelete.addActionListener(listener);

        // Rename Item
        curAs = new ActionString(resourceBundle, "ActionsRename");
        popupMenu.add(miPopupRename = new JMenuItem(curAs.getString()));
        miPopupRename.setMnemonic(curAs.getMnemonic());
        miPopupRename.setActionCommand("Rename");
        miPopupRename.addActionListener(listener);

        // Properties Item
        curAs = new ActionString(resourceBundle, "ActionsProperties");
        popupMenu.add(miPopupProperties = new JMenuItem(curAs.getString()));
        miPopupProperties.setMnemonic(curAs.getMnemonic());
        // ViewProps is enabled only when exactly one item is selected; see notifySelectionChange.
        miPopupProperties.setActionCommand("ViewProps");
        miPopupProperties.addActionListener(listener);

	// Keep the menu bar from shrinking below its preferred size
        setMinimumSize(getPreferredSize());

	// Listen for changes to the content
        contentListener = new ContentListener() {
            // Reads the count from the event's source rather than the content field; the two agree
            // because this listener is only ever attached to the current content.
            public void itemPressed(ContentEvent ce) {
                Content ac = ce.getSource();
                notifySelectionChange(ac.getNumSelections());
            }
        };

	// Listen for the selection on the tree so that we can respond
	// to tree selection changes.
        theApp.addNavigationSelectionListener(new NavigationSelectionListener() {
            // Order matters here. Detaching first stops the old content from driving these menus.
            // configureForContent must run before the selection replay, because it sets Rename and
            // Open by content type alone, and notifySelectionChange then narrows them by count.
            // For example, host content with two selected rows first gets an enabled Rename, which
            // the replay then disables.
            public void valueChanged(VScopeNode n) {
                // Detach from the current content object so we no longer
                // hear about events on it anymore.
                if (content != null)
                    content.removeContentListener(contentListener);

                // Process the TreeNodeData class stored in the payload prop
                TreeNodeData d = (TreeNodeData) n.getPayload();

                // Extract the Content object this navigation node is
                // associated with since that is what defines what menus
                // to present and what popup menus to use.
                content = d.getContent();

                // Listen to the new object so we can respond to selection
                // changes
                content.addContentListener(contentListener);

                configureForContent();

                // Fake a selection change to the current selection to force
                // menu enabling and disabling.
                MainMenuBar.this.notifySelectionChange(content.
						       getNumSelections());
            }

	    // Tool lifecycle signals need no menu change here.
	    public void toolStopped() {};
	    public void toolDestroyed() {};
        });
    }

    // Configure the menu display for the given type of content in our display
    private void configureForContent() {
	// Sets availability by content type. Network content allows Open but not Rename; any other
	// content allows Rename but not Open. Add is enabled for both unless networks are unsupported
	// or write authorization is missing.
	VConsoleProperties properties	= theApp.getProperties();
	ApplicationContext appContext	= theApp.getApplicationContext();

	// Enable and disable stuff based on if this content allows stuff
	miShowAll.setEnabled(content.isFilteringSupported());
	miShowNetworks.setEnabled(content.isShowByTypeSupported());

	// Default some of the options to rules for hosts
	miAdd.setEnabled(true);
	miPopupAdd.setEnabled(true);

	// Set the text for the add action.. it changes based on content
	ActionString addAs;
	ResourceBundle resourceBundle   = theApp.getResourceBundle();

	// Anything that is not NetworkContent is treated as host content, including the choice of the
	// Add Host label.
	if (content instanceof NetworkContent) {

	    // Networks can be opened but not renamed
	    miRename.setEnabled(false);
            miOpen.setEnabled(true);
	    miPopupRename.setEnabled(false);
            miPopupOpen.setEnabled(true);

	    // Configure Add Network/Subnetwork
	    if (content.whatAmI().equals("networks")) {
		// The menu presented is for Add Network
		addAs = new ActionString(resourceBundle, "ActionsAddNetwork");
	    } else {
		// The menu presented is for Add Subnetwork
		addAs = new ActionString(resourceBundle, "ActionsAddSubnetwork");
	    }

	    // If networks are not supported, disable all the add stuff
	    if (!appContext.isNetworksSupported()) {
		// These override the enables set earlier in this method, so without network support both
		// Add items and Show Networks end up disabled.
		miShowNetworks.setEnabled(false);
		miAdd.setEnabled(false);
		miPopupAdd.setEnabled(false);
	    }
	} else {
	    // Hosts can be renamed but not opened
	    miRename.setEnabled(true);
	    miOpen.setEnabled(false);

	    miPopupRename.setEnabled(true);
	    miPopupOpen.setEnabled(false);

	    addAs = new ActionString(resourceBundle, "ActionsAddHost");
	}

	// Set the text of the Add menu item for networks/hosts
        miAdd.setText(addAs.getString());
        miAdd.setMnemonic(addAs.getMnemonic());

	// Set the text for the popup Add item
        miPopupAdd.setText(addAs.getString());
        miPopupAdd.setMnemonic(addAs.getMnemonic());

	// If we do not have write authorization, disable the add, delete
	// and rename items... if we do, leave them enabled.
	if (!theApp.getHostMgr().hasWriteAuthorization()) {
	    // Turn Add, Delete and Rename off
	    miAdd.setEnabled(false);
	    // Forces the console's delete state off. notifySelectionChange repeats the authorization
	    // check because it rewrites this property on every selection change.
	    properties.setProperty("vconsole.deleteenabled", "false");

	    miPopupDelete.setEnabled(false);
	    miRename.setEnabled(false);
	}
    }

    // Respond to a selection change in the content of the tool
    // Request from the ContentListener
    private void notifySelectionChange(int numSelected) {
        // Worked cases: with 0 selected, Properties and Delete are disabled. With 1 selected, both
        // are enabled, plus Rename for host content or Open for network content. With 3 selected,
        // Delete stays enabled while Properties, Rename and Open are disabled. Each branch writes
        // the matching console property, so the console's own controls follow the same rules.
        VConsoleProperties properties = theApp.getProperties();

        if (numSelected == 1) {
            miPopupProperties.setEnabled(true);
            properties.setProperty("vconsole.propertiesenabled", "true");
        } else {
            miPopupProperties.setEnabled(false);
            properties.setProperty("vconsole.propertiesenabled", "false");
        }

        boolean enableIt = true;

        if (numSelected == 0) {
            enableIt = false;
        }

        properties.setProperty("vconsole.deleteenabled",
                (enableIt ? "true" : "false"));
        miPopupDelete.setEnabled(enableIt);

        // Allows the user to change the name of a single host if
	// there is only the one thing selected.
        if (content instanceof HostContent) {
            if (numSelected == 1) {
                miRename.setEnabled(true);
                miPopupRename.setEnabled(true);
            } else {
                miRename.setEnabled(false);
                miPopupRename.setEnabled(false);
            }
        }

        // Allows the user to open network only if there is only one network
	// selected.
        if (content instanceof NetworkContent) {
            if (numSelected == 1) {
                miOpen.setEnabled(true);
                miPopupOpen.setEnabled(true);
            } else {
                miOpen.setEnabled(false);
                miPopupOpen.setEnabled(false);
            }
        }

	// Without write authorization nothing may be added, deleted
	// or renamed.
        if (!theApp.getHostMgr().hasWriteAuthorization()) {
	    // Runs last so it wins over every enable above, whatever the count.
	    miAdd.setEnabled(false);
	    miPopupAdd.setEnabled(false);

	    properties.setProperty("vconsole.deleteenabled", "false");

	    miPopupDelete.setEnabled(false);
	    miRename.setEnabled(false);
	    miPopupRename.setEnabled(false);
        }
    }

    /**
     * Retrieves the menu that should appear as the popup menu for
     *  the current container.
     */
    public JPopupMenu getPopupMenu() {
	// Callers receive the popup holding the same item objects whose enabled states the methods
	// above keep updating.
	return (popupMenu.getPopupMenu());
    }
}
