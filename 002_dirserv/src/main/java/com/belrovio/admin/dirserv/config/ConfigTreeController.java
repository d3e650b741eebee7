/*
 * Sets up a JTree with a model, a renderer that shows each node's own icon, and a listener that
 * refreshes nodes before they expand. The node hierarchy is built once: the server node, then
 * data, schema and log nodes beneath it. Later calls to refreshTree refresh the existing root
 * instead of rebuilding. Every panel node gets a factory that wraps one configuration panel in its
 * own ConfigTabbedBasePanel.
 */
package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * Builds the configuration tree: the server, with its Data (the suffixes), Schema and Logs
 * nodes. A node reads its children when it is first expanded.
 */
public class ConfigTreeController implements TreeWillExpandListener {
    private JTree _tree;
    private DefaultTreeModel _model;
    private DSFramework _framework;

    private static final ResourceSet _resource = DSConfigPage._resource;

    public ConfigTreeController(JTree tree, DefaultTreeModel model, DSFramework framework) {
        _tree = tree;
        _model = model;
        _framework = framework;
        tree.setModel(model);
        tree.setCellRenderer(new NodeRenderer());
        tree.addTreeWillExpandListener(this);
        // The tree is filled during construction, so the model's root is a config node by the time
        // the constructor returns.
        refreshTree();
    }

    /**
     * Builds the tree the first time; afterwards rereads every node.
     */
    public void refreshTree() {
        Object root = _model.getRoot();
        // Until the first build, the model's root is not an IConfigNode, and that is how the first
        // call is told apart from later ones.
        if (root instanceof IConfigNode) {
            ((IConfigNode) root).refreshNode();
            return;
        }
        ConsoleInfo info = _framework.getServerObject().getServerInfo();
        // The host and the port, as text, fill the placeholders of the server node's label.
        String[] args = { info.getHost(), String.valueOf(info.getPort()) };
        // Each panel node receives a factory rather than a built panel; when that factory runs is
        // up to ConfigPanelNode.
        ConfigPanelNode server =
            new ConfigPanelNode(_resource.getString("servernode", "label", args), "server.gif",
                                () -> tabs(new ConfigEncryptionPanel()));
        _model.setRoot(server);
        server.add(new ConfigDataNode(_framework, _tree));
        server.add(new ConfigPanelNode(_resource.getString("schemanode", "label"), "schema.gif",
                                       () -> tabs(new ConfigSchemaObjectClassesPanel())));
        server.add(new ConfigPanelNode(_resource.getString("lognode", "label"), "logs.gif",
                                       () -> tabs(new ConfigErrorLogPanel())));
        // reload tells the tree that the whole structure below the root changed, so nodes added
        // after setRoot are displayed.
        _model.reload();
    }

    private ConfigTabbedBasePanel tabs(ConfigBasePanel panel) {
        ConfigTabbedBasePanel tabs = new ConfigTabbedBasePanel(_framework);
        tabs.addTab(panel);
        return tabs;
    }

    /**
     * The node selected, or null.
     */
    public IConfigNode getSelectedNode() {
        Object o = _tree.getLastSelectedPathComponent();
        return (o instanceof IConfigNode) ? (IConfigNode) o : null;
    }

    public void treeWillExpand(TreeExpansionEvent e) {
        Object o = e.getPath().getLastPathComponent();
        // A node is refreshed just before it opens, and only while it reports that it needs to be.
        if ((o instanceof IConfigNode) && ((IConfigNode) o).isRefreshNeededOnExpansion()) {
            ((IConfigNode) o).refreshNode();
        }
    }

    public void treeWillCollapse(TreeExpansionEvent e) {
    }

    /**
     * Shows a node with its own icon.
     */
    static class NodeRenderer extends DefaultTreeCellRenderer {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                      boolean expanded, boolean leaf, int row,
                                                      boolean hasFocus) {
            // The superclass sets the text, colours and default leaf or folder icon; a node with a
            // non-null icon then replaces that icon, otherwise the default stays.
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            if (value instanceof IConfigNode) {
                Icon icon = ((IConfigNode) value).getIcon();
                if (icon != null) {
                    setIcon(icon);
                }
            }
            return this;
        }
    }
}
