package com.sun.admin.patchmgr.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.admin.patchmgr.PatchStandIns;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The patch command line as the terminal console runs it (its tool
 * context, init and runCommandLine), on the stand-in SunOS host through
 * the CIM object manager and the patch server: each task, its output and
 * its exit status (0 done, 1 wrong arguments, 2 failed).
 */
public class PatchMgrCliTest {

    /**
     * The text of the latest run, overwritten by each one; assertStatus passes it as the failure
     * message.
     */
    private static String output;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Later calls return at once and only point cimom.rmi.port back at this JVM's object
        // manager.
        PatchStandIns.start();
    }

    /** Runs the command line; its output (both streams) goes to output. */
    private static int run(String... args) throws Exception {
        PatchMgrCli cli = new PatchMgrCli();
        // getParameter answers only ToolContext.MGMTSCOPE and returns null for every other name.
        final AdminMgmtScope scope = new AdminMgmtScope("local", "file:/localhost/localhost");
        cli.setToolContext(new ToolContext() {
            public Object getParameter(String name) {
                return name.equals("ToolContext.MGMTSCOPE") ? scope : null;
            }
        });
        // Gives the tool a CIM client as jdoe and the patch read and write rights.
        cli.init(PatchStandIns.infrastructure());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes, true);
        PrintStream stdout = System.out;
        PrintStream stderr = System.err;
        // The System streams are pointed at the same buffer, so text printed to them is captured
        // too; finally restores them and records output even when runCommandLine throws.
        System.setOut(out);
        System.setErr(out);
        try {
            // Empty input, so any read of standard input meets end of stream at once.
            return cli.runCommandLine(args, new java.io.ByteArrayInputStream(new byte[0]), out, out);
        } finally {
            System.setOut(stdout);
            System.setErr(stderr);
            output = bytes.toString();
        }
    }

    private static void assertStatus(int expected, int status) {
        assertEquals(output, expected, status);
    }

    private static boolean installed(String id) throws Exception {
        // A patch counts as installed when its directory exists under the host copy's
        // var/sadm/patch.
        return new File(PatchStandIns.host(), "var/sadm/patch/" + id).isDirectory();
    }

    @Test
    public void addsListsAndRemovesPatches() throws Exception {
        String dir = PatchStandIns.patchDir("100100-03", "100200-02").getPath();
        // given in any order, a patch is added after the patch it requires
        assertStatus(0, run("-K", "A", "-i", "100100-03", "-i", "100200-02", "-d", dir));
        // 100200-02 is given second but must be added first.
        assertTrue(output, output.indexOf("Adding patch 100200-02")
                   < output.indexOf("Adding patch 100100-03"));
        assertTrue(installed("100100-03") && installed("100200-02"));
        assertFalse("100100-03 replaces 100100-01", installed("100100-01"));

        assertStatus(0, run("-K", "L"));
        // Release and architecture come from the -Dos.version and -Dos.arch the object manager was
        // started with.
        assertTrue(output, output.contains("Architecture: sparc\tRelease: 5.9"));
        assertTrue(output, output.contains("100100-03") && output.contains("100200-02"));

        assertStatus(0, run("-K", "X", "-i", "100100-03"));
        assertFalse(installed("100100-03"));
        // Only the listing is checked here, not the status.
        run("-K", "L");
        assertFalse(output, output.contains("100100-03"));
    }

    @Test
    public void refusesWhatCannotBeAdded() throws Exception {
        String dir = PatchStandIns.patchDir("100400-01", "100100-03", "100600-01").getPath();
        // An ID absent from the directory fails with status 2, and nothing is added.
        assertStatus(2, run("-K", "A", "-i", "999999-01", "-d", dir));
        assertTrue(output, output.contains("Patch 999999-01 is not in the patch directory."));
        assertTrue(output, output.contains("No patches were added."));

        // what it requires must be added with it, or be installed
        assertStatus(2, run("-K", "A", "-i", "100400-01", "-d", dir));
        assertTrue(output, output.contains(
            "Patch 100400-01 requires patch 100100-03, which is not in the list of patches to add."));

        // it patches a package that the host lacks
        assertStatus(2, run("-K", "A", "-i", "100600-01", "-d", dir));
        assertTrue(output, output.contains("Patch 100600-01 changes packages that are not installed."));

        // An ID without the "-NN" revision form is refused before any patch is added.
        assertStatus(2, run("-K", "A", "-i", "12345", "-d", dir));
        assertTrue(output, output.contains("12345 is not a valid patch ID"));
        // None of the refused patches reached the host.
        assertFalse(installed("100600-01") || installed("100400-01"));
    }

    @Test
    public void reportsUnknownPatchesAndWrongArguments() throws Exception {
        assertStatus(2, run("-K", "X", "-i", "999999-01"));
        assertTrue(output, output.contains("Patch 999999-01 is not installed."));

        // An unknown option gives status 1 and the usage of the L task.
        assertStatus(1, run("-K", "L", "-z"));
        assertTrue(output, output.contains("Unknown options or arguments: -z"));
        assertTrue(output, output.contains("-K L [-n SYSTEM ...]"));

        assertStatus(2, run("-K", "Z"));
        assertTrue(output, output.contains("No valid task was given with -K"));

        // -d without a value cannot be parsed and gives status 2.
        assertStatus(2, run("-K", "U", "-d"));
        assertTrue(output, output.contains("The command line cannot be parsed."));

        // Help exits with 0, with the general usage or, after -K, that task's usage.
        assertStatus(0, run("-h"));
        assertTrue(output, output.contains("-K TASK [options]"));
        assertStatus(0, run("-K", "A", "-h"));
        assertTrue(output, output.contains("-K A -i ID"));
    }

    @Test
    public void getsSetsAndUnsetsTheConfiguration() throws Exception {
        assertStatus(0, run("-K", "S", "patchpro.proxy.host=proxy.example.com"));
        // An unknown name is reported, yet the status is still 0.
        assertStatus(0, run("-K", "G", "patchpro.proxy.host", "patchpro.no.such"));
        assertTrue(output, output.contains("proxy.example.com"));
        assertTrue(output, output.contains("Unknown parameter: patchpro.no.such"));

        assertStatus(0, run("-K", "R", "patchpro.proxy.host"));
        // G without names lists every parameter; after R the name remains but the set value is
        // gone.
        run("-K", "G");
        assertTrue(output, output.contains("patchpro.proxy.host"));
        assertFalse(output, output.contains("proxy.example.com"));

        // S with no parameter fails with status 2.
        assertStatus(2, run("-K", "S"));
        assertTrue(output, output.contains("No configuration parameter was given."));
    }

    @Test
    public void downloadsAndAnalyzes() throws Exception {
        File dir = new File(PatchStandIns.start(), "download");
        assertStatus(0, run("-K", "D", "-i", "100800-01", "-d", dir.getPath()));
        assertTrue(output, output.contains("The patches are in " + dir + "."));
        assertTrue(output, new File(dir, "100800-01").isDirectory());

        // The analysis is expected to list 100800-01 with its synopsis.
        assertStatus(0, run("-K", "V"));
        assertTrue(output, output.contains("100800-01   SunOS 5.9: disk driver patch"));
    }
}
