package com.sun.wbem.utility.directorytable;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base of the exceptions of the directory tables. The message is a key of
 * the bundle com.sun.wbem.utility.directorytable.Exceptions with its
 * arguments; a message that is not a key is used as it is.
 */
public class DirectoryTableException extends Exception {

    private String key;
    private Object[] args;

    public DirectoryTableException() {
        this("EXM_DIRTABLE");
    }

    public DirectoryTableException(String key) {
        this(key, new Object[0]);
    }

    public DirectoryTableException(String key, String arg) {
        this(key, new Object[] {arg});
    }

    public DirectoryTableException(String key, String arg1, String arg2) {
        this(key, new Object[] {arg1, arg2});
    }

    public DirectoryTableException(String key, String arg1, String arg2,
        String arg3) {
        this(key, new Object[] {arg1, arg2, arg3});
    }

    public DirectoryTableException(String key, Throwable cause) {
        this(key, new Object[] {cause.getMessage()});
        initCause(cause);
    }

    private DirectoryTableException(String key, Object[] args) {
        super(key);
        this.key = key;
        this.args = args;
    }

    /**
     * The message key.
     */
    public String getKey() {
        return key;
    }

    public String getMessage() {
        String text = key;
        try {
            text = ResourceBundle.getBundle(
                "com.sun.wbem.utility.directorytable.Exceptions").getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
        return MessageFormat.format(text, args);
    }
}
