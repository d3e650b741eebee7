/* Stand-in for netscape.ldap.LDAPModification (LDAP client API of the directory server's maker): one change to one attribute. */
package netscape.ldap;

import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

public class LDAPModification {
    /** The operation codes of the LDAP protocol. */
    public static final int ADD = 0;
    public static final int DELETE = 1;
    public static final int REPLACE = 2;

    private final int _op;
    private final LDAPAttribute _attr;

    public LDAPModification(int op, LDAPAttribute attr) {
        _op = op;
        _attr = attr;
    }

    Modification toUnboundID() {
        return new Modification(ModificationType.valueOf(_op), _attr.getName(),
                                _attr.getStringValueArray());
    }
}
