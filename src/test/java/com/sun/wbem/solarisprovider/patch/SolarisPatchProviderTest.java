/*
 * Drives the Solaris patch providers through CIM client calls, mostly as root. The calls
 * enumerate, create and delete Solaris_Patch instances, read the two dependency associations,
 * invoke methods on the Solaris_Patch class, and read and set Solaris_PatchConfig values. A single
 * root client and the work directory are set up once before all tests and shared by every test.
 * Tests that install a patch delete it again on success, and the configuration test restores the
 * value it changed, so each test starts from the host's own patch list whatever order JUnit runs
 * them in. Small helpers build object paths, wrap method arguments in CIMValues and unwrap vector
 * outputs.
 */
package com.sun.wbem.solarisprovider.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.wbem.solarisprovider.ProviderStandIns;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The patch providers (Solaris_Patch, Solaris_PatchConfig,
 * Solaris_PatchConfigSchema and the two dependency associations) through a
 * CIMClient of the object manager, on the stand-in host and patch server.
 */
public class SolarisPatchProviderTest {

    /**
     * Made absolute from the JVM working directory, because the path string is sent to the
     * provider as a directory argument rather than opened here.
     */
    private static final String PATCHES = new File("stubs/patchserver/patches").getAbsolutePath();

    /**
     * Work tree from ProviderStandIns.work(); the host's patch records (host/var/sadm/patch),
     * rights files (root/etc) and spool directories are read or created under it.
     */
    private static File work;
    private static CIMClient root;

    /**
     * Runs once for the whole class, so every test shares one client logged in as root.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        work = ProviderStandIns.work();
        root = ProviderStandIns.client("root");
    }

    @AfterClass
    public static void tearDown() throws Exception {
        root.close();
    }

    /**
     * With a null id this is the class path used for enumeration, creation and method calls; with
     * an id it names one patch by its Name key.
     */
    private static CIMObjectPath patch(String id) {
        CIMObjectPath p = new CIMObjectPath("Solaris_Patch");
        if (id != null) {
            p.addKey("Name", new CIMValue(id));
        }
        return p;
    }

    /**
     * Takes the client as a parameter so the same listing can be tried as a less privileged user;
     * a refused enumeration surfaces as a CIMException from the loop.
     */
    private static List names(CIMClient cc) throws Exception {
        List l = new ArrayList();
        for (Enumeration e = cc.enumerateInstances(patch(null), true, false); e.hasMoreElements(); ) {
            // Each Name is unwrapped twice: property to CIMValue, then CIMValue to the Java
            // string.
            l.add(((CIMInstance) e.nextElement()).getProperty("Name").getValue().getValue());
        }
        return l;
    }

    /**
     * The new instance comes from the class definition, so only Name and PatchDirectoryName are
     * filled in; createInstance asks the provider to add that patch from the given directory.
     */
    private static void install(CIMClient cc, String id, String dir) throws Exception {
        CIMInstance ci = cc.getClass(patch(null), false).newInstance();
        ci.setProperty("Name", new CIMValue(id));
        ci.setProperty("PatchDirectoryName", new CIMValue(dir));
        cc.createInstance(patch(null), ci);
    }

    /**
     * Invokes a method on the Solaris_Patch class as root, with each argument wrapped in its own
     * CIMValue. A nonzero return code fails the test here, so callers only see out parameters of
     * successful calls; a provider error is thrown as CIMException before the assertion.
     */
    private static Vector call(String method, Object[] args) throws Exception {
        Vector in = new Vector();
        for (int i = 0; i < args.length; i++) {
            in.addElement(new CIMValue(args[i]));
        }
        Vector out = new Vector();
        assertEquals(Integer.valueOf(0), root.invokeMethod(patch(null), method, in, out).getValue());
        return out;
    }

    /**
     * Assumes out parameter i holds a vector; any other value type fails with a
     * ClassCastException.
     */
    private static Vector value(Vector out, int i) {
        return (Vector) ((CIMValue) out.elementAt(i)).getValue();
    }

    /**
     * Order matters, because Vector.equals compares element by element, so expected results must
     * list IDs in the order the provider returns them.
     */
    private static Vector ids(String... ids) {
        Vector v = new Vector();
        for (int i = 0; i < ids.length; i++) {
            v.addElement(ids[i]);
        }
        return v;
    }

