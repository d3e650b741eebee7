package com.sun.admin.cis.common.sort;

/**
 * Orders two objects for Sort.
 */
public interface Compare {

    /**
     * @return a negative number, zero or a positive number as a is less
     *         than, equal to or greater than b
     */
    public int doCompare(Object a, Object b);
}
