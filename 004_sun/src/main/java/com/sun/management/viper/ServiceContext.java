package com.sun.management.viper;

/**
 * What the framework tells a service about its setting: its parameters,
 * its registry properties and the caller of the current request.
 */
public interface ServiceContext {

    public Object getParameter(String name);

    /** The caller of the current request. */
    public VCaller getCaller();

    public String getRegistryProperty(String key);
}
