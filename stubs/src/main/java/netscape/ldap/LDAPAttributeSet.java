/* Stand-in for netscape.ldap.LDAPAttributeSet (LDAP client API of the directory server's maker): the attributes of an entry, found by name regardless of case. */
package netscape.ldap;

import java.util.Enumeration;
import java.util.Vector;

public class LDAPAttributeSet {
    private final Vector<LDAPAttribute> _attrs = new Vector<LDAPAttribute>();

    public LDAPAttributeSet() {
    }

    public LDAPAttributeSet(LDAPAttribute[] attrs) {
        for (LDAPAttribute a : attrs) {
            add(a);
        }
    }

    public void add(LDAPAttribute attr) {
        _attrs.addElement(attr);
    }

    public LDAPAttribute getAttribute(String name) {
        for (LDAPAttribute a : _attrs) {
            if (a.getName().equalsIgnoreCase(name)) {
                return a;
            }
        }
        return null;
    }

    public Enumeration getAttributes() {
        return _attrs.elements();
    }
}
