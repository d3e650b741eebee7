package com.sun.admin.cis.common;

import java.nio.charset.StandardCharsets;

/**
 * Keeps a clear text password out of sight while it is handed from the
 * GUI to the command-line tool in a transfer object (hashPassword) and
 * brings it back there (unhashPassword). The UTF-8 bytes of the password
 * are combined (exclusive or) with a fixed key and written as hexadecimal
 * digits.
 */
public class AdminSecurityUtil {

    private static final byte[] KEY =
	"admin.cis.common".getBytes(StandardCharsets.US_ASCII);

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * @param password the clear text password
     * @return the hashed password (hexadecimal digits), null for null
     */
    public static String hashPassword(String password) {
	if (password == null) {
	    return null;
	}
	byte[] b = password.getBytes(StandardCharsets.UTF_8);
	StringBuffer sb = new StringBuffer(b.length * 2);
	for (int i = 0; i < b.length; i++) {
	    int v = (b[i] ^ KEY[i % KEY.length]) & 0xff;
	    sb.append(HEX[v >> 4]).append(HEX[v & 0xf]);
	}
	return sb.toString();
    }

    /**
     * @param hashed a password from hashPassword
     * @return the clear text password, null for null
     * @exception IllegalArgumentException if hashed is not such a string
     */
    public static String unhashPassword(String hashed) {
	if (hashed == null) {
	    return null;
	}
	if (hashed.length() % 2 != 0) {
	    throw new IllegalArgumentException("odd length");
	}
	byte[] b = new byte[hashed.length() / 2];
	for (int i = 0; i < b.length; i++) {
	    int hi = Character.digit(hashed.charAt(2 * i), 16);
	    int lo = Character.digit(hashed.charAt(2 * i + 1), 16);
	    if (hi < 0 || lo < 0) {
		throw new IllegalArgumentException("not a hex digit");
	    }
	    b[i] = (byte)(((hi << 4) | lo) ^ KEY[i % KEY.length]);
	}
	return new String(b, StandardCharsets.UTF_8);
    }
}
