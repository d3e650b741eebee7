/*
 * Builds the toolbox editor's menu bar by overriding the menu hooks of VMenuBar: create methods
 * fill item arrays, install methods apply localized text, mnemonics, accelerators and accessible
 * names, and sync methods rebuild each menu's contents from those arrays. The menus and items live
 * in the inherited menuSet, consoleItems, editItems and actionItems arrays, and the fixed indices
 * into them tie the create, install, sync and enable methods together. Property change events
 * whose names match editor action keys enable or disable Action menu items before the superclass
 * sees the same event. The View menu hooks are empty, so no View menu exists.
 */
package com.sun.management.viperimpl.console.editor.lf;

import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.gui.lf.VMenuBar;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;

import javax.accessibility.AccessibleContext;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Menu bar of the toolbox editor. Provides the Console (shown as Toolbox),
 * Edit, Action, Go and Help menus; the View menu is not used.
 */
public class EditorMenuBar extends  VMenuBar   {

    /**
     * Each menu slot is assigned before its create method runs, so that method can fill the
     * matching item array. Six slots are allocated, but only the five indices assigned below
     * receive a menu.
     */
    protected void createDefaultMenuBar()

    {
        menuSet = new JMenu[6];

        menuSet[VMenuBar.CONSOLEINDEX] = createGenericMenu();
        createDefaultConsoleMenu();

        menuSet[VMenuBar.EDITINDEX] = createGenericMenu();
        createDefaultEditMenu();

        menuSet[VMenuBar.ACTIONINDEX]  = createGenericMenu();
        createDefaultActionMenu();


        menuSet[VMenuBar.GOINDEX] = createGenericMenu();
        createDefaultGoMenu();

        menuSet[VMenuBar.HELPINDEX]  = createGenericMenu();
        createDefaultHelpMenu();

        // Runs only after every create call, because the string installers dereference the item
        // arrays those calls fill.
        installStrings();

        // The order of these add calls sets the left-to-right order of menus in the bar.
        add(menuSet[VMenuBar.CONSOLEINDEX]);
        add(menuSet[VMenuBar.EDITINDEX]);
        add(menuSet[VMenuBar.ACTIONINDEX]);
        add(menuSet[VMenuBar.GOINDEX]);
        add(menuSet[VMenuBar.HELPINDEX]);

    }

    /**
     * Each menu gets its label, a mnemonic taken from the first character of a resource string,
     * and an accessible name and description, followed by that menu's item strings. Because
     * everything sits in one try block, the first failure skips every later label.
     */
    protected void installStrings()
    {
        try
        {
            // console
            menuSet[VMenuBar.CONSOLEINDEX].setText(ResourceManager.getString("Console"));
            // charAt(0) throws on an empty mnemonic string. The catch below swallows it, so the
            // Edit, Action, Go and Help menus then keep no text.
            menuSet[VMenuBar.CONSOLEINDEX].setMnemonic(ResourceManager.getString("Console_mnemonic").charAt(0));
            AccessibleContext acc = menuSet[VMenuBar.CONSOLEINDEX].getAccessibleContext();
            acc.setAccessibleName(ResourceManager.getString("Console_access_name"));
            acc.setAccessibleDescription(ResourceManager.getString("Console_access_desc"));
            installConsoleMenuStrings();

            // edit
            menuSet[VMenuBar.EDITINDEX].setText(ResourceManager.getString("Edit"));
            menuSet[VMenuBar.EDITINDEX].setMnemonic(ResourceManager.getString("Edit_mnemonic").charAt(0));
            acc = menuSet[VMenuBar.EDITINDEX].getAccessibleContext();
            acc.setAccessibleName(ResourceManager.getString("Edit_access_name"));
            acc.setAccessibleDescription(ResourceManager.getString("Edit_access_desc"));
            installEditMenuStrings();

            menuSet[VMenuBar.ACTIONINDEX].setText(ResourceManager.getString("Action"));
            menuSet[VMenuBar.ACTIONINDEX].setMnemonic(ResourceManager.getString("Action_mnemonic").charAt(0));
            acc = menuSet[VMenuBar.ACTIONINDEX].getAccessibleContext();
            acc.setAccessibleName(ResourceManager.getString("Action_access_name"));
            acc.setAccessibleDescription(ResourceManager.getString("Action_access_desc"));
            installActionMenuStrings();

            menuSet[VMenuBar.GOINDEX].setText(ResourceManager.getString("Go"));
            menuSet[VMenuBar.GOINDEX].setMnemonic(ResourceManager.getString("Go_mnemonic").charAt(0));
            acc = menuSet[VMenuBar.GOINDEX].getAccessibleContext();
            acc.setAccessibleName(ResourceManager.getString("Go_access_name"));
            acc.setAccessibleDescription(ResourceManager.getString("Go_access_desc"));
            installGoMenuStrings();

            menuSet[VMenuBar.HELPINDEX].setText(ResourceManager.getString("Help"));
            menuSet[VMenuBar.HELPINDEX].setMnemonic(ResourceManager.getString("Help_mnemonic").charAt(0));
            acc = menuSet[VMenuBar.HELPINDEX].getAccessibleContext();
            acc.setAccessibleName(ResourceManager.getString("Help_access_name"));
            acc.setAccessibleDescription(ResourceManager.getString("Help_access_desc"));
            installHelpMenuStrings();

            // console menu is relabeled as the toolbox menu
            menuSet[VMenuBar.CONSOLEINDEX].setText(ImplResourceManager.getString("Toolbox"));
            // These Toolbox strings overwrite the Console values set at the top of the method.
            // Those earlier values still had to load, or the exception would have skipped this
            // block.
            menuSet[VMenuBar.CONSOLEINDEX].setMnemonic(ImplResourceManager.getString("Toolbox_mnemonic").charAt(0));
            acc = menuSet[VMenuBar.CONSOLEINDEX].getAccessibleContext();
            acc.setAccessibleName(ImplResourceManager.getString("Toolbox_access_name"));
            acc.setAccessibleDescription(ImplResourceManager.getString("Toolbox_access_desc"));

        }
        // missing or malformed resources are ignored
        catch (Throwable mre)
        {
        }

    }

