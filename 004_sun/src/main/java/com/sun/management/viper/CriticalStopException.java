package com.sun.management.viper;

/**
 * A failure that stops a tool or service from being loaded or run.
 */
public class CriticalStopException extends VException {

    static final long serialVersionUID = -6306227339312862361L;

    public CriticalStopException(String key) {
        super(key);
    }

    public CriticalStopException(String key, String arg) {
        super(key);
        addArg(arg);
    }
}
