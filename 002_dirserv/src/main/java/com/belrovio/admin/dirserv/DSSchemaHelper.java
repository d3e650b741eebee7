package com.belrovio.admin.dirserv;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

import netscape.ldap.LDAPAttributeSchema;
import netscape.ldap.LDAPObjectClassSchema;
import netscape.ldap.LDAPSchema;

/**
 * Questions answered from the server's schema.
 */
public class DSSchemaHelper {
    /** The USAGE of the attribute types that the server keeps for itself. */
    private static final Pattern OPERATIONAL_USAGE =
        Pattern.compile(".*\\sUSAGE\\s+(directoryOperation|distributedOperation|dSAOperation)\\b.*",
                        Pattern.CASE_INSENSITIVE);

    /**
     * The names of the operational attribute types, those whose usage is not
     * userApplications.
     */
    public static String[] getOperationalAttributes(LDAPSchema schema) {
        Vector names = new Vector();
        Enumeration e = schema.getAttributes();
        while (e.hasMoreElements()) {
            LDAPAttributeSchema as = (LDAPAttributeSchema) e.nextElement();
            if (OPERATIONAL_USAGE.matcher(as.getValue()).matches()) {
                names.addElement(as.getName());
            }
        }
        String[] result = new String[names.size()];
        names.copyInto(result);
        return result;
    }

    /**
     * Puts the required attributes of oc and of the classes it inherits from into ht, keyed by
     * lower-case name, with the name as the schema writes it.
     */
    public static void allRequiredAttributesWithCase(LDAPObjectClassSchema oc, LDAPSchema schema,
                                                     Hashtable ht) {
        addAll(oc.getRequiredAttributes(), ht);
        String[] supers = oc.getSuperiors();
        for (int i = 0; (supers != null) && (i < supers.length); i++) {
            LDAPObjectClassSchema sup = schema.getObjectClass(supers[i]);
            if ((sup != null) && (sup != oc)) {
                allRequiredAttributesWithCase(sup, schema, ht);
            }
        }
    }

    /**
     * Puts the optional attributes of oc and of the classes it inherits from into ht, keyed
     * by lower-case name.
     */
    public static void allOptionalAttributesWithCase(LDAPObjectClassSchema oc, LDAPSchema schema,
                                                     Hashtable ht) {
        addAll(oc.getOptionalAttributes(), ht);
        String[] supers = oc.getSuperiors();
        for (int i = 0; (supers != null) && (i < supers.length); i++) {
            LDAPObjectClassSchema sup = schema.getObjectClass(supers[i]);
            if ((sup != null) && (sup != oc)) {
                allOptionalAttributesWithCase(sup, schema, ht);
            }
        }
    }

    private static void addAll(Enumeration names, Hashtable ht) {
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            ht.put(name.toLowerCase(), name);
        }
    }
}
