/*
 * Carries the Digest authenticator step's data as byte arrays: a message digest, an authenticator
 * digest, a challenge, a session digest and a client key. It is fixed to mechanism type 0 and
 * takes auth state 3 from AuthenticatorSecurityToken. The getters return the stored arrays
 * themselves. The setters for the first four copy their argument, while the client key is stored
 * as given.
 */
package com.sun.management.viperimpl.services.authentication;

/**
 * Class representing DIGEST mechanism specific authenticator security tokens.
 */

public class DigestAuthenticatorSecurityToken extends AuthenticatorSecurityToken {

	static final long serialVersionUID = -6487553903224346751L;
	
	/**
	 * Message digest.
	 */

	private byte digest[];

	/**
	 * Authenticator digest.
	 */

	private byte authenticator[];

	/**
	 * Authenticator challenge.
	 */

	private byte challenge[];

	/**
	 * Session digest.
	 */

	private byte session_digest[];

	/**
	 * Client key.
	 */

	private byte clientkey[];

	/**
	 * Digest token constructor. Creates an object containing just
	 * the security_id and the security mech_type (0). 
	 *
	 * @param auth_id The auth session id.
	 */

	public DigestAuthenticatorSecurityToken(long auth_id) {
		super(0, auth_id);
	}

	/**
	 * Returns the message digest.
	 *
	 * @return A byte array containing the message digest.
	 */

	public byte[] getMessageDigest() {
		return digest;
	}

	/**
	 * Sets a copy of the message digest.
	 *
	 * @param digest A byte array containing the message digest.
	 */

	public void setMessageDigest(byte digest[]) {
		// Copying into a fresh array keeps later changes to the caller's array out of the token. A
		// null argument throws NullPointerException at the length read, and an empty array is
		// stored as an empty copy.
		this.digest = new byte[digest.length];
	   	System.arraycopy(digest, 0, this.digest, 0, this.digest.length);
	}

	/**
	 * Returns the authenticator digest.
	 *	
	 * @return A byte array containing the authenticator digest.
	 */

	public byte[] getAuthenticatorDigest() {
		return authenticator;
	}

	/**
	 * Sets a copy of the authenticator digest.
	 *
	 * @param authenticator A byte array containing the authenticator digest.
	 */

	public void setAuthenticatorDigest(byte authenticator[]) {
		this.authenticator = new byte[authenticator.length];
	   	System.arraycopy(authenticator, 0, this.authenticator, 0, 
			this.authenticator.length);
	}

	/**
	 * Gets the challenge.
	 *
	 * @return A byte array containing the challenge. 
	 */

	public byte[] getChallenge() {
		return challenge;
	}

	/**
	 * Sets a copy of the challenge.
	 *
	 * @param challenge A byte array containing the challenge.
	 */

	public void setChallenge(byte challenge[]) {
		this.challenge = new byte[challenge.length];
	   	System.arraycopy(challenge, 0, this.challenge, 0, 
			this.challenge.length);
	}

	/**
	 * Returns the session digest.
	 *
	 * @return A byte array containing the session digest.
	 */

	public byte[] getSessionDigest() {
		return session_digest;
	}

	/**
	 * Sets a copy of the session digest.
	 *
	 * @param session_digest A byte array containing the session digest.
	 */

	public void setSessionDigest(byte session_digest[]) {
		// Copies with the argument's length, which equals the new array's length, so the whole
		// input is taken.
		this.session_digest = new byte[session_digest.length];
	   	System.arraycopy(session_digest, 0, this.session_digest, 0, 
			session_digest.length);
	}

	/**
	 * Gets the client key.
	 *
	 * @return A byte array containing the client key. 
	 */

	public byte[] getClientKey() {
		return clientkey;
	}

	/**
	 * Set the client key.
	 *
	 * @param clientkey A byte array containing the client key to be set.
	 */

	public void setClientKey(byte clientkey[]) {
		// The caller's array is kept by reference, so changes made to it after the call show up in
		// the token; null is accepted and clears the key.
		this.clientkey = clientkey;
	}		
}
