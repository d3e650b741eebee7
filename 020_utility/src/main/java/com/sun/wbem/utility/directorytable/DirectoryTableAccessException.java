package com.sun.wbem.utility.directorytable;

/**
 * The user has no right to the table, or the table is read only.
 */
public class DirectoryTableAccessException extends DirectoryTableException {

    public DirectoryTableAccessException(String key) {
        super(key);
    }

    public DirectoryTableAccessException(String key, String arg) {
        super(key, arg);
    }

    public DirectoryTableAccessException(String key, String arg1, String arg2) {
        super(key, arg1, arg2);
    }

    public DirectoryTableAccessException(String key, String arg1, String arg2,
        String arg3) {
        super(key, arg1, arg2, arg3);
    }
}
