package com.sun.management.viper;

/**
 * What the repository records for a service.
 */
public interface ServiceInfo extends ComponentInfo {

    /** Names of the interfaces the service offers. */
    public String[] getInterfaces();

    public String getClassName();

    /** 0: a proxy that runs in the client, 1: a provider in the server. */
    public int getImplType();

    public String getHelpBaseName();

    public String getAPIVersion();

    public boolean isSingleton();

    /** Services that must be loaded before this one. */
    public String[] getLoadDependencies();

    public String[] getParameterList();

    public String[] getSupportedScopes();
}
