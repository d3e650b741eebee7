/*
 * Token that closes an authentication session: it is built with the mechanism type, then stamped
 * with the session id and auth state 5, which sets it apart from the other token kinds.
 */
package com.sun.management.viperimpl.services.authentication;

/**
 * Class representing authentication session close request.
 */

public class CloseSecurityToken extends SecurityToken {
	
	static final long serialVersionUID = -407218404596647761L;

	/**
	 * Constructor. Sets the security id and the auth state 5.
	 *
	 * @param mech_type Security mechanism type.
	 * @param auth_id Security session id.
	 */

	public CloseSecurityToken(int mech_type, long auth_id) {
		super(mech_type);

	   	setSecurityId(auth_id);
		setAuthState(5);
	}
}
