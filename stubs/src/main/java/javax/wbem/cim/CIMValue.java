/*
 * Stand-in for javax.wbem.cim.CIMValue of the WBEM API (no registry serves it): a value with its
 * CIM type. The type is taken from the Java class of the value unless it is given: String is
 * string, Boolean boolean, Integer sint32, UnsignedInt16 uint16, CIMDateTime datetime,
 * CIMObjectPath a reference, CIMInstance an embedded object, and a Vector an array of the type
 * of its elements.
 */
package javax.wbem.cim;

import java.io.Serializable;
import java.util.Vector;

public class CIMValue implements Serializable {

    private Object value;
    private CIMDataType type;

    public CIMValue(Object value) {
        this.value = value;
        this.type = CIMDataType.typeOf(value);
    }

    public CIMValue(Object value, CIMDataType type) {
        this.value = value;
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public CIMDataType getType() {
        return type;
    }

    /** Values are equal when the objects they hold are equal. */
    public boolean equals(Object o) {
        if (!(o instanceof CIMValue)) {
            return false;
        }
        Object v = ((CIMValue)o).value;
        return value == null ? v == null : value.equals(v);
    }

    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    /** The value as MOF writes it: strings quoted, arrays in braces. */
    public String toString() {
        return toMOF(value);
    }

    static String toMOF(Object v) {
        if (v == null) {
            return "null";
        }
        if (v instanceof Vector) {
            StringBuffer sb = new StringBuffer("{");
            Vector vec = (Vector)v;
            for (int i = 0; i < vec.size(); i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(toMOF(vec.elementAt(i)));
            }
            return sb.append("}").toString();
        }
        if (v instanceof String || v instanceof CIMDateTime || v instanceof CIMObjectPath) {
            return "\"" + v.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }
        return v.toString();
    }
}
