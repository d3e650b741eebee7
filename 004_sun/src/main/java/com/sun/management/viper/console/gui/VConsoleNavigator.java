/*
 * Keeps a JTree, a result area and an optional auxiliary area in step with the current console
 * model, properties and display model. Every selection, whether by the user or by the code, ends
 * in nodeSelected, which records the node, updates the display model and default result pane,
 * swaps the result area and only then tells the listeners. The selecting flag makes the tree's
 * selection listener ignore selection changes the navigator makes itself. setProperties is best
 * called before setModel, because the display model only hears of the root's selection if it is
 * already known. Incoming events are dispatched in consoleAction, which drops the navigator's own
 * events.
 */
package com.sun.management.viper.console.gui;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleModel;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The navigator of the graphical console: the tree of scope nodes on one
 * side ("vconsole.layout" horizontal or vertical, hidden when
 * "vconsole.scopepane" is "false") and the result view of the selected
 * node on the other: the node's result pane, or the default result pane
 * listing its contents. Auxiliary components (such as the event log) lie
 * under the result view; "vconsole.addauxcomponent" and
 * "vconsole.remauxcomponent" add and remove them.
 * <p>
 * Selecting a node in the tree puts it in the display model and sends
 * "vconsole.scopeselected" to the listeners. The navigator follows the
 * events of the console: "vconsole.scopeselected" selects a node,
 * "vconsole.scopechildopened" shows one, "vconsole.updatescope" shows the
 * changes of a node, "vconsole.upscopelevel" goes up one level.
 */