    /**
     * Fixes the Console item indices used by the sync and setter methods: 0 new toolbox, 1 open, 2
     * save, 3 save as, 4 exit.
     */
    protected void createDefaultConsoleMenu()
    {
        consoleItems = new JMenuItem[5];
        consoleItems[0] = createMenuItem("editor.newtoolbox");
        consoleItems[1] = createMenuItem("vconsole.openconsole");
        consoleItems[2] = createMenuItem("vconsole.saveconsole");
        consoleItems[3] = createMenuItem("vconsole.saveconsoleas");
        consoleItems[4] = createMenuItem("vconsole.exitconsole");
    }

    /**
     * Clears the menu before re-adding, so repeated syncs never pile up separators. Unlike the
     * Edit menu, all five items are added whatever their enabled state, with a separator only
     * before exit.
     */
    protected void syncConsoleMenu()
    {
        try
        {
            menuSet[VMenuBar.CONSOLEINDEX].removeAll();
            menuSet[VMenuBar.CONSOLEINDEX].add(consoleItems[0]);
            menuSet[VMenuBar.CONSOLEINDEX].add(consoleItems[1]);
            menuSet[VMenuBar.CONSOLEINDEX].add(consoleItems[2]);
            menuSet[VMenuBar.CONSOLEINDEX].add(consoleItems[3]);
            menuSet[VMenuBar.CONSOLEINDEX].addSeparator();
            menuSet[VMenuBar.CONSOLEINDEX].add(consoleItems[4]);

        }
        catch (Throwable t)
        {
            Debug.trace("MenuBar",Debug.ERROR, "Problem sync'ing console menu", t);
        }
    }

