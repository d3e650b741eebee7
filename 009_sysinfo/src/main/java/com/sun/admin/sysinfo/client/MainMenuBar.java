package com.sun.admin.sysinfo.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.JMenuPlus;

import java.util.ResourceBundle;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class MainMenuBar extends JMenuBar {

    private VSysInfo theApp;
    private ResourceBundle bundle;

    // Published Menus
    private JMenuPlus actionMenu;
    private JMenuPlus helpMenu;
    private JMenuPlus popupMenu;

    // Action menu items
    private JMenuItem miDateTime;

    // Help menu items
    private JMenuItem miAbout;

    // Popup menu items
    private JMenuItem miPopupDateTime;

    // The sysinfo content listener
    private ContentListener contentListener;
    // The current data set in the menu bar
    private Content content = null;

    /**
     * Create the sysinfo menu bar. Set actions for all the menu items.
     */
    public MainMenuBar(VSysInfo theApp) {
        super();

        this.theApp = theApp;
        bundle = this.theApp.getResourceBundle();

        buildMenus();
    }

    private void buildMenus() {
        ActionString actionString;

        /* Generate the main action and listener for menu stuff  */
        SysInfoActionsListener menuActionListener =
                new SysInfoActionsListener(theApp);

        //----------------------- Build the Action Menu and MenuItems ------------------------------------------

        // Action Menu
        actionString = new ActionString(bundle, "ActionMenu");
        actionMenu = new JMenuPlus(actionString.getString());
        actionMenu.setMnemonic(actionString.getMnemonic());
        actionMenu.setActionCommand("VMenuID.ACTION");

        // Set Date and Time
        actionString = new ActionString(bundle, "ActionDateTime");
        miDateTime = new JMenuItem(actionString.getString());
        miDateTime.setMnemonic(actionString.getMnemonic());
        miDateTime.setActionCommand(SysInfoActionsListener.DATETIME);
        miDateTime.addActionListener(menuActionListener);
        actionMenu.add(miDateTime);

        add(actionMenu);

        //----------------------- Build the Help Menu and MenuItems ------------------------------------------

        // Help menu
        actionString = new ActionString(bundle, "HelpMenu");
        helpMenu = new JMenuPlus(actionString.getString());
        helpMenu.setMnemonic(actionString.getMnemonic());
        helpMenu.setActionCommand("VMenuID.HELP");

        // About menuItem
        actionString = new ActionString(bundle, "HelpAbout");
        miAbout = new JMenuItem(actionString.getString());
        miAbout.setMnemonic(actionString.getMnemonic());
        miAbout.setActionCommand(SysInfoActionsListener.ABOUT);
        miAbout.addActionListener(menuActionListener);
        helpMenu.add(miAbout);

        add(helpMenu);

        //----------------------- Build the Popup Menu and MenuItems ------------------------------------------

        // Popup Menu
        actionString = new ActionString(bundle, "ActionMenu");
        popupMenu = new JMenuPlus(actionString.getString());
        popupMenu.setMnemonic(actionString.getMnemonic());

        // Date and Time PopupMenu MenuItem
        actionString = new ActionString(bundle, "ActionDateTime");
        miPopupDateTime = new JMenuItem(actionString.getString());
        miPopupDateTime.setMnemonic(actionString.getMnemonic());
        miPopupDateTime.setActionCommand(SysInfoActionsListener.DATETIME);
        miPopupDateTime.addActionListener(menuActionListener);
        popupMenu.add(miPopupDateTime);

        setMinimumSize(getPreferredSize());
    }

    /**
      * Enables or disables the date and time menu items.
      * @param enabled
      */
    public void setDateTimeEnabled(boolean enabled) {
        miPopupDateTime.setEnabled(enabled);
        miDateTime.setEnabled(enabled);
    }

    /**
     * Returns the popup menu
     */
    public JPopupMenu getPopupMenu() {
        return popupMenu.getPopupMenu();
    }
}
