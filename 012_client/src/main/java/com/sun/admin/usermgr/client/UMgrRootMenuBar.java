/*
 * Builds the menu bar for the root content: an Action menu with Open, a Help menu with About, and
 * a separate popup menu with Open and Find that callers get through getPopupMenu. Menu actions
 * reach a UserActionsListener and are told apart by their action command strings. A content
 * listener registered on the given content recomputes the enabled state on every item press. That
 * state depends on how many items are selected and on the user's read and write authorizations.
 */
package com.sun.admin.usermgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.JMenuPlus;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.console.VConsoleProperties;

import java.util.ResourceBundle;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class UMgrRootMenuBar extends JMenuBar {
	
	private VUserMgr theApp;
	private ResourceBundle bundle;
	/**
	 * Alias of this bar, so the menus below are added to the bar itself.
	 */
	private JMenuBar menuBar = this;
	private JMenuPlus actionMenu;
	private JMenuPlus popupMenu;
	private JMenuPlus helpMenu;
	private JMenuItem miOpen, miPopupOpen, miPopupFind, miAbout;
	private ContentListener contentListener;
	
	public UMgrRootMenuBar(VUserMgr theApp, AppContent content) {
		
		this.theApp = theApp;
		bundle = theApp.getResourceBundle();
		
		UserActionsListener al = new UserActionsListener(theApp);
		
		
		// Action Menu and Menu Items
		ActionString actionString = new ActionString(bundle, "menu_action");
		
		actionMenu = (JMenuPlus)menuBar.add( new JMenuPlus( actionString.getString() ) );
		actionMenu.setMnemonic(actionString.getMnemonic());
		actionMenu.setActionCommand("VMenuID.ACTION");
		
		actionString = new ActionString(bundle, "menu_open");
		
		miOpen = actionMenu.add(new JMenuItem(actionString.getString()));
		miOpen.setMnemonic(actionString.getMnemonic());
		miOpen.setActionCommand("Open");
		// Starts disabled; only notifySelectionChange can enable it, once exactly one real item is
		// selected.
		miOpen.setEnabled(false);
		
		// User Manager Popup Menus and Menu Items
		actionString = new ActionString(bundle, "ActionsMenu");
		
		// Built as a JMenuPlus but never added to the bar; getPopupMenu hands out its inner
		// JPopupMenu instead.
		popupMenu = new JMenuPlus(actionString.getString());
		popupMenu.setMnemonic(actionString.getMnemonic());
		
		actionString = new ActionString(bundle, "menu_open");
		
		miPopupOpen = popupMenu.add(new JMenuItem(actionString.getString()));
		miPopupOpen.setMnemonic(actionString.getMnemonic());
		miPopupOpen.setActionCommand("Open");
		miOpen.addActionListener(al);
		miPopupOpen.addActionListener(al);
		
		popupMenu.add(new JSeparator());
		
		actionString = new ActionString(bundle, "menu_find");
		
		miPopupFind = popupMenu.add(new JMenuItem(actionString.getString()));
		miPopupFind.setMnemonic(actionString.getMnemonic());
		miPopupFind.setActionCommand("Find");
		miPopupFind.addActionListener(al);
		
		// Help Menu and About Menu Item
		actionString = new ActionString(bundle, "HelpMenu");
		
		helpMenu = (JMenuPlus)add(new JMenuPlus(actionString.getString()));
		helpMenu.setMnemonic(actionString.getMnemonic());
		helpMenu.setActionCommand("VMenuID.HELP");
		
		actionString = new ActionString(bundle, "HelpAbout");
		
		miAbout = helpMenu.add(new JMenuItem( actionString.getString()));
		miAbout.setMnemonic(actionString.getMnemonic());
		miAbout.setActionCommand("About");
		miAbout.addActionListener(al);
		miAbout.setEnabled(true);
		
		// Update the menu items whenever the selection changes
		contentListener = new ContentListener() {
			public void itemPressed(ContentEvent event) {
				Content source = event.getSource();
				notifySelectionChange(source.getNumSelections());
			}
		};
		
		content.addContentListener(contentListener);
		
	}
	
	/**
	 * First resets three console properties to false. It then enables Open only for a single
	 * selection whose text is not empty, not a single space and not the localized BEANNAME label.
	 * A missing read or write authorization overrides all of this.
	 */
	private void notifySelectionChange(int numSelections) {
		
		Content currentContent;
		
		// Get current Content Pane
		currentContent = theApp.getTree().getCurrentContent();
		
		// set all panel items disabled by default
		VConsoleProperties pUserProps = theApp.getProperties();
		pUserProps.setProperty("vconsole.propertiesenabled", "false");
		pUserProps.setProperty("vconsole.filterenabled", "false");
		pUserProps.setProperty("vconsole.deleteenabled", "false");
		
		// For one item selected, allow Open
		if (numSelections == 1) {
			// Example: with three rows selected the else branch disables Open, and with one row
			// whose text equals the BEANNAME string Open stays disabled too.
			if (currentContent.getSelected().toString().equals("") ||
					currentContent.getSelected().toString().equals(" ") ||
					currentContent.getSelected().toString().equals( ResourceStrings.getString(bundle, "BEANNAME") ))
				miOpen.setEnabled(false);
			else
				miOpen.setEnabled(true);
		}
		// For no or multiple items selected, allow nothing
		else {
			miOpen.setEnabled(false);
		}
		
		// Either missing authorization is enough; because this check runs after the selection
		// checks, it wins over them and also disables both popup items.
		if (!(theApp.getUserMgr().hasUserMgrWriteAuth()) ||
				!(theApp.getUserMgr().hasUserMgrReadAuth())) {
			miOpen.setEnabled(false);
			miPopupOpen.setEnabled(false);
			miPopupFind.setEnabled(false);
		}
	}
	
	/**
	 * Returns the pop up menu used with the user manager menu.
	 */
	public JPopupMenu getPopupMenu() {
		// Returns the JPopupMenu inside the JMenuPlus so callers can show it directly.
		return popupMenu.getPopupMenu();
	}
	
}
