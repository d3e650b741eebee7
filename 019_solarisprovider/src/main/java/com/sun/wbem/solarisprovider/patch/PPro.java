/*
 * Base class that connects to the PatchPro model and turns its asynchronous, event-driven
 * operations into blocking calls. init obtains the model, maps startup failures to message keys,
 * starts an event-monitor thread and registers this object as listener. Each operation follows one
 * order: prepForThread resets state, the model operation starts, and waitForThread polls until
 * patchproDone sets done. waitForThread then rethrows any fatal failure recorded by
 * patchproFailed. Non-fatal messages accumulate for subclasses to report. cleanup detaches the
 * listener and frees the shared properties instance.
 */
package com.sun.wbem.solarisprovider.patch;

import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.model.NonFatalException;
import com.sun.patchpro.model.PatchPro;
import com.sun.patchpro.model.PatchProAccessor;
import com.sun.patchpro.model.PatchProEvent;
import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.model.PatchProListener;
import com.sun.patchpro.model.PatchProModel;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.server.FileSystemPatchServiceProviderException;
import com.sun.patchpro.server.ServerPatchServiceProviderException;
import com.sun.patchpro.util.NoResultException;
import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.client.Debug;

/**
 * Abstraction class. Patch methods descend from here.
 */

public class PPro implements PatchProListener {

    // key state info
    volatile boolean done = false;
    /**
     * Set by init; the other methods here dereference it, so init must succeed first.
     */
    protected PatchPro model = null;
    protected Thread monitorThread = null;
    protected ReadOnlyHost host;
    protected PatchProEventMonitor eventMonitor;

    // data maps (for converting back and forth internal formats)
    protected Vector patchListVec = new Vector();

    // operation data
    protected String targetDir = new String();

    // misc
    protected static ProviderUtility provUtil;

    // events monitoring
    protected volatile Throwable fatalProblem; // fatal during analysis thread
    /**
     * Appended to by patchproFailed and never cleared in this class, so it collects messages from
     * every operation since the object was created.
     */
    protected Vector nonfatalProblems = new Vector(); // non-fatals reported by PatchPro

    // exception handling: message keys indexed by server reason code
    private static int PPENumExcep = 9;
    /**
     * Indexed by the reason code of a ServerPatchServiceProviderException. PPENumExcep equals the
     * array length, so codes 0 to 8 map directly, for example 5 to EXM_PP_CERT_SN; any other code
     * falls back to entry 0.
     */
    private static String[] EXMIndex = { "EXM_PP_UNKNOWN_ERR",
            "EXM_PP_KEYSTORE_LOC", "EXM_PP_CERTS_IMPORT",
            "EXM_PP_SERVER_UNKNOWN", "EXM_PP_SERVER_NOT_SSL",
            "EXM_PP_CERT_SN", "EXM_PP_CERT_REVOKED", "EXM_PP_UNKNOWN_ERR",
            "EXM_PP_MALFORMED_SRV_URL" };

    /**
     * Handle PatchPro initialization. All inits are here in one place, for
     * easier maintenance.
     */

    protected void init() throws PatchException {
        PatchException pe = null;
        try {

            // init the patchpro model
            model = (new PatchProAccessor()).getPatchPro();

        } catch (PatchProException ppe) {
            Throwable rootT = ppe.getTargetException();

            if (rootT != null) {
                try {
                    // Rethrowing the target exception lets the catch clauses below choose a
                    // message key by its type.
                    throw rootT;
                } catch (ServerPatchServiceProviderException t) {
                    int code = t.getReasonCode();

                    if (code >= 0 && code < PPENumExcep)
                        pe = new PatchException(EXMIndex[code]);
                    else
                        pe = new PatchException(EXMIndex[0]);
                } catch (FileSystemPatchServiceProviderException t) {
                    pe = new PatchException(EXMIndex[0]);
                } catch (Throwable t) {
                    pe = new PatchException(EXMIndex[0]);
                }
            } else {
                pe = new PatchException(EXMIndex[0]);
            }
        }

        // Startup failures are logged when a utility is set, traced, and thrown before the monitor
        // thread or listener exists.
        if (pe != null) {
            if (provUtil != null)
                provUtil.writeLog(2, pe);
            Debug.trace3(pe.getLocalizedMessage());
            throw (pe);
        }

        // startup the event monitor thread
        monitorThread = null;
        eventMonitor = new PatchProEventMonitor(model);
        monitorThread = new Thread(eventMonitor);
        // The listener is registered before init returns, so any operation started afterwards
        // delivers its patchproDone and patchproFailed events to this object.
        monitorThread.start();

        // install the main event listener
        model.addListener(this);
    }

    // Removes the main event listener and frees the properties instance.
    protected void cleanup() {
        // remove the main event listener
        if (model != null)
            model.removeListener(this);

        // shutdown the patchpro properties singleton
        PatchProProperties.freeInstance();
    }

    // analyze host waits for analysis thread to complete
    // either successfully or not...then fetches the host.

