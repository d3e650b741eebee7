/*
 * Token for the confirmation step: it is stamped with auth state 4 and the session id, and it
 * carries the authenticated principals and a heartbeat period in milliseconds. Both start unset,
 * the list as null and the period as -1, and the setters fill them before the token is handed on.
 */
package com.sun.management.viperimpl.services.authentication;

/**
 * Class representing a confirm security token, carrying the
 * authenticated principals and the heartbeat period.
 */
 
public class ConfirmSecurityToken extends SecurityToken {

	static final long serialVersionUID = -8881718986214498056L;
	
	/**
	 * Authenticated principals reported by the mechanism specific
	 * authenticator.
	 */

	private AuthenticationPrincipal[] roleList = null;		

	/**
	 * Heartbeat period in milliseconds, -1 if not set.
	 */

	private long htbtPeriod = -1L;		
		
	/**
	 * Constructor. Sets the security id and the auth state 4.
	 *
	 * @param mech_type Security mechanism type.
	 * @param auth_id Security session id.
	 */

	public ConfirmSecurityToken(int mech_type, long auth_id) {
		super(mech_type);

	   	setSecurityId(auth_id);
		setAuthState(4);
	}

	/**
	 * Returns the list of authenticated principals.
	 *
	 * @return Authentication principals reported by the
	 *	   mechanism specific authenticator.
	 */

	public AuthenticationPrincipal[] getRoleList() {
		// Returns the stored array itself, not a copy, so callers share it with the token; it is
		// null until a list is set.
		return roleList;
	}

	/**
	 * Set the list of authenticated principals.
	 *
	 * @param roleList Authentication principals reported by the
	 *		   mechanism specific authenticator.
	 */

	protected void setRoleList(AuthenticationPrincipal[] roleList) {
		// Keeps the given array as it is; a null argument picks this overload, because null cannot
		// be a long.
		this.roleList = roleList;
	}

	/**
	 * Returns the heartbeat period in milliseconds. Returns -1 if
	 * the heartbeat period has not been set.
	 *
	 * @return Heartbeat period in milliseconds.
	 */

	public long getHeartbeatPeriod() {
		return htbtPeriod;
	}

	/**
	 * Sets the heartbeat period. The heartbeat period is specified
	 * in milliseconds.
	 *
	 * @param period Heartbeat period in milliseconds.
	 */

	public void setHeartbeatPeriod(long period) {
	   	htbtPeriod = period;
	}

	/**
	 * Sets the heartbeat period, despite the method name.
	 *
	 * @param hrtBPeriod Heartbeat period in milliseconds.
	 */

	protected void setRoleList(long hrtBPeriod) {
		// A long argument picks this overload over the array one, so it writes the same field as
		// setHeartbeatPeriod.
		this.htbtPeriod = hrtBPeriod;
	}

}
