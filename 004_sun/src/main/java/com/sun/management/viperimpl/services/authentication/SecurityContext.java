/*
 * State of one side of an authentication session, shared by the client and server contexts: the
 * flavor, the principal, the session id, the protocol step reached, the heartbeat period and the
 * time the context was made.
 */
package com.sun.management.viperimpl.services.authentication;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthenticationFlavor;

import java.util.Date;

/**
 * Base class of the client and server security contexts.
 */

public abstract class SecurityContext {

	private AuthenticationFlavor flavor;
	private AuthenticationPrincipal principal = null;
	private long securityId = 0L;
	private int authState = 0;

	/**
	 * Heartbeat period in milliseconds, -1 if none.
	 */

	private long htbtPeriod = -1L;
	private Date startTime;

	/**
	 * Constructor.
	 *
	 * @param flavor Authentication flavor of the context.
	 * @exception AuthenticationException if the flavor is null.
	 */

	protected SecurityContext(AuthenticationFlavor flavor)
		throws AuthenticationException {
		if (flavor == null)
			throw new AuthenticationException("EXSS_IAT", "null");
		this.flavor = flavor;
		startTime = new Date();
	}

	public AuthenticationFlavor getAuthFlavor() {
		return flavor;
	}

	public AuthenticationPrincipal getAuthPrincipal() {
		return principal;
	}

	public void setAuthPrincipal(AuthenticationPrincipal principal) {
		this.principal = principal;
	}

	public long getSecurityId() {
		return securityId;
	}

	public void setSecurityId(long id) {
		securityId = id;
	}

	public int getAuthState() {
		return authState;
	}

	public void setAuthState(int state) {
		authState = state;
	}

	public long getHeartbeatPeriod() {
		return htbtPeriod;
	}

	public void setHeartbeatPeriod(long period) {
		htbtPeriod = period;
	}

	/**
	 * Returns the time this context was made.
	 */

	public Date getStartTime() {
		return startTime;
	}

	/**
	 * Copies the principal, session id, auth state and heartbeat
	 * period into another context.
	 */

	protected void copyAttrs(SecurityContext ctx)
		throws AuthenticationException {
		if (principal != null)
			ctx.setAuthPrincipal(principal.newCopy());
		ctx.setSecurityId(securityId);
		ctx.setAuthState(authState);
		ctx.setHeartbeatPeriod(htbtPeriod);
	}
}
