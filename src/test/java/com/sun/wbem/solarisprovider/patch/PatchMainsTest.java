/*
 * Runs three patch programs of the provider in child JVMs through ProviderStandIns.converse, which
 * types menu answers as their prompts appear. The tests check what the programs print and what
 * they write into the work folder from ProviderStandIns.work(). setUp prepares that folder and
 * starts the patch server before any program runs. The assessment test reads cache/analysis.cache,
 * the download test looks for README files under download, and the resolve test checks the order
 * of the tagged lines printed.
 */
package com.sun.wbem.solarisprovider.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.patchpro.StandIns;
import com.sun.wbem.solarisprovider.ProviderStandIns;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The patch programs of the provider, run as a user runs them, against the
 * stand-in host and the patch server's database.
 */
public class PatchMainsTest {

    private static File work;

    @BeforeClass
    public static void setUp() throws Exception {
        work = ProviderStandIns.work();
        StandIns.startServer();
    }

    @Test
    public void assessNeededPatchesListsThemAndWritesTheCache() throws Exception {
        // Prompts and answers alternate: 1 at the first Enter option: prompt, then q at the next.
        String out = ProviderStandIns.converse(AssessNeededPatches.class.getName(),
            new ArrayList(), new String[] {"Enter option: ", "1", "Enter option: ", "q"});
        assertTrue(out, out.contains("Patch ID: 100100-03\tSynopsis: SunOS 5.9: kernel patch\n"));
        assertTrue(out, out.contains("Patch ID: 100800-01\tSynopsis: SunOS 5.9: disk driver patch\n"));
        // Each cache line is a key=value pair whose key starts with a patch id, for example
        // 100100-03.req=100200-02.
        List cache = Files.readAllLines(new File(work, "cache/analysis.cache").toPath());
        assertTrue(cache.toString(), cache.contains("100100-03.req=100200-02"));
        assertTrue(cache.toString(), cache.contains("100400-01.id=100400-01"));
        // installed patches are not needed
        assertTrue(cache.toString(), !cache.toString().contains("100300-02"));
    }

    @Test
    public void downloadPatchesGetsTheRecommendedAndTypedOnes() throws Exception {
        // After options 1 and 2, the program asks for ids one numbered prompt at a time until b is
        // typed. The third id is one that gets reported as not downloaded.
        String out = ProviderStandIns.converse(DownloadPatches.class.getName(), new ArrayList(),
            new String[] {"Enter option: ", "1", "Enter option: ", "2",
                          "1) Patch IDs list(type 'b' to break): ", "100600-01",
                          "2) Patch IDs list(type 'b' to break): ", "100150-01",
                          "3) Patch IDs list(type 'b' to break): ", "109999-01",
                          "4) Patch IDs list(type 'b' to break): ", "b",
                          "Enter option: ", "q"});
        File dl = new File(work, "download");
        // The first four ids are ones that were not typed, and the last two are the typed ones.
        // Each counts as downloaded when its folder holds README.<id>.
        for (String id : new String[] {"100200-02", "100100-03", "100400-01", "100800-01",
                                       "100600-01", "100150-01"}) {
            assertTrue(id + " in " + Arrays.asList(dl.list()),
                       new File(dl, id + "/README." + id).isFile());
        }
        assertTrue(!new File(dl, "109999-01").exists());
        // the unknown id is reported as not downloaded
        assertTrue(out, out.contains("Errors found: true\nPatchList size: 1\nPatch: 109999-01\nError: "));
    }

    @Test
    public void resolvePatchListPrintsTheTaggedLinesOfTheClosure() throws Exception {
        // One id as the argument and an empty dialog, so converse never types anything and only
        // collects the output.
        String out = ProviderStandIns.converse(ResolvePatchList.class.getName(),
            Arrays.asList(new String[] {"100400-01"}), new String[0]);
        List lines = Arrays.asList(out.split("\n"));
        int i = lines.indexOf("100400-01.id=100400-01");
        // i must be above 0, not just found, since lines of what the patch requires have to come
        // before its own id line.
        assertTrue(out, i > 0);
        // The req line sits two lines after the id line, so the check relies on the order of keys
        // within each patch's block.
        assertEquals("100400-01.req=100100-03", lines.get(i + 2));
        // what it requires comes first, itself last
        assertTrue(out, lines.indexOf("100200-02.id=100200-02") < lines.indexOf("100100-03.id=100100-03"));
        assertTrue(out, lines.indexOf("100100-03.id=100100-03") < i);
    }
}
