/* Stand-in for netscape.ldap.LDAPModificationSet (LDAP client API of the directory server's maker): the changes of one modify operation, in order. */
package netscape.ldap;

import java.util.Vector;

public class LDAPModificationSet {
    private final Vector<LDAPModification> _mods = new Vector<LDAPModification>();

    public void add(int op, LDAPAttribute attr) {
        _mods.addElement(new LDAPModification(op, attr));
    }

    public int size() {
        return _mods.size();
    }

    public LDAPModification elementAt(int index) {
        return _mods.elementAt(index);
    }
}
