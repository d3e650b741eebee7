/*
 * Part of the stand-in for the CIM data classes of the WBEM API (javax.wbem.cim): what classes
 * and properties have alike, a name and qualifiers, found by name in any letter case.
 */
package javax.wbem.cim;

import java.io.Serializable;
import java.util.Vector;

abstract class CIMQualifiedElement implements Serializable {

    private String name;
    private Vector qualifiers = new Vector();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The qualifiers (CIMQualifier). */
    public Vector getQualifiers() {
        return qualifiers;
    }

    public void setQualifiers(Vector qualifiers) {
        this.qualifiers = qualifiers == null ? new Vector() : qualifiers;
    }

    /** The qualifier of that name (any letter case), or null. */
    public CIMQualifier getQualifier(String qname) {
        for (int i = 0; i < qualifiers.size(); i++) {
            CIMQualifier q = (CIMQualifier)qualifiers.elementAt(i);
            if (q.getName().equalsIgnoreCase(qname)) {
                return q;
            }
        }
        return null;
    }
}
