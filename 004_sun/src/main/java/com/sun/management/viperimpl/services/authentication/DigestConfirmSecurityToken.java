/*
 * Confirmation token for the Digest mechanism: mechanism type 0 and the session id go up to
 * ConfirmSecurityToken, which stamps auth state 4, and the role list is set at construction. On
 * top of that it carries a result message, a copied message digest and an integrity flag. The flag
 * starts false and can only be switched on, since no method clears it.
 */
package com.sun.management.viperimpl.services.authentication;

/**
 * Class representing a confirm DIGEST security token.
 *
 * @see ConfirmSecurityToken
 */

public class DigestConfirmSecurityToken extends ConfirmSecurityToken {	

	static final long serialVersionUID = 1686999416667335327L;

	/**
	 * The result message.
	 */

	private String result;

	/**
	 * Message digest.
	 */

	private byte[] digest;

	/**
	 * Flag indicating whether integrity checking is required.
	 */

	private boolean integrity;

	/**
	 * Constructor. Calls the parent class constructor, with mechanism
	 * type 0, and sets the role list.
	 *
	 * @param auth_id Unique authentication id in the VM.
	 * @param roles Authenticated roles and the role list.
	 */

	public DigestConfirmSecurityToken(long auth_id, 
                                          AuthenticationPrincipal roles[]) {

		super(0, auth_id);

	   	// The roles array goes to the array overload and is kept by reference, not copied.
	   	setRoleList(roles);
	}

	/**
	 * Returns the result message.
	 *
	 * @return A string containing the result message.
	 */

	public String getResultMessage() {
		return result;
	}

	/**
	 * Sets the result message.
	 *
	 * @param result A string representing the result message.
	 */

	public void setResultMessage(String result) {
		this.result = result;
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
		// A copy is stored, so the caller may reuse its own array; a null argument throws
		// NullPointerException.
		this.digest = new byte[digest.length];
	   	System.arraycopy(digest, 0, this.digest, 0, this.digest.length);
	}

	/**
	 * Checks if integrity checking is needed.
	 *
	 * @return true if integrity checking is needed; false otherwise.
	 */
	public boolean isIntegrityRequired() {
	   return integrity;
	}

	/**
	 * Marks integrity checking as required.
	 */
	public void setIntegrity() {
		integrity = true;
	}
}
