package com.sun.admin.usermgr.client;

import com.sun.admin.usermgr.common.AuthAttrObj;

/**
 * One authorization as the rights dialogs show it (see AuthAttrMgmt): its
 * name, description and help, whether it is a heading (a name ending in a
 * dot, standing for all authorizations below it), whether it is granted,
 * and whether the administrator may grant it.
 */
public class AuthAttrModelEntry {

    private AuthAttrObj auth;
    private boolean granted;
    private boolean grantable;

    public AuthAttrModelEntry(AuthAttrObj auth, boolean granted, boolean grantable) {
        this.auth = auth;
        this.granted = granted;
        this.grantable = grantable;
    }

    public String getName() {
        return auth.getAuthName();
    }

    /**
     * Returns the short description, or the name when there is none.
     */
    public String getDescription() {
        String desc = auth.getShortDesc();
        if (desc == null || desc.length() == 0) {
            return getName();
        }
        return desc;
    }

    /**
     * Returns the name of the help file, or null.
     */
    public String getHelp() {
        return auth.getHelp();
    }

    public boolean isHeader() {
        return getName().endsWith(".");
    }

    public boolean isGranted() {
        return granted;
    }

    public void grant() {
        granted = true;
    }

    public void revoke() {
        granted = false;
    }

    public boolean canBeGranted() {
        return grantable;
    }
}