    @Test
    public void listsInstallsAndRemovesPatchesWithTheirDependencies() throws Exception {
        // 100300-02 is already on the host before any test installs anything.
        List before = names(root);
        assertTrue(before.toString(), before.contains("100300-02"));
        CIMInstance libc = root.getInstance(patch("100300-02"));
        assertEquals("STDlibc", ((Vector) libc.getProperty("Packages").getValue().getValue()).elementAt(0));

        // 100200-02 goes first because 100100-03 requires it; installing a patch whose required
        // patch is absent is refused, as failedPatchCommandsAreReported shows.
        install(root, "100200-02", PATCHES);
        install(root, "100100-03", PATCHES);
        CIMInstance kernel = root.getInstance(patch("100100-03"));
        assertEquals(ids("100200-02"), kernel.getProperty("Requires").getValue().getValue());
        assertEquals(ids("100150-01"), kernel.getProperty("Obsoletes").getValue().getValue());

        // W3: what it requires (0) and obsoletes (1), the packages it patches
        Vector deps = new Vector();
        // Each association becomes "antecedent>dependent:relation", for example
        // "100200-02>100100-03:0", so both ends and the relation code are checked with one
        // contains.
        for (Enumeration e = root.enumerateInstances(
                 new CIMObjectPath("Solaris_PatchToPatchDependency"), true, false); e.hasMoreElements(); ) {
            CIMInstance d = (CIMInstance) e.nextElement();
            deps.addElement(key(d, "Antecedent") + ">" + key(d, "Dependent") + ":"
                            + d.getProperty("PatchDependencyRelation").getValue().getValue());
        }
        assertTrue(deps.toString(), deps.contains("100200-02>100100-03:0"));
        assertTrue(deps.toString(), deps.contains("100150-01>100100-03:1"));
        Vector pkgs = new Vector();
        // Only names are enumerated here and each instance is then fetched, so getInstance on
        // association paths is exercised as well.
        for (Enumeration e = root.enumerateInstanceNames(
                 new CIMObjectPath("Solaris_PatchPackageDependency")); e.hasMoreElements(); ) {
            CIMObjectPath p = (CIMObjectPath) e.nextElement();
            CIMInstance d = root.getInstance(p);
            pkgs.addElement(key(d, "Antecedent") + ">" + key(d, "Dependent"));
        }
        // 100100-03 patches two packages, and each gives its own association instance.
        assertTrue(pkgs.toString(), pkgs.contains("STDcore>100100-03"));
        assertTrue(pkgs.toString(), pkgs.contains("STDcoreu>100100-03"));

        // Removed in the reverse order of installation, leaving the host with the list it had
        // before the test.
        root.deleteInstance(patch("100100-03"));
        root.deleteInstance(patch("100200-02"));
        List after = names(root);
        assertTrue(after.toString(), !after.contains("100100-03") && !after.contains("100200-02"));
        // Removing the patch also removes its record directory under host/var/sadm/patch in the
        // work tree.
        assertTrue(!new File(work, "host/var/sadm/patch/100200-02").exists());
    }

    /**
     * Takes the first key of the referenced path as its display value, which for these
     * associations is the patch or package name.
     */
    private static String key(CIMInstance assoc, String ref) {
        CIMObjectPath p = (CIMObjectPath) assoc.getProperty(ref).getValue().getValue();
        return (String) ((CIMProperty) p.getKeys().elementAt(0)).getValue().getValue();
    }

    @Test
    public void queryKeepsTheMatchingPatches() throws Exception {
        // The LIKE pattern matches only 100500-01 among the host's patches.
        Enumeration e = root.execQuery(patch(null),
            "SELECT Name FROM Solaris_Patch WHERE Name LIKE '1005%'", "WQL");
        CIMInstance ci = (CIMInstance) e.nextElement();
        assertEquals("100500-01", ci.getProperty("Name").getValue().getValue());
        // Only Name was selected, so the provider leaves Packages out of the returned instance
        // rather than sending it empty.
        assertTrue(ci.getProperty("Packages") == null);
        assertTrue(!e.hasMoreElements());
    }

