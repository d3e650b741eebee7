/* Stand-in for netscape.ldap.LDAPSearchResults (LDAP client API of the directory server's maker): the entries a search returned. */
package netscape.ldap;

import java.util.Enumeration;
import java.util.List;

public class LDAPSearchResults implements Enumeration {
    private final List<LDAPEntry> _entries;
    private int _next;

    LDAPSearchResults(List<LDAPEntry> entries) {
        _entries = entries;
    }

    public boolean hasMoreElements() {
        return _next < _entries.size();
    }

    public Object nextElement() {
        return hasMoreElements() ? _entries.get(_next++) : null;
    }

    /**
     * The next entry; null once all are read. The entries are all read when the search returns,
     * so a failure while stepping through them is reported by search() already.
     */
    public LDAPEntry next() throws LDAPException {
        return hasMoreElements() ? _entries.get(_next++) : null;
    }

    /** The number of entries not yet read. */
    public int getCount() {
        return _entries.size() - _next;
    }
}
