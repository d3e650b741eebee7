/*
 * Stand-in for javax.wbem.cim.CIMInstance of the WBEM API (no registry serves it): an instance
 * of a CIM class, its class name and its properties. Property names are matched in any letter
 * case.
 */
package javax.wbem.cim;

import java.io.Serializable;
import java.util.Vector;

public class CIMInstance implements Serializable, Cloneable {

    private String className;
    private Vector properties = new Vector();

    public CIMInstance() {
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /** The properties (CIMProperty) of the instance. */
    public Vector getProperties() {
        return properties;
    }

    public void setProperties(Vector properties) {
        this.properties = properties == null ? new Vector() : properties;
    }

    /** The property of that name, or null when the instance has none. */
    public CIMProperty getProperty(String name) {
        for (int i = 0; i < properties.size(); i++) {
            CIMProperty p = (CIMProperty)properties.elementAt(i);
            if (p.getName() != null && p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    /** Sets the value of the named property, adding the property when the instance lacks it. */
    public void setProperty(String name, CIMValue value) {
        CIMProperty p = getProperty(name);
        if (p == null) {
            properties.addElement(new CIMProperty(name, value));
        } else {
            p.setValue(value);
        }
    }

    /** A copy with only the properties that this instance's class defines itself. */
    public CIMInstance localElements() {
        CIMInstance ci = new CIMInstance();
        ci.className = className;
        for (int i = 0; i < properties.size(); i++) {
            CIMProperty p = (CIMProperty)properties.elementAt(i);
            if (p.getOriginClass() == null || p.getOriginClass().equalsIgnoreCase(className)) {
                ci.properties.addElement(p.clone());
            }
        }
        return ci;
    }

    /**
     * A copy with only the listed properties (all of them when the list is null), without
     * qualifiers unless includeQualifiers, and without the origin class unless includeClassOrigin.
     */
    public CIMInstance filterProperties(String[] propertyList, boolean includeQualifiers,
                                        boolean includeClassOrigin) {
        CIMInstance ci = new CIMInstance();
        ci.className = className;
        for (int i = 0; i < properties.size(); i++) {
            CIMProperty p = (CIMProperty)properties.elementAt(i);
            if (propertyList != null && !listed(propertyList, p.getName())) {
                continue;
            }
            CIMProperty c = (CIMProperty)p.clone();
            if (!includeQualifiers) {
                c.setQualifiers(null);
            }
            if (!includeClassOrigin) {
                c.setOriginClass(null);
            }
            ci.properties.addElement(c);
        }
        return ci;
    }

    static boolean listed(String[] list, String name) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] != null && list[i].equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public Object clone() {
        try {
            CIMInstance ci = (CIMInstance)super.clone();
            ci.properties = new Vector();
            for (int i = 0; i < properties.size(); i++) {
                ci.properties.addElement(((CIMProperty)properties.elementAt(i)).clone());
            }
            return ci;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /** Instances are equal when their class names (any letter case) and property sets are. */
    public boolean equals(Object o) {
        if (!(o instanceof CIMInstance)) {
            return false;
        }
        CIMInstance ci = (CIMInstance)o;
        if (className == null ? ci.className != null : !className.equalsIgnoreCase(ci.className)) {
            return false;
        }
        return properties.size() == ci.properties.size() && properties.containsAll(ci.properties);
    }

    public int hashCode() {
        return className == null ? 0 : className.toLowerCase().hashCode();
    }

    /** The instance in MOF form. */
    public String toString() {
        StringBuffer sb = new StringBuffer("instance of " + className + " {\n");
        for (int i = 0; i < properties.size(); i++) {
            CIMProperty p = (CIMProperty)properties.elementAt(i);
            sb.append("    ").append(p.getName()).append(" = ");
            sb.append(p.getValue() == null ? "null" : p.getValue().toString()).append(";\n");
        }
        return sb.append("};").toString();
    }
}
