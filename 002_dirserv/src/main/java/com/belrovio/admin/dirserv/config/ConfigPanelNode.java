package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.config.replication.ConfigReplicationPanel;
import com.belrovio.management.client.IMenuItem;

import java.awt.Component;
import java.util.Enumeration;
import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the configuration tree that shows one panel, made the first time it is asked for:
 * the server's own settings, the schema, the logs, a suffix's replication.
 */
class ConfigPanelNode extends DefaultMutableTreeNode implements IConfigNode {
    private String _name;
    private Icon _icon;
    private Supplier _panelMaker;
    private Component _panel;

    private static final IMenuItem[] NO_MENU_ITEMS = new IMenuItem[0];

    /**
     * @param panelMaker makes the node's panel
     */
    ConfigPanelNode(String name, String iconName, Supplier panelMaker) {
        _name = name;
        _icon = DSUtil.getPackageImage(iconName);
        _panelMaker = panelMaker;
    }

    public String getName() {
        return _name;
    }

    public String toString() {
        return _name;
    }

    public Icon getIcon() {
        return _icon;
    }

    public Component getCustomPanel() {
        if (_panel == null) {
            _panel = (Component) _panelMaker.get();
        }
        return _panel;
    }

    public boolean isRefreshNeededOnExpansion() {
        return false;
    }

    /**
     * Rereads the panel, if it was made, and the child nodes.
     */
    public void refreshNode() {
        if (_panel instanceof ConfigTabbedBasePanel) {
            ((ConfigTabbedBasePanel) _panel).refreshPanel();
        } else if (_panel instanceof ConfigReplicationPanel) {
            ((ConfigReplicationPanel) _panel).readAndUpdate();
        }
        Enumeration e = children();
        while (e.hasMoreElements()) {
            ((IConfigNode) e.nextElement()).refreshNode();
        }
    }

    public void menuAction(String command) {
    }

    public IMenuItem[] getObjectMenuItems() {
        return NO_MENU_ITEMS;
    }

    public IMenuItem[] getContextMenuItems() {
        return NO_MENU_ITEMS;
    }
}
