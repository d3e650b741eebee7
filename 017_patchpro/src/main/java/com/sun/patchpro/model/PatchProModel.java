/*
 * Drives one patch-management job at a time for a target host: base analysis, patch database
 * build, detector runs, patch sequencing, download and installation. Each public job method resets
 * the progress values, sets a mode flag and starts a worker thread. That thread registers as a
 * listener on the host analyzer, database builder, sequencer, downloader or installer, then starts
 * the shared state machine, which was constructed with this model. Public step methods such as
 * runTargetInfo, downloadPatchDB, runSequencer, performPatchDownload and performPatchInstallation
 * do each stage's work and set its done flag. Worker callbacks fold each stage's Percentage into
 * one overall value and pass progress, failure and done events on to the PatchProListeners. State
 * shared by all of this includes the target host (analyzed locally or supplied from outside), the
 * done flags, and the last recorded failure.
 */
package com.sun.patchpro.model;

import com.sun.patchpro.analysis.DetectorFailedException;
import com.sun.patchpro.analysis.HostAnalyzer;
import com.sun.patchpro.analysis.InteractiveAnalyzer;
import com.sun.patchpro.analysis.NoMoreDetectorsException;
import com.sun.patchpro.database.DBBuilderFailedException;
import com.sun.patchpro.database.GroupPatchDBBuilder;
import com.sun.patchpro.database.PatchDB;
import com.sun.patchpro.database.PatchDBBuilder;
import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.host.SessionData;
import com.sun.patchpro.interpreter.HostSpecificInterpreter;
import com.sun.patchpro.interpreter.ParseError;
import com.sun.patchpro.log.ApplicationLog;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.mail.MailerImpl;
import com.sun.patchpro.patch.GroupPatchSequencer;
import com.sun.patchpro.patch.MalformedPatchException;
import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchAccumulator;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchImpl;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.patch.PatchListImpl;
import com.sun.patchpro.server.GroupPatchDownloader;
import com.sun.patchpro.server.ServerProxyAuthenticator;
import com.sun.patchpro.util.GroupPatchBundleInstaller;
import com.sun.patchpro.util.InteractionSet;
import com.sun.patchpro.util.LocalizedMessages;
import com.sun.patchpro.util.MalformedStateException;
import com.sun.patchpro.util.NoResultException;
import com.sun.patchpro.util.NoSuchStateException;
import com.sun.patchpro.util.Percentage;
import com.sun.patchpro.util.ProxyServer;
import com.sun.patchpro.util.State;

import java.io.File;
import java.net.Authenticator;
import java.security.Security;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The <code>PatchProModel</code> class is the main interface with the
 * PatchPro API and supports the <code>PatchPro</code> interface.
 */
