/*
 * Stand-in for javax.wbem.cim.CIMDataType of the WBEM API (no registry serves it): the CIM type of
 * a value or property. Scalar types are numbered 0 to 13 and each array type is its scalar type
 * plus ARRAY_OFFSET, so 22 is an array of strings, as the providers expect.
 */
package javax.wbem.cim;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Vector;

public class CIMDataType implements Serializable {

    public static final int UINT8 = 0;
    public static final int SINT8 = 1;
    public static final int UINT16 = 2;
    public static final int SINT16 = 3;
    public static final int UINT32 = 4;
    public static final int SINT32 = 5;
    public static final int UINT64 = 6;
    public static final int SINT64 = 7;
    public static final int STRING = 8;
    public static final int BOOLEAN = 9;
    public static final int REAL32 = 10;
    public static final int REAL64 = 11;
    public static final int DATETIME = 12;
    public static final int CHAR16 = 13;

    static final int ARRAY_OFFSET = 14;

    public static final int UINT8_ARRAY = UINT8 + ARRAY_OFFSET;
    public static final int SINT8_ARRAY = SINT8 + ARRAY_OFFSET;
    public static final int UINT16_ARRAY = UINT16 + ARRAY_OFFSET;
    public static final int SINT16_ARRAY = SINT16 + ARRAY_OFFSET;
    public static final int UINT32_ARRAY = UINT32 + ARRAY_OFFSET;
    public static final int SINT32_ARRAY = SINT32 + ARRAY_OFFSET;
    public static final int UINT64_ARRAY = UINT64 + ARRAY_OFFSET;
    public static final int SINT64_ARRAY = SINT64 + ARRAY_OFFSET;
    public static final int STRING_ARRAY = STRING + ARRAY_OFFSET;
    public static final int BOOLEAN_ARRAY = BOOLEAN + ARRAY_OFFSET;
    public static final int REAL32_ARRAY = REAL32 + ARRAY_OFFSET;
    public static final int REAL64_ARRAY = REAL64 + ARRAY_OFFSET;
    public static final int DATETIME_ARRAY = DATETIME + ARRAY_OFFSET;
    public static final int CHAR16_ARRAY = CHAR16 + ARRAY_OFFSET;

    /** A reference to another object: the value is a CIMObjectPath. */
    public static final int REFERENCE = 28;
    /** An embedded object: the value is a CIMInstance (event indications carry them). */
    public static final int OBJECT = 29;
    /** The type of a value that holds nothing. */
    public static final int NULL = 30;

    private static final String[] NAMES = {
        "uint8", "sint8", "uint16", "sint16", "uint32", "sint32", "uint64", "sint64",
        "string", "boolean", "real32", "real64", "datetime", "char16"
    };

    private int type;
    private String refClassName;

    public CIMDataType(int type) {
        if (type < UINT8 || type > NULL) {
            throw new IllegalArgumentException("unknown CIM type " + type);
        }
        this.type = type;
    }

    /** A reference type to instances of the named class. */
    public CIMDataType(String refClassName) {
        this.type = REFERENCE;
        this.refClassName = refClassName;
    }

    public int getType() {
        return type;
    }

    public boolean isArrayType() {
        return type >= ARRAY_OFFSET && type < REFERENCE;
    }

    /** The scalar type of an array type, or the type itself. */
    int getElementType() {
        return isArrayType() ? type - ARRAY_OFFSET : type;
    }

    /** The MOF name of the type: "string", "uint16[]", "Cls ref", "object". */
    public String toString() {
        if (type == REFERENCE) {
            return refClassName == null ? "ref" : refClassName + " ref";
        }
        if (type == OBJECT) {
            return "object";
        }
        if (type == NULL) {
            return "null";
        }
        return NAMES[getElementType()] + (isArrayType() ? "[]" : "");
    }

    /** The type a value of this Java class has in CIM, or null when it has none. */
    static CIMDataType typeOf(Object value) {
        if (value == null) {
            return new CIMDataType(NULL);
        }
        int t = scalarTypeOf(value);
        if (t >= 0) {
            return new CIMDataType(t);
        }
        if (value instanceof CIMObjectPath) {
            return new CIMDataType(((CIMObjectPath)value).getObjectName());
        }
        if (value instanceof CIMInstance) {
            return new CIMDataType(OBJECT);
        }
        if (value instanceof Vector || value instanceof Object[]) {
            Object[] a = value instanceof Vector ? ((Vector)value).toArray() : (Object[])value;
            // an array takes the type of its first element that has one; an empty
            // array is taken as an array of strings
            for (int i = 0; i < a.length; i++) {
                if (a[i] != null) {
                    int et = scalarTypeOf(a[i]);
                    return new CIMDataType(et >= 0 ? et + ARRAY_OFFSET : STRING_ARRAY);
                }
            }
            return new CIMDataType(STRING_ARRAY);
        }
        return null;
    }

    private static int scalarTypeOf(Object v) {
        if (v instanceof String) return STRING;
        if (v instanceof Boolean) return BOOLEAN;
        if (v instanceof UnsignedInt16) return UINT16;
        if (v instanceof UnsignedInt32) return UINT32;
        if (v instanceof UnsignedInt64) return UINT64;
        if (v instanceof Byte) return SINT8;
        if (v instanceof Short) return SINT16;
        if (v instanceof Integer) return SINT32;
        if (v instanceof Long || v instanceof BigInteger) return SINT64;
        if (v instanceof Float) return REAL32;
        if (v instanceof Double) return REAL64;
        if (v instanceof Character) return CHAR16;
        if (v instanceof CIMDateTime) return DATETIME;
        return -1;
    }

    public boolean equals(Object o) {
        if (!(o instanceof CIMDataType)) {
            return false;
        }
        CIMDataType d = (CIMDataType)o;
        if (type != d.type) {
            return false;
        }
        return refClassName == null ? d.refClassName == null
                                    : refClassName.equalsIgnoreCase(d.refClassName);
    }

    public int hashCode() {
        return type;
    }
}
