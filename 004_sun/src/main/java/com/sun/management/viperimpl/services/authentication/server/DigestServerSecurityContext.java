/*
 * Runs the server side of a challenge-response Digest login. A context first checks the client's
 * flavor against its own in verifyAuthFlavor. verifyRequestToken then looks up the user's stored
 * password hash and answers with a random challenge, the salt and a random server key.
 * verifyAuthenticatorToken recovers the password and session key from the client's digests,
 * recomputes the authenticator, runs PAM and returns a confirmation that lists the user's roles.
 * verifyMessageToken and decryptPassword rely on fields set by those earlier steps, and the auth
 * state moves from 2 to 4. The static ssl_enabled flag chooses between digest-wrapped values and
 * values sent in clear.
 */
package com.sun.management.viperimpl.services.authentication.server;

import com.sun.management.viper.VException;
import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthenticationFlavor;
import com.sun.management.viper.services.AuthenticationMessageException;
import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.services.authentication.AuthenticationLoginException;
import com.sun.management.viperimpl.services.authentication.AuthenticationPrincipal;
import com.sun.management.viperimpl.services.authentication.AuthenticationUtil;
import com.sun.management.viperimpl.services.authentication.AuthenticatorSecurityToken;
import com.sun.management.viperimpl.services.authentication.ConfirmSecurityToken;
import com.sun.management.viperimpl.services.authentication.DigestAuthFlavor;
import com.sun.management.viperimpl.services.authentication.DigestAuthenticatorSecurityToken;
import com.sun.management.viperimpl.services.authentication.DigestConfirmSecurityToken;
import com.sun.management.viperimpl.services.authentication.DigestMessageSecurityToken;
import com.sun.management.viperimpl.services.authentication.DigestResponseSecurityToken;
import com.sun.management.viperimpl.services.authentication.DigestSecurityUtil;
import com.sun.management.viperimpl.services.authentication.MessageSecurityToken;
import com.sun.management.viperimpl.services.authentication.RequestSecurityToken;
import com.sun.management.viperimpl.services.authentication.ResponseSecurityToken;

import java.net.InetAddress;

public class DigestServerSecurityContext extends ServerSecurityContext
{
    /**
     * Creates a security context for the given Digest flavor.
     */
    public DigestServerSecurityContext(DigestAuthFlavor daf)
	throws AuthenticationException
    {
	super(daf);
	// clear all security parameters
	serverchg = null;
	clientchg = null;
	sessionkey = null;
	hashpswd = null;
	salt = null;
	integrity = false;

	// is_ssl is static, so only the first context built in the JVM reads the property, and later
	// changes to it are ignored. The property defaults to "yes", and any other value turns SSL
	// handling off for every context from then on.
	if(is_ssl == null)
	{
	    is_ssl = System.getProperty("sun.smc.internal.ssl.enable","yes");
	    if(!is_ssl.equals("yes"))
		ssl_enabled = false;
 	}

    }


