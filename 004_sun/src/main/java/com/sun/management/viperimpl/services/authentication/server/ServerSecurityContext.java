/*
 * Holds the server-side authentication state for one client and leaves the token checks to
 * subclasses. A subclass verifies incoming request, authenticator and message tokens and decrypts
 * passwords. This base keeps the client details, the password in hashed form, Unix account
 * attributes, a retry limit and a heartbeat time. Log messages go to an optional log service, and
 * login outcomes go to AuthenticationLibrary audits; both paths drop their exceptions. copyAttrs
 * lets a new context take over this state.
 */
package com.sun.management.viperimpl.services.authentication.server;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthenticationFlavor;
import com.sun.management.viper.services.Log;
import com.sun.management.viperimpl.services.authentication.AuthenticationUtil;
import com.sun.management.viperimpl.services.authentication.AuthenticatorSecurityToken;
import com.sun.management.viperimpl.services.authentication.ConfirmSecurityToken;
import com.sun.management.viperimpl.services.authentication.MessageSecurityToken;
import com.sun.management.viperimpl.services.authentication.RequestSecurityToken;
import com.sun.management.viperimpl.services.authentication.ResponseSecurityToken;
import com.sun.management.viperimpl.services.authentication.SecurityContext;

public abstract class ServerSecurityContext extends SecurityContext {

    private boolean msgVerify = false;   // message verification enabled

    private long clientVers = 0;
    private String clientHost = (String) null;
    private String clientVMID = (String) null;
    private String userPswd = (String) null;
    private int maxRetries;

    private Log logsvc = (Log) null;

    private int uid = -1;
    private int gid = -1;
    private String home = null;
    private String shell = null;

    /*
     * Time of the last heartbeat, in milliseconds.
     */
    private long htbtTime;

    /**
     * Resource bundle name passed with every log call, so message ids are looked up in it.
     */
    protected static final String AUTH_SERVICE_RESOURCES = "com.sun.management.viperimpl.services.authentication.server.AuthenticationServiceResources";

    /**
     * Each new context starts with a retry limit of 5, its heartbeat set to the creation time, and
     * auth state 0.
     */
    public ServerSecurityContext (AuthenticationFlavor flavor)
				throws AuthenticationException {

	super(flavor);

	maxRetries = 5;
	try {
	    maxRetries = Integer.parseInt (new String ("5"));
	} catch (NumberFormatException nfe) {
	    // Already initialized, just eat the exception.
	}
	// Start the heartbeat clock at the creation time.
	setHeartbeatTime();
	setAuthState(0);
    }

    /**
     * Subclasses return a fresh context; copyAttrs fills it with this context's attributes.
     */
    public abstract ServerSecurityContext newCopy()
					throws AuthenticationException;

    public abstract boolean verifyAuthFlavor (AuthenticationFlavor flavor)
						throws AuthenticationException;

    /**
     * Each verify method takes one kind of incoming token and returns the matching outgoing token
     * where there is one; a failed check surfaces as AuthenticationException.
     */
    public abstract ResponseSecurityToken verifyRequestToken (
				RequestSecurityToken reqSecurityToken)
						throws AuthenticationException;

    public abstract ConfirmSecurityToken verifyAuthenticatorToken (
				AuthenticatorSecurityToken authSecurityToken)
						throws AuthenticationException;

    public abstract void verifyMessageToken (MessageSecurityToken msgSecurityToken, Object[] objs)
					throws AuthenticationException;

    public abstract String decryptPassword (byte encryptPasswd[])
					throws AuthenticationException;

    public long getClientVersion() { return clientVers; }
    public void setClientVersion (long ver) { clientVers = ver; }

    public String getClientHost() { return clientHost; }
    public void setClientHost (String host) { clientHost = host; }

    public String getClientVMID() { return clientVMID; }
    public void setClientVMID(String vmid) { clientVMID = vmid; }

    public int getMaxRetries() { return maxRetries; }
    public void setMaxRetries(int value) { maxRetries = value; }

    /**
     * Returns whatever unhashPassword makes of the stored value, so a field that was never set is
     * handed to that helper as null.
     */
    public String getUserPassword() {
	return AuthenticationUtil.unhashPassword(userPswd);
    }

