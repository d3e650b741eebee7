/* Stand-in for the directory-server console's ResourcePageObservable: the attributes of one directory entry as the resource editor's pages change them, written back with save(). */
package com.belrovio.management.client.ug;

import com.belrovio.management.client.console.ConsoleInfo;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;

public class ResourcePageObservable extends Observable {
    private final ConsoleInfo _info;
    private final String _dn;
    private boolean _isNew;
    /** Keyed by lower-case attribute name; values as last written or read. */
    private final Map<String, LDAPAttribute> _saved = new LinkedHashMap<String, LDAPAttribute>();
    private final Map<String, LDAPAttribute> _current = new LinkedHashMap<String, LDAPAttribute>();

    /**
     * @param entry the entry to edit; for a new one, its DN and first attributes
     * @param isNew true if the entry is not in the directory yet
     */
    public ResourcePageObservable(ConsoleInfo info, LDAPEntry entry, boolean isNew) {
        _info = info;
        _dn = entry.getDN();
        _isNew = isNew;
        for (Enumeration e = entry.getAttributeSet().getAttributes(); e.hasMoreElements();) {
            LDAPAttribute a = (LDAPAttribute) e.nextElement();
            _current.put(a.getName().toLowerCase(), a);
            if (!isNew) {
                _saved.put(a.getName().toLowerCase(), a);
            }
        }
    }

    public ConsoleInfo getConsoleInfo() {
        return _info;
    }

    public String getDN() {
        return _dn;
    }

    /** True until the entry has been added to the directory. */
    public boolean isNewUser() {
        return _isNew;
    }

    /** The index-th value of the attribute; "" if it has none. */
    public String get(String attr, int index) {
        LDAPAttribute a = _current.get(attr.toLowerCase());
        return (a == null || index >= a.size()) ? "" : a.getStringValueArray()[index];
    }

    /** Gives the attribute this one value. */
    public void replace(String attr, String value) {
        _current.put(attr.toLowerCase(), new LDAPAttribute(attr, value));
        setChanged();
        notifyObservers(attr);
    }

    public void delete(String attr) {
        if (_current.remove(attr.toLowerCase()) != null) {
            setChanged();
            notifyObservers(attr);
        }
    }

    /** Adds the entry, or writes the attributes that changed since it was read. */
    public void save() throws LDAPException {
        if (_isNew) {
            _info.getLDAPConnection().add(new LDAPEntry(_dn, new LDAPAttributeSet(
                _current.values().toArray(new LDAPAttribute[_current.size()]))));
            _isNew = false;
        } else {
            LDAPModificationSet mods = new LDAPModificationSet();
            for (Map.Entry<String, LDAPAttribute> e : _current.entrySet()) {
                LDAPAttribute old = _saved.get(e.getKey());
                if (old == null || !Arrays.equals(old.getStringValueArray(),
                                                            e.getValue().getStringValueArray())) {
                    mods.add(LDAPModification.REPLACE, e.getValue());
                }
            }
            for (Map.Entry<String, LDAPAttribute> e : _saved.entrySet()) {
                if (!_current.containsKey(e.getKey())) {
                    mods.add(LDAPModification.DELETE, new LDAPAttribute(e.getValue().getName()));
                }
            }
            if (mods.size() > 0) {
                _info.getLDAPConnection().modify(_dn, mods);
            }
        }
        _saved.clear();
        _saved.putAll(_current);
    }
}
