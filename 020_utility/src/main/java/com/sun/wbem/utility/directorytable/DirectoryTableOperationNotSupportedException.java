/*
 * Signals that the directory service cannot perform a requested operation; each constructor
 * forwards a key and zero to three string arguments unchanged to the matching
 * DirectoryTableException constructor.
 */
package com.sun.wbem.utility.directorytable;

/**
 * The directory service does not support the operation.
 */
public class DirectoryTableOperationNotSupportedException extends DirectoryTableException {

    public DirectoryTableOperationNotSupportedException(String key) {
        super(key);
    }

    public DirectoryTableOperationNotSupportedException(String key, String arg) {
        super(key, arg);
    }

    public DirectoryTableOperationNotSupportedException(String key, String arg1, String arg2) {
        super(key, arg1, arg2);
    }

    /**
     * The widest form, with three arguments beside the key, is the most any constructor here
     * accepts.
     */
    public DirectoryTableOperationNotSupportedException(String key, String arg1, String arg2,
        String arg3) {
        super(key, arg1, arg2, arg3);
    }
}
