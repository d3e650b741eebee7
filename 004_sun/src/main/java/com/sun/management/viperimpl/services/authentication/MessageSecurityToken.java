/*
 * Base of the tokens that go with each call of an established session: it carries the session id
 * and the auth state 4 of a confirmed session.
 */
package com.sun.management.viperimpl.services.authentication;

/**
 * Class representing message exchange requests of an authenticated session.
 */

public abstract class MessageSecurityToken extends SecurityToken {

	static final long serialVersionUID = -2214046287541317309L;

	/**
	 * Constructor. Sets the security id and the auth state 4.
	 *
	 * @param mech_type Security mechanism type.
	 * @param auth_id Security session id.
	 */

	protected MessageSecurityToken(int mech_type, long auth_id) {
		super(mech_type);
		setSecurityId(auth_id);
		setAuthState(4);
	}
}
