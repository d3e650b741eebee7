/*
 * Loads and stores SectionedProperties through in-memory streams to pin down block rules. These
 * are bracketed block names, whole-block replacement when a name repeats, blocks listed in
 * first-seen order, and a store/load round trip giving equal blocks.
 */
package com.sun.management.viperimpl.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The block files of the registration pass.
 */
public class SectionedPropertiesTest {

    static ByteArrayInputStream text(String s) {
        return new ByteArrayInputStream(s.getBytes());
    }

    @Test
    public void loadsAddBlocksAndALaterBlockReplacesAnEarlierOne() throws Exception {
        SectionedProperties p = new SectionedProperties();
        p.load(text("# fragment one\nignored=before any block\n[tool.a]\nversion=1.0\njarfile=a.jar\n"));
        // Only the first "=" splits key from value, so the value keeps its inner "=", quotes and
        // "&&" as written.
        p.load(text("[service.b]\ninstall=/bin/sh -c \"a=b && c\"\n[tool.a]\nversion=2.0\n"));
        assertTrue(p.containsKey("service.b"));
        assertEquals("2.0", p.getProperty("tool.a", "version"));
        // The second tool.a block replaces the first whole, so jarfile from the first load is
        // gone.
        assertNull("replaced, not merged", p.getProperty("tool.a", "jarfile"));
        assertEquals("/bin/sh -c \"a=b && c\"", p.getProperty("service.b", "install"));
        assertNull(p.getBlock("run.c"));
        Iterator names = p.blockNames();
        // tool.a keeps its first-seen position even after being replaced.
        assertEquals("tool.a", names.next());
        assertEquals("service.b", names.next());
        assertFalse(names.hasNext());
    }

    @Test
    public void storeAndLoadGiveTheSameBlocks() throws Exception {
        SectionedProperties p = new SectionedProperties();
        p.setProperty("property.x", "key", "a=b");
        p.setProperty("property.x", "timestamp", "20240101000000");
        // Copies the block under a new name before removing the old one, so store writes only
        // run.y.
        p.setBlock("run.y", p.getBlock("property.x"));
        p.remove("property.x");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The second argument is a header comment; it must not become a block when loaded back.
        p.store(out, "registry");
        SectionedProperties q = new SectionedProperties();
        q.load(new ByteArrayInputStream(out.toByteArray()));
        assertFalse(q.containsKey("property.x"));
        assertEquals("a=b", q.getProperty("run.y", "key"));
        assertEquals(p.getBlock("run.y"), q.getBlock("run.y"));
    }
}
