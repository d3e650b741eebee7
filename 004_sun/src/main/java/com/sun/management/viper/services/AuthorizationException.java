package com.sun.management.viper.services;

import com.sun.management.viper.VException;

/**
 * An identity lacks a permission, or its permissions cannot be read.
 */
public class AuthorizationException extends VException {

    static final long serialVersionUID = -3315840307428291765L;

    public AuthorizationException(String key) {
        super(key);
    }
}
