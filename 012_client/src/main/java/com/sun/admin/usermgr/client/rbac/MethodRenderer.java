package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.DblTreeNode;

import java.awt.Component;
import java.awt.event.FocusEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * MethodRenderer class is used to do the tree rendering for the 
 * Authorization Tree of the Rights Properties dialog.
 */
class MethodRenderer extends DefaultTreeCellRenderer {
    private boolean   selected;

    // reference to RightAuthProps dialog...
    RightAuthProps rightAuthProps;

	/**
	 * Constructor
	 */
    public MethodRenderer(RightAuthProps myParent) {
        rightAuthProps = myParent;
        setClosedIcon(null);
        setOpenIcon(null);
        setLeafIcon(null);
    }

    public Component getTreeCellRendererComponent(
                        JTree tree,
                        Object value,
                        boolean sel,
                        boolean expanded,
                        boolean leaf,
                        int row,
                        boolean hasFocus) {
	String stringValue;

	FocusEvent fe = null;

        this.selected = sel;

	DefaultTreeCellRenderer tcr =
	    (DefaultTreeCellRenderer)tree.getCellRenderer();

        DblTreeNode dNode = (DblTreeNode)value;

	// now need to see if there is an associated
	// context help object...
        String toolTip = "TEXT";

	if (dNode.getParent() == null) {
	    // this is the root node
	    toolTip = "All Authorizations";
	} else if (leaf) {
            AuthTreeNode authNode =
		(AuthTreeNode)dNode.getUserObject();
            if (sel) {
                if (authNode.getContextHelp() != null) {
                    authNode.getContextHelp().focusGained(fe);
                }
                // See if the object is enabled.  If it is not, then do
                // not allow it to be selected.
                if (!authNode.isEnabled()) {
                    this.selected = false;
                }

            } else {
                // See if the object is enabled.  If it is not, then do
                // not allow it to be selected.
                if (dNode.isEnabled() == false) {
                    this.selected = false;
                }
            }
	    toolTip = authNode.getDesc();
	} else if (dNode.getUserObject() instanceof AuthTreeNode) {
	    AuthTreeNode authNode =
		(AuthTreeNode)dNode.getUserObject();
	    toolTip = authNode.getDesc();
	    if (toolTip.equals("")) {
		toolTip = authNode.toString();
	    }
	    if ((sel) && (authNode.getContextHelp() != null)) {
		authNode.getContextHelp().focusGained(fe);
	    }
	} else {
	    stringValue = dNode.getUserObject().toString();
	    setText(stringValue);
	    toolTip = stringValue;
	}

        if (rightAuthProps.getViewNames()) {
            super.getTreeCellRendererComponent(
		tree, value, sel, expanded, leaf, row, hasFocus);
        } else {
            super.getTreeCellRendererComponent(
		tree, toolTip, sel, expanded, leaf, row, hasFocus);
        }
        return this;
    }
    
}
