/*
 * Thrown when a call names a security session that does not exist or is no longer authenticated.
 */
package com.sun.management.viperimpl.services.authentication;

import com.sun.management.viper.services.AuthenticationException;

/**
 * No secure session established (or it has expired).
 */

public class NoSecureSessionException extends AuthenticationException {

	static final long serialVersionUID = -1245012368335472617L;

	public NoSecureSessionException() {
		super("EXSS_VBA");
	}
}
