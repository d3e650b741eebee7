package com.sun.admin.patchmgr.common;

import com.sun.admin.cis.common.AdminException;

/**
 * The exception of the patch tools (command line and GUI). Its message is
 * looked up under its key in the bundle
 * com.sun.admin.patchmgr.common.resources.Exceptions; a key that the
 * bundle does not hold, such as a message that was already localized, is
 * the message itself.
 */
public class PatchException extends AdminException {

    private static final String RESOURCECLASS =
	"com.sun.admin.patchmgr.common.resources.Exceptions";

    public PatchException(String key) {
	super(key);
    }

    public PatchException(String key, String arg1) {
	super(key);
	addArg(arg1);
    }

    public PatchException(String key, String arg1, String arg2) {
	super(key);
	addArg(arg1);
	addArg(arg2);
    }

    public PatchException(String key, String arg1, String arg2, String arg3) {
	super(key);
	addArg(arg1);
	addArg(arg2);
	addArg(arg3);
    }

    /**
     * @param key the message key
     * @param e the exception that caused this one; its message is the
     *        argument of the message
     */
    public PatchException(String key, Exception e) {
	super(key, e);
	addArg(e.getLocalizedMessage());
    }

    protected String getBundleName() {
	return RESOURCECLASS;
    }

    protected ClassLoader getResourceClassLoader() {
	ClassLoader cl = this.getClass().getClassLoader();
	return (cl != null) ? cl : ClassLoader.getSystemClassLoader();
    }
}
