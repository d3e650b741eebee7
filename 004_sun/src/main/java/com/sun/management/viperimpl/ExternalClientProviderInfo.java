package com.sun.management.viperimpl;

import com.sun.management.viper.ComponentInfo;

/**
 * Metadata of an external client provider: a bean that hands out
 * clients of other kinds (client types) to tools.
 */
public interface ExternalClientProviderInfo extends ComponentInfo {

    public String getClassName();

    /**
     * Returns the client types the provider hands out.
     */
    public String[] getClientTypes();

    public String getHelpBaseName();

    public String getAPIVersion();
}
