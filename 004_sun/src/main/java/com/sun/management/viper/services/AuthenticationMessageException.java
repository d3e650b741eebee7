package com.sun.management.viper.services;

/**
 * A request whose message token is missing or does not verify.
 */
public class AuthenticationMessageException extends AuthenticationException {

    static final long serialVersionUID = -8541386373026016390L;

    public AuthenticationMessageException() {
        super("EXSS_BMT");
    }
}
