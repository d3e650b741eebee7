/*
 * Shows one suffix in the configuration tree. A suffix is local when its first database is of the
 * LDBM type; a local suffix gets an attribute-encryption tab and a Replication child node. The
 * tabbed panel, the settings panel and the replication panel are each made once, on first request.
 * The replication panel reports to the same settings panel instance that the tab shows.
 * refreshNode reloads the Suffix from the server's database configuration and adds nodes for new
 * sub-suffixes. The New Sub Suffix menu entry opens NewSuffixDialog and then selects the new node.
 */
package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.config.replication.ConfigReplicationPanel;
import com.belrovio.management.client.IMenuItem;
import com.belrovio.management.client.MenuItemText;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import netscape.ldap.util.DN;

/**
 * A suffix in the configuration tree. Its panel holds the suffix settings and, for a suffix
 * held by a local database, its attribute encryption; such a suffix also has a Replication
 * node. Its other children are its sub-suffixes.
 */
public class ConfigSuffixNode extends DefaultMutableTreeNode implements IConfigNode {
    private DSFramework _framework;
    private Suffix _suffix;
    private JTree _tree;
    private DefaultTreeModel _treeModel;
    private boolean _isLocal;
    /**
     * Starts true so the first expansion triggers refreshNode, which adds the sub-suffix nodes;
     * refreshNode then clears it.
     */
    private boolean _isRefreshNeededOnExpansion = true;
    private Icon _icon;
    private ConfigTabbedBasePanel _panel;
    private ConfigSuffixSettingsPanel _settingsPanel;
    private ConfigReplicationPanel _replicationPanel;

    private static final ResourceSet _resource = DSConfigPage._resource;
    private static final String NEW_SUB_SUFFIX = "NEW SUB SUFFIX";

    /**
     * The Object menu and the context menu get separate item instances with the same command,
     * because ConfigMenuController puts one set in the frame and the other in the popup. Neither
     * has a listener here; ConfigMenuController.listen adds one.
     */
    private final IMenuItem[] _objectMenuItems = {
        new MenuItemText(NEW_SUB_SUFFIX,
                         _resource.getString("menu", "newsubsuffix"),
                         _resource.getString("menu", "newsubsuffix-description"))
    };

    private final IMenuItem[] _contextMenuItems = {
        new MenuItemText(NEW_SUB_SUFFIX,
                         _resource.getString("menu", "newsubsuffix"),
                         _resource.getString("menu", "newsubsuffix-description"))
    };

    public ConfigSuffixNode(DSFramework framework, Suffix suffix, JTree tree) {
        _framework = framework;
        _suffix = suffix;
        _tree = tree;
        _treeModel = (DefaultTreeModel) tree.getModel();
        // A suffix with no databases, or whose first database is of another type, counts as not
        // local and gets the chained icon.
        _isLocal = (suffix.getDatabases().size() > 0) &&
            (((Database) suffix.getDatabases().elementAt(0)).getType() == Database.LDBM_DATABASE);
        _icon = DSUtil.getPackageImage(_isLocal ? "suffix.gif" : "chainedsuffix.gif");
        if (_isLocal) {
            // The Replication node makes its panel lazily, through getReplicationPanel, only when
            // it is first shown.
            add(new ConfigPanelNode(_resource.getString("replicationnode", "label"),
                                    "replication.gif", () -> getReplicationPanel()));
        }
    }

    public String getName() {
        return _suffix.getName();
    }

    public String toString() {
        return getName();
    }

    public Suffix getSuffix() {
        return _suffix;
    }

    public Icon getIcon() {
        return _icon;
    }

    public boolean isLeaf() {
        // Child suffixes are counted even before their nodes exist, so an unexpanded suffix with
        // sub-suffixes still shows as expandable.
        return (getChildCount() == 0) && _suffix.getChildSuffixes().isEmpty();
    }

