/*
 * Drives the PatchPro model through its asynchronous jobs. Each test gets a model from
 * PatchProAccessor, registers a Job listener, starts a job (assess, analyze, download or install)
 * and blocks in Job.await until patchproDone arrives. It then checks the failure the Job recorded,
 * the host's state and the files left in temporary directories. The work tree and server are set
 * up once before all tests. Tests that change shared properties, the detector archive, the CRL or
 * the host's installed patches put them back in finally blocks, so later tests see the earlier
 * state.
 */
package com.sun.patchpro.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.patchpro.StandIns;
import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.T4PartnerPair;
import com.sun.patchpro.patch.IPatch;
import com.sun.patchpro.patch.PatchAccumulator;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchImpl;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.patch.PatchListImpl;
import com.sun.patchpro.server.DownloadPatchException;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The patch engine job (P5) on the stand-in host against the stand-in
 * patch server: host analysis, the patch database, the needed patches in
 * order, the download of signed patches, and their installation.
 */
public class PatchProModelTest
{
    /**
     * Root of the working tree; every path in these tests (server cache, keys, host image, client
     * cache) is resolved under it, so it must be set before any helper such as newDir runs.
     */
    private static File work;

    @BeforeClass
    public static void startServer() throws Exception
    {
        work = StandIns.work();
        StandIns.startServer();
    }

    /** Waits for the end of each job, keeping its failure. */
    static class Job implements PatchProListener
    {
        /**
         * Set by patchproDone and cleared by await, so one Job can be awaited again for the next
         * job on the same model.
         */
        private boolean done = false;
        /**
         * Not cleared by await, so it keeps the last failure reported to this listener across
         * jobs.
         */
        Throwable failure = null;

        public void patchproProgress(PatchProEvent event) { }

        /**
         * Reads the failure from the model that raised the event, so the event source must be a
         * PatchProModel; only patchproDone ends the wait.
         */
        public synchronized void patchproFailed(PatchProEvent event)
        {
            failure = ((PatchProModel) event.getSource()).getPatchProFailure();
        }

        /**
         * notifyAll wakes a thread blocked in await, which waits on the same monitor.
         */
        public synchronized void patchproDone(PatchProEvent event)
        {
            done = true;
            notifyAll();
        }

        /**
         * Because done is checked before each wait, a job that already ended before await was
         * called is still seen. wait releases the monitor so patchproDone can run meanwhile.
         */
        synchronized void await() throws InterruptedException
        {
            // Deadline of 120000 ms; waking every second rechecks it even if no notify comes, and
            // the assertion then fails with "job did not end".
            long end = System.currentTimeMillis() + 120000;
            while (!done && System.currentTimeMillis() < end)
                wait(1000);
            assertTrue("job did not end", done);
            // Reset so the next await on this Job waits for a new patchproDone.
            done = false;
        }
    }