    /**
     * Only the hashed form is kept in the field; the plain value is not stored.
     */
    public void setUserPassword(String passwd) {
	userPswd = AuthenticationUtil.hashPassword(passwd);
    }

    public boolean isVerify() { return msgVerify; }

    public void setVerify (boolean value) { msgVerify = value; }

    public void disableVerify () { msgVerify = false; }

    public int getUid() { return uid; }
    public void setUid(int value) { uid = value; }

    public int getGid() { return gid; }
    public void setGid(int value) { gid = value; }

    public String getShell() { return shell; }
    public void setShell(String value) { shell = value; }

    public String getHome() { return home; }
    public void setHome(String value) { home = value; }

    public long getHeartbeatTime() { return htbtTime; }

    /**
     * Uses the current wall-clock time in milliseconds; the constructor calls this, so the value
     * is never the field default of 0.
     */
    public void setHeartbeatTime() {
	htbtTime = System.currentTimeMillis();
    }

    /*
     * Log service used by writeLog.
     */

    public void setLogService(Log logService) {
	logsvc = logService;
    }

    protected void writeLog (int level, String msgId, String category) {
	writeLog(level, msgId, category, (String[]) null);
    }

    protected void writeLog (int level, String msgId, String category, String msgArg1) {
	writeLog(level, msgId, category, new String [] {msgArg1});
    }

    protected void writeLog (int level, String msgId, String category,
				String msgArg1, String msgArg2) {
	writeLog(level, msgId, category, new String [] {msgArg1, msgArg2});
    }

    protected void writeLog (int level, String msgId, String category,
				String msgArg1, String msgArg2, String msgArg3) {
	writeLog(level, msgId, category,
			new String [] {msgArg1, msgArg2, msgArg3});
    }

    /**
     * Does nothing until setLogService supplies a service, and any exception from the service is
     * dropped, so logging cannot fail an authentication step. The shorter overloads wrap their one
     * to three arguments in an array, or pass null.
     */
    protected void writeLog (int level, String msgId, String category, String msgArgs[]) {
	if (logsvc != null) {
	    try {
		logsvc.writeLog("LMS_AuthSvcName",
				"security",
				level, msgId, category, msgArgs,
				AUTH_SERVICE_RESOURCES, null);
	    } catch (Exception ex) {
	    }
	}
    }

    /*
     * These functions report to the audit service, not the log service.
     */

    protected void auditBadUser(String userName, String hostName) {
	// Each audit method sends its own fixed status code (-1, -2 or 0); the failure cases pass
	// client version 0, and exceptions are dropped.
	try {
	    AuthenticationLibrary.auditLogin(userName,
			hostName, -1, 0);
	} catch (Exception ex) {
	}
    }

    protected void auditBadPasswd(String userName, String hostName) {
	try {
	    AuthenticationLibrary.auditLogin(userName,
			hostName, -2, 0);
	} catch (Exception ex) {
	}
    }

    protected void auditAuthSuccess(String userName, String hostName, long clientVersion) {
	try {
	    AuthenticationLibrary.auditLogin(userName,
			hostName, 0, clientVersion);
	} catch (Exception ex) {
	}
    }

    /**
     * Strings are copied only when set, so null fields leave the target's own values. The password
     * goes through the getter and setter, so it is unhashed and hashed again rather than copied
     * raw. The log service is shared by reference. uid, gid, home, shell and heartbeat time are
     * not copied, so the target keeps its own.
     */
    protected void copyAttrs(ServerSecurityContext ctx)
				throws AuthenticationException {
	super.copyAttrs(ctx);

	ctx.setVerify(msgVerify);

	ctx.setClientVersion(clientVers);

	if (clientHost != null)
	    ctx.setClientHost(new String (clientHost));

	if (clientVMID != null)
	    ctx.setClientVMID(new String(clientVMID));

	if (userPswd != null)
	    ctx.setUserPassword(getUserPassword());

	ctx.setLogService(logsvc);
	ctx.setMaxRetries(maxRetries);
    }
}
