/*
 * Reports a failed login or secured request as a message key, with an optional cause and optional
 * arguments, all passed to VException. The Object forms call super(key) without arguments, then
 * attach each argument through addArg.
 */
package com.sun.management.viper.services;

import com.sun.management.viper.VException;

/**
 * A login or a secured request failed.
 */
public class AuthenticationException extends VException {

    static final long serialVersionUID = 3960651536315102817L;

    public AuthenticationException(String key) {
        super(key);
    }

    public AuthenticationException(String key, Exception cause) {
        super(key, cause);
    }

    public AuthenticationException(String key, String[] args) {
        super(key, args);
    }

    public AuthenticationException(String key, Object arg) {
        super(key);
        addArg(arg);
    }

    /**
     * addArg is called for arg1 before arg2.
     */
    public AuthenticationException(String key, Object arg1, Object arg2) {
        super(key);
        addArg(arg1);
        addArg(arg2);
    }

    public AuthenticationException(String key, Object arg, Exception cause) {
        super(key, cause);
        addArg(arg);
    }
}
