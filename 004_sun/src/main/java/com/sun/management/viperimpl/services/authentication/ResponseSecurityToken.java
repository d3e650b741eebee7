/*
 * Base of the mechanism-specific answers of the authentication service to a request token: it
 * carries the mechanism type and the id of the session that the service opened.
 */
package com.sun.management.viperimpl.services.authentication;

/**
 * Class representing the authentication service's response to a request.
 */

public abstract class ResponseSecurityToken extends SecurityToken {

	static final long serialVersionUID = 6930931405591683434L;

	/**
	 * Constructor. Sets the security id.
	 *
	 * @param mech_type Security mechanism type.
	 * @param auth_id Security session id.
	 */

	protected ResponseSecurityToken(int mech_type, long auth_id) {
		super(mech_type);
		setSecurityId(auth_id);
	}
}
