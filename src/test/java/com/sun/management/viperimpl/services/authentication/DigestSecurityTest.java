/*
 * Calls Crypt and DigestSecurityUtil directly in this JVM. It checks that Crypt reproduces fixed
 * hashes, that the keyed transforms undo themselves with the same key and fail with a different
 * one, and the null handling of both.
 */
package com.sun.management.viperimpl.services.authentication;

import java.security.Security;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The password hash and the keyed scrambling that the Digest login rests
 * on: both sides must derive the same values from the same inputs.
 */
public class DigestSecurityTest {

    @Test
    public void cryptGivesTheTraditionalHash() {
        Crypt c = new Crypt();
        assertEquals("abNANd1rDfiNc", new String(c.crypt("secret".getBytes(), "ab".getBytes())));
        // Passing a stored 13-character hash as the salt gives that same hash back for the
        // matching password, which is how a stored hash can be checked.
        assertEquals("jdeZAlPO4NcwQ", new String(c.crypt("jdoe1234".getBytes(), "jdeZAlPO4NcwQ".getBytes())));
        // only the first eight characters count
        assertEquals(new String(c.crypt("12345678".getBytes(), "xy".getBytes())),
                     new String(c.crypt("123456789".getBytes(), "xy".getBytes())));
        // A one-byte salt yields null rather than a hash.
        assertNull(c.crypt("pw".getBytes(), "x".getBytes()));
    }

    @Test
    public void scramblingWithTheSameKeyGivesTheValueBack() throws Exception {
        // Called on the class before any other DigestSecurityUtil call in this test.
        DigestSecurityUtil.initialize(Security.getProvider("SUN"), "SHA", "DSA", "DSA", 1024);
        byte[] key = DigestSecurityUtil.generateDigest("challenge".getBytes(), "hash".getBytes(), null);
        byte[] pw = "jdoe1234".getBytes();
        // encryptPassword and decryptPassword invert each other under one key; below, a key
        // derived from "hasx" instead of "hash" does not recover the password.
        byte[] enc = DigestSecurityUtil.encryptPassword(key, pw);
        assertFalse(new String(enc).equals("jdoe1234"));
        assertArrayEquals(pw, DigestSecurityUtil.decryptPassword(key, enc));
        byte[] session = DigestSecurityUtil.getSessionKey();
        assertEquals(128, session.length);
        // encryptDigest applied twice with the same key gives the input back, so it is its own
        // inverse.
        assertArrayEquals(session, DigestSecurityUtil.encryptDigest(
            DigestSecurityUtil.encryptDigest(session, key), key));
        byte[] other = DigestSecurityUtil.generateDigest("challenge".getBytes(), "hasx".getBytes(), null);
        assertFalse(DigestSecurityUtil.compareDigests(pw, DigestSecurityUtil.decryptPassword(other, enc)));
        // A null key gives null, and compareDigests treats two nulls as not equal.
        assertNull(DigestSecurityUtil.encryptDigest(session, null));
        assertFalse(DigestSecurityUtil.compareDigests(null, null));
        // hashPassword changes a non-ASCII password, and unhashPassword restores it exactly.
        assertEquals("p\u00e4ss", AuthenticationUtil.unhashPassword(AuthenticationUtil.hashPassword("p\u00e4ss")));
        assertFalse("p\u00e4ss".equals(AuthenticationUtil.hashPassword("p\u00e4ss")));
    }
}