    public boolean verifyAuthFlavor(AuthenticationFlavor af)
	throws AuthenticationException
    {
        // The while loop below works as a block that can be left with break: it runs at most once,
        // and the first failed check logs and leaves checkflag false.
        boolean loopflag = true;
	boolean checkflag = false;
	DigestAuthFlavor rflavor = null;

	try
	{
	    // A flavor of another class makes the cast throw, which is logged here and skips the loop,
	    // so the method returns false.
	    rflavor = (DigestAuthFlavor)af;
	}
	catch(Exception expn)
	{
	    // Auth type mismatch, i.e. not Digest
	    writeLog(400,
		     "LMS_SecurityError",
		     "LMD_AuthTypeMismatch",
		     af.getAuthTypeName(),
		     "Digest");

	    loopflag = false;
	}

	// check individual security parameters while in loopflag

	DigestAuthFlavor sflavor = (DigestAuthFlavor)getAuthFlavor();

	// The checks run in this order: auth type 0, digest algorithm, signature algorithm, key
	// generation algorithm, key strength. Only the first mismatch is logged.
	while(loopflag)
	{
	    // Digest auth type?
	    if(rflavor.getAuthType() != 0)
	    {
	        writeLog(400,
			 "LMS_SecurityError",
			 "LMD_AuthTypeMismatch",
			 rflavor.getAuthTypeName(),
			 "Digest");
		loopflag = false;
		break;
	    }

	    // matching digest algorithm?
	    if(!sflavor.getDigestAlgorithm()
		    .equals(rflavor.getDigestAlgorithm()))
	    {
	        writeLog(400,
			 "LMS_SecurityError",
			 "LMD_DigestAlgoMismatch",
			 rflavor.getDigestAlgorithm(),
			 sflavor.getDigestAlgorithm());
		loopflag = false;
		break;
	    }

	    // matching signature algorithm?
	    if(!sflavor.getSignatureAlgorithm()
		    .equals(rflavor.getSignatureAlgorithm()))
	    {
	        writeLog(400,
			 "LMS_SecurityError",
			 "LMD_SignAlgoMismatch",
			 rflavor.getSignatureAlgorithm(),
			 sflavor.getSignatureAlgorithm());
		loopflag = false;
		break;
	    }

	    // matching keys indicated in flavor hints
	    if(!sflavor.getKeyGenerationAlgorithm()
		    .equals(rflavor.getKeyGenerationAlgorithm()))
	    {
	        writeLog(400,
			 "LMS_SecurityError",
			 "LMD_KeyAlgoMismatch",
			 rflavor.getKeyGenerationAlgorithm(),
			 sflavor.getKeyGenerationAlgorithm());
		loopflag = false;
		break;
	    }

	    // matching key size?
	    if(sflavor.getKeyStrength() != rflavor.getKeyStrength())
	    {
	        writeLog(400,
			 "LMS_SecurityError",
			 "LMD_KeySizeMismatch",
			 new Integer(rflavor.getKeyStrength()).toString(),
			 new Integer(sflavor.getKeyStrength()).toString());
		loopflag = false;
		break;
	    }

	    // This line is reached only when all five parameters match.
	    checkflag = true;
	    loopflag = false;
	}

	if (checkflag != true) {
	    Debug.trace("Authentication Service", Debug.WARNING, "Authentication flavor mismatch", null);
	}

	return checkflag;	// true if match else false.
    }


