/*
 * Runs a set of base-data detectors in parallel and reports their combined progress to its own
 * listeners. run finds class files named prefix + BaseDataExtension.class under the classes
 * directory and instantiates each one by reflection. It wraps each detector in a DetectorThread
 * that listens to it, then starts all the threads. It polls until every detector reports done or
 * no thread is alive, logs those below 100%, and fires a done event. DetectorThread callbacks
 * count completions, recompute progress as the average percentage and forward progress and failure
 * events; setHost must precede run.
 */
package com.sun.patchpro.analysis;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.FileFinder;
import com.sun.patchpro.util.InstallationParameters;
import com.sun.patchpro.util.LocalizedMessages;
import com.sun.patchpro.util.Percentage;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * 
 * A SunOSBaseData conforms to the BaseDataDetector interface to provide
 * a set of information collectors for SunOS.
 *
 */
public class SunOSBaseData implements BaseDataDetector {
    /**
     * Handed to every detector that run creates.
     */
    private Host targetHost;
    /**
     * DetectorListener objects, locked on add and remove and walked by the dispatch methods.
     */
    private Vector listeners;
    private Locale locale;
    private LocalizedMessages catalog;
    /**
     * Average percentage across detectors, written by evaluateProgress and reported by
     * percentComplete.
     */
    private int progress;
    private PatchProLog log;
    private PatchProProperties properties;
    private InstallationParameters instParms = null;
    /**
     * Number of detectors that reported done; incremented on detector threads under the
     * SunOSBaseData lock and polled by run.
     */
    private volatile int detectorsDone;
    private Vector detectors;
/********************************************************************************
 * Class constructors
 ********************************************************************************/

    public SunOSBaseData() {
        listeners = new Vector();
        detectorsDone = 0;
        detectors = new Vector();
        log = PatchProLog.getInstance();
        properties = PatchProProperties.getInstance();
        instParms = InstallationParameters.getInstance();

        if (locale != null) {
            catalog = new LocalizedMessages(locale);
        }
        else {
            catalog = new LocalizedMessages(Locale.ENGLISH);
        }
    }

/********************************************************************************
 * Public Methods unique to this class
 ********************************************************************************/

    public void setHost(Host host) {
        targetHost = host;
    }

/********************************************************************************
 * Implementing Methods of the Detector interface.
 ********************************************************************************/

    /**
     * Returns a context-dependent text message describing what the
     * detector is currently doing. This could be used along with
     * a progress bar.
     *
     * @return The current message.
     */
    public String getMessage(){
        return catalog.getMessage("SunOSBaseDataMessage","Looking for packages, patches, hosts & configuration ...");
    }

    /**
     * Returns the detector's progress in terms of percent-completed
     * (where 0% is not started, and 100% is done), averaged over the
     * sub-detectors.
     *
     * @return Progress as a percentage.
     */
    public Percentage percentComplete(){
        return new Percentage(progress);
    }

