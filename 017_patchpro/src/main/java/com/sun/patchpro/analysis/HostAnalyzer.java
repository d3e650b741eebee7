/*
 * Drives host analysis in a fixed order. getTargetBase must succeed first, setting targetHost and
 * baseDataDetector, which runBaseDataDetectors requires; downloadDetectors sets detectorsFile,
 * which runRealizationDetectors reads, and without it that method just reports done. Each stage
 * has its own Percentage field and listener Vector and reports through a dispatch method whose
 * kind is 0 progress, 1 done or 2 failed. The base data detector runs on a new thread, while
 * downloading and the realization detectors run on the caller's thread. cancel only stops the
 * realization loop between detectors.
 */
package com.sun.patchpro.analysis;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.BaseDataDetectorEvent;
import com.sun.patchpro.model.BaseDataDetectorListener;
import com.sun.patchpro.model.DownloadDetectorsEvent;
import com.sun.patchpro.model.DownloadDetectorsListener;
import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.model.RealizationDetectorEvent;
import com.sun.patchpro.model.RealizationDetectorListener;
import com.sun.patchpro.server.PatchServiceProvider;
import com.sun.patchpro.server.ServerPatchServiceProvider;
import com.sun.patchpro.util.Percentage;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Analyzes the target host in three steps:
 * <ol>
 * <li><code>getTargetBase</code> builds the host from what the Java runtime
 *     tells of the machine (operating system, release, architecture, name)
 *     and loads the platform's base data detector, the class
 *     <code>com.sun.patchpro.analysis.&lt;prefix&gt;BaseData</code>, the
 *     prefix being <code>patchpro.basedatadetector.prefix</code> or the
 *     operating system's name;
 * <li><code>runBaseDataDetectors</code> runs that detector on a thread of
 *     its own, which records the host's packages, patches and hardware;
 * <li><code>downloadDetectors</code> gets the realization detectors from
 *     the patch server, a jar of detector classes, and
 *     <code>runRealizationDetectors</code> runs each detector class of it on
 *     the host.
 * </ol>
 */
public class HostAnalyzer
{
    /**
     * Set only by a successful getTargetBase; the base data detector and every realization
     * detector record into this host.
     */
    private Host targetHost = null;
    private BaseDataDetector baseDataDetector = null;
    /**
     * Jar from the last successful download. While it is null, runRealizationDetectors runs
     * nothing and reports done.
     */
    private File detectorsFile = null;
    /**
     * Cleared only by getTargetBase. If cancel was called and getTargetBase not rerun, the
     * realization loop runs zero detectors and still reports done.
     */
    private boolean cancelled = false;
    private PatchProLog log = PatchProLog.getInstance();

    /**
     * Each stage's progress field is reassigned on update, never changed in place here; the
     * getters return whichever object is current.
     */
    private Percentage baseDataProgress = new Percentage(0);
    private Percentage realizationProgress = new Percentage(0);
    private Percentage detectorDownloadProgress = new Percentage(0);

    /**
     * One listener list per stage, filled by the overloaded addListener according to the
     * listener's interface type.
     */
    private Vector baseDataListeners = new Vector();
    private Vector realizationListeners = new Vector();
    private Vector downloadDetectorsListeners = new Vector();

    public HostAnalyzer()
    {
    }

    /**
     * Builds the target host and loads its platform's base data detector.
     */
    public synchronized Host getTargetBase() throws DetectorFailedException
    {
        Host host = new Host();
        host.setOSRelease(System.getProperty("os.version"));
        host.setArchitecture(Host.getOSArchitectureName());
        host.setPlatform(System.getProperty("os.arch"));
        try
        {
            // InetAddress throws UnknownHostException, an IOException. It is only logged, so the
            // host simply has no name instead of the analysis failing.
            host.setHostName(InetAddress.getLocalHost().getHostName());
        }
        catch (IOException e)
        {
            log.println(this, 4, "Cannot tell the local host's name: " + e);
        }

        String prefix = PatchProProperties.getInstance().getProperty(
            "patchpro.basedatadetector.prefix");
        // An empty or missing property falls back to the OS name; a prefix of Solaris would load
        // com.sun.patchpro.analysis.SolarisBaseData.
        if (prefix == null || prefix.length() == 0)
            prefix = Host.getOSName();
        String className = "com.sun.patchpro.analysis." + prefix + "BaseData";
        try
        {
            // Failure to find, instantiate or cast the class ends in DetectorFailedException, and
            // the fields keep their earlier values.
            baseDataDetector = (BaseDataDetector) Class.forName(className).newInstance();
        }
        catch (Exception e)
        {
            log.println(this, 2, "HostAnalyzer.getTargetBase(): Unable to open "
                + "platform specific analyzer, " + className + ".");
            throw new DetectorFailedException("HostAnalyzer.getTargetBase(): "
                + "Unable to open platform specific analyzer, " + className + ".");
        }
        // Both fields are set only after the detector has loaded, so a failed call never pairs a
        // new host with an old detector.
        targetHost = host;
        // Resetting here lets a fresh analysis run realization detectors after an earlier cancel.
        cancelled = false;
        return host;
    }

