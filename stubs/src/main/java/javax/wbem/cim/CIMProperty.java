/*
 * Stand-in for javax.wbem.cim.CIMProperty of the WBEM API (no registry serves it): a named,
 * typed value of an instance, a class or an object path key, with its qualifiers and the class
 * that defines it. A property is a key when it has the Key qualifier.
 */
package javax.wbem.cim;

import java.util.Vector;

public class CIMProperty extends CIMQualifiedElement implements Cloneable {

    private CIMValue value;
    private CIMDataType type;
    private String originClass;

    public CIMProperty() {
    }

    public CIMProperty(String name) {
        setName(name);
    }

    public CIMProperty(String name, CIMValue value) {
        setName(name);
        setValue(value);
    }

    /** The value, or null when none was ever set. */
    public CIMValue getValue() {
        return value;
    }

    /** Sets the value; a property without a declared type takes the type of the value. */
    public void setValue(CIMValue value) {
        this.value = value;
        if (type == null && value != null) {
            type = value.getType();
        }
    }

    public CIMDataType getType() {
        return type;
    }

    public void setType(CIMDataType type) {
        this.type = type;
    }

    /** True when the property has a Key qualifier that is not set to false. */
    public boolean isKey() {
        CIMQualifier q = getQualifier("Key");
        return q != null && (q.getValue() == null || !Boolean.FALSE.equals(q.getValue().getValue()));
    }

    public String getOriginClass() {
        return originClass;
    }

    public void setOriginClass(String originClass) {
        this.originClass = originClass;
    }

    /** A copy with its own qualifier list; values are shared, as they are not changed in place. */
    public Object clone() {
        try {
            CIMProperty p = (CIMProperty)super.clone();
            p.setQualifiers((Vector)getQualifiers().clone());
            return p;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /** Properties are equal when their names (in any letter case) and values are. */
    public boolean equals(Object o) {
        if (!(o instanceof CIMProperty)) {
            return false;
        }
        CIMProperty p = (CIMProperty)o;
        if (getName() == null ? p.getName() != null : !getName().equalsIgnoreCase(p.getName())) {
            return false;
        }
        return value == null ? p.value == null : value.equals(p.value);
    }

    public int hashCode() {
        return (getName() == null ? 0 : getName().toLowerCase().hashCode())
            ^ (value == null ? 0 : value.hashCode());
    }

    public String toString() {
        return getName() + " = " + value;
    }
}
