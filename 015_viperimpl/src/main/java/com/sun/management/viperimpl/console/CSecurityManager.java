package com.sun.management.viperimpl.console;

import com.sun.management.viperimpl.VSecurityManager;

import java.io.FileDescriptor;
import java.security.CodeSource;
import java.security.Policy;

/**
 * This object enforces default Security policies to interfaces
 * extending the SMC.
 *
 */

public class CSecurityManager extends VSecurityManager {

    protected PrivilegeManager privilegeManager = null;
    protected CodeSourcePolicy policy = null;

    /***
     * Constructs a SecurityManager using the platform specific
     * default values;
     */

    public CSecurityManager() {

	//// Use the installed policy if it is a CodeSourcePolicy.
	Policy p = Policy.getPolicy();

	if (p instanceof CodeSourcePolicy) {
	    policy = (CodeSourcePolicy)p;
	}
    }


    /**
     * Sets the privilege manager consulted when a check fails.
     */

    void setPrivilegeManager(PrivilegeManager privilegeManager) {
	this.privilegeManager = privilegeManager;
    }


    /**
     * Thread and thread group access checks are disabled
     * in this SecurityManager.
     */

    public void checkAccess(Thread t) {}
    public void checkAccess(ThreadGroup g) {}


    /**
     * Overrides the checkRead file descriptor method defined
     * in java.lang.SecurityManager
     *
     **/

    public void checkRead(FileDescriptor fd) {

	try {
	    super.checkRead(fd);
	} catch (SecurityException se) {

	    //// No point continuing if no priv mgr
	    if (privilegeManager == null) {
		throw se;
	    }

	    privilegeManager.checkReadPrivilege(fd, getOffendingCodeSource());
	}
    }


    /**
     * Overrides the checkRead file name method defined
     * in java.lang.SecurityManager
     *
     **/

    public void checkRead(String file) {

	try {
	    super.checkRead(file);
	} catch (SecurityException se) {

	    //// No point continuing if no priv mgr
	    if (privilegeManager == null) {
		throw se;
	    }

	    privilegeManager.checkReadPrivilege(file, getOffendingCodeSource());
	}
    }


    /**
     * Overrides the checkRead file name and context method defined
     * in java.lang.SecurityManager
     *
     **/

    public void checkRead(String file, Object context) {

	try {
	    super.checkRead(file, context);
	} catch (SecurityException se) {

	    //// No point continuing if no priv mgr
	    if (privilegeManager == null) {
		throw se;
	    }

	    privilegeManager.checkReadPrivilege(file, context, getOffendingCodeSource());
	}
    }


    /**
     * Overrides the checkWrite file descriptor method defined
     * in java.lang.SecurityManager
     *
     **/

    public void checkWrite(FileDescriptor fd) {

	try {
	    super.checkWrite(fd);
	} catch (SecurityException se) {

	    //// No point continuing if no priv mgr
	    if (privilegeManager == null) {
		throw se;
	    }

	    privilegeManager.checkWritePrivilege(fd, getOffendingCodeSource());
	}
    }


    /**
     * Overrides the checkWrite file name method defined
     * in java.lang.SecurityManager
     *
     **/

    public void checkWrite(String file) {

	try {
	    super.checkWrite(file);
	} catch (SecurityException se) {

	    //// No point continuing if no priv mgr
	    if (privilegeManager == null) {
		throw se;
	    }

	    privilegeManager.checkWritePrivilege(file, getOffendingCodeSource());
	}
    }


    /**
     * Overrides the checkDelete file name method defined
     * in java.lang.SecurityManager
     *
     **/

    public void checkDelete(String file) {

	try {
	    super.checkDelete(file);
	} catch (SecurityException se) {

	    //// No point continuing if no priv mgr
	    if (privilegeManager == null) {
		throw se;
	    }

	    privilegeManager.checkDeletePrivilege(file, getOffendingCodeSource());
	}
    }


    /**
     * Overrides the checkExec cmd method defined
     * in java.lang.SecurityManager
     *
     **/

    public void checkExec(String cmd) {

	try {
	    super.checkExec(cmd);
	} catch (SecurityException se) {

	    //// No point continuing if no priv mgr
	    if (privilegeManager == null) {
		throw se;
	    }

	    privilegeManager.checkExecPrivilege(cmd, getOffendingCodeSource());
	}
    }


    /**
     * Overrides the checkLink library method defined
     * in java.lang.SecurityManager
     *
     **/

    public void checkLink(String library) {

	try {
	    super.checkLink(library);
	} catch (SecurityException se) {

	    //// No point continuing if no priv mgr
	    if (privilegeManager == null) {
		throw se;
	    }

	    privilegeManager.checkLinkPrivilege(library, getOffendingCodeSource());
	}
    }


    /**
     * Returns the CodeSource recorded by the CodeSourcePolicy
     * for the last failed permission check, or null if no
     * CodeSourcePolicy is installed.
     **/

    protected CodeSource getOffendingCodeSource() {


	//// If No CodeSource policy
	if (policy == null) {
	    return null;
	}

	return policy.getFailedCodeSource();
    }
}
