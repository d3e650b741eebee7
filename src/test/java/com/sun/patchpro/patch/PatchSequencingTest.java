/*
 * Builds a host with packages PKa, PKb and PKd, an installed 200600-03, and an installed 200900-01
 * whose patch info obsoletes 200160-01. It gives the host a patch database written from the DB
 * lines to a temporary file. The tests run GroupPatchSequencer or a PatchAccumulator on that host
 * and compare the resulting ids in order. One test instead loads a line with too few fields and
 * expects the load to be rejected.
 */
package com.sun.patchpro.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.patchpro.StandIns;
import com.sun.patchpro.database.PatchDB;
import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.SoftwarePackage;
import com.sun.patchpro.model.PatchProProperties;

import java.io.File;
import java.io.FileWriter;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Which patches a host needs and in what order: the requires, obsoletes
 * and incompatibles rules of the accumulator and the sequencer.
 */
public class PatchSequencingTest
{
    // id|os|packages|requires|obsoletes|incompatibles|types|synopsis
    private static final String[] DB = {
        "200100-01|SunOS|PKa||||standard|a",
        "200100-04|SunOS|PKa|200300-02|200150-01|||a, newer",
        "200150-02|SunOS|PKa||||standard|obsoleted by 200100-04 only up to -01",
        "200160-01|SunOS|PKa||||standard|obsoleted by the installed 200900-01",
        "200200-01|SunOS|PKb|200100-03|||rebootafter|b",
        "200300-01|SunOS|PKa||||standard|c",
        "200300-02|SunOS|PKa||||standard|c, newer",
        "200400-01|SunOS|PKc||||standard|not installed package",
        "200500-01|SunOS|PKb|||200900-01||incompatible with installed",
        "200600-01|SunOS|PKb|||||installed at a higher revision",
        "200700-01|SunOS|PKb|299999-01||||requires a patch not in the database",
        "200800-01|SunOS|PKd|200810-01||||cycle",
        "200810-01|SunOS|PKd|200800-01||||cycle",
    };

    @BeforeClass
    public static void settings() throws Exception
    {
        // Called for its setup; temporary databases are created in the directory it returns.
        StandIns.work();
    }

    private static Host host() throws Exception
    {
        Host host = new Host();
        // PKc is left out, so 200400-01 patches a package that is not installed.
        for (String name : new String[] {"PKa", "PKb", "PKd"})
        {
            SoftwarePackage p = new SoftwarePackage();
            p.setName(name);
            p.setVersion("1.0");
            host.addSoftwarePackage(p);
        }
        // Installed at revision 03, above the database's 200600-01.
        host.addPatchID(new PatchID("200600-03"));
        // 200900-01 has no database line, so its obsoletes list comes only from this
        // PatchInfoImpl.
        PatchInfoImpl info = new PatchInfoImpl();
        info.setObsolesces("200160-01");
        host.addPatch(new PatchImpl(info, new PatchID("200900-01")));

        // Each call writes a new temporary database file under the work directory.
        File f = File.createTempFile("patchdb", "", StandIns.work());
        FileWriter w = new FileWriter(f);
        for (String line : DB)
            w.write(line + "\n");
        w.close();
        // The sequencer and the accumulator read the database and properties from the session
        // data.
        host.getSessionData().setPatchDB(PatchDB.load(f));
        host.getSessionData().createProperties();
        return host;
    }

    private static String ids(PatchList list) throws Exception
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++)
            sb.append(i > 0 ? " " : "").append(list.getPatchAt(i).getPatchID().getPatchID());
        return sb.toString();
    }

    @Test
    public void neededPatchesFollowRequiresObsoletesAndIncompatibles() throws Exception
    {
        Host host = host();
        // getPatchLists fills the session's required patches, which are read below; its return
        // value is not used.
        new GroupPatchSequencer(host, null).getPatchLists();
        // 200100-04 (latest) needs 200300-02 first and obsoletes 200150 up
        // to -01 only; 200200-01 needs 200100-03, which 200100-04 gives;
        // 200400 patches a package not installed; 200500 is incompatible
        // with the installed 200900-01, which obsoletes 200160-01;
        // 200600-03 is installed; 299999-01 is gathered by id; the cycle
        // 200800/200810 keeps both.
        assertEquals("200150-02 200300-02 200100-04 200200-01 299999-01 200700-01 200800-01 200810-01",
            ids(host.getSessionData().getPatchesRequired()));
    }

    @Test
    public void providedPatchesAreResolvedInsteadOfTheCandidates() throws Exception
    {
        Host host = host();
        // Shared setting, cleared in the finally block. Only 200200-01 and 200600-01 are resolved:
        // 200200-01 pulls in 200100-04, which gives 200100-03, and that patch's requirement
        // 200300-02, while 200600-01 is dropped because 200600-03 is installed.
        PatchProProperties.getInstance().setProperty("patchpro.patches.provided", "200200-01, 200600-01");
        try
        {
            new GroupPatchSequencer(host, null).getPatchLists();
        }
        finally
        {
            PatchProProperties.getInstance().setProperty("patchpro.patches.provided", "");
        }
        assertEquals("200300-02 200100-04 200200-01", ids(host.getSessionData().getPatchesRequired()));
    }

    @Test
    public void accumulatorAddsEachClosureToThoseGathered() throws Exception
    {
        // Each getPatchClosure call returns the whole gathered list, not only the new closure.
        PatchAccumulator accumulator = new PatchAccumulator(host(), null);
        assertEquals("200300-02 200100-04", ids(accumulator.getPatchClosure(new PatchID("200100-04"))));
        // A lower revision of a gathered patch adds nothing; an installed
        // or incompatible one is left out; an unknown one is kept by id.
        accumulator.getPatchClosure(new PatchID("200300-01"));
        accumulator.getPatchClosure(new PatchID("200600-02"));
        accumulator.getPatchClosure(new PatchID("200500-01"));
        // Of the last four calls, only the unknown 888888-01 added anything.
        assertEquals("200300-02 200100-04 888888-01",
            ids(accumulator.getPatchClosure(new PatchID("888888-01"))));
    }

    @Test
    public void malformedDatabaseLineIsRejected() throws Exception
    {
        File f = File.createTempFile("patchdb", "", StandIns.work());
        FileWriter w = new FileWriter(f);
        // The comment and blank lines are skipped; the data line has seven fields where the format
        // needs eight.
        w.write("# comment\n\n200100-01|SunOS|PKa|||standard|too few fields\n");
        w.close();
        try
        {
            PatchDB.load(f);
            fail("malformed line accepted");
        }
        catch (MalformedPatchException e)
        {
        }
    }
}
