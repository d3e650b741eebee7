/* Stand-in for netscape.ldap.LDAPAttributeSchema (LDAP client API of the directory server's maker): an attribute type definition, parsed by UnboundID's AttributeTypeDefinition. */
package netscape.ldap;

import com.unboundid.ldap.sdk.schema.AttributeTypeDefinition;

import java.util.Map;

/**
 * Reads name, OID, text, extensions and flags from the wrapped definition; isFlagSet knows four
 * flag names, ignoring case.
 */
public class LDAPAttributeSchema extends LDAPSchemaElement {
    private final AttributeTypeDefinition _def;

    LDAPAttributeSchema(AttributeTypeDefinition def) {
        _def = def;
    }

    public String getValue() {
        return _def.toString();
    }

    public String getName() {
        return _def.getNameOrOID();
    }

    public String getID() {
        return _def.getOID();
    }

    String getSchemaAttribute() {
        return "attributeTypes";
    }

    Map<String, String[]> getExtensions() {
        return _def.getExtensions();
    }

    boolean isFlagSet(String name) {
        return (name.equalsIgnoreCase("NO-USER-MODIFICATION") && _def.isNoUserModification())
            || (name.equalsIgnoreCase("SINGLE-VALUE") && _def.isSingleValued())
            || (name.equalsIgnoreCase("OBSOLETE") && _def.isObsolete())
            || (name.equalsIgnoreCase("COLLECTIVE") && _def.isCollective());
    }
}