    public ResponseSecurityToken verifyRequestToken(RequestSecurityToken rst)
	throws AuthenticationException
    {
	// clear message digest and security parameters
	clientkey = null;
	// Per-attempt state is cleared first so that a context reused after an earlier failed or
	// finished attempt carries no challenge, key or password into this one.
	serverchg = null;
	clientchg = null;
	sessionkey = null;
	hashpswd = null;
	username = null;
	userpswd = null;
	salt = null;

        RequestSecurityToken dst = rst;	// request token to verify

	AuthenticationPrincipal aid = null; // servername/principal identity

	Debug.trace("Authentication Service", Debug.INFORMATION,
		"Verifying authentication request...", null);

	String cpswd = null;	// stored password hash
	int uid = -1;		// uid from account info
	int gid = -1;		// gid from account info
	String homedir = null;	// home directory from account info
	String shell = null;	// shell from account info
	String passwordSalt = null;
	// get stored password for the requesting user

	aid = dst.getAuthPrincipal();		
	if(aid != null)
	{
	    username = aid.getName();
	    if (username != null)
  	    {
		try {
		    // Any exception from the lookups, including parseInt on a non-numeric uid, is only
		    // traced. If the password was already read, uid, gid, home and shell keep their
		    // defaults (-1, -1, null, null) for the fields not yet set.
		    cpswd = AuthenticationLibrary.getPassword(username);
		    if(cpswd == null)
		    {
			// The throw only jumps to the catch below, so a missing password ends in the same
			// blank-password check as a failed lookup.
			throw new AuthenticationLoginException();
		    }
		    uid = Integer.parseInt(AuthenticationLibrary.getUid(username));
		    gid = Integer.parseInt(AuthenticationLibrary.getGid(username));
		    homedir = AuthenticationLibrary.getHomedir(username);
		    shell = AuthenticationLibrary.getShell(username);
		} catch (Exception e) {
		    String msg = "cannot get user \"" + username + "\" account info";
		    Debug.trace("Authentication Service", Debug.ERROR, msg, e);
		}

		// A null or whitespace-only stored hash is logged as a bad user, audited and rejected.
		// Otherwise the first two characters of the stored hash become the salt, so a hash
		// starting "xY" gives the salt "xY".
		if((cpswd == null) || 
		   (cpswd.trim().length() == 0))
		{
		    Debug.trace("Authentication Service", Debug.WARNING,
			"Cannot access user password for " + username, null);
		    writeLog(100,
			     "LMS_LoginFailed",
			     "LMD_LoginBadUser", 
			     username,
			     dst.getClientHost());
		    auditBadUser(dst.getClientHost(), username);
		    throw new AuthenticationLoginException();
		}
		else
		    passwordSalt = cpswd.substring(0,2);
		
  	    }
	    else
		aid = null;
	}

	// aid is null here when the token carried no principal or the principal had no name.
	if(aid == null)
	{
	    Debug.trace("Authentication Service", Debug.ERROR,
		"Null or invalid admin principal identity", null);
	    throw new AuthenticationException(
		"EXSS_BUI");
	}

	// Both byte arrays use the platform default charset, and the client has to derive the same
	// bytes.
	hashpswd = cpswd.getBytes();
	salt = passwordSalt.getBytes();
	Debug.trace("Authentication Service", Debug.INFORMATION, 
		    "   Client user identity=" + username, null);

	// generate server's challenge and server key
	serverchg = new byte[16];
	// The server challenge is 16 random bytes and the server key is 32. The key is only sent in
	// the token and is not kept in this context.
	DigestSecurityUtil.getRandomBytes(serverchg);
	byte skeys[] = new byte[32];
	DigestSecurityUtil.getRandomBytes(skeys);
	Debug.trace("Authentication Service", Debug.INFORMATION, "   challenge="+toHex(serverchg), null);
	Debug.trace("Authentication Service", Debug.INFORMATION, "   salt="+passwordSalt, null);

	// form response token
	DigestResponseSecurityToken drt = new DigestResponseSecurityToken(
						      getSecurityId());
	drt.setChallenge(serverchg);
	drt.setPasswordSalt(salt);
	drt.setServerKey(skeys);

	// The principal and account data are stored only after the token is built. Auth state 2 marks
	// that a challenge has been issued.
	setAuthPrincipal(aid);
	setUid(uid);
	setGid(gid);
	setHome(homedir);
	setShell(shell);
	setClientHost(dst.getClientHost());	// remote host address
	setAuthState(2);

	// return response token to be wrapped and sent to client
	return (drt);
    }


