/*
 * Wraps a RightObj as the user object of a rights tree node. toString returns the right name, so
 * the tree shows that name. A help file name is read from the profile attributes when present. A
 * context help listener can be attached later through the setter.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.usermgr.common.RightObj;

/**
 * adds right context help and right node info
 */
class ProfTreeNode {

    String name;
    RightObj rightObj = null;
    ContextHelpListener help = null;
    /**
     * Stays empty when the right has no profile attributes.
     */
    String helpFile = "";

    public ProfTreeNode(RightObj rightObj) {
        this.rightObj = rightObj;
        // Copied at construction, so renaming the RightObj later does not change the label.
        this.name = rightObj.getRightName();
        // get help filename here...
        if (rightObj.getProfAttr() != null) {
            this.helpFile = rightObj.getProfAttr().getHelpFileName();
        }
    }

    public RightObj getRightObj() {
        return rightObj;
    }

    public String toString() {
        return name;
    }

    public String getHelpFile() {
	return helpFile;
    }

    public ContextHelpListener getContextHelp() {
        return help;
    }

    public void setContextHelp(ContextHelpListener listener) {
        help = listener;
    }
}
