/*
 * Renders nodes of the rights dialog's profile trees. The root shows its own text. Nodes holding a
 * ProfTreeNode show that node's text and trigger its context help when selected. In
 * RightsPanel.profPanel's destination tree only, they also get a warning icon when in conflict.
 * The constructor clears the default folder and leaf icons and stores the RightsPanel in a static
 * field that every instance shares.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.DblTreeNode;
import com.sun.admin.usermgr.client.VUserMgr;

import java.awt.Component;
import java.awt.event.FocusEvent;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class ProfileRenderer extends DefaultTreeCellRenderer {
    ImageIcon warningIcon;
    static RightsPanel rightsPanel;
    private boolean selected;
    private VUserMgr theApp;

    public ProfileRenderer (RightsPanel rights, VUserMgr theApp) {
        rightsPanel = rights;
        this.theApp = theApp;
        setClosedIcon(null);
        setOpenIcon(null);
        setLeafIcon(null);
        warningIcon =
            this.theApp.loadImageIcon("small_warning_icon.gif", "");
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean selected, boolean expanded, boolean leaf, int row,
        boolean hasFocus) {
	DblTreeNode node;
	FocusEvent f = null;

        this.selected = selected;
	DefaultTreeCellRenderer def = (DefaultTreeCellRenderer) tree.getCellRenderer();
	// No leaf icon unless the node is in conflict
	def.setLeafIcon(null);
	node = (DblTreeNode)value;
	if (node.getParent() == null) {
	    this.setText(node.toString());
	} else {
	    if (node.getUserObject() instanceof ProfTreeNode) {
		ProfTreeNode tnode = (ProfTreeNode)node.getUserObject();
		this.setText(tnode.toString());
		// Show the context help of the selected profile
		if (selected && tnode.getContextHelp() != null) {
		    // The help listener is called directly, with a null event, on each render of the
		    // selected row.
		    tnode.getContextHelp().focusGained(f);
		}
		if (node.isConflict() && (tree == RightsPanel.profPanel.dstTree)) {
		    def.setLeafIcon(warningIcon);
		}
	    }
	}
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf,
            row, hasFocus);
        return this;
    }
}
