/*
 * Builds the user manager's menu bar, made of an Action menu and a Help menu, plus a separate
 * popup menu. The popup repeats the add, copy and assign-right entries and adds delete and
 * properties. Every item is wired to one shared UserActionsListener and is told apart only by its
 * action command string, so a menu item and its popup twin with the same command trigger the same
 * action. The constructor registers a listener on the user content. On each selection change,
 * notifySelectionChange enables or disables items and writes the console's properties, delete and
 * filter flags from the selection count and the user's authorizations.
 */
package com.sun.admin.usermgr.client.users;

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

public class UMgrUserMenuBar extends JMenuBar {

    /**
     * Source of the resource bundle, the console properties and the authorization checks that
     * notifySelectionChange relies on.
     */
    private VUserMgr theApp;
    private ResourceBundle bundle = null;
    /**
     * Holds the User Policies item; unlike the other items it is never touched after construction,
     * so it stays enabled whatever the selection or authorization.
     */
    private JMenuItem mi;
    private JMenuItem miCopy;
    private JMenuItem miPopupCopy;
    private JMenuItem miAssignRight;
    private JMenuItem miPopupAssignRight;
    private JMenuItem miPopupDelete;
    private JMenuItem miPopupProperties;
    /**
     * The items and submenus declared here come in pairs, one in the Action menu and one in the
     * popup, and notifySelectionChange has to update both members of a pair to keep the two menus
     * consistent.
     */
    private JMenuItem miWithWiz;
    private JMenuItem miPopupWithWiz;
    private JMenuItem miFromTempl;
    private JMenuItem miPopupFromTempl;
    private JMenuItem miMultiWithWiz;
    private JMenuItem miPopupMultiWithWiz;
    private JMenuItem miMultiFromTempl;
    private JMenuItem miPopupMultiFromTempl;

    private JMenuItem miAbout;
    private JMenuPlus helpMenu;

    private JMenuPlus actionMenu = null;
    private JMenuPlus addUserMenu;
    private JMenuPlus popupAddUserMenu;
    private JMenuPlus addMultiUserMenu;
    private JMenuPlus popupMultiUserMenu;
    /**
     * Built like the other menus but never added to the bar; its item list is exposed only through
     * getPopupMenu.
     */
    private JMenuPlus popupMenu = null;

    /**
     * Scratch holder reassigned before each item is built; each ActionString supplies both the
     * label and the mnemonic for one bundle key.
     */
    ActionString actionString;
    private ContentListener contentListener;

