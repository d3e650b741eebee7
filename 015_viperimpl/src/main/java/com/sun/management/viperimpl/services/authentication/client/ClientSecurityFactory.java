package com.sun.management.viperimpl.services.authentication.client;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthenticationFlavor;

import java.util.Properties;

/**
 * A factory for the client side of one authentication flavor. The
 * authentication client creates one, by the name the flavor gives
 * (flavor name + "ClientSecurityFactory" in this package), for every
 * configured flavor, initializes it once, and asks it for a new
 * security context for each session.
 *
 * @see AuthenticationClient
 */
public interface ClientSecurityFactory {

    /**
     * Initializes the factory from the configuration properties (may be null).
     */
    public void init(Properties props) throws AuthenticationException;

    /**
     * @return a new copy of the flavor this factory serves
     */
    public AuthenticationFlavor getAuthFlavor() throws AuthenticationException;

    /**
     * @return a new client security context of this flavor
     */
    public ClientSecurityContext getClientSecurityContext() throws AuthenticationException;
}