    @Test
    public void spooledPatchesTellTheirInfoAndReadme() throws Exception {
        // a patch directory and a patch jar in a spool directory
        File spool = Files.createTempDirectory(new File(work, "spool").toPath(), "s").toFile();
        // One spooled patch is a plain directory copy.
        copyPatch("100100-03", spool);
        // The jar's source goes in a separate directory so that only the jar, not its source, sits
        // in the spool directory being scanned.
        File jarSrc = Files.createTempDirectory(new File(work, "spool").toPath(), "j").toFile();
        copyPatch("100800-01", jarSrc);
        // The -C option makes the jar entries start at 100800-01/, the same layout as a spooled
        // patch directory.
        com.sun.patchpro.StandIns.tool("jar", "cf", new File(spool, "100800-01.jar").getPath(),
                                       "-C", jarSrc.getPath(), "100800-01");
        // GetSpooledPatchInfo returns one string per spooled patch, made of "key=value" fields
        // joined by '|'.
        Vector info = value(call("GetSpooledPatchInfo", new Object[] {spool.getPath()}), 0);
        // Two entries: the directory patch and the jar patch.
        assertEquals(2, info.size());
        // The entry order is not fixed, so the directory patch's entry is picked by its PatchID
        // prefix.
        String dir = (String) (((String) info.elementAt(0)).startsWith("PatchID=100100-03")
                               ? info.elementAt(0) : info.elementAt(1));
        assertTrue(dir, dir.contains("|Requires=100200-02|") && dir.contains("|Obsoletes=100150-01|")
                   && dir.contains("|RebootAfter=true|"));
        assertTrue(info.toString(), info.toString().contains("PatchID=100800-01|Architecture=sparc")
                   && info.toString().contains("SingleUserRequired=true"));
        // The README text is the first out parameter, here read from inside the jar.
        String readme = (String) ((CIMValue) call("GetSpooledPatchReadme",
            new Object[] {spool.getPath(), "100800-01"}).elementAt(0)).getValue();
        assertTrue(readme, readme.startsWith("Patch-ID# 100800-01\n"));
    }

    /* A stand-in patch as a spooled patch directory (which has a .diPatch file). */
    private static void copyPatch(String id, File to) throws Exception {
        File dir = new File(to, id);
        dir.mkdirs();
        // Package subdirectories get only their pkginfo file; top-level files are copied whole.
        // listFiles returns null if the patch is missing, which ends the loop with a
        // NullPointerException.
        for (File f : new File(PATCHES, id).listFiles()) {
            if (f.isDirectory()) {
                new File(dir, f.getName()).mkdirs();
                Files.copy(new File(f, "pkginfo").toPath(), new File(dir, f.getName() + "/pkginfo").toPath());
            } else {
                Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
            }
        }
        new File(dir, ".diPatch").createNewFile();
    }

    @Test
    public void engineMethodsAssessAndResolve() throws Exception {
        // Out parameter 0 lists the needed patch IDs in order, and out parameter 1 their synopses;
        // the second synopsis is checked against 100100-03, which is second in the ID list.
        Vector out = call("AssessNeededPatches", new Object[0]);
        assertEquals(ids("100200-02", "100100-03", "100400-01", "100800-01"), value(out, 0));
        assertEquals("SunOS 5.9: kernel patch", value(out, 1).elementAt(1));

        // The analysis written to the cache must come back unchanged from ReadCache as its first
        // out parameter; only non-null is checked for the second.
        Vector analysis = value(call("AnalyzeAndWriteCache", new Object[0]), 0);
        out = call("ReadCache", new Object[0]);
        assertEquals(analysis, value(out, 0));
        assertNotNull(((CIMValue) out.elementAt(1)).getValue());

        // Resolving 100600-01 with an empty first list returns "id.id=id" entries, and 100400-01
        // must not be pulled into the result.
        Vector resolved = value(call("Resolve", new Object[] {new Vector(), ids("100600-01")}), 0);
        assertTrue(resolved.toString(), resolved.contains("100600-01.id=100600-01"));
        assertTrue(resolved.toString(), !resolved.contains("100400-01.id=100400-01"));
    }

