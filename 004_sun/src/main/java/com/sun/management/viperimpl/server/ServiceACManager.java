/*
 * Issues and checks delegation tokens that let server-side services act on behalf of a caller.
 * generateDelegationToken picks one nonzero random key on its first call and stamps every token
 * with it. verifyDelegationToken accepts a token only if its id equals that key, and then returns
 * the caller wrapped inside the token. verifyMessageToken sends delegation tokens to that check
 * and passes all other tokens to the owning ViperImpl for session and message checks.
 */
package com.sun.management.viperimpl.server;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthenticationMessageException;
import com.sun.management.viperimpl.ContainerContext;
import com.sun.management.viperimpl.DelegationAgentContext;
import com.sun.management.viperimpl.DelegationSecurityToken;
import com.sun.management.viperimpl.VCallerImpl;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

/**
 * This class provides a simple authorization implementation for server bean
 * security delegation.
 */
public class ServiceACManager
    implements DelegationAgentContext, ContainerContext {

    /**
     * key used to differentiate between security domains
     */
    private volatile long delegationKey = 0;

    private ViperImpl daemon = null;
    ServiceACManager(ViperImpl daemon) {
	this.daemon = daemon;
    }

    public SecurityToken generateMessageToken(Object[] mdata) throws
					AuthenticationException {
	// Message tokens made here always delegate the daemon's service role, and mdata is ignored.
	return generateDelegationToken(daemon.getServiceRole());
	 
    }
	
    public synchronized DelegationSecurityToken generateDelegationToken(VCallerImpl vc)
					throws AuthenticationException {

	// Zero means no key has been drawn yet, so the loop redraws until the value is nonzero. Being
	// synchronized, the method sets the key only once even when first calls race. The field is
	// volatile, so the unsynchronized verify method sees the key.
	while (delegationKey == 0)
	    delegationKey = ViperServer.getRandom().nextLong();
	DelegationSecurityToken ret =
	    new DelegationSecurityToken(delegationKey, vc);
	return ret;
	    
    }

    public VCallerImpl verifyMessageToken(SecurityToken st, Object[] mdata) 
					throws AuthenticationException {
	// Handle DST specially
	if (st instanceof DelegationSecurityToken) {
	    return verifyDelegationToken((DelegationSecurityToken)st);
	} else {
	    // Other tokens must pass the daemon's session and message check before a caller identity
	    // is derived from them.
	    daemon.checkToken(st, mdata);
	    return daemon.getCallerId(st);
	}
	
    }

    public VCallerImpl verifyDelegationToken(DelegationSecurityToken st) 
					throws AuthenticationException {
	if (st == null)
	    throw new AuthenticationException("EXSS_BVD");

	// The zero test rejects every delegation token while no key exists, so a token with id 0 never
	// matches the unset key.
	if (delegationKey == 0 || st.getSecurityId() != delegationKey)
	    throw new AuthenticationMessageException();

	return st.getDelegate();
    }
}
