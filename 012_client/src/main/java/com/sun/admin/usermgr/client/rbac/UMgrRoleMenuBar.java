/*
 * Builds the roles-view menu bar and context menu. The Action menu holds Add Role, Assign Role and
 * Assign Right to Role, and the Help menu holds About. The popup repeats the three actions and
 * adds Delete and Properties. Every item sends its action command ("New", "Assign", "Assign
 * Right", "Delete", "ViewProps", "About") to one shared UserActionsListener. A listener on the
 * RoleContent recomputes, on each item press, both the console's enable flags and each item's
 * enable state. It uses the selection count together with the role and profile authorizations.
 * Callers get the popup through getPopupMenu.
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
 * The Role Menu Bar
 */

public class UMgrRoleMenuBar extends javax.swing.JMenuBar {
    VUserMgr theApp;
    private ResourceBundle bundle;
    private JMenuBar menuBar;
    private JMenuItem mi;

    private JMenuItem miAddRole;
    private JMenuItem miPopupAddRole;

    private JMenuItem miAssignRole;
    private JMenuItem miPopupAssignRole;

    private JMenuItem miAssignRight;
    private JMenuItem miPopupAssignRight;

    private JMenuItem miPopupDelete;
    private JMenuItem miPopupProperties;

    private JMenuItem miAbout;
    private JMenuPlus helpMenu;
    private JMenuPlus actionMenu = null;
    private JMenuPlus popupMenu;
    private ContentListener contentListener;
    ActionString actionString;

    public UMgrRoleMenuBar(VUserMgr theApp, RoleContent content) {
	menuBar = this;
	this.theApp = theApp;
	bundle = theApp.getResourceBundle();
	// A single listener dispatches on the action command, so each menu item and its popup twin
	// trigger the same action.
	UserActionsListener l = new UserActionsListener(theApp);

	// menubar Action Menu
	actionString = new ActionString(bundle, "menu_action");
	actionMenu = (JMenuPlus)menuBar.add(
		     new JMenuPlus(actionString.getString()));
	actionMenu.setMnemonic(actionString.getMnemonic());
	actionMenu.setActionCommand("VMenuID.ACTION");

	// Action Menu Items

	actionString = new ActionString(bundle, "menu_addrole");
	miAddRole = actionMenu.add(new JMenuItem(actionString.getString()));
        miAddRole.setMnemonic(actionString.getMnemonic());
	miAddRole.setActionCommand("New");
	miAddRole.addActionListener(l);

	actionMenu.add(new JSeparator());

	actionString = new ActionString(bundle, "menu_assignrole");
	miAssignRole =  actionMenu.add(new JMenuItem(actionString.getString()));
        miAssignRole.setMnemonic(actionString.getMnemonic());
	miAssignRole.setActionCommand("Assign");
	miAssignRole.addActionListener(l);
	
	actionString = new ActionString(bundle, "menu_assignRightToRole");
	miAssignRight =  actionMenu.add(new JMenuItem(actionString.getString()));
        miAssignRight.setMnemonic(actionString.getMnemonic());
	// The command contains a space, and the listener must match it exactly as written.
	miAssignRight.setActionCommand("Assign Right");
	miAssignRight.addActionListener(l);

	// popup (context) menu
	actionString = new ActionString(bundle, "ActionsMenu");
	// This menu is not added to the bar; only its popup is handed out by getPopupMenu.
	popupMenu = new JMenuPlus(actionString.getString());
	popupMenu.setMnemonic(actionString.getMnemonic());

	actionString = new ActionString(bundle, "menu_addrole");
	miPopupAddRole = popupMenu.add(
	    new JMenuItem(actionString.getString()));
	miPopupAddRole.setMnemonic(actionString.getMnemonic());
	miPopupAddRole.setActionCommand("New");
	miPopupAddRole.addActionListener(l);

	// popup assign
	popupMenu.add(new JSeparator());

	actionString = new ActionString(bundle, "menu_assignrole");
	miPopupAssignRole =  popupMenu.add(
		     new JMenuItem(actionString.getString()));
	miPopupAssignRole.setMnemonic(actionString.getMnemonic());
	miPopupAssignRole.setActionCommand("Assign");
	miPopupAssignRole.addActionListener(l);
	
	actionString = new ActionString(bundle, "menu_assignRightToRole");
	miPopupAssignRight =  popupMenu.add(
		     new JMenuItem(actionString.getString()));
	miPopupAssignRight.setMnemonic(actionString.getMnemonic());
	miPopupAssignRight.setActionCommand("Assign Right");
	miPopupAssignRight.addActionListener(l);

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


	// Runs after both menus are added, so the minimum size covers the whole bar.
	setMinimumSize(getPreferredSize());
	contentListener = new ContentListener() {
            public void itemPressed(ContentEvent ce) {
                Content c = ce.getSource();
                notifySelectionChange(c.getNumSelections());
            }
        };
        content.addContentListener(contentListener);
    };

    /**
     * Recomputes the item states and console flags in a fixed order in which later steps override
     * earlier ones; for example num 1 with profile assign authorization leaves Assign Right
     * enabled, while num 2 disables it under any authorization.
     */
    private void notifySelectionChange(int num) {
        VConsoleProperties props = theApp.getProperties();

        // The Assign Right state set in this branch is always replaced by the authorization check
        // at the end of the method.
        if (num == 1) {
            props.setProperty("vconsole.propertiesenabled", "true");
            miAssignRight.setEnabled(true);
            miPopupAssignRight.setEnabled(true);
	} else {
            props.setProperty("vconsole.propertiesenabled", "false");
            miAssignRight.setEnabled(false);
            miPopupAssignRight.setEnabled(false);
	}
        props.setProperty("vconsole.filterenabled", "false");
        // Delete is on for any selection here, but the write-auth check below may turn it back
        // off.
        props.setProperty("vconsole.deleteenabled",
		(num != 0) ? "true" : "false");

	// disable menu items if no auth
	if (!theApp.getUserMgr().hasRoleMgrWriteAuth()) {
	    miAddRole.setEnabled(false);
	    miPopupAddRole.setEnabled(false);
	    props.setProperty("vconsole.deleteenabled",
		"false");
	    miPopupDelete.setEnabled(false);
	}

	// enable assign role only with assign or delegate auth
	if (!theApp.getUserMgr().hasRoleMgrAssignAuth() &&
	!theApp.getUserMgr().hasRoleMgrDelegateAuth()) {
	    miAssignRole.setEnabled(false);
	    miPopupAssignRole.setEnabled(false);
	} else {
	    miAssignRole.setEnabled(true);
	    miPopupAssignRole.setEnabled(true);
	}
	
	// Decides the final Assign Right state: it needs profile assign or delegate authorization and
	// exactly one selected role, so with num 0 or num 2 both items end disabled.
	if ((theApp.getUserMgr().hasProfMgrAssignAuth() || 
		theApp.getUserMgr().hasProfMgrDelegateAuth()) && (num == 1)) {
	    miAssignRight.setEnabled(true);
	    miPopupAssignRight.setEnabled(true);
	} else {
	    miAssignRight.setEnabled(false);
	    miPopupAssignRight.setEnabled(false);	
	}

    }

    /**
     * Returns the popup of the menu built in the constructor; the same instance is returned on
     * every call.
     */
    public JPopupMenu getPopupMenu(){
	return (popupMenu.getPopupMenu());
    }
}
