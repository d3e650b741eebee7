/*
 * Base for mechanism-specific authenticator tokens: the constructor passes the mechanism type to
 * SecurityToken, then stamps the given session id and auth state 3, so every subclass starts in
 * that state.
 */
package com.sun.management.viperimpl.services.authentication;

/**
 * The authenticator security token, base of the mechanism specific
 * authenticator tokens such as DigestAuthenticatorSecurityToken.
 */
 
public abstract class AuthenticatorSecurityToken extends SecurityToken {

	static final long serialVersionUID = 138646651193570120L;

	/**
	 * Constructor. Sets the security id and the auth state 3.
	 *
	 * @param mech_type Security mechanism type.
	 * @param auth_id Security session id.
	 */

	public AuthenticatorSecurityToken(int mech_type, long auth_id) {
		super(mech_type);
	   	setSecurityId(auth_id);	
	   	setAuthState(3);
	}
}
