package com.sun.management.viperimpl.services.authentication.client;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthenticationFlavor;
import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.services.authentication.AuthenticationRequest;
import com.sun.management.viperimpl.services.authentication.AuthenticatorSecurityToken;
import com.sun.management.viperimpl.services.authentication.ConfirmSecurityToken;
import com.sun.management.viperimpl.services.authentication.RequestSecurityToken;
import com.sun.management.viperimpl.services.authentication.ResponseSecurityToken;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Timer;

/**
 * An implementation of the Authentication Service client-side support code;
 * provides routines used by clients for authenticating with a server.
 *
 */
public class AuthenticationClient {
    /**
     * Client Authentication class prefix
     */
    private static final String AUTH_PACKAGE = "com.sun.management.viperimpl.services.authentication.client";
    /**
     * Client Security Factory class id suffix
     */
    private static final String AUTH_FACTORY_CLASSNAME = "ClientSecurityFactory";
    /**
     * Has the authentication code been initialized?
     */
    private static boolean inited = false;
    /**
     * Security flavor to use unless specified
     */
    private static int dfltType;

    /**
     * Table of security factories by flavor
     */
    private static Hashtable factTable;

    /**
     * Timer used to periodically send authentication heartbeats to the server
     */
    private static Timer heart;

    /**
     * Security service initialization
     * 
     * @param props List of configuration properties
     *
     * @exception AuthenticationException initialization failed
     */
    public static void init(Properties props) throws
	    AuthenticationException {

	if (inited)
	    return;

        // Get list of configured flavors, generate security factory objects
        
        String[] flavors = AuthenticationFlavor.getAuthFlavors();
        if (flavors.length < 1) {
            Debug.trace("Authentication Client: Authentication Service", Debug.ERROR, "No authentication flavors configured", null);
	    throw new AuthenticationException("No authentication flavors configured");
        }

	ClientSecurityFactory fact;
	String class_nm;
	String pkg_name = AUTH_PACKAGE + ".";

	factTable = new Hashtable();
	for (int i = 0; i < flavors.length; ++i) {
	    class_nm = pkg_name + flavors[i] + AUTH_FACTORY_CLASSNAME;
	    try {
		fact = (ClientSecurityFactory) Class.forName(class_nm).newInstance();
	    } catch (Exception e) {
		Debug.trace("Authentication Client: Authentication Service", Debug.ERROR, "Cannot create new instance of security factory " + class_nm, e);
		throw new AuthenticationException("Cannot create new instance of security factory ", class_nm, e);
	    }
	    fact.init(props);
	    factTable.put(new Integer(i), fact);
	}

	// Get default flavor

        int type = -1;
        if (props != null) {
	    String flavorNm = props.getProperty("auth.flavor.default");
	    if (flavorNm != null)
		type = AuthenticationFlavor.checkAuthFlavor(flavorNm);
        }
	if (type < 0) {
	    type = AuthenticationFlavor.getDefaultAuthType();
	}
        fact = (ClientSecurityFactory) factTable.get(new Integer(type));
        if (fact == null) {
            Debug.trace("Authentication Client: Authentication Service", Debug.ERROR, "No default authentication flavor is configured", null);
	    throw new AuthenticationException("No default authentication flavor is configured");
	}
	dfltType = type;

	heart = new Timer(true);
	inited = true;
    }

    /**
     * Create a security context for the given authentication flavor.
     *
     * @param type authentication flavor type
     *
     * @exception AuthenticationException The security factory for the specified flavor is not configured
     */
    private synchronized static ClientSecurityContext createSecurityContext(int type) throws
	    AuthenticationException {

	ClientSecurityFactory fact;
	fact = (ClientSecurityFactory) factTable.get(new Integer(type));
	if (fact == null) {
	    Debug.trace("Authentication Client: Authentication Service", Debug.ERROR, "Request to create security context for non-existent flavor" + type, null);
	    throw new AuthenticationException("Request to create security context for non-existent authentication type ",
		(new Integer(type)));
	}
	return fact.getClientSecurityContext();
    }

    /**
     * Create an authentication context to be used for authenticating with the server, using the default authentication flavor.
     * The content returned by this routine implements the ClientSecurityContext class.
     *
     * @return security context
     *
     * @exception AuthenticationException The security factory for the default flavor is not configured
     */
    public static ClientSecurityContext getSecurityContext() throws
	    AuthenticationException {

	return createSecurityContext(dfltType);
    }

    /**
     * Create an authentication context to be used for authenticating with the server, using a specified authentication flavor.
     * The content returned by this routine implements the ClientSecurityContext class.
     *
     * @param flavor authentication flavor
     *
     * @return security context
     *
     * @exception AuthenticationException The security factory for the specified flavor is not configured or the flavor is illegal
     */
    public static ClientSecurityContext getSecurityContext(AuthenticationFlavor flavor) throws
	    AuthenticationException {

	return createSecurityContext(flavor.getAuthType());
    }

    /**
     * Authenticate a client with the server
     *
     * @param con server connection
     * @param ctxt client authentication context
     *
     * @exception AuthenticationException authentication failure
     */
    public static void authenticate(AuthenticationRequest con, ClientSecurityContext ctxt) throws
	    AuthenticationException {

        int state = ctxt.getAuthState();
        if (state != 0) {
	    throw new AuthenticationException("EXM_PCF");
	}

        System.currentTimeMillis();

        Object ret;
        RequestSecurityToken rtok;
        ResponseSecurityToken stok;
        AuthenticatorSecurityToken atok;
        ConfirmSecurityToken ctok;

        //============================================
        // Send authentication request
        //============================================
	try {
	    rtok = ctxt.generateRequestToken();
        } catch (AuthenticationException e) {
	    ctxt.reset();
	    throw e;
	}

        //====================================================================
        // Send authentication negotiate, validate server response
        //====================================================================
        try {
	    ret = con.authRequest("negotiate", rtok);
            stok = (ResponseSecurityToken) ret;
	} catch (AuthenticationException e) {
            Debug.trace("Authentication Client: Authentication Service", Debug.ERROR, "Session authenticate: negotiate failed: " + e.getMessage(), e);
	    ctxt.reset();
	    throw e;
        }

	try {
	    atok = ctxt.verifyResponseToken(stok);
	} catch (AuthenticationException e) {
	    ctxt.reset();
	    throw e;
	}

        //====================================================================
        // Send authenticate request, validate central confirmation
        //====================================================================
        try {
	    ret = con.authRequest("authenticate", atok);
            ctok = (ConfirmSecurityToken) ret;
	} catch (AuthenticationException e) {
            Debug.trace("Authentication Client: Authentication Service", Debug.ERROR, "Session authenticate: authenticate failed: " + e.getMessage(), null);
	    ctxt.reset();
	    throw e;
        }
	
	try {
	    ctxt.verifyConfirmToken(ctok);
        } catch (AuthenticationException e) {
            ctxt.reset();
	    throw e;
	}

        //============================
        // Start authentication timer
        //============================
        if (ctxt.getHeartbeatPeriod() > 0)
            (AuthenticationClient.heart).schedule(new HeartbeatTask(con, ctxt), ctxt.getHeartbeatPeriod(), ctxt.getHeartbeatPeriod());

        return;
    }

    /**
     * Close a client session with server
     *
     * @param con server connection
     * @param ctxt client authentication context
     *
     * @exception AuthenticationException authentication failure
     */
    public static void close(AuthenticationRequest con, ClientSecurityContext ctxt) throws
	    AuthenticationException {

        SecurityToken stok = ctxt.getSecurityToken();
        ctxt.reset();
        con.authRequest("close", stok);

        return;
    }
}
