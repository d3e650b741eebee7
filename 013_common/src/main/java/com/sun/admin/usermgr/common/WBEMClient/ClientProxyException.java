package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.cis.common.AdminException;

/**
 * Exception thrown by the client proxies; the message is
 * looked up by resource key.
 */
public class ClientProxyException extends AdminException {
   /**
     * Creates the exception for the given resource key.
     * @param message The Exception's resource key
     */
    public ClientProxyException(String message) {
	super(message);
    }
    
    /**
     * Creates the exception for the given resource key and argument.
     * @param message The Exception's resource key
     * @param arg0 The first parameter in the message key
     */
    public ClientProxyException(String message, String arg0) {
	super(message);
	addArg(arg0);
    }
    
    /**
     * Creates the exception for the given resource key and arguments.
     * @param message The Exception's resource key
     * @param arg0 The first parameter in the message key
     * @param arg1 The second parameter in the message key
     */
    public ClientProxyException(String message, String arg0, String arg1) {
	super(message);
	addArg(arg0);
	addArg(arg1);
    }
    
    /**
     * Creates the exception for the given resource key and arguments.
     * @param message The Exception's resource key
     */
    public ClientProxyException(String message, String arg0, String arg1, String arg2) {
	super(message);
	addArg(arg0);
	addArg(arg1);
	addArg(arg2);
    }
    
    /**
     * Creates the exception for the given resource key and arguments.
     * @param message The Exception's resource key
     */
    public ClientProxyException(String message, String arg0, String arg1, String arg2, String arg3) {
	super(message);
	addArg(arg0);
	addArg(arg1);
	addArg(arg2);
	addArg(arg3);
    }

    /**
     * Returns the name of the resource bundle holding the messages.
     * @return The bundle name
     */
    protected String getBundleName() {
        return "com.sun.admin.usermgr.common.WBEMClient.resources.Exceptions";
    }

    /**
     * The base exception class requires you to return the ClassLoader
     * that will be used to load the resource properties.
     */
    protected ClassLoader getResourceClassLoader() {
        try {
            return getClass().getClassLoader();
        } catch (Exception e) {        
            return ClassLoader.getSystemClassLoader();
        }
    }
}
