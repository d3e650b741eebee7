/*
 * Builds the console's six fixed menus and keeps each menu's own items in an array, so the sync
 * methods can rebuild a menu's contents from that array at any time. The constructor first runs
 * createDefaultMenuBar, which makes the items, installs their strings and adds the menus, and then
 * runs syncMenuBar, which fills the menus. Every item click goes through one shared ActionListener
 * to itemSelected. For a View item this writes a property into the VConsoleProperties; for any
 * other item it sends the action command as a console event. Property values come back through
 * propertyChange to enable, check or select items, and a scope selection swaps in its tool's menu
 * bar, borrowing that bar's items and menus until the next swap.
 */
package com.sun.management.viper.console.gui.lf;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.ResourceManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

/**
 * The console's menu bar: the Console, Edit, Action, View, Go and Help
 * menus. A menu item sends a console event whose ID is the item's action
 * command; the View menu's check and radio items set the console
 * properties that the look and feel follows. The items are enabled after
 * the console properties ("vconsole.deleteenabled", ...).
 * <p>
 * When a scope node is selected, the menus of the menu bar of its tool
 * are merged in: the items of a tool menu whose action command is
 * "VMenuID.ACTION", "VMenuID.EDIT", "VMenuID.VIEW", "VMenuID.GO" or
 * "VMenuID.HELP" join the console's menu of that kind, and other tool
 * menus are shown before the Help menu.
 */