    /**
     * Precondition: verifyRequestToken has succeeded on this context, because serverchg, hashpswd,
     * username and the principal all come from it. The auth state is not checked here.
     */
    public ConfirmSecurityToken verifyAuthenticatorToken(
	AuthenticatorSecurityToken ast)
	throws AuthenticationException
    {
	DigestAuthenticatorSecurityToken dast = null;

	DigestConfirmSecurityToken cst = null;	// protocol response token

	try		// cast to correct authenticator type
	{
	    // A token of another type is logged and rejected with EXSS_BAT.
	    dast = (DigestAuthenticatorSecurityToken)ast;
	}
	catch(Exception expn)
	{
	    // Authenticator type mismatch, i.e. not Digest
	    writeLog(400,
		     "LMS_SecurityError",
		     "LMD_BadAuthToken");

	    throw new AuthenticationException(
		"EXSS_BAT");
	}

	// general security parameters
	byte mdig[] = dast.getMessageDigest();	// [MD1]
	byte adig[] = dast.getAuthenticatorDigest();	// {[MD1]}{PRIVKEYc}
	byte sdig[] = dast.getSessionDigest();	// {CHvc}PUBKEYs
	// The client challenge and key are kept in fields because the confirmation digest and newCopy
	// use them later.
	clientchg = dast.getChallenge();	// client challenge
	clientkey = dast.getClientKey();	// encryption key

	AuthenticationPrincipal authPrinc = getAuthPrincipal();

	Debug.trace("Authentication Service", Debug.INFORMATION, "Verifying authenticator...", null);
	// with SSL these hold the password and session key in clear
	if (!ssl_enabled)
	{
	    Debug.trace("Authentication Service", Debug.INFORMATION, "   msg digest="+toHex(mdig), null);
	    Debug.trace("Authentication Service", Debug.INFORMATION, "   sess digest="+toHex(sdig), null);
	}
	Debug.trace("Authentication Service", Debug.INFORMATION, "   auth digest="+toHex(adig), null);
	Debug.trace("Authentication Service", Debug.INFORMATION, "   client chal="+toHex(clientchg), null);

	// disintegrate the message digest
	byte epwd[] = null;
	byte dpwd[] = null;

	if (!ssl_enabled)
	{
	  // Without SSL, pdig is derived from the server challenge and the stored hash. It is the key
	  // that unwraps the password from mdig and that recovers the session key from sdig.
	  byte pdig[] =			// password digest
	    DigestSecurityUtil.generateDigest(serverchg, hashpswd, null);

	  try
	  {
	    epwd = mdig;
	    // On a VException, clientkey is cleared, the failure is logged with any role name
	    // appended, it is audited as a bad password, and login fails.
	    dpwd = DigestSecurityUtil.decryptPassword(pdig, epwd);
	  }
	  catch(VException expn)
	  {
	    Debug.trace("Authentication Service", Debug.WARNING, "Authentication Failed! (1)", expn);
	    // Wipe out all data on authentication failure
	    clientkey = null;

	    String userName = authPrinc.getUserName();
	    if (authPrinc.getRoleName() != null) {
		userName += " (in role " + authPrinc.getRoleName() + ")";
	    }
	    writeLog(100,
		     "LMS_LoginFailed",
		     "LMD_LoginBadPwd",
		     userName, getClientHost());
	    auditBadPasswd(getClientHost(), authPrinc.getName());
	    throw new AuthenticationLoginException();
	  }

	  // Hash the decrypted password for saving
	  userpswd = AuthenticationUtil.hashPassword(new String(dpwd));

	  // disintegrate the session digest
	  try
	  {
	    // userpswd now holds the hashed recovered password, which PAM needs later. The session
	    // digest goes through encryptDigest with pdig to yield the session key.
	    epwd = sdig;
	    sessionkey = DigestSecurityUtil.encryptDigest(epwd, pdig);
	  }
	  catch(VException expn)
	  {
	    Debug.trace("Authentication Service", Debug.WARNING, "Authentication Failed! (2)", expn);
	    // Wipe out all data on authentication failure
	    clientkey = null;
	    username = null;
	    userpswd = null;

	    String userName = authPrinc.getUserName();
	    if (authPrinc.getRoleName() != null) {
		userName += " (in role " + authPrinc.getRoleName() + ")";
	    }
	    writeLog(100,
		     "LMS_LoginFailed",
		     "LMD_DecryptSKeyFailed",
		     userName);
	    throw new AuthenticationLoginException();
	  }
	}
	else
	{
	  // With SSL, mdig is taken as the password and sdig as the session key as they stand. dpwd is
	  // the same array as mdig, so the wipe below also zeroes mdig; the authenticator is therefore
	  // regenerated before the wipe.
	  epwd = mdig;
	  dpwd = epwd;
	  sessionkey = sdig;
	  
	  // Hash the password for saving
	  userpswd = AuthenticationUtil.hashPassword(new String(dpwd));

	}

	// authenticate client by re-generating authenticator {[MD1]}PRIVc
	byte xadig[] =
	    DigestSecurityUtil.generateDigest(mdig, clientkey, dpwd);

	// The plain password bytes are zeroed once the authenticator has been regenerated. Only the
	// hashed copy in userpswd remains.
	for(int i=0; i < dpwd.length; i++)
	    dpwd[i] = 0;	// PARANOID: wipe out password field

	// On a mismatch, clientkey, username, userpswd and sessionkey are all cleared before the
	// failure is logged and audited.
	if(!DigestSecurityUtil.compareDigests(adig, xadig))
	{
	    Debug.trace("Authentication Service", Debug.WARNING, "Authentication Failed! (3)", null);
	    // Wipe out all data on authentication failure
	    clientkey = null;
	    username = null;
	    userpswd = null;
	    sessionkey = null;

	    String userName = authPrinc.getUserName();
	    if (authPrinc.getRoleName() != null) {
		userName += " (in role " + authPrinc.getRoleName() + ")";
	    }
	    writeLog(100,
		     "LMS_LoginFailed",
		     "LMD_LoginBadPwd",
		     userName, getClientHost());
	    auditBadPasswd(getClientHost(), authPrinc.getName());
	    throw new AuthenticationLoginException();
	}
	Debug.trace("Authentication Service", Debug.INFORMATION, "Authenticator digest is verified!", null);
	
	String sysUser = null;	// principal user name when it differs from the client user

	// If the principal's user differs from the looked-up user, the principal's user goes to PAM as
	// sysUser. For example, user "op" with principal user "adm" passes sysUser "adm"; when they
	// match, null is passed.
	if(!username.equals(authPrinc.getUserName()))
	    sysUser = authPrinc.getUserName();

	// A nonzero return from doPamAuthentication means failure. PAM receives the unhashed password.
	if(AuthenticationLibrary.doPamAuthentication(username,
		sysUser,AuthenticationUtil.unhashPassword(userpswd)) != 0)
	{
	    Debug.trace("Authentication Service", Debug.WARNING, "Authentication Failed! (4)", null);
	    // Wipe out all data on authentication failure
	    clientkey = null;
	    username = null;
	    userpswd = null;
	    sessionkey = null;

	    String userName = authPrinc.getUserName();
	    if (authPrinc.getRoleName() != null) {
		userName += " (in role " + authPrinc.getRoleName() + ")";
	    }
	    writeLog(100,
		     "LMS_LoginFailed",
		     "LMD_LoginBadOthers", userName, getClientHost());

	    throw new AuthenticationLoginException();
	}

	Debug.trace("Authentication Service", Debug.INFORMATION, "User authenticated to Solaris", null);

	// generate confirmation message digest
	byte mdleString[] = "success".getBytes();
	// The confirmation digest covers the client challenge and "success". It is keyed by the stored
	// hash without SSL and by the hashed user password with SSL, so the client must use the same
	// key to check it.
	byte mdlel[];
	if (!ssl_enabled)
	    mdlel = DigestSecurityUtil.generateDigest(clientchg, hashpswd,
						  mdleString);
	else
	    mdlel = DigestSecurityUtil.generateDigest(clientchg, 
						      userpswd.getBytes(),
						      mdleString);
	Debug.trace("Authentication Service", Debug.INFORMATION, "   result digest="+toHex(mdlel), null);

	// collect the roles for this user
	String roleNames[] = AuthenticationLibrary.getRoleNames(username);

	// create an array of principals from list of role names
	AuthenticationPrincipal roles[] = null;

	// When there are no role names, roles stays null and the confirmation carries null.
	if(roleNames != null)
	{
	    roles = new AuthenticationPrincipal[roleNames.length];

	    String hostname = null;

	    try
	    {
		// The local IP address, not a host name, goes into each role. If the lookup fails,
		// hostname stays null and setHostName is skipped.
		hostname = InetAddress.getLocalHost().getHostAddress();
	    }
	    catch(Exception expn1)
	    {
		// leave host name unset
	    }

	    for(int i=0; i < roleNames.length; i++)
	    {
		// Each principal pairs the login user with one role, with type AUTH_SOLARIS_USER. Descriptions
		// are looked up for both the user and the role.
		roles[i] = new AuthenticationPrincipal(
					AuthenticationPrincipal.AUTH_SOLARIS_USER,
					username, roleNames[i]);
                roles[i].setUserDesc(AuthenticationLibrary.getDesc(username));
                roles[i].setRoleDesc(AuthenticationLibrary.getDesc(roleNames[i]));

		if(hostname != null)
		    roles[i].setHostName(hostname);

		Debug.trace("Authentication Service", Debug.INFORMATION, "role[" + i + "]=" + roles[i], null);
	    }
	}

	// form confirmation security token
	cst = new DigestConfirmSecurityToken(getSecurityId(), roles);

	cst.setHeartbeatPeriod(getHeartbeatPeriod());
	cst.setResultMessage("success");
	cst.setMessageDigest(mdlel);

	// The integrity flag is set only when integrity and message verification are both on.
	if(isIntegrityRequired())
	    cst.setIntegrity();

	// Auth state 4 is what decryptPassword requires.
	setAuthState(4);

	auditAuthSuccess(getClientHost(), username, getSecurityId());

	// return protocol response token
	return (cst);	// to be wrapped and sent back to client
    }


