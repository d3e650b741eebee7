package com.sun.admin.cis.common;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Two trees side by side, the source (what is not chosen) and the
 * destination (what is chosen), with buttons that move nodes between them.
 * Both trees hold DblTreeNodes under a root that shows "All".
 * <p>
 * A leaf moves with its chain of parents: a parent that the other tree
 * lacks is made there as a twin (a new node with the same user object),
 * and a parent left without children is taken out of its tree (the root
 * stays). Disabled nodes do not move. Children are kept in order of their
 * text.
 */
public class SelPanel extends JPanel {

    /** The tree of what is not chosen. */
    public JTree srcTree;
    /** The tree of what is chosen. */
    public JTree dstTree;

    private JButton addBtn;
    private JButton addAllBtn;
    private JButton removeBtn;
    private JButton removeAllBtn;

    /**
     * @param srcLabel the title of the source tree
     * @param dstLabel the title of the destination tree
     */
    public SelPanel(String srcLabel, String dstLabel) {
	String all = ResourceStrings.getString("sel_all");
	srcTree = makeTree(all);
	dstTree = makeTree(all);

	addBtn = ActionString.commonButton("sel_add");
	addAllBtn = ActionString.commonButton("sel_add_all");
	removeBtn = ActionString.commonButton("sel_remove");
	removeAllBtn = ActionString.commonButton("sel_remove_all");
	addBtn.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		moveSelected(srcTree, dstTree);
	    }
	});
	removeBtn.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		moveSelected(dstTree, srcTree);
	    }
	});
	addAllBtn.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		moveAll(srcTree, dstTree);
	    }
	});
	removeAllBtn.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		moveAll(dstTree, srcTree);
	    }
	});
	TreeSelectionListener tsl = new TreeSelectionListener() {
	    public void valueChanged(TreeSelectionEvent e) {
		updateButtons();
	    }
	};
	srcTree.addTreeSelectionListener(tsl);
	dstTree.addTreeSelectionListener(tsl);

	JPanel buttons = new JPanel(new GridLayout(4, 1, 0, 5));
	buttons.add(addBtn);
	buttons.add(addAllBtn);
	buttons.add(removeBtn);
	buttons.add(removeAllBtn);

	setLayout(new GridBagLayout());
	Constraints.constrain(this, treePanel(srcLabel, srcTree), 0, 0, 1, 1,
	    GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0,
	    0, 0, 0, 5);
	Constraints.constrain(this, buttons, 1, 0, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0, 0.0,
	    0, 5, 0, 5);
	Constraints.constrain(this, treePanel(dstLabel, dstTree), 2, 0, 1, 1,
	    GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0,
	    0, 5, 0, 0);
	updateButtons();
    }

    private static JTree makeTree(String rootText) {
	JTree tree = new JTree(new DefaultTreeModel(new DblTreeNode(rootText)));
	tree.getSelectionModel().setSelectionMode(
	    TreeSelectionModel.SINGLE_TREE_SELECTION);
	tree.setShowsRootHandles(true);
	return tree;
    }


    private static JPanel treePanel(String label, JTree tree) {
	JPanel p = new JPanel(new BorderLayout(0, 3));
	JLabel l = new JLabel(label);
	l.setLabelFor(tree);
	p.add(l, BorderLayout.NORTH);
	JScrollPane sp = new JScrollPane(tree);
	sp.setPreferredSize(new Dimension(200, 250));
	p.add(sp, BorderLayout.CENTER);
	return p;
    }

    private static DefaultTreeModel model(JTree tree) {
	return (DefaultTreeModel)tree.getModel();
    }

    private static DblTreeNode root(JTree tree) {
	return (DblTreeNode)model(tree).getRoot();
    }

    void updateButtons() {
	addBtn.setEnabled(isMovable(srcTree));
	removeBtn.setEnabled(isMovable(dstTree));
	addAllBtn.setEnabled(root(srcTree).getChildCount() > 0);
	removeAllBtn.setEnabled(root(dstTree).getChildCount() > 0);
    }

    private static boolean isMovable(JTree tree) {
	Object o = tree.getLastSelectedPathComponent();
	return o instanceof DblTreeNode && o != root(tree)
	    && ((DblTreeNode)o).isEnabled();
    }

    // Moves the node selected in from (a leaf or a whole branch).
    void moveSelected(JTree from, JTree to) {
	if (!isMovable(from)) {
	    return;
	}
	DblTreeNode node = (DblTreeNode)from.getLastSelectedPathComponent();
	if (node.isLeaf()) {
	    initLeaf(from, to, node);
	} else {
	    moveBranch(from, to, node, true, true);
	}
	updateButtons();
    }

    /**
     * Moves a node of from (with what lies under it) to the same place in
     * to.
     *
     * @param from the tree that holds node
     * @param to the other tree
     * @param node the node to move
     */
    public void initLeaf(JTree from, JTree to, DblTreeNode node) {
	if (!node.isEnabled() || node == root(from)) {
	    return;
	}
	DblTreeNode parent = (DblTreeNode)node.getParent();
	if (parent == null) {
	    return;
	}
	DblTreeNode target = twinOf(to, parent);
	model(from).removeNodeFromParent(node);
	pruneEmpty(from, parent);
	DblTreeNode twin = findChild(target, node.getUserObject());
	if (twin == null) {
	    model(to).insertNodeInto(node, target, insertIndex(target, node));
	    twin = node;
	} else {
	    mergeChildren(to, node, twin);
	}
	to.expandPath(new TreePath(target.getPath()));
	updateButtons();
    }

    /**
     * Moves a branch of from to to. Disabled nodes under it stay.
     *
     * @param from the tree that holds node
     * @param to the other tree
     * @param node the branch to move
     * @param expand expand the branch in to
     * @param select select the branch in to
     */
    public void moveBranch(JTree from, JTree to, DblTreeNode node,
			   boolean expand, boolean select) {
	if (node == root(from)) {
	    moveAll(from, to);
	    return;
	}
	Object[] upath = node.getUserObjectPath();
	if (!allEnabled(node)) {
	    // move the enabled part only, leaf by leaf
	    Vector leaves = new Vector();
	    for (Enumeration e = node.depthFirstEnumeration(); e.hasMoreElements();) {
		DblTreeNode n = (DblTreeNode)e.nextElement();
		if (n.isLeaf() && n.isEnabled() && n != node) {
		    leaves.addElement(n);
		}
	    }
	    for (int i = 0; i < leaves.size(); i++) {
		initLeaf(from, to, (DblTreeNode)leaves.elementAt(i));
	    }
	} else {
	    initLeaf(from, to, node);
	}
	DblTreeNode moved = findTwin(to, upath);
	if (moved != null) {
	    TreePath path = new TreePath(moved.getPath());
	    if (expand) {
		to.expandPath(path);
	    }
	    if (select) {
		to.setSelectionPath(path);
	    }
	}
	updateButtons();
    }

    /**
     * Moves everything that can move from from to to.
     */
    public void moveAll(JTree from, JTree to) {
	DblTreeNode r = root(from);
	Vector children = new Vector();
	for (int i = 0; i < r.getChildCount(); i++) {
	    children.addElement(r.getChildAt(i));
	}
	for (int i = 0; i < children.size(); i++) {
	    moveBranch(from, to, (DblTreeNode)children.elementAt(i), true, false);
	}
	updateButtons();
    }

    /**
     * Moves everything back to the source tree.
     */
    public void resetAll() {
	DblTreeNode r = root(dstTree);
	Vector children = new Vector();
	for (int i = 0; i < r.getChildCount(); i++) {
	    children.addElement(r.getChildAt(i));
	}
	for (int i = 0; i < children.size(); i++) {
	    DblTreeNode n = (DblTreeNode)children.elementAt(i);
	    // disabled nodes go back too
	    Vector disabled = new Vector();
	    for (Enumeration e = n.depthFirstEnumeration(); e.hasMoreElements();) {
		DblTreeNode d = (DblTreeNode)e.nextElement();
		if (!d.isEnabled()) {
		    disabled.addElement(d);
		    d.setEnabled(true);
		}
	    }
	    initLeaf(dstTree, srcTree, n);
	    for (int k = 0; k < disabled.size(); k++) {
		((DblTreeNode)disabled.elementAt(k)).setEnabled(false);
	    }
	}
	updateButtons();
    }

    /**
     * Selects the first node of each tree.
     */
    public void setInitSelection() {
	if (srcTree.getRowCount() > 0) {
	    srcTree.setSelectionRow(srcTree.isRootVisible() && srcTree.getRowCount() > 1 ? 1 : 0);
	}
	if (dstTree.getRowCount() > 0) {
	    dstTree.setSelectionRow(0);
	}
	updateButtons();
    }

    /**
     * Redraws every node of both trees (their text may have changed).
     */
    public void refreshTrees() {
	refresh(srcTree);
	refresh(dstTree);
    }

    private static void refresh(JTree tree) {
	DefaultTreeModel m = model(tree);
	for (Enumeration e = root(tree).depthFirstEnumeration(); e.hasMoreElements();) {
	    m.nodeChanged((TreeNode)e.nextElement());
	}
	tree.repaint();
    }

    /**
     * Finds the next node, after the one selected, whose text contains s,
     * looking through the source tree and then the destination tree, and
     * selects it.
     *
     * @return true if such a node was found
     */
    public boolean findNode(String s) {
	if (s == null || s.length() == 0) {
	    return false;
	}
	Vector nodes = new Vector();
	Vector trees = new Vector();
	JTree[] both = {srcTree, dstTree};
	int start = 0;
	for (int t = 0; t < both.length; t++) {
	    Object sel = both[t].getLastSelectedPathComponent();
	    for (Enumeration e = root(both[t]).preorderEnumeration(); e.hasMoreElements();) {
		Object n = e.nextElement();
		if (n == sel && start == 0) {
		    start = nodes.size() + 1;
		}
		nodes.addElement(n);
		trees.addElement(both[t]);
	    }
	}
	for (int i = 0; i < nodes.size(); i++) {
	    int k = (start + i) % nodes.size();
	    DblTreeNode n = (DblTreeNode)nodes.elementAt(k);
	    if (n.getParent() != null && String.valueOf(n).indexOf(s) >= 0) {
		JTree tree = (JTree)trees.elementAt(k);
		TreePath path = new TreePath(n.getPath());
		(tree == srcTree ? dstTree : srcTree).clearSelection();
		tree.setSelectionPath(path);
		tree.scrollPathToVisible(path);
		return true;
	    }
	}
	return false;
    }

    // The node of tree that stands for the same thing as node (in the other
    // tree), made with its parents if it is not there.
    private DblTreeNode twinOf(JTree tree, DblTreeNode node) {
	if (node.getParent() == null) {
	    return root(tree);
	}
	DblTreeNode parent = twinOf(tree, (DblTreeNode)node.getParent());
	DblTreeNode twin = findChild(parent, node.getUserObject());
	if (twin == null) {
	    twin = new DblTreeNode(node.getUserObject());
	    twin.setEnabled(node.isEnabled());
	    model(tree).insertNodeInto(twin, parent, insertIndex(parent, twin));
	}
	return twin;
    }

    // The node of tree at the path of user objects, or null.
    private DblTreeNode findTwin(JTree tree, Object[] path) {
	DblTreeNode n = root(tree);
	for (int i = 1; n != null && i < path.length; i++) {
	    n = findChild(n, path[i]);
	}
	return n;
    }

    private static DblTreeNode findChild(DblTreeNode parent, Object userObject) {
	for (int i = 0; i < parent.getChildCount(); i++) {
	    DblTreeNode c = (DblTreeNode)parent.getChildAt(i);
	    Object u = c.getUserObject();
	    if (u == userObject || (u != null && u.equals(userObject))) {
		return c;
	    }
	}
	return null;
    }

    // Where node goes among the children of parent, by its text.
    private static int insertIndex(DblTreeNode parent, DblTreeNode node) {
	String text = String.valueOf(node);
	int i = 0;
	while (i < parent.getChildCount()
	       && String.valueOf(parent.getChildAt(i)).compareTo(text) <= 0) {
	    i++;
	}
	return i;
    }

    // Moves the children of node (already out of its tree) under twin.
    private void mergeChildren(JTree to, DblTreeNode node, DblTreeNode twin) {
	while (node.getChildCount() > 0) {
	    DblTreeNode c = (DblTreeNode)node.getChildAt(0);
	    node.remove(0);
	    DblTreeNode ctwin = findChild(twin, c.getUserObject());
	    if (ctwin == null) {
		model(to).insertNodeInto(c, twin, insertIndex(twin, c));
	    } else {
		mergeChildren(to, c, ctwin);
	    }
	}
    }

    // Takes parents left without children out of tree (not the root).
    private void pruneEmpty(JTree tree, DblTreeNode node) {
	while (node != null && node.getParent() != null
	       && node.getChildCount() == 0) {
	    DblTreeNode parent = (DblTreeNode)node.getParent();
	    model(tree).removeNodeFromParent(node);
	    node = parent;
	}
    }

    private static boolean allEnabled(DblTreeNode node) {
	for (Enumeration e = node.depthFirstEnumeration(); e.hasMoreElements();) {
	    if (!((DblTreeNode)e.nextElement()).isEnabled()) {
		return false;
	    }
	}
	return true;
    }
}
