/*
 * Holds the algorithm settings for Digest authentication: the names of the digest, signature and
 * key generation algorithms, and a key strength. The default constructor fills them from the _DFLT
 * constants. The argument constructor and each setter reject blank names and non-positive sizes
 * with AuthenticationException, so every instance holds non-blank names and a positive strength.
 * The _PROP constants are configuration keys, each starting with AUTH_DIGEST_PROP_PREFIX and
 * paired with a _DFLT value. newCopy builds a fresh instance through the checking constructor.
 */
package com.sun.management.viperimpl.services.authentication;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthenticationFlavor;

/**
 * Mechanism specific authenticator properties class for Digest authentication.
 */

public class DigestAuthFlavor extends AuthenticationFlavor {

	static final long serialVersionUID = -2978787611373832107L;	

	/**
	 * Prefix of all property keys.
	 */

	public static final String AUTH_DIGEST_PROP_PREFIX = "auth.digest.";

	/**
	 * Security service configuration parameter keys and defaults.
	 */

	public static final String AUTH_DIGEST_PROVIDER_PROP = 
	    "auth.digest.provider";

	/**
	 * Each _DFLT value is the fallback for the _PROP key declared just before it.
	 */
	public static final String AUTH_DIGEST_PROVIDER_DFLT = 
	    "SUN";

	public static final String AUTH_DIGEST_DIGEST_ALGO_PROP = 
	    "auth.digest.digest.algo";

	public static final String AUTH_DIGEST_DIGEST_ALGO_DFLT = 
	    "SHA";

	public static final String AUTH_DIGEST_SIGN_ALGO_PROP = 
	    "auth.digest.sign.algo";

	public static final String AUTH_DIGEST_SIGN_ALGO_DFLT = 
	    "DSA";

	public static final String AUTH_DIGEST_KEYGEN_ALGO_PROP = 
	    "auth.digest.key.algo";

	public static final String AUTH_DIGEST_KEYGEN_ALGO_DFLT = 
	    "DSA";

	/**
	 * The key for the size setting ends in "strength", which matches the strength field rather
	 * than the constant's SIZE name.
	 */
	public static final String AUTH_DIGEST_KEYGEN_SIZE_PROP = 
	    "auth.digest.key.strength";

	public static final String AUTH_DIGEST_KEYGEN_SIZE_DFLT = 
	    "1024";

	/**
	 * Maximum key size for authentication flavor. For Digest the value is 1024;
	 */

	public static final int AUTH_DIGEST_KEYGEN_SIZE_MAX = 1024;

	/**
	 * Only the key and its default live here; the class keeps no field for the message integrity
	 * setting.
	 */
	public static final String AUTH_DIGEST_MSG_INTG_PROP = 
	    "auth.digest.msg.integrity";

	public static final String AUTH_DIGEST_MSG_INTG_DFLT = 
	    "on";

	/**
	 * Digest algorithm. Default is SHA.
	 */

	private String digestAlgo;

	/**
	 * Signature algorithm. Default is DSA.
	 */

	private String signAlgo;

	/**
	 * Key generation algorithm. Default is DSA.
	 */

	private String keyAlgo;

	/**
	 * Strength. Default is 1024.
	 */

	private int strength;

	/**
     * Default Constructor. Sets the instance variables to their
     * default values.
     */

	public DigestAuthFlavor() throws AuthenticationException {
		// Passes 0 to AuthenticationFlavor, the same mechanism type that the Digest security
		// tokens use.
		super(0);
     	
		digestAlgo = AUTH_DIGEST_DIGEST_ALGO_DFLT;
		signAlgo = AUTH_DIGEST_SIGN_ALGO_DFLT;
		keyAlgo = AUTH_DIGEST_KEYGEN_ALGO_DFLT;
		// Parses the string default into 1024; this cannot fail, because the constant is a plain
		// decimal.
		strength = new Integer(AUTH_DIGEST_KEYGEN_SIZE_DFLT).intValue();
	}


     /**
      * Constructor creates an DigestAuthFlavor object from given parameters.
      *
      * @param digestAlgo Digest algorithm.
      * @param signAlgo Signature algorithm.
      * @param keyAlgo Key generation algorithm.
      * @param keySize Key size.
      * @exception AuthenticationException Thrown if an algorithm name
      *		or the key size is invalid.
      */

