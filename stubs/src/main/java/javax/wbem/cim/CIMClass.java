/*
 * Stand-in for javax.wbem.cim.CIMClass of the WBEM API (no registry serves it): a CIM class
 * definition, its name, superclass, qualifiers and properties with their default values; it
 * makes new instances of itself.
 */
package javax.wbem.cim;

import java.util.Vector;

public class CIMClass extends CIMQualifiedElement {

    private String superClass;
    private Vector properties = new Vector();

    public CIMClass(String name) {
        setName(name);
    }

    public String getSuperClass() {
        return superClass;
    }

    public void setSuperClass(String superClass) {
        this.superClass = superClass;
    }

    /** The properties (CIMProperty) the class defines or inherits. */
    public Vector getProperties() {
        return properties;
    }

    public void setProperties(Vector properties) {
        this.properties = properties == null ? new Vector() : properties;
    }

    /** The property of that name (any letter case), or null. */
    public CIMProperty getProperty(String pname) {
        for (int i = 0; i < properties.size(); i++) {
            CIMProperty p = (CIMProperty)properties.elementAt(i);
            if (p.getName().equalsIgnoreCase(pname)) {
                return p;
            }
        }
        return null;
    }

    public void addProperty(CIMProperty p) {
        properties.addElement(p);
    }

    /**
     * A new instance of this class with a copy of each property, holding its default value (or
     * no value) and its qualifiers.
     */
    public CIMInstance newInstance() {
        CIMInstance ci = new CIMInstance();
        ci.setClassName(getName());
        Vector v = new Vector();
        for (int i = 0; i < properties.size(); i++) {
            v.addElement(((CIMProperty)properties.elementAt(i)).clone());
        }
        ci.setProperties(v);
        return ci;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (!getQualifiers().isEmpty()) {
            sb.append(getQualifiers()).append('\n');
        }
        sb.append("class ").append(getName());
        if (superClass != null) {
            sb.append(" : ").append(superClass);
        }
        sb.append(" {\n");
        for (int i = 0; i < properties.size(); i++) {
            CIMProperty p = (CIMProperty)properties.elementAt(i);
            sb.append("    ").append(p.getType()).append(' ').append(p.getName()).append(";\n");
        }
        return sb.append("};").toString();
    }
}
