/*
 * Stand-in for javax.wbem.cim.UnsignedInt16 of the WBEM API (no registry serves it): the CIM
 * uint16 type, a number from 0 to 65535.
 */
package javax.wbem.cim;

public class UnsignedInt16 extends Number implements Comparable {

    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = 0xffff;

    private int value;

    public UnsignedInt16(int value) {
        if (value < MIN_VALUE || value > MAX_VALUE) {
            throw new NumberFormatException("uint16 out of range: " + value);
        }
        this.value = value;
    }

    public UnsignedInt16(String value) {
        this(Integer.parseInt(value.trim()));
    }

    public int intValue() {
        return value;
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
        return Integer.compare(value, ((UnsignedInt16)o).value);
    }

    public boolean equals(Object o) {
        return (o instanceof UnsignedInt16) && ((UnsignedInt16)o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return Integer.toString(value);
    }
}
