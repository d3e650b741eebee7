package com.sun.admin.usermgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.sort.Sort;
import com.sun.admin.usermgr.common.AuthAttrCompare;
import com.sun.admin.usermgr.common.AuthAttrObj;
import com.sun.admin.usermgr.common.ExtAttrObj;
import com.sun.admin.usermgr.common.ProfAttrObj;
import com.sun.admin.usermgr.common.UserAttrObj;

import java.util.Vector;

/**
 * The authorizations of a right (or of a user): all authorizations of the
 * scope, sorted so that each heading comes before the authorizations below
 * it, each marked as granted or not and as grantable by the administrator
 * or not. setAuthEntries writes the granted ones back into the attributes.
 */
public class AuthAttrMgmt {

    /**
     * The kind of the attributes: those of a right.
     */
    public static final int PROFILE = 1;

    private ExtAttrObj attrObj;
    private AuthAttrModelEntry[] entries;

    /**
     * @param attrObj the attributes holding the authorizations, or null for
     *        a new object of the given kind and name
     * @param type PROFILE for a right's attributes, else a user's
     * @param name the name of the right or user
     */
    public AuthAttrMgmt(VUserMgr theApp, ExtAttrObj attrObj, int type,
                        String name) throws AdminException {

        if (attrObj == null) {
            attrObj = (type == PROFILE) ? (ExtAttrObj) new ProfAttrObj(name)
                                        : (ExtAttrObj) new UserAttrObj(name);
        }
        this.attrObj = attrObj;

        AuthAttrObj[] auths = theApp.getUserMgr().getAuthAttrList();
        if (auths == null) {
            auths = new AuthAttrObj[0];
        }
        Sort.sort(auths, new AuthAttrCompare());

        // What is granted, and what the administrator may grant
        UserAttrObj held = new UserAttrObj();
        Vector heldNames = attrObj.getAttribute(UserAttrObj.SOLARIS_AUTHS);
        held.setAuthNamesVector(heldNames == null ? new Vector() : heldNames);
        String admin = theApp.getAuthenticatedUser();
        UserAttrObj adminAttr = new UserAttrObj(admin);
        String[] adminAuths = theApp.getUserMgr().getUserAuths(admin);
        adminAttr.setAuthNames(adminAuths == null ? new String[0] : adminAuths);

        entries = new AuthAttrModelEntry[auths.length];
        for (int i = 0; i < auths.length; i++) {
            String authName = auths[i].getAuthName();
            boolean granted = authName.endsWith(UserAttrObj.SOLARIS_DOT)
                ? held.checkAuthName(authName + UserAttrObj.SOLARIS_ALL)
                : held.checkAuthName(authName);
            entries[i] = new AuthAttrModelEntry(auths[i], granted,
                                                adminAttr.checkAuthGrant(authName));
        }
    }

    public AuthAttrModelEntry[] getAuthEntries() {
        return entries;
    }

    /**
     * Writes the granted authorizations into the attributes: a granted
     * heading as its wildcard (heading.*), a granted authorization by its
     * name unless a granted heading covers it. Names the list doesn't show
     * are kept.
     *
     * @return the attributes
     */
    public ExtAttrObj setAuthEntries(AuthAttrModelEntry[] arr) {
        Vector names = new Vector();
        Vector shown = new Vector();
        for (int i = 0; i < arr.length; i++) {
            String name = arr[i].getName();
            if (arr[i].isHeader()) {
                name = name + UserAttrObj.SOLARIS_ALL;
            }
            shown.addElement(name);
            if (!arr[i].isGranted()) {
                continue;
            }
            boolean covered = false;
            for (int j = 0; j < arr.length; j++) {
                if (j != i && arr[j].isHeader() && arr[j].isGranted()
                    && arr[i].getName().startsWith(arr[j].getName())) {
                    covered = true;
                }
            }
            if (!covered) {
                names.addElement(name);
            }
        }

        Vector old = attrObj.getAttribute(UserAttrObj.SOLARIS_AUTHS);
        for (int i = 0; old != null && i < old.size(); i++) {
            if (!shown.contains(old.elementAt(i))) {
                names.addElement(old.elementAt(i));
            }
        }
        attrObj.setAttribute(UserAttrObj.SOLARIS_AUTHS, names);
        return attrObj;
    }
}
