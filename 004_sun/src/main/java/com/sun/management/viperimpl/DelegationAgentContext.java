package com.sun.management.viperimpl;

import com.sun.management.viper.services.AuthenticationException;

/**
 * Agent context of the server itself: a service that calls another
 * service in the server passes its own caller on in a delegation token.
 */
public interface DelegationAgentContext extends AgentContext {

    /**
     * Returns a token that hands the given caller on.
     */
    public DelegationSecurityToken generateDelegationToken(VCallerImpl vc)
        throws AuthenticationException;
}
