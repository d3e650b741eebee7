/*
 * Signals a rejected row, column or scope: DirectoryRow throws it with EXM_BADROW or
 * EXM_BADCOLUMN, DirectoryTableFactory with EXM_BADSCOPE.
 */
package com.sun.wbem.utility.directorytable;

/**
 * A column, table or scope is not known.
 */
public class DirectoryTableInvalidParameterException extends DirectoryTableException {

    public DirectoryTableInvalidParameterException(String key) {
        super(key);
    }

    /**
     * The argument is the rejected value as text, such as "0" when row 0 is asked for, or the
     * scope as given.
     */
    public DirectoryTableInvalidParameterException(String key, String arg) {
        super(key, arg);
    }

    public DirectoryTableInvalidParameterException(String key, String arg1, String arg2) {
        super(key, arg1, arg2);
    }

    public DirectoryTableInvalidParameterException(String key, String arg1, String arg2,
        String arg3) {
        super(key, arg1, arg2, arg3);
    }
}
