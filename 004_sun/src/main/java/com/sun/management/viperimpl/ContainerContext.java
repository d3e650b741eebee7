package com.sun.management.viperimpl;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

/**
 * The context of a service container: it checks the security token of
 * each call and names the caller.
 */
public interface ContainerContext {

    /**
     * Verifies the token of a call with the given arguments.
     *
     * @return the caller of the call
     * @exception AuthenticationException if the token does not verify
     */
    public VCallerImpl verifyMessageToken(SecurityToken token, Object[] params)
        throws AuthenticationException;
}
