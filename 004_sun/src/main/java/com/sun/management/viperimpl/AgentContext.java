package com.sun.management.viperimpl;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

/**
 * The context of a service agent: it makes the security token that
 * goes with each call the agent passes on to its container.
 */
public interface AgentContext {

    /**
     * Returns the security token for a call with the given arguments.
     */
    public SecurityToken generateMessageToken(Object[] params)
        throws AuthenticationException;
}
