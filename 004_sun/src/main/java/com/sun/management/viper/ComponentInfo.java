package com.sun.management.viper;

import java.util.Properties;

/**
 * What the repository records for a registered component (a library,
 * tool, service or external client provider).
 */
public interface ComponentInfo extends java.io.Serializable {

    /** 0: library, 1: tool, 2: service, 3: external client provider. */
    public int getComponentType();

    public String getID();

    public String getVersion();

    /** Base name of the component's resource bundle. */
    public String getResourceBaseName();

    public Properties getProperties();
}
