/*
 * Signals that no table row matches; the four constructors pass a key plus zero to three string
 * arguments straight to the DirectoryTableException constructor with the same parameters.
 */
package com.sun.wbem.utility.directorytable;

/**
 * No row matches.
 */
public class DirectoryTableRowNotFoundException extends DirectoryTableException {

    public DirectoryTableRowNotFoundException(String key) {
        super(key);
    }

    public DirectoryTableRowNotFoundException(String key, String arg) {
        super(key, arg);
    }

    public DirectoryTableRowNotFoundException(String key, String arg1, String arg2) {
        super(key, arg1, arg2);
    }

    public DirectoryTableRowNotFoundException(String key, String arg1, String arg2,
        String arg3) {
        super(key, arg1, arg2, arg3);
    }
}
