/* Stand-in for netscape.ldap.LDAPDN (LDAP client API of the directory server's maker): static helpers on DN strings, through UnboundID's DN. */
package netscape.ldap;

import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.RDN;

public class LDAPDN {
    /**
     * The components of dn, leftmost first: "cn=a" style, or only the values with noTypes.
     * Null if dn is no valid DN.
     */
    public static String[] explodeDN(String dn, boolean noTypes) {
        RDN[] rdns;
        try {
            rdns = new DN(dn).getRDNs();
        } catch (com.unboundid.ldap.sdk.LDAPException e) {
            return null;
        }
        String[] parts = new String[rdns.length];
        for (int i = 0; i < rdns.length; i++) {
            parts[i] = noTypes ? String.join("+", rdns[i].getAttributeValues()) : rdns[i].toString();
        }
        return parts;
    }

    /** True if both name the same entry (case, spacing and escapes aside). */
    public static boolean equals(String dn1, String dn2) {
        try {
            return new DN(dn1).equals(new DN(dn2));
        } catch (com.unboundid.ldap.sdk.LDAPException e) {
            return dn1.equalsIgnoreCase(dn2);
        }
    }
}
