/*
 * Signals an unreachable directory service: ldapErrorToException throws it for busy, down,
 * timed-out or unconnected servers, nisplusErrorToException for status 5 and NIS_TRYAGAIN.
 */
package com.sun.wbem.utility.directorytable;

/**
 * The directory service cannot be reached.
 */
public class DirectoryTableConnectionException extends DirectoryTableException {

    public DirectoryTableConnectionException(String key) {
        super(key);
    }

    /**
     * Both mappers use this form, with key EXM_CONNECT and the mapped table name as the argument.
     */
    public DirectoryTableConnectionException(String key, String arg) {
        super(key, arg);
    }

    public DirectoryTableConnectionException(String key, String arg1, String arg2) {
        super(key, arg1, arg2);
    }

    public DirectoryTableConnectionException(String key, String arg1, String arg2,
        String arg3) {
        super(key, arg1, arg2, arg3);
    }
}