    @Test
    public void engineMethodsDownloadAndInstall() throws Exception {
        File rec = Files.createTempDirectory(work.toPath(), "rec").toFile();
        // With an empty ID list the same four assessed patches are downloaded, each into its own
        // directory under rec.
        Vector out = call("DownloadPatches", new Object[] {new Vector(), rec.getPath()});
        assertEquals(ids("100200-02", "100100-03", "100400-01", "100800-01"), value(out, 0));
        assertTrue(new File(rec, "100400-01/README.100400-01").isFile());
        // downloaded, the patches are spooled patches of the directory
        assertEquals(4, value(call("GetSpooledPatchInfo", new Object[] {rec.getPath()}), 0).size());

        File jars = Files.createTempDirectory(work.toPath(), "jars").toFile();
        // One known and one unknown ID: the known patch is still written as a jar, and out
        // parameter 1 holds a single message naming the unknown one.
        out = call("DownloadPatchesInJarFormat", new Object[] {ids("100200-02", "109999-01"), jars.getPath()});
        assertTrue(new File(jars, "100200-02.jar").isFile());
        assertEquals(1, value(out, 1).size());
        assertTrue(value(out, 1).toString(), ((String) value(out, 1).elementAt(0)).contains("109999-01"));

        // Out parameter 0 is a list of status tokens, a version token followed by one
        // "~INSTALLED~id" per installed patch.
        out = call("InstallPatchesByPolicy", new Object[] {ids("100200-02"), jars.getPath()});
        assertEquals(ids("~VERSION~1", "~INSTALLED~100200-02"), value(out, 0));
        // Removes the patch this test installed so other tests see the original list.
        root.deleteInstance(patch("100200-02"));
    }

    @Test
    public void failedInstallIsReported() throws Exception {
        // "100200" has no revision. The method still returns 0, since call asserts that, and the
        // failure shows only as a final "~ERROR~" token.
        Vector out = call("InstallPatchesByPolicy", new Object[] {ids("100200"), PATCHES});
        assertTrue(value(out, 0).toString(), ((String) value(out, 0).lastElement()).startsWith("~ERROR~"));
    }

    @Test
    public void patchesAreOrderedForAdding() throws Exception {
        // Required patches come first: 100200-02 before 100100-03, which requires it, and
        // 100100-03 before 100400-01, which requires it in turn.
        Vector out = call("OrderPatches", new Object[] {ids("100400-01", "100100-03", "100200-02"), PATCHES});
        assertEquals(ids("100200-02", "100100-03", "100400-01"), value(out, 0));
    }

    @Test
    public void configurationPropertiesAreReadAndSet() throws Exception {
        CIMObjectPath p = new CIMObjectPath("Solaris_PatchConfig");
        p.addKey("Name", new CIMValue("patchpro.download.directory"));
        // The current value is saved so it can be put back after the change.
        String was = (String) root.getInstance(p).getProperty("Value").getValue().getValue();
        CIMInstance ci = root.getClass(new CIMObjectPath("Solaris_PatchConfig"), false).newInstance();
        ci.setProperty("Name", new CIMValue("patchpro.download.directory"));
        ci.setProperty("Value", new CIMValue("/var/tmp/elsewhere"));
        root.setInstance(p, ci);
        assertEquals("/var/tmp/elsewhere", root.getInstance(p).getProperty("Value").getValue().getValue());
        ci.setProperty("Value", new CIMValue(was));
        root.setInstance(p, ci);
        // Restored so that later calls using the download directory see the value they started
        // with.
        assertEquals(was, root.getInstance(p).getProperty("Value").getValue().getValue());

        // The schema instance for the same Name describes the property: whether it is public and
        // its default.
        CIMObjectPath s = new CIMObjectPath("Solaris_PatchConfigSchema");
        s.addKey("Name", new CIMValue("patchpro.download.directory"));
        CIMInstance schema = root.getInstance(s);
        assertEquals(Boolean.TRUE, schema.getProperty("Public").getValue().getValue());
        assertNotNull(schema.getProperty("Default").getValue());
    }

    // ------------------------------------------------------------------
    // Rules and error paths

