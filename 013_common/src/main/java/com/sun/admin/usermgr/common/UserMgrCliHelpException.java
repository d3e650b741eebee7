/*
 * Has the same shape as the argument-parsing exception: a UserException built from a key and up to
 * two ordered arguments, resolved from the shared Exceptions bundle through its own class loader,
 * falling back to the system loader if that lookup throws.
 */
package com.sun.admin.usermgr.common;

/*
 * exception class for help option for user manager CLI.
 */

public class UserMgrCliHelpException extends UserException {

    public UserMgrCliHelpException(String key) {
        super(key);
    }

    public UserMgrCliHelpException(String key, String arg1) {
        super(key);
        addArg(arg1);
    }

    public UserMgrCliHelpException(String key, String arg1, String arg2) {
        super(key);
        addArg(arg1);
        addArg(arg2);
    }

    protected String getBundleName() {
	return "com.sun.admin.usermgr.common.resources.Exceptions"; //$NON-NLS-1$
    }

    protected ClassLoader getResourceClassLoader() {
	try {
	    return (this.getClass().getClassLoader());
	} catch (Exception e) {
	    return (ClassLoader.getSystemClassLoader());
	}
    }

}
