package com.sun.management.viperimpl.services.authentication.server;

import com.sun.management.viper.VException;
import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthenticationFlavor;
import com.sun.management.viper.services.Log;
import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.services.authentication.AuthenticationLoginException;
import com.sun.management.viperimpl.services.authentication.AuthenticationPrincipal;
import com.sun.management.viperimpl.services.authentication.AuthenticatorSecurityToken;
import com.sun.management.viperimpl.services.authentication.CloseSecurityToken;
import com.sun.management.viperimpl.services.authentication.ConfirmSecurityToken;
import com.sun.management.viperimpl.services.authentication.NoSecureSessionException;
import com.sun.management.viperimpl.services.authentication.RequestSecurityToken;
import com.sun.management.viperimpl.services.authentication.ResponseSecurityToken;
import com.sun.management.viperimpl.services.authentication.RetryLimitExceededException;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class AuthenticationService {
    /**
     * Initialization method for the authentication service: reads and initializes
     * resources, builds service tables and enables the heartbeat timer.
     *
     * @param rsrc properties list of configuration resource parameters
     * @param logService the log service to write events to
     * @throws AuthenticationException if any part of the initialization
     * process fails
    **/
    public static void init(Properties rsrc, Log logService)
                        throws AuthenticationException
    {
        // Set the log service
        logsvc = logService;

        // Get a list of all supported authentication flavors
        String[] flavs = AuthenticationFlavor.getAuthFlavors();

        // Any supported flavors? None---no service!
        if (flavs.length < 1) {
            Debug.trace("Authentication Service",
                        Debug.ERROR,
                        "No authentication flavors configured",
                        null);

            throw new AuthenticationException("NoFlavorConfiged");
        }

        // Build a table of factories (one factory for each flavor)
        String flname;
        String cname = AUTH_PACKAGE + ".";
        ServerSecurityFactory factory;

        // For each supported flavor, get a factory
        factTable = new Hashtable();
        for (int fi = 0; fi < flavs.length; fi += 1) {
            // Build the factory's name
            flname = cname + flavs[fi] + AUTH_FACTORY_CLASSNAME;

            // Instantiate an instance of the class
            try {
                factory = (ServerSecurityFactory)Class.forName(flname).newInstance();
            } catch (Exception ex) {
                Debug.trace("Authentication Service",
                            Debug.ERROR,
                            "Cannot create new instance of security factory "
                            + flname, ex);

                throw new AuthenticationException("Cannot create new instance of security factory ",
                                                flname, ex);
            }
            // Have the factory initialize itself
            factory.init(rsrc);

            // Remember the factory
            factTable.put(new Integer(fi), factory);
        }

        // Use the configured default flavor, else the built-in default
        int defaultFlavor = -1;
        if (rsrc != null) {
            String dflt = rsrc.getProperty("auth.flavor.default");
            if (dflt != null) {
                defaultFlavor = AuthenticationFlavor.checkAuthFlavor(dflt);
            }
        }
        if (defaultFlavor < 0) {
            defaultFlavor = AuthenticationFlavor.getDefaultAuthType();
        }

        // Make sure the default flavor has a factory or we have
        // no service
        if (factTable.get(new Integer(defaultFlavor)) == null) {
            Debug.trace("Authentication Service",
                        Debug.ERROR,
                        "No default authentication flavor is configured",
                        null);

            throw new AuthenticationException("No default authentication flavor is configured");
        }
        dfltType = defaultFlavor;

        // Get the number of retries from the properties
        String rtry = null;
        if (rsrc != null) {
            rtry = rsrc.getProperty("auth.retry.max");
        }
        if (rtry == null) {
            rtry = "5";
        }
        try {
            maxRetries = Integer.parseInt(rtry);
        } catch (NumberFormatException ex) {
            maxRetries = 5;
        }

        // Get the timeout delay in seconds 
        String rtryly = null;
        if (rsrc != null) {
            rtryly = rsrc.getProperty("auth.retry.delay");
        }
        if (rtryly == null) {
            rtryly = "30";
        }
        try {

            // The value is in seconds and we want milliseconds.

            penalty_ms = 1000 * Long.parseLong(rtryly);
        } catch (NumberFormatException ex) {
            penalty_ms = 30000;
        }

        // Get the heartbeat interval in seconds 
        String htbt = null;
        if (rsrc != null) {
            htbt = rsrc.getProperty("auth.heartbeat.period");
        }
        if (htbt == null) {
            htbt = "900";
        }
        try {
            htbtPeriod = 1000*Long.parseLong(htbt);
        } catch (NumberFormatException ex) {
            htbtPeriod = 900000;
        }

        // Create a timer and a task that drops any session whose client
        // has not sent a heartbeat within twice the heartbeat period.

        failedAttempts = new Vector();
        sessTable = new Hashtable();
        if (htbtPeriod > 0) {
            new Timer(true).schedule(new TimerTask() {
                public void run() {
                    final long timeoutPeriod = 2 * htbtPeriod;
                    long now = System.currentTimeMillis();
                    for (Enumeration e = sessTable.elements();
                         e.hasMoreElements();) {

                        ServerSecurityContext sctx =
                            (ServerSecurityContext)e.nextElement();
                        if ((now - sctx.getHeartbeatTime()) >= timeoutPeriod) {
                            Long secid = new Long(sctx.getSecurityId());
                            sessTable.remove(secid);
                            writeLog(sctx, 300, "LMS_SessionClosed",
                                     "LMD_SessionTimeout", null);
                        }
                    }//end enumerate-loop
                }//end run()
            }, htbtPeriod, htbtPeriod / 10);
        }//end heartbeat-test clause
    }//end init()

    /**
     * Factory method: returns an empty security context instance with the
     * site-configured default authentication flavor.
     *
     * @return new, uninstantiated ServerSecurityContext instance
     * @throws AuthenticationException if the context cannot be created
     * @see init()
     */
    public static ServerSecurityContext getSecurityContext()
                        throws AuthenticationException
    {
        return createSecurityContext(AuthenticationService.dfltType);
    }//end getSecurityContext

    /**
     * Factory method: returns an empty security context instance of the
     * specified type, so long as the specified authentication type is
     * supported.
     *
     * @param flavor specified type
     * @return new, uninstantiated ServerSecurityContext instance
     * @throws AuthenticationException if the context cannot be created
     */
    public static ServerSecurityContext getSecurityContext(AuthenticationFlavor flavor)
                        throws AuthenticationException
    {
        return createSecurityContext(flavor.getAuthType());
    }//end getSecurityContext

    /**
     * Accessor method: finds a security context instance with the security 
     * identifier from the specified security token.
     *
     * @param token security token from which the security identifier
     * is extracted
     * @return used ServerSecurityContext instance, or null no such context
     * exists in strong security [authentication] session table
     * @throws AuthenticationException if the lookup fails
     */
    public static ServerSecurityContext lookupSecurityContext(SecurityToken token)
                        throws AuthenticationException {
        ServerSecurityContext ctx = findSecurityContext(token.getSecurityId());
        return ctx;
    }//end lookupSecurityContext

    /**
     * Process all security requests through this authentication service.
     * Valid operations are:
     *
     *<ul>
     *<li>    negotiate with the service client (initialize handshake)
     *<li>    authenticate the service client (verify handshake)
     *<li>    heartbeat with the service client (indicate session still active)
     *<li>    close the session with the service client (indicate session closed)
     *</ul>
     *
     * @param requestType the type of remote security operation expected
     * @param token other operation-specific information associated with the
     * authentication operation.
     * @return the reply token of the operation (null for heartbeat)
     * @throws AuthenticationException if the request type is invalid or
     * the operation fails
     * @see AuthenticatorSecurityToken
     * @see RequestSecurityToken
     * @see ConfirmSecurityToken
     * @see CloseSecurityToken
     * @see ServerSecurityContext
     */
    public static SecurityToken authRequest(String requestType, SecurityToken token)
                        throws AuthenticationException {
        SecurityToken confirm = null;
        if (requestType != null) {
            if (requestType.equals("negotiate")) {
                confirm = negotiate(token);
            } else if (requestType.equals("authenticate")) {
                confirm = authenticate(token);
            } else if (requestType.equals("heartbeat")) {
                confirm = heartbeat(token);
            } else if (requestType.equals("close")) {
                confirm = close(token);
            } else {
                throw new AuthenticationException("Invalid remote request type");
            }
        } else {
            throw new AuthenticationException("Invalid remote request type");
        }
        return confirm;
    }//end authRequest

    /**
     * Process the first phase of the authentication handshake with the remote
     * client. Returns the server response token when this part of the handshake
     * is successful.
     *
     * @param token request token from the service client
     * @throws AuthenticationException if error occurs
     * @return authentication-specific information contained in the security token
     * @see RequestSecurityToken
     * @see ResponseSecurityToken
     */
    private static ResponseSecurityToken negotiate(SecurityToken token)
                        throws AuthenticationException {
        // Make sure it is a RequestSecurityToken
        RequestSecurityToken auth;
        try {
            auth = (RequestSecurityToken) token;
        } catch (Exception ex) {
            throw new AuthenticationException("Invalid input security token type");
        }

        // Extract the user name[/role name] for information logging --
        // we can't reuse the principal yet because we haven't verified it
        String user = "";
        String role = "";
        AuthenticationPrincipal p = auth.getAuthPrincipal();
        if (p != null) {
            user = p.getUserName();
            String rn = p.getRoleName();
            if (rn != null) {
                user += " (in role " + rn + ")";
            }
        }

        // Remember the client's host
        String client = auth.getClientHost();

        // Only token version 1 is supported.
        final int SR_VERSION = 1;
        int reqVers = auth.getVersionNumber();
        if (reqVers != SR_VERSION) {
            String reqStr = new Integer(reqVers).toString();
            String srvStr = new Integer(SR_VERSION).toString();
            String lmdata[] = { user, client, reqStr, srvStr };
            writeLog(400, "LMS_SvcError", "LMD_VersionMismatch", lmdata);

            // Trace the mismatch
            Debug.trace("Authentication Service",
                        Debug.ERROR,
                        "Incompatible token version numbers: " + reqStr + " " + srvStr,
                        null);

            throw new AuthenticationException("Incompatible token version numbers",
                                                reqStr, srvStr);
        }

        // Create a context instance with the requested flavor -- verify it
        // supports the requested flavor
        AuthenticationFlavor flv;
        boolean equal = false;
        ServerSecurityContext ctx = null;
        flv = auth.getAuthFlavor();
        try {
            ctx = AuthenticationService.getSecurityContext(flv);
            equal = ctx.verifyAuthFlavor(flv);
        } catch (Exception ex) {
            // do nothing -- equal is false
            ex.printStackTrace();
        }
        if (!equal) {
            Debug.trace("Authentication Service", Debug.ERROR, "Incompatible authentication flavors", null);

            throw new AuthenticationException("Incompatible flavors");
        }

        long sid = 0;
        try {
            sid = AuthenticationService.genSecurityId();
        } catch (VException ex) {
            // No free session identifier could be found
            writeLog(ctx, 400, "LMS_SvcError", "LMD_NoSessionId", null);

            Debug.trace("Authentication Service", Debug.ERROR, "Session connect: Unable to generate sesion identifier", ex);

            throw new AuthenticationException("Cannot generate session identifier");
        }
        ctx.setSecurityId(sid);
        ctx.setClientVersion(reqVers);
        ctx.setClientVMID(auth.getClientVMID());

        // Verify the request token, then register the new session and
        // return the response token
        ResponseSecurityToken reply = null;
        try {
            reply = ctx.verifyRequestToken(auth); // Throws unless verified
        } catch (AuthenticationException ex) {
            // Increment retry counter for this client -- suspend
            // this session if limit has been reached
            checkRetriesOnFail(ctx);
            throw ex;
        } catch (VException ex) {
            // Unexpected error verifying the request
            Debug.trace("Authentication Service", Debug.ERROR, "Session connect: Exception verifying request: " + ex.getMessage(), ex);

            throw new AuthenticationException("Unexpected error verifying response", ex);
        }

        AuthenticationService.addSecurityContext(sid, ctx);
        return reply;
    }//end negotiate

    /**
     * Process the second phase of the authentication handshake with the remote
     * client. Finds the pending session and returns a confirm token
     * when the remote user has been verified.
     *
     * @param token authenticator token from remote client
     * @throws AuthenticationException throws an <tt>AuthenticationException</tt>
     * if an error occurs or the user cannot be verified
     * @return ConfirmSecurityToken
     * @see AuthenticatorSecurityToken
     * @see ConfirmSecurityToken
     * @see AuthenticationPrincipal
     */
    private static ConfirmSecurityToken authenticate(SecurityToken token)
                        throws AuthenticationException
    {
        // Make sure it is an AuthenticatorSecurityToken
        AuthenticatorSecurityToken auth;
        try {
            auth = (AuthenticatorSecurityToken) token;
        } catch (Exception ex) {
            throw new AuthenticationException("Invalid input security token type");
        }

        // Use the security ID from the authenticator token to find the pending
        // session
        ServerSecurityContext ctx = null;
        long sid = auth.getSecurityId();
        ctx = AuthenticationService.findSecurityContext(sid);
        if (ctx == (ServerSecurityContext) null) {
            writeLog(400, "LMS_SessionOpened", "LMD_BadSecondStep", new String[] { new Long(sid).toString() });

            throw new NoSecureSessionException();
        }

        ConfirmSecurityToken confirm = null;

        // Verify the auth token -- this will throw unless verified.
        // Upon successful authentication, set the heartbeat time.
        try {
            confirm = ctx.verifyAuthenticatorToken(auth);
        } catch (AuthenticationLoginException ex) {
            // Increment retry counter for this client -- suspend
            // this session if limit has been reached
            checkRetriesOnFail(ctx);
            throw ex;
        } catch (AuthenticationException ex) {
            // Unexpected error verifying authenticator 
            Debug.trace("Authentication Service", Debug.ERROR, "Unexpected error verifying authenticator: " + ex.getMessage(), ex);

            // Count this as a failed attempt as well
            checkRetriesOnFail(ctx);
            throw new AuthenticationException("Error authenticating user", ex);
        }
        ctx.setHeartbeatTime();
        String user = "";
        AuthenticationPrincipal p = null;
        p = ctx.getAuthPrincipal();
        user = p.getUserName();
        String rn = ctx.getAuthPrincipal().getRoleName();
        // If the role is non-null, concatentate it with the user name
        if (rn != null) {
            user += " (in role " + ctx.getAuthPrincipal().getRoleName() + ")";
        }

        // Log the successful login
        writeLog(ctx, 100, "LMS_SessionOpened", "LMD_LoginSuccessful",
                 null);
        return confirm;
    }//end authenticate

    /**
     * Increment retry counter for this client -- suspend
     * this session if limit has been reached
     */
    private static void checkRetriesOnFail(ServerSecurityContext ctx)
                    throws RetryLimitExceededException
    {
        long delay = 2000; // base delay on every failed attempt
        boolean suspended = false;

        long now = System.currentTimeMillis();
        AttemptRecord ar = null;

        // Iterate in reverse order so that removing
        // elements does not affect the index.
        synchronized (failedAttempts) {
        for (int i = failedAttempts.size()-1; i >= 0; i--) {
            AttemptRecord f = (AttemptRecord)failedAttempts.elementAt(i);
            if ((now - f.lastFailedAt) > ar.LIFE_TIME) {
                // Too long ago. We're not remembering it.
                failedAttempts.remove(i);
            }
            else
            if (f.clientVMID.equals(ctx.getClientVMID()) == true) {
                ar = f;
            }
        }//end pruining old entries

        if (ar == null) {
            ar = new AttemptRecord(ctx.getClientVMID());
            failedAttempts.add(ar);
        }

        ar.lastFailedAt = now;
        ar.failCounter++;

        // is this an exactly equal condition?
        if (ar.failCounter == maxRetries) {
            // Yes, we need to write a message to login auditing

            auditRetryLimitExceeded(ctx.getClientHost(),
				ctx.getClientVMID()
			    );
            suspended = true;
        }
        else {
            if (ar.failCounter > maxRetries) {
                // This is definitely a suspended condition
                // Set the flag so that we throw upon return
                suspended = true;
                delay += penalty_ms;
            }
        }

        }//end synchronized failedAttempts
        removeSecurityContext(ctx.getSecurityId( ));

        try {
            Thread.currentThread().sleep(delay);
        }
        catch (InterruptedException iex) {
            // should(?) never happen
        }
       
        if (suspended) {
            throw new RetryLimitExceededException();
        }
    }

    /**
     * Process a heartbeat period for the remote client. Always returns null.
     *
     * @param token authenticator token from remote client
     * @return null
     */
    private static SecurityToken heartbeat(SecurityToken token)
                throws AuthenticationException
    {

        // Update the session heartbeat time (note that the token may be null)
        ServerSecurityContext ctx = null;
        if (token != null) {
            ctx = AuthenticationService.findSecurityContext(token.getSecurityId());
            if (ctx != null) {
                ctx.setHeartbeatTime();
            }
        }

        return (SecurityToken) null;
    }//end heartbeat

    /**
     * This method is used when an orderly network close is desired. Returns
     * a close token with the session ID (0 means none).
     *
     * @param token security token from the remote client
     * @see com.sun.management.viperimpl.services.authentication.CloseSecurityToken
     */
    private static SecurityToken close(SecurityToken token)
                        throws AuthenticationException
    {
        long sec_id;
        int atype;
        ServerSecurityContext ctx = null;

        if (token != null) {
            sec_id = token.getSecurityId();
            atype  = token.getAuthType();
            ctx = AuthenticationService.findSecurityContext(sec_id);
        } else {
            // A close with a null token is accepted as well
            sec_id = 0;
            atype  = AuthenticationFlavor.getDefaultAuthType();
        }

        if (ctx != null) {
            // The session is being closed so remove the security context and
            // write an audit log message
            writeLog(ctx, 100, "LMS_SessionClosed", "LMD_LogoutSuccessful",null);
            AuthenticationService.removeSecurityContext(sec_id);
        }
        return new CloseSecurityToken(atype, sec_id);
    }//end close

    /**
     * Create a server security context of the specified type.
     *
     * @param authType as an integer
     * @see com.sun.management.viper.services.AuthenticationFlavor
     * @throws AuthenticationException when not able to instantiate a security
     * instance
     * @return new, uninstantiated ServerSecurityContext instance
     * @see ServerSecurityContext
     */
    private static synchronized ServerSecurityContext createSecurityContext(int authType)
                        throws AuthenticationException
    {
        ServerSecurityFactory factory = (ServerSecurityFactory)factTable.get(new Integer(authType));
        if (factory == null) {
            Debug.trace("Authentication Service", Debug.ERROR, "Request to create security context for non-existent flavor" + authType, null);

            throw new AuthenticationException("Request to create security context for non-existent authentication type ", new Integer(authType));
        }

        ServerSecurityContext ctx = factory.getServerSecurityContext();

        if (ctx != (ServerSecurityContext) null) {
            // Set the log service
            ctx.setLogService(logsvc);
        }

        return ctx;
    }//end createSecurityContext

    /**
     * Build a new security identifier (randomly generated).
     *
     * @throws AuthenticationException when not able to generate
     * security identifier
     */
    private static synchronized long genSecurityId()
                        throws AuthenticationException
    {
        // Draw a random identifier; draw again a few times if the
        // identifier is zero or already in use
        long sid = 0;

        int tries, ntries = 5;
        for (tries = 0; tries < ntries; tries++) {
            sid = sidRandom.nextLong();
            if (sid != 0 && sessTable.containsKey(new Long(sid)) == false) {
                break;
            }
        }
        if (tries == ntries) {
            throw new AuthenticationException("EXM_NID");
        }

        return sid;
    }//end genSecurityId

    /**
     * Finds a security context in the strong security [authentication] session
     * table using the security identifier as table key.
     *
     * @param secid long identifier obtained from the token (0 returns null)
     * @return used ServerSecurityContext instance, or null no such context
     * exists in strong security [authentication] session table
     * @see ServerSecurityContext
     */
    private static synchronized ServerSecurityContext findSecurityContext(long secid)
    {
        ServerSecurityContext ctx = null;
        if (secid != 0) {
            Long sid = new Long(secid);
            ctx = (ServerSecurityContext) sessTable.get(sid);
        }
        return ctx;
    }//end findSecurityContext

    /**
     * Adds a security context into the strong security [authentication] session
     * table using the security identifier as table key.
     *
     * @param secid long primary key
     * @param ctx ServerSecurityContext instance to add
     * @see ServerSecurityContext
     */
    private static synchronized void addSecurityContext (long secid,
        	    ServerSecurityContext ctx)
    {
        if (secid != 0) {
            Long sid = new Long(secid);
            sessTable.put(sid, ctx);
        }
    }//end addSecurityContext

    /**
     * Removes a security context from the strong security [authentication]
     * session table using the security identifier as table key.
     *
     * @param secid long primary key
     * @see ServerSecurityContext
     */
    private static synchronized void removeSecurityContext (long secid)
    {
        if (secid != 0) {
            Long sid = new Long(secid);
            sessTable.remove(sid);
        }
    }//end removeSecurityContext

    /**
     * Writes notification of an authentication informational event.
     *
     * @param ctx instance of ServerSecurityContext from which audit
     * information can be extracted
     * @param sev the event severity
     * @param src the subcategory text that identifies the notifying agent
     * @param msg used to build the body of the event message
     * @param errmsg the failure message from an exception (or null)
     */
    private static void writeLog(ServerSecurityContext ctx, int sev, String src, String msg, String errmsg)
    {
        if (ctx == null)
            return;

        // Describe the user, adding the role if there is one
        String user = null;
        AuthenticationPrincipal p = null;
        p = ctx.getAuthPrincipal();
        if (p != null) {
            user = p.getUserName();
            String rn = p.getRoleName();
            if (rn != null)
                user += " (in role " + rn + ")";
        }

        String host = ctx.getClientHost();
        long sessId = ctx.getSecurityId();
        String mdata[];

        if (errmsg == null) {
            mdata = new String[3];
        } else {
            mdata = new String[4];
            mdata[3] = errmsg;
        }

        mdata[0] = user;
        mdata[1] = host;
        mdata[2] = Long.toString(sessId);

        writeLog(sev, src, msg, mdata);
    }//end writeLog

    /**
     * Writes notification of an authentication informational event.
     *
     * @param sev the event severity
     * @param src the subcategory text that identifies the notifying agent
     * @param msg used to build the body of the event message
     * @param mdata argument string for the message
     */
    private static void writeLog(int sev, String src, String msg,
                                                String mdata[])
    {
        if (logsvc != (Log) null) {
            try {
                logsvc.writeLog("LMS_AuthSvcName", "security",
                                sev, src, msg, mdata, AUTH_PACKAGE +
                                "." + AUTH_SERVICE_RESOURCES, null);
            } catch (Exception ex) {
                // do nothing 
            }
        }
    }//end writeLog

    /**
     * Wrapper function to perform authentication auditing log record
     * writing for an exceeded retry limit.
     *
     * @param rhost the remote host to audit.
     * @param vmid  the VMID of the remote client or peer
     */
    static private void auditRetryLimitExceeded( String rhost, String vmid)
    {
	try {
	    AuthenticationLibrary.auditLogin(rhost, rhost,
			AuthenticationLibrary.PAMMAXTRYS, 0);

	} catch (Exception ex) {
	    // intentional NO-OP -- any error will cause message loss
	}

	writeLog(400, "LMS_LoginFailed", "LMD_RetryLimitExceeded",
		new String[] { rhost, vmid } );
    }//endauditRetryLimitExceeded

    private static final String AUTH_PACKAGE =
		AuthenticationService.class.getPackage().getName();
    private static final String AUTH_FACTORY_CLASSNAME = "ServerSecurityFactory";
    private static final String AUTH_SERVICE_RESOURCES = "AuthenticationServiceResources";

    // Base delay before answering a failed authentication attempt
    private static final long AUTH_FAILURE_DELAY = 2000; // 2 seconds

    // Private class to record failed authentication attempts
    private static class AttemptRecord {
	static final long LIFE_TIME = 10*60*1000; // 10 minutes

	String clientVMID;
	int failCounter;
	long lastFailedAt;

	AttemptRecord(String vmid) {
	    clientVMID = vmid;
	    failCounter = 0;
	    lastFailedAt = 0;
	}
    }

    private static int dfltType;
    private static Hashtable factTable, sessTable;
    private static final SecureRandom sidRandom = new SecureRandom();
    private static Log logsvc;
    private static long htbtPeriod;
    private static int maxRetries;
    private static long penalty_ms;
    private static Vector failedAttempts; // Vector of AttemptRecords
}//end class AuthenticationService
