/*
 * Drives a SelPanel holding a source and a destination tree of DblTreeNodes. load fills the source
 * with two parent nodes and their leaves, then initLeaf, moveBranch, moveAll and resetAll move
 * nodes across. Assertions find where each node ended up through its root and parent. JUnit makes
 * a new instance for each test method, so the panel and both roots start fresh every time.
 */
package com.sun.admin.cis.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

import org.junit.Test;

/**
 * Moving nodes between the two trees of a SelPanel, as the rights, role
 * and command panels do.
 */
public class SelPanelTest {

    private final SelPanel panel = new SelPanel("Denied", "Permitted");
    /**
     * The roots are read once from the models, so the tests rely on moves changing only the roots'
     * children, not the roots themselves.
     */
    private final DblTreeNode srcRoot = root(panel.srcTree);
    private final DblTreeNode dstRoot = root(panel.dstTree);

    private static DblTreeNode root(JTree t) {
	return (DblTreeNode)((DefaultTreeModel)t.getModel()).getRoot();
    }

    /** /usr/bin with ls, cat; /usr/sbin with mount. */
    private DblTreeNode[] load() {
	DblTreeNode bin = new DblTreeNode("/usr/bin");
	DblTreeNode ls = new DblTreeNode("ls");
	DblTreeNode cat = new DblTreeNode("cat");
	bin.add(cat);
	bin.add(ls);
	DblTreeNode sbin = new DblTreeNode("/usr/sbin");
	DblTreeNode mount = new DblTreeNode("mount");
	sbin.add(mount);
	DefaultTreeModel m = (DefaultTreeModel)panel.srcTree.getModel();
	m.insertNodeInto(bin, srcRoot, 0);
	m.insertNodeInto(sbin, srcRoot, 1);
	return new DblTreeNode[] {bin, ls, cat, sbin, mount};
    }

    @Test
    public void aLeafMovesWithItsParentsAndEmptyParentsGo() {
	DblTreeNode[] n = load();
	// Moving one leaf makes a new parent in the destination with the same user object, not the
	// source parent itself, so the source parent stays behind holding cat.
	panel.initLeaf(panel.srcTree, panel.dstTree, n[1]);          // ls
	assertSame(dstRoot, n[1].getRoot());
	DblTreeNode twin = (DblTreeNode)n[1].getParent();
	assertNotSame(n[0], twin);
	assertEquals("/usr/bin", twin.getUserObject());
	assertSame(srcRoot, n[0].getParent());                         // cat is left
	// cat is the last leaf under the source /usr/bin, so that parent empties and is removed; cat
	// lands before ls in the twin though it arrived later.
	panel.initLeaf(panel.srcTree, panel.dstTree, n[2]);          // cat
	assertNull(n[0].getParent());                                   // empty, gone
	assertEquals(1, dstRoot.getChildCount());
	assertEquals("cat", twin.getChildAt(0).toString());            // in order
	assertEquals("ls", twin.getChildAt(1).toString());
	assertEquals(1, srcRoot.getChildCount());
    }

    @Test
    public void aBranchMovesWholeAndMergesWithItsTwin() {
	DblTreeNode[] n = load();
	panel.initLeaf(panel.srcTree, panel.dstTree, n[1]);          // ls over
	// With a /usr/bin twin already present from moving ls, the whole branch merges into it,
	// leaving one destination child holding both leaves.
	panel.moveBranch(panel.srcTree, panel.dstTree, n[0], true, false);
	assertEquals(1, dstRoot.getChildCount());
	DblTreeNode bin = (DblTreeNode)dstRoot.getChildAt(0);
	assertEquals(2, bin.getChildCount());
	assertSame(dstRoot, n[2].getRoot());
	// moveAll takes what remains, so the source ends empty and the destination holds both parents.
	panel.moveAll(panel.srcTree, panel.dstTree);
	assertEquals(0, srcRoot.getChildCount());
	assertEquals(2, dstRoot.getChildCount());
	assertSame(dstRoot, n[4].getRoot());
    }

    @Test
    public void disabledNodesStayButResetBringsAllBack() {
	DblTreeNode[] n = load();
	// A disabled node is left behind by initLeaf, moveBranch and moveAll alike, so mount and its
	// parent stay in the source.
	n[4].setEnabled(false);                                         // mount
	panel.initLeaf(panel.srcTree, panel.dstTree, n[4]);
	assertSame(srcRoot, n[4].getRoot());
	panel.moveBranch(panel.srcTree, panel.dstTree, n[3], true, false);
	assertSame(srcRoot, n[4].getRoot());
	panel.moveAll(panel.srcTree, panel.dstTree);
	assertEquals(1, srcRoot.getChildCount());
	assertSame(srcRoot, n[4].getRoot());

	// ls reached the destination through moveAll; resetAll brings it back even though it is
	// disabled, and each node keeps its enabled state.
	n[1].setEnabled(false);                                         // ls, now in dst
	panel.resetAll();
	assertEquals(0, dstRoot.getChildCount());
	assertSame(srcRoot, n[1].getRoot());
	assertFalse(n[1].isEnabled());
	assertTrue(n[2].isEnabled());
    }

    @Test
    public void findGoesOnFromTheSelectedNode() {
	DblTreeNode[] n = load();
	// With mount moved, /usr/sbin has a twin in the destination, so usr matches once in each tree.
	// Each search resumes after the current selection, crosses to the other tree clearing the old
	// selection, and wraps back to the first match.
	panel.initLeaf(panel.srcTree, panel.dstTree, n[4]);          // mount to dst
	assertTrue(panel.findNode("usr"));
	Object first = panel.srcTree.getLastSelectedPathComponent();
	assertEquals("/usr/bin", first.toString());
	assertTrue(panel.findNode("usr"));
	assertEquals("/usr/sbin", panel.dstTree.getLastSelectedPathComponent().toString());
	assertNull(panel.srcTree.getLastSelectedPathComponent());
	assertTrue(panel.findNode("usr"));                             // wraps round
	assertSame(first, panel.srcTree.getLastSelectedPathComponent());
	assertFalse(panel.findNode("nothing"));
	// An empty pattern finds nothing.
	assertFalse(panel.findNode(""));
    }
}
