package com.sun.management.viper;

/**
 * A failure of the framework itself: the connection to the server, its
 * version, the loading of its parts.
 */
public class InfrastructureException extends VException {

    static final long serialVersionUID = -1924387014461308717L;

    public InfrastructureException(String key) {
        super(key);
    }

    public InfrastructureException(String key, String[] args) {
        super(key, args);
    }
}
