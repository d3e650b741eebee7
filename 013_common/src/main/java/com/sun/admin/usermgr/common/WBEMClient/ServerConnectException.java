/*
 * Builds an AdminException for server connection failures from a message key plus up to four
 * string arguments, which each constructor appends in order through addArg; the message text is
 * resolved from the WBEMClient Exceptions resource bundle named by getBundleName.
 */
package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.cis.common.AdminException;

public class ServerConnectException extends AdminException
{
    public ServerConnectException(String msgKey)
    {
	super(msgKey);
    }

    public ServerConnectException(String msgKey, String arg0)
    {
	super(msgKey);
	addArg(arg0);
    }

    public ServerConnectException(String msgKey, String arg0, String arg1)
    {
	super(msgKey);
	addArg(arg0);
	addArg(arg1);
    }

    public ServerConnectException(String msgKey, String arg0, String arg1, String arg2)
    {
	super(msgKey);
	addArg(arg0);
	addArg(arg1);
	addArg(arg2);
    }

    public ServerConnectException(String msgKey,
				  String arg0, String arg1,
				  String arg2, String arg3)
    {
	super(msgKey);
	addArg(arg0);
	addArg(arg1);
	addArg(arg2);
	addArg(arg3);
    }

    protected String getBundleName()
    {
	return "com.sun.admin.usermgr.common.WBEMClient.resources.Exceptions";
    }

    protected ClassLoader getResourceClassLoader()
    {
	// If asking for this class's loader throws, the system class loader is returned instead, so
	// bundle lookup still gets a loader.
	try {
	    return this.getClass().getClassLoader();
	} catch (Exception dummy){
	    return ClassLoader.getSystemClassLoader();
	}
    }
}
