package com.sun.admin.patchmgr.common;

/**
 * Thrown by the patch command line once it has printed the usage that -h
 * asks for; the command ends with the exit status 0.
 */
public class PatchCliHelpException extends PatchException {

    public PatchCliHelpException(String key) {
	super(key);
    }
}
