/*
 * The cryptographic steps of the Digest login, used alike by the client and the server contexts:
 * message digests with the configured algorithm and provider, random challenges and session keys,
 * and the keyed scrambling that carries the password and the session key between the two sides.
 * A value scrambled with a key is unscrambled by scrambling it again with the same key.
 */
package com.sun.management.viperimpl.services.authentication;

import com.sun.management.viper.services.AuthenticationException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;

/**
 * Digest mechanism utilities.
 */

public class DigestSecurityUtil {

	private static Provider provider = null;
	private static String digestAlgo = DigestAuthFlavor.AUTH_DIGEST_DIGEST_ALGO_DFLT;
	private static int keyLength = 32;
	private static final SecureRandom random = new SecureRandom();

	private DigestSecurityUtil() {
	}

	/**
	 * Sets the security provider and the algorithms to use.
	 *
	 * @param sp Security provider.
	 * @param digest Message digest algorithm.
	 * @param sign Signature algorithm.
	 * @param key Key generation algorithm.
	 * @param strength Key strength in bits; it sets the session key length.
	 * @exception AuthenticationException if the provider lacks the digest
	 *		algorithm.
	 */

	public static synchronized void initialize(Provider sp, String digest,
		String sign, String key, int strength)
		throws AuthenticationException {
		try {
			MessageDigest.getInstance(digest, sp);
		} catch (NoSuchAlgorithmException e) {
			throw new AuthenticationException("EXSS_BSA", "Digest", e);
		}
		provider = sp;
		digestAlgo = digest;
		keyLength = Math.max(16, strength / 8);
	}

	/**
	 * Fills the array with random bytes.
	 */

	public static void getRandomBytes(byte[] bytes) {
		random.nextBytes(bytes);
	}

	/**
	 * Returns a new random session key.
	 */

	public static byte[] getSessionKey() {
		byte[] key = new byte[keyLength];
		random.nextBytes(key);
		return key;
	}

	/**
	 * Returns the digest of the concatenation of the given parts; null
	 * parts are left out.
	 */

	public static byte[] generateDigest(byte[] a, byte[] b, byte[] c) {
		MessageDigest md = newDigest();
		if (a != null)
			md.update(a);
		if (b != null)
			md.update(b);
		if (c != null)
			md.update(c);
		return md.digest();
	}

	/**
	 * Returns the digest of the serialized form of the given objects,
	 * such as the arguments of a call.
	 */

	public static byte[] generateDigest(Object[] objs) {
		MessageDigest md = newDigest();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			for (int i = 0; i < objs.length; i++)
				out.writeObject(objs[i]);
			out.close();
			md.update(bytes.toByteArray());
		} catch (IOException e) {
			// an argument that does not serialize: digest its text
			for (int i = 0; i < objs.length; i++)
				md.update(String.valueOf(objs[i]).getBytes());
		}
		return md.digest();
	}

	/**
	 * Scrambles a password with a key (a password digest).
	 */

	public static byte[] encryptPassword(byte[] key, byte[] password)
		throws AuthenticationException {
		if (key == null || password == null)
			throw new AuthenticationException("EXSS_BUP");
		return scramble(password, key);
	}

	/**
	 * Unscrambles a password scrambled by encryptPassword with the same
	 * key.
	 */

	public static byte[] decryptPassword(byte[] key, byte[] epassword)
		throws AuthenticationException {
		if (key == null || epassword == null)
			throw new AuthenticationException("EXSS_BEP");
		return scramble(epassword, key);
	}

	/**
	 * Scrambles (or unscrambles) a digest or key with a key; returns
	 * null if either is null.
	 */

	public static byte[] encryptDigest(byte[] data, byte[] key)
		throws AuthenticationException {
		if (data == null || key == null)
			return null;
		return scramble(data, key);
	}

	/**
	 * Compares two digests; null matches nothing.
	 */

	public static boolean compareDigests(byte[] a, byte[] b) {
		if (a == null || b == null)
			return false;
		return MessageDigest.isEqual(a, b);
	}

	/**
	 * XORs data with a key stream made of the digests of the key
	 * followed by a block counter.
	 */

	private static byte[] scramble(byte[] data, byte[] key) {
		byte[] out = new byte[data.length];
		byte[] block = null;
		int counter = 0;
		for (int i = 0; i < data.length; i++) {
			if (block == null || i % block.length == 0) {
				MessageDigest md = newDigest();
				md.update(key);
				md.update(new byte[] { (byte) (counter >> 24),
					(byte) (counter >> 16), (byte) (counter >> 8),
					(byte) counter });
				block = md.digest();
				counter++;
			}
			out[i] = (byte) (data[i] ^ block[i % block.length]);
		}
		return out;
	}

	private static MessageDigest newDigest() {
		try {
			if (provider != null)
				return MessageDigest.getInstance(digestAlgo, provider);
			return MessageDigest.getInstance(digestAlgo);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}
}