    /**
     * New and Open read their strings from ImplResourceManager, while Save, Save As and Exit use
     * ResourceManager. Save and Save As get no accelerator. Nothing is caught here, so any failure
     * propagates to the catch in installStrings.
     */
    protected void installConsoleMenuStrings()
    {
        consoleItems[0].setText(ImplResourceManager.getString("New"));
        consoleItems[0].setMnemonic(ImplResourceManager.getString("New_mnemonic").charAt(0));
        AccessibleContext acc = consoleItems[0].getAccessibleContext();
        acc.setAccessibleName(ImplResourceManager.getString("New_access_name"));
        consoleItems[0].setAccelerator(ConsoleUtility.getKeyStroke(ImplResourceManager.getString("New_accel")));
        acc.setAccessibleDescription(ImplResourceManager.getString("New_access_desc"));

        consoleItems[1].setText(ImplResourceManager.getString("Open..."));
        consoleItems[1].setMnemonic(ImplResourceManager.getString("Open...:_mnemonic").charAt(0));
        acc = consoleItems[1].getAccessibleContext();
        acc.setAccessibleName(ImplResourceManager.getString("Open...:_access_name"));
        consoleItems[1].setAccelerator(ConsoleUtility.getKeyStroke(ImplResourceManager.getString("Open...:_accel")));
        acc.setAccessibleDescription(ImplResourceManager.getString("Open...:_access_desc"));

        consoleItems[2].setText(ResourceManager.getString("Save"));
        consoleItems[2].setMnemonic(ResourceManager.getString("Save_mnemonic").charAt(0));
        acc = consoleItems[2].getAccessibleContext();
        acc.setAccessibleName(ResourceManager.getString("Save_access_name"));
        acc.setAccessibleDescription(ResourceManager.getString("Save_access_desc"));

        consoleItems[3].setText(ResourceManager.getString("Save As..."));
        consoleItems[3].setMnemonic(ResourceManager.getString("Save As..._mnemonic").charAt(0));
        acc = consoleItems[3].getAccessibleContext();
        acc.setAccessibleName(ResourceManager.getString("Save As..._access_name"));
        acc.setAccessibleDescription(ResourceManager.getString("Save As..._access_desc"));

        consoleItems[4].setText(ResourceManager.getString("Exit"));
        consoleItems[4].setMnemonic(ResourceManager.getString("Exit_mnemonic").charAt(0));

        consoleItems[4].setAccelerator(ConsoleUtility.getKeyStroke(ResourceManager.getString("Exit_accel")));
        acc = consoleItems[4].getAccessibleContext();
        acc.setAccessibleName(ResourceManager.getString("Exit_access_name"));
        acc.setAccessibleDescription(ResourceManager.getString("Exit_access_desc"));
    }

    /**
     * Like the three setters after it, this updates one item through setItemEnabled and then
     * rebuilds the Console menu. The rebuild only re-adds the same five items, since the Console
     * layout does not depend on enabled state.
     */
    protected void setNewConsoleEnabled(String action)
    {
        setItemEnabled(consoleItems[0], action);
        syncConsoleMenu();
    }

    protected void setOpenConsoleEnabled(String action)
    {
        setItemEnabled(consoleItems[1], action);
        syncConsoleMenu();
    }

    protected void setSaveConsoleEnabled(String action)
    {
        setItemEnabled(consoleItems[2], action);
        syncConsoleMenu();
    }

    protected void setSaveConsoleAsEnabled(String action)
    {
        setItemEnabled(consoleItems[3], action);
        syncConsoleMenu();
    }

    /**
     * No modify-config item exists in this bar, so this request is ignored.
     */
    protected void setModifyConfigEnabled(String action) { }

    /**
     * No print item exists here either, so this request is also ignored.
     */
    protected void setPrintEnabled(String action) { }

    /**
     * Shows only enabled items, except item 7, which is always added. Items 0 and 1 form a group
     * that is followed by a separator only if at least one of them was added. Example: with 0
     * disabled and 1, 2 and 3 enabled, the menu reads 1, separator, 2, 3, 7; with both 0 and 1
     * disabled there is no leading separator. editItems must hold at least eight entries.
     */
    protected void syncEditMenu()
    {
        try
        {
            menuSet[VMenuBar.EDITINDEX].removeAll();
            boolean shouldCreateSeparator = false;
            if (editItems[0].isEnabled())
            {
                menuSet[VMenuBar.EDITINDEX].add(editItems[0]);
                shouldCreateSeparator = true;
            }
            if (editItems[1].isEnabled())
            {
                menuSet[VMenuBar.EDITINDEX].add(editItems[1]);
                shouldCreateSeparator = true;
            }
            if (shouldCreateSeparator)
            {
                menuSet[VMenuBar.EDITINDEX].addSeparator();
                // Resetting the flag has no effect afterwards, because nothing below reads it.
                shouldCreateSeparator = false;
            }
            if (editItems[2].isEnabled())
            {
                menuSet[VMenuBar.EDITINDEX].add(editItems[2]);
            }
            if (editItems[3].isEnabled())
            {
                menuSet[VMenuBar.EDITINDEX].add(editItems[3]);
            }
            if (editItems[4].isEnabled())
            {
                menuSet[VMenuBar.EDITINDEX].add(editItems[4]);
            }
            if (editItems[5].isEnabled())
            {
                menuSet[VMenuBar.EDITINDEX].add(editItems[5]);
            }
            if (editItems[6].isEnabled())
            {
                menuSet[VMenuBar.EDITINDEX].add(editItems[6]);
            }
            menuSet[VMenuBar.EDITINDEX].add(editItems[7]);
        }
        catch (Throwable t)
        {
            Debug.trace("MenuBar",Debug.ERROR, "Problem sync'ing edit menu", t);
        }

    }

