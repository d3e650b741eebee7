/*
 * Signals that a row is already present in the table; its constructors hand a key and up to three
 * string arguments, in order, to the superclass constructor of equal arity.
 */
package com.sun.wbem.utility.directorytable;

/**
 * The row is already in the table.
 */
public class DirectoryTableRowNotUniqueException extends DirectoryTableException {

    public DirectoryTableRowNotUniqueException(String key) {
        super(key);
    }

    public DirectoryTableRowNotUniqueException(String key, String arg) {
        super(key, arg);
    }

    public DirectoryTableRowNotUniqueException(String key, String arg1, String arg2) {
        super(key, arg1, arg2);
    }

    public DirectoryTableRowNotUniqueException(String key, String arg1, String arg2,
        String arg3) {
        super(key, arg1, arg2, arg3);
    }
}
