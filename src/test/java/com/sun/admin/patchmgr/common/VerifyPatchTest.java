/*
 * Drives the patch checks of the command line against fixed data: six spooled patches parsed from
 * their pipe-separated line format, three installed patches and a table of installed packages.
 * Every call to VerifyPatch.verifyPatchToAdd goes through verify(), which always passes the same
 * spool, system and package tables, so a case is chosen only by the patch id, the verified list
 * and the release and architecture given. Expected refusals are formatted from the same bundle
 * keys as the verifier's, so each check compares the whole message text. PatchInstallOrder is
 * checked on this spool and on a two-patch circle, while install results and the comparison of
 * systems use data of their own.
 */
package com.sun.admin.patchmgr.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.admin.patchmgr.client.SystemComparator;
import com.sun.admin.patchmgr.client.WbemServiceWrapper;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import org.junit.Test;

/**
 * The checks of patches to add, as the command line runs them on what the
 * providers tell (spooled patches in their line format, installed patches
 * and packages): VerifyPatch on the findings of PreVerifyProcess, the
 * install order, the install results, and the comparison of systems.
 */
public class VerifyPatchTest {

    /**
     * The bundle handed to the verifier; message() formats its patterns too, so expected texts
     * follow any change to the wording.
     */
    private static final ResourceBundle MESSAGES = ResourceBundle.getBundle(
        "com.sun.admin.patchmgr.cli.resources.Resources");

    /** A spooled patch as GetSpooledPatchInfo describes it. */
    private static String spooled(String id, String requires, String incompatibles,
                                  String obsoletes, String packages) {
        // Every spooled patch is built for sparc and release 5.9 and asks for a reboot afterwards.
        // A call with another release or architecture is therefore refused, and an accepted one is
        // expected to carry the reboot-after notice. Lists inside a field are separated by spaces.
        return "PatchID=" + id + "|Architecture=sparc|SunOSRelease=5.9|Requires=" + requires
            + "|Incompatibles=" + incompatibles + "|Obsoletes=" + obsoletes
            + "|Packages=" + packages + "|SingleUserRecommended=false|SingleUserRequired=false"
            + "|RebootAfter=true|RebootImmediate=false|ReconfigAfter=false|ReconfigImmediate=false";
    }

    /**
     * Each patch is set up to hit one rule: 100100-03 requires 100200-02 and obsoletes 100150-01,
     * and 100600-01 needs STDgui, which PACKAGES lacks. 100700-01 names 100500-01 as incompatible,
     * 100500-02 is older than the installed 100500-03, and 100150-01 is obsoleted by the installed
     * 100900-01.
     */
    private static final Hashtable SPOOL = SpooledPatchUtil.getHashTable(new Vector(Arrays.asList(
        spooled("100100-03", "100200-02", "", "100150-01", "STDcore STDcoreu"),
        spooled("100200-02", "", "", "", "STDcoreu"),
        spooled("100600-01", "", "", "", "STDgui"),
        spooled("100700-01", "", "100500-01", "", "STDdisk"),
        spooled("100500-02", "", "", "", "STDnet"),
        spooled("100150-01", "", "", "", "STDcore"))));

    private static PatchMgrObj installed(String id, String obsoletes, String incompatibles) {
        PatchMgrObj p = new PatchMgrObj();
        p.setPatchName(id);
        // An empty list splits to a one-element array holding the empty string, so these vectors
        // are never empty.
        p.setObsoletes(new Vector(Arrays.asList(obsoletes.split(" +"))));
        p.setIncompatibles(new Vector(Arrays.asList(incompatibles.split(" +"))));
        return p;
    }

    /**
     * 100100-01 is an older revision of the spooled 100100-03, which may therefore be added.
     * 100500-03 is newer than the spooled 100500-02 and is also expected to conflict with
     * 100700-01, which names revision 01 of the same patch as incompatible.
     */
    private static final Vector SYSTEM = new Vector(Arrays.asList(
        installed("100100-01", "", ""), installed("100500-03", "", ""),
        installed("100900-01", "100150-01", "")));

    /**
     * Package names map to themselves; STDgui is left out, so 100600-01 lacks its package.
     */
    private static final Hashtable PACKAGES = new Hashtable();
    static {
        for (String p : "STDcore STDcoreu STDdisk STDlibc STDnet".split(" ")) {
            PACKAGES.put(p, p);
        }
    }

    /**
     * Returns null when the patch is accepted and the refusal text otherwise. Ids the patch needs
     * are added to required and notices to warnings, which may be null, while verified holds the
     * ids already accepted in the same run.
     */
    private static String verify(String id, Vector warnings, Vector required, Vector verified,
                                 String release, String arch) {
        return VerifyPatch.verifyPatchToAdd(id, warnings, required, SPOOL, SYSTEM, PACKAGES,
                                            verified, release, arch, MESSAGES);
    }

    /**
     * Fills the bundle pattern with MessageFormat, the way a refusal text is expected to be built.
     */
    private static String message(String key, Object... args) {
        return java.text.MessageFormat.format(MESSAGES.getString(key), args);
    }

