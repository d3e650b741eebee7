package com.sun.management.viper.services;

/**
 * Names of the core services, as getServiceByName takes them: the names
 * of their interfaces.
 */
public interface ServiceList {

    public static final String LOG = "com.sun.management.viper.services.Log";

    public static final String AUTHORIZATION =
        "com.sun.management.viper.services.Authorization";
}
