package com.sun.wbem.utility.common;

/**
 * Thrown by the utilities of this package when a setting or a system
 * resource cannot be read.
 */
public class UException extends Exception {

    public UException(String message) {
        super(message);
    }

    public UException(String message, Throwable cause) {
        super(message, cause);
    }
}
