package com.sun.patchpro.plugins.sunos.patch;

import com.sun.patchpro.analysis.BaseDataDetector;
import com.sun.patchpro.analysis.DetectorEvent;
import com.sun.patchpro.analysis.DetectorListener;
import com.sun.patchpro.host.Host;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.patch.MalformedPatchException;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchImpl;
import com.sun.patchpro.patch.PatchInfoImpl;
import com.sun.patchpro.patch.PatchProperties;
import com.sun.patchpro.util.LocalizedMessages;
import com.sun.patchpro.util.Percentage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * SunOS Patch Report, built from the output of the configured
 * patch query command.
 */

public class SunOSBaseDataExtension implements BaseDataDetector {

   // ==========================================================
   // Manifest constants
   // ==========================================================

   final static String PATCHSTRING = "Patch: ";
   final static String OBSOLETESTRING = "Obsoletes: ";
   final static String REQUIRESSTRING = "Requires: ";
   final static String INCOMPATIBLESSTRING = "Incompatibles: ";
   final static String PACKAGESSTRING = "Packages: ";





   // ==========================================================
   // Private instance variables
   // ==========================================================
    private PatchProProperties properties;  // Configuration properties
    private PatchProLog log;                // Used for debugging output

    private Vector listeners = new Vector();    // Delivers progress indications, etc.
                                                // Vector is synchronized.

    private Locale locale;                  // Designates the "locale" in which this should
                                            // render its product.

    private LocalizedMessages catalog;      // Main message catalog for localizing output strings.

    private PatchImpl currentPatch;         // Reference to Patch object while being built.

    private Host targetHost;                // Host that receives the detected patches.

    private int progress;                   // Percentage complete.
    private long fivePercent;                // Heuristic for "progress". Multiply the number
                                            // of files in /var/sadm/pkg by the configured
                                            // processing time per package
                                            // (SunOS.patch.process.time, in ms). The resulting
                                            // millisecond count is divided by 20 (to create
                                            // 5% increments), and then we update progress by 5
                                            // units whenever currentDuration > the currentProgressSector.
    private long totalPatchCount;
    private long loadedPatchCount;
    private boolean bestGuessProgress = true;
    private long startTime = System.currentTimeMillis();
    private long currentDuration;
    private long currentProgressSector;

    // ==========================================================
    // Constructors
    // ==========================================================

    /**
     * No-argument constructor.
     */
    public SunOSBaseDataExtension() {
    log = PatchProLog.getInstance();
    properties = PatchProProperties.getInstance();
    catalog = new LocalizedMessages(Locale.ENGLISH); // Minimum English
        initializeProgress();               // Don't forget to set state
    }

    /**
     * Constructor
     *
     * @param host Host object to put patches into.
     * @param lc Locale in which to render messages.
     */
    public SunOSBaseDataExtension(Host host, Locale lc) {
    log = PatchProLog.getInstance();
    properties = PatchProProperties.getInstance();
        setHost(host);                      // Use setHost() to set the target host
        setLocale(lc);                      // Use setLocale() to set the locale in which
                                            // you should render your product.
        initializeProgress();               // Don't forget to set state
    }

    // ==========================================================
    // Public within Package, Methods, getters and setters, etc.
    // ==========================================================

    /**
     * Set the Host object for this extension.
     * @param host Host to put components into.
     */
    public void setHost(Host host) {
        targetHost = host;
    }

    /**
     * Set the Locale object for this extension.
     * @param lc Locale string to localize the user interface.
     */
    public void setLocale(Locale lc) {
        if (lc != null)
            catalog = new LocalizedMessages(lc);
    }

    /**
     * Get a message that reports the current state of information being sought.
     * @return A String describing the current state of the patch report.
     */
    public String getMessage() {
        return catalog.getMessage("SunOSBaseDataExtension",
                                  "Looking for Sun Patches ...");
    }