    public void run() {
        // Resets progress and the done count before any detector can report.
        initializeProgress();

        Enumeration basedataDetectorNames = null;
        FileFinder finder = new FileFinder();
        String searchDirectory = new String();
        String searchString = new String();

        //Directory to search for base data detector classes.
        searchDirectory = instParms.getClassesDirectoryPath();
        //Retrieve the properties-specified OS prefix for basedatadetector class names
        String prefix = properties.getProperty("patchpro.basedatadetector.prefix");
        // A missing or empty property falls back to the OS name, so on Solaris the search string
        // becomes SunOSBaseDataExtension.class.
        if(prefix == null || prefix.equals("")){
            prefix = getOSName();
        }
        searchString = new String(prefix + "BaseDataExtension.class");
        
        try {
            // The results are later passed to Class.forName, so they are expected to be fully
            // qualified class names.
            basedataDetectorNames = finder.findAllMatchingFiles(searchDirectory,searchString,FileFinder.FORMAT_CLASSNAME);
        }
        catch (Exception e) {
            log.println(this, 4, "SunOSBaseData.analyze(): " +
                    "Unable to search " + searchDirectory + " for base data detectors.");
            // A failed search becomes an empty enumeration, and run then goes straight to the done
            // event.
            basedataDetectorNames = new Vector().elements();
        }
        BaseDataDetector basedataDetector = null;
        String nextClassName;
        while (basedataDetectorNames.hasMoreElements()) {
            nextClassName = (String)(basedataDetectorNames.nextElement());
            try {
                    basedataDetector = getDetectorFromName(nextClassName);
            }
            catch(Exception e) {
                log.println(this, 4, "SunOSBaseData.analyze(): " +
                        "Class " + nextClassName + " not found.");
                // A class that cannot be loaded or instantiated is skipped; the other detectors
                // still run.
                continue;
            }

            basedataDetector.setHost(targetHost);
            // The wrapper registers as the detector's listener before any thread starts, so no
            // event is missed.
            DetectorThread waitForClassThread = new DetectorThread(basedataDetector,nextClassName);
            detectors.add(waitForClassThread);
        }

        DetectorThread currentThread = null;

        // Threads start only after the list is complete, so evaluateProgress, reached only through
        // their callbacks, divides by the final count and never by zero.
        for (int ix = 0; ix < detectors.size(); ix++) {
            currentThread = (DetectorThread)(detectors.elementAt(ix));
            currentThread.start();
        }
        try {

            // With no detectors the loop is skipped; otherwise each pass joins each live thread
            // for up to 1000 ms and then sleeps 2000 ms, so one slow detector costs about 3 s per
            // pass.
            while (detectorsDone < detectors.size()) {
                // Wait up to one second on each running detector, then sleep two seconds.
                boolean anyAlive = false;
                for (int ix = 0; ix < detectors.size(); ix++) {
                    currentThread = (DetectorThread)(detectors.elementAt(ix));
                    if (currentThread.isAlive()) {
                        anyAlive = true;
                        currentThread.join(1000);
                        currentThread.yield();
                    }
                }
                // A thread that ends without a done event would keep detectorsDone short; this
                // check ends the wait once no thread is alive.
                if (!anyAlive) {
                    break;
                }
                Thread.sleep(2000);
            }
            for (int ix = 0; ix < detectors.size(); ix++) {
                currentThread = (DetectorThread)(detectors.elementAt(ix));
                // Log any detector that did not reach 100%.
                currentThread.logTimeout();
            }
        }
        catch (InterruptedException e) {
            // After an interrupt the timeout logging is skipped, but the done event below still
            // fires.
            log.println(this,4,
                "SunOSBaseData.analyze(): Operation was interrupted.");
        }

        dispatchDoneEvent(new DetectorEvent(this));
    }

    /**
     * Registers a listener for events to be fired.
     *
     * @param listener The listener.
     */
    public void addListener(DetectorListener listener) {

        synchronized (listeners) {
            listeners.addElement(listener);
        }
    }

    /**
     * Removes a listener for events to be fired.
     *
     * @param listener The listener.
     */
    public void removeListener(DetectorListener listener) {

        synchronized (listeners) {
            listeners.removeElement(listener);
        }
    }
/********************************************************************************
 * Implementing the DetectorListener interface and supporting the DetectorEvent Mechanism
 ********************************************************************************/


    private class DetectorThread implements DetectorListener {
        /**
         * The wrapped detector, which calls back into the listener methods below on its own
         * thread.
         */
        BaseDataDetector detector;
        Thread detectorThread;
        String name;
        public DetectorThread(BaseDataDetector detector,String analyzerClassName) {
            this.detector = detector;
            name = analyzerClassName;
            detector.addListener(this);
            // The detector is the thread's Runnable; the thread is started only by start.
            detectorThread = new Thread(detector);
        }

        /**
         * Must run before start, since setDaemon throws IllegalThreadStateException once the
         * thread is started.
         */
        public void setPriority() throws IllegalThreadStateException,IllegalArgumentException, SecurityException {
            detectorThread.setDaemon(true);
            detectorThread.setPriority(Thread.MIN_PRIORITY);
        }
        public void start() {
            detectorThread.start();
        }
        public boolean isAlive() {
            return detectorThread.isAlive();
        }
        public void join(int interval) throws InterruptedException {
            detectorThread.join(interval);
        }
        public void yield(){
            Thread.yield();
        }
        public void logTimeout() {
            Percentage lastHeartBeat = detector.percentComplete();
            // Any final percentage other than 100 is logged as a timeout, including a detector
            // that stopped early.
            if (lastHeartBeat.getPercentage() != 100) {
                log.println(this,4,
                            "SunOSBaseData.analyze(): " + name + " timed out.");
            }
        }

