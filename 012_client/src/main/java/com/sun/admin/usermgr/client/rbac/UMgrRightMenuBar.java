/*
 * Builds the menu bar and context menu for the rights view. The bar has an Action menu with Add
 * Right and a Help menu with About. A separate popup holds Add Right, Delete and Properties. Every
 * item sends its action command ("New", "Delete", "ViewProps", "About") to one shared
 * UserActionsListener. A listener on the RightContent recomputes the console's enable flags on
 * each item press, using the selection count and the profile-write authorization. The popup is not
 * attached to the bar; callers get it through getPopupMenu.
 */
package com.sun.admin.usermgr.client.rbac;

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

/**
 * The Right Menu Bar
 */

public class UMgrRightMenuBar extends javax.swing.JMenuBar {
    VUserMgr theApp;
    private ResourceBundle bundle;
    private JMenuBar menuBar;
    private JMenuItem mi;

    private JMenuItem miAddRight;

    private JMenuItem miPopupAddRight;
    private JMenuItem miPopupDelete;
    private JMenuItem miPopupProperties;

    private JMenuItem miAbout;
    private JMenuPlus helpMenu;
    private JMenuPlus actionMenu = null;
    private JMenuPlus popupMenu;
    private ContentListener contentListener;
    ActionString actionString;

    public UMgrRightMenuBar(VUserMgr theApp, RightContent content) {
	menuBar = this;
	this.theApp = theApp;
	bundle = theApp.getResourceBundle();
	// One listener serves every item and dispatches on the action command, so menu and popup items
	// with the same command trigger the same action.
	UserActionsListener l = new UserActionsListener(theApp);

	// menubar Action Menu
	actionString = new ActionString(bundle, "menu_action");
	// JMenuBar.add returns the menu passed in, so the cast recovers the JMenuPlus just created.
	actionMenu = (JMenuPlus)menuBar.add(
		     new JMenuPlus(actionString.getString()));
	actionMenu.setMnemonic(actionString.getMnemonic());
	actionMenu.setActionCommand("VMenuID.ACTION");

	// Action Menu Items

	actionString = new ActionString(bundle, "menu_addright");
	miAddRight = actionMenu.add(new JMenuItem(actionString.getString()));
        miAddRight.setMnemonic(actionString.getMnemonic());
	miAddRight.setActionCommand("New");
	miAddRight.addActionListener(l);

	// popup (context) menu
	actionString = new ActionString(bundle, "ActionsMenu");
	// This menu is never added to the bar; its popup is what getPopupMenu hands out for context
	// clicks.
	popupMenu = new JMenuPlus(actionString.getString());
	popupMenu.setMnemonic(actionString.getMnemonic());

	actionString = new ActionString(bundle, "menu_addright");
	miPopupAddRight = popupMenu.add(
	    new JMenuItem(actionString.getString()));
	miPopupAddRight.setMnemonic(actionString.getMnemonic());
	miPopupAddRight.setActionCommand("New");
	miPopupAddRight.addActionListener(l);

	// popup delete
	popupMenu.add(new JSeparator());


	actionString = new ActionString(bundle, "menu_delete");
	miPopupDelete = popupMenu.add(
			new JMenuItem(actionString.getString()));
	miPopupDelete.setMnemonic(actionString.getMnemonic());
	miPopupDelete.setActionCommand("Delete");
	miPopupDelete.addActionListener(l);

	// popup properties
	popupMenu.add(new JSeparator());
	actionString = new ActionString(bundle, "menu_properties");
	miPopupProperties = popupMenu.add(
			new JMenuItem(actionString.getString()));
	miPopupProperties.setMnemonic(actionString.getMnemonic());
	miPopupProperties.setActionCommand("ViewProps");
	miPopupProperties.addActionListener(l);

	// Help menu item ...
	actionString = new ActionString(bundle, "HelpMenu");
	helpMenu = (JMenuPlus)add(new JMenuPlus(actionString.getString()));
	helpMenu.setMnemonic(actionString.getMnemonic());
	helpMenu.setActionCommand("VMenuID.HELP");

	actionString = new ActionString(bundle, "HelpAbout");
	miAbout = helpMenu.add(new JMenuItem(actionString.getString()));
	miAbout.setMnemonic(actionString.getMnemonic());
	miAbout.setActionCommand("About");
	miAbout.addActionListener(l);
	miAbout.setEnabled(true);


	// Runs after all menus are added, so the minimum size covers the full bar.
	setMinimumSize(getPreferredSize());
	contentListener = new ContentListener() {
            public void itemPressed(ContentEvent ce) {
                Content c = ce.getSource();
                // Every press in the content re-evaluates the enable state from the current number
                // of selected items.
                notifySelectionChange(c.getNumSelections());
            }
        };
        content.addContentListener(contentListener);
    };

    /**
     * Sets console flags from the selection count: num 1 enables properties and delete, num 0
     * disables both, and num 3 disables properties but enables delete; filtering is always off.
     */
    private void notifySelectionChange(int num) {
        VConsoleProperties props = theApp.getProperties();

        if (num == 1)
            props.setProperty("vconsole.propertiesenabled", "true");
        else
            props.setProperty("vconsole.propertiesenabled", "false");
        props.setProperty("vconsole.filterenabled", "false");
        props.setProperty("vconsole.deleteenabled",
		(num != 0) ? "true" : "false");

	//disable add and delete if no auth
	if (!theApp.getUserMgr().hasProfMgrWriteAuth()) {
	    miAddRight.setEnabled(false);
	    miPopupAddRight.setEnabled(false);
	    // This overwrites the deleteenabled value set above, so it must come after that assignment
	    // to win.
	    props.setProperty("vconsole.deleteenabled",
		"false");
	    miPopupDelete.setEnabled(false);
	}

    }

    public JPopupMenu getPopupMenu(){
	return (popupMenu.getPopupMenu());
    }
}