    /**
     * Joins the list's patch ids with single spaces in list order, e.g. "100200-02 100100-03"; an
     * empty list gives an empty string.
     */
    private static String ids(PatchList list) throws Exception
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++)
            sb.append(i > 0 ? " " : "").append(list.getPatchAt(i).getPatchID().getPatchID());
        return sb.toString();
    }

    /**
     * A one-element list for the given id, built directly from a PatchID without consulting any
     * patch database.
     */
    private static PatchList listOf(String id) throws Exception
    {
        PatchListImpl list = new PatchListImpl();
        list.addIPatch(new IPatch(new PatchImpl(new PatchID(id))));
        return list;
    }

    /**
     * Each call makes a new, uniquely named directory under work, so download and install tests do
     * not see each other's files.
     */
    private static File newDir() throws Exception
    {
        return Files.createTempDirectory(work.toPath(), "download").toFile();
    }

    @Test
    public void analyzesHostAndDownloadsNeededAndTypedPatches() throws Exception
    {
        PatchPro model = new PatchProAccessor().getPatchPro();
        Job job = new Job();
        model.addListener(job);

        // Assessing first analyzes the host, then sequences.
        model.assessNeededPatches();
        job.await();
        // Null means neither the host analysis nor the sequencing reported a failure.
        assertNull(job.failure);

        // The analyzed host must show an installed package, an installed patch id and a hardware
        // component with its revision from the host image.
        Host host = (Host) model.getHost();
        assertTrue(host.hasSoftwarePackage("STDnet"));
        assertTrue(host.hasExactPatchID(new PatchID("100500-01")));
        assertTrue(host.hasExactHardwareComponent("DISK18200", "0530"));

        // 100100-03 requires 100200-02 and obsoletes 100150-01; 100400-01
        // requires 100100-03; 100700-01 is incompatible with the installed
        // 100500-01; STDgui (100600-01) is not installed.
        assertEquals("100200-02 100100-03 100400-01 100800-01", ids(model.getNeededPatches()));

        PatchAccumulator accumulator = model.getPatchAccumulator();
        // getPatchClosure adds each closure to what the accumulator has already gathered, so the
        // list from the second call holds 100600-01 and also 999999-01.
        accumulator.getPatchClosure(new PatchID("100600-01"));
        PatchList typed = accumulator.getPatchClosure(new PatchID("999999-01"));
        File dir = newDir();
        model.downloadPatches(typed, dir);
        job.await();

        assertTrue(new File(dir, "100600-01.jar").isFile());
        assertFalse(new File(dir, "999999-01.jar").exists());
        // Patches that could not be fetched are listed here with an error text naming the id,
        // while the job still ends with patchproDone.
        PatchList unavailable = model.getUnavailablePatches();
        assertEquals("999999-01", ids(unavailable));
        assertTrue(unavailable.getErrorAt(0).indexOf("999999-01") >= 0);
    }

    @Test
    public void realizationDetectorReportingAFailureFailsTheAnalysis() throws Exception
    {
        // Its current bytes are saved first so the finally block can write them back whatever
        // happens.
        File detectors = new File(work, "server/upstream/pprodetectors");
        byte[] empty = Files.readAllBytes(detectors.toPath());
        try
        {
            // Replaces the archive with a jar holding only the compiled FailingDetector class from
            // target/test-classes.
            StandIns.tool("jar", "cf", detectors.getPath(), "-C", "target/test-classes",
                "com/sun/patchpro/analysis/FailingDetector.class");
            dropCachedDetectors();
            PatchPro model = new PatchProAccessor().getPatchPro();
            Job job = new Job();
            model.addListener(job);
            model.analyzeHost();
            job.await();
            // The analysis failure must name the detector and carry the text from its
            // DetectorEvent.
            assertNotNull(job.failure);
            assertTrue(job.failure.getMessage(),
                job.failure.getMessage().indexOf("FailingDetector failed: no disk data") >= 0);
        }
        finally
        {
            // Restores the original archive and drops the cache again, so later analyses load the
            // restored detectors rather than the cached failing jar.
            Files.write(detectors.toPath(), empty);
            dropCachedDetectors();
        }
    }

    /** Makes the engine download the realization detectors again. */
    private static void dropCachedDetectors()
    {
        // Deletes every file in client/cache whose name ends with pprodetectors.jar.
        for (File f : new File(work, "client/cache").listFiles())
            if (f.getName().endsWith("pprodetectors.jar"))
                f.delete();
    }

    @Test
    public void patchSignedWithUnknownKeyIsNotKept() throws Exception
    {
        // The store's 100150-01 re-signed with a key the engine does not trust.
        File store = new File(work, "server/cache/Patches/100150-01.jar");
        // New key pair under alias other, with both passwords set to StandIns.PASS.
        File other = new File(work, "keys/other.jks");
        StandIns.tool("keytool", "-genkeypair", "-keyalg", "RSA", "-alias", "other",
            "-dname", "CN=Other", "-storetype", "JKS", "-keystore", other.getPath(),
            "-storepass", StandIns.PASS, "-keypass", StandIns.PASS);
        // Rebuilds the server's stored bundle from the patch directory and signs it with the other
        // key, replacing whatever signature it had.
        StandIns.tool("jar", "cf", store.getPath(), "-C", "stubs/patchserver/patches", "100150-01");
        StandIns.tool("jarsigner", "-keystore", other.getPath(), "-storepass", StandIns.PASS,
            store.getPath(), "other");

        PatchPro model = new PatchProAccessor().getPatchPro();
        Job job = new Job();
        model.addListener(job);
        File dir = newDir();
        // A single-patch list, so the signature failure is the only outcome to check.
        model.downloadPatches(listOf("100150-01"), dir);
        job.await();

        // The failed check both fails the job and lists the patch as unavailable with an error
        // mentioning the signature; no jar is left in dir.
        assertNotNull(job.failure);
        assertFalse(new File(dir, "100150-01.jar").exists());
        PatchList unavailable = model.getUnavailablePatches();
        assertEquals("100150-01", ids(unavailable));
        assertTrue(unavailable.getErrorAt(0).indexOf("signature") >= 0);
    }

    @Test
    public void revokedSigningCertificateStopsTheDownload() throws Exception
    {
        File crl = new File(work, "keys/revoked.crl");
        // CRL bytes kept so the finally block can restore them.
        byte[] empty = Files.readAllBytes(crl.toPath());
        KeyStore ks = KeyStore.getInstance("JKS");
        // Loading with a null password reads the entries without checking the keystore's
        // integrity.
        ks.load(new FileInputStream(new File(work, "keys/trust.jks")), null);
        String serial = ((X509Certificate) ks.getCertificate("patchsigner")).getSerialNumber().toString();
        try
        {
            // Writes over keys/revoked.crl a CRL, signed with the patchsigner key from signer.jks,
            // that revokes the serial number just read from the trust store.
            StandIns.tool("keytool", "-gencrl", "-alias", "patchsigner",
                "-keystore", new File(work, "keys/signer.jks").getPath(),
                "-storepass", StandIns.PASS, "-keypass", StandIns.PASS,
                "-id", serial, "-file", crl.getPath());

            PatchPro model = new PatchProAccessor().getPatchPro();
            Job job = new Job();
            model.addListener(job);
            File dir = newDir();
            model.downloadPatches(listOf("100200-01"), dir);
            job.await();

            // The cast requires the failure to be a DownloadPatchException; its reason code must
            // be 6.
            assertEquals(6, ((DownloadPatchException) job.failure).getReasonCode());
            assertFalse(new File(dir, "100200-01.jar").exists());
        }
        finally
        {
            // Restores the CRL so later downloads are not refused.
            Files.write(crl.toPath(), empty);
        }
    }

    @Test
    public void unauthenticatedDownloadKeepsPatchInTheDirectory() throws Exception
    {
        PatchProProperties properties = PatchProProperties.getInstance();
        // The properties object is a shared instance, so authentication stays off for every model
        // until the finally block sets it back to true.
        properties.setProperty("patchpro.patch.download.authenticate", "false");
        try
        {
            PatchPro model = new PatchProAccessor().getPatchPro();
            Job job = new Job();
            model.addListener(job);
            // The bundle, copied from the server cache, is already in dir; with authentication off
            // it stays there and nothing is reported unavailable.
            File dir = withBundle("100200-02");
            model.downloadPatches(listOf("100200-02"), dir);
            job.await();
            assertEquals(0, model.getUnavailablePatches().size());
            assertTrue(new File(dir, "100200-02.jar").isFile());
        }
        finally
        {
            properties.setProperty("patchpro.patch.download.authenticate", "true");
        }
    }

    @Test
    public void failedSequencingEndsTheDownload() throws Exception
    {
        // A given host that has no patch database cannot be sequenced.
        PatchPro model = new PatchProAccessor().getPatchPro();
        Job job = new Job();
        model.addListener(job);
        // Replaces the model's host with a bare Host; downloadPatches without a list must first
        // sequence that host.
        model.setHost(new Host());
        model.downloadPatches();
        job.await();
        assertNotNull(job.failure);
    }

    /**
     * The 60 s timeout fails the test if a lock call blocks instead of returning.
     */
    @Test(timeout = 60000)
    public void lockFileLeftBehindIsReportedWithinSeconds() throws Exception
    {
        PatchProProperties properties = PatchProProperties.getInstance();
        File config = new File(newDir(), "Config.properties");
        // The first call takes the lock. The second call on the same file must throw
        // PatchPropertyException, and checkCFGLock must then report the lock as held.
        properties.createCFGLock(config);
        try
        {
            properties.createCFGLock(config);
            fail("a second lock was taken");
        }
        catch (PatchPropertyException e)
        {
            assertTrue(properties.checkCFGLock(config));
        }
        finally
        {
            // Removes the lock even when an assertion fails.
            properties.removeCFGLock(config);
        }
    }

    /** A model that has analyzed the host, and the closure of the patch. */
    private static PatchPro analyzed(Job job) throws Exception
    {
        PatchPro model = new PatchProAccessor().getPatchPro();
        model.addListener(job);
        // Assessing analyzes the host and sequences the patches; the caller's Job stays
        // registered, so later jobs on this model report to it.
        model.assessNeededPatches();
        job.await();
        assertNull(job.failure);
        return model;
    }

    /** A download directory holding the server's bundle of the patch. */
    private static File withBundle(String id) throws Exception
    {
        File dir = newDir();
        // newDir always gives an empty directory, so REPLACE_EXISTING only guards against a file
        // of the same name.
        Files.copy(new File(work, "server/cache/Patches/" + id + ".jar").toPath(),
            new File(dir, id + ".jar").toPath(), StandardCopyOption.REPLACE_EXISTING);
        return dir;
    }

    private static boolean installedOnHost(String id)
    {
        // A patch counts as installed when the host image has a directory var/sadm/patch/<id>.
        return new File(work, "host/var/sadm/patch/" + id).isDirectory();
    }

    private static void removeFromHost(String id) throws Exception
    {
        // Runs the patchrm script with SUNOS_ROOT pointing at the host image. Stderr is merged
        // into stdout, and all output is read before waitFor so the script cannot block on a full
        // pipe; its exit status is not checked.
        ProcessBuilder pb = new ProcessBuilder("stubs/bin/patchrm", id).redirectErrorStream(true);
        pb.environment().put("SUNOS_ROOT", new File(work, "host").getPath());
        Process p = pb.start();
        p.getInputStream().readAllBytes();
        p.waitFor();
    }

    @Test
    public void installsDownloadedPatchAndRemovesItsBundle() throws Exception
    {
        Job job = new Job();
        PatchPro model = analyzed(job);
        // Closure of 100200-02 as computed for the analyzed host.
        PatchList list = model.getPatchAccumulator().getPatchClosure(new PatchID("100200-02"));
        File dir = withBundle("100200-02");
        try
        {
            model.installPatches(list, dir);
            job.await();

            assertNull(job.failure);
            // Success means no uninstalled patches, a patch directory on the host, and an empty
            // download directory.
            assertEquals(0, model.getUninstalledPatches().size());
            assertTrue(installedOnHost("100200-02"));
            // Installed, the bundle is removed, and so is what was unpacked.
            assertEquals(0, dir.list().length);
        }
        finally
        {
            // Removes the patch so other tests start without it.
            removeFromHost("100200-02");
        }
    }

    // ------------------------------------------------------------------
    // Rules and error paths of the installation

    @Test
    public void retainedOrUnsignedBundlesStayInTheDownloadDirectory() throws Exception
    {
        Job job = new Job();
        PatchPro model = analyzed(job);
        PatchProProperties properties = PatchProProperties.getInstance();

        // An unsigned bundle is not installed, and stays.
        File unsigned = newDir();
        // Jar of the patch directory built without jarsigner, so it carries no signature.
        StandIns.tool("jar", "cf", new File(unsigned, "100200-02.jar").getPath(),
            "-C", "stubs/patchserver/patches", "100200-02");
        model.installPatches(model.getPatchAccumulator().getPatchClosure(
            new PatchID("100200-02")), unsigned);
        job.await();
        assertFalse(installedOnHost("100200-02"));
        assertEquals("100200-02", ids(model.getUninstalledPatches()));
        assertTrue(model.getUninstalledPatches().getErrorAt(0),
            model.getUninstalledPatches().getErrorAt(0).indexOf("signed") >= 0);
        // The unsigned bundle is the only file left.
        assertEquals(1, unsigned.list().length);

        // A patch that is not in the directory.
        model.installPatches(model.getPatchAccumulator().getPatchClosure(
            new PatchID("100200-02")), newDir());
        job.await();
        assertTrue(model.getUninstalledPatches().getErrorAt(0),
            model.getUninstalledPatches().getErrorAt(0).startsWith("The patch is not in "));

        // patchpro.retain.patch keeps an installed patch's bundle (last, as
        // the model's host then has the patch).
        File kept = withBundle("100200-02");
        // Shared setting; set back to false in the finally block.
        properties.setProperty("patchpro.retain.patch", "true");
        try
        {
            model.installPatches(model.getPatchAccumulator().getPatchClosure(
                new PatchID("100200-02")), kept);
            job.await();
            assertTrue(installedOnHost("100200-02"));
            assertTrue(new File(kept, "100200-02.jar").isFile());
            // Only the bundle remains; what was unpacked from it is gone.
            assertEquals(1, kept.list().length);
        }
        finally
        {
            properties.setProperty("patchpro.retain.patch", "false");
            removeFromHost("100200-02");
        }
    }

    @Test
    public void storageArrayPatchGoesToTheFirmwareInstaller() throws Exception
    {
        Job job = new Job();
        PatchPro model = analyzed(job);
        PatchList list = model.getPatchAccumulator().getPatchClosure(new PatchID("100200-02"));
        Host local = (Host) model.getHost();

        // The firmware package's installer prompts; the session answers it.
        File pkgadd = new File(newDir(), "pkgadd");
        // The script prints a prompt, waits up to 10 s for an answer, exits with 3 unless the
        // answer is y, and otherwise prints a success line.
        Files.write(pkgadd.toPath(), ("#!/bin/bash\n"
            + "printf 'Do you want to install it [y,n,?,q] '\n"
            + "read -t 10 answer && [ \"$answer\" = y ] || exit 3\n"
            + "echo 'Installation of <FWpkg> was successful.'\n").getBytes());
        pkgadd.setExecutable(true);
        PatchProProperties properties = PatchProProperties.getInstance();
        // Points the package install command at the script; the finally block puts the previous
        // command back.
        properties.setProperty("SunOS.command.install.package", pkgadd.getPath());

        // A partner pair at the loopback address that copies the local host's OS release, platform
        // and architecture.
        T4PartnerPair pair = new T4PartnerPair("127.0.0.1");
        pair.setOSRelease(local.getOSRelease());
        pair.setPlatform(local.getPlatform());
        pair.setArchitecture(local.getArchitecture());
        File dir = withBundle("100200-02");
        try
        {
            // setHost replaces the analyzed host, so installPatches works on the pair.
            model.setHost(pair);
            model.installPatches(list, dir);
            job.await();
        }
        finally
        {
            properties.setProperty("SunOS.command.install.package", "/usr/sbin/pkgadd -d");
        }

        // The package is in; its images are not where it would put them.
        assertFalse(installedOnHost("100200-02"));
        // The patch is reported as uninstalled, with an error naming /var/sadm/swimages/100200-02,
        // and the bundle stays in dir.
        assertEquals("100200-02", ids(model.getUninstalledPatches()));
        String error = model.getUninstalledPatches().getErrorAt(0);
        assertTrue(error, error.indexOf("/var/sadm/swimages/100200-02") >= 0);
        assertTrue(new File(dir, "100200-02.jar").isFile());
    }
}
