package com.sun.management.viper;

/**
 * A service: a remote interface that tools reach through the framework.
 * Each service interface extends this one.
 */
public interface Service extends java.rmi.Remote {
}
