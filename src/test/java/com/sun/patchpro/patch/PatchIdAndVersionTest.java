/*
 * Checks how PatchID and Version parse and order strings, and how Host answers patch queries. The
 * helpers malformed and invalid require the constructor to reject a string, and each test builds
 * its values directly, with no other setup.
 */
package com.sun.patchpro.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.util.InvalidVersionException;
import com.sun.patchpro.util.Version;

import org.junit.Test;

/**
 * Patch ids, revisions and versions, and how a host matches them.
 */
public class PatchIdAndVersionTest
{
    /**
     * Passes only if MalformedPatchException is thrown; any other unchecked exception propagates
     * and fails the test.
     */
    private static void malformed(String id)
    {
        try
        {
            new PatchID(id);
            fail(id + " accepted");
        }
        catch (MalformedPatchException e)
        {
        }
    }

    private static void invalid(String version)
    {
        try
        {
            new Version(version);
            fail(version + " accepted");
        }
        catch (InvalidVersionException e)
        {
        }
    }

    @Test
    public void patchIdsParseAndOrderByRevisionNumber() throws Exception
    {
        // Blanks around the id are trimmed; a letter prefix stays in the basecode, and the
        // revision keeps its leading zero.
        PatchID id = new PatchID(" T108528-09 ");
        assertEquals("T108528", id.getBasecode());
        assertEquals("09", id.getRevision());
        assertEquals("T108528-09", id.getPatchID());

        // Revisions compare as numbers: 10 is above 9, and 09 equals 9.
        assertTrue(new PatchID("108528-10").compareTo(new PatchID("108528-9")) > 0);
        assertEquals(new PatchID("108528-09"), new PatchID("108528-9"));
        // The basecode is compared first, so 108527-99 sorts before 108528-01.
        assertTrue(new PatchID("108527-99").compareTo(new PatchID("108528-01")) < 0);

        malformed(null);
        malformed("108528");
        malformed("108528-");
        malformed("-01");
        malformed("108528-0a");
        malformed("108/28-01");
    }

    @Test
    public void versionsCompareByNumericComponents() throws Exception
    {
        // Components compare as numbers, so 10 is above 9, and trailing zero components are
        // ignored by compareTo, equals and hashCode.
        assertTrue(new Version("1.10").compareTo(new Version("1.9")) > 0);
        assertEquals(0, new Version("1.2").compareTo(new Version("1.2.0")));
        assertEquals(new Version("1.2"), new Version("1.2.0"));
        assertEquals(new Version("1.2").hashCode(), new Version("1.2.0").hashCode());
        // Non-numeric components are ordered too, beta after alpha, and a nonzero extra component
        // makes a version greater.
        assertTrue(new Version("2.0.beta").compareTo(new Version("2.0.alpha")) > 0);
        assertTrue(new Version("2.0.1").compareTo(new Version("2.0")) > 0);

        invalid("");
        invalid(null);
        invalid("1..2");
        invalid(".1");
        invalid("1.");
    }

    @Test
    public void hostHasAPatchAtThatRevisionOrAHigherOne() throws Exception
    {
        Host host = new Host();
        host.addPatchID(new PatchID("100100-03"));
        host.addPatchID(new PatchID("100100-05"));

        // hasPatch accepts the same basecode at that revision or a higher one: 05 and 1 pass, 06
        // fails; hasExactPatchID needs the exact revision.
        assertTrue(host.hasPatch(new PatchID("100100-05")));
        assertTrue(host.hasPatch(new PatchID("100100-1")));
        assertFalse(host.hasPatch(new PatchID("100100-06")));
        assertFalse(host.hasPatch(new PatchID("100200-01")));
        assertTrue(host.hasExactPatchID(new PatchID("100100-03")));
        assertFalse(host.hasExactPatchID(new PatchID("100100-04")));
        // The latest revision keeps its two-digit form.
        assertEquals("05", host.getLatestPatchRev("100100"));
    }
}