    @Test
    public void aPatchIsAddedWithWhatItRequires() {
        Vector warnings = new Vector();
        Vector required = new Vector();
        // Accepted because the release and architecture match, both of its packages are installed
        // and the installed 100100-01 is an older revision.
        assertNull(verify("100100-03", warnings, required, new Vector(), "5.9", "sparc"));
        // Its one required patch, not yet verified, is reported as needing to be added with it.
        assertEquals(Arrays.asList("100200-02"), required);
        assertTrue(warnings.toString(),
                   warnings.contains(message("info_reboot_after", "100100-03")));

        // a required patch verified already is not required again
        required = new Vector();
        // A null warnings vector is accepted too.
        assertNull(verify("100100-03", null, required, new Vector(Arrays.asList("100200-02")),
                          "5.9", "sparc"));
        assertEquals(0, required.size());
    }

    @Test
    public void aPatchThatDoesNotFitTheSystemIsRefused() {
        // The arguments run: release asked for, patch, then the release the patch is built for;
        // the architecture message keeps the same order.
        assertEquals(message("er_incompatible_os", "5.10", "100200-02", "5.9"),
                     verify("100200-02", null, new Vector(), new Vector(), "5.10", "sparc"));
        assertEquals(message("er_incompatible_arch", "i386", "100200-02", "sparc"),
                     verify("100200-02", null, new Vector(), new Vector(), "5.9", "i386"));
        assertEquals(message("er_no_req_pkgs_onsys", "100600-01"),
                     verify("100600-01", null, new Vector(), new Vector(), "5.9", "sparc"));
        // a later revision is installed, an installed patch obsoletes it or excludes it
        assertEquals(message("er_newer_ver_exists", "100500-02"),
                     verify("100500-02", null, new Vector(), new Vector(), "5.9", "sparc"));
        // The installed patch that obsoletes the requested one comes first in the message.
        assertEquals(message("er_obso_patch_onsys", "100900-01", "100150-01"),
                     verify("100150-01", null, new Vector(), new Vector(), "5.9", "sparc"));
        // A conflict is reported even though the installed revision differs from the one listed as
        // incompatible.
        assertEquals(message("er_patch_onsys_conflict", "100500-03", "100700-01"),
                     verify("100700-01", null, new Vector(), new Vector(), "5.9", "sparc"));
        // given twice
        assertEquals(message("er_patch_exists_prev", "100200-02"),
                     verify("100200-02", null, new Vector(),
                            new Vector(Arrays.asList("100200-02")), "5.9", "sparc"));
    }

    @Test
    public void requiredPatchesComeFirstAndCirclesAreRefused() throws Exception {
        // The input lists the dependent patch first, and the order puts its required patch before
        // it.
        assertEquals(Arrays.asList("100200-02", "100100-03"), new PatchInstallOrder(
            new Vector(Arrays.asList("100100-03", "100200-02")), SPOOL).getInstallOrder());

        // Two patches that require each other, so no order can satisfy both.
        Hashtable circle = SpooledPatchUtil.getHashTable(new Vector(Arrays.asList(
            spooled("100100-01", "100200-01", "", "", "STDcore"),
            spooled("100200-01", "100100-01", "", "", "STDcore"))));
        try {
            new PatchInstallOrder(new Vector(Arrays.asList("100100-01", "100200-01")), circle)
                .getInstallOrder();
            fail("a circle was ordered");
        } catch (PatchException e) {
            // Only this fragment of the localized message is checked.
            assertTrue(e.getLocalizedMessage(), e.getLocalizedMessage().contains("requires itself"));
        }
    }

    @Test
    public void installResultsAreReadFromTheirTags() {
        // Each line is a tag between tildes followed by a value. The VERSION, EXCLUDED and ADDED
        // lines feed none of the four lists read here, so 100200-02 is listed once, from its
        // INSTALLED line.
        InstallPatchesByPolicyResults r = new InstallPatchesByPolicyResults(new Vector(Arrays.asList(
            "~VERSION~1", "~EXCLUDED~100100-01", "~ADDED~100200-02", "~NOTFOUND~100300-01",
            "~ERROR~ 100800-01: The install policy does not allow it.",
            "~INSTALLED~100200-02", "~SEQUESTERED~100800-01")));
        assertEquals(Arrays.asList("100200-02"), r.getInstalledPatches());
        assertEquals(Arrays.asList("100800-01"), r.getSequesteredPatches());
        assertEquals(Arrays.asList("100300-01"), r.getPatchesNotFound());
        // The space after the ERROR tag is dropped from the reported text.
        assertEquals(Arrays.asList("100800-01: The install policy does not allow it."),
                     r.getInstallationErrors());
    }

    @Test
    public void systemsThatDifferAreNotPatchedTogether() {
        // setTemplate and compareToTemplate return null when they accept a system and a message
        // otherwise. Host c differs only in release and d only in architecture, and each message
        // names the host and its value, then the template host and its value.
        SystemComparator c = new SystemComparator(null, MESSAGES);
        assertNull(c.setTemplate("a", system("5.9", "sparc")));
        assertNull(c.compareToTemplate("b", system("5.9", "sparc")));
        assertEquals(message("er_host_os", "c", "5.10", "a", "5.9"),
                     c.compareToTemplate("c", system("5.10", "sparc")));
        assertEquals(message("er_host_arch", "d", "i386", "a", "sparc"),
                     c.compareToTemplate("d", system("5.9", "i386")));
    }

    /** A system as its service wrapper tells it. */
    private static WbemServiceWrapper system(final String release, final String arch) {
        // Only the release and the architecture are given here; all other methods keep the
        // wrapper's own behaviour.
        return new WbemServiceWrapper() {
            public SunOSInfo getOS() {
                return new SunOSInfo(release, "Generic");
            }

            public String getArch() {
                return arch;
            }
        };
    }
}