    /**
     * This is the main work method of the object.
     * Execute the configured patch query command.
     * If successful, call buildDatabase() to interpret the stream.
     * pass the parsed patches back to the Host object.
     * Clean up as you leave.
     */
    public void run() {

    Runtime runtime = Runtime.getRuntime();

    try {
        Process child = null;
        try {
        child = runtime.exec(getCommandAsArray(properties.getProperty("SunOS.command.get.patch.data"))); // Execute the command.

        InputStream errorStream = child.getErrorStream();
            BufferedInputStream patchaddStream =
                new BufferedInputStream(child.getInputStream());

            if (bestGuessProgress) {        // Show progress during os overhead
                progress = 20;              // operations.
                incrementProgress(false);
            }
        buildDatabase(patchaddStream);      // Read and interpret the output.
        patchaddStream.close();

        if (errorStream != null)
            errorStream.close();
        child.getOutputStream().close();
        child.waitFor();
        }

        catch (Exception e) {           // Did not expect to catch this.
        log.println(this, 4,
                "SunOSBaseDataExtension.run: " + e +
                    " thrown trying to run primary " +
                "patch query command.");

        try {
            child = runtime.exec(getCommandAsArray(properties.getProperty("SunOS.command.get.patch.data.alt")));
            BufferedInputStream altStream = new BufferedInputStream(child.getInputStream());
            buildDatabase(altStream);       // Read and interpret the output.
            altStream.close();
            child.getErrorStream().close();
            child.getOutputStream().close();
            child.waitFor();
        }
        catch (Exception innerEx) {
            log.println(this, 3,
                    "SunOSBaseDataExtension.run: " + innerEx +
                    " thrown trying to run secondary " +
                    "patch query command. Patch scanning failed.");
        dispatchErrorEvent(new DetectorEvent(this,
                "SunOSBaseDataExtension: Could not find utility."));
        }
        }                       // end of try/catch block.
    }

    catch (Exception e) {
            log.println(this, 2,    // User lacks privilege.
                "SunOSBaseDataExtension: Threw " +
            e.getMessage() + " while verifying privilege.");
        dispatchErrorEvent(new DetectorEvent(this,
            "SunOSBaseDataExtension: Threw " + e.getMessage() + " while verifying privilege."));
    }

        incrementProgress(true);            // Post final increment event.
        progress = 100;
        dispatchDoneEvent(new DetectorEvent(this));
    }                                       // end of run()


    /**
     * Splits a command line into its whitespace-separated arguments.
     */
    private String[] getCommandAsArray(String commandString) {
        StringTokenizer getPatches = new StringTokenizer(commandString);
        String[] argmnts = new String[getPatches.countTokens()];

        for (int i = 0; i < argmnts.length; i++)
        argmnts[i] = getPatches.nextToken();

    return argmnts;
    }

    /**
     * User interface polls this identifier object for the percentage complete
     * for this extension.
     */
    public Percentage percentComplete() { return new Percentage(progress); }


    /**
     * Add a listener for updates.
     *
     * Progress, done ("detectorDone") and failure ("detectorFailed")
     * events are dispatched to the registered listeners.
     *
     * Note: This method implements the BaseDataDetector interface.
     *
     * @param listener a DetectorListener interested in this object's return data.
     */
    public void addListener(DetectorListener listener) {
        synchronized(listeners) { listeners.addElement(listener); }
    }

    /**
     * Remove a listener from the listener list.
     *
     * @param listener a DetectorListener that should no longer be notified of
     * information about detected patches.
     */
    public void removeListener(DetectorListener listener) {
        synchronized (listeners) { listeners.removeElement(listener); }
    }

    // ==========================================================
    // Private, Methods, etc.
    // ==========================================================

    /**
     * Initializes the progress attribute.
     */
    private void initializeProgress() {
        try {
        File pkgDir = new File("/var/sadm/pkg");
        String cmdDuration;

        progress = 0;
        cmdDuration = properties.getProperty("SunOS.patch.process.time", "150");

        Long theProcessTime = new Long(cmdDuration);
        fivePercent = theProcessTime.longValue() * pkgDir.list().length / 20;
        bestGuessProgress = false;
        }

        catch (Exception e) {
        progress = 20;
        fivePercent = 1;
        }

        currentProgressSector = 0;
        totalPatchCount = 0;
    }

    /**
     * Increments this.progress and sends a detector event to the progress indicator.
     */
    private void incrementProgress(boolean finished) {

        loadedPatchCount++;
        currentDuration = (System.currentTimeMillis() - startTime);

        if ((currentDuration > currentProgressSector) || finished) { /*
                This complication is because the processing time might exceed
                all bounds, despite our convoluted heuristic. */

            if (!finished) {
                progress += 5;
                currentProgressSector += fivePercent;
                if (progress > 85)
                    progress = 85;
            }
            else
                progress = 100;

            dispatchProgressEvent( new DetectorEvent(this));
        }
    }

