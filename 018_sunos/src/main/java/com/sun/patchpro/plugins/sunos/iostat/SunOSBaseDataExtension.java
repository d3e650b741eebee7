package com.sun.patchpro.plugins.sunos.iostat;

import com.sun.patchpro.analysis.BaseDataDetector;
import com.sun.patchpro.analysis.DetectorEvent;
import com.sun.patchpro.analysis.DetectorListener;
import com.sun.patchpro.host.HardwareComponent;
import com.sun.patchpro.host.Host;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.LineParser;
import com.sun.patchpro.util.LocalizedMessages;
import com.sun.patchpro.util.Percentage;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Extended Disk Statistics: Disk Report on SunOS based on the
 * iostat(1M) utility. By using an external utility, device characteristics
 * are gathered without the need of hardwired utilities or
 * operating system APIs.
 */

public class SunOSBaseDataExtension implements BaseDataDetector {

    // ==============================================================
    // Manifest constants
    // ==============================================================
    private final String VENDORPREFIX = "Vendor:";
    private final String PRODUCTPREFIX = "Product:";
    private final String REVISIONPREFIX = "Revision:";
    private final String SERIALNOPREFIX = "Serial No:";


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

    private Host targetHost;                // Host that receives the detected data.

    private int progress;                   // Percentage complete.
    private int fivePercent;
    private boolean bestGuessProgress = true;

    private boolean deviceFound = false;    // True once any device has been found
                                            // while interpreting the iostat output.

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
        initializeProgress();                     // Don't forget to set state
    }

    /**
     * Constructor
     *
     * @param host Host object to put components into.
     * @param lc Locale in which to render messages.
     */
    public SunOSBaseDataExtension(Host host, Locale lc) {
        this();                                 // Set initial state
        setHost(host);                          // Use setHost() to set the target host
        setLocale(lc);                          // Use setLocale() to set the locale in which
                                                // you should render your product.
        initializeProgress();                   // Don't forget to set state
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
     * @return A String describing the current state of the disk report.
     */
    public String getMessage() {
        return catalog.getMessage("SunOSBaseDataExtension",
                                  "Looking for disk data ...");
    }


    /**
     * This is the main work method of the object.
     * Execute the iostat -E command (configurable).
     * If successful, call interpretStream() to interpret the stream.
     * pass the parsed strings back to the Host object.
     * Clean up as you leave.
     */
    public void run() {

        Runtime runtime = Runtime.getRuntime();

        try {
            try {
                StringTokenizer font =
                    new StringTokenizer(properties.getProperty("SunOS.command.get.disk.data",
                                                               "/usr/bin/iostat -E"));
                String[] argmnts = new String[font.countTokens()];
                Process child = null;

                for (int i = 0; i < argmnts.length; i++)
                    argmnts[i] = font.nextToken();

                child = runtime.exec(argmnts);          // Execute the command.
                InputStream errorStream = child.getErrorStream();
                BufferedReader iostatReader =
                    new BufferedReader(new InputStreamReader(child.getInputStream()));

                interpretStream(iostatReader);          // Read and interpret the output.
                iostatReader.close();

                if (errorStream != null)
                    errorStream.close();
                child.getOutputStream().close();
                child.waitFor();
            }
            catch (Exception e) {                       // Did not expect to catch
                e.printStackTrace();
                dispatchErrorEvent(new DetectorEvent(this, "SunOSBaseDataExtension: Could not find utility."));
            }
        }
        catch (Exception e) {
            log.println(this, 2,                        // User lacks privilege.
                 "SunOSBaseDataExtension: Threw " +
                        e.getMessage() + " while verifying privilege.");
            dispatchErrorEvent(new DetectorEvent(this,
                "SunOSBaseDataExtension: Threw " + e.getMessage() + " while verifying privilege."));
        }

        finishProgress();
        dispatchDoneEvent(new DetectorEvent(this));
    }                                       // end of run()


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
     * information about detected devices.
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
        progress = 0;
        dispatchProgressEvent(new DetectorEvent(this));
    }

    /**
     * Marks the progress as complete and notifies the listeners.
     */
    private void finishProgress() {
        progress = 100;
        dispatchProgressEvent( new DetectorEvent(this) );
    }

    /**
     * Parse the inputstream. Populate various products of the Host object
     * with data derived there from. Free resources and return.
     *
     * @param stream - BufferedReader. Input for parsing.
     */
    private void interpretStream(BufferedReader stream) {
        try {
            String currentLine;                     // A carriage return-delimited string
            LineParser lp = new LineParser();

            String moduleVersion = "";              // Information about Soft Error,
            String drvrVersion = "";                // Hardware Error, and Media Errors
            String sErr = "";                       // information is currently ignored.
            String hErr = "";
            HardwareComponent diskComponent = null;

            while ((currentLine = stream.readLine()) != null)  // Reads a line ending
                                                               // in a carriage return
            {
                lp.setLine(currentLine);                // Provide the currentLine to the
                                                        // tokenizer.

                try {
                    // Get the Vendor information
                    String vendor = new String(lp.getTokenSuffix(VENDORPREFIX));

                    // Get the product name
                    String productName = new String(lp.getTokenBetween(PRODUCTPREFIX,
                                                REVISIONPREFIX));

                    // Get the revision level
                    String revisionLevel = new String(lp.getTokenSuffix(REVISIONPREFIX));

                    // Get the serial number
                    String serialNo = new String(lp.getTokenSuffix(SERIALNOPREFIX));

                    // Save information in a HardwareComponent object.
                    diskComponent = new HardwareComponent(vendor, productName, revisionLevel, serialNo);
                    targetHost.addHardwareComponent(diskComponent);
                    deviceFound = true;
                }

                catch (StringIndexOutOfBoundsException sioobe) {
                    // Expected here: the patterns we are looking for are
                    // missing from the current line.
                }
            }                                       // end while() loop
        }

        catch (Exception e) {
            log.println(this, 4,                    // Error reading stream
                        "SunOSBaseDataExtension.interpretStream: " + e + " thrown trying to interpret output.");
        }

        finally {
            if (!deviceFound)
                log.println(this, 4,
                    "SunOSBaseDataExtension.interpretStream: SunOS " +
                    targetHost.getOSRelease() + " No module was found.");
        }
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