        public Percentage percentComplete() {
            return detector.percentComplete();
        }

        public void detectorProgress(DetectorEvent event){
            evaluateProgress();
        }
        public void detectorDone(DetectorEvent event){
            // Unregisters first, so a later event from this detector is not counted again; the
            // lock on the outer instance keeps concurrent increments from being lost.
            detector.removeListener(this);
            synchronized (SunOSBaseData.this) {
                detectorsDone ++;
            }
            evaluateProgress();
        }
        public void detectorFailed(DetectorEvent event){
            // Failures are forwarded unchanged and do not count toward detectorsDone, so run keeps
            // waiting until that thread is no longer alive.
            dispatchFailedEvent(event);
        }
    }

    private void initializeProgress() {
        progress = 0;
        detectorsDone = 0;
    }

    /**
     * Integer average of the detector percentages, e.g. 100 and 50 give 75, and 100, 0, 0 give 33;
     * a detector whose percentComplete throws adds 0. It runs on the reporting detector's thread.
     */
    private void evaluateProgress() {
        DetectorThread currentThread = null;
        long currentProgress = 0;
        for (int ix = 0; ix < detectors.size(); ix++) {
            try {
                currentProgress += ((DetectorThread)(detectors.elementAt(ix))).
                                                percentComplete().getPercentage();
            }
            catch (Exception e) {}
        }
        progress = (int)(currentProgress / detectors.size());
        dispatchProgressEvent(new DetectorEvent(this));
    }

    private void dispatchProgressEvent(DetectorEvent event) {
        DetectorListener listener;
        // Progress and failure events reach listeners on detector threads, while the done event
        // comes from the thread running run.
        for (Enumeration e = listeners.elements(); e.hasMoreElements();){
            listener = (DetectorListener)(e.nextElement());
            listener.detectorProgress(event);
        }
    }

    private void dispatchDoneEvent(DetectorEvent event) {
        DetectorListener listener;
        for (Enumeration e = listeners.elements(); e.hasMoreElements();){
            listener = (DetectorListener)(e.nextElement());
            listener.detectorDone(event);
        }
    }


    private void dispatchFailedEvent(DetectorEvent event) {
        DetectorListener listener;
        for (Enumeration e = listeners.elements(); e.hasMoreElements();){
            listener = (DetectorListener)(e.nextElement());
            log.println(this,7,"SunOSBaseData: Error Event.");
            listener.detectorFailed(event);
        }
    }

/********************************************************************************
 * Private Helper methods unique to this class
 ********************************************************************************/


    private String getOSName(){
        String osname = System.getProperty("os.name");

        // Only the exact value Solaris is mapped to SunOS; any other os.name value is returned
        // unchanged.
        if(osname.compareTo("Solaris") == 0){
            osname = "SunOS";
        }

        return osname;
    }

    private BaseDataDetector getDetectorFromName(String detectorName) throws DetectorFailedException {
        log.println(this,7,"BaseDataDetector analyzerName=" + detectorName);
        try {
            // Class.forName resolves through this class's own loader, and newInstance needs an
            // accessible no-argument constructor.
            Class targetClass = Class.forName(detectorName);
            return (BaseDataDetector)(targetClass.newInstance());
        }
        catch(ClassNotFoundException cnfe) {
            log.println(this,4,"HostAnalyzer.getTargetBase(): Unable to open " +
                "platform specific analyzer, " + detectorName + ".");
            throw new DetectorFailedException("HostAnalyzer.getTargetBase(): Unable to open " +
                "platform specific analyzer, " + detectorName + ".");
        }
        catch (InstantiationException ie) {
            log.println(this,4,"HostAnalyzer.getTargetBase(): Unable to instantiate " + detectorName + ".");
            throw new DetectorFailedException("HostAnalyzer.getTargetBase(): Unable to instantiate " + detectorName + ".");
        }

        catch(IllegalAccessException iae) {
            log.println(this,4,"HostAnalyzer.getTargetBase(): Unable to access " + detectorName + ".");
            throw new DetectorFailedException("HostAnalyzer.getTargetBase(): Unable to access " + detectorName + ".");
        }
    }

}
