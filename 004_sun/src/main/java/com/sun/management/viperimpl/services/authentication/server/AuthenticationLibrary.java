package com.sun.management.viperimpl.services.authentication.server;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.util.Debug;

public class AuthenticationLibrary
{
    static
    {
	try
	{
	    System.loadLibrary("passauthen");
	    library_loaded = true;
        }
	catch (Throwable t)
	{
	    library_loaded = false;
	    Debug.trace("AuthenticationLibrary:Authentication Service",
			Debug.ERROR,
			"Unable to load shared library: " + t.getMessage(),
			null);
        }//end catch
    }//end static class clause

    /**
     * Perform PAM authentication
     *
     * @param username the username requesting authentication
     * @param service the service name passed to the native code
     * @param password the password
     */
    public static synchronized int doPamAuthentication(String username,
						       String service,
						       String password)
	throws AuthenticationException
    {

        int authen_code = PAMERROR;

        if (library_loaded == false) {
	    throw new AuthenticationException("LibraryNotLoaded",
			AUTHENTICATION_LIBRARY);
        }

        if (username == null || username.trim().length() == 0) {
	    return authen_code;
        }
        if (password == null) {
	    return authen_code;
        }

        authen_code = AuthenticationLibrary.loginauthen(username, service,
						        password);

        return authen_code;
    }//end doPamAuthentication

    /**
     * Get the name field for specified user.
     *
     * @param username the user to look up
     */
    public static synchronized String getName(String username) 
        throws AuthenticationException
    {
	return getUserData(username, ENTRY_NAME);
    }//end getName

    /**
     * Get pw_passwd field for specified user.
     *
     * @param username the user to look up
     */
    public static synchronized String getPassword(String username) 
        throws AuthenticationException
    {
	return getUserData(username, ENTRY_PASSWORD);
    }//end getPassword

    /**
     * Get pw_uid field for specified user.
     *
     * @param username the user to look up
     */
    public static synchronized String getUid(String username) 
        throws AuthenticationException
    {
	return getUserData(username, ENTRY_UID);
    }//end getUid

    /**
     * Get pw_gid field for specified user.
     *
     * @param username the user to look up
     */
    public static synchronized String getGid(String username) 
        throws AuthenticationException
    {
	return getUserData(username, ENTRY_GID);
    }//end getGid

    /**
     * Get (user defined) text description of specified user.
     *
     * @param username the user to look up
     */
    public static synchronized String getDesc(String username) 
        throws AuthenticationException
    {
	return getUserData(username, ENTRY_DESCRIPTION);
    }//end getDesc

    /**
     * Get pw_dir field for specified user.
     *
     * @param username the user to look up
     */
    public static synchronized String getHomedir(String username) 
        throws AuthenticationException
    {
	return getUserData(username, ENTRY_HOMEDIR);
    }//end getHomedir

    /**
     * Get pw_shell field for specified user.
     *
     * @param username the user to look up
     */
    public static synchronized String getShell(String username) 
        throws AuthenticationException
    {
	return getUserData(username, ENTRY_SHELL);
    }//end getShell

    /**
     * Get the name of the user this process is running as.
     */
    public static synchronized String getProcessOwnerName()
    	throws AuthenticationException
    {
	if (library_loaded == false) {
	    throw new AuthenticationException("LibraryNotLoaded",
			AUTHENTICATION_LIBRARY);
        }

	String euidName;
	try {
	    euidName = AuthenticationLibrary.processowner();
	}
	catch (Exception ex) {
	    throw new AuthenticationException(
		"Cannot retrieve current process euid.", ex);
	}
	return euidName;
    }//end getProcessOwnerName
    
    /**
     * Get all role names the user may assume.
     *
     * @param username the user to look up
     */
    public static String[] getRoleNames(String username) 
        throws AuthenticationException
    {
	if (library_loaded == false) {
	    throw new AuthenticationException("LibraryNotLoaded",
			AUTHENTICATION_LIBRARY);
        }

	String[] result;
	try {
	    result = getrolenames(username);
	}
	catch (Exception ex) {
	    throw new AuthenticationException(
		"Cannot retrieve role list.", ex);
	}
	return result;
    }//end getRoleNames


