package com.sun.management.viper.console.gui;

import com.sun.management.viper.console.VScopeNode;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 * What the graphical console shows: the scope node selected in the
 * navigation tree and the nodes selected in its result view. The console
 * keeps it under the object property "vconsole.displaymodel"; tools read
 * and set the selection through it, and the console's views follow the
 * changes ("navigationnode", "selectednodes").
 */
public class VDisplayModel {

    protected VScopeNode navigationNode = null;
    protected Vector selectedNodes = new Vector();
    protected PropertyChangeSupport support = new PropertyChangeSupport(this);

    public VScopeNode getSelectedNavigationNode() {
        return navigationNode;
    }

    public void setSelectedNavigationNode(VScopeNode node) {
        VScopeNode old = navigationNode;
        navigationNode = node;
        if (old != node) {
            support.firePropertyChange("navigationnode", old, node);
        }
    }

    /**
     * @return a copy of the selected result nodes
     */
    public synchronized Vector getSelectedNodes() {
        return (Vector)selectedNodes.clone();
    }

    /**
     * Selects the given nodes in the result view.
     */
    public void setSelectedNodes(Vector nodes) {
        Vector old;
        synchronized (this) {
            old = selectedNodes;
            selectedNodes = nodes == null ? new Vector() : (Vector)nodes.clone();
        }
        if (!old.equals(nodes)) {
            support.firePropertyChange("selectednodes", old, getSelectedNodes());
        }
    }

    public void clearSelection() {
        setSelectedNodes(new Vector());
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }
}
