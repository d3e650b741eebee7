package com.sun.management.viper;

/**
 * A tool, service or other bean that the repository does not hold.
 */
public class BeanNotFoundException extends VException {

    static final long serialVersionUID = 2817623958034519707L;

    public BeanNotFoundException(String key, String arg) {
        super(key);
        addArg(arg);
    }

    public BeanNotFoundException(String key, String[] args) {
        super(key, args);
    }
}