public class VMenuBar extends JMenuBar implements PropertyChangeListener,
                                                 VConsoleActionListener {

    /**
     * Each index names the same kind of menu in menuSet, toolItems and TOOLMENUIDS. The menus are
     * added to the bar in this order, so Console is leftmost and Help is last until tool menus are
     * inserted before Help.
     */
    public static final int CONSOLEINDEX = 0;
    public static final int EDITINDEX = 1;
    public static final int ACTIONINDEX = 2;
    public static final int VIEWINDEX = 3;
    public static final int GOINDEX = 4;
    public static final int HELPINDEX = 5;

    /** Action command of each kind of tool menu, by index. */
    protected static final String[] TOOLMENUIDS = {
        "VMenuID.CONSOLE", "VMenuID.EDIT", "VMenuID.ACTION",
        "VMenuID.VIEW", "VMenuID.GO", "VMenuID.HELP"
    };

    /**
     * The sync methods remove everything from a menu and re-add its items from these arrays, so
     * the arrays, not the menus, decide what each menu holds.
     */
    protected JMenu[] menuSet = null;
    protected JMenuItem[] consoleItems = null;
    protected JMenuItem[] editItems = null;
    protected JMenuItem[] actionItems = null;
    protected JMenuItem[] viewItems = null;
    protected JMenuItem[] goItems = null;
    protected JMenuItem[] helpItems = null;

    protected VConsoleProperties properties = null;
    protected Vector listeners = new Vector();
    /**
     * A single listener is shared by all items. Its cast of the event source to JMenuItem holds
     * because setUpItem is the only place that adds it.
     */
    protected ActionListener itemListener;

    /** The tool menu bar merged in, or null. */
    protected JMenuBar toolMenuBar = null;
    /** The items of each kind of tool menu, by index, or null. */
    protected Component[][] toolItems = new Component[6][];
    /** The tool menus shown as menus of their own. */
    protected Vector toolMenus = new Vector();
    /** The tool menu each merged item came from, and the items in order. */
    protected Vector mergedMenus = new Vector();
    /**
     * mergedMenus and mergedItems are parallel lists: entry i of mergedItems came from the menu at
     * entry i of mergedMenus. Adding a Swing component to a new parent takes it out of its old
     * one, so merging moves the items out of the tool's menus, and this record is the only way
     * restoreToolItems can put them back.
     */
    protected Vector mergedItems = new Vector();

    public VMenuBar() {
        super();
        itemListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                itemSelected((JMenuItem)e.getSource());
            }
        };
        // The items must exist before syncMenuBar adds them to the menus. toolItems already has
        // six null rows, so this first pass adds no tool items.
        createDefaultMenuBar();
        syncMenuBar();
    }

    /**
     * Creates the menus and their items and adds the menus.
     */
    protected void createDefaultMenuBar() {
        menuSet = new JMenu[6];
        menuSet[CONSOLEINDEX] = createGenericMenu();
        createDefaultConsoleMenu();
        menuSet[EDITINDEX] = createGenericMenu();
        createDefaultEditMenu();
        menuSet[ACTIONINDEX] = createGenericMenu();
        createDefaultActionMenu();
        menuSet[VIEWINDEX] = createGenericMenu();
        createDefaultViewMenu();
        menuSet[GOINDEX] = createGenericMenu();
        createDefaultGoMenu();
        menuSet[HELPINDEX] = createGenericMenu();
        createDefaultHelpMenu();
        // Strings go on before the menus join the bar, so the menus show their text from the
        // start.
        installStrings();
        for (int i = 0; i < menuSet.length; i++) {
            add(menuSet[i]);
        }
    }

    protected JMenu createGenericMenu() {
        JMenu m = new JMenu();
        m.setFont(ResourceManager.menuFont);
        m.setForeground(ResourceManager.menuColor);
        return m;
    }

    /**
     * Creates an item that sends the console event named by the key.
     */
    protected JMenuItem createMenuItem(String key) {
        // The key becomes the action command, which itemSelected later sends as the console event
        // ID.
        JMenuItem item = new JMenuItem();
        setUpItem(item, key);
        return item;
    }

    protected JMenuItem createCheckBoxMenuItem(String key) {
        JMenuItem item = new JCheckBoxMenuItem();
        setUpItem(item, key);
        return item;
    }

    protected JMenuItem createRadioMenuItem(String key, ButtonGroup group) {
        JMenuItem item = new JRadioButtonMenuItem();
        // Joining the group makes the four style items exclusive, so selecting one in setIconStyle
        // deselects the others.
        group.add(item);
        setUpItem(item, key);
        return item;
    }

    protected void setUpItem(JMenuItem item, String key) {
        item.setFont(ResourceManager.menuFont);
        item.setForeground(ResourceManager.menuColor);
        item.setActionCommand(key);
        item.addActionListener(itemListener);
    }

    protected void createDefaultConsoleMenu() {
        consoleItems = new JMenuItem[5];
        consoleItems[0] = createMenuItem("vconsole.openconsole");
        consoleItems[1] = createMenuItem("vconsole.saveconsole");
        consoleItems[2] = createMenuItem("vconsole.saveconsoleas");
        consoleItems[3] = createMenuItem("vconsole.displaypreferences");
        consoleItems[4] = createMenuItem("vconsole.exitconsole");
        // Save and Save As start disabled; only the "vconsole.saveconsoleenabled" and
        // "vconsole.saveconsoleasenabled" properties can enable them.
        consoleItems[1].setEnabled(false);
        consoleItems[2].setEnabled(false);
    }

    protected void createDefaultEditMenu() {
        editItems = new JMenuItem[8];
        editItems[0] = createMenuItem("vconsole.cut");
        editItems[1] = createMenuItem("vconsole.copy");
        editItems[2] = createMenuItem("vconsole.paste");
        editItems[3] = createMenuItem("vconsole.delete");
        editItems[4] = createMenuItem("vconsole.displayproperties");
        editItems[5] = createMenuItem("vconsole.filter");
        editItems[6] = createMenuItem("vconsole.refresh");
        editItems[7] = createMenuItem("vconsole.displaypreferences");
        // Indices 0 to 5, Cut through Filter, start disabled, and each has its own enabling
        // property; Refresh and Preferences stay enabled. Preferences here sends the same
        // "vconsole.displaypreferences" event as the Console menu item.
        for (int i = 0; i < 6; i++) {
            editItems[i].setEnabled(false);
        }
    }

    protected void createDefaultActionMenu() {
        // The Action menu has no items of its own; its content comes only from a tool, and
        // syncActionMenu disables it while it is empty.
        actionItems = new JMenuItem[0];
    }

    protected void createDefaultViewMenu() {
        viewItems = new JMenuItem[9];
        viewItems[0] = createCheckBoxMenuItem("vconsole.toolpane");
        viewItems[1] = createCheckBoxMenuItem("vconsole.locationpane");
        viewItems[2] = createCheckBoxMenuItem("vconsole.statuspane");
        viewItems[3] = createCheckBoxMenuItem("vconsole.scopepane");
        viewItems[4] = createCheckBoxMenuItem("vconsole.infopane");
        ButtonGroup styles = new ButtonGroup();
        viewItems[5] = createRadioMenuItem("large", styles);
        viewItems[6] = createRadioMenuItem("small", styles);
        viewItems[7] = createRadioMenuItem("list", styles);
        viewItems[8] = createRadioMenuItem("details", styles);
        // The five pane checkboxes start checked and Details starts selected; setProperties then
        // overrides these from any values the properties already hold.
        for (int i = 0; i < 5; i++) {
            viewItems[i].setSelected(true);
        }
        viewItems[8].setSelected(true);
    }

    protected void createDefaultGoMenu() {
        goItems = new JMenuItem[1];
        goItems[0] = createMenuItem("vconsole.upscopelevel");
    }

    protected void createDefaultHelpMenu() {
        helpItems = new JMenuItem[2];
        helpItems[0] = createMenuItem("vconsole.displayhelp");
        helpItems[1] = createMenuItem("vconsole.displayabout");
    }

    /**
     * Sets the texts, mnemonics and accessible texts of the menus and
     * items from the ResourceManager.
     */
    protected void installStrings() {
        // An exception skips the remaining installs but is only logged, so construction still
        // completes, though later menus or items may be left without text.
        try {
            installMenuStrings(menuSet[CONSOLEINDEX], "Console");
            installConsoleMenuStrings();
            installMenuStrings(menuSet[EDITINDEX], "Edit");
            installEditMenuStrings();
            installMenuStrings(menuSet[ACTIONINDEX], "Action");
            installActionMenuStrings();
            installMenuStrings(menuSet[VIEWINDEX], "View");
            installViewMenuStrings();
            installMenuStrings(menuSet[GOINDEX], "Go");
            installGoMenuStrings();
            installMenuStrings(menuSet[HELPINDEX], "Help");
            installHelpMenuStrings();
        } catch (Throwable t) {
            Debug.trace("MenuBar", Debug.WARNING, "Problem installing strings", t);
        }
    }

    /**
     * Sets the text of a menu or item from the key, and the mnemonic and
     * accessible texts from the keys "key_mnemonic", "key_access_name" and
     * "key_access_desc" where the ResourceManager has them.
     */
    protected void installMenuStrings(JMenuItem m, String key) {
        if (m == null) {
            return;
        }
        // The key is both the text lookup and the base for the suffixed keys; for "Cut", the
        // mnemonic is read from "Cut_mnemonic".
        String text = ResourceManager.getString(key);
        m.setText(text);
        String mnemonic = optionalString(key + "_mnemonic");
        if (mnemonic != null && mnemonic.length() > 0) {
            // Only the first character of the mnemonic string is used, and an empty string sets no
            // mnemonic.
            m.setMnemonic(mnemonic.charAt(0));
        }
        AccessibleContext acc = m.getAccessibleContext();
        String name = optionalString(key + "_access_name");
        // Without an explicit accessible name, the visible text serves as one.
        acc.setAccessibleName(name != null ? name : text);
        String desc = optionalString(key + "_access_desc");
        if (desc != null) {
            acc.setAccessibleDescription(desc);
        }
    }

    /**
     * Like installMenuStrings, with the accelerator of "key_accel".
     */
    protected void installItemStrings(JMenuItem item, String key) {
        if (item == null) {
            return;
        }
        installMenuStrings(item, key);
        String accel = optionalString(key + "_accel");
        // ConsoleUtility.getKeyStroke turns the string into the accelerator; with no "key_accel"
        // entry, the item keeps no accelerator.
        if (accel != null) {
            item.setAccelerator(ConsoleUtility.getKeyStroke(accel));
        }
    }

    /**
     * @return the ResourceManager's string, or null when it has none
     */
    protected static String optionalString(String key) {
        String s = ResourceManager.getString(key);
        // A result that is null, or that is equal to the key it was asked for, counts as absent;
        // callers then skip that setting.
        return s == null || s.equals(key) ? null : s;
    }

    protected void installConsoleMenuStrings() {
        installItemStrings(consoleItems[0], "Open Toolbox...");
        installItemStrings(consoleItems[1], "Save");
        installItemStrings(consoleItems[2], "Save As...");
        installItemStrings(consoleItems[3], "Preferences...");
        installItemStrings(consoleItems[4], "Exit");
    }

    protected void installEditMenuStrings() {
        installItemStrings(editItems[0], "Cut");
        installItemStrings(editItems[1], "Copy");
        installItemStrings(editItems[2], "Paste");
        installItemStrings(editItems[3], "Delete");
        installItemStrings(editItems[4], "Properties");
        installItemStrings(editItems[5], "Filter...");
        installItemStrings(editItems[6], "Refresh");
        installItemStrings(editItems[7], "Preferences...");
    }

    protected void installActionMenuStrings() {
    }

    protected void installViewMenuStrings() {
        installItemStrings(viewItems[0], "Toolbar");
        installItemStrings(viewItems[1], "Location Bar");
        installItemStrings(viewItems[2], "Status Bar");
        installItemStrings(viewItems[3], "Navigation Pane");
        installItemStrings(viewItems[4], "Information Pane");
        installItemStrings(viewItems[5], "Large Icons");
        installItemStrings(viewItems[6], "Small Icons");
        installItemStrings(viewItems[7], "List");
        installItemStrings(viewItems[8], "Details");
    }

    protected void installGoMenuStrings() {
        installItemStrings(goItems[0], "Up Level");
    }

    protected void installHelpMenuStrings() {
        installItemStrings(helpItems[0], "Overview");
        installItemStrings(helpItems[1], "About Console");
    }

    /**
     * Fills every menu again.
     */
    protected void syncMenuBar() {
        // Every menu is rebuilt from scratch. The tool menus come last, so getComponentIndex finds
        // Help before they are inserted.
        syncConsoleMenu();
        syncEditMenu();
        syncActionMenu();
        syncViewMenu();
        syncGoMenu();
        syncHelpMenu();
        syncToolMenus();
        // The menus change after the bar may already be shown, so layout and painting are
        // requested again.
        revalidate();
        repaint();
    }

    protected void syncConsoleMenu() {
        JMenu m = menuSet[CONSOLEINDEX];
        // Re-adding the same items after removeAll keeps the order and separators fixed on every
        // sync; merged tool items come last.
        m.removeAll();
        m.add(consoleItems[0]);
        m.add(consoleItems[1]);
        m.add(consoleItems[2]);
        m.addSeparator();
        m.add(consoleItems[3]);
        m.addSeparator();
        m.add(consoleItems[4]);
        addToolItems(CONSOLEINDEX);
    }

    protected void syncEditMenu() {
        JMenu m = menuSet[EDITINDEX];
        m.removeAll();
        m.add(editItems[0]);
        m.add(editItems[1]);
        m.add(editItems[2]);
        m.addSeparator();
        m.add(editItems[3]);
        m.add(editItems[4]);
        m.addSeparator();
        m.add(editItems[5]);
        m.add(editItems[6]);
        m.addSeparator();
        m.add(editItems[7]);
        addToolItems(EDITINDEX);
    }

    protected void syncActionMenu() {
        JMenu m = menuSet[ACTIONINDEX];
        m.removeAll();
        for (int i = 0; i < actionItems.length; i++) {
            m.add(actionItems[i]);
        }
        addToolItems(ACTIONINDEX);
        // A menu with neither its own items nor tool items is disabled rather than shown empty; a
        // tool Action menu with 3 items makes the count 3 and enables it.
        m.setEnabled(m.getMenuComponentCount() > 0);
    }

    protected void syncViewMenu() {
        JMenu m = menuSet[VIEWINDEX];
        m.removeAll();
        for (int i = 0; i < 5; i++) {
            m.add(viewItems[i]);
        }
        m.addSeparator();
        for (int i = 5; i < 9; i++) {
            m.add(viewItems[i]);
        }
        addToolItems(VIEWINDEX);
    }

    protected void syncGoMenu() {
        JMenu m = menuSet[GOINDEX];
        if (m == null) {
            return;
        }
        m.removeAll();
        for (int i = 0; i < goItems.length; i++) {
            m.add(goItems[i]);
        }
        addToolItems(GOINDEX);
    }

    protected void syncHelpMenu() {
        JMenu m = menuSet[HELPINDEX];
        m.removeAll();
        for (int i = 0; i < helpItems.length; i++) {
            m.add(helpItems[i]);
        }
        addToolItems(HELPINDEX);
    }

    /**
     * Appends the items of the tool menu of that kind, after a separator.
     */
    protected void addToolItems(int index) {
        JMenu m = menuSet[index];
        Component[] items = toolItems[index];
        // A null row means the current tool has no menu of this kind, so nothing is added and no
        // separator appears.
        if (m == null || items == null || items.length == 0) {
            return;
        }
        // A separator goes only between the menu's own items and the tool's items; the Action menu
        // has none of its own, so its tool items start without one.
        if (m.getMenuComponentCount() > 0) {
            m.addSeparator();
        }
        for (int i = 0; i < items.length; i++) {
            m.add(items[i]);
        }
    }

    /**
     * Shows the tool menus that are not merged, before the Help menu.
     */
    protected void syncToolMenus() {
        // The loop walks backward because remove shifts later menus down. Removing before
        // re-inserting lets every sync place the tool menus once, without duplicates.
        for (int i = getMenuCount() - 1; i >= 0; i--) {
            JMenu m = getMenu(i);
            if (m != null && toolMenus.contains(m)) {
                remove(m);
            }
        }
        // Insertion starts at Help's index: with Help at 5 and two tool menus, they go to 5 and 6
        // and Help moves to 7. If Help is not in the bar, -1 appends them at the end.
        int at = getComponentIndex(menuSet[HELPINDEX]);
        for (int i = 0; i < toolMenus.size(); i++) {
            add((JMenu)toolMenus.elementAt(i), at < 0 ? -1 : at + i);
        }
    }

    /**
     * Merges the menus of a tool's menu bar (null for none).
     */
    protected void setToolMenuBar(JMenuBar bar) {
        // Handing in the same bar again, or null twice, does nothing, so reselecting a node of the
        // same tool does not merge it again.
        if (bar == toolMenuBar) {
            return;
        }
        // Items go back before the fields are overwritten, because restoreToolItems reads
        // toolMenuBar and toolMenus.
        restoreToolItems();
        toolMenuBar = bar;
        toolItems = new Component[6][];
        toolMenus.removeAllElements();
        if (bar != null) {
            for (int i = 0; i < bar.getMenuCount(); i++) {
                JMenu tm = bar.getMenu(i);
                if (tm == null) {
                    continue;
                }
                int kind = -1;
                // The loop does not stop at a match, but the IDs are distinct, so at most one kind
                // matches.
                for (int k = 0; k < TOOLMENUIDS.length; k++) {
                    if (TOOLMENUIDS[k].equals(tm.getActionCommand())) {
                        kind = k;
                    }
                }
                if (kind < 0) {
                    // A menu whose action command names no kind stays whole and is shown as a menu
                    // of its own.
                    toolMenus.addElement(tm);
                    continue;
                }
                // The row holds the components as they are now; they leave tm only when
                // syncMenuBar adds them here.
                Component[] items = tm.getMenuComponents();
                toolItems[kind] = items;
                for (int j = 0; j < items.length; j++) {
                    mergedMenus.addElement(tm);
                    mergedItems.addElement(items[j]);
                }
            }
            // the tool menus shown on their own leave the tool's bar
            for (int i = 0; i < toolMenus.size(); i++) {
                // restoreToolItems later appends these menus to the tool's bar, so they come back
                // after the tool's other menus.
                bar.remove((Component)toolMenus.elementAt(i));
            }
        }
        // Merging happens in syncMenuBar: tool items are appended to the menus of their kind, and
        // tool menus are inserted before Help.
        syncMenuBar();
    }

    /**
     * Gives the merged items and menus back to the tool's menu bar.
     */
    protected void restoreToolItems() {
        for (int i = 0; i < mergedItems.size(); i++) {
            ((JMenu)mergedMenus.elementAt(i)).add((Component)mergedItems.elementAt(i));
        }
        mergedItems.removeAllElements();
        mergedMenus.removeAllElements();
        if (toolMenuBar != null) {
            for (int i = 0; i < toolMenus.size(); i++) {
                // Adding a menu to the tool's bar removes it from this bar, so syncToolMenus does
                // not need to find the old tool menus after toolMenus is cleared.
                toolMenuBar.add((JMenu)toolMenus.elementAt(i));
            }
        }
    }

    /**
     * Sends the event of an item, or sets the View property it stands for.
     */
    protected void itemSelected(JMenuItem item) {
        // The five pane checkboxes and the four style items never send console events; they only
        // write properties, and the change comes back through propertyChange. Every other item
        // sends its action command as the event ID with a null payload.
        String key = item.getActionCommand();
        if (key.equals("vconsole.toolpane") || key.equals("vconsole.locationpane")
            || key.equals("vconsole.statuspane") || key.equals("vconsole.scopepane")
            || key.equals("vconsole.infopane")) {
            if (properties != null) {
                // By the time the action fires, isSelected already reflects the click, so checking
                // a box writes "true".
                properties.setProperty(key, item.isSelected() ? "true" : "false");
            }
            return;
        }
        if (key.equals("large") || key.equals("small") || key.equals("list")
            || key.equals("details")) {
            if (properties != null) {
                // Choosing Small Icons, for example, sets "vconsole.iconstyle" to "small".
                properties.setProperty("vconsole.iconstyle", key);
            }
            return;
        }
        notifyListeners(new VConsoleEvent(this, key, null));
    }

    public void setProperties(VConsoleProperties props) {
        if (properties != null) {
            properties.removePropertyChangeListener(this);
        }
        properties = props;
        if (props == null) {
            return;
        }
        props.addPropertyChangeListener(this);
        // The values present now are replayed as change events with a null old value, so the items
        // match the properties from the moment they are attached; keys with no value keep the
        // items' current state.
        String[] keys = {
            "vconsole.openconsoleenabled", "vconsole.saveconsoleasenabled",
            "vconsole.cutenabled", "vconsole.copyenabled", "vconsole.pasteenabled",
            "vconsole.saveconsoleenabled", "vconsole.propertiesenabled",
            "vconsole.deleteenabled", "vconsole.filterenabled",
            "vconsole.iconviewsenabled", "vconsole.iconstyle",
            "vconsole.toolpane", "vconsole.locationpane",
            "vconsole.statuspane", "vconsole.scopepane", "vconsole.infopane"
        };
        for (int i = 0; i < keys.length; i++) {
            String v = props.getProperty(keys[i]);
            if (v != null) {
                // On the event dispatch thread this runs at once; on any other thread
                // propertyChange queues it.
                propertyChange(new PropertyChangeEvent(props, keys[i], null, v));
            }
        }
    }

    public VConsoleProperties getProperties() {
        return properties;
    }

    /**
     * Enables an item: value "true" enables it, anything else disables it.
     */
    protected void setItemEnabled(JMenuItem item, String value) {
        if (item == null || value == null) {
            return;
        }
        // Only the exact string "true" enables; "TRUE", "yes" or any other string disables, and
        // null leaves the item as it is.
        item.setEnabled(value.equals("true"));
    }

    protected void setNewConsoleEnabled(String action) {
    }

    protected void setOpenConsoleEnabled(String action) {
        setItemEnabled(consoleItems[0], action);
    }

    protected void setSaveConsoleEnabled(String action) {
        setItemEnabled(consoleItems[1], action);
    }

    protected void setSaveConsoleAsEnabled(String action) {
        setItemEnabled(consoleItems[2], action);
    }

    protected void setCutEnabled(String action) {
        setItemEnabled(editItems[0], action);
        // Each Edit setter rebuilds the whole Edit menu, including any merged tool items, after
        // changing the item.
        syncEditMenu();
    }

    protected void setCopyEnabled(String action) {
        setItemEnabled(editItems[1], action);
        syncEditMenu();
    }

    protected void setPasteEnabled(String action) {
        setItemEnabled(editItems[2], action);
        syncEditMenu();
    }

    protected void setDeleteEnabled(String action) {
        setItemEnabled(editItems[3], action);
        syncEditMenu();
    }

    protected void setPropertiesEnabled(String action) {
        setItemEnabled(editItems[4], action);
        syncEditMenu();
    }

    protected void setFilterEnabled(String action) {
        setItemEnabled(editItems[5], action);
        syncEditMenu();
    }

    /**
     * Enables the icon view items: the value lists the styles allowed
     * ("smalllargelistdetails"), "false" allows none.
     */
    protected void setIconViewsEnabled(String action) {
        String[] styles = { "large", "small", "list", "details" };
        for (int i = 0; i < styles.length; i++) {
            // The test is a substring search: "smalllargelistdetails" enables all four items,
            // "largelist" enables only Large Icons and List, and "false" or null enables none.
            viewItems[5 + i].setEnabled(action != null && action.indexOf(styles[i]) >= 0);
        }
    }

    protected void setIconStyle(String action) {
        String[] styles = { "large", "small", "list", "details" };
        for (int i = 0; i < styles.length; i++) {
            // A value that names no style selects nothing and leaves the current choice.
            if (styles[i].equals(action)) {
                viewItems[5 + i].setSelected(true);
            }
        }
    }

    protected void toggleToolPane(String action) {
        // Only the exact string "false" unchecks the box; null, "true" or any other value checks
        // it.
        viewItems[0].setSelected(!"false".equals(action));
    }

    protected void toggleLocationPane(String action) {
        viewItems[1].setSelected(!"false".equals(action));
    }

    protected void toggleStatusPane(String action) {
        viewItems[2].setSelected(!"false".equals(action));
    }

    protected void toggleScopePane(String action) {
        viewItems[3].setSelected(!"false".equals(action));
    }

    protected void toggleInfoPane(String action) {
        viewItems[4].setSelected(!"false".equals(action));
    }

    /**
     * Follows the console properties that enable items.
     */
    public void propertyChange(final PropertyChangeEvent evt) {
        // Property events may arrive on any thread; off the event dispatch thread the same call is
        // queued with invokeLater, so items are only changed on that thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    propertyChange(evt);
                }
            });
            return;
        }
        if (evt == null || evt.getPropertyName() == null) {
            return;
        }
        String key = evt.getPropertyName();
        Object v = evt.getNewValue();
        // Any value that is not a String becomes null. setItemEnabled ignores null,
        // setIconViewsEnabled disables all four styles, and the toggle methods check their box.
        String value = v instanceof String ? (String)v : null;
        try {
            if (key.equals("vconsole.newconsoleenabled")) {
                setNewConsoleEnabled(value);
            } else if (key.equals("vconsole.openconsoleenabled")) {
                setOpenConsoleEnabled(value);
            } else if (key.equals("vconsole.saveconsoleenabled")) {
                setSaveConsoleEnabled(value);
            } else if (key.equals("vconsole.saveconsoleasenabled")) {
                setSaveConsoleAsEnabled(value);
            } else if (key.equals("vconsole.cutenabled")) {
                setCutEnabled(value);
            } else if (key.equals("vconsole.copyenabled")) {
                setCopyEnabled(value);
            } else if (key.equals("vconsole.pasteenabled")) {
                setPasteEnabled(value);
            } else if (key.equals("vconsole.deleteenabled")) {
                setDeleteEnabled(value);
            } else if (key.equals("vconsole.propertiesenabled")) {
                setPropertiesEnabled(value);
            } else if (key.equals("vconsole.filterenabled")) {
                setFilterEnabled(value);
            } else if (key.equals("vconsole.iconviewsenabled")) {
                setIconViewsEnabled(value);
            } else if (key.equals("vconsole.iconstyle")) {
                setIconStyle(value);
            } else if (key.equals("vconsole.toolpane")) {
                toggleToolPane(value);
            } else if (key.equals("vconsole.locationpane")) {
                toggleLocationPane(value);
            } else if (key.equals("vconsole.statuspane")) {
                toggleStatusPane(value);
            } else if (key.equals("vconsole.scopepane")) {
                toggleScopePane(value);
            } else if (key.equals("vconsole.infopane")) {
                toggleInfoPane(value);
            }
        } catch (Throwable t) {
            // Any exception is logged with the key, so one bad value does not stop later property
            // events.
            Debug.trace("MenuBar", Debug.WARNING, "Problem following " + key, t);
        }
    }

    /**
     * Merges the menus of the tool of a newly selected scope node.
     */
    public void consoleAction(VConsoleEvent evt) {
        if (evt == null || evt.getID() == null) {
            return;
        }
        if (evt.getID().equals("vconsole.scopeselected")
            && (evt.getPayload() == null || evt.getPayload() instanceof VScopeNode)) {
            // A null payload is passed on as well, and whatever bar findMenuBar returns for the
            // node is merged; a null result gives back the previous tool's items and leaves only
            // the console's own.
            setToolMenuBar(VDefaultLF.findMenuBar((VScopeNode)evt.getPayload()));
        }
    }

    public void addConsoleActionListener(VConsoleActionListener l) {
        // Null and duplicate listeners are ignored, so each listener is notified at most once per
        // event.
        if (l != null && !listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    protected void notifyListeners(VConsoleEvent evt) {
        // Iterating over a copy lets a listener register more listeners while it is being notified
        // without disturbing this loop.
        Vector ls = (Vector)listeners.clone();
        for (int i = 0; i < ls.size(); i++) {
            ((VConsoleActionListener)ls.elementAt(i)).consoleAction(evt);
        }
    }
}
