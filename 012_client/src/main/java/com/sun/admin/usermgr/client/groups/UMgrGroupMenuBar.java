/*
 * Builds the group view's menu bar, with an Action menu and a Help menu, plus a separate popup
 * menu that repeats and extends the Action items. Every item sends its action command to one
 * shared UserActionsListener. The constructor also registers a ContentListener on the group
 * content, so every selection change calls notifySelectionChange. That method toggles the menu-bar
 * Paste item and writes enable flags into the console properties. Write permission is checked on
 * each of those calls and, when missing, overrides the selection-based settings.
 */
package com.sun.admin.usermgr.client.groups;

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

public class UMgrGroupMenuBar extends JMenuBar {
	VUserMgr theApp;
	private ResourceBundle 		bundle;
    private JMenuBar            menuBar;
    /**
     * mi is a scratch reference reused for each item while building; the mi* fields below keep the
     * items that notifySelectionChange later enables or disables.
     */
    private JMenuItem           mi;
    private JMenuItem           miAddGroup;
    private JMenuItem           miPopupAddGroup;
    private JMenuItem           miPopupDelete;
    private JMenuItem           miPopupProperties;
    private JMenuItem           miPaste;
    private JMenuItem           miPopupPaste;
    private JMenuItem           miAbout;
    private JMenuPlus           helpMenu;
    private JMenuPlus           actionMenu = null;
    private JMenuPlus           popupMenu;
    private GroupContent	    gContent;
    private ContentListener     contentListener;
	ActionString actionString;

    public UMgrGroupMenuBar(VUserMgr theApp, GroupContent gContent) {
        menuBar = this;
        this.theApp = theApp;
        this.bundle = theApp.getResourceBundle();

        this.gContent = gContent;

        // One listener instance serves every item in both menus, which are told apart only by
        // their action command strings (New, Paste, Delete, ViewProps, About).
        UserActionsListener buttonClickListener = new UserActionsListener(theApp);

	// Action Menu Bar Creation Begin
	//---------------------------------------------
	actionString = new ActionString (bundle, "menu_action");
	this.actionMenu = new JMenuPlus (actionString.getString());
	// JMenuBar.add returns the menu it was given, so the cast keeps actionMenu pointing at the
	// same JMenuPlus now attached to this bar.
	actionMenu = (JMenuPlus) this.menuBar.add(actionMenu);
        actionMenu.setMnemonic(actionString.getMnemonic());
        actionMenu.setActionCommand("VMenuID.ACTION");

	//-- Add Group
	actionString = new ActionString (bundle, "menu_addgroup");	
	mi = actionMenu.add(new JMenuItem(actionString.getString()));
        mi.setMnemonic(actionString.getMnemonic());
	mi.setActionCommand("New");
	mi.addActionListener(buttonClickListener);
	miAddGroup = mi;

	//-- Separator
	actionMenu.add (new JSeparator());

        //- Paste
        actionString = new ActionString (bundle, "menu_grouppaste");
	mi = actionMenu.add(new JMenuItem(actionString.getString()));
        mi.setMnemonic(actionString.getMnemonic());
	mi.setActionCommand("Paste");
	mi.addActionListener(buttonClickListener);
	miPaste = mi;
	//---------------------------------------------
	// Action Menu Bar Creation End
 
	// Popup Menu Creation Begin
	//---------------------------------------------
	actionString = new ActionString (bundle, "ActionsMenu");
	// The popup JMenuPlus is never added to the bar; only its JPopupMenu is handed out by
	// getPopupMenu. It repeats New and Paste under the same commands and adds Delete and
	// ViewProps.
	this.popupMenu = new JMenuPlus (actionString.getString());
        popupMenu.setMnemonic(actionString.getMnemonic());

	//-- Add Group 
	actionString = new ActionString (bundle, "menu_addgroup");	
	mi = popupMenu.add(new JMenuItem(actionString.getString()));
        mi.setMnemonic(actionString.getMnemonic());
	mi.setActionCommand("New");
	mi.addActionListener(buttonClickListener);
	miPopupAddGroup = mi;
 
	//-- Separator
	popupMenu.add (new JSeparator());

        //- Paste
        actionString = new ActionString (bundle, "menu_grouppaste");
	mi = popupMenu.add(new JMenuItem(actionString.getString()));
        mi.setMnemonic(actionString.getMnemonic());
	mi.setActionCommand("Paste");
	mi.addActionListener(buttonClickListener);
	miPopupPaste = mi;

	// -- Separator
	popupMenu.add (new JSeparator());

	//-- Delete
	actionString = new ActionString (bundle, "menu_delete");
	mi = popupMenu.add(new JMenuItem(actionString.getString()));
        mi.setMnemonic(actionString.getMnemonic());
	mi.setActionCommand("Delete");
	mi.addActionListener(buttonClickListener);
	miPopupDelete = mi;

	// -- Separator
	popupMenu.add (new JSeparator());

	//-- Properties Action
	actionString = new ActionString (bundle, "menu_properties");
	mi = popupMenu.add (new JMenuItem(actionString.getString()));
        mi.setMnemonic(actionString.getMnemonic());
	mi.setActionCommand("ViewProps");
	mi.addActionListener(buttonClickListener);
	miPopupProperties = mi;
	//---------------------------------------------


	//============================================================================
	// Help Menu Bar Creation Begin
	//---------------------------------------------
	actionString = new ActionString (bundle, "HelpMenu");
	this.helpMenu = new JMenuPlus (actionString.getString());
	helpMenu = (JMenuPlus) add(helpMenu);
        helpMenu.setMnemonic(actionString.getMnemonic());
        helpMenu.setActionCommand("VMenuID.HELP");


	//-- Help Menu: Object.About
	actionString = new ActionString (bundle, "HelpAbout");
	mi	    = helpMenu.add(new JMenuItem(actionString.getString()));
        mi.setMnemonic(actionString.getMnemonic());
	mi.setActionCommand("About");
	mi.addActionListener(buttonClickListener);
	mi.setEnabled (true);
	miAbout = mi;

	//---------------------------------------------
	// Help Menu Bar Creation End
	//============================================================================

	setMinimumSize(getPreferredSize());

	//-- register for notification when content selections change
	contentListener = new ContentListener () {
		// Runs on every content selection change; the event source is cast to Content, and its
		// current selection count drives all enabling decisions.
		public void itemPressed (ContentEvent event) {
    		Content content = event.getSource ();
    		notifySelectionChange (content.getNumSelections ());
		}
    };

	// Registration comes last, after every mi* field is assigned, because notifySelectionChange
	// dereferences them.
	this.gContent.addContentListener (contentListener);
	
    } // UMgrGroupMenuBar()


