/*
 * Security token for delegated calls, created already carrying a security id and a fixed
 * authentication state, and holding the caller on whose behalf the call is made.
 */
package com.sun.management.viperimpl;

import com.sun.management.viperimpl.services.authentication.SecurityToken;

public class DelegationSecurityToken extends SecurityToken {

	static final long serialVersionUID = -7874538077496142452L;
   private static final int AUTH_LOCAL = -1;
	private VCallerImpl delegate = null;

	public DelegationSecurityToken(long securityId, VCallerImpl d) {
		super(AUTH_LOCAL);
		this.setSecurityId(securityId);
		this.setAuthState(4);
		delegate = d;
	}

	public VCallerImpl getDelegate() {
		return this.delegate;
	}

}