    @Test
    public void rightsAreCheckedForEachUser() throws Exception {
        // jdoe holds no patch rights; pat holds the read right through a profile
        File root = new File(work, "root/etc");
        // The local root names the etc directory and hides the client field in this method. These
        // appends give pat a profile and give that profile only the patch read right.
        Files.write(new File(root, "user_attr").toPath(),
                    "pat::::profiles=Patch Viewer\n".getBytes(), java.nio.file.StandardOpenOption.APPEND);
        Files.write(new File(root, "security/prof_attr").toPath(),
                    "Patch Viewer:::See the patches:auths=solaris.admin.patchmgr.read\n".getBytes(),
                    java.nio.file.StandardOpenOption.APPEND);
        // jdoe is refused even a listing of patches.
        CIMClient jdoe = ProviderStandIns.client("jdoe");
        try {
            names(jdoe);
            fail();
        } catch (CIMException e) {
            assertEquals("CIM_ERR_ACCESS_DENIED", e.getID());
        } finally {
            jdoe.close();
        }
        CIMClient pat = ProviderStandIns.client("pat");
        try {
            // The read right is enough to enumerate but not to install.
            assertTrue(names(pat).contains("100300-02"));
            try {
                install(pat, "100200-02", PATCHES);
                fail();
            } catch (CIMException e) {
                assertEquals("CIM_ERR_ACCESS_DENIED", e.getID());
            }
            // A refused install leaves no trace in the listing.
            assertTrue(!names(pat).contains("100200-02"));
        } finally {
            pat.close();
        }
    }

    @Test
    public void failedPatchCommandsAreReported() throws Exception {
        // Compared at the end to show that none of the failed commands left a patch installed.
        List before = names(root);
        // 100600-01 patches STDgui, which the host lacks
        try {
            install(root, "100600-01", PATCHES);
            fail();
        } catch (CIMException e) {
            // A missing package is reported as a general exception whose message names the
            // package.
            assertEquals("GENERAL_EXCEPTION", e.getID());
            assertTrue(e.getMessage(), e.getMessage().contains("STDgui"));
        }
        // 100400-01 requires 100100-03
        try {
            install(root, "100400-01", PATCHES);
            fail();
        } catch (CIMException e) {
            // A missing required patch is reported with the ID it needs.
            assertTrue(e.getMessage(), e.getMessage().contains("requires patch 100100-03"));
        }
        try {
            // Deleting a patch that is not installed gives a not-found error instead of a general
            // one.
            root.deleteInstance(patch("100600-01"));
            fail();
        } catch (CIMException e) {
            assertEquals("CIM_ERR_NOT_FOUND", e.getID());
        }
        assertEquals(before, names(root));
    }

    @Test
    public void orderingAPatchNotInTheDirectoryFails() throws Exception {
        try {
            // A single ID missing from the directory fails the whole call; call's own return-code
            // assertion is never reached because invokeMethod throws first.
            call("OrderPatches", new Object[] {ids("100200-02", "109999-01"), PATCHES});
            fail();
        } catch (CIMException e) {
            assertEquals("GENERAL_EXCEPTION", e.getID());
            assertTrue(e.getMessage(), e.getMessage().contains("109999-01"));
        }
    }

    @Test
    public void spooledReadmeOutsideTheSpoolDirectoryIsRefused() throws Exception {
        try {
            // A patch ID with "../" would name a path outside the spool directory, and the
            // provider refuses it.
            call("GetSpooledPatchReadme", new Object[] {new File(work, "spool").getPath(), "../etc"});
            fail();
        } catch (CIMException e) {
            assertEquals("GENERAL_EXCEPTION", e.getID());
        }
    }

    @Test
    public void unknownConfigurationPropertyIsRefused() throws Exception {
        // A Name outside the known configuration properties is rejected as an invalid parameter
        // rather than created.
        CIMObjectPath p = new CIMObjectPath("Solaris_PatchConfig");
        p.addKey("Name", new CIMValue("no.such.property"));
        CIMInstance ci = root.getClass(new CIMObjectPath("Solaris_PatchConfig"), false).newInstance();
        ci.setProperty("Name", new CIMValue("no.such.property"));
        ci.setProperty("Value", new CIMValue("x"));
        try {
            root.setInstance(p, ci);
            fail();
        } catch (CIMException e) {
            assertEquals("CIM_ERR_INVALID_PARAMETER", e.getID());
        }
    }
}