    /**
     * The six editor action items start disabled and stay so until propertyChange receives their
     * keys. The properties item at index 6 keeps whatever state createMenuItem gives it.
     */
    protected void createDefaultActionMenu()
    {
        actionItems = new JMenuItem[7];
        actionItems[0] = createMenuItem("editor.addlegacyapp");
        actionItems[0].setEnabled(false);

        actionItems[1] = createMenuItem("editor.addtoolbox");
        actionItems[1].setEnabled(false);

        actionItems[2] = createMenuItem("editor.addtool");
        actionItems[2].setEnabled(false);

        actionItems[3] = createMenuItem("editor.addfolder");
        actionItems[3].setEnabled(false);

        actionItems[4] = createMenuItem("editor.moveup");
        actionItems[4].setEnabled(false);

        actionItems[5] = createMenuItem("editor.movedown");
        actionItems[5].setEnabled(false);

        actionItems[6] = createMenuItem("vconsole.displayproperties");
    }

    /**
     * Item 6, the properties item, is the only Action menu item given an accelerator. The six
     * editor actions take their strings from ImplResourceManager.
     */
    protected void installActionMenuStrings()
    {
        actionItems[0].setText(ImplResourceManager.getString("Add Legacy Application"));
        actionItems[0].setMnemonic(ImplResourceManager.getString("Add Legacy Application_mnemonic").charAt(0));
        AccessibleContext acc = actionItems[0].getAccessibleContext();
        acc.setAccessibleName(ImplResourceManager.getString("Add Legacy Application_access_name"));
        acc.setAccessibleDescription(ImplResourceManager.getString("Add Legacy Application_access_desc"));

        actionItems[1].setText(ImplResourceManager.getString("Add Toolbox"));
        actionItems[1].setMnemonic(ImplResourceManager.getString("Add Toolbox_mnemonic").charAt(0));
        acc = actionItems[1].getAccessibleContext();
        acc.setAccessibleName(ImplResourceManager.getString("Add Toolbox_access_name"));
        acc.setAccessibleDescription(ImplResourceManager.getString("Add Toolbox_access_desc"));

        actionItems[2].setText(ImplResourceManager.getString("Add Tool"));
        actionItems[2].setMnemonic(ImplResourceManager.getString("Add Tool_mnemonic").charAt(0));
        acc = actionItems[2].getAccessibleContext();
        acc.setAccessibleName(ImplResourceManager.getString("Add Tool_access_name"));
        acc.setAccessibleDescription(ImplResourceManager.getString("Add Tool_access_desc"));

        actionItems[3].setText(ImplResourceManager.getString("Add Folder"));
        actionItems[3].setMnemonic(ImplResourceManager.getString("Add Folder_mnemonic").charAt(0));
        acc = actionItems[3].getAccessibleContext();
        acc.setAccessibleName(ImplResourceManager.getString("Add Folder_access_name"));
        acc.setAccessibleDescription(ImplResourceManager.getString("Add Folder_access_desc"));

        actionItems[4].setText(ImplResourceManager.getString("Move Up"));
        actionItems[4].setMnemonic(ImplResourceManager.getString("Move Up_mnemonic").charAt(0));
        acc = actionItems[4].getAccessibleContext();
        acc.setAccessibleName(ImplResourceManager.getString("Move Up_access_name"));
        acc.setAccessibleDescription(ImplResourceManager.getString("Move Up_access_desc"));

        actionItems[5].setText(ImplResourceManager.getString("Move Down"));
        actionItems[5].setMnemonic(ImplResourceManager.getString("Move Down_mnemonic").charAt(0));
        acc = actionItems[5].getAccessibleContext();
        acc.setAccessibleName(ImplResourceManager.getString("Move Down_access_name"));
        acc.setAccessibleDescription(ImplResourceManager.getString("Move Down_access_desc"));

        actionItems[6].setText(ResourceManager.getString("Properties"));
        actionItems[6].setMnemonic(ResourceManager.getString("Properties_mnemonic").charAt(0));
        actionItems[6].setAccelerator(ConsoleUtility.getKeyStroke(ResourceManager.getString("Properties_accel")));
        acc = actionItems[6].getAccessibleContext();
        acc.setAccessibleName(ResourceManager.getString("Properties_access_name"));
        acc.setAccessibleDescription(ResourceManager.getString("Properties_access_desc"));

    }