    public UMgrUserMenuBar(VUserMgr theApp, UserContent uContent) {

        this.theApp = theApp;
        bundle = theApp.getResourceBundle();

        // One listener instance serves every item and tells them apart by the action command set
        // on each, so changing a command string below changes which action that item triggers.
        UserActionsListener buttonClickListener =
                new UserActionsListener(theApp);

        // Action menu
        actionString = new ActionString(bundle, "menu_action");

        // add returns the component it was given, which is why the result can be cast back to
        // JMenuPlus and kept; every item below is built the same way.
        actionMenu = (JMenuPlus) add(
                new JMenuPlus(actionString.getString()));
        actionMenu.setMnemonic(actionString.getMnemonic());
        actionMenu.setActionCommand("VMenuID.ACTION");

        // Add Users Submenu
        actionString = new ActionString(bundle, "menu_adduser");
        addUserMenu = (JMenuPlus) actionMenu.add(
                new JMenuPlus(actionString.getString()));
        addUserMenu.setMnemonic(actionString.getMnemonic());

        // Add User With Wiz
        actionString = new ActionString(bundle, "menu_with_wiz");
        miWithWiz = addUserMenu.add(
                new JMenuItem(actionString.getString()));
        miWithWiz.setMnemonic(actionString.getMnemonic());
        miWithWiz.setActionCommand("New");
        miWithWiz.addActionListener(buttonClickListener);

        // Add User From Template
        actionString = new ActionString(bundle, "menu_from_templ");
        miFromTempl = addUserMenu.add(
                new JMenuItem(actionString.getString()));
        miFromTempl.setMnemonic(actionString.getMnemonic());
        miFromTempl.setActionCommand("AddWithTempl");
        miFromTempl.addActionListener(buttonClickListener);

        // Multiple Users Submenu
        actionString = new ActionString(bundle, "menu_addmultiple");
        addMultiUserMenu = (JMenuPlus) actionMenu.add(
                new JMenuPlus(actionString.getString()));
        addMultiUserMenu.setMnemonic(actionString.getMnemonic());

        // Add Multi With Wizard
        actionString = new ActionString(bundle, "menu_with_wiz");
        miMultiWithWiz = addMultiUserMenu.add(
                new JMenuItem(actionString.getString()));
        miMultiWithWiz.setMnemonic(actionString.getMnemonic());
        miMultiWithWiz.setActionCommand("MultiAdd");
        miMultiWithWiz.addActionListener(buttonClickListener);

        // Add Multi from Template
        actionString = new ActionString(bundle, "menu_from_templ");
        miMultiFromTempl = addMultiUserMenu.add(
                new JMenuItem(actionString.getString()));
        miMultiFromTempl.setMnemonic(actionString.getMnemonic());
        miMultiFromTempl.setActionCommand("MultiAddWithTempl");
        miMultiFromTempl.addActionListener(buttonClickListener);

        // give action menu a separator
        actionMenu.add(new JSeparator());

        // Copy User
        actionString = new ActionString(bundle, "menu_copy");
        miCopy = actionMenu.add(
                new JMenuItem(actionString.getString()));
        miCopy.setMnemonic(actionString.getMnemonic());
        miCopy.setActionCommand("Copy");
        miCopy.addActionListener(buttonClickListener);

        // Assign Right to User
        actionString = new ActionString(bundle,
                "menu_assignRightToUser");
        miAssignRight = actionMenu.add(
                new JMenuItem(actionString.getString()));
        miAssignRight.setMnemonic(actionString.getMnemonic());
        miAssignRight.setActionCommand("Assign Right");
        miAssignRight.addActionListener(buttonClickListener);

        // give action menu a separator
        actionMenu.add(new JSeparator());

        // User Policies
        actionString = new ActionString(
                bundle, "menu_user_policies");
        mi = actionMenu.add(
                new JMenuItem(actionString.getString()));
        mi.setMnemonic(actionString.getMnemonic());
        mi.setActionCommand("UserPolicies");
        mi.addActionListener(buttonClickListener);

        // Popup
        actionString = new ActionString(bundle, "ActionsMenu");
        // Not passed to add, so this menu gets no place on the bar.
        popupMenu = new JMenuPlus(actionString.getString());
        popupMenu.setMnemonic(actionString.getMnemonic());

        // Add Users Submenu
        actionString = new ActionString(bundle, "menu_adduser");
        popupAddUserMenu = (JMenuPlus) popupMenu.add(
                new JMenuPlus(actionString.getString()));
        popupAddUserMenu.setMnemonic(actionString.getMnemonic());

        // Add from Wizard
        actionString = new ActionString(bundle, "menu_with_wiz");
        miPopupWithWiz = popupAddUserMenu.add(
                new JMenuItem(actionString.getString()));
        miPopupWithWiz.setMnemonic(actionString.getMnemonic());
        miPopupWithWiz.setActionCommand("New");
        miPopupWithWiz.addActionListener(buttonClickListener);

        // Add from Template
        actionString = new ActionString(bundle, "menu_from_templ");
        miPopupFromTempl = popupAddUserMenu.add(
                new JMenuItem(actionString.getString()));
        miPopupFromTempl.setMnemonic(actionString.getMnemonic());
        miPopupFromTempl.setActionCommand("AddWithTempl");
        miPopupFromTempl.addActionListener(buttonClickListener);

        // Multiple Users Submenu
        actionString = new ActionString(bundle, "menu_addmultiple");
        popupMultiUserMenu = (JMenuPlus) popupMenu.add(
                new JMenuPlus(actionString.getString()));
        popupMultiUserMenu.setMnemonic(actionString.getMnemonic());

        // multi with wiz
        actionString = new ActionString(bundle, "menu_with_wiz");
        miPopupMultiWithWiz = popupMultiUserMenu.add(
                new JMenuItem(actionString.getString()));
        miPopupMultiWithWiz.setMnemonic(actionString.getMnemonic());
        miPopupMultiWithWiz.setActionCommand("MultiAdd");
        miPopupMultiWithWiz.addActionListener(buttonClickListener);

        // multi from template
        actionString = new ActionString(bundle, "menu_from_templ");
        miPopupMultiFromTempl = popupMultiUserMenu.add(
                new JMenuItem(actionString.getString()));
        miPopupMultiFromTempl.setMnemonic(actionString.getMnemonic());
        miPopupMultiFromTempl.setActionCommand(
                "MultiAddWithTempl");
        miPopupMultiFromTempl.addActionListener(buttonClickListener);

        // a separator
        popupMenu.add(new JSeparator());

        // copy
        actionString = new ActionString(bundle, "menu_copy");
        miPopupCopy = popupMenu.add(new JMenuItem(actionString.getString()));
        miPopupCopy.setMnemonic(actionString.getMnemonic());
        miPopupCopy.setActionCommand("Copy");
        miPopupCopy.addActionListener(buttonClickListener);

        // assign
        actionString = new ActionString(bundle,
                "menu_assignRightToUser");
        miPopupAssignRight = popupMenu.add(
                new JMenuItem(actionString.getString()));
        miPopupAssignRight.setMnemonic(actionString.getMnemonic());
        miPopupAssignRight.setActionCommand("Assign Right");
        miPopupAssignRight.addActionListener(buttonClickListener);

        // a separator
        popupMenu.add(new JSeparator());

        // delete
        actionString = new ActionString(bundle, "menu_delete");
        // Delete appears only in the popup; notifySelectionChange also publishes a separate delete
        // flag through the console properties.
        miPopupDelete = popupMenu.add(new JMenuItem(actionString.getString()));
        miPopupDelete.setMnemonic(actionString.getMnemonic());
        miPopupDelete.setActionCommand("Delete");
        miPopupDelete.addActionListener(buttonClickListener);

        // another separator
        popupMenu.add(new JSeparator());

        // properties
        actionString = new ActionString(bundle, "menu_properties");
        miPopupProperties = popupMenu.add(
                new JMenuItem(actionString.getString()));
        miPopupProperties.setMnemonic(
                actionString.getMnemonic());
        miPopupProperties.setActionCommand("ViewProps");
        miPopupProperties.addActionListener(buttonClickListener);

        // set up a help menu for this container
        actionString = new ActionString(bundle, "HelpMenu");
        // Added after the Action menu, so it sits to the right of it on the bar.
        helpMenu = (JMenuPlus) add(
                new JMenuPlus(actionString.getString()));
        helpMenu.setMnemonic(actionString.getMnemonic());
        helpMenu.setActionCommand("VMenuID.HELP");

        // Adding "about" to the help menu
        actionString = new ActionString(bundle, "HelpAbout");
        miAbout = helpMenu.add(
                new JMenuItem(actionString.getString()));
        miAbout.setMnemonic(actionString.getMnemonic());
        miAbout.setActionCommand("About");
        miAbout.addActionListener(buttonClickListener);
        miAbout.setEnabled(true);

        // Taken after every menu has been added, so the minimum size covers both menu titles and
        // the bar does not shrink below them.
        setMinimumSize(getPreferredSize());

        // Update the menu items whenever the selection changes
        contentListener = new ContentListener() {
                    public void itemPressed(ContentEvent evt) {
                        Content item = evt.getSource();
                        notifySelectionChange(item.getNumSelections());
                    }
                };

        uContent.addContentListener(contentListener);

    }

