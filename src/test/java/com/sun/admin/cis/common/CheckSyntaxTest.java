/*
 * Checks each CheckSyntax rule for what it accepts and, for every rejection, which resource
 * message it leaves behind. A check returns a boolean and keeps the reason in an error string that
 * getErrorString returns afterwards, so each test reads that string straight after the call whose
 * failure it describes. The rejected helper pairs both checks, and the UID test class also relies
 * on the high-limit message being distinct from the others.
 */
package com.sun.admin.cis.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The syntax rules that the user, role and group tools check names, IDs,
 * descriptions, home directories and passwords with.
 */
public class CheckSyntaxTest {

    /**
     * Asserts the check failed and that the stored error equals the resource text for key, tying
     * each rejection to its own message.
     */
    private static void rejected(boolean ok, String key) {
	assertFalse(ok);
	assertEquals(ResourceStrings.getString(key), CheckSyntax.getErrorString());
    }

    @Test
    public void namesStartWithALetterAndHoldAllowedCharacters() {
	// Letters, digits, dot, underscore and hyphen are accepted after a leading letter, a capital
	// first letter included.
	assertTrue(CheckSyntax.isNameOK("jdoe"));
	assertTrue(CheckSyntax.isNameOK("a.b_c-d9"));
	assertTrue(CheckSyntax.isNameOK("Jdoe"));
	// 32 characters is accepted; the 33-character name below fails on length.
	assertTrue(CheckSyntax.isNameOK("abcdefghijklmnopqrstuvwxyz123456"));
	// Empty and null give the same message.
	rejected(CheckSyntax.isNameOK(""), "cs_name_empty");
	rejected(CheckSyntax.isNameOK(null), "cs_name_empty");
	rejected(CheckSyntax.isNameOK("1user"), "cs_name_first");
	rejected(CheckSyntax.isNameOK("_user"), "cs_name_first");
	rejected(CheckSyntax.isNameOK("us:er"), "cs_name_chars");
	rejected(CheckSyntax.isNameOK("us er"), "cs_name_chars");
	// A letter outside ASCII counts as a bad character.
	rejected(CheckSyntax.isNameOK("us\u00e9r"), "cs_name_chars");
	// An all-capital name fails on the lowercase rule even though Jdoe passes.
	rejected(CheckSyntax.isNameOK("ROOT"), "cs_name_lower");
	rejected(CheckSyntax.isNameOK("abcdefghijklmnopqrstuvwxyz1234567"), "cs_name_len");
    }

    @Test
    public void idsAreNumbersInTheUserRangeExceptReservedOnes() {
	// 100 is the lowest ID accepted and 2147483647, the largest int, the highest.
	assertTrue(CheckSyntax.isUIDOK("100"));
	assertTrue(CheckSyntax.isUIDOK("60000"));
	assertTrue(CheckSyntax.isUIDOK("2147483647"));
	rejected(CheckSyntax.isUIDOK("99"), "cs_uid_low");
	rejected(CheckSyntax.isUIDOK("0"), "cs_uid_low");
	// Numbers past the int range, however long, report the high message rather than a syntax
	// error.
	rejected(CheckSyntax.isUIDOK("2147483648"), "cs_uid_high");
	rejected(CheckSyntax.isUIDOK("99999999999999999999"), "cs_uid_high");
	// 60001, 60002 and 65534 are reserved, while 60000 just below them is accepted.
	rejected(CheckSyntax.isUIDOK("60001"), "cs_uid_reserved");
	rejected(CheckSyntax.isUIDOK("60002"), "cs_uid_reserved");
	rejected(CheckSyntax.isUIDOK("65534"), "cs_uid_reserved");
	// Empty text, a minus sign and letters are syntax errors, so -5 is reported as syntax rather
	// than as low.
	rejected(CheckSyntax.isUIDOK(""), "cs_uid_syntax");
	rejected(CheckSyntax.isUIDOK("-5"), "cs_uid_syntax");
	rejected(CheckSyntax.isUIDOK("12a"), "cs_uid_syntax");
    }

