/*
 * Signals that a table is missing; nisplusErrorToException throws it for NIS_NOSUCHNAME and status
 * 23.
 */
package com.sun.wbem.utility.directorytable;

/**
 * The table does not exist.
 */
public class DirectoryTableDoesNotExistException extends DirectoryTableException {

    public DirectoryTableDoesNotExistException(String key) {
        super(key);
    }

    public DirectoryTableDoesNotExistException(String key, String arg) {
        super(key, arg);
    }

    /**
     * Used there with key EXM_NOTABLE, the table name, "nisplus" and the mapped table name, which
     * fill the bundle message's placeholders in that order.
     */
    public DirectoryTableDoesNotExistException(String key, String arg1, String arg2) {
        super(key, arg1, arg2);
    }

    public DirectoryTableDoesNotExistException(String key, String arg1, String arg2,
        String arg3) {
        super(key, arg1, arg2, arg3);
    }
}
