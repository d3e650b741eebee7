/*
 * Decides whether code from a given code source may read, write, delete, execute or link, by
 * asking the user through a PrivilegeDialog. Each public check method returns at once in trusted
 * mode and otherwise hands a privilege type and an argument array to showPrivilegeDialog. That
 * method keys remembered answers by the code source location string, or null when there is no code
 * source, so a grant-always or deny-always answer is honoured on later calls without asking again.
 * Call init before the checks to set the dialog's parent and the trusted flag.
 */
package com.sun.management.viperimpl.console.gui;

import com.sun.management.viperimpl.console.PrivilegeManager;

import java.awt.Component;
import java.io.FileDescriptor;
import java.net.URL;
import java.security.CodeSource;
import java.util.LinkedList;

/**
 *  A PrivilegeManager implementation uses a GUI dialog to ask
 *  the user to grant or deny a privilege.
 */
public final class GUIPrivilegeManager implements PrivilegeManager {
    
    protected Component compParent = null;
    /**
     * When true, every check method returns without asking or throwing.
     */
    protected boolean trustedMode = false;
    /**
     * Location strings (or null) granted for good; stays null until the first grant-always answer.
     */
    protected java.util.LinkedList grantSet = null;
    /**
     * Location strings (or null) denied for good; stays null until the first deny-always answer.
     */
    protected java.util.LinkedList denySet = null;
    protected PrivilegeDialog dialog = null;
    
    public GUIPrivilegeManager() {
        dialog = new PrivilegeDialog();
    }
    
    void init(Component compParent, boolean trustedMode) {
        this.compParent = compParent;
        this.trustedMode = trustedMode;
    }
    
    /**
     * A null URL matches only a stored null entry, so code with no location shares one remembered
     * answer.
     */
    boolean checkGrantSet(java.net.URL url) {
        if (grantSet == null)
            return false;
        if (url == null) {
            return grantSet.contains(null);
        } else {
            return grantSet.contains(url.toString());
        }
    }
    
    /**
     * Throws SecurityException on a remembered denial and returns normally otherwise.
     */
    void checkDenySet(java.net.URL url) {
        if (denySet == null)
            return;
        if (url == null) {
            if (denySet.contains(null))
                throw new SecurityException();
        } else if (denySet.contains(url.toString()))
            throw new SecurityException();
    }
    
    /** Displays a Grant/Deny dialog and adds granted privileges to 
     * grantSet. A SecurityException is thrown if privilege is denied.
     * @param type type of action to perform 
     */
    protected synchronized void showPrivilegeDialog(java.security.CodeSource codesource, int type, Object args[]) {
        // Synchronized, so two callers cannot show the dialog or update the lists at once on this
        // instance.
        java.net.URL url = null;
        if (codesource != null)
            url = codesource.getLocation();
        
        // Grants are checked before denials, so a location in both lists is allowed.
        if (checkGrantSet(url))
            return;
        
        checkDenySet(url);
        
        // Any result other than the three handled below returns normally, allowing the action this
        // once without recording it.
        int result = dialog.showDialog(compParent, codesource, type, args);
        
        // GRANT_CODEBASE = grant always, DENY_CODEBASE = deny always, DENY_PRIVILEGE = deny this time only
        if (result == PrivilegeDialog.GRANT_CODEBASE) {
            if (grantSet == null)
                grantSet = new java.util.LinkedList();
            
            if (url == null)
                grantSet.add(null);
            else
                grantSet.add(url.toString());
        }
        else if (result == PrivilegeDialog.DENY_CODEBASE) {
            if (denySet == null)
                denySet = new java.util.LinkedList();
            
            if (url == null)
                denySet.add(null);
            else
                denySet.add(url.toString());
            
            // The denial is recorded before throwing, so later calls for this location fail in
            // checkDenySet without showing the dialog.
            throw new SecurityException();
        }
        else if (result == PrivilegeDialog.DENY_PRIVILEGE) {
            throw new SecurityException();
        }
    }
    
    public void checkReadPrivilege(FileDescriptor descriptor, java.security.CodeSource codesource) {
        if (trustedMode)
            return;
        showPrivilegeDialog(codesource, PrivilegeDialog.READ, new Object[] {descriptor});
    }
    
    public void checkReadPrivilege(String fileSpec, java.security.CodeSource codesource) {
        if (trustedMode)
            return;
        showPrivilegeDialog(codesource, PrivilegeDialog.READ, new Object[] {fileSpec});
    }
    
    public void checkReadPrivilege(String fileSpec, Object context, java.security.CodeSource codesource) {
        if (trustedMode)
            return;
        showPrivilegeDialog(codesource, PrivilegeDialog.READ, new Object[] {fileSpec, context});
    }
    
    public void checkWritePrivilege(FileDescriptor descriptor, java.security.CodeSource codesource)
    {
        if (trustedMode)
            return;
        showPrivilegeDialog(codesource, PrivilegeDialog.WRITE, new Object[] {descriptor});
    }
    
    public void checkWritePrivilege(String fileSpec, java.security.CodeSource codesource)
    {
        if (trustedMode)
            return;
        showPrivilegeDialog(codesource, PrivilegeDialog.WRITE, new Object[] {fileSpec});
    }
    
    public void checkDeletePrivilege(String fileSpec, java.security.CodeSource codesource)
    {
        if (trustedMode)
            return;
        showPrivilegeDialog(codesource, PrivilegeDialog.DELETE, new Object[] {fileSpec});
    }
    
    public void checkExecPrivilege(String prog, java.security.CodeSource codesource)
    {
        if (trustedMode)
            return;
        showPrivilegeDialog(codesource, PrivilegeDialog.EXECUTE, new Object[] {prog});
    }
    
    public void checkLinkPrivilege(String lib, java.security.CodeSource codesource)
    {
        if (trustedMode)
            return;
        showPrivilegeDialog(codesource, PrivilegeDialog.LINK, new Object[] {lib});
    }
}