    /**
     * Derives enable states from the selection count: exactly 1 enables Properties and menu-bar
     * Paste, any non-zero count enables Delete, and Filter is always enabled. For example, 3
     * selected rows give propertiesenabled false, Paste off and deleteenabled true.
     */
    private void notifySelectionChange (int numSelections) {

	VConsoleProperties props = theApp.getProperties ();
		
	if (numSelections == 1)
	{
	    // "Properties" and "Paste" are enabled for a single selection
    	props.setProperty ("vconsole.propertiesenabled", "true");
    	miPaste.setEnabled (true);
    	miPopupPaste.setEnabled (true);
	}
	else
	{
    	props.setProperty ("vconsole.propertiesenabled", "false");
    	miPaste.setEnabled (false);
    	miPopupPaste.setEnabled (false);
	}
	props.setProperty ("vconsole.filterenabled", "true");

	boolean isDeleteEnabled = true;
	if (numSelections == 0)
    	isDeleteEnabled = false;
	props.setProperty ("vconsole.deleteenabled", isDeleteEnabled ? "true" : "false");

	// Disable "Paste", "New Group", and "Delete" that require write permission
	if (!theApp.getUserMgr ().hasUserMgrWriteAuth ()) {

		// This block runs after the count-based settings, so without write authority Add Group,
		// popup Delete and both Paste items end up disabled, and deleteenabled is forced back to
		// false whatever the count was.
		miAddGroup.setEnabled (false);
		miPopupAddGroup.setEnabled (false);
		miPopupDelete.setEnabled (false);
		miPaste.setEnabled (false);
		miPopupPaste.setEnabled (false);
		props.setProperty ("vconsole.deleteenabled", "false");
    }

    }

    /**
     * Returns the Swing popup behind the popup JMenuPlus so callers can show it.
     */
    public JPopupMenu getPopupMenu()
    {
        return popupMenu.getPopupMenu();
    }
}