    /**
     * Items 0 to 5 are always added, so disabled ones appear greyed out rather than hidden. The
     * separator splits the add group from the move group.
     */
    protected void syncActionMenu()
    {
        try
        {
            menuSet[VMenuBar.ACTIONINDEX].removeAll();
            menuSet[VMenuBar.ACTIONINDEX].add(actionItems[0]);
            menuSet[VMenuBar.ACTIONINDEX].add(actionItems[1]);
            menuSet[VMenuBar.ACTIONINDEX].add(actionItems[2]);
            menuSet[VMenuBar.ACTIONINDEX].add(actionItems[3]);
            menuSet[VMenuBar.ACTIONINDEX].addSeparator();
            menuSet[VMenuBar.ACTIONINDEX].add(actionItems[4]);
            menuSet[VMenuBar.ACTIONINDEX].add(actionItems[5]);

            // properties item is shown only when enabled
            if (actionItems[6].isEnabled())
            {
                menuSet[VMenuBar.ACTIONINDEX].addSeparator();
                menuSet[VMenuBar.ACTIONINDEX].add(actionItems[6]);
            }
        }
        catch (Throwable t)
        {
            Debug.trace("MenuBar",Debug.ERROR, "Problem sync'ing action menu", t);
        }
    }

    /**
     * syncActionMenu adds item 6 only when it is enabled, so a rebuild is needed before a change
     * in its state can show. This method calls syncMenuBar rather than a single menu's sync.
     */
    protected void setPropertiesEnabled(String action)
    {
        setItemEnabled(actionItems[6],action);
        syncMenuBar();
    }

    /**
     * This hook and the View hooks below are empty, so no View items are ever created, labelled or
     * synced, and every view, pane-toggle and filter request is dropped.
     */
    protected void createDefaultViewMenu() { }

    protected void installViewMenuStrings() { }

    protected void syncViewMenu() { }

    protected void setIconViewsEnabled(String action) { }

    protected void setIconStyle(String action) { }

    protected void setClickStyle(String action) { }

    protected void setFilterEnabled(String action) { }

    protected void toggleToolPane(String action) { }

    protected void toggleLocationPane(String action) { }

    protected void toggleStatusPane(String action) { }

    protected void toggleScopePane(String action) { }

    protected void toggleInfoPane(String action) { }

    /**
     * Maps each editor action key to its fixed actionItems index. The tool key goes to 2 and the
     * toolbox key to 1, so the order of the checks does not follow the index order. No sync is
     * needed here, because syncActionMenu always shows items 0 to 5 and Swing repaints their
     * enabled state directly.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        // A null event returns before anything reaches the superclass.
        if (evt == null) return;
        String key = evt.getPropertyName();
        String value = null;
        Object v =  evt.getNewValue();
        // Any new value that is not a String is passed on as null to setItemEnabled.
        if (v instanceof String) value = (String) v;

        if (key.equals("editor.addlegacyapp"))
        {
            setItemEnabled(actionItems[0], value);
        }
        else if (key.equals("editor.addtool"))
        {
            setItemEnabled(actionItems[2], value);
        }
        else if (key.equals("editor.addtoolbox"))
        {
            setItemEnabled(actionItems[1], value);
        }
        else if (key.equals("editor.addfolder"))
        {
            setItemEnabled(actionItems[3], value);
        }
        else if (key.equals("editor.moveup"))
        {
            setItemEnabled(actionItems[4], value);
        }
        else if (key.equals("editor.movedown"))
        {
            setItemEnabled(actionItems[5], value);
        }
        // Every non-null event reaches the superclass, including the six keys already handled
        // above.
        super.propertyChange(evt);
    }

    /**
     * The editor menu bar has no sortable columns, so this request is ignored.
     */
    protected void setSortedColumn(String colKey) {
    }

    //
    // Standalone test program.
    //
    public static void main(String[] args)
    {
        // The dialog is modal, so show() blocks until it is closed, and System.exit then ends the
        // program.
        JDialog dlg = new JDialog(new JFrame(), "test", true);
        EditorMenuBar mb = new EditorMenuBar();
        // setProperties receives a fresh VConsoleProperties instance before the dialog is shown.
        mb.setProperties(VConsoleProperties.newInstance());
        dlg.getContentPane().add(mb);

        dlg.setSize(new Dimension (300, 200));
        // pack resizes the dialog to its preferred size, which replaces the 300 by 200 set just
        // before.
        dlg.pack();
        dlg.show();
        System.exit(0);
    }
}