    /**
     * Helper routine to fetch passwd fields from native code.
     */
    private static String getUserData(String username, int fieldidx) 
            throws AuthenticationException
    {
	if (library_loaded == false) {
	    throw new AuthenticationException("LibraryNotLoaded",
			AUTHENTICATION_LIBRARY);
        }

	// The native call returns all passwd fields; pick the requested one,
	// or null if the lookup failed or returned too few fields.

	String[] userdata;

	try {
	    userdata = userinfo(username);
	}
	catch (Exception ex) {
	    userdata = null;
	}

	String retval = null;

	if ((userdata != null) && (userdata.length >= ENTRY_MAX_FIELDS)) {
	    retval = userdata[fieldidx];
	}
	return retval;
    }

    /**
     * Wrapper function to perform PAM authentication auditing log record
     * writing.
     *
     * @param rhost the remote host to audit.
     * @param ruser peer user or remote user
     * @param audit_code the audit code that selects the audit event to be
     * logged.
     * @param setloginuid_ec the session passed on to the success record
     */
    public static void auditLogin( String rhost, String ruser, int audit_code,
					long setloginuid_ec)
				throws AuthenticationException
    {
	if (rhost == null ||
	    ruser == null ) {

	    return;
	}

	if (library_loaded == false) {
	    throw new AuthenticationException("LibraryNotLoaded",
			AUTHENTICATION_LIBRARY);
        }

	Debug.trace("AuthenticationLibrary", Debug.INFORMATION,
	    "login auditing setup for user " + ruser + " from host " + rhost
	    + " with session " + setloginuid_ec, null);

	auditSetupForLogin(rhost, ruser);

	switch (audit_code) {
	case PAMSUCCESS:
	    Debug.trace("AuthenticationLibrary", Debug.INFORMATION,
		"auditing login success", null);
	
	    // Log the login success
	    auditLoginSuccess(rhost, ruser, setloginuid_ec);
	    break;

	case PAMERROR:
	case PAMNONEXISTENT:
	    Debug.trace("AuthenticationLibrary", Debug.INFORMATION,
		"auditing login failure", null);
		
	    // Log the login failure
	    auditLoginFailure(rhost, ruser, audit_code);
	    break;

	case PAMMAXTRYS:
	    Debug.trace("AuthenticationLibrary", Debug.INFORMATION,
		"auditing retry limit exceeded", null);

	    // Log the max-tries failure
	    auditLoginMaxtrys();
	    break;

	default:
	    // Unknown!
	    throw new AuthenticationException("InvalidAuditCode");
	}

	return;
    }

    /**
     * Set up login auditing for a login attempt.
     *
     * @param host literal host name initiating login attempt
     * @param effuser the user name passed on to the native code
     */
    public static void auditSetupForLogin(String host, String effuser)
			throws AuthenticationException
    {
	if (library_loaded == false) {
	    throw new AuthenticationException("LibraryNotLoaded",
			AUTHENTICATION_LIBRARY);
        }

    	setupAuditLogin(host, effuser);
        return;
    }

    // Native setup of login auditing
    private static native void setupAuditLogin(String pamService, String user);

    // Native audit record for a successful login
    private static native void auditLoginSuccess(String host, String ruser,
						 long parent_ec);

    // Native audit record for a failed login
    private static native void auditLoginFailure(String host, String ruser,
						int reason);

    // Native audit record for an exceeded retry limit
    private static native void auditLoginMaxtrys();

    // Audit codes accepted by auditLogin
    static final int PAMSUCCESS     =  0;
    static final int PAMERROR       = -1;
    static final int PAMNONEXISTENT = -2;
    static final int PAMMAXTRYS     = -3;

    // List of entries to the password structure
    private static final int ENTRY_NAME		= 0;
    private static final int ENTRY_PASSWORD	= 1;
    private static final int ENTRY_UID		= 2;
    private static final int ENTRY_GID		= 3;
    private static final int ENTRY_DESCRIPTION	= 4;
    private static final int ENTRY_HOMEDIR	= 5;
    private static final int ENTRY_SHELL	= 6;
    private static final int ENTRY_MAX_FIELDS	= 7;

    private static boolean library_loaded;
    public static final String AUTHENTICATION_LIBRARY = "passauthen";

    // Native implementation of PAM authentication in package passauthen.
    private static native int loginauthen(String username, String service,
							String password);

    // Native lookup of the role names of a user
    private static native String[] getrolenames(String username);

    // Native lookup of the passwd fields of a user
    private static native String[] userinfo(String username);

    // Native lookup of the name of the user this process runs as
    private static native String processowner();
}//end class AuthenticationLibrary
