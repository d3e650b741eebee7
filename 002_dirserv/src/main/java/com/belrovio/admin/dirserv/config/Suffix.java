package com.belrovio.admin.dirserv.config;

import java.util.Vector;

/**
 * One suffix of the server: its DN (the name), the DN of its mapping tree entry, the
 * databases that hold it, and its place among the other suffixes.
 */
public class Suffix {
    private String _name;
    private String _dn;
    private boolean _hasRootEntry;
    private Suffix _parentSuffix;
    private Vector _childSuffixes = new Vector();
    private Vector _databases = new Vector();

    /** The DN of the suffix, such as dc=example,dc=com. */
    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    /** The DN of the suffix's entry under cn=mapping tree,cn=config. */
    public String getDn() {
        return _dn;
    }

    public void setDn(String dn) {
        _dn = dn;
    }

    /** Whether the entry named by the suffix exists. */
    public void setHasRootEntry(boolean hasRootEntry) {
        _hasRootEntry = hasRootEntry;
    }

    /** The suffix this one lies below; null for a root suffix. */
    public Suffix getParentSuffix() {
        return _parentSuffix;
    }

    public void setParentSuffix(Suffix parent) {
        _parentSuffix = parent;
    }

    public void addChildSuffix(Suffix child) {
        _childSuffixes.addElement(child);
    }

    public Vector getChildSuffixes() {
        return _childSuffixes;
    }

    public void addDatabase(Database database) {
        _databases.addElement(database);
    }

    public Vector getDatabases() {
        return _databases;
    }

    public String toString() {
        return _name;
    }
}
