package com.sun.wbem.solarisprovider.usermgr.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Makes the password field of a shadow entry from a clear text password:
 * the MD5-based crypt(3) form "$1$salt$hash" that the system's login
 * accepts, with a random salt of eight characters.
 */
public class AdminSecurityUtil {

    private static final String MAGIC = "$1$";
    private static final String ITOA64 =
	"./0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom random = new SecureRandom();

    /**
     * @param password the clear text password
     * @return its crypt form
     */
    public static String createUnixPassword(String password) {
	StringBuffer salt = new StringBuffer();
	for (int i = 0; i < 8; i++) {
	    salt.append(ITOA64.charAt(random.nextInt(ITOA64.length())));
	}
	return crypt(password, salt.toString());
    }

    /**
     * The MD5-based crypt of a password with a salt (of up to 8 characters).
     */
    static String crypt(String password, String salt) {
	byte[] pw = password.getBytes(StandardCharsets.UTF_8);
	byte[] sl = salt.getBytes(StandardCharsets.UTF_8);
	byte[] magic = MAGIC.getBytes(StandardCharsets.UTF_8);
	MessageDigest ctx = md5();
	ctx.update(pw);
	ctx.update(magic);
	ctx.update(sl);
	MessageDigest alt = md5();
	alt.update(pw);
	alt.update(sl);
	alt.update(pw);
	byte[] fin = alt.digest();
	for (int pl = pw.length; pl > 0; pl -= 16) {
	    ctx.update(fin, 0, Math.min(pl, 16));
	}
	for (int i = pw.length; i != 0; i >>>= 1) {
	    if ((i & 1) != 0) {
		ctx.update((byte) 0);
	    } else {
		ctx.update(pw, 0, 1);
	    }
	}
	fin = ctx.digest();
	for (int i = 0; i < 1000; i++) {
	    MessageDigest c = md5();
	    c.update((i & 1) != 0 ? pw : fin);
	    if (i % 3 != 0) {
		c.update(sl);
	    }
	    if (i % 7 != 0) {
		c.update(pw);
	    }
	    c.update((i & 1) != 0 ? fin : pw);
	    fin = c.digest();
	}
	StringBuffer out = new StringBuffer(MAGIC).append(salt).append('$');
	int[][] groups = { {0, 6, 12}, {1, 7, 13}, {2, 8, 14}, {3, 9, 15},
			   {4, 10, 5} };
	for (int g = 0; g < groups.length; g++) {
	    to64(out, ((fin[groups[g][0]] & 0xff) << 16)
		| ((fin[groups[g][1]] & 0xff) << 8)
		| (fin[groups[g][2]] & 0xff), 4);
	}
	to64(out, fin[11] & 0xff, 2);
	return out.toString();
    }

    private static void to64(StringBuffer out, int v, int n) {
	while (--n >= 0) {
	    out.append(ITOA64.charAt(v & 0x3f));
	    v >>>= 6;
	}
    }

    private static MessageDigest md5() {
	try {
	    return MessageDigest.getInstance("MD5");
	} catch (NoSuchAlgorithmException e) {
	    throw new IllegalStateException(e.toString());
	}
    }
}
