/*
 * Reads configuration properties once in init to build a Digest flavor and a template server
 * context, then hands out a fresh copy of each on request. The named security provider, "SUN" by
 * default, must be installed, or init fails before anything is stored. DigestSecurityUtil is
 * initialized with that provider and the chosen algorithms before the template context is created.
 * Both getters return null until init has succeeded.
 */
package com.sun.management.viperimpl.services.authentication.server;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthenticationFlavor;
import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.services.authentication.DigestAuthFlavor;
import com.sun.management.viperimpl.services.authentication.DigestSecurityUtil;

import java.security.Provider;
import java.security.Security;
import java.util.Properties;

/**
 * This class implements the ServerSecurityFactory that
 * returns the information about the authentication mechanism to be
 * used on the server, and the authentication descriptor token describing
 * the authentication protocol to be used.
 */

public class DigestServerSecurityFactory implements ServerSecurityFactory
{

    /**
     * Configure the authentication service.
     *
     * @param props authentication configuration properties
     */

    public void init(Properties props) throws AuthenticationException    
    {
	// initialize config parameters
	DigestAuthFlavor df = new DigestAuthFlavor();
	// Defaults that apply when props is null or a key is absent.
	String pvdr = "SUN";			// Security Provider
	int maxretry = 0;			// max authentication retries
	long hbprd = -1;			// heartbeat expiration period
	boolean chkmsg = false;			// Checksum message
	boolean pntgty = false;			// point-to-point integrity.

	/* Get configurable parameters from props */

	if(props != null)
	{
	    String value = props.getProperty(
		"auth.digest.provider");
	    if(value != null)
		pvdr = value;

	    value = props.getProperty(
		"auth.digest.digest.algo");
	    if(value != null)
		df.setDigestAlgorithm(value);

	    value = props.getProperty(
		"auth.digest.sign.algo");
	    if(value != null)
		df.setSignatureAlgorithm(value);

	    value = props.getProperty(
		"auth.digest.key.algo");
	    if(value != null)
		df.setKeyGenerationAlgorithm(value);

	    value = props.getProperty(
		"auth.digest.key.strength");
	    // A non-numeric, zero or negative strength leaves the flavor's default key strength.
	    int keysize = 0;
	    if(value != null)
	    {
		try
		{
		    keysize = new Integer(value).intValue();
		}
		catch(Exception expn)
		{
		    keysize = 0;
		}

		if(keysize > 0)
		    df.setKeyStrength(keysize);
	    }

	    value = props.getProperty(
		"auth.retry.max");
	    if(value != null)
	    {
		try
		{
		    // A bad value keeps 0, and the retry limit is applied only when it is greater than 0.
		    maxretry = Integer.parseInt(value);
		}
		catch(NumberFormatException expn)
		{
		    // bad config value. use default
		}
	    }

	    value = props.getProperty(
		"auth.heartbeat.period");
	    if(value != null)
	    {
		try
		{
		    // The value is in seconds and is stored in milliseconds, so "30" gives 30000. It is
		    // applied only when positive, so the default -1 leaves the context's own period.
		    hbprd = Long.parseLong(value) * 1000;
		}
		catch(NumberFormatException expn)
		{
		    // bad config value. use default
		}
	    }

	    value = props.getProperty(
		"auth.msg.verify");
	    // Only "on", in any letter case, turns a switch on; any other value leaves it off.
	    if(value != null && value.equalsIgnoreCase("on"))
		chkmsg = true;

	    value = props.getProperty(
		"auth.digest.msg.integrity");
	    if(value != null && value.equalsIgnoreCase("on"))
		pntgty = true;
	}

	// Security provider installed?
	Provider sp =
	    Security.getProvider(pvdr);

	// The provider is looked up by name among the JVM's installed providers.
	if(sp == null)
	{
	    Debug.trace("Authentication Service", Debug.ERROR, "Security provider not installed: " + pvdr, null);
	    throw new AuthenticationException(
		"Security provider not installed: ", pvdr);
	}

	// initialize with provider
	DigestSecurityUtil.initialize(sp, df.getDigestAlgorithm(),
		df.getSignatureAlgorithm(),
		df.getKeyGenerationAlgorithm(),
		df.getKeyStrength());

	// form AuthenticationDescriptor

	initDaf = df;		// return this from getAuthFlavor
	// The template carries the verify, integrity, retry and heartbeat settings. Every context
	// handed out is a newCopy of it.
	initSsc = new DigestServerSecurityContext(df);

	initSsc.setVerify(chkmsg);

	if(pntgty)
	    initSsc.setIntegrity();

	if(maxretry > 0)
	    initSsc.setMaxRetries(maxretry);

	if(hbprd > 0)
	    initSsc.setHeartbeatPeriod(hbprd);
    }


    /**
     * Returns authentication descriptor for the protocol requested
     * in configuration.
     *
     * @return Authentication descriptor token
     */

    public AuthenticationFlavor getAuthFlavor() throws AuthenticationException
    {
	AuthenticationFlavor daf = null;	// return this

	// A copy is returned so that callers cannot change the template flavor.
	if(initDaf != null)
	    daf = initDaf.newCopy();

	return (daf);
    }


    /**
     * Returns a server security context with predefined protocol
     * parameters/lengths, etc based on the authentication mechanism
     * type.
     *
     * @return copy of the initial server security context
     */

    public ServerSecurityContext getServerSecurityContext()
	throws AuthenticationException
    {
	ServerSecurityContext ssc = null;	// return this

	// Each session gets its own copy, so login state never lands in the shared template.
	if(initSsc != null)
	    ssc = initSsc.newCopy();

	return (ssc);	// return a copy of initial security context
    }

    private DigestAuthFlavor initDaf;
    private DigestServerSecurityContext initSsc;
}
