/*
 * Signals a failed login as an AuthenticationException; the no-argument form supplies a fixed code
 * string as its message, while the other passes the caller's text through unchanged.
 */
package com.sun.management.viperimpl.services.authentication;

import com.sun.management.viper.services.AuthenticationException;

/**
 * Invalid user exception. Should be thrown if user name or password is wrong.
 *
 * @see AuthenticationPrincipal
 */

public class AuthenticationLoginException extends AuthenticationException {

	static final long serialVersionUID = 5712434718437634597L;
	
	/**
	 * Base class constructor. 
	 */

	public AuthenticationLoginException() {
		super("EXSS_UNA");
	}

	/**
	 * Base class constructor. 
	 *
	 * @param msg String containing the message.
	 */

	public AuthenticationLoginException(String msg) {
		super(msg);
	}
}
