/* Stand-in for netscape.ldap.LDAPAttribute (LDAP client API of the directory server's maker): an attribute name with its string values. */
package netscape.ldap;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class LDAPAttribute {
    private final String _name;
    /**
     * Values are kept only as strings, unlike the Netscape class, which also holds and returns
     * binary (byte array) values.
     */
    private final List<String> _values = new ArrayList<String>();

    public LDAPAttribute(String name) {
        _name = name;
    }

    public LDAPAttribute(String name, String value) {
        this(name);
        if (value != null) {
            _values.add(value);
        }
    }

    public LDAPAttribute(String name, String[] values) {
        this(name);
        if (values != null) {
            for (String v : values) {
                _values.add(v);
            }
        }
    }

    LDAPAttribute(com.unboundid.ldap.sdk.Attribute a) {
        this(a.getName(), a.getValues());
    }

    public String getName() {
        return _name;
    }

    public int size() {
        return _values.size();
    }

    public Enumeration getStringValues() {
        return new Vector<String>(_values).elements();
    }

    public String[] getStringValueArray() {
        return _values.toArray(new String[_values.size()]);
    }

    com.unboundid.ldap.sdk.Attribute toUnboundID() {
        return new com.unboundid.ldap.sdk.Attribute(_name, _values);
    }

    public String toString() {
        return "LDAPAttribute {type='" + _name + "', values='" + String.join(",", _values) + "'}";
    }
}
