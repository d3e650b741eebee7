/*
 * Reports a persistent-store read or write failure as a message key with one argument, such as a
 * file path. The argument is wrapped in a one-element array for VException, even when it is null.
 */
package com.sun.management.viper.services;

import com.sun.management.viper.VException;

/**
 * The persistent store cannot be read or written.
 */
public class PersistenceException extends VException {

    static final long serialVersionUID = 6690617213562403527L;

    public PersistenceException(String key, String arg) {
        super(key, new String[] {arg});
    }

    public PersistenceException(String key, String arg, Exception cause) {
        super(key, new String[] {arg}, cause);
    }
}
