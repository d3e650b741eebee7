/* Stand-in for netscape.ldap.util.DN (LDAP client API of the directory server's maker): a distinguished name, compared and walked through UnboundID's DN. */
package netscape.ldap.util;

import com.unboundid.ldap.sdk.LDAPException;

import netscape.ldap.LDAPDN;

public class DN {
    private final String _text;
    /** The parsed name; null when the text is no valid DN. */
    private final com.unboundid.ldap.sdk.DN _dn;

    public DN(String dn) {
        _text = dn;
        com.unboundid.ldap.sdk.DN parsed;
        try {
            parsed = new com.unboundid.ldap.sdk.DN(dn);
        } catch (LDAPException e) {
            parsed = null;
        }
        _dn = parsed;
    }

    private DN(com.unboundid.ldap.sdk.DN dn) {
        _text = dn.toString();
        _dn = dn;
    }

    public static boolean isDN(String dn) {
        return dn != null && com.unboundid.ldap.sdk.DN.isValidDN(dn);
    }

    /** The DN one level up; the empty DN for a top entry. */
    public DN getParent() {
        com.unboundid.ldap.sdk.DN parent = (_dn == null) ? null : _dn.getParent();
        return new DN(parent == null ? com.unboundid.ldap.sdk.DN.NULL_DN : parent);
    }

    /** True if this entry lies below dn (at any depth, not dn itself). */
    public boolean isDescendantOf(DN dn) {
        return _dn != null && dn._dn != null && _dn.isDescendantOf(dn._dn, false);
    }

    /** The components, leftmost first, as LDAPDN.explodeDN gives them. */
    public String[] explodeDN(boolean noTypes) {
        return LDAPDN.explodeDN(_text, noTypes);
    }

    public boolean equals(Object o) {
        if (!(o instanceof DN)) {
            return false;
        }
        DN other = (DN) o;
        if (_dn != null && other._dn != null) {
            return _dn.equals(other._dn);
        }
        return _text.equalsIgnoreCase(other._text);
    }

    public int hashCode() {
        return (_dn != null) ? _dn.hashCode() : _text.toLowerCase().hashCode();
    }

    public String toString() {
        return _text;
    }
}
