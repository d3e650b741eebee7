/*
 * Checks that hashPassword and unhashPassword round-trip any string and map null to null, that a
 * hash is lowercase hex not showing the password, and that text which cannot be a hash is refused.
 */
package com.sun.admin.cis.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The password hashing of the transfer object from the GUI's multi-user
 * wizard to the command-line tool.
 */
public class AdminSecurityUtilTest {

    @Test
    public void aHashedPasswordComesBackUnchanged() {
	// Covers the empty string, spaces and a colon, characters beyond ASCII including one outside
	// the Latin script, and a long run of one letter.
	String[] passwords = {"secret", "", "Pa55:w0rd with spaces",
			      "\u00e9t\u00e9\u20ac\u4e2d", "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa"};
	for (int i = 0; i < passwords.length; i++) {
	    String h = AdminSecurityUtil.hashPassword(passwords[i]);
	    assertEquals(passwords[i], AdminSecurityUtil.unhashPassword(h));
	}
	// null maps to null in both directions.
	assertNull(AdminSecurityUtil.hashPassword(null));
	assertNull(AdminSecurityUtil.unhashPassword(null));
    }

    @Test
    public void theHashHidesThePassword() {
	String h = AdminSecurityUtil.hashPassword("secret");
	assertFalse(h.indexOf("secret") >= 0);
	assertTrue(h.matches("[0-9a-f]+"));
	// Changing one letter's case changes the hash.
	assertFalse(h.equals(AdminSecurityUtil.hashPassword("secreT")));
	// repeated characters do not give repeated digits
	String r = AdminSecurityUtil.hashPassword("aaaa");
	assertFalse(r.substring(0, 2).equals(r.substring(2, 4)));
    }

    @Test
    public void aBrokenHashIsRefused() {
	// abc has an odd number of digits, while zz and 0g hold characters that are not hex; each must
	// throw IllegalArgumentException.
	String[] broken = {"abc", "zz", "0g"};
	for (int i = 0; i < broken.length; i++) {
	    try {
		AdminSecurityUtil.unhashPassword(broken[i]);
		fail(broken[i]);
	    } catch (IllegalArgumentException e) {
		// expected
	    }
	}
    }
}