public class PatchProModel
    implements PatchPro, SequencerListener, RealizationDetectorListener,
        Messagable {

    /**
     * Created by initializeInteractiveDetectors() for the current targetHost. The next, prior,
     * set, has and finished interactive methods all dereference it, so that call has to come
     * first.
     */
    protected InteractiveAnalyzer interactiveAnalyzer = null;
    /**
     * Built up by criticalFailure(), which joins successive messages with newlines. It stays null
     * until the first critical failure, and getCriticalFailureMessage() returns it as is.
     */
    protected String criticalFailureMsg;
    protected String[] ccList = {""};
    // Pointer to the main overall state machine
    protected PatchProStateMachine stateMachine;
    /**
     * The shared log instance fetched in the constructor. Every call passes the reporting object
     * (this model or a worker thread) and a numeric level, from 0 for critical failures up to 7
     * for trace messages.
     */
    protected PatchProLog log;
    protected PatchListImpl patchList;
    /**
     * Built in initializeModel() with this model as its argument. performPatchInstallation() runs
     * it, and InnerInstallPatchThread registers with it to receive install progress, done and
     * failure events.
     */
    protected GroupPatchBundleInstaller patchInstaller;

    // Possible Exception which might have been thrown by Patch-Pro.  This is
    // thrown for the PatchUI to catch if it's OK to catch the exception.
    private Throwable thrownFailure = null;

    // Defines the properties necessary for initialization.
    protected PatchProProperties properties;
    /**
     * Replaced by each initializeModel() call, so listeners registered on an earlier analyzer are
     * not carried over. It supplies the base host data and runs detectors, it is the event source
     * the worker threads listen to, and shutdown() cancels it.
     */
    protected HostAnalyzer hostAnalyzer;

    // PatchPro Listeners
    private Vector patchproListeners = new Vector();

    // Whether patch downloads require authentication.
    private boolean downloadAuthenticate = true;
    
    //mailHandler for PatchProModel class
    private MailerImpl mailerImpl;
    
    //Collection of PatchProExceptions
    private Collection patchProExceptions; 
    
    //Variables used for analyzing patches on another system
    private Host hostToInstall = null;
    /**
     * Set by setInstallHost() together with hostToInstall, which is the associate of the main host
     * found at this address. resetInstallHost() clears both.
     */
    private String hostToInstallAddress = null;

	// Server Proxy Authenticator, needed to autheticate onto a proxy server
	private ServerProxyAuthenticator serverProxyAuthenticator = null;

	// Used for installing Patches
	protected File patchDirectory;
    /**
     * The list installPatches() settles on: either the caller's list or the main host's required
     * patches. It is copied into the target host's session data before the install thread starts.
     */
    PatchList patchesToInstall;
    /**
     * Backout directory from the most recent installPatches() call. It is null when one of the
     * overloads without a backout argument was used.
     */
    protected File backoutDirectory;

    // Sub tasks of PatchPro that are created before entering the state machine.
	protected GroupPatchSequencer sequencer;
    /**
     * Created in initializeModel() with no host and replaced by resetInstallHost().
     * downloadPatchDB() passes the host on each build. The DownloadPatchDBListener add and remove
     * methods act on whichever instance is current at the time of the call.
     */
    protected GroupPatchDBBuilder dbBuilder;
    /**
     * Rebuilt by initializeHostData() and by downloadPatches(list, dir) when no host exists yet,
     * so it is bound to the host that was current when it was built. The download and install
     * threads register with it at run time.
     */
    protected GroupPatchDownloader patchDownloader;

	// Locale used for sequencing and accumulating patches
	protected Locale locale;

    // True when the target host was supplied from outside rather than
    // analyzed locally.
    protected boolean hostIsExternal = false;

    /**
     * The mutable view of the host. runTargetInfo() and downloadPatches(list, dir) set it to the
     * same object as readOnlyTargetHost, while setHost() nulls it. The non-external branch of
     * installPatches() and InnerInstallPatchThread's exception collection read it.
     */
    private Host targetHost;
    /**
     * The host that most accessors read. It stays null until runTargetInfo(), setHost() or
     * downloadPatches(list, dir) assigns it. getNeededPatches, evaluatePatchListExpression,
     * getExitCode and setInstallHost dereference it without checking, so one of those calls must
     * come first.
     */
    private ReadOnlyHost readOnlyTargetHost = null;
    private PatchListImpl sequencerResult;
    private PatchListImpl downloadResult;
    private PatchListImpl installResult;
    
    // Progress stuff

    // This holds the overall progress of the *job* PatchPro is doing.
    private Percentage patchproProgress;
 
    // Each state or class will have it's own completion status.  This will
    // be tucked away in here for quick access for the overall progress
    // calculation.
    public Percentage baseDataDetectorProgress;
    /**
     * Replaced with the database builder's percentComplete() on every database progress event.
     * initializeProgress() resets it to a fresh zero Percentage.
     */
    public Percentage downloadPatchDBProgress;
    /**
     * Replaced with the analyzer's detector-download progress on every DownloadDetectors progress
     * event.
     */
    public Percentage downloadDetectorsProgress;
    /**
     * Replaced with the analyzer's realization progress, either by a worker thread or by this
     * model's own realizationDetectorProgress callback.
     */
    public Percentage realizationDetectorProgress;
    /**
     * Set to zero by nothing shown and read by none of the update methods, so it has no effect on
     * overall progress.
     */
    public Percentage realizationSetProgress;
    /**
     * Replaced with the sequencer's getStatus() on each relayed sequencer progress event. When the
     * sequencer thread finds all earlier stages done, it is the only input to overall progress.
     */
    public Percentage sequencerProgress;
    /**
     * Replaced with the downloader's getStatus(). When a download runs after all earlier stages
     * are done, it alone drives overall progress.
     */
    public Percentage downloadPatchProgress;
    /**
     * Replaced with the installer's percentComplete(). When an install runs after every earlier
     * stage is done, it alone drives overall progress.
     */
    public Percentage installPatchProgress;

    // Listeners that are GUI specific.
    private Vector downloadDetectorsListeners = new Vector();
    private Vector downloadPatchDBListeners = new Vector();
    private Vector baseDataDetectorListeners = new Vector();
    private Vector realizationDetectorListeners = new Vector();
    /**
     * Every sequencer event this model receives as the sequencer's listener is passed on to this
     * vector. Worker threads add themselves here through addListener(SequencerListener) so that
     * sequencing progress reaches them.
     */
    private Vector sequencerListeners = new Vector();
    private Vector downloadPatchListeners = new Vector();
    private Vector installPatchListeners = new Vector();

    // Flags to keep track of the progress.
    protected boolean baseDataDetectorsDone = false;
    /**
     * Polled once a second by downloadDetectors(). It is set by the worker threads'
     * downloadDetectorsDone callbacks and by this model's own realizationDetectorDone callback.
     */
    protected boolean downloadDetectorsDone = false;
    /**
     * Not read or written by any method shown here.
     */
    protected boolean downloadSetDone = false;
    /**
     * Set by the database-done callbacks. The sequencer, download and install threads read it to
     * decide whether the database stage still counts toward their progress.
     */
    protected boolean downloadPatchDBDone = false;
    /**
     * Set by runRealizationDetectors() and by the worker threads' realizationDetectorDone
     * callbacks. It is one of the flags that must be true before a later job shows only its own
     * stage's percentage.
     */
    protected boolean realizationDetectorsDone = false;
    /**
     * Set only by runSequencer() after getPatchLists() returns normally. The download and install
     * threads require it, with the earlier flags, to treat sequencing as already finished.
     */
    protected boolean sequencerDone = false;
    /**
     * Set by performPatchDownload() once the downloader returns. The install thread needs it, with
     * every earlier flag, before it drops the earlier stages from its progress average.
     */
    protected boolean downloadPatchDone = false;
    /**
     * Cleared by InnerInstallPatchThread.setModel() and set by performPatchInstallation() only
     * when the installer finishes without an exception.
     */
    protected boolean installPatchDone = false;

    // Flag to let us know if only the base data detectors are run for the
    // host.
    protected boolean hostIsAbbreviated = false;
    /**
     * Set by initializeDatabase() and cleared in the database thread's finally block, so
     * isBuildingDBOnly() reports true while that job is running.
     */
    protected boolean buildingDatabaseOnly = false;

    // Flag to let us know if we're running in interactive mode
    private static boolean modelIsInteractive = true;

    // Temporary place hold for patch list that was downloaded...
    PatchListImpl downloadedPatchList = null;

    /**
     * Constructor that sets up the communication between PatchPro and the
     * PatchProInterface
     */
    public PatchProModel(PatchProProperties properties) throws PatchProException
    {
    	// Set the properties
    	this.properties = properties;

    	// Set up logging.
    	log = PatchProLog.getInstance();
    	// A failure to install the application logger is only logged. Construction goes on,
    	// because the shared log instance already exists.
    	try
    	{
    		// Falls back to the value "system" when no log file property is configured.
    		String logFile = properties.getProperty("patchpro.log.file", "system");
    		log.setLogger(new ApplicationLog(logFile));
    	}
    	catch (Exception e)
    	{
    		// Level 3 for a logger setup failure.
    		log.printStackTrace(this, 3, e);
    	}
   		// The message catalog follows the locale carried by the properties object.
   		msgcat = new LocalizedMessages(this.properties.getLocale());
    	
    	// Setup the security provider and the JSSE keystore location.
    	String theLocation = properties.getProperty("patchpro.security.kslocation");
		// A missing or empty keystore location aborts construction before any system property is
		// changed, so no partial security setup is left behind.
		if ((theLocation == null) || (theLocation.compareTo("") == 0))
		{
			throw new PatchProException("Critical failure. Unable to determine keystore location.");

		}
		// These are JVM-wide system properties. Every URL connection in the process, not only this
		// model's, picks up this handler package, the added provider and the trust store.
		System.setProperty("java.protocol.handler.pkgs","com.sun.net.ssl.internal.www.protocol");
		Security.addProvider(Security.getProvider("SunJSSE"));
		// The trust store points at the configured keystore location checked above.
		System.setProperty("javax.net.ssl.trustStore", theLocation); // key stores
		
		
		// Both credentials default to the empty string, so the null tests below only matter if
		// getProperty can return null despite the default.
		String proxy_user = properties.getProperty("patchpro.proxy.user", "");
		String proxy_passwd = properties.getProperty("patchpro.proxy.passwd", "");
		
		// The user and the password must both be non-empty. Otherwise no Authenticator is
		// installed, and any process default set elsewhere stays in place.
		if ((proxy_user != null) && (proxy_user.compareTo("") != 0) && (proxy_passwd != null) && (proxy_passwd.compareTo("") != 0))
		{
   			serverProxyAuthenticator = new ServerProxyAuthenticator(proxy_user, proxy_passwd);
			// Authenticator.setDefault is process-wide, so every later proxy or server
			// authentication challenge in the JVM goes to this authenticator.
			Authenticator.setDefault(serverProxyAuthenticator);
		
		}
		
		// Java needs to know about proxy settings
		String theProxyHost = properties.getProperty("patchpro.proxy.host");
		String theProxyPort = properties.getProperty("patchpro.proxy.port");
		
		// The proxy is applied only when both host and port are configured, and the same pair is
		// used for https and http. With only one of them set, no proxy property changes.
		if ( (theProxyHost != null) && (theProxyPort != null) )
		{
			System.setProperty("https.proxyHost", theProxyHost);
			System.setProperty("https.proxyPort", theProxyPort);
			System.setProperty("http.proxyHost", theProxyHost);
			// The port is stored as the raw property string, with no numeric check here.
			System.setProperty("http.proxyPort", theProxyPort);
		}

    	// Generate the state machine and associated states.
    	stateMachine = new PatchProStateMachine(properties, this);
    	// A mailer that fails to construct is only logged, and mailerImpl then stays null.
    	try
    	{
    		mailerImpl = new MailerImpl();
    	}
    	catch(Exception x)
    	{
    		// Level 3, matching the logger setup failure above.
    		log.printStackTrace(this, 3, x);
    	}

        // Both failure branches log at level 2 and rethrow as PatchProException.
        // MalformedStateException gets its own message about a faulty state. Construction never
        // returns a half-initialized model from this step.
        try
        {
            initializeModel();
        }
        catch (MalformedStateException e)
        {
            log.printStackTrace(this, 2, e);
            throw (new PatchProException(
                "Critical failure.  State machine has faulty state " +
                e.getMessage()));
        }
        catch (Exception e)
        {
            log.printStackTrace(this, 2, e);
            throw (new PatchProException(
                "Critical failure.  PatchProModel instantiation error "+
                e.getMessage()));
        }
    }
   /**
    * Assigned in the constructor. The field has no initializer, so its place after the constructor
    * does not change when it is set.
    */
   private LocalizedMessages msgcat;

    /**
     * Initializes the model.
     */
    public synchronized void initializeModel()  throws Exception
    {
        // Init the proxy server.
        ProxyServer.getInstance();

        // A fresh analyzer on every call, so listener registrations on the previous analyzer are
        // dropped along with it.
        hostAnalyzer = new HostAnalyzer();
        // The cast to ReadOnlyHost picks the constructor overload for the null argument. The
        // builder starts with no host, and downloadPatchDB() supplies one per build.
        dbBuilder = new GroupPatchDBBuilder((ReadOnlyHost)null);
        // Compared with String.equals, so only the exact value "true" enables authentication. For
        // example, "TRUE" or "yes" turns it off. The default keeps it on.
        downloadAuthenticate = properties.getProperty(
            "patchpro.patch.download.authenticate", "true").equals("true");
        // The installer gets this model, presumably so it can report back through it.
        patchInstaller = new GroupPatchBundleInstaller(this);

        properties.getProperty("patchpro.sun.user");
        properties.getProperty("patchpro.sun.passwd");
    }
    
    /**
     * Sets the PatchPro Model to only build the patch database.
     */
    public void initializeDatabase()
    {
        // Progress is reset before the thread exists, so its first callback starts from zero.
        this.initializeProgress();
        buildingDatabaseOnly = true;
        // setModel() clears downloadPatchDBDone and has to run before start(), because run() and
        // every callback dereference the model field it sets.
        InnerInitializeDatabaseThread thr = new InnerInitializeDatabaseThread(this);
        thr.setModel(this);
        thr.start();
    }
    
    /**
     * Sets the PatchPro Model to do an Abbreviated Host Initialization.
     */
    public void generateAbbreviatedHost()
    {
        this.initializeProgress();
        // Marks the job as base-data only. isAbbreviatedHost() reports this to other classes while
        // the job runs.
        hostIsAbbreviated = true;
        InnerAbbreviatedHostThread thr = new InnerAbbreviatedHostThread(this);
        thr.setModel(this);
        thr.start();
    }

    /**
     * Sets the PatchPro Model to do a full Host Analysis.
     */
    public void analyzeHost()
    {
        this.initializeProgress();
        // A full analysis runs every detector stage, so the abbreviated flag is cleared before the
        // thread starts.
        hostIsAbbreviated = false;
        InnerAnalyzeHostThread thr = new InnerAnalyzeHostThread(this);
        thr.setModel(this);
        thr.start();
    }

    /**
     * Starts sequencing the patches needed by the host.
     */
    public void assessNeededPatches()
    {
        // Progress is reset first. setModel() on the new thread then decides from the done flags
        // whether earlier stages still count in the overall percentage.
        this.initializeProgress();
        hostIsAbbreviated = false;
        // Kept in a field rather than a local, unlike the analysis and database threads.
        innerSequencerThread = new InnerSequencerThread(this);
        innerSequencerThread.setModel(this);
        innerSequencerThread.start();
    }


    /**
     * Method defined in the PatchPro Interface.
     */
    public void downloadPatches(PatchList patchesToDownload,
        File patchDirectory)
    {
    	// Just set some global stuff.
        this.patchDirectory = patchDirectory;
        // A download always counts as a full run, so the abbreviated flag is cleared.
        hostIsAbbreviated = false;

    	// With no host yet, a fresh empty Host is created and treated as external. It also becomes
    	// targetHost, so the non-external branches have a host to use.
    	if (readOnlyTargetHost == null)
    	{
	        // Set-up the host
	        targetHost = new Host();
	        readOnlyTargetHost = targetHost;
	        hostIsExternal = true;

	    	// Set-up the patch downloader
	    	patchDownloader = new GroupPatchDownloader(this, readOnlyTargetHost);
    	}

        // Set up the Host.
        readOnlyTargetHost.getSessionData().setLatestDownloadDestination(this.patchDirectory);
        // The caller's list becomes the required-patches list the downloader reads from the host's
        // session data, replacing anything the sequencer stored there.
        readOnlyTargetHost.getSessionData().setPatchesRequired(patchesToDownload);

        // Force the patch list
        stateMachine.forcePatchList();

        // Init the progress.
        this.initializeProgress();

        // setModel() clears downloadPatchDone and computes the restarted flag before start(), as
        // run() requires.
        InnerDownloadPatchThread thr = new InnerDownloadPatchThread(this);
        thr.setModel(this);
        // Stored so the current download thread is reachable from the model.
        innerDownloadPatchThread = thr;
        thr.start();
    }

    /**
     * Method defined in the PatchPro Interface.
     */
    public void downloadPatches(boolean forcePatchList)
    {
        hostIsAbbreviated = false;

        // Forcing is optional here, so by default the state machine may still produce the list
        // itself.
        if (forcePatchList)
        {
        	// Force the patch list
        	stateMachine.forcePatchList();
        }
        // The patchpro.download.directory property has to be set, because File(String) throws
        // NullPointerException for a null path.
        patchDirectory = new File(properties.getProperty("patchpro.download.directory"));

        this.initializeProgress();
        InnerDownloadPatchThread thr = new InnerDownloadPatchThread(this);
        thr.setModel(this);
        innerDownloadPatchThread = thr;
        thr.start();
    }

    /**
     * Method defined in the PatchPro Interface.
     */
    public void downloadPatches()
    {
        // Delegates without forcing, so the state machine decides where the patch list comes from.
        this.downloadPatches(false);
    }

    /**
     * Backward compatible installPatches.
     */
    public void installPatches()
    {
        // Null arguments mean the host's needed patches, the configured download directory and no
        // backout directory.
        this.installPatches(null, null, null);
    }
    
     /**
     * Backward compatible installPatches.
     */
    public void installPatches(File backoutDirectory)
    {
        // Only the backout directory is supplied; the list and the patch directory use the same
        // defaults as the no-argument form.
        this.installPatches(null, null, backoutDirectory);
    }

    /**
     * Backward compatible installPatches.
     */
    public void installPatches(PatchList patchesToInstall, File patchDirectory)
    {
        // Passing null for the backout directory means no backout location is recorded for this
        // run.
        this.installPatches(patchesToInstall, patchDirectory, null);
    }
    

    /**
     * Tells the Model to install patches.
     */
    public void installPatches(PatchList patchesToInstall, File patchDirectory, File backoutDirectory)
    {
        // A caller-supplied list wins. Otherwise the host's needed patches are used, and any
        // failure there (for example, no host) is swallowed, which leaves the previous
        // patchesToInstall in place.
        if (patchesToInstall != null)
        {
            this.patchesToInstall = patchesToInstall;
        }
        else
        {
            try
            {
                // getNeededPatches() dereferences readOnlyTargetHost, so with no host the
                // exception lands in the empty catch below.
                this.patchesToInstall = getNeededPatches();
            }
            catch (Exception x)
            {
            }
        }

        // With no directory given, the configured download directory is used, which again needs
        // the property to be set.
        if (patchDirectory == null)
        {
            this.patchDirectory =
                new File(properties.getProperty("patchpro.download.directory"));
        }
        else
        {
            this.patchDirectory = patchDirectory;
        }

        // Assigned unconditionally, so a call without a backout directory clears any earlier one.
        this.backoutDirectory = backoutDirectory;

        // The thread is created and given its model before the host checks. The failure paths
        // below report through it even though it is never started.
        initializeProgress();
        innerInstallPatchThread = new InnerInstallPatchThread(this);
        innerInstallPatchThread.setModel(this);

        // Set this flag -- essential for determining progress output.
        hostIsAbbreviated = false;
        // The state machine is told to use the patch list stored on the host, which the code below
        // sets.
        stateMachine.forcePatchList();

		// Here is where we check to make sure the external host information
		// matches this host.  Note that for local analysis, this is done
		// throughout the sequencing, etc.

		if (hostIsExternal)
		{
			// Both keys are passed to InternalErrorException together with the fixed severity 3.
			// The message key also becomes the install event's error message.
			String pfmessagekey = "";
			String pfremedykey = "InternalErrorException.REMEDY";
			InternalErrorException e;
			InstallPatchEvent evt;


        	// The external-host flag is set but no host object exists, so the install is refused.
        	if (readOnlyTargetHost == null)
        	{
				pfmessagekey = "InternalErrorException.NOHOST_MESSAGE";
        		// Every refusal follows the same pattern. The error is recorded as the failure and
        		// as a one-element exception collection. installPatchFailed() on the unstarted
        		// thread then wraps the message in NonFatalException and sends a failed event.
        		// Because start() is never reached, no done event follows.
        		e = new InternalErrorException("InternalErrorException", pfmessagekey, pfremedykey, 3);
				evt = new InstallPatchEvent(this, pfmessagekey);
				setPatchProFailure(e);

				Vector theVector = new Vector();
				theVector.add(e);
				setPatchProExceptions(theVector);
				innerInstallPatchThread.installPatchFailed(evt);
		        return;
        	}

        	try
        	{
				// A fresh base analysis of the machine running this code, used to check that the
				// external host describes the same kind of machine.
				Host testBaseHost = hostAnalyzer.getTargetBase();

				// Check to see that the external detectors matched internal
				// detectors.
				if ((testBaseHost.getOperatingSystem().compareTo(readOnlyTargetHost.getOperatingSystem()) != 0) ||
					(testBaseHost.getOSRelease().compareTo(readOnlyTargetHost.getOSRelease()) != 0) ||
					(testBaseHost.getPlatform().compareTo(readOnlyTargetHost.getPlatform()) != 0) ||
					(testBaseHost.getArchitecture().compareTo(readOnlyTargetHost.getArchitecture()) != 0))
				{
					pfmessagekey = "InternalErrorException.WRONGHOST_MESSAGE";
					e = new InternalErrorException("InternalErrorException", pfmessagekey, pfremedykey, 3);
					evt = new InstallPatchEvent(this, pfmessagekey);
					setPatchProFailure(e);

					Vector theVector = new Vector();
					theVector.add(e);
					setPatchProExceptions(theVector);
					innerInstallPatchThread.installPatchFailed(evt);
			        return;
				}

				// The external host receives the patch list only after it has passed the match.
				readOnlyTargetHost.getSessionData().setPatchesRequired(this.patchesToInstall);
	    	}
	    	catch (DetectorFailedException dfe)
	    	{
				// If the local base analysis itself fails, the install is refused with the
				// detector key, since no comparison was possible.
				pfmessagekey = "InternalErrorException.DETECTOR_MESSAGE";
				e = new InternalErrorException("InternalErrorException", pfmessagekey, pfremedykey, 3);
				evt = new InstallPatchEvent(this, pfmessagekey);
				setPatchProFailure(e);

				Vector theVector = new Vector();
				theVector.add(e);
				setPatchProExceptions(theVector);
				innerInstallPatchThread.installPatchFailed(evt);
		        return;
	    	}

		}
		else
		{
			// Okay just set this guy.
			targetHost.getSessionData().setPatchesRequired(this.patchesToInstall);
		}

        // Reached only for a local host or an external host that passed every check, so only then
        // does installation run and a done event follow.
        innerInstallPatchThread.start();
    }


    /**
     * Method defined in the PatchPro Interface.
     */
    public File getPatchDirectory()
    {
        return patchDirectory;
    }

    /**
     * Used to tell the PatchProModel whether it's running interactively.
     * When it is not, a status e-mail is sent after installation.
     */
    public void setInteractive(boolean yesNo)
    {
        // The field is static, so the setting applies to every model in the JVM. The install
        // thread reads it in its finally block to decide whether to send the status e-mail.
        modelIsInteractive = yesNo;
    }

    /**
     * Used to find out if the model is running interactively.
     */
    public boolean isInteractive()
    {
        return modelIsInteractive;
    }

    /**
     * Used by other classes to find out if the HostAnalyzer is doing an
     * abbreviated reliazation detector run.
     */
    public boolean isAbbreviatedHost()
    {
        return hostIsAbbreviated;
    }

    /**
     * Used to check if the model is just building the database.
     */
    public boolean isBuildingDBOnly()
    {
        return buildingDatabaseOnly;
    }

    /**
     * Used to get the current session propertyies.
     */
    public Properties getSessionProperties ()
    {
        // A new SessionProperties object is returned on every call.
        return new SessionProperties();
    }

    /**
     * Used for GUI interface to retrieve the Throwable object if an error
     * occurs.
     */
    public Throwable getPatchProFailure()
    {
        // Never returns null. Before any failure is recorded, callers get a placeholder Exception
        // with the text "Unknown Failure".
        if (thrownFailure == null)
            return (new Exception("Unknown Failure"));

        return thrownFailure;
    }


    /**
     * Creates a patch accumulator for the given host.
     */
	private synchronized PatchAccumulator getPatchAccumulator(ReadOnlyHost targetHost)
	{
		// Shared by both public overloads, so a missing main host or an unknown associate both end
		// in NoResultException.
		if (targetHost == null)
            throw new NoResultException("Couldn't find the host object");

		// The accumulator takes the model's locale field, the same locale runSequencer() passes to
		// the sequencer.
		return (new PatchAccumulator(targetHost, locale));
	}

    /**
     * Method defined in the PatchPro Interface.
     */
    public PatchAccumulator getPatchAccumulator(String targetHostIPAdddress)
        throws PatchProException
    {
        // Only the main host is checked here. A null associate from the address lookup is rejected
        // by the private overload.
        if (readOnlyTargetHost == null)
            throw new NoResultException("Couldn't find the host object");

		ReadOnlyHost targetHost = readOnlyTargetHost.getAssociateByAddress(targetHostIPAdddress);
        return getPatchAccumulator(targetHost);
    }

    /**
     * Method defined in the PatchPro Interface.
     */
    public PatchAccumulator getPatchAccumulator()
    {
        if (readOnlyTargetHost == null)
            throw new NoResultException("Couldn't find the host object");

        // Builds the accumulator for the main host itself rather than for an associate.
        return getPatchAccumulator(readOnlyTargetHost);
    }

    /**
     * Method defined in the PatchPro Interface.
     */
    public PatchList getNeededPatches()
    {
        // The stored list is cast to PatchListImpl, so a required-patches list of another
        // PatchList type would fail with ClassCastException. readOnlyTargetHost must be set.
        return (PatchListImpl)(readOnlyTargetHost.getSessionData().getPatchesRequired());
    }
    
    /**
     * Method defined in the PatchPro Interface.
     */
    public PatchList getNeededPatches(String targetHostIPAdddress)
        throws PatchProException
    {
        // The associate is looked up by address and its own session data is read, so the result is
        // that associate's required patches, not the main host's.
        ReadOnlyHost targetHost = readOnlyTargetHost.getAssociateByAddress(targetHostIPAdddress);
        return targetHost.getSessionData().getPatchesRequired();
    }


    /**
     * Method defined in the PatchPro Interface.
     */
    public PatchList getUnavailablePatches()
    {
    		// The state machine's action result at index 9 is cast to ReadOnlyHost, and the result
    		// is that host's list of patches not downloaded.
    		return (((ReadOnlyHost)stateMachine.getActionResult(9)).getSessionData()).getPatchesNotDownloaded();
    }

    /**
     * Method defined in the PatchPro Interface.
     */
    public PatchList getUninstalledPatches()
    {
        // The action result at index 10 is returned directly as a PatchList.
        return (PatchList)stateMachine.getActionResult(10);
    }

    /**
     * Method defined in the PatchPro Interface.
     */
    public void setHost(ReadOnlyHost host)
    {
    	// The field is set first, because initializeHostData() builds the downloader from
    	// readOnlyTargetHost rather than from its parameter.
    	readOnlyTargetHost = host;
    	initializeHostData(host);
    	// With targetHost null, initializeInteractiveDetectors() gets no host, and the install
    	// thread takes exceptions from readOnlyTargetHost because hostIsExternal is set.
    	targetHost = null;
    	hostIsExternal = true;
        // The state machine is given the supplied host so its analysis stages use this host.
        stateMachine.forceHost(host);
    }

    /**
     * Method defined in the PatchPro Interface.
     */
    public ReadOnlyHost getAbbreviatedHost()
    {
    	// An external host is returned as it is. For a locally analyzed host, the field is
    	// refreshed from action result 1 of the state machine, overwriting the stored reference.
    	if (hostIsExternal == false)
    	    {
			readOnlyTargetHost = (ReadOnlyHost)stateMachine.getActionResult(1);
    	    }
	    return (readOnlyTargetHost);
    }

    /**
     * Method defined in the PatchPro Interface.
     */
    public ReadOnlyHost getHost()
    {
    	if (hostIsExternal == false)
    	    {
			// Same refresh rule as getAbbreviatedHost(); the two methods return the same object.
			readOnlyTargetHost = 
			    (ReadOnlyHost)stateMachine.getActionResult(1);
    	    }
    	return (readOnlyTargetHost);
    }

	/**
	 * Method defined in the PatchPro Interface.
	 */
	public Enumeration evaluatePatchListExpression(String token)
		throws ParseError
	{
		// Evaluates against the main host.
		return evaluatePatchListExpression(token, readOnlyTargetHost);
	}

	/**
	 * Method defined in the PatchPro Interface.
	 */
	public Enumeration evaluatePatchListExpression(String token, String hostAddress)
		throws PatchProException, ParseError
	{
		// The associate at the given address is evaluated. A failed lookup surfaces as
		// PatchProException from getAssociateByAddress.
		return evaluatePatchListExpression(token, readOnlyTargetHost.getAssociateByAddress(hostAddress));
	}

	private Enumeration evaluatePatchListExpression(String token, ReadOnlyHost host)
		throws ParseError
	{
		// Holds PatchID objects built from the expression. Because it is local, each call returns
		// an independent enumeration.
		Vector patchIDs = new Vector();
		String[] stringPatchList = new String[0];
		// The interpreter is fetched before the token check, so the host must be non-null even
		// when the token is null.
		HostSpecificInterpreter interpreter = host.
			getSessionData().
			getInterpreter();

    	// Sanity check.  Make sure there's something there.
    	if (token == null)
        	throw new ParseError("Expression is null.");
    	// An empty token skips both branches and leaves the zero-length array, which yields an
    	// empty enumeration rather than an error.
    	if ( token.compareTo("") != 0 )
    	{
			// Expressions are evaluated by the interpreter; plain lists are
			// split on spaces.
    		if (token.indexOf("(") > -1)
    		{    			   				
				// Any opening parenthesis sends the whole token to the host's interpreter, which
				// returns the patch ID strings.
				stringPatchList = interpreter.getPatchList(token);
    		}
    		else
    		{
    			// Plain lists are split on spaces. StringTokenizer merges runs of delimiters, so
    			// "A B  C" gives three tokens, not four.
    			StringTokenizer tokener = new StringTokenizer(token, " ");
    			
    			// countTokens() is read before any token is taken, so the array is exactly the
    			// size of the list.
    			stringPatchList = new String[tokener.countTokens()];
    			int counter = 0;
    			while (tokener.hasMoreTokens())
    			    {
        				stringPatchList[counter++] = tokener.nextToken();
    			    }
    		}    			    			    		

		}

        // Each string becomes a PatchID. Malformed ones are logged at level 4 and skipped, so the
        // result can be shorter than the input list, or empty.
        for (int i = 0; i < stringPatchList.length; i++)
        {
			try
			{
				String patchID = stringPatchList[i];
				PatchID newGuy = new PatchID(patchID);
				patchIDs.add(newGuy);
			}
			catch (MalformedPatchException ex)
			{
				log.println(this, 4, "PatchProModel.evaluatePatchListExpression(): Malformed patch ID on applied Patch. " + 
					ex.getMessage());
				log.printStackTrace(this, 4, ex);
			}
        }

	    // Elements come out in the order the interpreter or the tokenizer produced them.
	    return (patchIDs.elements());
	}

    /**
     * Method defined in the PatchPro Interface.
     */
    public int getExitCode(String exitCodeTitle)
    	throws ParseError
    {
    	// Uses the main host's interpreter.
    	return getExitCode(exitCodeTitle, readOnlyTargetHost);
	}

    /**
     * Method defined in the PatchPro Interface.
     */
    public int getExitCode(String exitCodeTitle, String hostAddress)
    	throws ParseError, PatchProException
    {
    	// A failed address lookup throws PatchProException before the interpreter is reached.
    	return getExitCode(exitCodeTitle, readOnlyTargetHost.getAssociateByAddress(hostAddress));
	}

    private int getExitCode(String exitCodeTitle, ReadOnlyHost host)
    	throws ParseError
    {
        SessionData sData = host.getSessionData();
		HostSpecificInterpreter interpreter = sData.getInterpreter();

		// The exit code for the title comes entirely from the host's interpreter; a missing
		// interpreter or title is handled there.
		return interpreter.getExitCode(exitCodeTitle);
	}

    /**
     * Method defined in the PatchPro Interface.  This allows the user
     * to associate him-/her- self as a listener.
     */
    public void addListener(PatchProListener queue)
    {
        // The vector is changed under its own lock. The dispatch methods iterate elements()
        // without taking that lock.
        synchronized (patchproListeners)
        {
            patchproListeners.addElement(queue);
        }
    }

    /**
     * Method defined in the PatchPro Interface.  This allows the user
     * to associate him-/her- self as a listener.
     */
    public void addListener(DownloadDetectorsListener queue)
    {
        synchronized (downloadDetectorsListeners)
        {
            downloadDetectorsListeners.addElement(queue);
        }
    }

    /**
     * Method defined in the PatchPro Interface.  This allows the user
     * to associate him-/her- self as a listener.
     */
    public void addListener(DownloadPatchDBListener queue)
    {
        // Goes to the builder that is current now. If resetInstallHost() later replaces dbBuilder,
        // this listener stays on the old instance.
        dbBuilder.addListener(queue);
    }

    /**
     * Method defined in the PatchPro Interface.  This allows the user
     * to associate him-/her- self as a listener.
     */
    public void addListener(BaseDataDetectorListener queue)
    {
        // The overload is chosen by the argument's static type, so this goes to the analyzer's
        // base-data listener list.
        hostAnalyzer.addListener(queue);
    }

    /**
     * Method defined in the PatchPro Interface.  This allows the user
     * to associate him-/her- self as a listener.
     */
    public void addListener(RealizationDetectorListener queue)
    {
        // Registered on the current analyzer. A later initializeModel() creates a new analyzer
        // without this listener.
        hostAnalyzer.addListener(queue);
    }

    /**
     * Method defined in the PatchPro Interface.  This allows the user
     * to associate him-/her- self as a listener.
     */
    public void addListener(SequencerListener queue)
    {
        // Worker threads register here too, so sequencer events this model relays reach them and
        // drive their progress.
        synchronized (sequencerListeners)
        {
            sequencerListeners.addElement(queue);
        }
    }

    /**
     * Method defined in the PatchPro Interface.  This allows the user
     * to associate him-/her- self as a listener.
     */
    public void addListener(DownloadPatchListener queue)
    {
        synchronized (downloadPatchListeners)
        {
            downloadPatchListeners.addElement(queue);
        }
    }

    /**
     * Method defined in the PatchPro Interface.  This allows the user
     * to associate him-/her- self as a listener.
     */
    public void addListener(InstallPatchListener queue)
    {
        synchronized (installPatchListeners)
        {
            installPatchListeners.addElement(queue);
        }
    }

    /**
     * Method defined in the PatchPro Interface.  This allows the user
     * to remov him-/her- self as a listener.
     */
    public void removeListener(PatchProListener queue)
    {
        synchronized (patchproListeners)
        {
            patchproListeners.removeElement(queue);
        }
    }

    /**
     * Method defined in the PatchPro Interface.  This allows the user
     * to remov him-/her- self as a listener.
     */
    public void removeListener(DownloadDetectorsListener queue)
    {
        synchronized (downloadDetectorsListeners)
        {
            downloadDetectorsListeners.removeElement(queue);
        }
    }

    /**
     * Method defined in the PatchPro Interface.  This allows the user
     * to remov him-/her- self as a listener.
     */
    public void removeListener(DownloadPatchDBListener queue)
    {
        dbBuilder.removeListener(queue);
    }

    /**
     * Method defined in the PatchPro Interface.  This allows the user
     * to remov him-/her- self as a listener.
     */
    public void removeListener(BaseDataDetectorListener queue)
    {
        hostAnalyzer.removeListener(queue);
    }

    /**
     * Method defined in the PatchPro Interface.  This allows the user
     * to remov him-/her- self as a listener.
     */
    public void removeListener(RealizationDetectorListener queue)
    {
        hostAnalyzer.removeListener(queue);
    }

    /**
     * Method defined in the PatchPro Interface.  This allows the user
     * to remov him-/her- self as a listener.
     */
    public void removeListener(SequencerListener queue)
    {
        synchronized (sequencerListeners)
        {
            sequencerListeners.removeElement(queue);
        }
    }

    /**
     * Method defined in the PatchPro Interface.  This allows the user
     * to remov him-/her- self as a listener.
     */
    public void removeListener(DownloadPatchListener queue)
    {
        synchronized (downloadPatchListeners)
        {
            downloadPatchListeners.removeElement(queue);
        }
    }

    /**
     * Method defined in the PatchPro Interface.  This allows the user
     * to remov him-/her- self as a listener.
     */
    public void removeListener(InstallPatchListener queue)
    {
        synchronized (installPatchListeners)
        {
            installPatchListeners.removeElement(queue);
        }
    }

    /**
     * Prepares to run the interactive host detectors.
     */
    public void initializeInteractiveDetectors()
    {
        // The analyzer wraps targetHost, which is null after setHost(), so interactive detection
        // only has a host after local analysis or downloadPatches creating one.
        interactiveAnalyzer = new InteractiveAnalyzer(targetHost);
    }


    /**
     * Runs the next interactive detector.
     */
    public synchronized InteractionSet nextInteractiveDetector()
        throws NoMoreDetectorsException, DetectorFailedException
    {
        // Synchronized on the model, unlike the other interactive methods, which delegate without
        // locking.
        return interactiveAnalyzer.nextInteractiveDetector();
    }


    /**
     * Runs the prior interactive detector.
     */
    public InteractionSet priorInteractiveDetector()
        throws NoMoreDetectorsException, DetectorFailedException

    {
        return interactiveAnalyzer.priorInteractiveDetector();
    }


    /**
     * Adds the interactionSet determined to be true to the host.
     */
    public void setInteractionSet(InteractionSet set)
        throws DetectorFailedException
    {
        // The analyzer stores the chosen interaction set on the host it was created with.
        interactiveAnalyzer.setInteractionSet(set);
	}


    /**
     * Checks for more interactive detectors.  Returns true if there
     * are more, false otherwise.
     */
    public boolean hasNextInteractiveDetector()
    {
        return interactiveAnalyzer.hasNextInteractiveDetector();
    }


    /**
     * Checks for prior interactive detectors.  Returns true if there
     * are, false otherwise.
     */
    public boolean hasPriorInteractiveDetector()
    {
        return interactiveAnalyzer.hasPriorInteractiveDetector();
    }

    /**
     * Indicates that this application has finished running interactive
     * detectors.  It is used for teardown.
     */
    public void finishedInteractiveDetectors()
    {
        // Closes the analyzer. The interactiveAnalyzer reference is not cleared, so later calls
        // still reach the finished analyzer.
        interactiveAnalyzer.finished();
    }

    /**
     * Called by the state machine when it begins.  Does nothing.
     */
    public void begin()
    {}

    /**
     * Retrieves the base data of the target host and initializes its
     * session data.
     */
    public synchronized Host runTargetInfo()
    {
    	// Any failure during base analysis or session setup is reported through
    	// throwCriticalFailure() rather than thrown.
    	try
        {
    		// The mutable and read-only host fields point at one object, so changes made through
    		// targetHost are visible to every reader of readOnlyTargetHost.
    		targetHost = hostAnalyzer.getTargetBase();
    		readOnlyTargetHost = targetHost;
    		hostIsExternal = false;
        	// Builds properties, database builder and interpreter for the host and its associates,
        	// and replaces the downloader.
        	initializeHostData(readOnlyTargetHost);
        }
        catch (Exception e)
        {
        	log.printStackTrace(this, 2, e);
            // On failure the method still returns normally, with whatever targetHost held before
            // this call (possibly null).
            throwCriticalFailure("Critical failure. " + e.getMessage());
        }

        // Returns the mutable host so the caller can fill it in.
        return (targetHost);
    }

    // Sets up the session data of the host and its associates.
    private void initializeHostData(ReadOnlyHost host)
    {
		// The main host's session objects are created in the order properties, database builder,
		// interpreter; associates get the same sequence below.
		SessionData sData = host.getSessionData();
		sData.createProperties();
		sData.createPatchDBBuilder();
		sData.createInterpreter();

		// Each associate is cast to Host, marked as an associate and given its own session
		// objects, so per-host queries by address work on independent state.
		Enumeration e = host.getAssociates();
		while (e.hasMoreElements())
		{
			Host theHost = (Host)e.nextElement();
			theHost.markAsAssociate(true);

			SessionData associateSessionData = theHost.getSessionData();
			associateSessionData.createProperties();
			associateSessionData.createPatchDBBuilder();
			associateSessionData.createInterpreter();
		}

    	// Set-up the patch downloader
    	patchDownloader = new GroupPatchDownloader(this, readOnlyTargetHost);
    }

    /**
     * Creates the interpreters of the target host and its associates.
     */
    public synchronized void createInterpreter()
    {
        try
        {
        	// Recreates the interpreter of the main host and then of each associate, replacing the
        	// interpreters built during initializeHostData().
        	readOnlyTargetHost.getSessionData().createInterpreter();

			Enumeration e = readOnlyTargetHost.getAssociates();
			while (e.hasMoreElements())
			{
				ReadOnlyHost theHost = (ReadOnlyHost)e.nextElement();
				theHost.getSessionData().createInterpreter();
			}
		}
		catch (Exception e)
		{
		   	log.printStackTrace(this, 2, e);
		   	// Reported rather than thrown, so callers carry on after a failure.
		   	throwCriticalFailure("Critical failure. " + e.getMessage());
		}
    }

    /**
     * Downloads the detectors for the host and waits until they are done.
     */
    public synchronized void downloadDetectors()
        throws Exception
    {
        try
        {
            // The model registers itself so its own realization callbacks can set the flag the
            // loop below waits on.
            hostAnalyzer.addListener(this);

            // Start the detectors
            hostAnalyzer.downloadDetectors();

            // This block waits for the detectors to complete.
            while (downloadDetectorsDone == false)
            {
                // Polls once a second until downloadDetectorsDone becomes true. The flag is not
                // reset here, so it relies on setModel() of the analysis thread having cleared it;
                // a value left true from an earlier run ends the wait at once.
                Thread.sleep(1000);
            }
		}
		catch (Exception e)
		{
			// The failure is recorded for getPatchProFailure() and rethrown unchanged to the
			// caller.
			setPatchProFailure(e);
			throw (e);
        }

        // Un-register this class as a listener.
        hostAnalyzer.removeListener(this);

        return;
    }

	/**
	 * Used when the model itself is registered with the analyzer. It stores the analyzer's
	 * realization progress, recomputes the four-stage analysis average and notifies
	 * PatchProListeners.
	 */
	public void realizationDetectorProgress(RealizationDetectorEvent event)
	{
        realizationDetectorProgress =
            ((HostAnalyzer)event.getSource()).getRealizationProgress();
        updateAnalyzeHostProgress();
		dispatchPatchProProgressEvent(new PatchProEvent(this));
	}

	public void realizationDetectorDone(RealizationDetectorEvent event)
	{
        // Sets the flag downloadDetectors() polls, which ends its wait loop, and recomputes
        // analysis progress.
        this.downloadDetectorsDone = true;
        updateAnalyzeHostProgress();
	}

	public void realizationDetectorFailed(RealizationDetectorEvent event)
	{
    	Throwable x = null;
    	try
    	{
    		// The event's message is wrapped in a plain Throwable so the GUI can read it back
    		// through getPatchProFailure().
    		x = new Throwable(event.getErrorMessage());
    		setPatchProFailure(x);
        	log.println(this, 3, "Realization set failed." + x.getMessage());
        	// Listeners are told of the failure after it has been recorded, so they can read it in
        	// their callback.
        	dispatchPatchProFailedEvent(new PatchProEvent(this));

    	}
    	catch (Exception e)
    	{
    	    log.printStackTrace(this, 3, e);
    	}

	}

    public ReadOnlyHost downloadPatchDB()
        throws Exception
    {
    	try
    	{
    		// Builds the database for the current main host, which may be null if no host has been
    		// set.
    		dbBuilder.buildDB(readOnlyTargetHost);
    	}
		catch (DBBuilderFailedException e)
		{
			// Both catch branches record the failure and rethrow the original exception, keeping
			// its type for the caller.
			setPatchProFailure(e);
            throw (e);
        }
		catch (Exception e)
		{
			setPatchProFailure(e);
            throw (e);
        }

        // Returns the same host whose session data the builder filled.
        return (readOnlyTargetHost);
    }


    /**
     * Runs the base data detectors to get what we know about the target host.
     * This must be run before any other detectors, because it populates the
     * target host.
     */
    public void runBaseDataDetectors()
    {
        // The flag is cleared first so that a true value from an earlier run does not end the wait
        // at once.
        baseDataDetectorsDone = false;

        try
        {
            hostAnalyzer.runBaseDataDetectors();

            // This block waits for the detectors to complete.
            while (baseDataDetectorsDone == false)
            {
                // Polls every 100 ms. The loop only ends when a registered worker thread's
                // baseDataDetectorDone callback sets the flag.
                Thread.sleep(100);
            }
        }
        catch (Exception e)
        {
            // Failures are logged at level 2 and recorded, and the method returns normally with no
            // signal beyond getPatchProFailure().
            log.printStackTrace(this, 2, e);
            setPatchProFailure(e);
            return;
        }
    }


    /**
     * Sets up the target host with application specific data.
     */
    public Host runRealizationDetectors()
        throws DetectorFailedException
    {
        try
        {
            // Registers the model so its own realization callbacks update progress during the run.
            hostAnalyzer.addListener(this);

            // Run the realization detectors.
            hostAnalyzer.runRealizationDetectors();

            // Reached only after the detectors return normally. The host is then marked as locally
            // analyzed.
            realizationDetectorsDone = true;
            hostIsExternal = false;
        }
        catch (Exception e)
        {
            setPatchProFailure(e);
            // Any failure is recorded and rethrown as DetectorFailedException with the same
            // message.
            throw new DetectorFailedException(e.getMessage());
        }

        hostAnalyzer.removeListener(this);

        // Returns the mutable host the detectors filled.
        return targetHost;
    }


    public ReadOnlyHost runSequencer()
        throws Exception
    {
        // Do some patch sequencing.
        sequencer = new GroupPatchSequencer(readOnlyTargetHost, locale);
        // The model is the sequencer's listener and passes its events on to sequencerListeners,
        // where the worker threads receive them.
        sequencer.addSequencerListener(this);

        try
        {
        	// The returned lists are not kept here. Progress reaches the worker threads through
        	// the relayed events.
        	sequencer.getPatchLists();
            // Set only when getPatchLists() returns normally.
            sequencerDone = true;
		}
        catch (Error e)
		{
			log.println(this, 3, "non-descript failure during sequencing. " + e.getMessage());
	        log.printStackTrace(this, 3, e);
			throw (new Exception("Sequencer failed."));
        }
        catch (Throwable t)
		{
			log.println(this, 3, "non-descript failure while closing database. " + t.getMessage());
	        log.printStackTrace(this, 3, t);
			throw (new Exception("Sequencer failed."));
        }
        finally
        {
            // The finally block detaches the model from this sequencer whether sequencing
            // succeeded or failed.
            sequencer.removeSequencerListener(this);
        }

        // Returns the host whose session data the sequencer updated.
        return readOnlyTargetHost;
    }

    public ReadOnlyHost performPatchDownload()
        throws Exception
    {
		this.log.println(this, 7, "Entering performPatchDownload...");

        // Any exception from the downloader propagates to the caller, and the done flag is set
        // only on a normal return.
        patchDownloader.downloadPatches();
        downloadPatchDone = true;

        return readOnlyTargetHost;
    }

    public ReadOnlyHost performPatchInstallation()
    {
		this.log.println(this, 7, "Entering performPatchInstallation...");

		try
		{
			// The installer needs the mutable Host type, so the read-only reference is cast. An
			// external host that is not a Host would fail here.
			patchInstaller.install((Host)readOnlyTargetHost);
			installPatchDone = true;				
		}
		catch (Exception e)
		{
			// Failures are logged at level 3 and recorded but not rethrown, so installPatchDone
			// stays false and the caller sees a normal return.
			log.printStackTrace(this, 3, e);
			setPatchProFailure(e);
		}

		return readOnlyTargetHost;
    }

    /**
     * Called by the state machine when it is done.  Does nothing.
     */
    public void done()
    {
    }

    /**
     * Provides the thrown failure to the application.
     */
    public void setPatchProFailure(Throwable thrownFailure)
    {
        this.thrownFailure = thrownFailure;
    }


	public void criticalFailure(String errorMessage)
	{
		// Append to an existing message, if any.
		if ((criticalFailureMsg != null) &&
			(criticalFailureMsg.compareTo("") != 0))
		{
			// For example, "A" followed by "B" yields "A\nB". A null or empty earlier message is
			// replaced instead.
			criticalFailureMsg += "\n";
			criticalFailureMsg += errorMessage;
		}
		else
		{
			criticalFailureMsg = errorMessage;
		}
	}


	public String getCriticalFailureMessage()
	{
		return criticalFailureMsg;
	}


	public void throwCriticalFailure(String errorMessage)
	{
		// Logged at level 0, the highest priority used here. Despite its name, the method throws
		// nothing: it records the message and notifies PatchProListeners.
		log.println(this, 0, errorMessage);
		criticalFailure(errorMessage);
		dispatchPatchProFailedEvent(new PatchProEvent(this));
	}


    /**
     * Cancel's the <code>hostAnalyzer</code> if the realization detector
     * state is running.  Otherwise, the class will log this fact.
     */
    public void cancelRealizationDetectors()
    {
        int flag = -1;

        try
        {
            // Reads the state at index 6. The analyzer is cancelled only while that state reports
            // RUNNING; otherwise the request is logged at level 7.
            flag = stateMachine.getStateResult(6);

            if (flag == State.RUNNING)
                hostAnalyzer.cancel();
            else
                log.println(this, 7,
                    "Cancel called for realizationDetection, but not running.");
        }
        catch (NoSuchStateException e)
        {
            // An unknown state index is logged at level 7 and otherwise ignored.
            log.printStackTrace(this, 7, e);
        }
    }


    /**
     * Cancel's the <code>sequencer</code> if it's running any tasks.
     */
    public void cancelSequencer()
    {
        int flag = -1;

        try
        {
            // Reads the state at index 8 and cancels the current sequencer only while that state
            // is RUNNING.
            flag = stateMachine.getStateResult(8);

            if (flag == State.RUNNING)
                sequencer.cancel();
            else
                log.println(this, 7,
                    "Cancel called for Sequencer, but not running.");
		}
		catch (NoSuchStateException x)
		{
            }
        }


    /**
     * Shutsdown all threads related to PatchPro.
     */
    public void shutdown()
    {
        try
        {
            // Guards against an analyzer that was never created, then cancels it without checking
            // its state.
            if (hostAnalyzer != null)
            hostAnalyzer.cancel();

            // cancelSequencer() does its own state check.
            cancelSequencer();
            int flag = stateMachine.getStateResult(8);
            if (flag == State.DONE)
            {
            }
        }
        catch (Exception e1)
        {
           // Any failure during shutdown is logged at level 4 and not rethrown.
           log.println(this, 4, "Failed to shutdown." + e1.getMessage());
        }
    }


    /**
     * Thread that runs the sequencing job.
     */
    InnerSequencerThread innerSequencerThread;


    /**
     * Thread that runs the patch download job.
     */
    InnerDownloadPatchThread innerDownloadPatchThread;


    /**
     * Thread that runs the patch installation job.
     */
    InnerInstallPatchThread innerInstallPatchThread;


    /**
     * Worker for initializeDatabase(). It listens to the database builder, starts the state
     * machine with the arguments 0 and 4, makes the database percentage the overall progress, and
     * always finishes by clearing the database-only mode and sending a done event.
     */
    private static class InnerInitializeDatabaseThread extends Thread
        implements DownloadPatchDBListener
    {
        /**
         * Set by setModel(). The public methods pass the same model to the constructor and to
         * setModel(), so model and outer refer to one object.
         */
        PatchProModel model;
        private final PatchProModel outer;

        private InnerInitializeDatabaseThread(PatchProModel outer)
        {
            this.outer = outer;
            this.model = null;
        }


        public void setModel(PatchProModel model)
        {
            this.model = model;
            // Cleared before the run so that a flag left from an earlier build does not mark this
            // one as finished.
            model.downloadPatchDBDone = false;
        }

        public void run()
        {
            try
            {
                outer.dbBuilder.addListener(this);
                // The listener is attached before the state machine starts, so no database event
                // is missed.
                outer.stateMachine.start(0, 4);
            }
            catch (Throwable t)
            {
                // A failure is recorded and reported. The return still runs the finally block, so
                // listeners receive a failed event followed by a done event.
                model.setPatchProFailure(t);
                model.dispatchPatchProFailedEvent(new PatchProEvent(model));
                return;
            }
            finally
            {
                // The mode flag, the deregistration and the done event sit in finally, so they
                // happen on success and on failure.
                outer.buildingDatabaseOnly = false;
                outer.dbBuilder.removeListener(this);
                model.dispatchPatchProDoneEvent(new PatchProEvent(model));
            }

        }


        public void downloadPatchDBProgress(DownloadPatchDBEvent event)
        {
            // The builder's percentage becomes the overall progress directly, since database
            // building is this job's only stage.
            model.downloadPatchDBProgress =
                ((PatchDBBuilder)event.getSource()).percentComplete();
            model.updateInitializeDatabaseProgress();
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void downloadPatchDBDone(DownloadPatchDBEvent event)
        {
            // Sets the flag without recomputing progress or sending an event.
            model.downloadPatchDBDone = true;
        }


        public void downloadPatchDBFailed(DownloadPatchDBEvent event)
        {
            Throwable x = null;
            try
            {
                // The failure is recorded and sent to PatchProListeners. The builder's own failure
                // may still end the state machine and lead to a done event from run().
                x = new Throwable(event.getErrorMessage());
                model.setPatchProFailure(x);
                outer.log.println(this, 3, "Failure downloading patch database." + x.getMessage());
                model.dispatchPatchProFailedEvent(new PatchProEvent(model));
            }
            catch (Exception e)
            {
                outer.log.printStackTrace(this, 3, e);
            }
        }

    }


    /**
     * Worker for generateAbbreviatedHost(). It listens only for base-data events, starts the state
     * machine with the arguments 0 and 5, uses the base-data percentage as overall progress, and
     * marks the host as locally analyzed when it ends.
     */
    private static class InnerAbbreviatedHostThread extends Thread
        implements BaseDataDetectorListener
    {
        PatchProModel model;
        private final PatchProModel outer;

        private InnerAbbreviatedHostThread(PatchProModel outer)
        {
            this.outer = outer;
            this.model = null;
        }


        public void setModel(PatchProModel model)
        {
            this.model = model;
            // Cleared so the base-data stage counts as not done until this run reports it.
            model.baseDataDetectorsDone = false;
        }

        public void run()
        {
            try
            {
                outer.hostAnalyzer.addListener(this);
                // Registration comes before the start so early base-data events are received.
                outer.stateMachine.start(0, 5);
            }
            catch (Throwable t)
            {
                model.setPatchProFailure(t);
                model.dispatchPatchProFailedEvent(new PatchProEvent(model));
                return;
            }
            finally
            {
                // The host is marked as local in finally, whether the run succeeded or failed.
                model.hostIsExternal = false;
                outer.hostAnalyzer.removeListener(this);
                model.dispatchPatchProDoneEvent(new PatchProEvent(model));
            }

        }


        public void baseDataDetectorProgress(BaseDataDetectorEvent event)
        {
            model.baseDataDetectorProgress =
                ((HostAnalyzer)event.getSource()).getBaseDataProgress();
            // The base-data percentage alone becomes the overall progress.
            model.updateAbbreviatedHostProgress();
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void baseDataDetectorDone(BaseDataDetectorEvent event)
        {
            model.baseDataDetectorsDone = true;
            // Recomputes progress but sends no progress event, so listeners see the final value on
            // their next event or the done event.
            model.updateAbbreviatedHostProgress();
        }


        public void baseDataDetectorFailed(BaseDataDetectorEvent event)
        {
            Throwable x = null;
            try
            {
                x = new Throwable(event.getErrorMessage());
                model.setPatchProFailure(x);
                outer.log.println(this, 3,
                    "Base Data detectors failed." + x.getMessage());
                model.dispatchPatchProFailedEvent(new PatchProEvent(model));
            }
            catch (Exception e)
            {
                outer.log.printStackTrace(this, 3, e);
            }
        }

    }

    /**
     * Worker for analyzeHost(). It listens to the database builder and to three kinds of analyzer
     * events, starts the state machine with the arguments 0 and 7, and averages the four analysis
     * stages into overall progress.
     */
    private static class InnerAnalyzeHostThread extends Thread implements
        BaseDataDetectorListener, DownloadPatchDBListener,
        DownloadDetectorsListener, RealizationDetectorListener
    {
        PatchProModel model;
        private final PatchProModel outer;

        private InnerAnalyzeHostThread(PatchProModel outer)
        {
            this.outer = outer;
            this.model = null;
        }


        public void setModel(PatchProModel model)
        {
            this.model = model;
            // All four analysis flags are cleared, which also makes later sequencer, download and
            // install jobs count every analysis stage until this run sets them again.
            model.realizationDetectorsDone = false;
            model.baseDataDetectorsDone = false;
            model.downloadPatchDBDone = false;
            model.downloadDetectorsDone = false;
        }

        public void run()
        {
            try
            {
                outer.dbBuilder.addListener(this);
                // The thread implements several listener interfaces, so the casts choose which
                // analyzer addListener overload receives it.
                outer.hostAnalyzer.addListener((BaseDataDetectorListener)this);
                outer.hostAnalyzer.addListener((DownloadDetectorsListener)this);
                outer.hostAnalyzer.addListener((RealizationDetectorListener)this);

                // Runs the full analysis sequence; progress and done flags arrive through the
                // callbacks below.
                outer.stateMachine.start(0, 7);
            }
            catch (Throwable t)
            {
                model.setPatchProFailure(t);
                model.dispatchPatchProFailedEvent(new PatchProEvent(model));
                return;
            }
            finally
            {
                // Deregistration happens in reverse order of registration, and the done event is
                // sent last, after every listener has been detached.
                model.hostIsExternal = false;
                outer.hostAnalyzer.removeListener((RealizationDetectorListener)this);
                outer.hostAnalyzer.removeListener((DownloadDetectorsListener)this);
                outer.hostAnalyzer.removeListener((BaseDataDetectorListener)this);
                outer.dbBuilder.removeListener(this);
                model.dispatchPatchProDoneEvent(new PatchProEvent(model));
            }

        }


        public void baseDataDetectorProgress(BaseDataDetectorEvent event)
        {
            model.baseDataDetectorProgress =
                ((HostAnalyzer)event.getSource()).getBaseDataProgress();
            // Each analysis callback recomputes the four-way average. For example, base data at
            // 100 and the rest at 0 gives 25.
            model.updateAnalyzeHostProgress();
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void baseDataDetectorDone(BaseDataDetectorEvent event)
        {
            model.baseDataDetectorsDone = true;
            model.updateAnalyzeHostProgress();
        }


        public void baseDataDetectorFailed(BaseDataDetectorEvent event)
        {
            Throwable x = null;
            try
            {
                x = new Throwable(event.getErrorMessage());
                model.setPatchProFailure(x);
                outer.log.println(this, 3,
                    "Base Data detectors failed." + x.getMessage());
                model.dispatchPatchProFailedEvent(new PatchProEvent(model));
            }
            catch (Exception e)
            {
                outer.log.printStackTrace(this, 3, e);
            }
        }


        public void realizationDetectorProgress(RealizationDetectorEvent event)
        {
            model.realizationDetectorProgress =
                ((HostAnalyzer)event.getSource()).getRealizationProgress();
            model.updateAnalyzeHostProgress();
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void realizationDetectorDone(RealizationDetectorEvent event)
        {
            // Written through outer, which is the same model as model, so the flag is the shared
            // one.
            outer.realizationDetectorsDone = true;
            model.updateAnalyzeHostProgress();
        }


        public void realizationDetectorFailed(RealizationDetectorEvent event)
        {
			Throwable x = null;

			try
			{
				x = new Throwable(event.getErrorMessage());
			    model.setPatchProFailure(x);
				outer.log.println(this, 3, "Realization detector failed." + x.getMessage());
				model.dispatchPatchProFailedEvent(new PatchProEvent(model));
			}
			catch (Exception e)
			{
				outer.log.printStackTrace(this, 3, e);
			}
        }


        public void downloadPatchDBProgress(DownloadPatchDBEvent event)
        {
            model.downloadPatchDBProgress =
                ((PatchDBBuilder)event.getSource()).percentComplete();
            model.updateAnalyzeHostProgress();
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void downloadPatchDBDone(DownloadPatchDBEvent event)
        {
            // Recomputes the average without sending a progress event.
            model.downloadPatchDBDone = true;
            model.updateAnalyzeHostProgress();
        }


        public void downloadPatchDBFailed(DownloadPatchDBEvent event)
        {
            Throwable x = null;
            try
            {
                x = new Throwable(event.getErrorMessage());
                model.setPatchProFailure(x);
                outer.log.println(this, 3,
                    "Failure downloading patch database." + x.getMessage());
                model.dispatchPatchProFailedEvent(new PatchProEvent(model));
            }
            catch (Exception e)
            {
                outer.log.printStackTrace(this, 3, e);
            }
        }


        public void downloadDetectorsProgress(DownloadDetectorsEvent event)
        {
            // Stores the analyzer's detector-download progress, then recomputes and broadcasts
            // overall progress.
            model.downloadDetectorsProgress =
                ((HostAnalyzer)event.getSource()).getDetectorDownloadProgress();
            model.updateAnalyzeHostProgress();
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void downloadDetectorsDone(DownloadDetectorsEvent event)
        {
            model.downloadDetectorsDone = true;
            model.updateAnalyzeHostProgress();
        }


        public void downloadDetectorsFailed(DownloadDetectorsEvent event)
        {
            Throwable x = null;
            try
            {
                x = new Throwable(event.getErrorMessage());
                model.setPatchProFailure(x);
                outer.log.println(this, 3,
                    "Download detectors failed." + x.getMessage());
                model.dispatchPatchProFailedEvent(new PatchProEvent(model));
            }
            catch (Exception e)
            {
                outer.log.printStackTrace(this, 3, e);
            }
        }

    }


    /**
     * Worker for assessNeededPatches(). It listens to every earlier stage and to relayed sequencer
     * events, starts the state machine with the arguments 8 and 8, and uses the restarted flag to
     * choose between a five-stage average and the sequencer percentage alone.
     */
    private static class InnerSequencerThread extends Thread implements
        DownloadPatchDBListener, RealizationDetectorListener,
        DownloadDetectorsListener, BaseDataDetectorListener, SequencerListener
    {
        PatchProModel model;
        private final PatchProModel outer;
        /**
         * True when some earlier stage has not finished, so the run may repeat it and overall
         * progress averages all five stages.
         */
        boolean restarted;


        private InnerSequencerThread(PatchProModel outer)
        {
            this.outer = outer;
            this.model = null;
            // Defaults to true, so a thread whose setModel() is never called counts every stage.
            this.restarted = true;
        }


        public void setModel(PatchProModel model)
        {
            this.model = model;
            // Cleared so sequencing counts as unfinished until runSequencer() succeeds again.
            model.sequencerDone = false;

            // All four analysis flags must be true. For example, after a successful analyzeHost()
            // they are, so restarted becomes false and overall progress equals the sequencer's
            // percentage.
            if (model.baseDataDetectorsDone && model.downloadPatchDBDone &&
                model.downloadDetectorsDone && outer.realizationDetectorsDone)
                restarted = false;
        }

        public void run()
        {
            try
            {
                outer.dbBuilder.addListener(this);
                outer.hostAnalyzer.addListener((BaseDataDetectorListener)this);
                outer.hostAnalyzer.addListener((DownloadDetectorsListener)this);
                outer.hostAnalyzer.addListener((RealizationDetectorListener)this);
                // Registers on the model's relay list rather than on the sequencer, because
                // runSequencer() creates a new sequencer each time.
                outer.addListener((SequencerListener)this);

                // Progress and completion of any stages that still have to run arrive through the
                // callbacks below.
                outer.stateMachine.start(8, 8);
            }
            catch (Throwable t)
            {
                model.setPatchProFailure(t);
                model.dispatchPatchProFailedEvent(new PatchProEvent(model));
                return;
            }
            finally
            {
                // Deregisters from the relay list and from each source, then sends the done event
                // last.
                outer.removeListener((SequencerListener)this);
                outer.hostAnalyzer.removeListener((RealizationDetectorListener)this);
                outer.hostAnalyzer.removeListener((DownloadDetectorsListener)this);
                outer.hostAnalyzer.removeListener((BaseDataDetectorListener)this);
                outer.dbBuilder.removeListener(this);
                model.dispatchPatchProDoneEvent(new PatchProEvent(model));
            }

        }


        public void downloadDetectorsProgress(DownloadDetectorsEvent event)
        {
            model.downloadDetectorsProgress =
                ((HostAnalyzer)event.getSource()).getDetectorDownloadProgress();
            // The restarted flag, fixed in setModel(), decides how this progress is averaged.
            model.updateSequencerProgress(restarted);
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void downloadDetectorsDone(DownloadDetectorsEvent event)
        {
            model.downloadDetectorsDone = true;
            outer.log.println(this, 7, " model.downloadDetectorsDone is set to true.");
            model.updateSequencerProgress(restarted);
        }


        public void downloadDetectorsFailed(DownloadDetectorsEvent event)
        {
            Throwable x = null;
            try
            {
                x = new Throwable(event.getErrorMessage());
                model.setPatchProFailure(x);
                outer.log.println(this, 3,
                    "Download detectors failed." + x.getMessage());
                model.dispatchPatchProFailedEvent(new PatchProEvent(model));
            }
            catch (Exception e)
            {
                outer.log.printStackTrace(this, 3, e);
            }
        }


        public void baseDataDetectorProgress(BaseDataDetectorEvent event)
        {
            model.baseDataDetectorProgress =
                ((HostAnalyzer)event.getSource()).getBaseDataProgress();
            model.updateSequencerProgress(restarted);
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void baseDataDetectorDone(BaseDataDetectorEvent event)
        {
            model.baseDataDetectorsDone = true;
            model.updateSequencerProgress(restarted);
        }


        public void baseDataDetectorFailed(BaseDataDetectorEvent event)
        {
            Throwable x = null;
            try
            {
                x = new Throwable(event.getErrorMessage());
                model.setPatchProFailure(x);
                // Records the failure and forwards it to PatchProListeners, like the analysis
                // thread does.
                outer.log.println(this, 3,
                    "No detectors to download." + x.getMessage());
                model.dispatchPatchProFailedEvent(new PatchProEvent(model));
            }
            catch (Exception e)
            {
                outer.log.printStackTrace(this, 3, e);
            }
        }


        public void realizationDetectorProgress(RealizationDetectorEvent event)
        {
            model.realizationDetectorProgress =
                ((HostAnalyzer)event.getSource()).getRealizationProgress();
            model.updateSequencerProgress(restarted);
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void realizationDetectorDone(RealizationDetectorEvent event)
        {
            outer.realizationDetectorsDone = true;
            model.updateSequencerProgress(restarted);
        }


        public void realizationDetectorFailed(RealizationDetectorEvent event)
        {
            // Sends a failed event without recording a failure, so getPatchProFailure() returns
            // the earlier failure or the placeholder.
            model.dispatchPatchProFailedEvent(new PatchProEvent(model));
        }


        public void downloadPatchDBProgress(DownloadPatchDBEvent event)
        {
            model.downloadPatchDBProgress =
                ((PatchDBBuilder)event.getSource()).percentComplete();
            model.updateSequencerProgress(restarted);
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void downloadPatchDBDone(DownloadPatchDBEvent event)
        {
            model.downloadPatchDBDone = true;
            model.updateSequencerProgress(restarted);
        }


        public void downloadPatchDBFailed(DownloadPatchDBEvent event)
        {
            // Same as the realization case: listeners are notified but no failure is recorded
            // here.
            model.dispatchPatchProFailedEvent(new PatchProEvent(model));
        }


        public void sequencerProgress(SequencerEvent event)
        {
            // Reads the status from the sequencer that sent the event, which runSequencer()
            // created.
            model.sequencerProgress =
                ((GroupPatchSequencer)event.getSource()).getStatus();
            model.updateSequencerProgress(restarted);
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void sequencerDone(SequencerEvent event)
        {
            // Updates progress only. The sequencerDone flag itself is set by runSequencer().
            model.updateSequencerProgress(restarted);
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void sequencerFailed(SequencerEvent event)
        {
            Throwable x = null;
            try
            {
                x = new Throwable(event.getErrorMessage());
                model.setPatchProFailure(x);
                outer.log.println(this, 3,
                    "Error with sequencer." + x.getMessage());
                model.dispatchPatchProFailedEvent(new PatchProEvent(model));
            }
            catch (Exception e)
            {
                outer.log.printStackTrace(this, 3, e);
            }
        }

    }

    /**
     * Worker for downloadPatches(). It listens to every earlier stage, to relayed sequencer events
     * and to the downloader, starts the state machine with the arguments 9 and 9, and averages six
     * stages or uses the download percentage alone.
     */
    private static class InnerDownloadPatchThread extends Thread
        implements DownloadPatchDBListener, RealizationDetectorListener,
        DownloadDetectorsListener, BaseDataDetectorListener, SequencerListener,
        DownloadPatchListener
    {
        PatchProModel model;
        private final PatchProModel outer;
        /**
         * True unless all five earlier stages were already done when setModel() ran.
         */
        boolean restarted;


        private InnerDownloadPatchThread(PatchProModel outer)
        {
            this.outer = outer;
            this.model = null;
            this.restarted = true;
        }


        public void setModel(PatchProModel model)
        {
            this.model = model;
            // Cleared so the download stage counts as unfinished until performPatchDownload()
            // returns.
            model.downloadPatchDone = false;

            // All five earlier flags must be true. After a completed assessNeededPatches(),
            // overall progress then follows only the download percentage.
            if (model.baseDataDetectorsDone && model.downloadPatchDBDone &&
                model.downloadDetectorsDone && outer.realizationDetectorsDone &&
                outer.sequencerDone)
                restarted = false;
        }

        public void run()
        {
            try
            {
                outer.dbBuilder.addListener(this);
                outer.hostAnalyzer.addListener((BaseDataDetectorListener)this);
                outer.hostAnalyzer.addListener((DownloadDetectorsListener)this);
                outer.hostAnalyzer.addListener((RealizationDetectorListener)this);
                outer.addListener((SequencerListener)this);
                // Registers on the downloader current at run time, the one built by
                // initializeHostData() or by downloadPatches(list, dir).
                outer.patchDownloader.addDownloadPatchListener(this);

                // Runs the download stage and any earlier stages the state machine still needs.
                outer.stateMachine.start(9, 9);
            }
            catch (Throwable t)
            {
                model.setPatchProFailure(t);
                model.dispatchPatchProFailedEvent(new PatchProEvent(model));
                return;
            }
            finally
            {
                // The downloader listener is removed first, then the other registrations in
                // reverse order, and the done event goes last.
                outer.patchDownloader.removeDownloadPatchListener(this);
                outer.removeListener((SequencerListener)this);
                outer.hostAnalyzer.removeListener((RealizationDetectorListener)this);
                outer.hostAnalyzer.removeListener((DownloadDetectorsListener)this);
                outer.hostAnalyzer.removeListener((BaseDataDetectorListener)this);
                outer.dbBuilder.removeListener(this);
                model.dispatchPatchProDoneEvent(new PatchProEvent(model));
            }

        }


        public void downloadDetectorsProgress(DownloadDetectorsEvent event)
        {
            model.downloadDetectorsProgress =
                ((HostAnalyzer)event.getSource()).getDetectorDownloadProgress();
            model.updateDownloadPatchProgress(restarted);
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void downloadDetectorsDone(DownloadDetectorsEvent event)
        {
            model.downloadDetectorsDone = true;
            model.updateDownloadPatchProgress(restarted);
        }


        public void downloadDetectorsFailed(DownloadDetectorsEvent event)
        {
            Throwable x = null;
            try
            {
                x = new Throwable(event.getErrorMessage());
                model.setPatchProFailure(x);
                outer.log.println(this, 3,
                    "Download detectors failed." + x.getMessage());
                model.setPatchProFailure(x);
                model.dispatchPatchProFailedEvent(new PatchProEvent(model));
            }
            catch (Exception e)
            {
                outer.log.printStackTrace(this, 3, e);
            }
        }


        public void baseDataDetectorProgress(BaseDataDetectorEvent event)
        {
            model.baseDataDetectorProgress =
                ((HostAnalyzer)event.getSource()).getBaseDataProgress();
            model.updateDownloadPatchProgress(restarted);
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void baseDataDetectorDone(BaseDataDetectorEvent event)
        {
            model.baseDataDetectorsDone = true;
            model.updateDownloadPatchProgress(restarted);
        }


        public void baseDataDetectorFailed(BaseDataDetectorEvent event)
        {
            Throwable x = null;
            try
            {
                x = new Throwable(event.getErrorMessage());
                model.setPatchProFailure(x);
                outer.log.println(this, 3,
                    "No detectors to download." + x.getMessage());
                model.setPatchProFailure(x);
                model.dispatchPatchProFailedEvent(new PatchProEvent(model));
            }
            catch (Exception e)
            {
                outer.log.printStackTrace(this, 3, e);
            }
        }


        public void downloadPatchProgress(DownloadPatchEvent event)
        {
            // The downloader's status becomes the download stage's percentage before the six-way
            // average is recomputed.
            model.downloadPatchProgress =
                ((GroupPatchDownloader)event.getSource()).getStatus();
            model.updateDownloadPatchProgress(restarted);
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void downloadPatchDone(DownloadPatchEvent event)
        {
            // Recomputes and broadcasts progress. The done flag comes from performPatchDownload(),
            // not from this event.
            model.updateDownloadPatchProgress(restarted);
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void downloadPatchFailed(DownloadPatchEvent event)
        {
            Throwable x = null;
            try
            {
                // The failure is recorded and reported, and the state machine's outcome still
                // decides whether run() ends with a done event.
                x = new Throwable(event.getErrorMessage());
                model.setPatchProFailure(x);
                outer.log.println(this, 3,
                    "Error: downloading patches." + x.getMessage());
                model.dispatchPatchProFailedEvent(new PatchProEvent(model));
            }
            catch (Exception e)
            {
                outer.log.printStackTrace(this, 3, e);
            }
        }

        public void realizationDetectorProgress(RealizationDetectorEvent event)
        {
            model.realizationDetectorProgress =
                ((HostAnalyzer)event.getSource()).getRealizationProgress();
            model.updateDownloadPatchProgress(restarted);
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void realizationDetectorDone(RealizationDetectorEvent event)
        {
            outer.realizationDetectorsDone = true;
            model.updateDownloadPatchProgress(restarted);
        }


        public void realizationDetectorFailed(RealizationDetectorEvent event)
        {
            // Notifies listeners without recording a failure.
            model.dispatchPatchProFailedEvent(new PatchProEvent(model));
        }


        public void downloadPatchDBProgress(DownloadPatchDBEvent event)
        {
            model.downloadPatchDBProgress =
                ((PatchDBBuilder)event.getSource()).percentComplete();
            model.updateDownloadPatchProgress(restarted);
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void downloadPatchDBDone(DownloadPatchDBEvent event)
        {
            model.downloadPatchDBDone = true;
            model.updateDownloadPatchProgress(restarted);
        }


        public void downloadPatchDBFailed(DownloadPatchDBEvent event)
        {
            model.dispatchPatchProFailedEvent(new PatchProEvent(model));
        }


        public void sequencerProgress(SequencerEvent event)
        {
            model.sequencerProgress =
                ((GroupPatchSequencer)event.getSource()).getStatus();
            model.updateDownloadPatchProgress(restarted);
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void sequencerDone(SequencerEvent event)
        {
            model.updateDownloadPatchProgress(restarted);
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void sequencerFailed(SequencerEvent event)
        {
            // Same as the other relayed failures: an event is sent but no failure is recorded.
            model.dispatchPatchProFailedEvent(new PatchProEvent(model));
        }

    }


    /**
     * Worker for installPatches(). It listens to every stage including the installer, starts the
     * state machine with the arguments 10 and 10, and when finished collects the host's exceptions
     * and, outside interactive mode, sends a status e-mail before the done event.
     */
    private static class InnerInstallPatchThread extends Thread
        implements DownloadPatchDBListener, RealizationDetectorListener,
        DownloadDetectorsListener, BaseDataDetectorListener, SequencerListener,
        DownloadPatchListener, InstallPatchListener
    {
        PatchProModel model;
        private final PatchProModel outer;
        /**
         * True unless all six earlier stages were done when setModel() ran.
         */
        boolean restarted;


        private InnerInstallPatchThread(PatchProModel outer)
        {
            this.outer = outer;
            this.model = null;
            this.restarted = true;
        }


        public void setModel(PatchProModel model)
        {
            this.model = model;
            // Cleared so installation counts as unfinished until performPatchInstallation()
            // succeeds.
            model.installPatchDone = false;

            // All six earlier flags must be true. After a completed download, overall progress
            // then tracks only the installer's percentage.
            if (model.baseDataDetectorsDone && model.downloadPatchDBDone &&
                model.downloadDetectorsDone && outer.realizationDetectorsDone &&
                outer.sequencerDone && outer.downloadPatchDone)
                restarted = false;
        }

        public void run()
        {
            try
            {
                outer.dbBuilder.addListener(this);
                outer.hostAnalyzer.addListener((BaseDataDetectorListener)this);
                outer.hostAnalyzer.addListener((DownloadDetectorsListener)this);
                outer.hostAnalyzer.addListener((RealizationDetectorListener)this);
                outer.addListener((SequencerListener)this);
                outer.patchDownloader.addDownloadPatchListener(this);
                // The installer is the same object for the model's whole life, since only
                // initializeModel() creates it.
                outer.patchInstaller.addListener(this);

                // Runs the install stage and any earlier stages still needed.
                outer.stateMachine.start(10, 10);
            }
            catch (Throwable t)
            {
                model.setPatchProFailure(t);
                model.dispatchPatchProFailedEvent(new PatchProEvent(model));
                return;
            }
            finally
            {
                outer.patchDownloader.removeDownloadPatchListener(this);
				outer.patchInstaller.removeListener(this);
                outer.removeListener((SequencerListener)this);
                outer.hostAnalyzer.removeListener((RealizationDetectorListener)this);
                outer.hostAnalyzer.removeListener((DownloadDetectorsListener)this);
                outer.hostAnalyzer.removeListener((BaseDataDetectorListener)this);
                outer.dbBuilder.removeListener(this);

				// Exceptions are taken from the host the install used: the read-only host when
				// external, the mutable one otherwise. The collection replaces any earlier one on
				// the model.
				if (model.hostIsExternal)
					model.setPatchProExceptions(outer.readOnlyTargetHost.getSessionData().getPatchProExceptions());
				else
					model.setPatchProExceptions(outer.targetHost.getSessionData().getPatchProExceptions());

				// Reads the static interactive flag, so a setInteractive(false) on any model
				// instance triggers the e-mail.
				if (!modelIsInteractive)
				{
					// The e-mail needs a mutable Host, so an external host is cast.
					StatusEMail statusEMail = new StatusEMail(model.hostIsExternal ? (Host)outer.readOnlyTargetHost : outer.targetHost);
					statusEMail.sendInstallStatusEMail();
				}

                // Sent last, after exceptions are collected and any e-mail is sent, so listeners
                // can read getPatchProExceptions() when notified.
                model.dispatchPatchProDoneEvent(new PatchProEvent(model));
            }
        }


        public void downloadDetectorsProgress(DownloadDetectorsEvent event)
        {
            model.downloadDetectorsProgress =
                ((HostAnalyzer)event.getSource()).getDetectorDownloadProgress();
            // Each install callback recomputes the seven-way average or the install percentage
            // alone.
            model.updateInstallPatchProgress(restarted);
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void downloadDetectorsDone(DownloadDetectorsEvent event)
        {
            model.downloadDetectorsDone = true;
            model.updateInstallPatchProgress(restarted);
        }


        public void downloadDetectorsFailed(DownloadDetectorsEvent event)
        {
            Throwable x = null;
            try
            {
                x = new Throwable(event.getErrorMessage());
                model.setPatchProFailure(x);
                outer.log.println(this, 3,
                    "Realization detector failed." + x.getMessage());
                model.dispatchPatchProFailedEvent(new PatchProEvent(model));
            }
            catch (Exception e)
            {
                outer.log.printStackTrace(this, 3, e);
            }
        }


        public void baseDataDetectorProgress(BaseDataDetectorEvent event)
        {
            model.baseDataDetectorProgress =
                ((HostAnalyzer)event.getSource()).getBaseDataProgress();
            model.updateInstallPatchProgress(restarted);
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void baseDataDetectorDone(BaseDataDetectorEvent event)
        {
            model.baseDataDetectorsDone = true;
            model.updateInstallPatchProgress(restarted);
        }


        public void baseDataDetectorFailed(BaseDataDetectorEvent event)
        {
            Throwable x = null;
            try
            {
                x = new Throwable(event.getErrorMessage());
                model.setPatchProFailure(x);
                outer.log.println(this, 3,
                    " Base Data detectors failed." + x.getMessage());
                model.dispatchPatchProFailedEvent(new PatchProEvent(model));
            }
            catch (Exception e)
            {
                outer.log.printStackTrace(this, 3, e);
            }
        }


        public void downloadPatchProgress(DownloadPatchEvent event)
        {
            model.downloadPatchProgress =
                ((GroupPatchDownloader)event.getSource()).getStatus();
            model.updateInstallPatchProgress(restarted);
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void downloadPatchDone(DownloadPatchEvent event)
        {
            model.updateInstallPatchProgress(restarted);
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void downloadPatchFailed(DownloadPatchEvent event)
        {
            Throwable x = null;
            try
            {
                x = new Throwable(event.getErrorMessage());
                model.setPatchProFailure(x);
                outer.log.println(this, 3,
                    "Problem downloading patches: " + x.getMessage());
                model.dispatchPatchProFailedEvent(new PatchProEvent(model));
            }
            catch (Exception e)
            {
                outer.log.printStackTrace(this, 3, e);
            }
        }

        public void realizationDetectorProgress(RealizationDetectorEvent event)
        {
            model.realizationDetectorProgress =
                ((HostAnalyzer)event.getSource()).getRealizationProgress();
            model.updateInstallPatchProgress(restarted);
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void realizationDetectorDone(RealizationDetectorEvent event)
        {
            outer.realizationDetectorsDone = true;
            model.updateInstallPatchProgress(restarted);
            // Unlike the other threads, this callback also broadcasts a progress event when
            // realization finishes.
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void realizationDetectorFailed(RealizationDetectorEvent event)
        {
            model.dispatchPatchProFailedEvent(new PatchProEvent(model));
        }


        public void downloadPatchDBProgress(DownloadPatchDBEvent event)
        {
            model.downloadPatchDBProgress =
                ((PatchDBBuilder)event.getSource()).percentComplete();
            model.updateInstallPatchProgress(restarted);
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void downloadPatchDBDone(DownloadPatchDBEvent event)
        {
            model.downloadPatchDBDone = true;
            model.updateInstallPatchProgress(restarted);
        }


        public void downloadPatchDBFailed(DownloadPatchDBEvent event)
        {
            model.dispatchPatchProFailedEvent(new PatchProEvent(model));
        }


        public void sequencerProgress(SequencerEvent event)
        {
            model.sequencerProgress = ((GroupPatchSequencer)event.getSource()).getStatus();
            model.updateInstallPatchProgress(restarted);
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void sequencerDone(SequencerEvent event)
        {
            model.updateInstallPatchProgress(restarted);
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void sequencerFailed(SequencerEvent event)
        {
            model.dispatchPatchProFailedEvent(new PatchProEvent(model));
        }


        public void installPatchProgress(InstallPatchEvent event)
        {
            // The installer's percentage becomes the install stage's input.
            model.installPatchProgress = ((GroupPatchBundleInstaller)event.getSource()).percentComplete();
            model.updateInstallPatchProgress(restarted);
            model.dispatchPatchProProgressEvent(new PatchProEvent(model));
        }


        public void installPatchDone(InstallPatchEvent event)
        {
            // Recomputes progress without sending an event; the done event comes from run().
            model.updateInstallPatchProgress(restarted);
        }


        public void installPatchFailed(InstallPatchEvent event)
        {
            Throwable x = null;
            try
            {
                // Wrapped as NonFatalException, unlike the other callbacks' plain Throwable.
                // installPatches() also calls this directly to report a host that did not match.
                x = new NonFatalException(event.getErrorMessage());
                model.setPatchProFailure(x);
                outer.log.println(this, 3, "Problem installing patches: " + x.getMessage());
				model.dispatchPatchProFailedEvent(new PatchProEvent(model));
            }
            catch (Exception e)
            {
                outer.log.printStackTrace(this, 3, e);
            }
        }

    }


    /**
     * Resets the overall and per-task progress to zero.
     */
    private void initializeProgress()
    {
        // Each stage gets a fresh Percentage object, so a caller holding an earlier object keeps
        // the old value.
        patchproProgress = new Percentage(0);
        baseDataDetectorProgress = new Percentage(0);
        downloadPatchDBProgress = new Percentage(0);
        downloadDetectorsProgress = new Percentage(0);
        realizationDetectorProgress = new Percentage(0);
        sequencerProgress = new Percentage(0);
        downloadPatchProgress =  new Percentage(0);
        installPatchProgress = new Percentage(0);
    }


    /**
     * Updates this model's progress with the percentage of the progress
     * of the <code>initializeDatabase()</code> method.
     */
    private void updateInitializeDatabaseProgress()
    {
        int percent;

        // Example: with the database builder at 40, overall progress is 40.
        percent = downloadPatchDBProgress.getPercentage();
        patchproProgress.setPercentage(percent);
    }


    /**
     * Updates this model's progress with the percentage of the progress
     * of the <code>generateAbbbreviatedHost()</code> method.
     */
    private void updateAbbreviatedHostProgress()
    {
        int percent;

        // Base data is the only stage of the abbreviated job, so its percentage is copied
        // unchanged.
        percent = baseDataDetectorProgress.getPercentage();
        patchproProgress.setPercentage(percent);
    }


    /**
     * Updates this model's progress with the percentage of the progress
     * of the <code>analyzeHost()</code> method.
     */
    private void updateAnalyzeHostProgress()
    {
        // A plain integer average of four stages. For example, 100, 50, 0 and 30 give 180 / 4 =
        // 45.
        int baseDataProgress, patchDBProgress, detectorsProgress,
            realizationProgress, divisor = 4;

        baseDataProgress = baseDataDetectorProgress.getPercentage();
        patchDBProgress = downloadPatchDBProgress.getPercentage();
        detectorsProgress = downloadDetectorsProgress.getPercentage();
        realizationProgress = realizationDetectorProgress.getPercentage();
        patchproProgress.setPercentage(
            (baseDataProgress + patchDBProgress + detectorsProgress +
             realizationProgress)/divisor);
    }


    /**
     * Updates this model's progress with the percentage of the progress
     * of the <code>assessNeededPatches()</code> method.
     */
    public void updateSequencerProgress(boolean shouldBeRan)
    {
        int baseDataProgress;
        int patchDBProgress;
        int detectorsProgress;
        int realizationProgress;
        int sequencerProgressPercent;
        int divisor = 5;


        // When earlier stages count, five values are averaged with integer division. For example,
        // four at 100 and the sequencer at 40 give 440 / 5 = 88.
        if (shouldBeRan)
        {
            baseDataProgress = baseDataDetectorProgress.getPercentage();
            patchDBProgress = downloadPatchDBProgress.getPercentage();
            detectorsProgress = downloadDetectorsProgress.getPercentage();
            realizationProgress = realizationDetectorProgress.getPercentage();
            sequencerProgressPercent = sequencerProgress.getPercentage();

            patchproProgress.setPercentage(
                (baseDataProgress + patchDBProgress + detectorsProgress +
                 realizationProgress + sequencerProgressPercent)/divisor);

        }
        else
        {
            // When all earlier stages were already done, only sequencing matters, so the
            // sequencer's percentage is copied.
            patchproProgress.setPercentage(sequencerProgress.getPercentage());
        }
    }


    /**
     * Updates the overall and sub-tasks progress for the
     * <code>downloadPatches()</code> method.
     */
    public void updateDownloadPatchProgress(boolean shouldBeRan)
    {
        // What basically happens here is this.  The Download Patch thread
        // goes through all of the processes in the state machine.  Since
        // any of these might have not been complete, it makes sure that the
        // progress indicated here is legitimate.
        int baseDataProgress;
        int patchDBProgress;
        int detectorsProgress;
        int realizationProgress;
        int sequencerProgressPercent;
        int downloadPatchProgressPercent;
        // Six stages are averaged. For example, five at 100 and download at 10 give 510 / 6 = 85,
        // with the remainder dropped.
        int divisor = 6;

        // If download patches has ran by itself, then the flag 'shouldBeRan'
        // will be false, so we just skip over all the first part
        if (shouldBeRan)
        {
            baseDataProgress = baseDataDetectorProgress.getPercentage();
            patchDBProgress = downloadPatchDBProgress.getPercentage();
            detectorsProgress = downloadDetectorsProgress.getPercentage();
            realizationProgress = realizationDetectorProgress.getPercentage();
            sequencerProgressPercent = sequencerProgress.getPercentage();
            downloadPatchProgressPercent =
                downloadPatchProgress.getPercentage();

            patchproProgress.setPercentage(
                (baseDataProgress + patchDBProgress + detectorsProgress +
                 realizationProgress + sequencerProgressPercent +
                 downloadPatchProgressPercent)/divisor);
        }
        else
        {
            // When all earlier stages were done, the download percentage alone is shown.
            patchproProgress.setPercentage(
                downloadPatchProgress.getPercentage());
        }
    }


    /**
     * Updates the overall and sub-tasks progress for the
     * <code>installPatches()</code> method.
     */
    public void updateInstallPatchProgress(boolean shouldBeRan)
    {
        int baseDataProgress;
        int patchDBProgress;
        int detectorsProgress;
        int realizationProgress;
        int sequencerProgressPercent;
        int downloadPatchProgressPercent;
        int installPatchProgressPercent;
        // Seven stages are averaged. For example, six at 100 and install at 30 give 630 / 7 = 90.
        int divisor = 7;

        if (shouldBeRan)
        {
            baseDataProgress = baseDataDetectorProgress.getPercentage();
            patchDBProgress = downloadPatchDBProgress.getPercentage();
            detectorsProgress = downloadDetectorsProgress.getPercentage();
            realizationProgress = realizationDetectorProgress.getPercentage();
            sequencerProgressPercent = sequencerProgress.getPercentage();
            downloadPatchProgressPercent =
                downloadPatchProgress.getPercentage();
            installPatchProgressPercent = installPatchProgress.getPercentage();

            patchproProgress.setPercentage(
                (baseDataProgress + patchDBProgress + detectorsProgress +
                 realizationProgress + sequencerProgressPercent +
                 downloadPatchProgressPercent + installPatchProgressPercent) /divisor);
        }
        else
        {
            // When every earlier stage was done, the install percentage alone is shown.
            patchproProgress.setPercentage(
                installPatchProgress.getPercentage());
        }
    }


	//Retrieve the progress stats of PatchPro for the GUI to display.
    public Percentage getPatchProProgress()
    {
        // Returns the live object the update methods modify, so the caller sees later changes
        // until initializeProgress() replaces it.
        return (patchproProgress);
    }


	/**
	 * Invoked when there is progress regarding the job of sequencing.
	 */
	public void sequencerProgress(SequencerEvent event)
	{
	    Enumeration e;

	    // Passes each sequencer progress event from the sequencer on to every registered
	    // SequencerListener, which includes any running worker thread.
	    e = this.sequencerListeners.elements();
	    while (e.hasMoreElements())
	    {
	    	((SequencerListener)e.nextElement()).sequencerProgress(event);
        }
	}


	/**
	 * Invoked when the job of sequencing is completed.
	 */
	public void sequencerDone(SequencerEvent event)
	{
	    Enumeration e;

        // Forwards the done event, so worker threads recompute progress when sequencing finishes.
        e = this.sequencerListeners.elements();
        while (e.hasMoreElements())
        {
        	((SequencerListener)e.nextElement()).sequencerDone(event);
        }
	}


	/**
	 * Invoked when the job of sequencing has failed.
	 */
	public void sequencerFailed(SequencerEvent event)
	{
	    Enumeration e;

        // Forwards the failure, so worker threads can send their own failed events.
        e = this.sequencerListeners.elements();
        while (e.hasMoreElements())
        {
        	((SequencerListener)e.nextElement()).sequencerFailed(event);
	    }
	}


	/**
	 * Invoked when there is progress which has to do with the PatchPro Job as a whole.
	 */
	public void dispatchPatchProProgressEvent(PatchProEvent event)
	{
	    Enumeration e;

        // Sends overall progress to every PatchProListener, in registration order.
        e = this.patchproListeners.elements();
        while (e.hasMoreElements())
        {
        	((PatchProListener)e.nextElement()).patchproProgress(event);
        }
	}


	/**
	 * Invoked when PatchPro is done with it's job.
	 */
	public void dispatchPatchProDoneEvent(PatchProEvent event)
	{
	    Enumeration e;

        // Worker threads call this last in their finally blocks.
        e = this.patchproListeners.elements();
        while (e.hasMoreElements())
        {
        	((PatchProListener)e.nextElement()).patchproDone(event);
        }
	}


	/**
	 * Invoked when PatchPro has failed at it's job.
	 */
	public void dispatchPatchProFailedEvent(PatchProEvent event)
	{
	    Enumeration e;

        // Can be called more than once per job, for example by a failure callback and then by
        // run()'s catch block.
        e = this.patchproListeners.elements();
        while (e.hasMoreElements())
        {
        	((PatchProListener)e.nextElement()).patchproFailed(event);
	    }
	}
    
    public Collection getPatchProExceptions()
    {
    	// Null until an install run or a refused install stores a collection.
    	return patchProExceptions;
    }
    
    private void setPatchProExceptions(Collection exceptions)
    {
		// Called from both the install refusal paths and the install thread's finally block; the
		// latest call wins.
		patchProExceptions = exceptions; 
    }

	// Get the latest version of the patch from the host's patch database.
	public Patch getPatch(PatchID patchID) throws NoSuchPatchException	
	{
		// Without a host there is no session data or database to search, so the call fails at
		// once.
		if (readOnlyTargetHost == null)
		{
			log.println(this, 4, "PatchProModel.getPatch(): Unable to retrieve Patch object" +
				"for patch " + patchID.getPatchID() + " since the host is undefined");
			throw (new NoSuchPatchException("Host is undefined"));
		}

		// Retrieve the patch database
		PatchDB patchDB = readOnlyTargetHost.getSessionData().getPatchDB();
		if (patchDB == null)
		{
			log.println(this, 4, "PatchProModel.getPatch(): Unable to retrieve Patch object" +
				"for patch " + patchID.getPatchID() + " since the Patch database does not exists");
			throw (new NoSuchPatchException("Patch database does not exists"));
		}

		PatchImpl theblahPatch;
		try
		{
			// Asks for the latest version matching the given ID. Any exception is logged, with its
			// stack at level 7, and turned into NoSuchPatchException.
			theblahPatch = patchDB.getLatestPatch(patchID);
		}	
		catch (Exception e)
		{
			log.println(this, 4, "PatchProModel.getPatch(): Unable to retrieve the latest patch for patch " +
				patchID.getPatchID() + ". Exception encountered: " + e.getMessage());
			this.log.printStackTrace(this, 7, e);
			throw (new NoSuchPatchException("Unable to retrieve the latest" + 
				"patch: " + e.getMessage()));
		}
    	// A null result means the database holds no such patch, which is reported the same way as
    	// the other failures.
    	if (theblahPatch == null)
    	{
    		log.println(this, 4, "PatchProModel.getPatch(): " + patchID + " could not be found in " + 
    			"the Patch database");
    		throw (new NoSuchPatchException("No such patch found in the Patch" + 
    			"database"));
		}
		return theblahPatch;
	}

	// Allows user to set a different host, in case they want to analyze another host
	public void setInstallHost(String targetHostIPAddress) throws
		PatchProException
	{
		hostToInstallAddress = targetHostIPAddress;
		// The install host is looked up among the main host's associates, so the main host must
		// already be set.
		hostToInstall = readOnlyTargetHost.getAssociateByAddress(hostToInstallAddress);
		
	}
	
	// Resets the install host back to the original host
	public void resetInstallHost()
	{
		hostToInstallAddress = null;
		hostToInstall = null;
		// A new database builder bound to targetHost replaces the old one. Listeners added to the
		// old builder stay with it, and targetHost is null after setHost().
		dbBuilder = new GroupPatchDBBuilder(targetHost);
	}
	
	public ReadOnlyHost getInstallHost()
	{
		return hostToInstall;	
	}
}
