/*
 * Shows two labels in a bordered panel: the path of the selected scope node and a text describing
 * the console's identity. The path follows "vconsole.scopeselected" console events through
 * consoleAction. The identity follows the "vconsole.useridentity" property of the
 * VConsoleProperties passed to setProperties: it is read once when the properties are attached and
 * then again on each change reported to propertyChange. A property change that arrives off the
 * event dispatch thread is re-posted to that thread before any label is touched.
 */
package com.sun.management.viper.console.gui.lf;

import com.sun.management.viper.VIdentity;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

/**
 * The console's location bar: the path of the scope node selected in the
 * navigation tree, and the identity the console works as there
 * ("vconsole.useridentity").
 */
public class VLocationBar extends JPanel implements VConsoleActionListener,
                                                   PropertyChangeListener {

    protected JLabel locationLabel;
    protected JLabel identityLabel;
    protected VConsoleProperties properties = null;
    protected Vector listeners = new Vector();

    public VLocationBar() {
        super(new BorderLayout(10, 0));
        setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        // A single space rather than an empty string gives the label a text height, so the bar
        // keeps its height while nothing is shown; showLocation and showIdentity fall back to the
        // same space.
        locationLabel = new JLabel(" ");
        locationLabel.setFont(ResourceManager.labelFont);
        identityLabel = new JLabel(" ");
        identityLabel.setFont(ResourceManager.bodyFont);
        add(locationLabel, BorderLayout.CENTER);
        add(identityLabel, BorderLayout.EAST);
    }

    public void setProperties(VConsoleProperties p) {
        // Unregistering from the previous properties first means an old property set no longer
        // drives the identity label; passing null only detaches.
        if (properties != null) {
            properties.removePropertyChangeListener(this);
        }
        properties = p;
        if (p != null) {
            p.addPropertyChangeListener(this);
            // propertyChange only reports later changes, so the current identity is shown at once;
            // anything that is not a VIdentity, including an absent value, shows a blank.
            showIdentity(p.getPropertyObject("vconsole.useridentity"));
        }
    }

    /**
     * Shows the path of a scope node, such as "Toolbox > Folder > Tool".
     */
    public void showLocation(VScopeNode node) {
        StringBuffer sb = new StringBuffer();
        if (node != null) {
            // getPath runs from the root down to this node, and the separator goes only before the
            // second and later entries: nodes Toolbox, Folder and Tool give "Toolbox > Folder >
            // Tool".
            TreeNode[] path = node.getPath();
            for (int i = 0; i < path.length; i++) {
                if (i > 0) {
                    sb.append(" > ");
                }
                sb.append(path[i].toString());
            }
        }
        // A null node leaves the buffer empty, which falls back to the single space.
        locationLabel.setText(sb.length() == 0 ? " " : sb.toString());
    }

    /**
     * Shows the identity: user (and role) at the server, or nothing for
     * another object.
     */
    public void showIdentity(Object o) {
        String text = " ";
        if (o instanceof VIdentity) {
            VIdentity id = (VIdentity)o;
            // In a role, the primary name fills the user slot and getName fills the role slot;
            // otherwise getName is the user. The patterns are passed through
            // ResourceManager.getString, and the placeholders let a translated pattern reorder the
            // arguments.
            if (id.isInRole()) {
                text = MessageFormat.format(ResourceManager.getString("{0} as role {1} on {2}"),
                    new Object[] { id.getPrimaryName(), id.getName(), id.getAuthenHost() });
            } else {
                text = MessageFormat.format(ResourceManager.getString("{0} on {1}"),
                    new Object[] { id.getName(), id.getAuthenHost() });
            }
        }
        identityLabel.setText(text);
    }

    public void propertyChange(final PropertyChangeEvent evt) {
        // Off the event dispatch thread, the same call is queued with invokeLater and this call
        // returns, so the label is only changed on the dispatch thread; evt is final so the
        // Runnable can capture it.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    propertyChange(evt);
                }
            });
            return;
        }
        if ("vconsole.useridentity".equals(evt.getPropertyName())) {
            showIdentity(evt.getNewValue());
        }
    }

    public void consoleAction(VConsoleEvent evt) {
        // A null payload passes the check and clears the location. A payload of any other type is
        // ignored and leaves the old path shown.
        if (evt != null && "vconsole.scopeselected".equals(evt.getID())
            && (evt.getPayload() == null || evt.getPayload() instanceof VScopeNode)) {
            showLocation((VScopeNode)evt.getPayload());
        }
    }

    /**
     * Null and duplicate listeners are ignored, so each listener is notified at most once per
     * event.
     */
    public void addConsoleActionListener(VConsoleActionListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    protected void notifyListeners(VConsoleEvent evt) {
        // Iterating over a copy lets a listener add listeners while it is being notified without
        // disturbing this loop.
        Vector ls = (Vector)listeners.clone();
        for (int i = 0; i < ls.size(); i++) {
            ((VConsoleActionListener)ls.elementAt(i)).consoleAction(evt);
        }
    }
}
