package com.sun.admin.patchmgr.common;

/**
 * Thrown by the patch command line when its arguments are wrong; the
 * command ends with the exit status 1 after printing its usage.
 */
public class PatchCliArgParsingException extends PatchException {

    public PatchCliArgParsingException(String key) {
	super(key);
    }

    public PatchCliArgParsingException(String key, String arg) {
	super(key, arg);
    }
}