    /**
     * Validate the digest of a message.
     **/

    public void verifyMessageToken(MessageSecurityToken mst, Object[] dja)
	throws AuthenticationException
    {
	DigestMessageSecurityToken dmst = null;

	try		// cast to correct message token type
	{
	    dmst = (DigestMessageSecurityToken)mst;
	}
	catch(Exception expn)
	{
	    // message token mismatch, i.e. not Digest
	    throw new AuthenticationException(
		"EXSS_BVT");
	}

	// depending on integrity flag, generate signature first
	byte sig[] = serverchg;

        // signature on args, if any
        if(isIntegrityRequired())
	{
	    // When integrity is off, or no arguments are given, the expected value stays the server
	    // challenge.
	    if(dja != null && dja.length > 0)
	        sig = DigestSecurityUtil.generateDigest(dja);
	}

        // encrypt message digest using the session key
	byte msgdig[] = dmst.getDigest();
        // This uses the session key from verifyAuthenticatorToken. A null result is rejected with
        // EXSS_BVD, and a digest that does not match the expected value raises
        // AuthenticationMessageException.
        byte cryptdig[] =
	    DigestSecurityUtil.encryptDigest(msgdig, sessionkey);

	if(cryptdig == null)
	    throw new AuthenticationException(
		"EXSS_BVD");


	Debug.trace("Authentication Service", Debug.INFORMATION, "Verifying message...", null);
	Debug.trace("Authentication Service", Debug.INFORMATION, "   server digest="+toHex(sig), null);
	Debug.trace("Authentication Service", Debug.INFORMATION, "   client digest="+toHex(cryptdig), null);
	// compare the server digest with the client digest
	if(!DigestSecurityUtil.compareDigests(sig, cryptdig))
	    throw new AuthenticationMessageException();
    }


