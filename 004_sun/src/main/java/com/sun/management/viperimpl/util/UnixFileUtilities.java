package com.sun.management.viperimpl.util;

/**
 * This class provides a set of utilities for file and directory
 * -related tasks
 */
public class UnixFileUtilities {
    /*
     * Native method
     */
    private static native int sys_mkdir(String dirname, int mode);

    public static boolean mkdir(String dirname, int mode) {
	if (UnixUtilities.isLoaded()) {
	    if (sys_mkdir(dirname, mode) == 0)
		return true;
	}
	return false;
    }
}
