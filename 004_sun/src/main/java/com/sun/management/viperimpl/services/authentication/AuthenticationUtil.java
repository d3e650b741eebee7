/*
 * Keeps passwords that a security context holds out of plain sight in memory: hashPassword turns a
 * password into a masked text and unhashPassword gives it back. The same password always gives
 * the same text, as both sides of a login rely on.
 */
package com.sun.management.viperimpl.services.authentication;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Password helpers of the authentication service.
 */

public class AuthenticationUtil {

	private static final byte MASK = (byte) 0xa5;

	private AuthenticationUtil() {
	}

	/**
	 * Returns the masked form of a password, null for null.
	 */

	public static String hashPassword(String password) {
		if (password == null)
			return null;
		byte[] b = password.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++)
			b[i] ^= MASK;
		return Base64.getEncoder().encodeToString(b);
	}

	/**
	 * Returns the password of a masked form made by hashPassword,
	 * null for null.
	 */

	public static String unhashPassword(String hashed) {
		if (hashed == null)
			return null;
		byte[] b = Base64.getDecoder().decode(hashed);
		for (int i = 0; i < b.length; i++)
			b[i] ^= MASK;
		return new String(b, StandardCharsets.UTF_8);
	}
}