    /**
     * Starts the base data detector on the target host.  Completion and
     * failure are reported to the BaseDataDetectorListeners.
     */
    public void runBaseDataDetectors() throws DetectorFailedException
    {
        if (targetHost == null || baseDataDetector == null)
            throw new DetectorFailedException("The target host has not been built.");

        // Copied to a final local so the anonymous listener can use it, and so a later
        // getTargetBase replacing the field does not redirect these callbacks.
        final BaseDataDetector detector = baseDataDetector;
        baseDataProgress = new Percentage(0);
        detector.setHost(targetHost);
        // A listener is added on each call. Only detectorDone removes it; after a failure it stays
        // attached to the detector.
        detector.addListener(new DetectorListener() {
            public void detectorProgress(DetectorEvent event)
            {
                // The percentage is read from the detector itself, not from the event.
                baseDataProgress = detector.percentComplete();
                dispatchBaseData(0, null);
            }

            public void detectorDone(DetectorEvent event)
            {
                detector.removeListener(this);
                // Done forces 100 whatever the detector last reported; failure leaves the last
                // value in place.
                baseDataProgress = new Percentage(100);
                dispatchBaseData(1, null);
            }

            public void detectorFailed(DetectorEvent event)
            {
                dispatchBaseData(2, event.getErrorMessage());
            }
        });
        // Returns at once, so callers learn of completion or failure only through the
        // BaseDataDetectorListeners.
        new Thread(detector, "BaseDataDetector").start();
    }

    /**
     * Downloads the realization detectors from the patch server.
     */
    public void downloadDetectors() throws PatchProException
    {
        detectorDownloadProgress = new Percentage(0);
        try
        {
            PatchServiceProvider provider = new ServerPatchServiceProvider();
            // A new provider is made per call, and the file it returns is kept for
            // runRealizationDetectors.
            detectorsFile = provider.downloadRealizationDetectors(null);
        }
        catch (PatchProException e)
        {
            // Listeners hear of the failure before the exception propagates. detectorsFile keeps
            // its previous value because the assignment never happened.
            dispatchDownload(2, "Cannot download the realization detectors: " + e.getMessage());
            throw e;
        }
        detectorDownloadProgress = new Percentage(100);
        // Success sends one progress event at 100 and then done; there is no intermediate
        // progress.
        dispatchDownload(0, null);
        dispatchDownload(1, null);
    }

    /**
     * Runs each detector class of the downloaded detectors on the target host.
     */
    public void runRealizationDetectors() throws DetectorFailedException
    {
        realizationProgress = new Percentage(0);
        // A missing or unreadable jar is not an error: it is logged, progress is set to 100 and
        // done is reported.
        if (detectorsFile == null || !isDetectorCacheValid(detectorsFile))
        {
            log.println(this, 4, "No realization detectors to run.");
            realizationProgress = new Percentage(100);
            dispatchRealization(1, null);
            return;
        }

        Vector classNames = new Vector();
        try
        {
            JarFile jar = new JarFile(detectorsFile);
            Enumeration entries = jar.entries();
            while (entries.hasMoreElements())
            {
                String name = ((JarEntry) entries.nextElement()).getName();
                // Only top-level classes qualify, since names with '$' are nested or anonymous
                // classes. For example, a/b/Foo.class becomes a.b.Foo after the 6 characters of
                // ".class" are stripped.
                if (name.endsWith(".class") && name.indexOf('$') < 0)
                    classNames.addElement(name.substring(0, name.length() - 6).replace('/', '.'));
            }
            jar.close();
        }
        catch (IOException e)
        {
            throw new DetectorFailedException("Cannot read " + detectorsFile + ": " + e.getMessage());
        }

        DetectorClassLoader loader = new DetectorClassLoader(detectorsFile,
            getClass().getClassLoader());
        // The flag is checked before each detector, so a detector already running finishes before
        // cancel takes effect.
        for (int i = 0; i < classNames.size() && !cancelled; i++)
        {
            final String className = (String) classNames.elementAt(i);
            try
            {
                Class c = loader.loadClass(className);
                // Classes that are not BaseDataDetectors are skipped silently, but they still
                // count toward progress.
                if (BaseDataDetector.class.isAssignableFrom(c))
                {
                    BaseDataDetector detector = (BaseDataDetector) c.newInstance();
                    detector.setHost(targetHost);
                    detector.addListener(new DetectorListener() {
                        public void detectorProgress(DetectorEvent event) { }

                        public void detectorDone(DetectorEvent event) { }

                        public void detectorFailed(DetectorEvent event)
                        {
                            dispatchRealization(2, "Realization detector " + className
                                + " failed: " + event.getErrorMessage());
                        }
                    });
                    // Runs on this thread, so each detector finishes before the next starts and
                    // the caller blocks until all are done.
                    detector.run();
                }
            }
            catch (Exception e)
            {
                // A detector that throws is logged and reported as failed, and the loop goes on to
                // the next class.
                log.println(this, 3, "Realization detector " + className + " failed: " + e);
                dispatchRealization(2, "Realization detector " + className + " failed.");
            }
            // Integer share of classes handled: 1 of 3 gives 100*1/3 = 33, and the third gives
            // 100. With no classes the body never runs, so there is no division by zero.
            realizationProgress = new Percentage(100 * (i + 1) / classNames.size());
            dispatchRealization(0, null);
        }
        // Also reached after a cancel, so a cancelled run still reports done at 100.
        realizationProgress = new Percentage(100);
        dispatchRealization(1, null);
    }

