package com.sun.management.viperimpl.console.config;

/**
 * A toolbox configuration cannot be read, written or listed.
 */
public class ConfigurationException extends Exception {

    static final long serialVersionUID = -4310532460925347017L;

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Exception cause) {
        super(message, cause);
    }
}
