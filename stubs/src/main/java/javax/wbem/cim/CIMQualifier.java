/*
 * Stand-in for javax.wbem.cim.CIMQualifier of the WBEM API (no registry serves it): a named
 * qualifier of a class or property, such as Key or Version, with its value.
 */
package javax.wbem.cim;

import java.io.Serializable;

public class CIMQualifier implements Serializable {

    private String name;
    private CIMValue value;

    public CIMQualifier(String name, CIMValue value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public CIMValue getValue() {
        return value;
    }

    /** True when the qualifier has a value that holds something. */
    public boolean hasValue() {
        return value != null && value.getValue() != null;
    }

    public String toString() {
        return value == null ? name : name + "(" + value + ")";
    }
}