    protected void analyzeHost() throws PatchException {
        // analyze the host...
        prepForThread();
        Debug.trace3("Before analyze host");
        model.analyzeHost();
        Debug.trace3("After analyze host");
        waitForThread(); // throws on a fatal failure
        Debug.trace3("Before getHost");

        // The host is fetched only after waitForThread; if no result is available, the listener is
        // removed and the properties freed before a PatchException is thrown.
        try {
            host = model.getHost();
        } catch (NoResultException nre) {
            cleanup();
            if (provUtil != null)
                provUtil.writeLog(2, nre);
            throw new PatchException(nre.getLocalizedMessage());
        }

        Debug.trace3("After getHost");
    }

    /**
     * Call resolve with the vector and return Patchlist
     */
    protected PatchList resolve(Vector pl) throws PatchException {
        String s = new String();
        Enumeration enum1 = pl.elements();

        // build a comma-separated list of the patch ids
        String patchlst = new String();
        // nextElement runs before hasMoreElements is checked, so pl must hold at least one id.
        // Example: [A, B] gives "A,B".
        for (;;) {
            s = (String) enum1.nextElement();
            patchlst = patchlst + s;
            if (enum1.hasMoreElements() == false) {
                break;
            }
            patchlst = patchlst + ",";
        }
        PatchProProperties pconfig = PatchProProperties.getInstance();
        pconfig.setProperty("patchpro.patches.provided", patchlst);

        // Needed patches are assessed while the provided list is set; the property is then cleared
        // so the list does not stay in effect for later operations.
        PatchList pl2;
        try {
            pl2 = getNeededPatches();
        } finally {
            // set back to empty string (what it was previously).
            pconfig.setProperty("patchpro.patches.provided", "");
        }
        return pl2;
    }

    /**
     * Initialize the PatchPro database.
     */
    protected void initializeDB() throws PatchException {
        // Same prepare, start, wait order as the other operations; waitForThread throws if
        // initialization reported a fatal failure.
        prepForThread();
        Debug.trace3("initializeDB");
        model.initializeDatabase();
        waitForThread();
        Debug.trace3("initializeDB");
    }

    /**
     * Assess needed patches. This is required in case there has been a change
     * in the patching requirements based on the current state of the system).
     * Fetch list of selected patches.
     * @return PatchList
     */
    protected PatchList getNeededPatches() throws PatchException {
        prepForThread();
        Debug.trace3("Before assessNeededPatches().");
        model.assessNeededPatches();
        waitForThread();
        Debug.trace3("Before getNeededPatches().");
        
        try {
            return model.getNeededPatches();
        } catch (NoResultException nre) {
            cleanup();
            if (provUtil != null)
                provUtil.writeLog(2, nre);
            throw new PatchException(nre.getLocalizedMessage());
        }
    }

    /** Called periodically to report progress. */
    public void patchproProgress(PatchProEvent event) {
    }

    /**
     * Called when the PatchPro run fails. We get the event, which includes the
     * reason for the failure, and store that within a variable for later
     * analysis.
     */
    public void patchproFailed(PatchProEvent event) {

        // patchproFailed never sets done, so waitForThread still waits for patchproDone and only
        // then acts on what is recorded here.
        Object eventSource = event.getSource();

        // A source other than a PatchProModel is recorded as a fatal RuntimeException.
        if (eventSource instanceof PatchProModel) {
            Throwable t = ((PatchProModel) eventSource).getPatchProFailure();
            // Non-fatal failures are kept as messages, except the one with text "Received a
            // Manipulable event.", which is dropped. Any other failure becomes fatalProblem and is
            // rethrown by waitForThread.
            if (t instanceof NonFatalException) {
                // ignore internal nonfatals (no-real-failure)
                if (!t.getLocalizedMessage().equals(
                        "Received a Manipulable event.")) {
                    nonfatalProblems.add(t.getLocalizedMessage());
                }
            } else // must be fatal or runtime
            {
                fatalProblem = ((PatchProModel) event.getSource())
                        .getPatchProFailure();
            }
        } else
            fatalProblem = new RuntimeException(
                    "Error: Event source not PatchProModel");
    }

    /** Notify of completion. */
    public void patchproDone(PatchProEvent event) {
        done = true;
    }

    /**
     * Called before invoking a PatchPro operation. Resets the completion flag
     * and any previously recorded fatal problem.
     */
    protected void prepForThread() {
        // Without this reset, a done flag left true by the previous operation would let
        // waitForThread return at once.
        done = false;
        fatalProblem = null;
    }

    /**
     * Wait for completion. If a fatalProblem was recorded, it is re-thrown
     * or repackaged.
     */
    protected void waitForThread() throws PatchException {
        // Polls every two seconds with no timeout and ignores interruptions, so it returns only
        // after patchproDone has run.
        while (!done) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException ie) {
            }
        }
        if (fatalProblem == null) {
            return; // finished; analyze from here
        }
        // repackage the exceptions
        if (fatalProblem instanceof RuntimeException) {
            // Runtime failures propagate unchanged, a PatchProException becomes a PatchException
            // carrying its toString text, and any other throwable is wrapped in a
            // RuntimeException.
            throw (RuntimeException) fatalProblem;
        }
        if (fatalProblem instanceof PatchProException) {
            throw new PatchException(fatalProblem.toString());
        }
        throw new RuntimeException("Unexpected throwable "
                + fatalProblem.toString());
    }

}
