/*
 * Built like the ID-in-use exception: a SolServerException holding a key and up to two ordered
 * arguments, whose text resolves from the user manager's Exceptions bundle through this class's
 * own loader.
 */
package com.sun.admin.usermgr.common;

public class UserMgrNameAlreadyInUseException extends SolServerException { 

    public UserMgrNameAlreadyInUseException(String key) {
        super(key);
    }

    public UserMgrNameAlreadyInUseException(String key, String arg1) {
        super(key);
        addArg(arg1);
    }

    public UserMgrNameAlreadyInUseException(String key, String arg1, String arg2) {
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
