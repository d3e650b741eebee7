/*
 * Stand-in for javax.wbem.cim.UnsignedInt32 of the WBEM API (no registry serves it): the CIM
 * uint32 type, a number from 0 to 4294967295.
 */
package javax.wbem.cim;

public class UnsignedInt32 extends Number implements Comparable {

    public static final long MIN_VALUE = 0;
    public static final long MAX_VALUE = 0xffffffffL;

    private long value;

    public UnsignedInt32(long value) {
        if (value < MIN_VALUE || value > MAX_VALUE) {
            throw new NumberFormatException("uint32 out of range: " + value);
        }
        this.value = value;
    }

    public UnsignedInt32(String value) {
        this(Long.parseLong(value.trim()));
    }

    public int intValue() {
        return (int)value;
    }

    public long longValue() {
        return value;
    }

    public float floatValue() {
        return value;
    }

    public double doubleValue() {
        return value;
    }

    public int compareTo(Object o) {
        return Long.compare(value, ((UnsignedInt32)o).value);
    }

    public boolean equals(Object o) {
        return (o instanceof UnsignedInt32) && ((UnsignedInt32)o).value == value;
    }

    public int hashCode() {
        return (int)value;
    }

    public String toString() {
        return Long.toString(value);
    }
}
