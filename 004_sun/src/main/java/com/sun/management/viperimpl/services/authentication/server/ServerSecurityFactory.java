/*
 * One factory per authentication flavor, named <Flavor>ServerSecurityFactory: the authentication
 * service loads each by name, configures it, and takes its server security contexts from it.
 */
package com.sun.management.viperimpl.services.authentication.server;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthenticationFlavor;

import java.util.Properties;

/**
 * Factory of the server security contexts of one authentication flavor.
 */

public interface ServerSecurityFactory {

    /**
     * Configures the factory from the server's configuration properties.
     */
    public void init(Properties props) throws AuthenticationException;

    /**
     * Returns the configured flavor.
     */
    public AuthenticationFlavor getAuthFlavor() throws AuthenticationException;

    /**
     * Returns a new server security context of the flavor.
     */
    public ServerSecurityContext getServerSecurityContext()
	throws AuthenticationException;
}
