/*
 * Carries a message key plus up to four arguments for the user manager, each added through addArg
 * right after super(key) so their order follows the parameters. Message text is looked up in the
 * user manager's Exceptions resource bundle.
 */
package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.AdminException;

public class UserException extends AdminException {
    public UserException(String key) {
        super(key);
    }

    public UserException(String key, String arg1) {
        super(key);
        addArg(arg1);
    }

    public UserException(String key, String arg1, String arg2) {
        super(key);
        addArg(arg1);
        addArg(arg2);
    }

    public UserException(String key, String arg1,
                         String arg2, String arg3) {
        super(key);
        addArg(arg1);
        addArg(arg2);
        addArg(arg3);
    }

    public UserException(String key, String arg1,
                         String arg2, String arg3,
                         String arg4) {
        super(key);
        addArg(arg1);
        addArg(arg2);
        addArg(arg3);
        addArg(arg4);
    }

    protected String getBundleName() {
        return "com.sun.admin.usermgr.common.resources.Exceptions";
    }

    /**
     * Uses this class's own loader, and falls back to the system class loader only if that lookup
     * throws.
     */
    protected ClassLoader getResourceClassLoader() {
        try {
            return getClass().getClassLoader();
        } catch (Exception e) {
            return ClassLoader.getSystemClassLoader();
        }
    }
}
