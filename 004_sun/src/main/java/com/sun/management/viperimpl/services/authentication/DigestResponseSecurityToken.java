/*
 * Response token for the Digest mechanism: it passes type 0 and the session id up to
 * ResponseSecurityToken, then sets auth state 2 after the parent constructor has run. It carries
 * the challenge, the password salt and the server key as byte arrays. The first two are copied
 * when set, and the server key is kept as passed.
 */
package com.sun.management.viperimpl.services.authentication;

/**
 * Class representing DIGEST mechanism specific authenticator responses,
 * carrying the challenge, the password salt and the server key.
 */

public class DigestResponseSecurityToken extends ResponseSecurityToken {

	static final long serialVersionUID = 3351296194069629658L;
	
	/**
	 * The challenge.
	 */

	private byte challenge[];

	/**
	 * Password salt.
	 */

	private byte salt[];

	/**
	 * Server key.
	 */

	private byte serverkey[];

	/**
	 * Constructor. Passes mech type 0 and the auth_id to the parent
	 * class, and sets the auth state 2.
	 *
	 * @param auth_id Unique authentication id in the VM.
	 */

	public DigestResponseSecurityToken(long auth_id) {
		super(0, auth_id);
		setAuthState(2);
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
		// Copies, so the caller keeps sole use of its own array; a null argument throws
		// NullPointerException at the length read.
		this.challenge = new byte[challenge.length];
	   	System.arraycopy(challenge, 0, this.challenge, 0, 
			this.challenge.length);
	}

	/**
	 * Returns the password salt.
	 *
	 * @return A byte array containing the salt.
	 */

	public byte[] getPasswordSalt() {
		return salt;
	}

	/**
	 * Sets a copy of the password salt.
	 *
	 * @param salt A byte array containing the salt.
	 */

	public void setPasswordSalt(byte salt[]) {
		this.salt = new byte[salt.length];
	   	System.arraycopy(salt, 0, this.salt, 0, salt.length);
	}

	/**
	 * Gets the server key.
	 *
	 * @return A byte array containing the server key. 
	 */

	public byte[] getServerKey() {
		return serverkey;
	}

	/**
	 * Set the server key.
	 *
	 * @param serverkey A byte array containing the server key.
	 */

	public void setServerKey(byte serverkey[]) {
		// The array is stored by reference, so the caller and the token share it, and null clears
		// the key.
		this.serverkey = serverkey;
	}		
}