public class VConsoleNavigator extends JPanel implements VConsoleActionListener,
                                                        PropertyChangeListener {

    /**
     * Null until setModel; isInTree treats a null model as an empty tree.
     */
    protected VConsoleModel model = null;
    protected VConsoleProperties properties = null;
    /**
     * Taken from the "vconsole.displaymodel" object property in setProperties; it stays null when
     * that object is not a VDisplayModel, and then selections are not passed on to it.
     */
    protected VDisplayModel displayModel = null;
    protected VDefaultResultPane defResultPane = null;
    /**
     * The node whose result is shown; it may lie outside the tree, such as an item under an
     * internal root, see selectNode.
     */
    protected VScopeNode selected = null;
    protected Vector listeners = new Vector();
    /**
     * Kept in the order they were added, which is the top-to-bottom order built by layoutAux.
     */
    protected Vector auxComponents = new Vector();

    protected JTree tree;
    protected JScrollPane treeScroll;
    protected JPanel resultArea;
    protected JPanel auxArea;
    protected JSplitPane resultSplit;
    protected JSplitPane mainSplit;
    /**
     * True while the navigator changes the tree selection itself, so the selection listener does
     * not call nodeSelected for that change.
     */
    protected boolean selecting = false;

    public VConsoleNavigator() {
        super(new BorderLayout());
        // The tree view must exist before mainSplit is built, since mainSplit takes treeScroll.
        addTreeView();
        resultArea = new JPanel(new BorderLayout());
        auxArea = new JPanel(new BorderLayout());
        resultSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        // 80 percent of any extra height goes to the result view and 20 percent to the auxiliary
        // area.
        resultSplit.setResizeWeight(0.8);
        resultSplit.setBorder(null);
        // At this point properties is still null; setProperties passes the real ones to the
        // default result pane later.
        addTableView();
        // resultSplit is not placed yet; layoutAux puts it in only while there are auxiliary
        // components.
        mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScroll, resultArea);
        mainSplit.setResizeWeight(0.25);
        mainSplit.setOneTouchExpandable(true);
        add(mainSplit, BorderLayout.CENTER);
        // With nothing selected this shows the default result pane.
        showResult();
    }

    /**
     * Makes the tree of scope nodes.
     */
    protected void addTreeView() {
        // Starts with an empty model so the tree never holds a null model; setModel replaces it.
        tree = new JTree(new VConsoleModel(null));
        tree.setRootVisible(true);
        tree.setShowsRootHandles(true);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setCellRenderer(new NodeRenderer());
        tree.setFont(ResourceManager.bodyFont);
        ToolTipManager.sharedInstance().registerComponent(tree);
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // Clearing the selection gives a null lead path, which is ignored, so selected
                // keeps its last node.
                TreePath p = e.getNewLeadSelectionPath();
                if (p != null && !selecting) {
                    nodeSelected((VScopeNode)p.getLastPathComponent());
                }
            }
        });
        tree.addMouseListener(new MouseAdapter() {
            // Both press and release are checked because Swing reports the popup trigger on press
            // on some platforms and on release on others.
            public void mousePressed(MouseEvent e) {
                maybePopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                maybePopup(e);
            }
        });
        treeScroll = new JScrollPane(tree);
        treeScroll.setPreferredSize(new Dimension(220, 300));
    }

    /**
     * Makes the default result pane, unless a subclass has made its own,
     * which then sends its events itself.
     */
    protected void addTableView() {
        if (defResultPane == null) {
            defResultPane = new VDefaultResultPane();
            // Events from the default result pane go on unchanged to the navigator's listeners.
            defResultPane.addConsoleActionListener(new VConsoleActionListener() {
                public void consoleAction(VConsoleEvent evt) {
                    notifyListeners(evt);
                }
            });
        }
        defResultPane.setProperties(properties);
    }

    public void setModel(VConsoleModel m) {
        model = m;
        // Cleared first so that selectNode(root) below cannot return early because the same node
        // was selected in an earlier model.
        selected = null;
        // For a null model the tree gets an empty one, while the model field stays null.
        tree.setModel(m == null ? new VConsoleModel(null) : m);
        if (displayModel != null) {
            displayModel.setSelectedNavigationNode(null);
            displayModel.clearSelection();
        }
        VScopeNode root = m == null ? null : (VScopeNode)m.getRoot();
        if (root != null) {
            // Goes through the tree selection, so the listener calls nodeSelected and the
            // listeners hear "vconsole.scopeselected" for the root.
            selectNode(root);
        } else {
            defResultPane.setScopeNode(null);
            showResult();
            // Without a root the listeners are still told, with a null payload, that nothing is
            // selected.
            notifyListeners(new VConsoleEvent(this, "vconsole.scopeselected", null));
        }
    }

    public void setProperties(VConsoleProperties p) {
        // Unhooks from the old properties so their later changes no longer reach this navigator.
        if (properties != null) {
            properties.removePropertyChangeListener(this);
        }
        properties = p;
        // Reset so that a display model of the old properties is not kept when the new ones have
        // none.
        displayModel = null;
        if (p != null) {
            p.addPropertyChangeListener(this);
            Object dm = p.getPropertyObject("vconsole.displaymodel");
            if (dm instanceof VDisplayModel) {
                displayModel = (VDisplayModel)dm;
            }
            applyLayout();
        }
        defResultPane.setProperties(p);
    }

    /**
     * The user selected a node in the tree.
     */
    protected void nodeSelected(VScopeNode node) {
        selected = node;
        if (displayModel != null) {
            displayModel.setSelectedNavigationNode(node);
            displayModel.clearSelection();
        }
        defResultPane.setScopeNode(node);
        showResult();
        // Listeners hear the event only after the result view has switched.
        notifyListeners(new VConsoleEvent(this, "vconsole.scopeselected", node));
    }

    /**
     * Selects a node: in the tree when it lies there, else it is shown as
     * if selected.
     */
    public void selectNode(VScopeNode node) {
        if (node == null) {
            return;
        }
        // A node lies in the tree only when its root is the model's root; an item under an
        // internal root has another root and takes the else branch.
        if (isInTree(node)) {
            TreePath path = new TreePath(node.getPath());
            // For the root the parent path is null, which expandPath ignores.
            tree.expandPath(path.getParentPath());
            // Selecting the node that is already selected does nothing, so no duplicate
            // "vconsole.scopeselected" is sent.
            if (node == selected && path.equals(tree.getSelectionPath())) {
                return;
            }
            // This fires the selection listener, which calls nodeSelected.
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        } else {
            // The tree selection is cleared under the selecting flag so no tree row stays
            // highlighted, and nodeSelected is then called directly because the tree would never
            // report this node.
            selecting = true;
            try {
                tree.clearSelection();
            } finally {
                selecting = false;
            }
            nodeSelected(node);
        }
    }

    protected boolean isInTree(VScopeNode node) {
        return model != null && node != null && model.getRoot() != null
            && node.getRoot() == model.getRoot();
    }

    /**
     * Shows the result pane of the selected node, or the default one.
     */
    protected void showResult() {
        // A node without its own result pane falls back to the default result pane, which
        // nodeSelected has already pointed at that node.
        Component c = selected == null ? null : selected.getResultPane();
        if (c == null) {
            c = defResultPane;
        }
        // The area is rebuilt only when it does not already hold exactly this one component, so
        // showing the same pane again does not remove and re-add it.
        if (resultArea.getComponentCount() != 1 || resultArea.getComponent(0) != c) {
            resultArea.removeAll();
            resultArea.add(c, BorderLayout.CENTER);
        }
        resultArea.revalidate();
        resultArea.repaint();
    }

    /**
     * Shows the changes of a node: its subtree in the tree, and the
     * result view when it is the selected node or one of its items.
     */
    protected void updateScope(VScopeNode node) {
        if (node == null) {
            return;
        }
        if (isInTree(node)) {
            // nodeStructureChanged collapses the node's subtree in the JTree, so the expanded
            // paths are saved first and expanded again afterwards.
            Vector expanded = new Vector();
            TreePath path = new TreePath(node.getPath());
            Enumeration e = tree.getExpandedDescendants(path);
            while (e != null && e.hasMoreElements()) {
                expanded.addElement(e.nextElement());
            }
            // The selection is saved as well and is restored only if its node still lies in the
            // tree after the change.
            TreePath sel = tree.getSelectionPath();
            // The flag stops nodeSelected from running while the selection is dropped and
            // restored, so the listeners are not told of a selection that did not change.
            selecting = true;
            try {
                model.nodeStructureChanged(node);
                for (int i = 0; i < expanded.size(); i++) {
                    tree.expandPath((TreePath)expanded.elementAt(i));
                }
                if (sel != null && isInTree((VScopeNode)sel.getLastPathComponent())) {
                    tree.setSelectionPath(sel);
                }
            } finally {
                selecting = false;
            }
        }
        // The result view is refreshed when the changed node is the selected node, the internal
        // root holding its items, or its parent.
        if (selected != null && (node == selected || node == selected.getInternalRoot()
                                 || node == selected.getParent())) {
            defResultPane.refresh();
            showResult();
        }
    }

    protected void maybePopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        TreePath p = tree.getPathForLocation(e.getX(), e.getY());
        if (p == null) {
            return;
        }
        // The node under the pointer is selected first, which fires nodeSelected, so the popup
        // belongs to the selected node.
        tree.setSelectionPath(p);
        // A node without a popup menu is still selected, but nothing pops up.
        JPopupMenu popup = ((VScopeNode)p.getLastPathComponent()).getPopupMenu();
        if (popup != null) {
            popup.show(tree, e.getX(), e.getY());
        }
    }

    protected void applyLayout() {
        String layout = properties.getProperty("vconsole.layout");
        // Only "vertical" puts the tree above the result view; any other value, including an unset
        // one, places them side by side.
        mainSplit.setOrientation("vertical".equals(layout) ? JSplitPane.VERTICAL_SPLIT
                                                           : JSplitPane.HORIZONTAL_SPLIT);
        // Only the exact value "false" hides the tree; when the key is unset the tree is shown.
        treeScroll.setVisible(!"false".equals(properties.getProperty("vconsole.scopepane")));
        mainSplit.resetToPreferredSizes();
    }

    protected void addAuxComponent(Component c) {
        // Null and duplicate components are ignored, so each one appears once.
        if (c == null || auxComponents.contains(c)) {
            return;
        }
        auxComponents.addElement(c);
        layoutAux();
    }

    protected void removeAuxComponent(Component c) {
        // The layout is rebuilt only when the component was actually present.
        if (auxComponents.removeElement(c)) {
            layoutAux();
        }
    }

    protected void layoutAux() {
        auxArea.removeAll();
        // Each further component goes into a new panel placed south of the previous one: with A, B
        // and C, auxArea holds A in its center and a panel in its south holding B, and that panel
        // has one in its south holding C.
        JPanel area = auxArea;
        for (int i = 0; i < auxComponents.size(); i++) {
            if (i > 0) {
                JPanel next = new JPanel(new BorderLayout());
                area.add(next, BorderLayout.SOUTH);
                area = next;
            }
            area.add((Component)auxComponents.elementAt(i), BorderLayout.CENTER);
        }
        // The divider is saved and restored so the tree keeps its width while mainSplit's right
        // component is replaced.
        int divider = mainSplit.getDividerLocation();
        if (auxComponents.isEmpty()) {
            // With no auxiliary components resultSplit is left out and resultArea goes straight
            // into mainSplit.
            mainSplit.setRightComponent(resultArea);
        } else {
            resultSplit.setTopComponent(resultArea);
            resultSplit.setBottomComponent(auxArea);
            mainSplit.setRightComponent(resultSplit);
        }
        mainSplit.setDividerLocation(divider);
        revalidate();
        repaint();
    }

    public void propertyChange(final PropertyChangeEvent evt) {
        // Changes can be fired on any thread, so handling is moved onto the event dispatch thread
        // before any Swing component is touched.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    propertyChange(evt);
                }
            });
            return;
        }
        String key = evt.getPropertyName();
        if ("vconsole.layout".equals(key) || "vconsole.scopepane".equals(key)) {
            applyLayout();
        }
    }

    /**
     * Follows the events of the console and of the other parts of the
     * look and feel.
     */
    public void consoleAction(VConsoleEvent evt) {
        // Events the navigator sent itself are dropped, so an event that comes back through a
        // shared listener is not handled twice.
        if (evt == null || evt.getID() == null || evt.getSource() == this) {
            return;
        }
        String id = evt.getID();
        Object p = evt.getPayload();
        try {
            if (id.equals("vconsole.scopeselected")) {
                if (p instanceof VScopeNode && evt.getSource() != defResultPane) {
                    // The parent is refreshed first so that a node just added below it has a tree
                    // row before selectNode looks for it.
                    updateScope((VScopeNode)((VScopeNode)p).getParent());
                    selectNode((VScopeNode)p);
                }
            } else if (id.equals("vconsole.scopechildopened")) {
                if (!(p instanceof VScopeNode)) {
                    return;
                }
                VScopeNode n = (VScopeNode)p;
                if (evt.getSource() == defResultPane) {
                    // an item of the result view that lies in the tree is opened by going to it
                    if (selected != null && n.getParent() == selected) {
                        selectNode(n);
                    }
                } else if (isInTree(n)) {
                    // For other senders, a node in the tree is made visible after its parent is
                    // refreshed, but it is not selected.
                    updateScope((VScopeNode)n.getParent());
                    tree.makeVisible(new TreePath(n.getPath()));
                }
            } else if (id.equals("vconsole.updatescope")) {
                if (p instanceof VScopeNode) {
                    updateScope((VScopeNode)p);
                }
            } else if (id.equals("vconsole.upscopelevel")) {
                // At the root, or with nothing selected, this event does nothing.
                if (selected != null && selected.getParent() != null) {
                    selectNode((VScopeNode)selected.getParent());
                }
            } else if (id.equals("vconsole.sortup") || id.equals("vconsole.sortdown")) {
                // Sort events go to the default result pane unless it sent them itself.
                if (evt.getSource() != defResultPane) {
                    defResultPane.consoleAction(evt);
                }
            } else if (id.equals("vconsole.addauxcomponent")) {
                // The payload is cast without a check; a payload that is not a Component throws
                // ClassCastException, which the catch below logs.
                addAuxComponent((Component)p);
            } else if (id.equals("vconsole.remauxcomponent")) {
                removeAuxComponent((Component)p);
            }
        } catch (Throwable t) {
            // A failure while handling one event is logged here and does not reach the sender.
            Debug.trace("Navigator", Debug.WARNING, "Problem with " + id, t);
        }
    }

    public void addConsoleActionListener(VConsoleActionListener l) {
        // Null and already registered listeners are ignored.
        if (l != null && !listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    protected void notifyListeners(VConsoleEvent evt) {
        // Loops over a copy, so a listener that registers another listener during the call does
        // not change this loop.
        Vector ls = (Vector)listeners.clone();
        for (int i = 0; i < ls.size(); i++) {
            ((VConsoleActionListener)ls.elementAt(i)).consoleAction(evt);
        }
    }

    /**
     * Draws a scope node with its small icon and text.
     */
    protected static class NodeRenderer extends DefaultTreeCellRenderer {
        public Component getTreeCellRendererComponent(JTree t, Object value,
                boolean sel, boolean expanded, boolean leaf, int row, boolean focus) {
            // The default renderer sets the text, colors and stock icons first; the icon is
            // replaced only when the node has its own small icon.
            super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, focus);
            if (value instanceof VScopeNode) {
                VScopeNode n = (VScopeNode)value;
                if (n.getSmallIcon() != null) {
                    setIcon(n.getSmallIcon());
                }
                // The tooltip falls back to the description; it shows because the tree is
                // registered with ToolTipManager.
                setToolTipText(n.getToolTipText() != null ? n.getToolTipText()
                                                          : n.getDescription());
            }
            return this;
        }
    }
}
