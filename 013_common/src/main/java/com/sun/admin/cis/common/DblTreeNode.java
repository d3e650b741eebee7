package com.sun.admin.cis.common;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the two trees of a SelPanel. A node can be disabled: it is then
 * shown but not moved between the trees. A node can be marked as being in
 * conflict, which the tools' renderers show with a warning icon.
 */
public class DblTreeNode extends DefaultMutableTreeNode {

    private boolean enabled = true;
    private boolean conflict = false;

    /**
     * @param userObject the object the node shows (by its toString)
     */
    public DblTreeNode(Object userObject) {
	super(userObject);
    }

    public boolean isEnabled() {
	return enabled;
    }

    public void setEnabled(boolean enabled) {
	this.enabled = enabled;
    }

    public boolean isConflict() {
	return conflict;
    }

    public void setConflict(boolean conflict) {
	this.conflict = conflict;
    }
}
