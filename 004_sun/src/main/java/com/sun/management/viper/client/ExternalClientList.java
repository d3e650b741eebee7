package com.sun.management.viper.client;

/**
 * Types of the external clients that ToolInfrastructure.getExternalClient
 * hands out; an external client provider registers the types it serves.
 */
public interface ExternalClientList {

    /** A WBEM client (javax.wbem.client.CIMClient). */
    public static final String JAVAXWBEM = "javax.wbem";
}