    public Component getCustomPanel() {
        if (_panel == null) {
            _panel = new ConfigTabbedBasePanel(_framework);
            _panel.addTab(getSettingsPanel());
            if (_isLocal) {
                _panel.addTab(new ConfigAttributeEncryptionPanel(_suffix));
            }
        }
        return _panel;
    }

    private ConfigSuffixSettingsPanel getSettingsPanel() {
        if (_settingsPanel == null) {
            // Shared by the settings tab and the replication listener, so both reach the same
            // panel whichever of them is made first.
            _settingsPanel = new ConfigSuffixSettingsPanel(_suffix.getDn(), _isLocal);
        }
        return _settingsPanel;
    }

    /**
     * The replication panel of the suffix, which tells the settings panel whether replication
     * is on.
     */
    private ConfigReplicationPanel getReplicationPanel() {
        if (_replicationPanel == null) {
            _replicationPanel = new ConfigReplicationPanel(_framework, _suffix);
            // The listener is added before the first read, so the state read there can already
            // reach the settings panel.
            _replicationPanel.addReplicaChangeListener(getSettingsPanel());
            _replicationPanel.readAndUpdate();
        }
        return _replicationPanel;
    }

    public boolean isRefreshNeededOnExpansion() {
        return _isRefreshNeededOnExpansion;
    }

    /**
     * Rereads the panel and adds the nodes of the sub-suffixes not shown yet, as the server's
     * database configuration holds them now.
     */
    public void refreshNode() {
        if (_panel != null) {
            _panel.refreshPanel();
        }
        // Suffixes are matched by DN, not by the Suffix object, because the configuration holds
        // fresh objects after a reread.
        DN dn = new DN(_suffix.getName());
        Iterator it = _framework.getServerObject().getDatabaseConfig().getSuffixes().iterator();
        while (it.hasNext()) {
            Suffix s = (Suffix) it.next();
            if (new DN(s.getName()).equals(dn)) {
                // If no suffix matches, the old Suffix object is kept.
                _suffix = s;
            }
        }
        Enumeration e = _suffix.getChildSuffixes().elements();
        while (e.hasMoreElements()) {
            Suffix child = (Suffix) e.nextElement();
            if (getChildNode(child.getName()) == null) {
                // Nodes are inserted through the tree model so the JTree is told of them; each new
                // node is appended after the existing children.
                _treeModel.insertNodeInto(new ConfigSuffixNode(_framework, child, _tree), this,
                                          getChildCount());
            }
        }
        // Every child is refreshed, including the Replication node and any node just added.
        e = children();
        while (e.hasMoreElements()) {
            ((IConfigNode) e.nextElement()).refreshNode();
        }
        _isRefreshNeededOnExpansion = false;
    }

    public void menuAction(String command) {
        // The node just handles its own command; ConfigMenuController only forwards it.
        if (command == NEW_SUB_SUFFIX) {
            NewSuffixDialog dlg = new NewSuffixDialog(_framework, _suffix);
            dlg.pack();
            dlg.show();
            // After the dialog is closed, a null suffix means nothing was created.
            Suffix suffix = dlg.getSuffix();
            if (suffix != null) {
                ConfigSuffixNode node = getChildNode(suffix.getName());
                if (node != null) {
                    // The new node is selected only if a refresh has already added it under this
                    // node; otherwise nothing is selected.
                    _tree.setSelectionPath(new TreePath(_treeModel.getPathToRoot(node)));
                }
            }
        }
    }

    public IMenuItem[] getObjectMenuItems() {
        return _objectMenuItems;
    }

    public IMenuItem[] getContextMenuItems() {
        return _contextMenuItems;
    }

    /**
     * Only suffix children are matched, by DN; the Replication node is skipped. The result is null
     * when no child suffix has that DN.
     */
    private ConfigSuffixNode getChildNode(String name) {
        DN dn = new DN(name);
        Enumeration e = children();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if ((o instanceof ConfigSuffixNode) &&
                new DN(((ConfigSuffixNode) o).getName()).equals(dn)) {
                return (ConfigSuffixNode) o;
            }
        }
        return null;
    }
}
