/*
 * Base of every token passed between the authentication client and the
 * authentication service: the mechanism (flavor) type, the security session id
 * and the step of the protocol (auth state) that the token stands for.
 */
package com.sun.management.viperimpl.services.authentication;

import java.io.Serializable;

/**
 * Class representing a security token exchanged with the authentication
 * service. The auth states are 0 (none), 1 (request), 2 (response),
 * 3 (authenticator), 4 (confirmed session) and 5 (close).
 */

public abstract class SecurityToken implements Serializable {

	static final long serialVersionUID = 4375402335710217226L;

	/**
	 * Security mechanism type.
	 */

	private int authType;

	/**
	 * Security session id, 0 if none.
	 */

	private long securityId = 0L;

	/**
	 * Protocol step this token stands for.
	 */

	private int authState = 0;

	/**
	 * Constructor.
	 *
	 * @param mech_type Security mechanism type.
	 */

	protected SecurityToken(int mech_type) {
		authType = mech_type;
	}

	/**
	 * Returns the security mechanism type.
	 */

	public int getAuthType() {
		return authType;
	}

	/**
	 * Returns the security session id.
	 */

	public long getSecurityId() {
		return securityId;
	}

	protected void setSecurityId(long auth_id) {
		securityId = auth_id;
	}

	/**
	 * Returns the protocol step of this token.
	 */

	public int getAuthState() {
		return authState;
	}

	protected void setAuthState(int state) {
		authState = state;
	}
}