    /** Stops the realization detectors before the next one. */
    public void cancel()
    {
        cancelled = true;
    }

    /**
     * Tells whether a downloaded detectors file can be used: it must be a
     * readable jar.
     */
    public static boolean isDetectorCacheValid(File detectors)
    {
        if (detectors == null || !detectors.isFile())
            return false;
        try
        {
            // Opening and closing the file as a JarFile only tests that it parses; its entries are
            // not checked.
            new JarFile(detectors).close();
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    public Percentage getBaseDataProgress() { return baseDataProgress; }

    public Percentage getRealizationProgress() { return realizationProgress; }

    public Percentage getDetectorDownloadProgress() { return detectorDownloadProgress; }

    public void addListener(BaseDataDetectorListener l) { baseDataListeners.addElement(l); }

    public void removeListener(BaseDataDetectorListener l) { baseDataListeners.removeElement(l); }

    public void addListener(RealizationDetectorListener l) { realizationListeners.addElement(l); }

    public void removeListener(RealizationDetectorListener l) { realizationListeners.removeElement(l); }

    public void addListener(DownloadDetectorsListener l) { downloadDetectorsListeners.addElement(l); }

    public void removeListener(DownloadDetectorsListener l) { downloadDetectorsListeners.removeElement(l); }

    // kind: 0 progress, 1 done, 2 failed

    private void dispatchBaseData(int kind, String message)
    {
        // Iterating a clone lets a listener add or remove listeners during its callback without
        // disturbing this loop.
        Enumeration e = ((Vector) baseDataListeners.clone()).elements();
        while (e.hasMoreElements())
        {
            BaseDataDetectorListener l = (BaseDataDetectorListener) e.nextElement();
            // A fresh event per listener carries the message, which callers pass as null for
            // progress and done.
            BaseDataDetectorEvent event = new BaseDataDetectorEvent(this, message);
            // Any kind other than 0 or 1 is treated as a failure.
            if (kind == 0) l.baseDataDetectorProgress(event);
            else if (kind == 1) l.baseDataDetectorDone(event);
            else l.baseDataDetectorFailed(event);
        }
    }

    private void dispatchRealization(int kind, String message)
    {
        Enumeration e = ((Vector) realizationListeners.clone()).elements();
        while (e.hasMoreElements())
        {
            RealizationDetectorListener l = (RealizationDetectorListener) e.nextElement();
            RealizationDetectorEvent event = new RealizationDetectorEvent(this, message);
            if (kind == 0) l.realizationDetectorProgress(event);
            else if (kind == 1) l.realizationDetectorDone(event);
            else l.realizationDetectorFailed(event);
        }
    }

    private void dispatchDownload(int kind, String message)
    {
        Enumeration e = ((Vector) downloadDetectorsListeners.clone()).elements();
        while (e.hasMoreElements())
        {
            DownloadDetectorsListener l = (DownloadDetectorsListener) e.nextElement();
            DownloadDetectorsEvent event = new DownloadDetectorsEvent(this, message);
            if (kind == 0) l.downloadDetectorsProgress(event);
            else if (kind == 1) l.downloadDetectorsDone(event);
            else l.downloadDetectorsFailed(event);
        }
    }
}
