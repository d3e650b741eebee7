/*
 * Builds the action menu, the help menu and a separate popup menu for the email alias view, and
 * keeps their enabled state in step with the selection. Every item sends its action command
 * ("New", "Paste", "Delete", "ViewProps", "About") to one shared UserActionsListener. The
 * constructor registers a content listener on the EmailContent; each itemPressed passes the
 * selection count to notifySelectionChange, which sets console properties and item states and then
 * disables write actions when write authorization is missing.
 */
package com.sun.admin.usermgr.client.email;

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

public class UMgrEmailMenuBar extends JMenuBar {
    
    VUserMgr theApp;
    private ResourceBundle bundle;
    /**
     * Self reference used when the action menu is added.
     */
    private JMenuBar menuBar;
    
    private JMenuItem mi;
    
    private JMenuItem miAddAlias;
    private JMenuItem miPopupAddAlias;
    private JMenuItem miPopupDelete;
    private JMenuItem miPopupProperties;
    private JMenuItem miPaste;
    private JMenuItem miPopupPaste;

    private JMenuItem miAbout;
    private JMenuPlus helpMenu;
    private JMenuPlus actionMenu = null;
    private JMenuPlus popupMenu;
    
    private ContentListener contentListener;
    
    /**
     * Reused for every menu entry and reassigned before each item is built.
     */
    ActionString actionString;
    
    private EmailContent eContent;

    UserActionsListener actionListener;
    
    public UMgrEmailMenuBar(VUserMgr theApp, EmailContent con) {
        
        menuBar = this;
        this.theApp = theApp;
        bundle = theApp.getResourceBundle();
        // A single listener serves every item and tells them apart by action command.
        actionListener = new UserActionsListener(theApp);
        
        eContent = con;
        
    // Action menu
        actionString = new ActionString(bundle, "menu_action");
        // JMenuBar.add returns the menu passed in, so the cast back to JMenuPlus holds.
        actionMenu = (JMenuPlus) menuBar.add(
                new JMenuPlus(actionString.getString()));
        actionMenu.setMnemonic(actionString.getMnemonic());
        actionMenu.setActionCommand("VMenuID.ACTION");

        actionString = new ActionString(bundle, "menu_addalias");
        miAddAlias = actionMenu.add(new JMenuItem(actionString.getString()));
        miAddAlias.setMnemonic(actionString.getMnemonic());
        miAddAlias.setActionCommand("New");
        miAddAlias.addActionListener(actionListener);

        actionMenu.add(new JSeparator());

        actionString = new ActionString(bundle, "menu_emailpaste");
        miPaste = actionMenu.add(new JMenuItem(actionString.getString()));
        miPaste.setMnemonic(actionString.getMnemonic());
        miPaste.setActionCommand("Paste");
        miPaste.addActionListener(actionListener);

        actionString = new ActionString(bundle, "ActionsMenu");
        // The popup is never added to the bar; getPopupMenu exposes its JPopupMenu, which
        // EmailContent attaches to every alias node.
        popupMenu = new JMenuPlus(actionString.getString());
        popupMenu.setMnemonic(actionString.getMnemonic());

        actionString = new ActionString(bundle, "menu_addalias");
        miPopupAddAlias = popupMenu.add(new JMenuItem(actionString.getString()));
        miPopupAddAlias.setMnemonic(actionString.getMnemonic());
        miPopupAddAlias.setActionCommand("New");
        miPopupAddAlias.addActionListener(actionListener);

        popupMenu.add(new JSeparator());

        actionString = new ActionString(bundle, "menu_emailpaste");
        miPopupPaste = popupMenu.add(new JMenuItem(actionString.getString()));
        miPopupPaste.setMnemonic(actionString.getMnemonic());
        miPopupPaste.setActionCommand("Paste");
        miPopupPaste.addActionListener(actionListener);

        
        popupMenu.add(new JSeparator());

        // Delete and Properties appear only in the popup, not in the action menu.
        actionString = new ActionString(bundle, "menu_delete");
        miPopupDelete = popupMenu.add(new JMenuItem(actionString.getString()));
        miPopupDelete.setMnemonic(actionString.getMnemonic());
        miPopupDelete.setActionCommand("Delete");
        miPopupDelete.addActionListener(actionListener);

        popupMenu.add(new JSeparator());

        actionString = new ActionString(bundle, "menu_properties");
        miPopupProperties = popupMenu.add(new JMenuItem(actionString.getString()));
        miPopupProperties.setMnemonic(actionString.getMnemonic());
        miPopupProperties.setActionCommand("ViewProps");
        miPopupProperties.addActionListener(actionListener);

        
// Help menu

        actionString = new ActionString(bundle, "HelpMenu");
        helpMenu = (JMenuPlus) add(
            new JMenuPlus(actionString.getString()));
        helpMenu.setMnemonic(actionString.getMnemonic());
        helpMenu.setActionCommand("VMenuID.HELP");

        // About
        actionString = new ActionString(bundle, "HelpAbout");
        miAbout = helpMenu.add(new JMenuItem(actionString.getString()));
        miAbout.setMnemonic(actionString.getMnemonic());
        miAbout.setActionCommand("About");
        miAbout.addActionListener(actionListener);

        miAbout.setEnabled(true);
        
        // Keeps the bar from shrinking below its preferred size.
        setMinimumSize(getPreferredSize());
        
        this.contentListener = new ContentListener() {
            
            public void itemPressed(ContentEvent evt){
                // need to get the content's selections to see what
                // adjustments need to take place (props and delete)
                Content content = evt.getSource();
                // The selection count drives all enabling decisions in notifySelectionChange.
                notifySelectionChange(content.getNumSelections());
            }
        };
        con.addContentListener(contentListener);
    }


    /**
     * With 1 selection, properties, paste and delete are enabled. With 0, all three are disabled.
     * With 3, only delete is enabled. Filtering is always enabled.
     */
    private void notifySelectionChange(int nSelections){
        boolean bEnabled = true;
        VConsoleProperties props = theApp.getProperties();

        if (nSelections == 1){
            props.setProperty("vconsole.propertiesenabled", "true");
            miPaste.setEnabled(true);
            miPopupPaste.setEnabled(true);
        } else {
            props.setProperty("vconsole.propertiesenabled", "false");
            miPaste.setEnabled(false);
            miPopupPaste.setEnabled(false);
        }
       
        // special case for Filter
        props.setProperty("vconsole.filterenabled", "true");

        bEnabled = true;
        if (nSelections == 0){
            bEnabled = false;
        }

        props.setProperty("vconsole.deleteenabled",
            bEnabled ? "true" : "false");

        // Without write authorization, the add, paste and delete items and the delete property are
        // disabled whatever the selection count; the properties setting stays as set above.
        if (!theApp.getUserMgr().hasUserMgrWriteAuth()) {
            miAddAlias.setEnabled(false);
            miPopupAddAlias.setEnabled(false);
            miPaste.setEnabled(false);
            miPopupPaste.setEnabled(false);
            miPopupDelete.setEnabled(false);
            props.setProperty("vconsole.deleteenabled", "false");
        }
    }    
       
    /**
     * Returns the JPopupMenu behind popupMenu.
     */
    public JPopupMenu getPopupMenu() {
        return popupMenu.getPopupMenu();
    }
}