    /**
     * Parse the inputstream. Populate various products of the Host object
     * with data derived there from. Free resources and return.
     *
     * @param bustream - BufferedInputStream, read to EOF.
     */
    private void buildDatabase( BufferedInputStream bustream ) {
    int c, argCount = 0;
    char[] lineAsCharArray = new char[200]; // Lines longer than 200 characters are truncated.

    try {

        while ((c = bustream.read()) != -1) {
            if (c == '\n') {                // Line is assembled; commit it.

                try {
                currentPatch = makePatch(lineAsCharArray);
                targetHost.addPatch(currentPatch);
                log.println(this, 7,
                        "SunOSBaseDataExtension.buildDatabase(): added " +
                        currentPatch.getPatchID().getPatchID());

                    if (!bestGuessProgress)
                        incrementProgress(false);
                }

                catch (Exception e) {
                log.println(this, 4,
                    "SunOSBaseDataExtension.buildDatabase: " + e + " thrown trying to add " +
                            new String(lineAsCharArray) + " to the host.");
                }

                argCount = 0;
                lineAsCharArray = new char[200];
            }

            else {
                if (argCount < 200)
                lineAsCharArray[argCount++] = (char) c;
            }
        }
    }

    catch (Exception e) {                 // Error reading stream
            log.println(this, 4,
                "SunOSBaseDataExtension.buildDatabase: " + e + " thrown trying to build database.");
        log.printStackTrace(this, 4, e);
    }                                   // end of try/catch block
    }

    /**
     * Create a new Patch object, and populate it with the relevant data.
     *
     * @param lineAsCharArray - the line of patch query output to inspect.
     * @return the new Patch object.
     */
    private PatchImpl makePatch( char[] lineAsCharArray ) throws MalformedPatchException {
    String lineAsString = new String(lineAsCharArray);
    int start, end, reqStart, reqEnd, obsStart, obsEnd, incStart, incEnd;

    log.println(this, 7,
            "SunOSBaseDataExtension.makePatch(): lineAsString is " + lineAsString);

        start = afterLabel(lineAsString, PATCHSTRING);     // index is char one after start
        end = lineAsString.indexOf(OBSOLETESTRING) - 1;       // index is 1 after end

        obsStart = afterLabel(lineAsString, OBSOLETESTRING);
        obsEnd = lineAsString.indexOf(REQUIRESSTRING) - 1;

        reqStart = afterLabel(lineAsString, REQUIRESSTRING);
        reqEnd = lineAsString.indexOf(INCOMPATIBLESSTRING) - 1;

        incStart = afterLabel(lineAsString, INCOMPATIBLESSTRING);
        incEnd = lineAsString.indexOf(PACKAGESSTRING) - 1;

        if ((start == -1) || ((end <= start)))
            throw( new MalformedPatchException("Could not decode patch entry") );

        PatchID rawPatch = new PatchID((lineAsString.substring(start, end)).trim());
        PatchInfoImpl info = new PatchInfoImpl();

        if ((obsStart != -1) && (obsEnd > obsStart)) {
            info.setObsolesces(lineAsString.substring(obsStart, obsEnd).replace(',', ' '));
        log.println(this, 7,
                "SunOSBaseDataExtension.makePatch(): obsoletes is " +
                (lineAsString.substring(obsStart, obsEnd).replace(',', ' ')));
        }

        if ((reqStart != -1) && (reqEnd > reqStart))
            info.setRequires(lineAsString.substring(reqStart, reqEnd).replace(',', ' '));

        if ((incStart != -1) && (incEnd > incStart))
            info.setIncompat(lineAsString.substring(incStart, incEnd).replace(',', ' '));

        info.setOS("SunOS");
        info.setProperties(new PatchProperties(""));

        return(new PatchImpl(info, rawPatch));
    }

    /**
     * Returns the index one after label in line, or -1 when line lacks label.
     */
    private static int afterLabel(String line, String label) {
        int index = line.indexOf(label);
        return (index == -1) ? -1 : index + label.length();
    }

    /**
     * Distribute an event to all registered listeners, indicating that
     * an amount of progress has been made by the analysis engine
     * (long execution).
     * @param event The DetectorEvent object, prepared by the parent object.
     */
    private void dispatchProgressEvent(DetectorEvent event) {
        Enumeration theListeners = ((Vector) listeners.clone()).elements();

        while (theListeners.hasMoreElements()) {
            ((DetectorListener)theListeners.nextElement()).detectorProgress(event);
        }
    }

    /**
     * Distribute an event to all registered listeners, indicating that
     * the analysis engine has completed.
     * @param event The DetectorEvent object, prepared by the parent object.
     */
    private void dispatchDoneEvent(DetectorEvent event) {
        Enumeration theListeners = ((Vector) listeners.clone()).elements();

        while (theListeners.hasMoreElements()) {
            ((DetectorListener)theListeners.nextElement()).detectorDone(event);
        }
    }

    /**
     * Distribute an event to all registered listeners, indicating that
     * an error has occurred.
     * @param event The DetectorEvent object, prepared by the parent object.
     */
    private void dispatchErrorEvent(DetectorEvent event) {
        Enumeration theListeners = ((Vector) listeners.clone()).elements();

        while (theListeners.hasMoreElements()) {
            ((DetectorListener)theListeners.nextElement()).detectorFailed(event);
        }
    }
}

// end of SunOSBaseDataExtension.java
