/* Stand-in for netscape.ldap.LDAPEntry (LDAP client API of the directory server's maker): a DN with its attributes. */
package netscape.ldap;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class LDAPEntry {
    private final String _dn;
    private final LDAPAttributeSet _attrs;

    public LDAPEntry(String dn) {
        this(dn, new LDAPAttributeSet());
    }

    public LDAPEntry(String dn, LDAPAttributeSet attrs) {
        _dn = dn;
        _attrs = (attrs == null) ? new LDAPAttributeSet() : attrs;
    }

    LDAPEntry(com.unboundid.ldap.sdk.Entry e) {
        this(e.getDN());
        for (com.unboundid.ldap.sdk.Attribute a : e.getAttributes()) {
            _attrs.add(new LDAPAttribute(a));
        }
    }

    public String getDN() {
        return _dn;
    }

    public LDAPAttributeSet getAttributeSet() {
        return _attrs;
    }

    /** The attribute of that name (any case), or null. */
    public LDAPAttribute getAttribute(String name) {
        return _attrs.getAttribute(name);
    }

    com.unboundid.ldap.sdk.Entry toUnboundID() {
        List<com.unboundid.ldap.sdk.Attribute> list = new ArrayList<com.unboundid.ldap.sdk.Attribute>();
        for (Enumeration e = _attrs.getAttributes(); e.hasMoreElements();) {
            list.add(((LDAPAttribute) e.nextElement()).toUnboundID());
        }
        return new com.unboundid.ldap.sdk.Entry(_dn, list);
    }

    /**
     * Gives only the DN, unlike the Netscape class, whose text also lists the entry's attributes.
     */
    public String toString() {
        return "LDAPEntry: " + _dn;
    }
}