    public String decryptPassword(byte epwd[])
	throws AuthenticationException
    {
	// This works only after a completed login (state 4). It rebuilds the same password key from
	// serverchg and hashpswd that the authenticator step used, so epwd must be wrapped with that
	// key.
	if(getAuthState() != 4)
	{
	    throw new AuthenticationException(
		"EXSS_NAX",
		"encryptPassword");
	}

	// generate password digest
	byte xpdig[] =
	    DigestSecurityUtil.generateDigest(serverchg, hashpswd, null);

	byte pwd[] = null;
	try {
	  pwd = DigestSecurityUtil.decryptPassword(xpdig, epwd);
	} catch(VException e) {
	  throw new AuthenticationException(
		"EXSS_BEP");
	}

	return (new String(pwd));
    }


    /**
     * Returns a deep inline copy of this object.
     **/

    public ServerSecurityContext newCopy()
	throws AuthenticationException
    {
	// The constructor resets the Digest fields, and copyAttrs copies the base attributes. The
	// setters below copy the challenges, hash and salt into new arrays. clientkey is passed as the
	// same array, and sessionkey and username are not carried over.
	DigestServerSecurityContext dssc =
		 new DigestServerSecurityContext(
				(DigestAuthFlavor)getAuthFlavor());
	// copy all common classs attributes
	super.copyAttrs(dssc);

	dssc.setClientKey(clientkey);
	dssc.setServerChallenge(serverchg);
	dssc.setClientChallenge(clientchg);
	dssc.setPasswordHash(hashpswd);
	dssc.setPasswordSalt(salt);
	dssc.setUserPassword(userpswd);

	if(integrity)
	    dssc.setIntegrity();

	return (dssc);		// return ServerSecurityContext
    }


