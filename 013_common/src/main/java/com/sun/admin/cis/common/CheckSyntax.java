package com.sun.admin.cis.common;

/**
 * Syntax checks of the values an administrator types for users, roles and
 * groups. Each check returns false for a bad value and leaves the reason,
 * a localized message from the admin common bundle (keys "cs_..."), for
 * getErrorString.
 */
public class CheckSyntax {

    /** Longest user, role or group name. */
    static final int MAX_NAME_LEN = 32;
    /** Lowest ID for a user, role or group; lower IDs belong to the system. */
    static final long MIN_ID = 100;
    /** Highest ID. */
    static final long MAX_ID = 2147483647L;
    /** IDs that the system keeps for its own accounts. */
    static final long[] RESERVED_IDS = {60001, 60002, 65534};
    /** Longest description. */
    static final int MAX_DESC_LEN = 256;
    /** Longest path name. */
    static final int MAX_PATH_LEN = 1024;
    /** Longest host name. */
    static final int MAX_HOST_LEN = 255;

    private static String errorString = "";

    /**
     * @return the message of the last check that failed
     */
    public static String getErrorString() {
	return errorString;
    }

    private static boolean fail(String key) {
	errorString = ResourceStrings.getString(key);
	return false;
    }

    /**
     * A name (user, role or group) has 1 to 32 characters, starts with a
     * letter, holds only letters, digits, '.', '_' and '-', and at least
     * one lower case letter.
     */
    public static boolean isNameOK(String name) {
	if (name == null || name.length() == 0) {
	    return fail("cs_name_empty");
	}
	if (name.length() > MAX_NAME_LEN) {
	    return fail("cs_name_len");
	}
	if (!isAsciiLetter(name.charAt(0))) {
	    return fail("cs_name_first");
	}
	boolean lower = false;
	for (int i = 0; i < name.length(); i++) {
	    char c = name.charAt(i);
	    if (c >= 'a' && c <= 'z') {
		lower = true;
	    } else if (!isAsciiLetter(c) && !(c >= '0' && c <= '9')
		       && c != '.' && c != '_' && c != '-') {
		return fail("cs_name_chars");
	    }
	}
	if (!lower) {
	    return fail("cs_name_lower");
	}
	return true;
    }

    /**
     * A user, role or group ID is a decimal number from 100 to 2147483647
     * other than the reserved 60001, 60002 and 65534.
     */
    public static boolean isUIDOK(String uid) {
	if (uid == null || uid.length() == 0) {
	    return fail("cs_uid_syntax");
	}
	for (int i = 0; i < uid.length(); i++) {
	    if (uid.charAt(i) < '0' || uid.charAt(i) > '9') {
		return fail("cs_uid_syntax");
	    }
	}
	if (uid.length() > 10) {
	    return fail("cs_uid_high");
	}
	long value = Long.parseLong(uid);
	if (value > MAX_ID) {
	    return fail("cs_uid_high");
	}
	if (value < MIN_ID) {
	    return fail("cs_uid_low");
	}
	for (int i = 0; i < RESERVED_IDS.length; i++) {
	    if (value == RESERVED_IDS[i]) {
		return fail("cs_uid_reserved");
	    }
	}
	return true;
    }

    /**
     * A description has at most 256 characters.
     */
    public static boolean isDescLenOK(String desc) {
	if (desc != null && desc.length() > MAX_DESC_LEN) {
	    return fail("cs_desc_len");
	}
	return true;
    }

    /**
     * A home directory path is absolute, at most 1024 characters long, and
     * holds no white space and no ':' (the field separator of the
     * password table).
     */
    public static boolean isHomeDirPathnameOK(String path) {
	if (path == null || path.length() == 0 || path.charAt(0) != '/') {
	    return fail("cs_path_absolute");
	}
	if (path.length() > MAX_PATH_LEN) {
	    return fail("cs_path_len");
	}
	for (int i = 0; i < path.length(); i++) {
	    char c = path.charAt(i);
	    if (c == ':' || Character.isWhitespace(c) || Character.isISOControl(c)) {
		return fail("cs_path_chars");
	    }
	}
	return true;
    }

    /**
     * A home directory (or mail) server is a host name: labels of letters,
     * digits and '-', separated by '.', each starting and ending with a
     * letter or digit, 255 characters at most.
     */
    public static boolean isHomeDirServerOK(String server) {
	if (server == null || server.length() == 0) {
	    return fail("cs_server_empty");
	}
	if (server.length() > MAX_HOST_LEN) {
	    return fail("cs_server_syntax");
	}
	int labelStart = 0;
	for (int i = 0; i <= server.length(); i++) {
	    if (i == server.length() || server.charAt(i) == '.') {
		if (i == labelStart || server.charAt(i - 1) == '-'
		    || server.charAt(labelStart) == '-') {
		    return fail("cs_server_syntax");
		}
		labelStart = i + 1;
		continue;
	    }
	    char c = server.charAt(i);
	    if (!isAsciiLetter(c) && !(c >= '0' && c <= '9') && c != '-') {
		return fail("cs_server_syntax");
	    }
	}
	return true;
    }

    /**
     * The password and its confirmation must be the same.
     */
    public static boolean isPasswordConf(String password, String confirm) {
	if (password == null ? confirm != null : !password.equals(confirm)) {
	    return fail("cs_passwd_conf");
	}
	return true;
    }

    /**
     * A password must not be empty.
     */
    public static boolean isPasswordLenOK(String password) {
	if (password == null || password.length() == 0) {
	    return fail("cs_passwd_len");
	}
	return true;
    }

    private static boolean isAsciiLetter(char c) {
	return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }
}
