/*
 * Keeps the server's suffixes and databases in memory and rebuilds them from LDAP searches on each
 * reload. Databases are read first from the two plug-in subtrees. Each mapping tree entry is then
 * matched to its databases by backend name, and sub-suffixes are linked to parents by DN. The new
 * lists replace the old ones under the object's lock, and a snapshot of the listeners is then
 * notified. notifySuffixAdded merges a single new suffix in without rereading.
 */
package com.belrovio.admin.dirserv.config;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPDN;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.util.DN;

/**
 * The suffixes of the server (the entries under cn=mapping tree,cn=config) and the databases
 * that hold them (the backend instances of the ldbm and chaining plug-ins), with the
 * listeners told of their changes.
 */
public class DatabaseConfig {
    /**
     * Both lists are replaced as a whole by reload, so a caller holding the result of an earlier
     * get keeps the older list.
     */
    private List _suffixes = new ArrayList();
    private List _databases = new ArrayList();
    /**
     * A Vector of listeners, cloned before each notification so that a listener added or removed
     * during notification does not disturb the loop.
     */
    private Vector _listeners = new Vector();

    static final String MAPPING_TREE_DN = "cn=mapping tree, cn=config";
    static final String LDBM_DN = "cn=ldbm database, cn=plugins, cn=config";
    static final String CHAINING_DN = "cn=chaining database, cn=plugins, cn=config";

    /** All suffixes, sub-suffixes included. */
    public List getSuffixes() {
        return _suffixes;
    }

    public List getDatabases() {
        return _databases;
    }

    public void addChangeListener(IDatabaseConfigListener l) {
        _listeners.addElement(l);
    }

    /**
     * Reads the suffixes and databases from the server again, then tells the listeners.
     */
    public void reload(LDAPConnection ldc) throws LDAPException {
        List databases = new ArrayList();
        // Databases are read before suffixes because each mapping tree entry's backend names are
        // resolved against this list.
        readDatabases(ldc, LDBM_DN, Database.LDBM_DATABASE, databases);
        readDatabases(ldc, CHAINING_DN, Database.CHAINING_DATABASE, databases);

        List suffixes = new ArrayList();
        List parentNames = new ArrayList();
        LDAPSearchResults res = ldc.search(MAPPING_TREE_DN, LDAPConnection.SCOPE_ONE,
                                           "(objectclass=nsMappingTree)", null, false);
        while (res.hasMoreElements()) {
            LDAPEntry entry = res.next();
            Suffix suffix = new Suffix();
            suffix.setDn(entry.getDN());
            // The value of the entry's first RDN, without its type, becomes the suffix name.
            suffix.setName(LDAPDN.explodeDN(entry.getDN(), true)[0]);
            LDAPAttribute backends = entry.getAttribute("nsslapd-backend");
            // A suffix may name several backends; names are compared ignoring case, a name with no
            // database read is skipped, and a database named by two suffixes keeps the last one as
            // its suffix.
            for (int i = 0; (backends != null) && (i < backends.size()); i++) {
                String name = backends.getStringValueArray()[i];
                ListIterator li = databases.listIterator();
                while (li.hasNext()) {
                    Database db = (Database) li.next();
                    if (db.getName().equalsIgnoreCase(name)) {
                        suffix.addDatabase(db);
                        db.setSuffix(suffix);
                    }
                }
            }
            suffixes.add(suffix);
            LDAPAttribute parent = entry.getAttribute("nsslapd-parent-suffix");
            // parentNames runs parallel to suffixes by index, holding null when there is no parent
            // attribute; only the first parent value is used.
            parentNames.add((parent == null) ? null : parent.getStringValueArray()[0]);
        }
        // link each sub-suffix to its parent
        for (int i = 0; i < suffixes.size(); i++) {
            String parentName = (String) parentNames.get(i);
            if (parentName != null) {
                Suffix child = (Suffix) suffixes.get(i);
                ListIterator li = suffixes.listIterator();
                while (li.hasNext()) {
                    Suffix s = (Suffix) li.next();
                    // Names are compared as DN objects rather than as plain strings, and a child
                    // is linked to every suffix that matches.
                    if (new DN(s.getName()).equals(new DN(parentName))) {
                        child.setParentSuffix(s);
                        s.addChildSuffix(child);
                    }
                }
            }
        }
        // An exception from any search above leaves this point unreached, so the previous lists
        // stay in place.
        synchronized (this) {
            _databases = databases;
            _suffixes = suffixes;
        }
        Enumeration e = ((Vector) _listeners.clone()).elements();
        while (e.hasMoreElements()) {
            ((IDatabaseConfigListener) e.nextElement()).databaseConfigChanged();
        }
    }

    private static void readDatabases(LDAPConnection ldc, String base, int type, List databases)
        throws LDAPException {
        LDAPSearchResults res;
        try {
            res = ldc.search(base, LDAPConnection.SCOPE_ONE, "(objectclass=nsBackendInstance)",
                             null, false);
        } catch (LDAPException e) {
            // a server without this plug-in has no database of its type
            if (e.getLDAPResultCode() == LDAPException.NO_SUCH_OBJECT) {
                return;
            }
            throw e;
        }
        while (res.hasMoreElements()) {
            LDAPEntry entry = res.next();
            Database db = new Database();
            db.setName(LDAPDN.explodeDN(entry.getDN(), true)[0]);
            db.setDn(entry.getDN());
            db.setType(type);
            LDAPAttribute location = entry.getAttribute("nsslapd-directory");
            // A database whose entry has no nsslapd-directory attribute keeps no location.
            if (location != null) {
                db.setLocation(location.getStringValueArray()[0]);
            }
            databases.add(db);
        }
    }

    /**
     * A suffix DN in double quotes, as the value of the RDN of its mapping tree entry:
     * "dc=example,dc=com" (inner quotes and backslashes escaped).
     */
    public static String Quote(String suffix) {
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again. Example: a"b\c becomes a"b\\c, then a\"b\\c, then "a\"b\\c".
        return "\"" + suffix.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * Takes in a suffix created on the server, with its databases, and tells the listeners.
     */
    public void notifySuffixAdded(Suffix suffix) {
        synchronized (this) {
            // The contains checks keep a repeated notification from adding the suffix or its
            // databases twice.
            if (!_suffixes.contains(suffix)) {
                _suffixes.add(suffix);
            }
            Enumeration e = suffix.getDatabases().elements();
            while (e.hasMoreElements()) {
                Object db = e.nextElement();
                if (!_databases.contains(db)) {
                    _databases.add(db);
                }
            }
        }
        Enumeration e = ((Vector) _listeners.clone()).elements();
        while (e.hasMoreElements()) {
            ((IDatabaseConfigListener) e.nextElement()).suffixAdded(suffix);
        }
    }
}
