/*
 * checkPermission builds the identity's permissions through readUserPermissions and refuses the
 * call when they do not imply the requested permission. readUserPermissions reads the identity's
 * user_attr entry, and addAuths then walks its auths and, recursively, its profiles. getAttr opens
 * a fresh table for every lookup, so each check reads the tables anew and nothing is cached
 * between calls.
 */
package com.sun.management.viperimpl.services.authorization;

import com.sun.management.viper.VIdentity;
import com.sun.management.viper.VPermission;
import com.sun.management.viper.VService;
import com.sun.management.viper.services.Authorization;
import com.sun.management.viper.services.AuthorizationException;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.FileDirectoryTable;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.security.PermissionCollection;
import java.security.Permissions;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * The server's authorization service (a core service): the rights of an
 * identity are the authorizations (auths=) of its user_attr entry and of
 * the rights profiles (profiles=) it holds, read from the prof_attr
 * table, profiles within profiles included. A name ending in "*" grants
 * every authorization it begins.
 */
public class AuthorizationService extends VService implements Authorization {

    public AuthorizationService() {
    }

    public void checkPermission(VIdentity identity, VPermission permission)
        throws AuthorizationException {
        if (!readUserPermissions(identity).implies(permission)) {
            throw new AuthorizationException("NotAuthorized");
        }
    }

    public PermissionCollection readUserPermissions(VIdentity identity)
        throws AuthorizationException {
        Permissions perms = new Permissions();
        // A null identity or name gives an empty Permissions, which implies nothing, so
        // checkPermission then refuses every permission.
        if (identity == null || identity.getName() == null) {
            return perms;
        }
        try {
            // A Set keeps an auth named by both the user entry and a profile, or by two profiles,
            // only once.
            Set auths = new HashSet();
            String attrs = getAttr("user_attr", identity.getName());
            addAuths(attrs, auths, new HashSet());
            for (java.util.Iterator i = auths.iterator(); i.hasNext();) {
                perms.add(new VPermission((String) i.next()));
            }
        } catch (DirectoryTableException e) {
            // Only the message of the table error is kept in the AuthorizationException.
            throw new AuthorizationException(e.getMessage());
        }
        return perms;
    }

    /**
     * Adds the auths of an attribute list and of its profiles.
     */
    private void addAuths(String attrs, Set auths, Set seenProfiles)
        throws DirectoryTableException {
        if (attrs == null) {
            return;
        }
        // For example, "auths=a.read, a.write;profiles=Op" adds a.read and a.write, then reads
        // Op's entry from prof_attr; keys other than auths= and profiles= are ignored.
        StringTokenizer keys = new StringTokenizer(attrs, ";");
        while (keys.hasMoreTokens()) {
            String key = keys.nextToken().trim();
            if (key.startsWith("auths=")) {
                // 6 is the length of "auths=", so only the names after it are split on commas.
                StringTokenizer names = new StringTokenizer(key.substring(6), ",");
                while (names.hasMoreTokens()) {
                    auths.add(names.nextToken().trim());
                }
            } else if (key.startsWith("profiles=")) {
                // 9 is the length of "profiles=".
                StringTokenizer names = new StringTokenizer(key.substring(9), ",");
                while (names.hasMoreTokens()) {
                    String profile = names.nextToken().trim();
                    // add returns false for a profile already seen, so a profile that lists
                    // itself, directly or through others, ends the recursion instead of looping.
                    if (seenProfiles.add(profile)) {
                        // A profile with no prof_attr row yields null, which addAuths treats as no
                        // attributes.
                        addAuths(getAttr("prof_attr", profile), auths, seenProfiles);
                    }
                }
            }
        }
    }

    /**
     * Returns the attr column of the named entry of a table, or null.
     */
    private String getAttr(String tableName, String name)
        throws DirectoryTableException {
        FileDirectoryTable table = new FileDirectoryTable();
        try {
            table.open(tableName);
            TableDefinitions defs = table.getCurrentTableDefinitions();
            DirectoryRow template = table.getRowInstance();
            // The template sets only the name column, and that value is used to find the entry.
            template.putColumn(defs.getColumnNumber("name"), name);
            DirectoryRow row = table.getFirstRow(template);
            if (row == null) {
                return null;
            }
            return row.getColumn(defs.getColumnNumber("attr"));
        } finally {
            // The table is closed in finally, so it is also closed when no row matches or a lookup
            // throws.
            table.close();
        }
    }
}