    @Test
    public void onlyAnIdAboveTheLimitReportsTheHighMessage() {
	// the multi-user wizard stops its UID range at this message and
	// skips IDs rejected for any other reason
	String high = ResourceStrings.getString("cs_uid_high");
	// A reserved ID leaves a message other than the high one.
	CheckSyntax.isUIDOK("60001");
	assertFalse(high.equals(CheckSyntax.getErrorString()));
	CheckSyntax.isUIDOK("3000000000");
	assertEquals(high, CheckSyntax.getErrorString());
	// Guards against a missing resource, where both sides would be the bare key and the checks
	// above would prove nothing.
	assertFalse(high.equals("cs_uid_high"));
    }

    @Test
    public void descriptionsHaveAtMost256Characters() {
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < 256; i++) {
	    sb.append('x');
	}
	// 256 characters pass, and empty or null count as within the limit; one more character fails.
	assertTrue(CheckSyntax.isDescLenOK(sb.toString()));
	assertTrue(CheckSyntax.isDescLenOK(""));
	assertTrue(CheckSyntax.isDescLenOK(null));
	rejected(CheckSyntax.isDescLenOK(sb.append('x').toString()), "cs_desc_len");
    }

    @Test
    public void homeDirectoryPathsAreAbsoluteWithoutSpacesOrColons() {
	assertTrue(CheckSyntax.isHomeDirPathnameOK("/export/home/jdoe"));
	// The root directory alone is accepted, while the empty string fails as not absolute.
	assertTrue(CheckSyntax.isHomeDirPathnameOK("/"));
	rejected(CheckSyntax.isHomeDirPathnameOK("export/home"), "cs_path_absolute");
	rejected(CheckSyntax.isHomeDirPathnameOK(""), "cs_path_absolute");
	rejected(CheckSyntax.isHomeDirPathnameOK("/export/my home"), "cs_path_chars");
	rejected(CheckSyntax.isHomeDirPathnameOK("/export:home"), "cs_path_chars");
	// The loop stops at 1028 characters, the first multiple of four above 1024, and that path
	// fails on length.
	StringBuffer sb = new StringBuffer();
	while (sb.length() < 1025) {
	    sb.append("/abc");
	}
	rejected(CheckSyntax.isHomeDirPathnameOK(sb.toString()), "cs_path_len");
    }

    @Test
    public void serversAreHostNames() {
	assertTrue(CheckSyntax.isHomeDirServerOK("fileserver"));
	assertTrue(CheckSyntax.isHomeDirServerOK("files-2.example.com"));
	// A dotted numeric address passes as a host name.
	assertTrue(CheckSyntax.isHomeDirServerOK("10.0.0.1"));
	rejected(CheckSyntax.isHomeDirServerOK(""), "cs_server_empty");
	// Labels may not start or end with a hyphen, be empty or end the name with a dot, and may not
	// hold an underscore or a space.
	rejected(CheckSyntax.isHomeDirServerOK("-files"), "cs_server_syntax");
	rejected(CheckSyntax.isHomeDirServerOK("files-"), "cs_server_syntax");
	rejected(CheckSyntax.isHomeDirServerOK("files..example"), "cs_server_syntax");
	rejected(CheckSyntax.isHomeDirServerOK("files."), "cs_server_syntax");
	rejected(CheckSyntax.isHomeDirServerOK("file_server"), "cs_server_syntax");
	rejected(CheckSyntax.isHomeDirServerOK("file server"), "cs_server_syntax");
    }

    @Test
    public void passwordsMustBeGivenAndConfirmed() {
	// A single character is long enough; empty and null are not.
	assertTrue(CheckSyntax.isPasswordLenOK("x"));
	rejected(CheckSyntax.isPasswordLenOK(""), "cs_passwd_len");
	rejected(CheckSyntax.isPasswordLenOK(null), "cs_passwd_len");
	assertTrue(CheckSyntax.isPasswordConf("secret1", "secret1"));
	// Confirmation is case-sensitive, and a null confirmation fails.
	rejected(CheckSyntax.isPasswordConf("secret1", "Secret1"), "cs_passwd_conf");
	rejected(CheckSyntax.isPasswordConf("secret1", null), "cs_passwd_conf");
    }
}