	public DigestAuthFlavor(String digestAlgo, String signAlgo, 
                                String keyAlgo, int keySize) throws AuthenticationException {

		super(0);
     	
		// Names made only of whitespace, such as " ", count as blank, and a valid name is stored
		// untrimmed. All three algorithm checks raise the same code with "Digest", so the message
		// alone does not show which name was bad.
		if (digestAlgo == null || digestAlgo.trim().length() == 0)
			throw new AuthenticationException("EXSS_BSA", "Digest");
		this.digestAlgo = digestAlgo;

		if (signAlgo == null || signAlgo.trim().length() == 0)
			throw new AuthenticationException("EXSS_BSA", "Digest");
		this.signAlgo = signAlgo;

		if (keyAlgo == null || keyAlgo.trim().length() == 0)
			throw new AuthenticationException("EXSS_BSA", "Digest");
		this.keyAlgo = keyAlgo;
		
		// Only positivity is checked: 0 or -512 throw, while a size such as 512 is accepted.
		if (keySize <= 0)
			throw new AuthenticationException("EXSS_BKS", "Digest");

		this.strength = keySize;
	}

	/**
	 * Deep-copies this object and returns the new copy.
	 *
	 * @return Returns an AuthenticationFlavor instance.
	 * @exception AuthenticationException Thrown if a new
	 *		instance of this class cannot be created.
	 */

	public AuthenticationFlavor newCopy() throws AuthenticationException {
	    // Every current value has already passed the same checks in a constructor or setter, so
	    // this call cannot fail here.
	    DigestAuthFlavor flavor = new DigestAuthFlavor(digestAlgo, signAlgo,
			keyAlgo, strength);

		return flavor;
	}

	/**
	 * Returns the digest algorithm.
	 *
	 * @return digestAlgo The digest algorithm.
	 */

	public String getDigestAlgorithm() {
		return digestAlgo;
	}

	/**
	 * Sets the digest algorithm name.
	 *
	 * @param algo String containing digest algorithm name.
	 * @exception AuthenticationException Thrown if the digest algorithm
	 *		name is invalid.
	 */

	public void setDigestAlgorithm(String algo) throws AuthenticationException {

		// The field is assigned only after the check, so a rejected name leaves the current digest
		// algorithm unchanged.
		if (algo == null || algo.trim().length() == 0)
			throw new AuthenticationException("EXSS_BSA", "Digest");

		this.digestAlgo = algo;
	}

	/**
	 * Returns the digest signature algorithm.
	 *
	 * @return String containing signature algorithm name.
	 */

	public String getSignatureAlgorithm() {
		return signAlgo;
	}

	/**
	 * Sets the signature algorithm name
	 *
	 * @param algo String containing signature algorithm name.
	 * @exception AuthenticationException Thrown if the signature algorithm
	 *		name is invalid.
	 */

	public void setSignatureAlgorithm(String algo) throws AuthenticationException {
		// On failure the previous signature algorithm is kept, for the same reason.
		if (algo == null || algo.trim().length() == 0)
			throw new AuthenticationException("EXSS_BSA", "Digest");

		this.signAlgo = algo;
	}

	/**
	 * Returns the key generation algorithm.
	 *
	 * @return String containing the algorithm name.
	 */

	public String getKeyGenerationAlgorithm() {
		return keyAlgo;
	}

	/**
	 * Sets the key generation algorithm name.
	 *
	 * @param algo String containing the algorithm name.
	 * @exception AuthenticationException Thrown if the key generation
	 *		algorithm name is invalid.
	 */

	public void setKeyGenerationAlgorithm(String algo) throws AuthenticationException {
		// A rejected name leaves keyAlgo as it was.
		if (algo == null || algo.trim().length() == 0)
			throw new AuthenticationException("EXSS_BSA", "Digest");

		this.keyAlgo = algo;
	}

	/**
	 * Returns the key strength.
	 *
	 * @return int representing the security strength.
	 */

	public int getKeyStrength() {
		return strength;
	}

     	/**
	 * Sets the security key strength.
     	 *
     	 * @param strength An int representing security key strength.
	 * @exception AuthenticationException Thrown if the security strength
	 *		is invalid.
     	 */

     	public void setKeyStrength(int strength) throws AuthenticationException {

		// Rejects zero and negative values before assigning, so a failed call keeps the previous
		// strength.
		if (strength <= 0)
			throw new AuthenticationException("EXSS_BKS", "Digest");

		this.strength = strength;
	}
}
