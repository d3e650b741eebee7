/*
 * Stand-in for javax.wbem.cim.UnsignedInt64 of the WBEM API (no registry serves it): the CIM
 * uint64 type, a number from 0 to 2^64-1.
 */
package javax.wbem.cim;

import java.math.BigInteger;

public class UnsignedInt64 extends Number implements Comparable {

    public static final BigInteger MIN_VALUE = BigInteger.ZERO;
    public static final BigInteger MAX_VALUE = BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE);

    private BigInteger value;

    public UnsignedInt64(BigInteger value) {
        if (value.compareTo(MIN_VALUE) < 0 || value.compareTo(MAX_VALUE) > 0) {
            throw new NumberFormatException("uint64 out of range: " + value);
        }
        this.value = value;
    }

    public UnsignedInt64(String value) {
        this(new BigInteger(value.trim()));
    }

    public int intValue() {
        return value.intValue();
    }

    public long longValue() {
        return value.longValue();
    }

    public float floatValue() {
        return value.floatValue();
    }

    public double doubleValue() {
        return value.doubleValue();
    }

    public int compareTo(Object o) {
        return value.compareTo(((UnsignedInt64)o).value);
    }

    public boolean equals(Object o) {
        return (o instanceof UnsignedInt64) && ((UnsignedInt64)o).value.equals(value);
    }

    public int hashCode() {
        return value.hashCode();
    }

    public String toString() {
        return value.toString();
    }
}
