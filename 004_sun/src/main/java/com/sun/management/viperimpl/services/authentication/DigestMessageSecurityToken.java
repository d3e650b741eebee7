/*
 * Message-exchange token for the Digest mechanism: it hands mechanism type 0 and the session id to
 * MessageSecurityToken and adds one message digest, which is null until set.
 */
package com.sun.management.viperimpl.services.authentication;

/**
 * Class representing digest message exchange requests.
 */

public class DigestMessageSecurityToken extends MessageSecurityToken {

	static final long serialVersionUID = 2755924003594139333L;

	/**
	 * Message digest.
	 */

	private byte[] digest = null;

	/**
	 * Constructor. Calls the parent class constructor, assigning mech 
	 * type 0.
	 *
	 * @param auth_id Unique authentication id in the VM.
	 */

	public DigestMessageSecurityToken(long auth_id) {
		super(0, auth_id);
	}

	/**
	 * Returns the message digest.
	 *
	 * @return A byte array containing the message digest.
	 */

	public byte[] getDigest() {
		return digest;
	}

	/**
	 * Sets a copy of the message digest.
	 *
	 * @param digest A byte array containing the message digest.
	 */

	public void setDigest(byte digest[]) {
		// The digest is copied into a new array of equal length, so later edits to the argument do
		// not reach the token; a null argument throws NullPointerException.
		this.digest = new byte[digest.length];
    	System.arraycopy(digest, 0, this.digest, 0, digest.length);
	}
}
