/* Stand-in for netscape.ldap.LDAPObjectClassSchema (LDAP client API of the directory server's maker): an object class definition, parsed by UnboundID's ObjectClassDefinition. */
package netscape.ldap;

import com.unboundid.ldap.sdk.schema.ObjectClassDefinition;
import com.unboundid.ldap.sdk.schema.ObjectClassType;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Wraps an UnboundID ObjectClassDefinition, which cannot be changed, so setQualifier rebuilds the
 * whole definition with the new X- value. getValue gives the definition as the schema entry holds
 * it, and OBSOLETE is the only flag that getQualifier knows.
 */
public class LDAPObjectClassSchema extends LDAPSchemaElement {
    private ObjectClassDefinition _def;

    LDAPObjectClassSchema(ObjectClassDefinition def) {
        _def = def;
    }

    /** A new structural class; description may be null. */
    public LDAPObjectClassSchema(String name, String oid, String[] superiors, String description,
                                 String[] required, String[] optional) {
        this(new ObjectClassDefinition(oid, new String[] { name }, description, false, superiors,
                                       ObjectClassType.STRUCTURAL, required, optional, null));
    }

    /** Sets an X- qualifier to one value. */
    public void setQualifier(String name, String value) {
        Map<String, String[]> ext = new LinkedHashMap<String, String[]>(_def.getExtensions());
        ext.put(name, new String[] { value });
        _def = new ObjectClassDefinition(_def.getOID(), _def.getNames(), _def.getDescription(),
                                         _def.isObsolete(), _def.getSuperiorClasses(),
                                         _def.getObjectClassType(), _def.getRequiredAttributes(),
                                         _def.getOptionalAttributes(), ext);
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

    /** The names of the classes this one inherits from; null if it names none. */
    public String[] getSuperiors() {
        String[] sup = _def.getSuperiorClasses();
        return sup.length == 0 ? null : sup;
    }

    public Enumeration getRequiredAttributes() {
        return new Vector<String>(Arrays.asList(_def.getRequiredAttributes())).elements();
    }

    public Enumeration getOptionalAttributes() {
        return new Vector<String>(Arrays.asList(_def.getOptionalAttributes())).elements();
    }

    String getSchemaAttribute() {
        return "objectClasses";
    }

    Map<String, String[]> getExtensions() {
        return _def.getExtensions();
    }

    boolean isFlagSet(String name) {
        return name.equalsIgnoreCase("OBSOLETE") && _def.isObsolete();
    }
}
