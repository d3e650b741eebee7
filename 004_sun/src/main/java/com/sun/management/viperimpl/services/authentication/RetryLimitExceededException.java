/*
 * Thrown when a client has failed to log in too often: the authentication service then suspends
 * it for a while.
 */
package com.sun.management.viperimpl.services.authentication;

import com.sun.management.viper.services.AuthenticationException;

/**
 * The retry limit of failed logins has been exceeded.
 */

public class RetryLimitExceededException extends AuthenticationException {

	static final long serialVersionUID = 3826290138227710375L;

	public RetryLimitExceededException() {
		super("EXSS_RLE");
	}
}
