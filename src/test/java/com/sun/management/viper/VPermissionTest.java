/*
 * Tests how VPermission decides coverage and equality. implies compares a granted name, which may
 * end in a star, with a checked name, and equality and hash code depend on the class and the name
 * only.
 */
package com.sun.management.viper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.security.BasicPermission;

import org.junit.Test;

/**
 * Which granted permission covers which checked one.
 */
public class VPermissionTest {

    /**
     * Builds both permissions from their names and asks whether the granted one implies the
     * checked one.
     */
    private static boolean implies(String granted, String checked) {
        return new VPermission(granted).implies(new VPermission(checked));
    }

    @Test
    public void aNameCoversItselfAndAStarCoversItsPrefix() {
        assertTrue(implies("solaris.network.hosts.read", "solaris.network.hosts.read"));
        assertFalse(implies("solaris.network.hosts.read", "solaris.network.hosts.write"));
        assertTrue(implies("solaris.network.*", "solaris.network.hosts.write"));
        // The star covers only names under "solaris.network.", so "solaris.networks", which has no
        // dot at that point, is outside it.
        assertFalse(implies("solaris.network.*", "solaris.networks"));
        assertTrue(implies("*", "solaris.smc.server.defport"));
        // Coverage runs one way only: a specific name does not imply a wildcard.
        assertFalse(implies("solaris.network.hosts.read", "solaris.network.*"));
        // Even "*" does not cover a permission of another class.
        assertFalse(new VPermission("*").implies(new BasicPermission("x") { }));
    }

    @Test
    public void permissionsAreEqualByClassAndName() {
        // The extra constructor arguments play no part in equality.
        assertEquals(new VPermission("a.b"), new VPermission("a.b", "A", "dir", "a.html"));
        assertEquals(new VPermission("a.b").hashCode(), new VPermission("a.b").hashCode());
        assertNotEquals(new VPermission("a.b"), new VPermission("a.c"));
    }
}
