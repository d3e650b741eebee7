/* Stand-in for netscape.ldap.LDAPSchemaElement (LDAP client API of the directory server's maker): one definition of the server's schema, added to or removed from the schema entry. */
package netscape.ldap;

import java.util.Map;

public abstract class LDAPSchemaElement {
    public abstract String getName();

    /** The numeric OID. */
    public abstract String getID();

    /** The schema entry's attribute this kind of definition is kept in. */
    abstract String getSchemaAttribute();

    abstract Map<String, String[]> getExtensions();

    /**
     * The value of an X- qualifier, values joined by a space; "" for a flag such as
     * NO-USER-MODIFICATION that is set; null for one that is absent.
     */
    public String getQualifier(String name) {
        for (Map.Entry<String, String[]> e : getExtensions().entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return String.join(" ", e.getValue());
            }
        }
        return isFlagSet(name) ? "" : null;
    }

    boolean isFlagSet(String name) {
        return false;
    }

    /** Adds this definition to the schema of the server behind ld. */
    public void add(LDAPConnection ld) throws LDAPException {
        ld.modify(schemaDN(ld), new LDAPModification(LDAPModification.ADD,
                  new LDAPAttribute(getSchemaAttribute(), getValue())));
    }

    /** Removes this definition from the schema of the server behind ld. */
    public void remove(LDAPConnection ld) throws LDAPException {
        ld.modify(schemaDN(ld), new LDAPModification(LDAPModification.DELETE,
                  new LDAPAttribute(getSchemaAttribute(), getValue())));
    }

    /** The DN of the subschema entry the root entry names; cn=schema if it names none. */
    static String schemaDN(LDAPConnection ld) throws LDAPException {
        LDAPAttribute a = ld.read("", new String[] { "subschemaSubentry" }).getAttribute("subschemaSubentry");
        return (a == null || a.size() == 0) ? "cn=schema" : a.getStringValueArray()[0];
    }

    /** The definition as the schema entry holds it. */
    public abstract String getValue();

    public String toString() {
        return getValue();
    }
}