    /**
     * Set menu to enable & disable particular menu options:
     *
     * 1. Copy: based on amount selected
     * 2. Delete: based on amount selected
     * 3. View Properties: based on amount selected
     * 4. Assign Rights: based on amount selected and authorization
     * 5. Add, copy and delete: disabled without write authorization
     */
    private void notifySelectionChange(int amountSelected) {
        // The flags written below go into the application's shared console properties, not into
        // this menu bar.
        VConsoleProperties props = theApp.getProperties();

        // Exactly one selection enables properties viewing and both copy items; zero or two or
        // more disables them.
        if (amountSelected == 1) {
            props.setProperty("vconsole.propertiesenabled", "true");
            miCopy.setEnabled(true);
            miPopupCopy.setEnabled(true);
        } else {
            props.setProperty("vconsole.propertiesenabled", "false");
            miCopy.setEnabled(false);
            miPopupCopy.setEnabled(false);
        }

        // delEnabled is 1 for any nonzero count. Example with 3 selected: propertiesenabled and
        // miPopupCopy end false, while deleteenabled and miPopupDelete become true and miCopy,
        // disabled above, is enabled again here (copyUsers copies every selected name).
        int delEnabled = 1;
        if (amountSelected == 0)
            delEnabled = 0;

        props.setProperty("vconsole.deleteenabled", (delEnabled == 1 ? "true": "false"));

        if (delEnabled == 1) {
            miCopy.setEnabled(true);
            miPopupDelete.setEnabled(true);
        } else {
            miCopy.setEnabled(false);
            miPopupDelete.setEnabled(false);
        }

        // Filtering is enabled whatever the selection.
        props.setProperty("vconsole.filterenabled", "true");

        // Runs after the selection-based steps so that, without write authorization, these
        // disables win over any enables above. The multi-user items are not disabled one by one,
        // only through their parent submenus. Nothing in this class re-enables the add submenus
        // once they are disabled.
        if (!theApp.getUserMgr().hasUserMgrWriteAuth()) {
            miCopy.setEnabled(false);
            miPopupCopy.setEnabled(false);
            miPopupDelete.setEnabled(false);

            addUserMenu.setEnabled(false);
            miWithWiz.setEnabled(false);
            miFromTempl.setEnabled(false);

            popupAddUserMenu.setEnabled(false);
            miPopupWithWiz.setEnabled(false);
            miPopupFromTempl.setEnabled(false);

            addMultiUserMenu.setEnabled(false);

            popupMultiUserMenu.setEnabled(false);

            props.setProperty("vconsole.deleteenabled", "false");

        }

        // Assigning a right needs exactly one selected user plus either the assign or the delegate
        // authorization. For example, one user selected but neither authorization leaves both
        // items disabled.
        if ((theApp.getUserMgr().hasProfMgrAssignAuth() ||
             theApp.getUserMgr().hasProfMgrDelegateAuth()) &&
            amountSelected == 1) {
            miAssignRight.setEnabled(true);
            miPopupAssignRight.setEnabled(true);
        } else {
            miAssignRight.setEnabled(false);
            miPopupAssignRight.setEnabled(false);
        }
    }

    /**
     * Returns the item list of the popupMenu built in the constructor, so a caller can show those
     * items apart from the bar.
     */
    public JPopupMenu getPopupMenu() {
        return popupMenu.getPopupMenu();
    }

}
