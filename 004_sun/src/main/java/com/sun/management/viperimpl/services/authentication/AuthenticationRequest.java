/*
 * What the authentication client sends its steps through: the connection to a server's
 * authentication service.
 */
package com.sun.management.viperimpl.services.authentication;

import com.sun.management.viper.services.AuthenticationException;

/**
 * Channel to the authentication service of a server.
 */

public interface AuthenticationRequest {

	/**
	 * Sends one step of the authentication protocol.
	 *
	 * @param type "negotiate", "authenticate", "heartbeat" or "close".
	 * @param token Token of the step.
	 * @return The service's reply token (null for a heartbeat).
	 */

	public SecurityToken authRequest(String type, SecurityToken token)
		throws AuthenticationException;
}