    /**
     * @return Returns the clientkey.
     */

    public byte[] getClientKey()
    {
	return clientkey;
    }


    /**
     * @param clientkey The public key of client to set
     */

    public void setClientKey(byte[] clientkey)
    {
	this.clientkey = clientkey;
    }


    public void setServerChallenge(byte[] chg)
    {
	// A defensive copy is made so that later changes to the caller's array do not reach this
	// context. null clears the field.
	if (chg != null) {
	    serverchg = new byte[chg.length];
	    System.arraycopy(chg,0,serverchg,0,chg.length);
	} else
	    serverchg = null;
    }


    public void setClientChallenge(byte[] chg)
    {
	// Same copy rule as for the server challenge.
	if (chg != null) {
	    clientchg = new byte[chg.length];
	    System.arraycopy(chg,0,clientchg,0,chg.length);
	} else
	    clientchg = null;
    }


    /**
     * This method sets the hash password.
     * 
     * @param hpswd The hash password to set.
     */

    public void setPasswordHash(byte[] hpswd)
    {
        // Same copy rule: a new array, or null.
        if (hpswd != null) {
	    hashpswd = new byte[hpswd.length];
	    System.arraycopy(hpswd,0,hashpswd,0,hpswd.length);
	} else
	  hashpswd = null;
    }

    public void setPasswordSalt(byte[] slt)
    {
        // Same copy rule: a new array, or null.
        if (slt != null) {
	    salt = new byte[slt.length];
	    System.arraycopy(slt,0,salt,0,slt.length);
	} else
	  salt = null;
    }


    public void setUserPassword(String upswd)
    {
        if (upswd != null)
	    userpswd = new String(upswd);
	else
	  userpswd = null;

    }


    public boolean isIntegrityRequired()
    {
	// The non-short-circuit & on booleans means both flags must be true. isVerify comes from the
	// base class.
	return (integrity & isVerify());
    }


    /**
     * Marks message integrity as required.
     */	

    public void setIntegrity()
    {
	integrity = true;
    }


    private byte [] clientkey = null;	// public key of client Kc
    private byte [] serverchg;		// server challenge CHs
    private byte [] clientchg;		// client challenge CHc
    /**
     * Set by verifyAuthenticatorToken and used by verifyMessageToken.
     */
    private byte [] sessionkey;		// session key
    private byte [] hashpswd;		// hash Password
    private byte [] salt;		// salt
    private boolean integrity;		// message integrity required
    private String username = null;	// Client Username
    private String userpswd = null;	// hashed user password

    /**
     * Static, so one setting is shared by every context in the JVM.
     */
    private static boolean ssl_enabled = true;  // whether SSL is enabled
    private static String is_ssl = null;




    /**
     * Hex digits indexed by nibble value 0 to 15.
     */
    private static final char [] hex = {
	'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f' };

    /**
     * Each byte becomes two lowercase hex digits, high nibble first. Masking with 0xf after the
     * shift handles negative bytes: byte -1 shifts to -1, and -1 & 0xf is 15, giving "ff". null
     * and empty input return markers instead.
     */
    private String toHex (byte [] bytes)
      {
	if (bytes == null)
	    return "(null)";
	if (bytes.length == 0)
	    return "(empty)";
	StringBuffer buf = new StringBuffer (bytes.length*2);

	for (int i=0; i<bytes.length; i++) {
	  buf.append (hex[(bytes[i] >> 4)&0xf]);
	  buf.append (hex[bytes[i]&0xf]);
	}

	return buf.toString();
    }

}
