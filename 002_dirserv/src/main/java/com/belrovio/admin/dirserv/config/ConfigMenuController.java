/*
 * Fills the configuration page's menus with entries that all report to one ActionListener: the
 * tree's context menu, and the frame's View and Object menus. The View and Object entries appear
 * only between populateMenuItems and unpopulateMenuItems, which are tracked by _isPopulated.
 * updateMenu swaps in the entries of the newly selected node, and rebuilds the context menu as the
 * node's entries, then a separator, then the two global entries. addShortCutRegisterer sends F5 to
 * the listener as the same refresh command.
 */
package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.management.client.IMenuItem;
import com.belrovio.management.client.MenuItemSeparator;
import com.belrovio.management.client.MenuItemText;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Fills the configuration page's menus: the context menu of the tree, and, while the page is
 * selected, the frame's Object menu (the selected node's entries) and View menu (Refresh,
 * Authenticate). Every entry is sent to the page's ActionListener.
 */
public class ConfigMenuController {
    private JPopupMenu _contextMenu;
    private DSFramework _framework;
    private ActionListener _listener;
    /**
     * The selected node's Object-menu entries, kept so the same instances can later be removed
     * from the frame; starts empty so populateMenuItems works before any node is selected.
     */
    private IMenuItem[] _objectMenuItems = new IMenuItem[0];
    /**
     * True while the entries are in the frame's menus; updateMenu reads it to decide whether to
     * touch the Object menu at all.
     */
    private boolean _isPopulated;

    /**
     * The context menu and the View menu each get their own Refresh and Authenticate items, built
     * by separate calls, so no item component is shared between the two menus.
     */
    private final IMenuItem[] _contextGlobalItems;
    private final IMenuItem[] _viewMenuItems;

    private static final ResourceSet _resource = DSConfigPage._resource;
    private static final String REFRESH_ALL = "REFRESH_ALL";
    private static final String AUTHENTICATE = "AUTHENTICATE";

    public ConfigMenuController(JPopupMenu contextMenu, DSFramework framework,
                                ActionListener listener) {
        _contextMenu = contextMenu;
        _framework = framework;
        _listener = listener;
        // makeGlobalItems reads _listener, so it has to run after _listener is assigned.
        _contextGlobalItems = makeGlobalItems();
        _viewMenuItems = makeGlobalItems();
    }

    private IMenuItem[] makeGlobalItems() {
        return new IMenuItem[] {
            new MenuItemText(REFRESH_ALL, _resource.getString("menu", "refreshall"),
                             _resource.getString("menu", "refreshall-description"), _listener),
            new MenuItemText(AUTHENTICATE, _resource.getString("menu", "authenticate"),
                             _resource.getString("menu", "authenticate-description"), _listener)
        };
    }

    /**
     * Makes F5 on c refresh the whole page.
     */
    public void addShortCutRegisterer(JComponent c) {
        // The input map binds F5 to the REFRESH_ALL key, and the action map binds that key to the
        // action below; the lookup only works while both names match.
        c.getInputMap().put(KeyStroke.getKeyStroke("F5"), REFRESH_ALL);
        c.getActionMap().put(REFRESH_ALL, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // The action rebuilds the event with REFRESH_ALL as its command, so the listener
                // sees the same command string that the Refresh entry is built with.
                _listener.actionPerformed(new ActionEvent(e.getSource(),
                                                          ActionEvent.ACTION_PERFORMED,
                                                          REFRESH_ALL));
            }
        });
    }

    /**
     * Puts the page's entries in the frame's menus.
     */
    public void populateMenuItems() {
        // The View entries are added every time; the Object entries are those of the node last
        // passed to updateMenu, or none.
        _isPopulated = true;
        for (int i = 0; i < _viewMenuItems.length; i++) {
            _framework.addMenuItem(viewMenu(), _viewMenuItems[i]);
        }
        for (int i = 0; i < _objectMenuItems.length; i++) {
            _framework.addMenuItem(objectMenu(), _objectMenuItems[i]);
        }
    }

    /**
     * Takes the page's entries out of the frame's menus.
     */
    public void unpopulateMenuItems() {
        for (int i = 0; i < _viewMenuItems.length; i++) {
            _framework.removeMenuItem(viewMenu(), _viewMenuItems[i]);
        }
        for (int i = 0; i < _objectMenuItems.length; i++) {
            _framework.removeMenuItem(objectMenu(), _objectMenuItems[i]);
        }
        // Cleared only after removal, so updateMenu stops mirroring Object entries into the frame
        // from now on.
        _isPopulated = false;
    }

    /**
     * Shows the entries of node (which may be null) in the context menu and the Object menu.
     */
    public void updateMenu(IConfigNode node) {
        // The old entries are in the frame only while populated, so there is nothing to remove
        // otherwise.
        if (_isPopulated) {
            for (int i = 0; i < _objectMenuItems.length; i++) {
                _framework.removeMenuItem(objectMenu(), _objectMenuItems[i]);
            }
        }
        // A null node leaves an empty array rather than null, so the loops here and in
        // populateMenuItems run zero times.
        _objectMenuItems = (node == null) ? new IMenuItem[0] : node.getObjectMenuItems();
        for (int i = 0; i < _objectMenuItems.length; i++) {
            // Node items carry no listener of their own; listen attaches the page's listener
            // before they are shown.
            listen(_objectMenuItems[i]);
            if (_isPopulated) {
                _framework.addMenuItem(objectMenu(), _objectMenuItems[i]);
            }
        }

        // The context menu is rebuilt from scratch each time. For example, a suffix node gives its
        // one entry, a separator and the two global entries, four in all, while a null node gives
        // just the two global entries.
        _contextMenu.removeAll();
        IMenuItem[] items = (node == null) ? new IMenuItem[0] : node.getContextMenuItems();
        for (int i = 0; i < items.length; i++) {
            listen(items[i]);
            _contextMenu.add(items[i].getComponent());
        }
        if (items.length > 0) {
            _contextMenu.add(new MenuItemSeparator());
        }
        for (int i = 0; i < _contextGlobalItems.length; i++) {
            _contextMenu.add(_contextGlobalItems[i].getComponent());
        }
    }

    private void listen(IMenuItem item) {
        if (item.getComponent() instanceof AbstractButton) {
            AbstractButton b = (AbstractButton) item.getComponent();
            // A node can return the same item instances on each call, as ConfigSuffixNode does, so
            // this check stops the listener from being attached again on every reselection.
            if (!Arrays.asList(b.getActionListeners()).contains(_listener)) {
                b.addActionListener(_listener);
            }
        }
    }

    /**
     * The menu's label, read from the resources, is the name the framework uses to find that menu.
     */
    private static String objectMenu() {
        return _resource.getString("menu", "object");
    }

    private static String viewMenu() {
        return _resource.getString("menu", "view");
    }
}
