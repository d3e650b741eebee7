/* Stand-in for netscape.ldap.LDAPSchema (LDAP client API of the directory server's maker): the object classes and attribute types read from the server's subschema entry. */
package netscape.ldap;

import com.unboundid.ldap.sdk.schema.AttributeTypeDefinition;
import com.unboundid.ldap.sdk.schema.ObjectClassDefinition;

import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class LDAPSchema {
    /** Keyed by lower-case name, in name order. */
    private final Map<String, LDAPObjectClassSchema> _objectClasses = new TreeMap<String, LDAPObjectClassSchema>();
    private final Map<String, LDAPAttributeSchema> _attributes = new TreeMap<String, LDAPAttributeSchema>();

    /** Reads the definitions from the subschema entry of the server behind ld, replacing those held. */
    public void fetchSchema(LDAPConnection ld) throws LDAPException {
        LDAPEntry entry = ld.read(LDAPSchemaElement.schemaDN(ld),
                                  new String[] { "objectClasses", "attributeTypes" });
        _objectClasses.clear();
        _attributes.clear();
        try {
            for (String def : values(entry, "objectClasses")) {
                LDAPObjectClassSchema oc = new LDAPObjectClassSchema(new ObjectClassDefinition(def));
                _objectClasses.put(oc.getName().toLowerCase(), oc);
            }
            for (String def : values(entry, "attributeTypes")) {
                LDAPAttributeSchema at = new LDAPAttributeSchema(new AttributeTypeDefinition(def));
                _attributes.put(at.getName().toLowerCase(), at);
            }
        } catch (com.unboundid.ldap.sdk.LDAPException e) {
            throw LDAPException.from(e);
        }
    }

    private static String[] values(LDAPEntry entry, String name) {
        LDAPAttribute a = entry.getAttribute(name);
        return (a == null) ? new String[0] : a.getStringValueArray();
    }

    /** The object class of that name (any case), or null. */
    public LDAPObjectClassSchema getObjectClass(String name) {
        return _objectClasses.get(name.toLowerCase());
    }

    public Enumeration getObjectClassNames() {
        return names(_objectClasses);
    }

    public Enumeration getAttributeNames() {
        return names(_attributes);
    }

    public Enumeration getAttributes() {
        return new Vector<LDAPAttributeSchema>(_attributes.values()).elements();
    }

    private static Enumeration names(Map<String, ? extends LDAPSchemaElement> map) {
        Vector<String> names = new Vector<String>();
        for (LDAPSchemaElement e : map.values()) {
            names.addElement(e.getName());
        }
        return names.elements();
    }
}
