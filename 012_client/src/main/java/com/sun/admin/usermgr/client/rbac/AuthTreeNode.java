package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.usermgr.client.AuthAttrModelEntry;

/**
 * An authorization node of the authorization trees of the Rights
 * Properties dialog: the authorization, its place (subscript) in the
 * dialog's array of authorizations, and its context help.
 */
class AuthTreeNode {

    AuthAttrModelEntry entry;
    int subscript;
    ContextHelpListener help = null;

    public AuthTreeNode(AuthAttrModelEntry entry, int subscript) {
        this.entry = entry;
        this.subscript = subscript;
    }

    public int getSubscript() {
        return subscript;
    }

    public String getDesc() {
        return entry.getDescription();
    }

    /**
     * An authorization that the administrator may not grant is disabled.
     */
    public boolean isEnabled() {
        return entry.canBeGranted();
    }

    public String toString() {
        return entry.getName();
    }

    public ContextHelpListener getContextHelp() {
        return help;
    }

    public void setContextHelp(ContextHelpListener listener) {
        help = listener;
    }
}
