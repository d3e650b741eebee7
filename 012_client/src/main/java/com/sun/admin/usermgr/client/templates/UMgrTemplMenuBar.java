/*
 * Builds the template view's menus: an Action menu with New and Copy, a Help menu with About, and
 * a separate popup menu with New, Copy, Delete and Properties that is kept off the bar and handed
 * out through getPopupMenu. Every item sends its action command string to one shared
 * UserActionsListener, which does the work. A listener on the template content passes the
 * selection count to notifySelectionChange, which switches the Copy items on or off and writes the
 * console's enable flags for properties, delete and filter.
 */
package com.sun.admin.usermgr.client.templates;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.JMenuPlus;
import com.sun.admin.usermgr.client.Content;
import com.sun.admin.usermgr.client.ContentEvent;
import com.sun.admin.usermgr.client.ContentListener;
import com.sun.admin.usermgr.client.UserActionsListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.management.viper.console.VConsoleProperties;

import java.util.ResourceBundle;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class UMgrTemplMenuBar extends JMenuBar {

    /**
     * Always refers to this bar itself; the constructor adds menus through it and through this
     * interchangeably.
     */
    private JMenuBar menuBar;
    private VUserMgr theApp;
    private ResourceBundle bundle;
    private JMenuItem miAddTempl;
    private JMenuItem miPopupAddTempl;
    private JMenuItem miCloneTempl;
    private JMenuItem miPopupCloneTempl;
    private JMenuItem miPopupDelete;
    private JMenuItem miPopupProperties;
    private JMenuItem miAbout;
    private JMenuPlus actionMenu = null;
    private JMenuPlus popupMenu;
    private ContentListener contentListener;
    ActionString actionString;
    VConsoleProperties properties;
    private JMenuPlus helpMenu;

    public UMgrTemplMenuBar(VUserMgr theApp, TemplContent content) {
	this.menuBar = this;
	this.theApp = theApp;
	this.bundle = theApp.getResourceBundle();
	// One listener instance serves every item in the bar and the popup, so items are told apart
	// only by the action command strings set below; the New and Copy items in the Action menu and
	// the popup send the same commands.
	UserActionsListener actionsListener =
		new UserActionsListener(theApp);

	// Setup Actions menu...
	actionString = new ActionString(bundle, "menu_action");
	// JMenuBar.add returns the menu it was given, so the cast recovers the JMenuPlus just created;
	// the Help menu below relies on the same return.
	actionMenu = (JMenuPlus)menuBar.add(new JMenuPlus(
		actionString.getString()));
	actionMenu.setMnemonic(actionString.getMnemonic());
	actionMenu.setActionCommand("VMenuID.ACTION");

	// New Template menu item
	actionString = new ActionString(bundle, "menu_addtempl");
	// JMenu.add returns the item passed in, which is kept in a field so its enabled state can be
	// changed on selection.
	miAddTempl = actionMenu.add(
		new JMenuItem(actionString.getString()));
	miAddTempl.setMnemonic(actionString.getMnemonic());
	miAddTempl.setActionCommand("New");
	miAddTempl.addActionListener(actionsListener);

	// Copy Template menu item
	actionString = new ActionString(bundle, "menu_clonetempl");
	miCloneTempl = actionMenu.add(
		new JMenuItem(actionString.getString()));
	miCloneTempl.setMnemonic(actionString.getMnemonic());
	miCloneTempl.setActionCommand("Copy");
	miCloneTempl.addActionListener(actionsListener);
	
	// Popup menu
	actionString = new ActionString(bundle, "ActionsMenu");
	// The popup is built as a JMenuPlus but never added to the bar; callers show it through
	// getPopupMenu.
	popupMenu = new JMenuPlus(actionString.getString());
	popupMenu.setMnemonic(actionString.getMnemonic());

	// New template menu item
	actionString = new ActionString(bundle, "menu_addtempl");
	miPopupAddTempl = popupMenu.add(
		new JMenuItem(actionString.getString()));
	miPopupAddTempl.setMnemonic(actionString.getMnemonic());
	miPopupAddTempl.setActionCommand("New");
	miPopupAddTempl.addActionListener(actionsListener);

	// copy template
	actionString = new ActionString(bundle, "menu_clonetempl");
	miPopupCloneTempl = popupMenu.add(
		new JMenuItem(actionString.getString()));
	miPopupCloneTempl.setMnemonic(actionString.getMnemonic());
	miPopupCloneTempl.setActionCommand("Copy");
	miPopupCloneTempl.addActionListener(actionsListener);

	popupMenu.add(new JSeparator());

	// Delete
	actionString = new ActionString(bundle, "menu_delete");
	miPopupDelete = popupMenu.add(
		new JMenuItem(actionString.getString()));
	miPopupDelete.setMnemonic(actionString.getMnemonic());
	miPopupDelete.setActionCommand("Delete");
	miPopupDelete.addActionListener(actionsListener);

	popupMenu.add(new JSeparator());

	// Properties
	actionString = new ActionString(bundle, "menu_properties");
	miPopupProperties = popupMenu.add(
		new JMenuItem(actionString.getString()));
	miPopupProperties.setMnemonic(actionString.getMnemonic());
	miPopupProperties.setActionCommand("ViewProps");
	miPopupProperties.addActionListener(actionsListener);

	// Setup Help menu...
	actionString = new ActionString(bundle, "HelpMenu");
	helpMenu = (JMenuPlus)this.add(
	    new JMenuPlus(actionString.getString()));
	helpMenu.setMnemonic(actionString.getMnemonic());
	helpMenu.setActionCommand("VMenuID.HELP");

	// About menu item
	actionString = new ActionString(bundle, "HelpAbout");
	miAbout = helpMenu.add(
		new JMenuItem(actionString.getString()));
	miAbout.setMnemonic(actionString.getMnemonic());
	miAbout.setActionCommand("About");
	miAbout.addActionListener(actionsListener);
	miAbout.setEnabled(true);

	// Ensure that minimum size is never less than preferred at initial
	// display time.
	setMinimumSize(getPreferredSize());

	// Listen for a selection
	contentListener = new ContentListener() {
	    // Runs on every item press in the content and re-derives the menu state from the current
	    // selection count, so no earlier state is tracked.
	    public void itemPressed(ContentEvent ce) {
		Content c = ce.getSource();
		UMgrTemplMenuBar.this.notifySelectionChange(c.getNumSelections());
	    }
	};

	content.addContentListener(contentListener);
    }

    /**
    * Notify when a selection happens.
    * Take the value passed and enable/disable the menu items.
    * This method is called by the content panel when an item selection 
    * occurs.
    * @param numSelections The number of items selected.
    */
    private void notifySelectionChange(int numSelections) {
	boolean				deleteState = false;
	VConsoleProperties		properties;

	// Get the properties object for this app.
	properties = theApp.getProperties();

	// Enable Properties when 1 thing is selected
	if (numSelections == 1) {
	    // Properties and Copy need exactly one selected template; for example, 3 selections set
	    // propertiesenabled to false and disable both Copy items, while delete stays enabled.
	    properties.setProperty("vconsole.propertiesenabled", "true");
	    miCloneTempl.setEnabled(true);
	    miPopupCloneTempl.setEnabled(true);
	} else {
	    properties.setProperty("vconsole.propertiesenabled", "false");
	    miCloneTempl.setEnabled(false);
	    miPopupCloneTempl.setEnabled(false);
	}

	// Set the delete flag
	deleteState = true;
	if (numSelections == 0) {
	    deleteState = false;
	}
	// Delete is enabled for any non-zero count, so 0 gives false and 2 gives true; this value may
	// be overwritten below when write access is missing, so the authorization check has to stay
	// after it.
	properties.setProperty("vconsole.deleteenabled",
	    deleteState == true ? "true" : "false");

	// Filtering is reported as off for every selection count.
	properties.setProperty("vconsole.filterenabled", "false");

	// Disable the Add, Copy and Delete menuitems if we don't have
	// sufficient access rights.
	if (theApp.getUserMgr().hasUserMgrWriteAuth() == false) {
	    miAddTempl.setEnabled(false);
	    miPopupAddTempl.setEnabled(false);
	    miCloneTempl.setEnabled(false);
	    miPopupCloneTempl.setEnabled(false);
	    miPopupDelete.setEnabled(false);
	    // Overrides the delete flag written above, so a user without write access gets false even
	    // with templates selected, and the Copy items stay off even for one selection.
	    properties.setProperty("vconsole.deleteenabled", "false");
	}
    }

    /**
     * Returns the Swing popup of the popup JMenuPlus, holding New, Copy, Delete and Properties,
     * for showing over the content.
     */
    public JPopupMenu getPopupMenu() {
	return popupMenu.getPopupMenu();
    }

}
