/*
 * Runs the patch manager's command-line tasks against one or more hosts. runCommandLine reads the
 * management server name from the tool context and parses the arguments twice: first to find the
 * -K task letter, then with the option set for that task. Each checkFor*Options method collects
 * raw host names and patch IDs into vMachines and vPatches, validates them, and turns them into
 * PatchHostData entries in vMObjs and PatchMgrObj entries in vObjs. doOperation then sends control
 * to one handler per task, and each handler reads only those vectors, the parameters array and the
 * operation flags. Hosts are reached through per-machine ServiceWrapper objects; a patch directory
 * given as host:/dir is mounted before each use and unmounted after.
 */
package com.sun.admin.patchmgr.cli;

import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.CommandLineOption;
import com.sun.admin.cis.common.IClientResource;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.patchmgr.client.ApplicationContext;
import com.sun.admin.patchmgr.client.DownloadPatchWizard;
import com.sun.admin.patchmgr.client.PropertyInfo;
import com.sun.admin.patchmgr.client.ServiceWrapper;
import com.sun.admin.patchmgr.client.SystemComparator;
import com.sun.admin.patchmgr.common.AssessedPatchData;
import com.sun.admin.patchmgr.common.DownloadPatchesResults;
import com.sun.admin.patchmgr.common.InstallPatchesByPolicyResults;
import com.sun.admin.patchmgr.common.PatchCliArgParsingException;
import com.sun.admin.patchmgr.common.PatchCliHelpException;
import com.sun.admin.patchmgr.common.PatchException;
import com.sun.admin.patchmgr.common.PatchHostData;
import com.sun.admin.patchmgr.common.PatchInstallOrder;
import com.sun.admin.patchmgr.common.PatchMgrObj;
import com.sun.admin.patchmgr.common.SpooledPatchUtil;
import com.sun.admin.patchmgr.common.VerifyPatch;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VException;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.CommandParser;
import com.sun.management.viper.util.ResourceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Implements Tool, so the console infrastructure drives it: setToolContext must run before init,
 * because init uses the ApplicationContext that setToolContext builds, and init must run before
 * runCommandLine. The host and patch vectors below are only appended to during parsing, and
 * nothing in this class clears them.
 */
public class PatchMgrCli implements Tool, IClientResource {

    /**
     * Milliseconds that updateHost waits on one Updater thread per pass of its polling loop before
     * it moves on to check the next host.
     */
    static final int UPDATER_JOIN_TIMEOUT = 5000; // 5 seconds

    /**
     * Task codes held in iOperation. setTaskOperation maps -K letters to them, and
     * getOperationType, doOperation and parseAndValidateArgs each switch on them. The value -1
     * means no task has been chosen yet.
     */
    public static final int ADD_PATCH = 0;
    public static final int REMOVE_PATCH = 1;
    public static final int DOWNLOAD_PATCH = 2;
    public static final int ANALYZE_PATCH = 3;
    public static final int LIST_PATCH = 4;
    public static final int UPDATE_PATCH = 5;
    public static final int GET_PROPERTY = 6;
    public static final int SET_PROPERTY = 7;
    public static final int UNSET_PROPERTY = 8;
    public static final int ORDER_PATCH = 9;

    /**
     * Spool directory used by createMachineElements when no -d value was given and reading the
     * host's patchpro.download.directory property throws an AdminException.
     */
    private static final String DEFAULT_PATCHSPOOL_DIR = "/var/sadm/spool";
    /**
     * Subdirectory name joined to the patch directory in installPatchesByPolicy, only to tell the
     * user where sequestered patches were placed.
     */
    private static final String DEFAULT_PATCHPRO_SEQ =
        "patchproSequester";

    /**
     * One PatchHostData per target host, built during parsing. Every operation handler loops over
     * it, and several helpers treat element 0 as the reference host.
     */
    private Vector vMObjs = new Vector();
    /**
     * One PatchMgrObj per patch ID, appended by createPatchElements from validated or sequenced ID
     * lists.
     */
    private Vector vObjs = new Vector();

    /**
     * Raw host names from -n or from a machine-list file given with -x, before validation. Most
     * parsers fall back to nameServer when it is empty.
     */
    private Vector vMachines = new Vector();
    /**
     * Raw patch IDs from -i or from an id-list file given with -x. The two sources are merged in
     * arrival order, and duplicates are removed only later by validatePatchIds.
     */
    private Vector vPatches = new Vector();
    /**
     * Values of the analyze task's -C option, passed unchanged to ServiceWrapper.analyze. The
     * vector stays empty unless -C was given.
     */
    private Vector vConfigOpt = new Vector();
    /**
     * Words left unmatched by the get, set and unset parsers. Each word is a property name or
     * name=value, and promptAsRequired appends "=value" to bare names in place.
     */
    private String [] parameters = null;
    private int iOperation = -1;
    private boolean bDebug = false;
    private boolean bCmdConfigOpt = false;
    /**
     * Cleared by validation helpers (validatePatchIds, createMachineElements, verifyMachines,
     * preVerifyPatches) so every problem can be printed before the caller checks the flag once.
     * Callers set it to true before starting a check sequence.
     */
    private boolean bCmdVerifyPassed = false;
    /**
     * Set by the download parser so createMachineElements creates a missing local spool directory.
     */
    private boolean bDownloadOp = false;
    /**
     * Set by the add parser so createMachineElements also reads each host's backout directory.
     */
    private boolean bAddOp = false;
    /**
     * Set by the update parser. It makes createMachineElements create the spool directory and
     * makes dloadPatches queue the download closure as patch entries.
     */
    private boolean bUpdateOp = false;
    /**
     * Set by -o for the analyze and order tasks. While it is null, writePatchListToFile prints to
     * standard output instead of a file.
     */
    private String outputFileName;

    /**
     * Wrapper for the tool context's own scope, created in init. The per-host operations get their
     * own wrappers from getMachineServiceWrapper instead.
     */
    private ServiceWrapper patchMgrServiceWrapper = null;
    private VConsoleProperties properties = null;
    private ToolInfrastructure infrastructure = null;

    private boolean bRunning = false;

    private ResourceBundle resourceBundle = null;

    private ApplicationContext pmApplicationContext = null;
    private ToolContext toolContext = null;

    /**
     * Filled in runCommandLine from the ToolContext.MGMTSCOPE parameter. nameServer becomes the
     * default host for every task when no host is named.
     */
    private String nameServerType = null;
    private String nameServer = null;
    private AdminMgmtScope nameServerScope = null;

    /**
     * Rebuilt by initCommandLineOptions before each parsing pass, so the second pass starts with
     * option objects that have not been set yet.
     */
    protected CommandLineOption coTaskFile;
    protected CommandLineOption coHelp;

    /**
     * Empty constructor, a requirement for tools.
     */
    public PatchMgrCli() {
	// Trace output and stack traces are turned on only when the system property patchmgr.Debugging
	// equals exactly "ON".
	String sDebug = System.getProperty("patchmgr.Debugging");
	if ((sDebug != null) && (sDebug.equals("ON"))) {
	    setDebugStatus(true);
	    trace("Debugging enabled");
	}

        // Get the default bundle as a fall back in case we don't have the
        // instance of our class available to lookup the class loader.
        ResourceBundle resBundle = null;
	try {
	    // ResourceManager is tried first. Any exception leaves resBundle null, which sends the
	    // code to the plain ResourceBundle lookup below.
	    resBundle = ResourceManager.getBundle(
                "com.sun.admin.patchmgr.cli.resources.Resources", this.getClass());
	    setResourceBundle(resBundle);
	} catch (Exception e) {
	    resBundle = null;
	    trace("Debugging enabled");
	}
   
        // If we haven't gotten resBundle yet, we need to try to load the    
        // fall back default bundle.                                         

        if (resBundle == null) {
            // The fallback uses the JVM default locale and this class's loader.
            // ResourceBundle.getBundle throws MissingResourceException when no bundle is found,
            // and that exception escapes the constructor.
            resBundle = ResourceBundle.getBundle(
                "com.sun.admin.patchmgr.cli.resources.Resources",
                Locale.getDefault(), this.getClass().getClassLoader());
            setResourceBundle(resBundle);
        }

	if (resBundle == null) trace("PatchMgrCli Constructor....Null resBundle!!!");
    }

    /**
     * Returns the name server Patch Manager ServiceWrapper
     * @return ServiceWrapper
     */
    public ServiceWrapper getPatchMgrServiceWrapper() {
	trace("in PatchMgrCli->getPatchMgrServiceWrapper()");
	return patchMgrServiceWrapper;
    }

    /**
     * Returns the Patch Manager ServiceWrapper
     * Takes the name of the Machine for which this object tries to get the
     * service wrapper instance
     * @return ServiceWrapper
     */
    public ServiceWrapper getMachineServiceWrapper(String machineName) 
						throws AdminException {
	trace("in PatchMgrCli->getMachineServiceWrapper()");
	AdminMgmtScope ams = null;
        try {
	    // Builds a "file" scope whose name is the machine name prefixed with "patchmgmtscope", for
	    // example "patchmgmtscopehostA". If the scope cannot be built, this returns null instead
	    // of throwing, and callers treat null as "cannot connect".
	    ams = new AdminMgmtScope( "file",
	    "patchmgmtscope" + machineName, // scope name
	    machineName, machineName);
	    trace( " --- Created Mgmtscope for: " + machineName);

        } catch (VException e) {
            System.out.println("\n");
	    trace( " --- Exception from AdminMgmtScope");
            e.printStackTrace();
            return null;
        }

	// A new ApplicationContext and wrapper are created on every call and nothing is cached. The
	// infrastructure field must already have been set by init.
	ApplicationContext appContext = new ApplicationContext(this, toolContext, ams);

	try {
            ServiceWrapper lpPatchMgrSWObj = appContext.getServiceWrapper(infrastructure);
            trace( " --- wrapper was created for: " + machineName);
            return lpPatchMgrSWObj;
        } catch (com.sun.admin.cis.common.AdminException e) {
            trace( " --- Exception from getServiceWrapper");
	    if (getDebugStatus() == true) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Sets the Patch Manager ServiceWrapper
     * Takes a ServiceWrapper and sets the instance
     */
    public void setPatchMgrServiceWrapper( ServiceWrapper svcObj) {
	patchMgrServiceWrapper = svcObj;
    }

    /**
     * Returns the Patch Manager ResourceBundle
     */
    public ResourceBundle getResourceBundle() {
	return resourceBundle;
    }

    /**
     * Sets the Patch Manager ResourceBundle
     * Takes a ResourceBundle and sets the instance
     */
    public void setResourceBundle( ResourceBundle resBundle) {
	resourceBundle = resBundle;
    }

    /**
     * Sets the task operation flag
     * Takes a character flag, as indicated in the task option,
     * and sets the internal value
     */
    public void setTaskOperation( char cOption) {
	// Only the first character of the -K value reaches this method, and the match is
	// case-sensitive. An unknown letter leaves iOperation unchanged, so doFirstArgPass then
	// reports that no task was given. For example, "-K A" selects ADD_PATCH.
	switch ( cOption) {
	case 'A': {
	    iOperation = ADD_PATCH;
	    trace( "Action: Add patches");
	    break;
	}
	case 'G': {
	    iOperation = GET_PROPERTY;
	    trace( "Action: Get configuration property");
	    break;
	}
	case 'L': {
	    iOperation = LIST_PATCH;
	    trace( "Action: List patches");
	    break;
	}
	case 'O': {
	    iOperation = ORDER_PATCH;
	    trace( "Action: Order patch");
	    break;
	}
	case 'R': {
	    iOperation = UNSET_PROPERTY;
	    trace( "Action: Unset configuration property");
	    break;
	}
	case 'S': {
	    iOperation = SET_PROPERTY;
	    trace( "Action: Set configuration property");
	    break;
	}
	case 'U': {
	    iOperation = UPDATE_PATCH;
	    trace( "Action: Update machine");
	    break;
	}
	case 'V': {
	    iOperation = ANALYZE_PATCH;
	    trace( "Action: Analyze machine");
	    break;
	}
	case 'X': {
	    iOperation = REMOVE_PATCH;
	    trace( "Action:  REMOVE patch");
	    break;
	}
	case 'D': {
	    iOperation = DOWNLOAD_PATCH;
	    trace( "Action:  Download patches");
	    break;
	}
	default: {
	    trace( "Action: UNKNOWN");
	}
	}

    }

    /**
     * Returns the operation type class variable value
     * 
     * @return name of the operation
     */
    public String getOperationType() {
	String strOperation = "";
	// Maps the current task code to its localized name through the resource bundle. Any
	// unrecognized code, including -1, yields a fixed English string instead.
	switch (iOperation) {
	case ADD_PATCH: {
	    strOperation = getLocalizedMessage("smpatch_add");
	    break;
	}
	case REMOVE_PATCH: {
	    strOperation = getLocalizedMessage("smpatch_remove");
	    break;
	}
	case DOWNLOAD_PATCH: {
	    strOperation = getLocalizedMessage("smpatch_download");
	    break;
	}
	case ANALYZE_PATCH: {
	    strOperation = getLocalizedMessage("smpatch_analyze");
	    break;
	}
	case LIST_PATCH: {
	    strOperation = getLocalizedMessage("smpatch_list");
	    break;
	}
	case UPDATE_PATCH: {
	    strOperation = getLocalizedMessage("smpatch_update");
	    break;
	}
	case GET_PROPERTY: {
	    strOperation = getLocalizedMessage("smpatch_get");
	    break;
	}
	case SET_PROPERTY: {
	    strOperation = getLocalizedMessage("smpatch_set");
	    break;
	}
	case UNSET_PROPERTY: {
	    strOperation = getLocalizedMessage("smpatch_unset");
	    break;
	}
	case ORDER_PATCH: {
	    strOperation = getLocalizedMessage("smpatch_order");
	    break;
	}
	default:
	    strOperation = "unrecognized action ";
	}

        return strOperation;
    }

    /**
     * Determine which <code>PatchMgrCli</code> task should be performed
     * and redirects the processing to the appropriate method.
     * @exception AdminException General Admin exception
     */
    public void doOperation() throws AdminException {
	// The download task passes false, so patches are downloaded as separate files rather than
	// packed into a jar. An unrecognized iOperation does nothing here, and runCommandLine still
	// returns 0.
	switch (iOperation) {
	case ADD_PATCH: {
	    installPatches(); 	    break;
	}
	case REMOVE_PATCH:  {
	    removePatches(); 	    break;
	}
	case DOWNLOAD_PATCH: {
	    dloadPatches(false); 	    break;
	}
	case ANALYZE_PATCH: {
	    analyzeHost(); 		    break;
	}
	case LIST_PATCH: {
	    listPatches(); 		    break;
	}
	case UPDATE_PATCH: {
	    updateHost(); 	    	    break;
	}
	case GET_PROPERTY: {
	    getConfigProperties(); 	    break;
	}
	case SET_PROPERTY: {
	    setConfigProperties(); 	    break;
	}
	case UNSET_PROPERTY: {
	    unsetConfigProperties(); 	    break;
	}
	case ORDER_PATCH: {
	    orderPatches(); 	    break;
	}
	}

    }

    /**
     * Returns the configuration properties from the name server.
     * This method uses the name server and the
     * optional machine name value given as parameters.
     * @exception AdminException General Admin exception
     */
    public void getConfigProperties() throws AdminException {
	trace( "in PatchMgrCli->getConfigProperties()");
	trace( " ----- vMObjs: " + vMObjs);

	// Throws before any output if parsing built no hosts. checkForPropertyOptions normally
	// supplies at least nameServer.
	if (vMObjs.size() == 0) {
            throw new PatchException( "EXM_NO_HOST_OBJECT");
        }

	PatchHostData mobj ;
	ServiceWrapper swObj;
	String strMachinename;
	for (int i = 0; i < vMObjs.size(); i++) {
	    mobj = (PatchHostData)vMObjs.elementAt(i);
	    swObj = mobj.getHostSvrWrapper ();
	    strMachinename = mobj.getPatchHost();
	    // The host header goes to stderr, so standard output carries only the property report or
	    // values.
	    System.err.println(""+ getLocalizedMessage("machine_name") + " " +
					strMachinename + ":\n");
	    // With no property names given, every public property is reported. A TreeSet orders them
	    // by PropertyInfo's natural ordering and drops entries that compare as equal.
	    if( parameters.length == 0) {
		PropertyInfo[] pia = swObj.getPropertyInfos (null);
		Collection c = new TreeSet ();

		for (int j = 0; j < pia.length; j++) {
		    if (pia[j].getPublicFlag ()) c.add (pia[j]);
		}
		PropertyInfo.report (System.out, c);
	    } else {
		PropertyInfo[] pia = swObj.getPropertyInfos (parameters);
		for (int j = 0; j < pia.length; j++) {
		    // The code pairs result slot j with parameters[j]. A null slot is reported on stderr
		    // as an invalid name, and the other names still print their effective values.
		    if (pia[j] == null) {
			System.err.println (getLocalizedMessage("invalid_param") + " " + parameters[j]);
		    } else {
			System.out.println (pia[j].getEffectiveValueForDisplay ());
		    }
		}
	    }
	}
    }

    /**
     * Sets the configuration properties on the name server.
     * This method uses the name server and the machine name given as
     * parameter along with the needed configuration properties
     * to be set for the operation.
     * @exception AdminException General Admin exception
     */
    public void setConfigProperties() throws AdminException {
	trace( "in PatchMgrCli->setConfigProperties()");
	trace( " ----- vMObjs: " + vMObjs);

	if (vMObjs.size() == 0) {
            throw new PatchException( "EXM_NO_HOST_OBJECT");
        }

	// Prompting happens once, before the host loop, and uses the first host's property
	// descriptions. The completed name=value strings are then sent unchanged to every host.
	promptAsRequired ();

	PatchHostData mobj ;
	ServiceWrapper swObj;
	String strMachinename;
	for (int i = 0; i < vMObjs.size(); i++) {
	    mobj = (PatchHostData)vMObjs.elementAt(i);
	    swObj = mobj.getHostSvrWrapper ();
	    strMachinename = mobj.getPatchHost();
	    System.out.println("\n" + getLocalizedMessage("machine_name") + " " +
					strMachinename + " ... ");
	    swObj.setProperties (parameters);
	}
	System.out.println("\n");
    }

    /**
     * Unsets the configuration properties from the name server.
     * This method uses the name server and the 
     * optional machine name value given as parameters.
     * @exception AdminException General Admin exception
     */
    public void unsetConfigProperties() throws AdminException {
	trace( "in PatchMgrCli->unsetConfigProperties()");
	trace( " ----- vMObjs: " + vMObjs);
	ServiceWrapper swObj = null;
	String strMachinename = null;
	if (vMObjs.size() == 0) {
            throw new PatchException( "EXM_NO_HOST_OBJECT");
        }

	PatchHostData mobj ;
	for (int i = 0; i < vMObjs.size(); i++) {
	    mobj = (PatchHostData)vMObjs.elementAt(i);
	    swObj = mobj.getHostSvrWrapper ();
	    strMachinename = mobj.getPatchHost();
	    System.out.println("\n" + getLocalizedMessage("machine_name") + " " +
					strMachinename + " ... ");
	    // The same parameters array goes to each host in turn. A failure on one host throws and
	    // skips the hosts after it.
	    swObj.unsetProperties (parameters);
	}

        System.out.println("\n");

    }

    /**
     * Installs the requested patches from the patchlist on the name 
     * server where specified.
     * @exception AdminException General Admin exception
     */
    public void installPatches() throws AdminException {
	trace( "in PatchMgrCli->installPatches()");
	trace( " ----- vObjs: " + vObjs);
	trace( " ----- vMObjs: " + vMObjs);
	// Both a patch list and a host list are required. The add parser normally guarantees them, but
	// this method checks again.
	if (vObjs.size() == 0 ) {
	    throw new PatchException( "EXM_NO_PATCH_OBJECT");
	}

        if (vMObjs.size() == 0) {
            throw new PatchException( "EXM_NO_HOST_OBJECT");
        }

	PatchHostData mobj ;
	ServiceWrapper swObj;
	String strMachinename;
	int i;
	int j;
	PatchMgrObj obj;
	for (i = 0; i < vMObjs.size(); i++) {
	    mobj = (PatchHostData)vMObjs.elementAt(i);
	    swObj = mobj.getHostSvrWrapper ();
	    strMachinename = mobj.getPatchHost();
	    // For a shared directory this mounts it and returns the mount path. Otherwise it returns
	    // the host's own directory path unchanged.
	    String strPatchdir = mountPatchDir (mobj); 
		// mount the patch directory and return the patchdirname
	    String backoutDir = mobj.getBackoutDir(); 
	    System.out.println("\n" + "\t" + 
					getLocalizedMessage("machine_name") + " " +
					strMachinename + " ...");
	    for (j = 0; j < vObjs.size(); j++) {
		obj = (PatchMgrObj)vObjs.elementAt(j);
		// The same PatchMgrObj instances are reused for every host, so their directory and backout
		// settings are overwritten on each host pass.
		obj.setPatchDirName (strPatchdir);
		obj.setBackoutDir (backoutDir);
		String patchname = obj.getPatchName ();

		System.out.println ( 
				"\t\t"+ getLocalizedMessage("install_patch") + " " +
				patchname);

		// On failure the shared directory is unmounted before the exception is rethrown. The
		// remaining patches and hosts are not attempted.
		try {
		    swObj.addPatchData ( obj);
		} catch (AdminException e) {
		    unmountPatchDir (mobj);
		    throw e;
		}
	    }
	    // Unmounting after each host is a no-op unless the directory is shared.
	    unmountPatchDir(mobj);
	}

	System.out.println("\n");
    }

    /**
     * Installs patches, according to the install policy, from the patchlist 
     * on the name server (where specified).
     * @exception AdminException General Admin exception
     */
    public void installPatchesByPolicy() throws AdminException {
	trace( "in PatchMgrCli->installPatches()");

	PatchHostData mobj ;
	ServiceWrapper swObj;
	String strMachinename;

	// Sizes are read once. The two vectors are not expected to change while hosts are being
	// processed.
	int nMObjs = vMObjs.size();
	int nObjs = vObjs.size();
	trace( " ----- vObjs: " + vObjs);
	trace( " ----- vMObjs: " + vMObjs);
	if (nObjs == 0 ) {
	    throw new PatchException( "EXM_NO_PATCH_OBJECT");
	}

        if (nMObjs == 0) {
            throw new PatchException( "EXM_NO_HOST_OBJECT");
        }

	for (int i = 0; i < nMObjs; i++) {
	    mobj = (PatchHostData)vMObjs.elementAt(i);
	    swObj = mobj.getHostSvrWrapper ();
	    strMachinename = mobj.getPatchHost();
	    String strPatchdir = mountPatchDir (mobj); 
		// mount the patch directory and return the patchdirname
	    System.out.println("\n");
	    System.out.println(MessageFormat.format(getLocalizedMessage("installing_patches"), 
		    new Object [] { strMachinename }));

	    // Build up the patchList Vector
	    Vector patchList = new Vector ();
	    // The patch name list is rebuilt for each host from vObjs, so every host receives the same
	    // names in the same order.
	    for (int j = 0; j < nObjs; j++) {
		PatchMgrObj pmobj = (PatchMgrObj)vObjs.elementAt(j);
		patchList.add (pmobj.getPatchName ());
	    }

	    // Install the patches based on the policy.  To determine which 
	    // patches were not installed you have to look in the result object 
	    // method.
	    InstallPatchesByPolicyResults installResults;
	    // The finally block unmounts whether installation succeeds or throws, so a shared mount is
	    // released before any exception leaves this method.
	    try {
		installResults =
			swObj.installPatchesByPolicy (patchList, strPatchdir);
	    } finally {
		unmountPatchDir (mobj);
	    }

	    // A null result prints nothing for this host, and the loop moves on to the next host.
	    if (installResults != null) {
		Vector vInstalled = installResults.getInstalledPatches ();
		if(vInstalled.size() != 0) {
		    String str = getLocalizedMessage("policy_installed_patches");
		    System.out.println(str);
		    for (int j = 0; j < vInstalled.size(); j++) {
			String patch = (String)vInstalled.elementAt (j);
			System.out.println ("\t" + patch);
		    }
		    System.out.println("\n");
		}

		Vector sequesterPatches = installResults.getSequesteredPatches();
		if(sequesterPatches.size() != 0) {
		    // For example, a patch directory of "/var/sadm/spool" gives
		    // "/var/sadm/spool/patchproSequester". For a shared directory, strPatchdir is the
		    // mount path returned by mountPatchDir.
		    Object temp[] = { strPatchdir + 
			System.getProperty("file.separator") + DEFAULT_PATCHPRO_SEQ};
		    String str = getLocalizedMessage("sequestered_patches");

		    System.out.println(MessageFormat.format(str, temp));
		    for (int j = 0; j < sequesterPatches.size(); j++) {
			String patch = (String)sequesterPatches.elementAt (j);
			System.out.println ("\t" + patch);
		    }
		}

		Vector vInstallErrors = 
			installResults.getInstallationErrors();
		if(vInstallErrors.size() != 0) {
		    String str = getLocalizedMessage("installation_errors");
		    System.out.println(str);
		    for (int j = 0; j < vInstallErrors.size(); j++) {
			String error = (String)vInstallErrors.elementAt (j);
			System.out.println (error);
		    }
		}
	    }

	}
	System.out.println("\n");
	
    }

    /**
     * Downloads the requested patches from the patchlist on the name server.
     * @param jarArchive boolean value that indicates if the downloaded patches
     * should be put into a jar file
     * @exception AdminException General Admin exception
     */
    public void dloadPatches(boolean jarArchive) throws AdminException {
	trace( "in PatchMgrCli->dloadPatches(): ");
	trace( " ----- vObjs: " + vObjs);
	trace( " ----- vMObjs: " + vMObjs);
        if (vMObjs.size() == 0) {
            throw new PatchException( "EXM_NO_HOST_OBJECT");
        }

	Vector vUserRequestedPatches = null;
	// Only the first host is used. checkForDownloadOptions adds exactly one host, either the -n
	// target or nameServer.
	PatchHostData mobj = (PatchHostData)vMObjs.elementAt(0);
	String strMachinename = mobj.getPatchHost ();
	trace( " ----- download machine: " + strMachinename);
	String dir = mobj.getPatchDir ();
	trace( " ----- download dir: " + dir);
	ServiceWrapper swObj = mobj.getHostSvrWrapper ();
	// A snapshot of the spool before the download. It is only traced and is not compared with
	// anything later.
	Vector vOldPatchVector = swObj.getPatchIdsFromSpool (dir);

	trace( " ----- Patches in spool dir before download: " + 
						vOldPatchVector);
	String dloadstring;
	Vector vOutPatches;
	System.out.println("\n");
	// With -i IDs, exactly those patches are requested. Without IDs, the host is analyzed,
	// vUserRequestedPatches stays null and is passed as null to the download, and vOutPatches
	// holds the analysis IDs, which are used only for the report below.
	if (vObjs.size() != 0) {
	    // Download user specified patches
	    trace( " ----- download user specified patches");
	    String str = getLocalizedMessage("requested_patches");
	    System.out.println(str);
	    vUserRequestedPatches = new Vector ();

	    String pname;
	    for( int i = 0; i < vObjs.size(); i++) {
		PatchMgrObj pmobj = (PatchMgrObj)vObjs.elementAt(i);
		pname = pmobj.getPatchName ();
		System.out.println("\t" + pname);
		vUserRequestedPatches.add (pname);
	    }
	    dloadstring = getLocalizedMessage("download_patches");
	    vOutPatches = vUserRequestedPatches;
	} else {
	    // Download for host
	    vUserRequestedPatches = null;
	    trace( " ----- download for host");
	    vOutPatches = outNeededPatches (swObj, strMachinename);

	    Object temp[] = { strMachinename };
	    dloadstring = MessageFormat.format(getLocalizedMessage
					("download_host_patches"), temp);
	}
	trace( " ----- download patches: " + vOutPatches);
	System.out.println("\n" + dloadstring);

	// Download patches
	DownloadPatchesResults dlResults;
	trace( " ----- downloadPatches(" + vUserRequestedPatches + 
					", " + dir + ")");
	// jarArchive chooses between the jar-format download and the plain download. Both use the same
	// request list and directory.
	if (jarArchive) {
	dlResults = swObj.downloadPatchesInJarFormat (
						vUserRequestedPatches, dir);
	} else {
	dlResults = swObj.downloadPatches (vUserRequestedPatches, dir);
	}
	// The spool is listed again after the download. A null listing is treated as empty so the
	// contains checks below do not fail.
	Vector vNewPatchList = swObj.getPatchIdsFromSpool (dir);

	if (vNewPatchList == null) {
	    vNewPatchList = new Vector ();
	}

	trace( " ----- Patches in spool dir after download: " + 
					vNewPatchList);
	System.out.println("\n");

	// Output additional info for user

	// What PatchIds were downloaded?
	Vector vDownloadedPatches = dlResults.getPatchesToBeDownloaded ();
	trace( "getPatchesToBeDownloaded: " + vDownloadedPatches);


	// What other patches were downloaded?
	Vector vMorePatches = dlResults.getPatchListClosure ();
	// The closure is cloned so the removals below do not change the vector owned by dlResults,
	// which update mode reads again at the end.
	Vector vOtherPatches;
	if (vMorePatches == null) {
	    vOtherPatches = new Vector ();
	} else {
	    vOtherPatches = (Vector)(vMorePatches.clone ());
	}
	trace( "getPatchListClosure: " + vOtherPatches);

	// Take other patches list and remove the patchIds
	// that were downloaded.
	Vector vUserPatches = (Vector)(vOutPatches.clone ());

	// IDs found both in the requested list and in the closure are removed from both copies.
	// Afterwards vUserPatches holds requested IDs missing from the closure (printed as excluded),
	// and vOtherPatches holds closure IDs that were not requested (printed as added). For example,
	// requested {A,B} and closure {A,C} give excluded {B} and added {C}.
	for (int i = 0, count = vOutPatches.size (); i < count; i++) {
	    String id = (String)vOutPatches.elementAt (i);
	    if (vOtherPatches.contains (id)) {
		vOtherPatches.removeElement (id);
		vUserPatches.removeElement (id);
	    }
	}
	    


	// Report the user patches if list is non-empty
	int count = vUserPatches.size ();

        if (count != 0) {
	    System.out.println(getLocalizedMessage("download_exclude"));
	    for (int i = 0; i < count; i++) {
		System.out.println("\t" + vUserPatches.elementAt (i));
	    }
	    System.out.println("\n");
	}

	// Report other patches added to download
	count = vOtherPatches.size ();
	if (count != 0) {
	    System.out.println(getLocalizedMessage("download_added"));
	    for (int i = 0; i < count; i++) {
		System.out.println("\t" + vOtherPatches.elementAt (i));
	    }
	    System.out.println("\n");
	}

	// What patches were not downloaded?
	Vector vNoDownloadedPatches = dlResults.getPatchesNotDownloaded ();
	// The loop below removes entries from the error vector by positions taken from
	// vNoDownloadedPatches, so the two vectors must have the same length and order.
	Vector vNoDownloadedPatchesErr = dlResults
					.getPatchesNotDownloadedWithErr ();

	trace( "getPatchesNotDownloaded: " + vNoDownloadedPatches);


	if (vNoDownloadedPatches == null) {
	    vNoDownloadedPatches = new Vector ();
	}

	int nNoDownloadedPatchesCount = vNoDownloadedPatches.size ();

	if (nNoDownloadedPatchesCount != 0) {
	    // we need to remove any results from patches that were not 
            // originally downloaded (download added) from this list.
            // We are going to go in reverse order and there are two
            // criteria for removal. One: some user requested patch is
            // was picked up by the download. So we need to remove this
            // entry from the err vector.  The second is if it exists
            // in the Patches after download vector.
            bUpdateOp = false;
	    // Clearing bUpdateOp here means that whenever any patch is reported as not downloaded, the
	    // closure is not turned into patch entries at the end of this method.
	    String patchName = "";
	    // The loop walks backwards so that removeElementAt does not shift indexes that have not
	    // been visited yet.
	    for (int i = (nNoDownloadedPatchesCount - 1); i >= 0; i--) {
	    patchName = (String)vNoDownloadedPatches.elementAt(i);
	    // An error line is dropped when its patch was requested but is outside the closure, or
	    // when it is in the spool after all. For example, not-downloaded {X,Y} with X found in the
	    // spool leaves only Y's error line to print.
	    if( vUserPatches.contains(patchName) || 
		vNewPatchList.contains(patchName)) {
                // remove entry in err vector
		vNoDownloadedPatchesErr.removeElementAt( i);
	    }
	    }
	    int nErrCount = vNoDownloadedPatchesErr.size ();
	    // If the result of removing any remaining patches then display.
            if (nErrCount != 0) {
		// An error occurred, therefore we can't update this machine
		System.out.println(getLocalizedMessage("downloaded_not"));
		for (int i = 0; i < nErrCount; i++) {
		    System.out.println("\t"+
					vNoDownloadedPatchesErr.elementAt (i));
		}
		System.out.println("\n");
	    }
	}

	// Done
	Object oArgs[] = { dir };
	// Reports the download directory as given by -d or taken from the host property, not a mount
	// path.
	System.out.println(MessageFormat.format(getLocalizedMessage
					("download_done"), oArgs));

	// If this is an update operation then use new patch list download 
	// closure for the next phase.
	if (bUpdateOp) {
	    // In update mode the whole closure becomes PatchMgrObj entries, appended after any entries
	    // already in vObjs.
	    vMorePatches = dlResults.getPatchListClosure ();
	    createPatchElements (vMorePatches);
	    
	}

    }

    /**
     * Removes the requested patches from the patchlist on the name server.
     * @exception AdminException General Admin exception
     */
    public void removePatches() throws AdminException {
	trace( "in PatchMgrCli->removePatches(): ");

	PatchHostData mobj ;
	ServiceWrapper swObj;
	String strMachinename;
	int i;
	int j;
	PatchMgrObj obj;
	// Each patch is removed with its own call. The first failure propagates and stops the
	// remaining patches and hosts, and no patch directory is mounted for removal.
	System.out.println("\n");

	if (vObjs.size() == 0 ) {
	    trace( "no obj to remove,  patch object is null!");
	    throw new PatchException( "EXM_NO_PATCH_OBJECT");
	}
   	   
	if(vMObjs.size() == 0) {
	    trace( "no Host for remove patch,  patch host object is null!");
	    throw new PatchException( "EXM_NO_HOST_OBJECT");
	}

	for (i = 0; i < vMObjs.size(); i++) {
		mobj = (PatchHostData)vMObjs.elementAt(i);
	    	 strMachinename = mobj.getPatchHost();

System.out.println("\n" + "\t" + getLocalizedMessage("machine_name") + " " +
					strMachinename + " ...");
             for (j = 0; j < vObjs.size(); j++) {
		obj = (PatchMgrObj)vObjs.elementAt(j);
		String patchname = obj.getPatchName ();

	System.out.println ("\t\t" + getLocalizedMessage("remove_patch") + 
			    " " + patchname);

		// Uses the wrapper stored during parsing rather than connecting again.
		mobj.getHostSvrWrapper ().deletePatchData (obj);
	     }
        }

    }

    /**
     * If there are no patches in the patchlist then the analyze machine 
     * operation is performed for the given name server.
     * Otherwise, we assume that the patchlist represents the installed 
     * patch list so we resolve dependencies and display the results.
     * @exception AdminException General Admin exception
     */
    public void analyzeHost() throws AdminException {
	// checkForAnalyzeOptions builds vObjs from validatePatchIds, which drops malformed IDs. If
	// every -i ID was rejected, the host analysis runs instead of dependency resolution.
	if (vObjs.size() > 0) {
	    resolvePatchList ();
	} else {
	    performAnalyzeHost ();
		}
    }

    /**
     * Performs an analyze machine operation for the given name server.
     * @exception AdminException General Admin exception
     */
    public void performAnalyzeHost() throws AdminException {
	trace( "in PatchMgrCli->analyzeHost()");
	trace( " ---- vMObjs: " + vMObjs);

	if (vMObjs.size() == 0) {
	    trace( "no Host for add patch,  patch host object is null!");
	    throw new PatchException( "EXM_NO_HOST_OBJECT");
	}
	   
	PatchHostData mobj ;
	String strMachinename;
	ServiceWrapper swObj;
	int i;

	for (i = 0; i < vMObjs.size(); i++) {
	    mobj = (PatchHostData)vMObjs.elementAt(i);
	    strMachinename = mobj.getPatchHost ();
	    // A new wrapper is fetched for each host. An unreachable host is reported and skipped
	    // rather than stopping the loop.
	    swObj = getMachineServiceWrapper (strMachinename);
	    if (swObj == null) {
	    Object temp[] = { strMachinename }; 
		    System.out.println (MessageFormat.format(
			getLocalizedMessage("er_host_not_connect"), temp));
	    } else {
		// The returned ID list is not needed here, because outNeededPatches already printed the
		// list or wrote it to the -o file.
		outNeededPatches (swObj, strMachinename);
	    }
	}
    }

    /**
     * Performs an order operation for the requested patches in the 
     * patchlist on the name server where specified.
     * @exception AdminException General Admin exception
     */
    public void orderPatches() throws AdminException {

	// Ordering works on exactly one host. The order parser adds just one host, but this method
	// enforces the rule itself.
	if (vMObjs.size() == 0) {
	    throw new PatchException( "EXM_NO_HOST_OBJECT");
	}
	if (vMObjs.size() > 1) {
	    throw new PatchException( "EXM_PM_CLI_SINGLE_HOST");
	}

	PatchHostData patchHostData = (PatchHostData)vMObjs.elementAt (0);
	String patchMachine = patchHostData.getPatchHost ();
	ServiceWrapper swObj = getMachineServiceWrapper (patchMachine);
	if (swObj == null) {
	    throw new PatchException ( "EXM_PM_CANT_CONNECT_TO_SERVER", 
							patchMachine);
	}

	// The spool directory comes from -d, or is the empty string that checkForOrderOptions uses as
	// its default. It is passed to the server unchanged, without a mount.
	String spoolDir = patchHostData.getPatchDir ();
	// This local vector hides the field vPatches, and the field is not used in this method.
	Vector vPatches = new Vector ();

	for(int i = 0; i < vObjs.size(); i++) {
	    vPatches.add ( ( (PatchMgrObj)(vObjs.elementAt (i)) )
		.getPatchName ());
	}

	Vector vOrderedPatches;
	try {
	    // A server failure is rewrapped under the order-failure resource key, with the original
	    // exception kept as the cause.
	    vOrderedPatches = swObj.orderPatches (vPatches, spoolDir);
	} catch (com.sun.admin.cis.common.AdminException e) {
	    throw new PatchException( "EXM_PM_CLI_ORDER_FAIL", e);
	}
	// The ordered IDs go to the -o file when one was given, and to standard output otherwise.
	writePatchListToFile (vOrderedPatches);

    }

    /**
     * Lists the requested patches from the patchlist on the name server.
     * @exception AdminException General Admin exception
     */
    public void listPatches() throws AdminException {
	trace( "in PatchMgrCli->listPatches()");
	trace( " ---- vMObjs: " + vMObjs);

	if (vMObjs.size() == 0) {
	    trace( "no Host for add patch,  patch host object is null!");
	    throw new PatchException( "EXM_NO_HOST_OBJECT");
	}
	   
	PatchHostData mobj ;
	String strMachinename;
	ServiceWrapper swObj;
	Vector vPatchList;
	int i;
	int j;
	int iPatchCount;
	String patchname;
	PatchMgrObj obj;

	for (i = 0; i < vMObjs.size(); i++) {
	    mobj = (PatchHostData)vMObjs.elementAt(i);
	    strMachinename = mobj.getPatchHost ();
	    // Each host gets a fresh wrapper. An unreachable host is reported with
	    // er_host_not_connect, and the loop continues with the next host.
	    swObj = getMachineServiceWrapper (strMachinename);
	    if (swObj != null) {
	       System.out.println( "\t" + getLocalizedMessage(
				"machine_name") + " " +
				strMachinename);
	       System.out.println( "\t\t" + getLocalizedMessage(
				"machine_arch") + " " +
				 swObj.getArch () + "\t" +
				getLocalizedMessage("machine_osr") + " " +
				 swObj.getOS().getSunOSRelease () + "\t" +
				getLocalizedMessage("machine_osv") + " " +
				swObj.getOS().getSunOSVersion ());
	       System.out.println( "\t\t" + getLocalizedMessage
							("installed_patches"));
		// The elements are PatchMgrObj instances, and only their patch names are printed, one per
		// indented line.
		vPatchList = swObj.getAllInstalledPatches (); 
                    iPatchCount = vPatchList.size ();
		   if (iPatchCount == 0) {
	System.out.println( "\t\t\t" + getLocalizedMessage("nopatch"));
		   }
                    for(j = 0; j < iPatchCount; j++) {
		       obj = (PatchMgrObj)vPatchList.elementAt(j);
		       patchname = obj.getPatchName ();
		System.out.println( "\t\t\t" + patchname);      
	           }
		   
	    } else {
		   Object temp[] = { strMachinename };  
		   System.out.println (MessageFormat.format(
		      getLocalizedMessage("er_host_not_connect"), temp));
	   }
	}

    }

    /**
     * Updates the requested machine with selected patches 
     * from the name server. 
     * @exception AdminException General Admin exception
     */
    public void updateHost() throws AdminException {
	// Run an Updater thread for each host in parallel and report
	// the results of each host as its thread finishes.
	Hashtable hUpdaters = new Hashtable ();

        // Each host gets its own Updater thread. The results are reported by the polling loop
        // below as each thread finishes.
        if (vMObjs.size() == 0) {
            throw new PatchException( "EXM_NO_HOST_OBJECT");
        }

	trace( "machines: " + vMObjs.toString ());

	Vector vReqPatchList = new Vector ();

	// The patch name list is built once and handed to every Updater, so all hosts receive the same
	// requested IDs.
	for (Enumeration enum0 = vObjs.elements (); enum0.hasMoreElements();){
	    vReqPatchList.add (((PatchMgrObj)enum0.nextElement ())
						.getPatchName ());
	}

	trace( "patchlist: " + vReqPatchList.toString ());

	for (Enumeration enum0 = vMObjs.elements (); 
			enum0.hasMoreElements();) {
	    PatchHostData mobj = (PatchHostData)enum0.nextElement ();
	    Updater u = new Updater (this, mobj, vReqPatchList);
	    try {
		trace( "init: " + mobj.getPatchHost ());
		// If init throws a PatchException, the host is reported as unreachable on stderr and
		// skipped, and no thread is started for it.
		u.init ();
		trace( "init ok: " + mobj.getPatchHost ());
	    } catch (PatchException e) {
		System.err.println (MessageFormat.format(
		    getLocalizedMessage("er_host_not_connect"), 
		    new Object [] { mobj.getPatchHost () }));
		continue;
	    }
	    trace( "Host: " + mobj.getPatchHost ());
	    trace( "Requested patches: " + vReqPatchList.toString ());
	    // The table is keyed by host name. checkForUpdateOptions removes duplicate names first, so
	    // each host maps to its own thread.
	    hUpdaters.put (mobj.getPatchHost (), (Object)u); 

	    // Start an updater thread
	    u.start ();
		
	}   

	long t0 = System.currentTimeMillis ();

	// Each pass waits up to UPDATER_JOIN_TIMEOUT on every remaining thread. Finished threads are
	// removed and reported, so reports come out roughly in finishing order, checked about every
	// five seconds per waiting thread.
	while (! hUpdaters.isEmpty ()) {
	    for (Enumeration updatersEnum = hUpdaters.keys ();
		updatersEnum.hasMoreElements ();) {

		String host = (String)(updatersEnum.nextElement ());
		Updater u = (Updater)(hUpdaters.get (host));
		// An interrupt is ignored. The isAlive check decides whether the thread is done, and the
		// outer loop keeps polling.
		try {u.join (UPDATER_JOIN_TIMEOUT);} catch (InterruptedException e) {}
		if (! u.isAlive ()) { // cleanup thread
		    trace( "thread: " + host + " finished in " + 
							u.getElapsed ());
		    if (u.getFailed () && u.getException () != null) {
			trace( "Threw " + 
			    u.getException ().getLocalizedMessage ());
		    }
		    hUpdaters.remove (host);

		    generateUpdateHostReport (host, u); 
		    // generate report from results
		}
	    }
	}
	long t1 = System.currentTimeMillis ();
	trace( "all done in " + (t1 - t0) + " ms");
    }



    /**
     * With bComma true the list prints on one line as "A, B, C" followed by a newline. With false
     * each ID prints on its own line. An empty vector prints "None." in both modes.
     */
    void printPatchList (Vector v, boolean bComma) {
	if (! v.isEmpty ()) {
	    for (Enumeration en3 = v.elements (); en3.hasMoreElements();) {
		System.out.print ((String)(en3.nextElement ()));
		if (bComma) {
		    if (en3.hasMoreElements ()) System.out.print (", ");
		} else System.out.println ();
	    }
	    if (bComma) System.out.println ();
	} else System.out.println ("None.");
    }

    void printPatchList (Vector v) { printPatchList (v, true); }

    /**
     * Unlike most other output here, these strings are literal English and are not looked up in
     * the resource bundle.
     */
    void generateUpdateHostReport(String host, Updater u) {
	System.out.print ("Update on host " + host);
	// "Not needed" takes precedence over the failed flag. A failed host also prints its exception
	// message when one was recorded.
	if (u.getNothingToDo ()) {
	    System.out.println (" is not needed.");
	} else {
	    if (u.getFailed ()) { 
		System.out.println (" failed.");
		if (u.getException () != null) {
		    System.out.println (u.getException ().getLocalizedMessage ());
		}
	    } else {
		System.out.println (" succeeded.");
	    }
	}
	    
	    // output download results
	    DownloadPatchesResults downResult = u.getDownloadResults ();
	    // The download and install sections print whenever the results objects exist, whatever the
	    // status line said. Empty lists inside them are skipped.
	    if (downResult != null) {
		Vector v;
		// Successfully downloaded
		v = downResult.getPatchListClosure ();
		if (! v.isEmpty ()) {
		    System.out.print ("Patches downloaded: ");
		    printPatchList (v);
		}
		// Impossible to download
		v = downResult.getPatchesNotDownloaded ();
		if (! v.isEmpty ()) {
		    System.out.print ("Patches impossible to download: ");
		    printPatchList (v); 
		}
	    }
	    
	    // output install results
	    InstallPatchesByPolicyResults installResult = u.getInstallResults ();
	    if (installResult != null) {
		Vector v;
		// Successfully installed
		v = installResult.getInstalledPatches ();
		if (! v.isEmpty ()) {
		    System.out.print ("Patches installed: ");
		    printPatchList (v);
		}
		// Not installed because of policy
		v = installResult.getSequesteredPatches ();
		if (! v.isEmpty ()) {
		    System.out.print ("Patches not installed due to policy: ");
		    printPatchList (v);
		}
		// Not found on a spool
		v = installResult.getPatchesNotFound ();
		if (! v.isEmpty ()) {
		    System.out.print ("Patches not found: ");
		    printPatchList (v);
		} 
		// Installation errors
		v = installResult.getInstallationErrors ();
		if (! v.isEmpty ()) {
		    System.out.println ("Patch installation errors:");
		    for (Enumeration en2 = v.elements(); en2.hasMoreElements();) {
			System.out.println ((String)(en2.nextElement ()));
		    }
		}
	    }

	System.out.println ();
    }

    /**
     * Resolves dependencies for the patchlist given on the name server.
     * The results are displayed. 
     * @exception AdminException General Admin exception
     */
    public void resolvePatchList() throws AdminException {
        // Dependency resolution needs one host and at least one patch ID. The host is connected
        // here, not during parsing.
        if (vMObjs.size() == 0) {
	    throw new PatchException( "EXM_NO_HOST_OBJECT");
        }
	if (vMObjs.size() > 1) {
	    throw new PatchException( "EXM_PM_CLI_SINGLE_HOST");
	}
	if (vObjs.size() == 0) {
		throw new PatchException( "EXM_PM_CLI_NO_PATCHIDS");
	}

	PatchHostData hostObj = (PatchHostData)vMObjs.elementAt (0);
	String host = hostObj.getPatchHost ();
	ServiceWrapper swObj = getMachineServiceWrapper (host);
	if (swObj == null) {
	    throw new PatchException ( "EXM_PM_CANT_CONNECT_TO_SERVER", host);
	}
	Vector vPatchList = new Vector ();

	for(int i = 0; i < vObjs.size(); i++) {
	    vPatchList.add (((PatchMgrObj)vObjs.elementAt (i)).getPatchName ());
	}
	Vector vResolvedPatchList;

	try {
	    vResolvedPatchList = swObj.resolvePatchList (vPatchList);
	} catch (com.sun.admin.cis.common.AdminException e) {
	    throw new PatchException( "EXM_PM_CLI_RESOLVE_FAIL", e);
		}

	Vector vOutPatchList = new Vector ();
	for(int i = 0; i < vResolvedPatchList.size(); i++) {
	    AssessedPatchData patchData = 
			(AssessedPatchData)vResolvedPatchList.elementAt(i);
	    // Each line is "<id>  <synopsis>" with two spaces between the parts, while
	    // outNeededPatches uses three spaces.
	    String strOutString = patchData.getPatchId() + "  " + 
				    patchData.getSynopsis();
	    vOutPatchList.add (strOutString);
	}
	writePatchListToFile (vOutPatchList); 

    }

    /**
     * Writes the patch list to a file either given by the -o option or
     * the default value of just standard out.
     * @exception AdminException General Admin exception
     */
    void writePatchListToFile (Vector vPatchList) throws PatchException {

        PrintStream outputStream;
	boolean b = false;

        try {
		// When -o is given, FileOutputStream creates or truncates the file. Each element is
		// written through its toString on its own line.
		if (outputFileName == null) {
		    outputStream = System.out;
		} else {
		    FileOutputStream fos = new FileOutputStream (outputFileName);
		    outputStream = new PrintStream (fos);
            b = true;
		}

                for(Enumeration enum0 = vPatchList.elements ();
                                enum0.hasMoreElements();){
                    outputStream.println (enum0.nextElement ());
            }
                    // Only the file stream is closed, never System.out. PrintStream does not throw
                    // IOException on writes, so the catch below covers opening the file.
                    if (b) {
                    outputStream.close ();
	    }
	   
	} catch (IOException e) {
                throw new PatchException( "EXM_PATCHLIST_WRITE_FAIL", e);
	}
    }

    /**
     * Returns null; the command line tool has no scope node.
     *
     */
    public VScopeNode getScopeNode() {
        return (VScopeNode) null;
    }

    /**
     * Stores the <code>VConsoleProperties</code> object that was passed to 
     * the <code>Tool</code>
     *
     */
    public void setProperties(VConsoleProperties properties) {
	trace( "in PatchMgrCli->setProperties()");
	this.properties = properties;
    }

    /**
     * Returns the global <code>properties</code> object that was set during 
     * setProperties
     *
     */
    public VConsoleProperties getProperties() {
	trace( "in PatchMgrCli->getProperties()");
	return properties;
    }

    /**
     * This handles the actions raised from the standard console.
     * Not needed for this console
     */
    public void addConsoleActionListener(VConsoleActionListener listener) {
    }

    /**
     * Called by the infrastructure to initialize the Tool
     *
     */
    public void init(ToolInfrastructure infrastructure)
        throws CriticalStopException {
        // save infrastructure just in case we need it later
        this.infrastructure = infrastructure;
        // pmApplicationContext is built in setToolContext, so that method must have run first. Any
        // failure prints its message and stops the tool with CriticalStopException.
        try {
	    patchMgrServiceWrapper = pmApplicationContext.getServiceWrapper(infrastructure);
        } catch (Exception e) {
	    if (getDebugStatus() == true) {
            e.printStackTrace();
	    }
            System.out.println(e.getLocalizedMessage());
            throw new CriticalStopException(e.getMessage());
        }

        AdminCommonTools.CMN_TraceOpen(
        2,
            "stdout");

    }

    /**
     * Provides Tools with toolContext information
     *
     */
    public void setToolContext(ToolContext toolContext) {
	this.toolContext = toolContext;
	// A new ApplicationContext is created for each tool context given. init later uses it to
	// obtain the scope's own wrapper.
	pmApplicationContext = new ApplicationContext(this, toolContext);
    }

    /**
     * Runs in command-line mode
     *
     */

    public int runCommandLine(String args[], InputStream inStream, PrintStream outStream,
		 PrintStream errStream){


	trace( "in PatchMgrCli->runCommandLine()");

        int status = 0;

        // Exit codes: 0 for success or help, 1 for null arguments or argument parsing errors, and
        // 2 for other failures during parsing or the operation.
        if (args == null) {
		trace( " ----->args = null");
            return(1);
        }
	try {
	    // A missing or wrongly typed MGMTSCOPE parameter throws here, falls into the generic catch
	    // below and gives status 2.
	    nameServerScope = (AdminMgmtScope)toolContext.
				getParameter ("ToolContext.MGMTSCOPE");
	    
       	    nameServer = nameServerScope.getMgmtServerName ();
	    trace( " ----->nameServer: " + nameServer);
	    nameServerType = nameServerScope.getMgmtScopeType ();
	    trace( " ----->nameServerType: " + nameServerType);

	    // Create the command-line options for first pass
	    trace( " ----->calling initCommandLineOptions");

	    initCommandLineOptions();

	    // First pass of command-line arguments in args
	    trace( " ----->calling doFirstArgPass");

	    // The first pass only decides iOperation from -K, or prints general usage for a bare -h.
	    doFirstArgPass(args);

	    // should now know what task we're trying to perform
	    // In our second pass, get any information needed to do the 
	    // given task
	    initCommandLineOptions();

	    // Check if the command line is correct for given operation
	    trace( " ----->calling parseAndValidateArgs");

	    parseAndValidateArgs (args);

	} catch (PatchCliHelpException e) {
	    trace( " ----->got PatchCliHelpException: " + e);
	    return(0);
	} catch (PatchCliArgParsingException e) {
	    trace( " ----->got PatchCliArgParsingException: " + e.getLocalizedMessage());
	    return(1);
        } catch (PatchException e) {
	    trace( " ----->got PatchException: " + e);
	    System.out.println(e.getLocalizedMessage());
	    return(2);
        } catch (Exception e) {
	    trace( " ----->got Exception: " + e);
	    String ErrorMsg = e.getLocalizedMessage ();
	    if  ((ErrorMsg == null) || (ErrorMsg.equals("")) ) {
		System.out.println(getLocalizedMessage("generic_error"));
	    } else {
		System.out.println( ErrorMsg);
	    }
	    return(2);
	}

	try {
	// Should now have all the command line arguments
	    
	    trace( " ----->calling doOperation");
	    // Runs only after validation succeeded. PatchException is caught before AdminException so
	    // its message is printed by the more specific branch.
	    doOperation ();
        } catch (PatchException e) {
	    trace( " ----->runCommandLine, PatchException:  " + e.getLocalizedMessage());
	    System.out.println(e.getLocalizedMessage());
	    return(2);
        } catch (AdminException e) {
	    trace( " ----->runCommandLine, AdminException:  " + e.getLocalizedMessage());
	    System.out.println(e.getLocalizedMessage());
	    return(2);
	}

        return(status);
    }

    private void parseAndValidateArgs( String listArgs[])
                                throws Exception{
	// Each checkFor method reparses the full argument list with the options of its own task and
	// fills the shared host and patch vectors.
	switch( getOperation ()) {
	case ADD_PATCH: {
	    checkForAddOptions (listArgs);
	    break;
	}
	case REMOVE_PATCH:  {
	    checkForRemoveOptions (listArgs);
	    break;
	}
	case DOWNLOAD_PATCH: {
	    checkForDownloadOptions (listArgs);
	    break;
	}
	case ANALYZE_PATCH: {
	    checkForAnalyzeOptions (listArgs);
	    break;
	}
	case LIST_PATCH: {
	    checkForListOptions (listArgs);
	    break;
	}
	case UPDATE_PATCH: {
	    checkForUpdateOptions (listArgs);
	    break;
	}
	case GET_PROPERTY: {
	    checkForGetOptions (listArgs);
	    break;
	}
	case SET_PROPERTY: {
	    checkForSetOptions (listArgs);
	    break;
	}
	case UNSET_PROPERTY: {
	    checkForUnsetOptions (listArgs);
	    break;
	}
	case ORDER_PATCH: {
	    checkForOrderOptions (listArgs);
	    break;
	}
	    default:
		trace( "parseAndValidateArgs: should never get here");
		trace( "couldn't recognize switch:  " + getOperation ());
	}

    }

    private void doFirstArgPass( String[] listArgs)
                                throws Exception {
	String sParamGroup = "";
        trace( "in PatchMgrCli->doFirstArgPass()");
	trace( " --- parseMyArgs->args.length = " + listArgs.length);
	for ( int i = 0; i < listArgs.length; i++) {
	    trace( " --- args[" + i + "] = "+ listArgs[i]);
	}

	PmCommandParser cpmain;
	// Only -K and -h are registered for this pass. The task-specific options are checked in the
	// second pass.
	cpmain = new PmCommandParser("PatchMgrCli", "Command line tool for manipulating jobs", 
                                     true, null, null, getResourceBundle());
	// Add the command line options we are looking for in our first pass
	cpmain.addOption (coTaskFile);
	cpmain.addOption (coHelp);
	
	if ( cpmain.parseArgs(listArgs)) {
	    // Set the task
	    if (coTaskFile.wasSet()) {
		sParamGroup = (String)coTaskFile.getValue();
		trace( " --- Task = " + sParamGroup);
		// Only the first character of the task value counts, so "-K Add" selects the same task as
		// "-K A".
		setTaskOperation (sParamGroup.charAt(0)); 
	    }

            // -h without a task prints general usage. With a task, help is left to the task parser
            // so that task's own usage is printed.
            if (coHelp.wasSet() && getOperation () == -1) {
		cpmain.printUsage ();
		throw new PatchCliHelpException( null);
	    }
	}
	else{
	    	trace( " --- Error parsing args");
		PatchCliArgParsingException pps = new PatchCliArgParsingException( "EXM_PM_CLI_MISSING_ARG");
		cpmain.printUsage (pps.getLocalizedMessage ());
		throw pps;
	}
	// Reaching here without a task gives a PatchException, which runCommandLine turns into status
	// 2.
	if (getOperation () == -1) {
		trace( " --- Error:  iOperation == -1");
                throw new PatchException( "EXM_PM_CLI_NO_PATCHMGR_TASK");
	}
    }

    private void checkForGetOptions( String[] listArgs)
				throws Exception {
	trace( "in PatchMgrCli->checkForGetOptions()");
	// opName is both the parser's name and the prefix for its usage keys, for example
	// "smpatch_get_usage_1". opDesc is a resource key for the description.
	String opName = "smpatch_get";
	String opDesc = "smpatchget_description";
	checkForPropertyOptions (listArgs, opName, opDesc);
    }

    private void checkForSetOptions( String[] listArgs)
				throws Exception {
	trace( "in PatchMgrCli->checkForSetOptions()");
	String opName = "smpatch_set";
	String opDesc = "smpatchset_description";
	checkForPropertyOptions (listArgs, opName, opDesc);
    }

    private void checkForUnsetOptions( String[] listArgs)
				throws Exception {
	trace( "in PatchMgrCli->checkForUnsetOptions()");
	String opName = "smpatch_unset";
	String opDesc = "smpatchunset_description";
	checkForPropertyOptions (listArgs, opName, opDesc);

    }

    private void checkForPropertyOptions( String[] listArgs,
				String opName, String opDesc)
				throws Exception {

	PmCommandParser cpmain = null;

	cpmain = new PmCommandParser(opName, getLocalizedMessage(opDesc), true, 
                                     null, null, getResourceBundle());

	// -n may be given more than once. All values are collected into vMachines.
	CommandLineOption machineName = 
		new CommandLineOption ("machinename", 
		getLocalizedMessage ("arg_machinename_desc"), 
		    "n", 1, 
		    true, true, (String)null, false, false);

	try{
		cpmain.addOption (coTaskFile);
		cpmain.addOption (machineName);
		cpmain.addOption (coHelp);
		if (!cpmain.parseArgs (listArgs)) {
			trace( " ----- Error parsing args");
                	throw new PatchException( "EXM_PM_CLI_PARSE_ARGS_ERR");
		}

		if(machineName.wasSet()) {
		    vMachines.addAll(machineName.getValues ());
		}


		if (coHelp.wasSet()) {
			trace( " ----- read in help");
		    	cpmain.printUsage ();
                    	throw new PatchCliHelpException( null);
		}
		// Words that match no option become the property names or name=value pairs. For get, an
		// empty list means every public property.
		parameters = cpmain.getUnmatchedOptions ();

// Set and unset need at least one property word. Get may have none.
if( (parameters == null || parameters.length == 0)  &&
  ((opName.equals("smpatch_set")) || (opName.equals("smpatch_unset"))) ) {
		trace( "---- No parameters specified");
                    throw new PatchException( "EXM_PM_CLI_NO_PARAM");
		}

		// No -n means the management server itself is the only host.
		if(vMachines.size() == 0) {
		    vMachines.add( nameServer);
		}

		// Each host is connected during parsing, and the first unreachable one aborts with its
		// name. Host names are not deduplicated here, so a repeated -n value gives a repeated host
		// entry.
		Enumeration enum0 = vMachines.elements();
		while( enum0.hasMoreElements() ){
		    String hostName = (String)enum0.nextElement ();
		    ServiceWrapper machineSVRObj = 
					getMachineServiceWrapper (hostName);
		    if (machineSVRObj == null) {
			throw new PatchException ( "EXM_PM_CANT_CONNECT_TO_SERVER", hostName);
		    }
		    PatchHostData mobj = new PatchHostData ();
		    mobj.setPatchHost (hostName);
		    mobj.setHostSvrWrapper (machineSVRObj);
                    vMObjs.addElement( mobj );
		}

	} catch( PatchCliHelpException pph){
		throw pph;
	}
	  catch ( PatchCliArgParsingException pps){
		trace( "print usage for PatchCliArgParsingException");
		cpmain.printUsage (pps.getLocalizedMessage ());
		throw pps;
	  }
	  catch ( PatchException pphe){
		trace( "checkForPropertyOptions:  PatchException");
		throw pphe;
	  }	

    }

    private void checkForAddOptions( String[] listArgs)
				throws Exception {

	trace( "in PatchMgrCli->checkForAddOptions()");
	String strHomeDir = null;

	// Add builds its host and patch lists, checks that hosts match the first one, pre-verifies
	// patches against the first host's spool and installed state, and stores the sequenced patch
	// list.
	PmCommandParser cpmain = new PmCommandParser("smpatch_add", 
                                                     getLocalizedMessage("smpatchadd_description"),
                                                     true, null, null, getResourceBundle());

        CommandLineOption patchIds = new CommandLineOption (
            "patch ID", 
                getLocalizedMessage ("arg_patchid_desc"), 
                    "i", 1, 
                    true, true, (String)null, false, false);

        CommandLineOption homeDir = new CommandLineOption (
            "patchdir", 
                getLocalizedMessage ("arg_homedir_desc"), 
                    "d", 1, 
                    true, false, "", false, false);

        CommandLineOption machineName = new CommandLineOption (
            "machinename", 
                getLocalizedMessage ("arg_machinename_desc"), 
                    "n", 1, 
                    true, true, (String)null, false, false);
						   
        CommandLineOption xOpts = new CommandLineOption (
            "xArgs", 
            getLocalizedMessage ("arg_xargpminatall_desc"), 
            "x", 1, 
            true, true, (String)null, false, false);

	try{

	    cpmain.addOption (coTaskFile);
	    cpmain.addOption (patchIds);
	    cpmain.addOption (homeDir);
	    cpmain.addOption (machineName);
	    cpmain.addOption (xOpts);
	    cpmain.addOption(coHelp);

	    if( !(cpmain.parseArgs(listArgs))){
	    	
		trace( " ----- Error parsing args");
                throw new PatchException( "EXM_PM_CLI_PARSE_ARGS_ERR");
	    }
	    
	    if (homeDir.wasSet ()) {
		strHomeDir = (String)homeDir.getValue ();
		trace( " ----- strHomedir: " + strHomeDir);
	    }

	    if(patchIds.wasSet()){
		vPatches.addAll(patchIds.getValues ());
	    }

	    if(machineName.wasSet()){
		vMachines.addAll(machineName.getValues ());
	    }
			
	    if (xOpts.wasSet ()) {
		Vector vTemp = xOpts.getValues ();
		trace( "xarg was set : " + vTemp);
		parseXAddOptions (vTemp);
		trace( " ----- XArgs=" + vTemp);

	    }

	    if (coHelp.wasSet()) {
		trace( " ----- read in help");
		cpmain.printUsage ();
                throw new PatchCliHelpException( null);
	    }

			
	    // Leftover words are joined with trailing spaces, for example "foo bar ", and reported as
	    // bad arguments with the usage text.
	    String[] unmatchedOptions = cpmain.getUnmatchedOptions();
	    if (unmatchedOptions.length > 0){
		String arg = "";
		for(int i= 0; i < unmatchedOptions.length  ; i++){
		    arg = arg + unmatchedOptions[i] + " ";
		}
		PatchCliArgParsingException pps = 
		    new PatchCliArgParsingException( "EXM_PM_CLI_BAD_ARGS", arg);
		throw pps;
	    }

	    // Need to remove the duplicates and verify that the data
            // is valid.
	    bAddOp = true;
	    // bAddOp has to be set before createMachineElements runs, so each host's backout directory
	    // gets read.
	    if(vPatches.size() == 0){
		throw new PatchException( "EXM_PM_CLI_NO_PATCHIDS");
	    }

	    if(vMachines.size() == 0){
		vMachines.add( nameServer);
	    }
	    
	    bCmdVerifyPassed = true;
	    // Duplicates are removed here. This helper never clears bCmdVerifyPassed, so only an empty
	    // result fails.
	    vMachines = validateMachineNames (vMachines);

	    if((vMachines.size() == 0) ||
						(bCmdVerifyPassed == false)) { 
		throw new PatchException( "EXM_PM_CLI_NO_ADD");
	    }

            // Unreachable hosts are skipped but clear bCmdVerifyPassed. The size check below fails
            // only if none remain, while the flag check after verifyMachines rejects the add if
            // any host was skipped.
            createMachineElements (strHomeDir, vMachines);
	    if(vMObjs.size() == 0){
                System.out.println("\n");
		throw new PatchException( "EXM_PM_CLI_NO_ADD");
	    }

	    // The first host serves as the reference: its patch directory is mounted and used to
	    // pre-verify the patches for all hosts.
	    PatchHostData mobj = (PatchHostData)vMObjs.elementAt(0);
	    String strPatchdir = mountPatchDir (mobj);

	    vMachines = verifyMachines ();
	    if( bCmdVerifyPassed == false) {	
		unmountPatchDir (mobj);
		System.out.println("\n");
		throw new PatchException( "EXM_PM_CLI_NO_ADD");
	    }

	    // validatePatchIds drops duplicates and malformed IDs. Malformed IDs clear the flag, and
	    // that failure is detected after pre-verification.
	    vPatches = validatePatchIds (vPatches);
	    if (vPatches.size() == 0) {
		unmountPatchDir (mobj);
		System.out.println("\n");
		throw new PatchException( "EXM_PM_CLI_NO_ADD");
	    }

	    // The result is the verified list, sequenced when there are two or more patches. It may
	    // include required patches the user did not name, but those also clear the flag.
	    Vector vTempPatches = preVerifyPatches
		(vPatches, strPatchdir, strHomeDir);
	    createPatchElements (vTempPatches);
	    // The mount is released before the flag is checked, so the error path below does not leave
	    // a shared directory mounted.
	    unmountPatchDir (mobj);
	    if( bCmdVerifyPassed == false) {
		System.out.println("\n");
		throw new PatchException( "EXM_PM_CLI_NO_ADD");
	    }

	} catch( PatchCliHelpException pph){
		throw pph;
	}
	  catch ( PatchCliArgParsingException pps){
		trace( "print usage for PatchCliArgParsingException");
		cpmain.printUsage (pps.getLocalizedMessage ());
		throw pps;
	  }
	  catch ( PatchException pphe){
		trace( "checkForAddOptions:  PatchException");
		throw pphe;
	  }	

    }

    private void checkForRemoveOptions( String[] listArgs)
				throws Exception {

	PmCommandParser cpmain = new PmCommandParser("smpatch_remove",
                                                     getLocalizedMessage("smpatchremove_description"),
                                                     true, null, null, getResourceBundle());
        CommandLineOption patchIds = new CommandLineOption (
            "patch ID", 
            getLocalizedMessage ("arg_patchid_desc"), 
            "i", 1, 
            true, false, (String)null, false, false);

        CommandLineOption machineName = new CommandLineOption (
            "machinename", 
            getLocalizedMessage ("arg_machinename_desc"), 
            "n", 1, 
            true, false, (String)null, false, false);
						   
	try { 
	    cpmain.addOption (coTaskFile);
	    cpmain.addOption (patchIds);
	    cpmain.addOption (machineName);
	    cpmain.addOption(coHelp);
	    if (!cpmain.parseArgs (listArgs)) {
		trace( "Error parsing args");
                throw new PatchException( "EXM_PM_CLI_PARSE_ARGS_ERR");
	    }
	    
	    if(patchIds.wasSet()){
		vPatches.addAll (patchIds.getValues ());
	    }

	    if(machineName.wasSet()){
		vMachines.addAll (machineName.getValues ());
	    }

	    if (coHelp.wasSet()) {
		trace( "read in help");
		cpmain.printUsage ();
                throw new PatchCliHelpException( null);
	    }
	    String[] unmatchedOptions = cpmain.getUnmatchedOptions();

	    if (unmatchedOptions.length > 0){
		String arg = "";
		for(int i= 0; i < unmatchedOptions.length  ; i++) {
		    arg = arg + unmatchedOptions[i] + " ";
		}
		PatchCliArgParsingException pps = 
		    new PatchCliArgParsingException( "EXM_PM_CLI_BAD_ARGS", arg);
		throw pps;
	    }

	    // Need to remove the duplicates and verify that the 
            // data is valid.
	    trace( "checkForRemoveOptions ----- ");
	    if(vPatches.size() == 0) {
		throw new PatchException( "EXM_PM_CLI_NO_PATCHIDS");
	    }
	    bCmdVerifyPassed = true;
	        vPatches = validatePatchIds (vPatches);

	    if(vPatches.size() == 0){
		throw new PatchException( "EXM_PM_CLI_PATCH_VALIDATE");
	    }

	    if(vMachines.size() == 0){
		vMachines.add (nameServer);
	    }

	    vMachines = validateMachineNames (vMachines);
	    if(vMachines.size() == 0){
		throw new PatchException( "EXM_PM_CLI_HOSTNAME_VALIDATE");
	    }

	    // "/" is passed as the patch directory, so no download-directory property is read. It is
	    // absolute and local, so the only check is that "/" is a directory on each host.
	    createMachineElements ("/", vMachines); 
                if(vMObjs.size() == 0){
		    throw new PatchException( "EXM_PM_CLI_HOST_CREATE");
	    }

	    // The verified names replace vMachines, but vObjs hosts in vMObjs are kept. A host that
	    // does not match the first one only clears the flag checked below.
	    vMachines = verifyMachines ();

            // preVerifyPatchRm reads the first host's installed patches and returns the ID list
            // unchanged, so every validated ID becomes an entry.
            createPatchElements (preVerifyPatchRm(vPatches));
	    
	    if ( bCmdVerifyPassed == false) {
		throw new PatchException( "EXM_PM_CLI_PATCH_CREATE");
	    } 
	    
	} catch( PatchCliHelpException pph){
		throw pph;
	}
	  catch ( PatchCliArgParsingException pps){
                cpmain.printUsage (pps.getLocalizedMessage ());
		throw pps;
	  }
	  catch ( PatchException pphe){
		trace( "checkRemoveAddOptions:  PatchException");
		throw pphe;
	  }	

    }

    private void checkForDownloadOptions( String[] listArgs)
				throws Exception {

	String strDlDir = null; 
        String strTrgMachine = null;
	trace( "in PatchMgrCli->checkForDownloadOptions()");
	PmCommandParser cpmain = 
		new PmCommandParser("smpatch_download",
			getLocalizedMessage("smpatchdownload_description"), true, 
                        null, null, getResourceBundle());

        CommandLineOption patchIds = new CommandLineOption (
	    "patch ID", 
		getLocalizedMessage ("arg_patchid_desc"), 
		    "i", 1, 
		    true, true, (String)null, false, false);

        CommandLineOption dlDir = new CommandLineOption (
            "patchdir", 
                getLocalizedMessage ("arg_homedir_desc"), 
                    "d", 1,
                    true, false, "", false, false);

        // -n takes a single value here, so the download always targets exactly one host.
        CommandLineOption targetMachine = new CommandLineOption (
            "target machine", 
                getLocalizedMessage ("arg_refmachine_desc"), 
                    "n", 1, 
                    true, false, "", false, false);
						   
        CommandLineOption xOpts = new CommandLineOption (
            "xArgs", 
            getLocalizedMessage ("arg_xargpmdownl_desc"), 
            "x", 1, 
            true, true, (String)null, false, false);

	try{
	    cpmain.addOption (coTaskFile);
	    cpmain.addOption (patchIds);
	    cpmain.addOption (dlDir);
	    cpmain.addOption (targetMachine);
	    cpmain.addOption (xOpts);
	    cpmain.addOption(coHelp);

	    if( !(cpmain.parseArgs(listArgs))) {
		trace( " ----- Error parsing args");
		throw new PatchException( "EXM_PM_CLI_PARSE_ARGS_ERR");
	    }

	    if (dlDir.wasSet ()) {
		strDlDir = (String)dlDir.getValue (); 
		trace( " ----- strDlDir: " + strDlDir);
	    }

	    if(targetMachine.wasSet()){
		strTrgMachine = (String)targetMachine.getValue (); 
		trace( " ----- strTrgMachine: " + strTrgMachine);
	    }

	    if(patchIds.wasSet()){
		vPatches.addAll(patchIds.getValues ());
	    }
			
	    if (xOpts.wasSet ()) {
		Vector vTemp = xOpts.getValues ();
		trace( " ----- xarg was set : " + vTemp);
		parseXDownloadOptions (vTemp);
		trace( " ----- XArgs=" + vTemp);
	    }

	    if (coHelp.wasSet()) {
		trace( " ----- read in help");
		cpmain.printUsage ();
                throw new PatchCliHelpException( null);
	    }

	    String[] unmatchedOptions = cpmain.getUnmatchedOptions();
		
	    if (unmatchedOptions.length > 0){
		String arg = "";
		for(int i= 0; i < unmatchedOptions.length  ; i++) {
		    arg = arg + unmatchedOptions[i] + " ";
		}

		PatchCliArgParsingException pps = 
		    new PatchCliArgParsingException( "EXM_PM_CLI_BAD_ARGS", arg);
		throw pps;
	    }

	    if (strTrgMachine == null) {
		strTrgMachine = nameServer;
		trace( " ----- get host - as default" + strTrgMachine);
	    }

	    bCmdVerifyPassed = true;
	    bDownloadOp = true;
	    // The single host goes through createMachineElements with bDownloadOp set, which creates a
	    // missing local spool directory. An unreachable host clears the flag, and the error then
	    // names strDlDir, which may be null.
	    vMachines.add( strTrgMachine);
	    createMachineElements (strDlDir, vMachines);
	    if (bCmdVerifyPassed == false) {

                throw new PatchException( "EXM_PM_CLI_PATCH_DIR_VALIDATE",
								strDlDir);
	    }

            // Without IDs, vObjs stays empty, and dloadPatches analyzes the host to choose the
            // patches.
            if (vPatches.size() > 0) {
		vPatches = validatePatchIds (vPatches);
		// Any malformed ID fails the whole download, not just that ID.
		if (bCmdVerifyPassed == false) {

			throw new PatchException( "EXM_PM_CLI_PATCH_VALIDATE");
		}
		if ( vPatches.size() == 0) {
		    System.out.println("\n");
                    throw new PatchException( "EXM_PM_CLI_PATCH_VALIDATE");
		}
		createPatchElements (vPatches);
	    }

	} catch( PatchCliHelpException pph){
		throw pph;
	}
	  catch ( PatchCliArgParsingException pps){
		trace( "print usage for PatchCliArgParsingException");
		cpmain.printUsage (pps.getLocalizedMessage ());
		throw pps;
	  }
	  catch ( PatchException pphe){
		trace( "checkForAddOptions:  PatchException");
		throw pphe;
	  }
    }

    private void checkForAnalyzeOptions( String[] listArgs)
				throws Exception {
	trace( "in PatchMgrCli->checkForAnalyzeOptions()");
	String strHostname = null;
	PmCommandParser cpmain = 
		new PmCommandParser("smpatch_analyze", 
                                    getLocalizedMessage("smpatchanalyze_description"),true, null, null, getResourceBundle());
	CommandLineOption  machinename =  new CommandLineOption (
            "machinename", 
                getLocalizedMessage ("arg_machinename_desc"), 
                    "n", 1, 
                    true, false, (String)null, false, false);

        CommandLineOption patchid = new CommandLineOption (
            "patch ID", 
                getLocalizedMessage ("arg_patchid_desc"), 
                    "i", 1, 
                    true, true, (String)null, false, false);
		
	CommandLineOption xOpts = new CommandLineOption (
    	    "xArgs", 
            getLocalizedMessage ("arg_xargpmanalyze_desc"), 
            "x", 1, 
            true, true, (String)null, false, false);

	CommandLineOption outputFile = new CommandLineOption (
    	    "outputfile", 
            getLocalizedMessage ("arg_outputfile_desc"), 
            "o", 1, 
            true, false, (String)null, false, false);

	// -C may repeat. Its values are passed to the host analysis unchanged.
	CommandLineOption configOpt = new CommandLineOption (
    	    "configopt", 
            getLocalizedMessage ("arg_configopt_desc"), 
            "C", 1, 
            true, true, (String)null, false, true);
	try{
	    
	    cpmain.addOption (coTaskFile);
	    cpmain.addOption (machinename);
	    cpmain.addOption(coHelp);
	    cpmain.addOption (patchid);
	    cpmain.addOption (xOpts);
	    cpmain.addOption(coHelp);
	    cpmain.addOption (outputFile);
	    cpmain.addOption  (configOpt);

	    if (!(cpmain.parseArgs (listArgs))) {
	    trace( "Error parsing args");
		// A plain Exception bypasses the usage printout and reaches the generic handler in
		// runCommandLine, which gives status 2.
		throw new Exception("parseArgs failed");
	    }

	    if (machinename.wasSet ()) {
	    	strHostname = (String)machinename.getValue ();
	    }


	    if (coHelp.wasSet ()) {
		trace( "read in help");
		cpmain.printUsage ();
                throw new PatchCliHelpException( null);
	    }

	    if (patchid.wasSet ()) {
			vPatches.addAll (patchid.getValues ());
	    }


	    if(configOpt.wasSet()) {
		vConfigOpt = configOpt.getValues ();
		bCmdConfigOpt = true;
	    }

	    if(outputFile.wasSet()) {
		outputFileName = (String)outputFile.getValue ();
	    }

	    if (xOpts.wasSet ()) {
	    	// Analyze accepts only the id-list form of -x, and the IDs are added to the -i values.
	    	parseXDownloadOptions (xOpts.getValues ());
	    }

	    String[] unmatchedOptions = cpmain.getUnmatchedOptions();
	    if (unmatchedOptions.length > 0){
		String sExceptionArg = "";
		for(int i= 0; i < unmatchedOptions.length  ; i++) {
		    sExceptionArg = sExceptionArg + unmatchedOptions[i] + " ";
		}

		PatchCliArgParsingException pps = 
		new PatchCliArgParsingException( "EXM_PM_CLI_BAD_ARGS",
                    sExceptionArg);
		throw pps;
	    }
	
	     // we know have *all* required command line elements,
            // cross check args to make sure they are as 
            // expected
	    trace( " --- Parsing done");
			
	    String strMachname = strHostname;
	    if( strMachname == null) {
		strMachname = nameServer;
	    } 
	    trace( " --- " + strMachname);

	    // The host entry has no wrapper here. performAnalyzeHost and resolvePatchList connect to
	    // the host themselves.
	    PatchHostData mobj = new PatchHostData ();
	    mobj.setPatchHost (strMachname);
	    vMObjs.addElement(mobj);
	    // Malformed or duplicate IDs are reported and dropped, but the flag is not checked, so
	    // analysis continues with the IDs that remain.
	    createPatchElements (validatePatchIds (vPatches));

	} catch(PatchCliHelpException pph){
		throw pph;
	}
	  catch (PatchCliArgParsingException pps){
		cpmain.printUsage (pps.getLocalizedMessage ());
		throw pps;
	  }
	  catch ( PatchException pphe){
		throw pphe;
	  }
    }
 
    private void checkForUpdateOptions( String[] listArgs)
				throws Exception {
	trace( "in PatchMgrCli->checkForUpdateOptions()");
	String strDlDir = null; 
	bUpdateOp = true;

        PmCommandParser cpmain = new PmCommandParser("smpatch_update", 
                                                     getLocalizedMessage("smpatchupdate_description"), 
                                                     true, null, null, getResourceBundle());
        CommandLineOption patchDir = new CommandLineOption (
            "patchdir", 
                getLocalizedMessage ("arg_homedir_desc"), 
                    "d", 1, 
                    true, false, "", false, false);

        CommandLineOption machineName = new CommandLineOption (
	    "machinename", 
		getLocalizedMessage ("arg_machinename_desc"), 
		    "n", 1, 
		    true, true, (String)null, false, false);

        CommandLineOption patchIds = new CommandLineOption (
            "patch ID", 
                getLocalizedMessage ("arg_patchid_desc"), 
                    "i", 1, 
                    true, true, (String)null, false, false);

	CommandLineOption xOpts = new CommandLineOption (
	    "xArgs", 
		getLocalizedMessage ("arg_xargpmass_desc"), 
		    "x", 1, 
		    true, true, (String)null, false, false);
	try { 
	    cpmain.addOption (coTaskFile);
	    cpmain.addOption (patchDir);
	    cpmain.addOption (machineName);
	    cpmain.addOption (patchIds);
	    cpmain.addOption (xOpts);
	    cpmain.addOption (coHelp);

	    // Unlike most other parsers, every option here is read only when parseArgs succeeds.
	    // Otherwise a parse error is thrown directly.
	    if (cpmain.parseArgs (listArgs)) {
		if(patchIds.wasSet()){
		    vPatches.addAll (patchIds.getValues ());
		trace( " --------- vPatches: " + vPatches.toString ());
		}
	
		if (patchDir.wasSet ()) {
		    strDlDir = (String)patchDir.getValue (); 
		    trace( " --------- strDlDir: " + strDlDir);
		}

		if(machineName.wasSet()){
		    vMachines.addAll (machineName.getValues ());
		}
			
		if (xOpts.wasSet ()) {
		    Vector vTemp = xOpts.getValues ();
		    trace( " ----- xarg was set : " + vTemp);
		    parseXAddOptions (vTemp);
		    trace( " ----- XArgs=" + vTemp);

		}

		if (coHelp.wasSet()) {
		    trace( " ------- read in help");
		    cpmain.printUsage ();
                    throw new PatchCliHelpException( null);
		}
	    } else {
		trace( " ----- Error parsing args");
		throw new PatchException( "EXM_PM_CLI_PARSE_ARGS_ERR");
	    }


	    String[] unmatchedOptions = cpmain.getUnmatchedOptions();
			
	    if (unmatchedOptions.length > 0){
		String arg = "";
		for(int i= 0; i < unmatchedOptions.length  ; i++) {
		    arg = arg + unmatchedOptions[i] + " ";
		}
		PatchCliArgParsingException pps = 
		    new PatchCliArgParsingException( "EXM_PM_CLI_BAD_ARGS", arg);
		throw pps;
	    }
	    
	    trace( " ------ Parsing Done");

	    if(vMachines.size() == 0){
		vMachines.add( nameServer);
	    }

	    bCmdVerifyPassed = true;
	    vMachines = validateMachineNames (vMachines);
		
           // validateMachineNames only deduplicates, so this check in practice fails only on an
           // empty list.
           if((vMachines.size() == 0) || 
					(bCmdVerifyPassed == false)) {
               throw new PatchException( "EXM_PM_CLI_HOSTNAME_VALIDATE");
            }

	    bUpdateOp = true;
	    bCmdVerifyPassed = true;
            // With bUpdateOp set, local spool directories are created when missing. Any
            // unreachable host fails the update here.
            createMachineElements (strDlDir, vMachines);		  
            if(bCmdVerifyPassed == false) {

                throw new PatchException( "EXM_PM_CLI_HOST_VALIDATE");
            }

            // Without -i IDs, vObjs stays empty, and the Updater threads receive an empty request
            // list.
            if(vPatches.size() > 0) {
                vPatches = validatePatchIds (vPatches);
                if (bCmdVerifyPassed == false){
		    throw new PatchException( "EXM_PM_CLI_PATCH_VALIDATE");
                }
                createPatchElements (vPatches);
	    }
	
	} catch( PatchCliHelpException pph){
		throw pph;
	}
	  catch (PatchCliArgParsingException pps){
		trace( "print usage for PatchCliArgParsingException");
		cpmain.printUsage (pps.getLocalizedMessage ());
		throw pps;
	  }
	  catch (PatchException pphe){
		trace( "checkForUpdateOptions:  PatchException");
		throw pphe;
	  }
    }

    private void checkForListOptions( String[] listArgs)
				throws Exception {
	trace( "in PatchMgrCli->checkForListOptions()");
	PmCommandParser cpmain = 
		new PmCommandParser("smpatch_list", 
			getLocalizedMessage("smpatchlist_description"), true, null, null, getResourceBundle());

	CommandLineOption machineName = new CommandLineOption (
	    "machinename", 
    		getLocalizedMessage ("arg_machinename_desc"), 
		    "n", 1, 
		    true, true, (String)null, false, false);
		
	CommandLineOption xOpts = new CommandLineOption (
	    "xArgs", 
		getLocalizedMessage ("arg_xargpminatall_desc"), 
		    "x", 1, 
		    true, true, (String)null, false, false);

	try{
	    cpmain.addOption (coTaskFile);
	    cpmain.addOption (machineName);
	    cpmain.addOption (xOpts);
	    cpmain.addOption(coHelp);
	    if(cpmain.parseArgs (listArgs)) {
		if(machineName.wasSet ()) {
		    vMachines.addAll (machineName.getValues ());
		}
		if (xOpts.wasSet ()) {
		    Vector vTemp = xOpts.getValues ();
		    trace( "xarg was set : " + vTemp);
		    parseXListOptions (vTemp);
		    trace( " --- XArgs=" + vTemp);
		}
	
		if (coHelp.wasSet ()) {
		    trace( "read in help");
		    cpmain.printUsage ();
                    throw new PatchCliHelpException( null);
		}
	    }
	    else{
		trace( "Error parsing args");
                    throw new PatchException( "EXM_PM_CLI_PARSE_ARGS_ERR");
	    }

	    String[] unmatchedOptions = cpmain.getUnmatchedOptions();
	    if (unmatchedOptions.length > 0){
		String arg = "";
		for(int i= 0; i < unmatchedOptions.length  ; i++) {
		    arg = arg + unmatchedOptions[i] + " ";
		}

		PatchCliArgParsingException pps = 
		    new PatchCliArgParsingException( "EXM_PM_CLI_BAD_ARGS", arg);
		throw pps;
	    }

	    trace( " --- Parsing done");

	    if(vMachines.size() == 0){
		vMachines.add( nameServer);
	    }

	    trace( " --- "+ vMachines);
	
	    // Hosts are not connected or deduplicated during parsing. listPatches connects to each one
	    // and reports the unreachable ones.
	    PatchHostData mobj;
	    for( Enumeration enum0 = vMachines.elements();
			 enum0.hasMoreElements(); ) {
		mobj = new PatchHostData();
		mobj.setPatchHost ((String)enum0.nextElement ());
		vMObjs.addElement (mobj);
	    }

	} catch( PatchCliHelpException pph){
		throw pph;
	}
	  catch (PatchCliArgParsingException pps){
		cpmain.printUsage (pps.getLocalizedMessage ());
		throw pps;
	  }
	  catch (PatchException pphe){
		throw pphe;
	  }	
    }

    private void checkForOrderOptions( String[] listArgs)
				throws Exception {

	// The defaults are an empty spool directory and the management server as the host, so both -d
	// and -n are optional.
	String strDlDir = ""; 
	String strTrgMachine = nameServer; 
	trace( "in PatchMgrCli->checkForOrderOptions()");
	PmCommandParser cpmain = 
		new PmCommandParser("smpatch_order", 
                                    getLocalizedMessage("smpatchorder_description"), true, null, null, getResourceBundle());
	 
	CommandLineOption patchIds =  new CommandLineOption (
	    "patch ID", 
    		getLocalizedMessage ("arg_patchid_desc"), 
		    "i", 1, 
		    true, true, (String)null, false, false);

	CommandLineOption dlDir = new CommandLineOption (
	    "patchdir", 
    		getLocalizedMessage ("arg_homedir_desc"), 
		    "d", 1, 
		    true, false, "", false, false);

	CommandLineOption targetMachine = new CommandLineOption (
	    "target machine", 
    		getLocalizedMessage ("arg_refmachine_desc"), 
		    "n", 1, 
		    true, false, "", false, false);
						   
	CommandLineOption xOpts = new CommandLineOption (
	    "xArgs", 
	    getLocalizedMessage ("arg_xargpmdownl_desc"), 
	    	"x", 1, 
		    true, true, (String)null, false, false);

	CommandLineOption outputFile = new CommandLineOption (
	    "outputfile", 
    		getLocalizedMessage ("arg_outputfile_desc"), 
		    "o", 1, 
		    true, false, (String)null, false, false);

	try{
	    cpmain.addOption (coTaskFile);
	    cpmain.addOption (patchIds);
	    cpmain.addOption (dlDir);
	    cpmain.addOption (targetMachine);
	    cpmain.addOption (xOpts);
	    cpmain.addOption(coHelp);
	    cpmain.addOption (outputFile);
	    if( !(cpmain.parseArgs (listArgs))) {
		trace( " ----- Error parsing args");
		throw new PatchException( "EXM_PM_CLI_PARSE_ARGS_ERR");
	    }

	    if (dlDir.wasSet ()) {
		strDlDir = (String)dlDir.getValue (); 
		trace( " ----- spoolDir: " + strDlDir);
	    }
	    if(targetMachine.wasSet()){
	    	strTrgMachine = (String)targetMachine.getValue (); 
		trace( " ----- hostName: " + strTrgMachine);
	    }

	    if(patchIds.wasSet()){
		vPatches.addAll(patchIds.getValues ());
	    }

	    if(outputFile.wasSet()) {
		outputFileName = (String)outputFile.getValue ();
	    }
			
	    if (xOpts.wasSet ()) {
		Vector vTemp = xOpts.getValues ();
		trace( " ----- xarg was set : " + vTemp);
		parseXDownloadOptions (vTemp);
		trace( " ----- XArgs=" + vTemp);
	    }

	    if (coHelp.wasSet()) {
		trace( " ----- read in help");
		cpmain.printUsage ();
                throw new PatchCliHelpException( null);
	    }

	    String[] unmatchedOptions = cpmain.getUnmatchedOptions();

	    if (unmatchedOptions.length > 0) {
		String arg = "";
		for(int i= 0; i < unmatchedOptions.length  ; i++) {
		    arg = arg + unmatchedOptions[i] + " ";
		}
		PatchCliArgParsingException pps = 
		new PatchCliArgParsingException( "EXM_PM_CLI_BAD_ARGS", arg);
		throw pps;
	    }
			
	   
	    // An empty ID list passes validation, and the order request then carries no patches.
	    bCmdVerifyPassed = true;
 	    vPatches = validatePatchIds (vPatches);
	    if (bCmdVerifyPassed == false) {

		throw new PatchException( "EXM_PM_CLI_PATCH_VALIDATE");
	    }

	    // The spool directory is stored as given, with no mount, absolute-path or existence check,
	    // unlike createMachineElements.
	    PatchHostData mobj = new PatchHostData ();
	    mobj.setPatchHost (strTrgMachine);
	    mobj.setPatchDir (strDlDir);
	    vMObjs.addElement(mobj);
	    createPatchElements (vPatches);

	} catch( PatchCliHelpException pph){
		throw pph;
	}
	  catch ( PatchCliArgParsingException pps){
		trace( "print usage for PatchCliArgParsingException");
		cpmain.printUsage (pps.getLocalizedMessage ());
		throw pps;
	  }
	  catch ( PatchException pphe){
		trace( "checkForOrderOptions:  PatchException");
		throw pphe;
	  }	
    }

    /**
     * Each -x value must have the form name=value. The name is compared with the localized
     * xprop_idlist and xprop_mlist strings, and the value is a file path. The id-list check runs
     * first, and a name matching neither gives an unknown-argument error carrying the name.
     */
    public void parseXAddOptions( Vector vTaskOpts)
                throws PatchException, PatchCliArgParsingException, PatchCliHelpException {

        	Enumeration enum0 = vTaskOpts.elements();
	
		while( enum0.hasMoreElements() ){
			    String s = (String)enum0.nextElement();
				String[] sa = parseXArg( s);
			      if(!(maybeIdList(sa[0], sa[1]))&&!(maybeMList(sa[0], sa[1]))){
			      throw new PatchCliArgParsingException( "EXM_PM_CLI_UNKNOWN_X_ARG", sa[0]);
			}
		}
    }


	
    /**
     * Accepts the same two -x names as the add task: a patch-ID list file or a machine-list file.
     */
    public void parseXRemoveOptions( Vector vTaskOpts)
                throws PatchException, PatchCliArgParsingException, PatchCliHelpException {

        Enumeration enum0 = vTaskOpts.elements();
		
	while( enum0.hasMoreElements() ){
		String s = (String)enum0.nextElement();
		String[] sa = parseXArg( s);
		if( !(maybeIdList( sa[0], sa[1])) &&
		    !(maybeMList(sa[0],sa[1]))){
		    throw new PatchCliArgParsingException( "EXM_PM_CLI_UNKNOWN_X_ARG", sa[0]);
		}
	}
    }


    /**
     * The list task accepts only the machine-list name. Its hosts are added to the -n values.
     */
    public void parseXListOptions( Vector vTaskOpts)
                throws PatchException, PatchCliArgParsingException, PatchCliHelpException {
	trace( "in PatchMgrCli->parseXListOptions()");
	
	String[] sa;

	for (Enumeration enum0 = vTaskOpts.elements(); 
					enum0.hasMoreElements();) {
	   sa = parseXArg ((String)enum0.nextElement ());
	   if( !(maybeMList(sa[0], sa[1]))){
		throw new PatchCliArgParsingException( "EXM_PM_CLI_UNKNOWN_X_ARG", sa[0]);
	    }
	}

    }


    /**
     * Only the id-list name is accepted. The download, analyze and order parsers all use this
     * method.
     */
    public void parseXDownloadOptions( Vector vTaskOpts) 
                throws PatchException, PatchCliArgParsingException, PatchCliHelpException {

        Enumeration enum0 = vTaskOpts.elements();
	while( enum0.hasMoreElements() ){
	    String s = (String)enum0.nextElement();
	    String[] sa = parseXArg(s);
	    if( !(maybeIdList(sa[0], sa[1]))){
		throw new PatchCliArgParsingException( "EXM_PM_CLI_UNKNOWN_X_ARG", sa[0]);
	    }
	}
    }

   
    /**
     * Starts the execution of this <code>Tool</code>
     *
     */
    public void start() {
        bRunning = true;
    }

    /**
     * Stops the execution of this <code>Tool</code>
     * By default, it isn't really stopped from running. We just set an internal 
     * flag that we have been asked to stop, and that we might want to check this
     * at critical points in our execution.
     *
     */
    public void stop() {
        bRunning = false;
    }

    public void destroy() {
    }

    public void setDebugStatus(boolean bDebug) {
        this.bDebug = bDebug;
    }

    public boolean getDebugStatus() {
        return(bDebug);
    }


    /**
     * Prints the string msg to the console if the debug flag is enabled
     * 
     * @param msg a message to print
     */
    public void trace(String msg) {
        // print out the message if debugging is on
        if (getDebugStatus() == true) {
            // Trace lines go to standard output, so with debugging on they mix with the normal
            // report text.
            System.out.println(msg);
        }
    }

    public String getLocalizedMessage(String sTxt) {
        // The text comes from ResourceStrings.getString on the current bundle.
        // PmCommandParser.printUsage relies on that call returning the key itself for a missing
        // entry.
        String resultTxt = ResourceStrings.getString(getResourceBundle(), sTxt);

        return(resultTxt);

    }

    // Set action requested for a less ugly switch statement
    public void setOperation( int iOp) {	
	iOperation = iOp;
    }

    // Get the action to perform for a less ugly switch statement
    public int getOperation() {	
	return iOperation;
    }

    private void initCommandLineOptions() {

        // -K takes one value and -h takes none. These option objects are shared between the first
        // pass and the task parser's second pass.
        coTaskFile = new CommandLineOption ("task", getLocalizedMessage("arg_task_desc"), 
                                            "K", 1, 
                                            false, false, "", false, true);

        coHelp = new CommandLineOption ("help", getLocalizedMessage("arg_help_desc"), 
                                        "h", 0, 
                                        true, false, "", false);  

	coHelp.setPriority (true); 
    }

    private void createMachineElements( String strHomeDir,
		    Vector vMachines) 
	    throws AdminException, PatchException {

	PatchHostData mobj;
	String dir = null;
	String strDirHost = null;
	String strDir = null;

	trace( "createMachineElements ----- " + vMachines);

	for(Enumeration enum0 = vMachines.elements();
					enum0.hasMoreElements() ;){
	     // patchMachine is a host from vector
	    String patchMachine = (String)enum0.nextElement();
	    trace( " ----- dir/obj for next host strMachine: " + patchMachine);

	    // get the service wrapper for the machine
	    ServiceWrapper swObj = getMachineServiceWrapper (patchMachine);
	    
	    // An unreachable host is reported and skipped, and the flag is cleared so the caller can
	    // decide whether to stop.
	    if (swObj == null) {
		// can't connect, skip it.
		Object temp[] = { patchMachine };
		System.out.println (MessageFormat.format(
		    getLocalizedMessage("er_host_not_connect"), temp));
		bCmdVerifyPassed = false;
		continue;
	    }

            mobj = new PatchHostData ();
	    mobj.setPatchHost (patchMachine);
	    mobj.setHostSvrWrapper (swObj);

	    // Directory precedence is the -d value first, then the host's patchpro.download.directory
	    // property, then DEFAULT_PATCHSPOOL_DIR if reading the property throws.
	    dir = strHomeDir;
	    if (dir == null) {
		try {
		    dir = swObj.getProperty (
			"patchpro.download.directory");
		} catch (AdminException e) {
		    dir = DEFAULT_PATCHSPOOL_DIR;
		}
	    }
	    // The value is split at its first colon. For example, "srv:/export/p" gives host "srv" and
	    // directory "/export/p", while "/export/p" means that directory on the target host.
	    if (dir.indexOf(":") > -1) { // It's  hostname:/directory
		strDirHost = dir.substring (0,dir.indexOf(":"));
		strDir = dir.substring (dir.indexOf(":") + 1);
	    } else {
		strDirHost = patchMachine;
		strDir = dir;
	    }

	    // check for absolute pathname
	    if( !(strDir.startsWith( File.separator)))  {
		throw new PatchException( "EXM_PM_CLI_DIR_NOT_ABSOLUTE", strDir);
	    }

	    // if add operation then we need to do more
	    if (bAddOp) {
		// get backout directory path for this system
		String backoutDir;
                // Only the add task needs the backout directory. A failed property read stores the
                // empty string instead.
                try {
                    backoutDir = swObj.getProperty (
			"patchpro.backout.directory");
                } catch (AdminException e) {
                    backoutDir = "";
                }
		    mobj.setBackoutDir (backoutDir);
	    }

	    trace( " ----- patch dir host - strDirHost: " + strDirHost);
	    // The two host names are compared as exact strings, so "srv" and "srv.domain" count as
	    // different hosts, and the directory is then treated as shared.
	    if (strDirHost.equals (patchMachine)) {
		// The patch directory is next to the name server
		if ((bDownloadOp) || (bUpdateOp)) {
		    // Create the default patch dir if it doesn't exist
		    swObj.makeDefaultDir (strDir);
		}
		trace( " ----- directory is on the same host strDir: " + strDir);
		// For a local directory, getDirInfo must report a directory, after the download and update
		// tasks have had the chance to create it.
		if( !(swObj.getDirInfo( strDir).isDirectory()) ) {
		    trace( " -----dir on default host: isDirectory=false");
			throw new PatchException( "EXM_PM_CLI_DIR_ACCESS_ERR",
					    patchMachine, strDir);
		}
		mobj.setPatchDir (strDir);
		// Marking the directory as not shared turns mountPatchDir and unmountPatchDir into no-ops
		// for this host.
		mobj.setDirNotShared ();
		vMObjs.addElement (mobj);
		trace( " ----- directory on host -  hostobj: " + mobj);
	    }
	    else {	// This is a shareable remote patch directory
		// The full "host:/dir" string is stored, because mountPatchDir passes it to
		// mountPatchServer as is.
		mobj.setPatchDir (dir);
		mobj.setDirShared ();
		vMObjs.addElement (mobj);
		trace( " ----- shared directory hostobj: " + mobj);
		// The shared directory is mounted only to confirm it is a directory, then unmounted. Each
		// operation mounts it again later. The entry is already in vMObjs before this check.
		String strPatchdir = mountPatchDir (mobj);
		trace( " ----- directory is mounted strPatchdir: " + strPatchdir);
		if( !(swObj.getDirInfo( strPatchdir).isDirectory()) ) {
		    trace( " ----- dir mounted: isDirectory=false");
			throw new PatchException( "EXM_PM_CLI_DIR_ACCESS_ERR",
						patchMachine, dir);
		}   
		unmountPatchDir (mobj);
	    }
	}
    }

    private Vector verifyMachines( ) throws PatchException {
		    
	// The first host becomes the template. The others are compared against it, and only hosts that
	// pass are returned, while vMObjs itself is left unchanged.
	Vector validatedMachines = new Vector ();
	trace( "in PatchMgrCli->verifyMachines()");
	
	PatchHostData mobj = null;
	if(vMObjs.size() == 0){
		    throw new PatchException( "EXM_NO_HOST_OBJECT");
	}
							    
	SystemComparator systemComparator =
	new SystemComparator(this, getResourceBundle());
	mobj = (PatchHostData)vMObjs.elementAt(0);
    trace( " ----  mobj[0]: " + mobj);

    // The first machine is the template the others are compared to.
    String sError = systemComparator.setTemplate(mobj.getPatchHost(),
                                                 mobj.getHostSvrWrapper());
    // A template error is fatal and unmounts the first host's directory first. Mismatches in later
    // hosts are only printed and clear the flag.
    if (sError != null) {
	unmountPatchDir( mobj);
        throw new PatchException(sError);
    } else {
	validatedMachines.add (mobj.getPatchHost ());
    }

    // All later hosts are checked, even after a failure, so every mismatch is printed in one run.
    for( int i = 1; i < vMObjs.size(); i++) {
	try{
	    mobj =(PatchHostData)vMObjs.elementAt(i);
	} catch (Exception e){
	    unmountPatchDir( (PatchHostData)vMObjs.elementAt(0));
	    throw new PatchException( e.getMessage());
	}	

	trace( " ----  mobj: " + i + "  " + mobj);

	sError = systemComparator.compareToTemplate(mobj.getPatchHost(),
					mobj.getHostSvrWrapper());

	if (sError != null) {
	    // error, we will accumulate all errors
            System.out.println("\n");
	    System.out.println(sError);
	    bCmdVerifyPassed = false;
	} else {
	   // ok, remember that this one has passed ok
	   validatedMachines.add (mobj.getPatchHost ());
	}
     }

     return validatedMachines;
     
 }

    private Vector preVerifyPatches(Vector patchList,
			   String strPatchDir, String strHomeDir)
			    throws PatchException {
	// Everything is checked against the first host only: its spool contents, installed patches,
	// package table, OS release and architecture. The second pass and the install ordering run
	// only while all checks have passed.
	String strVerifyError; // Verification error
	Vector vVerifyWarnings = new Vector();  // Verify warnings
	Vector vValidatedPatches = new Vector();  // Verified Patches
	Vector systemPatchesVec;
	Vector patchIds;
	trace( "in PatchMgrCli->preVerifyPatches()");
	
	PatchHostData mobj = null;
	if(vMObjs.size() == 0){
		    throw new PatchException( "EXM_NO_HOST_OBJECT");
	}
	ServiceWrapper swObj = (mobj =(PatchHostData)vMObjs.elementAt(0)).
							getHostSvrWrapper ();
	Hashtable spooledPatchHashTable;
	Hashtable systemPkgHashTable;
	String systemSunOSRelease = "";
	String systemSunOSVersion = "";
	String systemArch = "";

	trace( " ---- PreVerifyProcess, strPatchDir=" + strPatchDir);
        trace( " ---- PreVerifyProcess, strHomeDir=" + strHomeDir);
	// Any AdminException while gathering host and spool data unmounts the first host's directory
	// and is rethrown as a PatchException.
	try {
	   spooledPatchHashTable = 
		swObj.getSpooledPatchHashTable( strPatchDir);
	   systemPatchesVec = swObj.getAllInstalledPatches();
	   systemPkgHashTable = swObj.getPkgHashTable();
	   systemSunOSRelease = swObj.getOS().getSunOSRelease();
	   systemSunOSVersion = swObj.getOS().getSunOSVersion();
	   systemArch = swObj.getArch();
	   patchIds = SpooledPatchUtil.getPatchIds( spooledPatchHashTable);
	} catch(com.sun.admin.cis.common.AdminException pae) {
	    unmountPatchDir ((PatchHostData)vMObjs.elementAt(0));

		if (getDebugStatus() == true) {
            		pae.printStackTrace();
                	System.out.println("\n");
	}
	    trace( " ---- PV - Some error related to getPatchIdsFromSpool");
	    throw new PatchException (pae.getLocalizedMessage ());

	}
	// Error
        if( patchIds == null ) {
	    unmountPatchDir ((PatchHostData)vMObjs.elementAt(0));
			    System.out.println("\n");
            throw new PatchException( "EXM_PM_CLI_BAD_DIRPATH", strHomeDir);
        }

	trace( " ---- PV - systemPatchesVec: " + systemPatchesVec);
	trace( " ---- PV - systemSunOS Release: " + systemSunOSRelease);
	trace( " ---- PV - systemSunOS Version: " + systemSunOSVersion);
	trace( " ---- PV - systemArch: " + systemArch);
	String strPatch;
        Object temp[] = null;

	Vector vInvalidPatches = new Vector();

	boolean doRequiredLateral = false; // presume no

	// First pass: the requested IDs are taken in order, and each patch's required patches are
	// placed ahead of the patch itself. For example, requested {B, A} where B requires A gives {A,
	// B}, and A is then skipped as already validated.
	for( Enumeration enum0 = patchList.elements();
					enum0.hasMoreElements() ;){
	   strPatch = (String)(enum0.nextElement());

	   // An ID that is not in the spool is reported and remembered as invalid, so later copies of
	   // it skip verification.
	   if( ! ( patchIds.contains( strPatch)) ){
	   	 vInvalidPatches.add(strPatch);
		 temp = new Object[1];
		 temp[0] = strPatch;
		 System.out.println("\n");
		 System.out.println( MessageFormat.format(getLocalizedMessage(
		"verified_nopatch"), temp));
		bCmdVerifyPassed = false;
		continue;
	   }

	  // Also quietly skips a patch that an earlier patch already pulled in as a requirement.
	  if( vValidatedPatches.contains(strPatch)) {
		continue; //  can quietly ignore this dup
	  }
	
	  if( vInvalidPatches.contains(strPatch)) {
		 continue;
	  }

	 trace( " ----- call 1st VerifyPatch.verifyPatchToAdd strPatch=" + strPatch + "  vVerPatches=" + vValidatedPatches);
	// Verify the patch to add
	 Vector newpVec = new Vector();
	 // Warnings are collected fresh for each patch. Any warning at all turns on the reverse second
	 // pass below.
	 vVerifyWarnings = new Vector();
	 strVerifyError = VerifyPatch.verifyPatchToAdd(
                    strPatch,
                    vVerifyWarnings,
		    newpVec,
                    spooledPatchHashTable,
                    systemPatchesVec,
                    systemPkgHashTable,
		    vValidatedPatches,
                    systemSunOSRelease,
                    systemArch,
                    resourceBundle);

	 if (strVerifyError != null) {
	    vInvalidPatches.add( strPatch);

	    System.out.println("\n");

	    trace( " ----- error from VerifyPatch.verifyPatchToAdd");
	    
	    System.out.println( strVerifyError);
	    bCmdVerifyPassed = false;
	    continue;
	  }

	 trace( " ---- display warnings -- " + vVerifyWarnings);
	 if (vVerifyWarnings.size() != 0) {
	   doRequiredLateral = true;

            int count = vVerifyWarnings.size();

            for (int i = 0; i < count; i++) {

                String swd =
                    (String)vVerifyWarnings.elementAt( i);

                System.out.println("\n" + swd);
            }
          }

	   trace( " ---- required patches -- " + newpVec);
	  if (newpVec.size() != 0) {
          	for(int i = 0; i < newpVec.size(); i++) {

		String strReqPatch = (String)newpVec.elementAt( i);

		// A required patch is added before the patch that needs it. If the user did not request
		// it, that is an error, yet it stays in the list.
		if(vValidatedPatches.contains( strReqPatch) == false) {
		  // only add if required patch is not already there
		  vValidatedPatches.add( strReqPatch);
		}
		  if( patchList.contains( strReqPatch) == false) {
			// Here is where user should get error
		    
			temp = new Object[2];
			temp[0] = strPatch;
			temp[1] = strReqPatch;
			System.out.println("\n");
			System.out.println( MessageFormat.format(getLocalizedMessage(
			"er_requires_patch"), temp));
			bCmdVerifyPassed = false;
	          }
		}
	    }
          
	  if (vValidatedPatches.contains( strPatch) == false) {
		     vValidatedPatches.add( strPatch);
	    }	    
	}

	// if there was some error we need to skip the required 
        // patch sequencing
        if ((bCmdVerifyPassed == false) || (vValidatedPatches.size() < 2)) {
            // Nothing is sequenced after any failure, or when there are fewer than two patches,
            // and the list is returned as built.
            return vValidatedPatches;
        }

	if( doRequiredLateral == true) {
	// sequence it from the end to the front and do verify on the 
        // direction of the arrows
        // so that every patch that must be lateral to another 
        // verifies ok with that lateral =required patch
        // this is only done when the first pass reported warnings

	  trace( " ----- before reverse: vVerPatches= " + vValidatedPatches);
	  // Reverse pass: each patch is checked against the patches already verified in reverse order.
	  // For example, {A,B,C} checks C alone, then B with {C}, then A with {C,B}. Warnings are not
	  // collected in this pass.
	  Vector vRevPl = reverseVec( vValidatedPatches);
	  trace( " ----- before reverse: vPatchids= " + vRevPl);
          Vector vXVerPatches = new Vector();
	  for (Enumeration enum0 = vRevPl.elements();
					enum0.hasMoreElements();) {

		strPatch = (String)enum0.nextElement ();
		
		trace( " ----- call 2x VerifyPatch.verifyPatchToAdd strPatch=" + strPatch + "  vXVerPatches=" + vXVerPatches);

		// Verify the patch to add
		Vector newpVec = new Vector();
		strVerifyError = VerifyPatch.verifyPatchToAdd(
			strPatch,
			null,
			newpVec,
			spooledPatchHashTable,
			systemPatchesVec,
			systemPkgHashTable,
			vXVerPatches,
			systemSunOSRelease,
			systemArch,
			resourceBundle);
		if (strVerifyError != null) { // error
			System.out.println("\n");
			System.out.println( strVerifyError);
		bCmdVerifyPassed = false;
			continue;
		  }
		  // Only patches that pass join the comparison list for the patches checked after them.
		  vXVerPatches.add( strPatch);
		}
	  if( bCmdVerifyPassed == false) {
	       return vValidatedPatches;
	    }
	}

	trace( " ---- patches before sequencing: " + vValidatedPatches);

	// Ordering uses the spool table. On success the mount stays in place, and the caller unmounts
	// it.
	PatchInstallOrder patchOrder = new PatchInstallOrder
				    (vValidatedPatches, spooledPatchHashTable);
	Vector vSequenced;
	try {
	    vSequenced = patchOrder.getInstallOrder();
	} catch(com.sun.admin.cis.common.AdminException pae) {
	    unmountPatchDir ((PatchHostData)vMObjs.elementAt(0));

		if (getDebugStatus() == true) {
                	pae.printStackTrace();
                	System.out.println("\n");
		}
	    throw new PatchException( pae.getLocalizedMessage ());
	}

	trace( " ---- patches after sequencing: " + vSequenced);
	return( vSequenced);

    } 
			
    private Vector preVerifyPatchRm(Vector patchList)
			    throws PatchException {

	Vector installedPatches = new Vector();
	trace( "in PatchMgrCli->preVerifyPatchRm()");
	
	PatchHostData mobj = null;
	if(vMObjs.size() == 0){
            throw new PatchException( "EXM_NO_HOST_OBJECT");
	}
	// Only the first host's installed patches are read, and they are only traced. The ID list
	// comes back unchanged, and a read failure becomes a PatchException.
	ServiceWrapper swObj = (mobj = (PatchHostData)vMObjs.elementAt(0))
							.getHostSvrWrapper ();

	try {
	   installedPatches = swObj.getAllInstalledPatches ();
	   trace( " ---- PVR - installedPatches: " + installedPatches);
	} catch(com.sun.admin.cis.common.AdminException pae) {
	    if (getDebugStatus () == true) {
                pae.printStackTrace();
	    }
	    throw new PatchException( pae.getLocalizedMessage ());
	}

	trace( " ---- After sequencing: " + patchList);

	return( patchList);
    }

    /**
     * Entries are appended and vObjs is never cleared, so repeated calls accumulate, as in update
     * mode after download.
     */
    private void createPatchElements( Vector vPl)  {
	PatchMgrObj obj;
	for (Enumeration enum0 = vPl.elements();
					enum0.hasMoreElements();) {
	     obj = new PatchMgrObj();
	     obj.setPatchName ((String)enum0.nextElement ());
	     vObjs.addElement (obj);
	}
    }

    /**
     * Keeps the first copy of each ID in input order. A duplicate is reported but does not clear
     * the flag, while an ID rejected by DownloadPatchWizard.isValidPatchID is reported, dropped
     * and clears it. For example, {A, A, x} with x rejected gives {A} and the flag false.
     */
    private Vector validatePatchIds( Vector vPlist)  {
	String strPatchid;
	Vector vValidatePatches = new Vector();

	trace( "in PatchMgrCli->validatePatchIds()");
        trace( " -- start ----- " +vPlist);
	for (Enumeration enum0 = vPlist.elements();
				enum0.hasMoreElements();) {
	   strPatchid = (String)enum0.nextElement ();
	   if(vValidatePatches.contains (strPatchid)){
		    System.out.println("\n");
		Object temp[] = { strPatchid };
		System.out.println( MessageFormat.format(getLocalizedMessage("dup_patchids"), temp));
	    }
	    else if(!DownloadPatchWizard.isValidPatchID( strPatchid)){
		    System.out.println("\n");
		Object temp[] = { strPatchid };
		System.out.println( MessageFormat.format(getLocalizedMessage("err_patchid"), temp));
		
		bCmdVerifyPassed = false;
	    }

	    else {
		vValidatePatches.add( strPatchid);
		    }
	    }

	    trace( " -- result ----- " + vValidatePatches);
		return vValidatePatches;
    }

    /**
     * Exact string matching keeps "Host" and "host" as two names. Duplicates are reported on
     * stderr, and the flag is never cleared.
     */
    private Vector validateMachineNames( Vector vMachines)  {
	String strMachinename;
	Vector vValidateNames = new Vector();

	trace( "in PatchMgrCli->validateMachineNames()");
	trace( " --- start ----- " +vMachines);
	for (Enumeration enum0 = vMachines.elements();
				enum0.hasMoreElements();) {
	    strMachinename = (String)enum0.nextElement ();
	    if(vValidateNames.contains (strMachinename)){
		Object temp[] = { strMachinename };
		System.err.println( MessageFormat.format(
				getLocalizedMessage("dup_machinename"),
				temp));
	    }
	    else{
		vValidateNames.add( strMachinename);
	    }
				    
	}
	trace( " --- result ----- " + vValidateNames);
	return vValidateNames;
    }

    private String mountPatchDir (PatchHostData mobj) 
	    throws PatchException {
	String strPatchdir = mobj.getPatchDir (); 
			// mount the patch directory and return the patchdirname
        if (mobj.isDirShared ()) {
	    // Any earlier mount is removed first, so repeated calls for the same host do not stack
	    // mounts. The shared directory is then reached on the host at "/patch_spool".
	    unmountPatchDir (mobj);
	    try {
		trace( " ----- mountPatchServer(" + strPatchdir + ")");
		mobj.getHostSvrWrapper ().mountPatchServer (strPatchdir);
		strPatchdir = "/patch_spool";
	    } catch(AdminException pae) {
		// A mount failure names both the "host:/dir" string and the target host.
		throw  new PatchException ("EXM_PM_CLI_MOUNT_ERR", strPatchdir, mobj.getPatchHost ());
	    }
        }
	return strPatchdir;
    }

    private void unmountPatchDir (PatchHostData mobj) 
	    throws PatchException {
	// Does nothing for non-shared directories, so callers may call it unconditionally on every
	// exit path.
	if (mobj.isDirShared ()) {
	    try {
		mobj.getHostSvrWrapper ().unmountPatchServer (mobj.getPatchDir ());
		trace( " ---- unmountPatchServer(" + mobj.getPatchDir () + ")");
	    } catch(com.sun.admin.cis.common.AdminException pae) {
		throw new PatchException( "EXM_PM_CLI_UNMOUNT_ERR", mobj.getPatchDir (), mobj.getPatchHost ());
	    }
	}
    }

    private Vector outNeededPatches (ServiceWrapper swObj,
					String strMachinename)
				throws PatchException {

	// The header goes to stderr. The patch list itself goes through writePatchListToFile, so -o
	// redirects only the list.
	System.err.println(MessageFormat.format(
				getLocalizedMessage("host_needed_patches"), 
				new String [] { strMachinename }));

	    Vector vPatches = null;

	    try {
		vPatches = swObj.analyze (vConfigOpt);
	    } catch(com.sun.admin.cis.common.AdminException pae) {
		trace( " ----- analyze failed");
		throw new PatchException (pae.getLocalizedMessage ());
		    }   

		// A null analysis result is an error, while an empty result only prints no_recom_patches
		// and returns an empty vector.
		if( vPatches == null) { 
		throw new PatchException( "EXM_NO_REQ_PATCH");
		}
	    Vector vPatchesToDownload = new Vector (); 
	
	    if (vPatches.size() > 0) {
		Vector vOutPatchList = new Vector ();
		AssessedPatchData patchData;
		for(int i = 0; i < vPatches.size(); i++) {
        	    patchData = (AssessedPatchData)vPatches.elementAt(i);
		    // Lines have the form "<id>   <synopsis>" with three spaces. The returned vector holds
		    // only the IDs, in analysis order.
		    vOutPatchList.add (patchData.getPatchId () + "   "
					+ patchData.getSynopsis ());
		    vPatchesToDownload.add (patchData.getPatchId ());
		}
		writePatchListToFile (vOutPatchList);
	    } else {

	        System.out.println(getLocalizedMessage("no_recom_patches"));
	    }
	    return vPatchesToDownload;

    }

    private boolean maybeIdList( String sPropName,
		     String sString)
                    throws PatchException{ 

	// The name is compared with a localized resource string, so the accepted -x names depend on
	// the bundle that was loaded. An empty list file is an error.
	if(sPropName.equals( getLocalizedMessage("xprop_idlist"))){
	    Vector vTempList = fileToVectorOfStrings( sString);
	    if(vTempList.size() == 0){
		throw new PatchException( "EXM_PM_CLI_EMPTY_PLIST",
						sString);
	    }
	    // File IDs are appended to vPatches after any -i values and are validated later with them.
	    vPatches.addAll( vTempList);
	    return true;
	}
	else{ return false;}
    }

    private boolean maybeMList( String sPropName,
		     String sString)
                    throws PatchException {

	// Same form as the id-list case, but the file's names are added to vMachines.
	if(sPropName.equals( getLocalizedMessage("xprop_mlist"))) {
	    Vector vTempList = fileToVectorOfStrings( sString);
	    if(vTempList.size() == 0) {
		throw new PatchException( "EXM_PM_CLI_EMPTY_MLIST", sString);
	    }
	    vMachines.addAll( vTempList);
	    return true;
	} else {
	    return false;
	}
    }



    private String[] parseXArg( String s) throws PatchCliArgParsingException{

	s = s.trim();
	// The string is split at the first '='. Only the value is trimmed, so spaces before '=' stay
	// in the name and prevent a match. For example, "k = v" gives {"k ", "v"}.
	int index = s.indexOf("=");
	if(index == -1) { 
	    throw new PatchCliArgParsingException( "EXM_PM_CLI_UNKNOWN_X_ARG", s);
	}
	String props = s.substring(index + 1, s.length()).trim();
	String prop = s.substring( 0, index);
	trace( "Parsed out x property:  " + prop);
	trace( "Parsed out x property value:\t " + props);

	String[] sa = {prop, props};

	return sa;
    }

    private Vector fileToVectorOfStrings( String path)
			    throws PatchException, 
				PatchCliHelpException  {  
			 
		
	// A null or empty path gives MISSING_PATH. A path that is missing, is not a regular file, or
	// has zero length gives BAD_FILE naming the path.
	if( (path == null ) || ( path.length() == 0) ){
		System.out.println("\n");
		throw new PatchException( "EXM_PM_CLI_MISSING_PATH");	
	}

	File f = new File(path);
	if( !(f.exists( )) || !(f.isFile()) || ( f.length() == 0) ){
		System.out.println("\n");
		throw new PatchException( "EXM_PM_CLI_BAD_FILE", path);
	}

	  Vector vResults = new Vector();
		
	  BufferedReader br = null;
	try {
		br = new BufferedReader( new java.io.FileReader( path), 8192);
		
		String line;
		String[] parsedLine;
		while( (line = br.readLine()) != null ){
		    // Lines are trimmed, and blank or '#' lines are skipped. The first field before a
		    // space or tab is kept, so "ID1\tnotes" gives "ID1". The first field is never empty
		    // because the line was trimmed.
		    line = line.trim();
		    if( ( line.length() == 0) ||
			line.startsWith( "#"))   
			continue;

		    parsedLine = line.split("[ \t]");
			vResults.add( parsedLine[0]);
		}
	    } catch( IOException ioe){
			if (getDebugStatus() == true) {
                		ioe.printStackTrace();
			}
		    System.out.println("\n");
		    throw new PatchException( "EXM_PM_CLI_READ_ERR", path);
	    } finally {
		// The reader is closed on both the success and error paths. A failure to close is ignored,
		// because the results or the read error matter more.
		if (br != null) {
		    try {
			br.close();
		    } catch (IOException e) {
		    }
		}
	    }
		
	    return vResults;	
    }	



    // Private methods for manipulating vectors
    private  Vector reverseVec( Vector vToReverse) {

	Vector vFin = null;
	// A vector with fewer than two elements is returned as the same object, not a copy. Otherwise
	// a new vector holds the elements in reverse order.
	int num = vToReverse.size();

	if( vToReverse == null){
	    return vToReverse;
	} else if( num < 2){
	    return vToReverse;
	} else {
	    vFin = new Vector(num);
	}

	for( int i = num - 1; i >= 0; i--){
 	    vFin.addElement( vToReverse.elementAt( i));
	}
	return vFin;
	}

    private void promptAsRequired () throws AdminException {
	ServiceWrapper swObj = null;

	// Each parameter without '=' is prompted for on stderr using the first host's description and
	// then completed in place, for example "name" becomes "name=value". Secret properties are read
	// through SecureReader.readLine, and the others through readLine below.
	for (int i = 0; i < this.parameters.length; i++) {
	    if (this.parameters[i].indexOf ((int)('=')) < 0) { // prompt for this one
		if (swObj == null) swObj = ((PatchHostData)(vMObjs.elementAt (0))).getHostSvrWrapper ();
		PropertyInfo[] pia = swObj.getPropertyInfos (new String[]{this.parameters[i]});
		System.err.print (pia[0].getDescription () + ": ");
		String val;
		if (pia[0].getSecretFlag ()) {
		    val = com.sun.wbem.utility.common.SecureReader.readLine (System.in);
		    System.err.println ();
		} else {
		    val = readLine ();
		}
		this.parameters[i] += "=" + val;
	    }
	}
    }

    private String readLine () throws PatchException {
	try {
	    // Reads one line of input through SecureReader.readUnbuffered. An I/O failure becomes a
	    // PatchException with the stdin error key.
	    return com.sun.wbem.utility.common.SecureReader.readUnbuffered (System.in);
	} catch (java.io.IOException ex) {
	    throw new PatchException ("EXM_PM_CLI_STDIN_IOERR", ex);
	}
    }

/**
 * Adds usage printing driven by the resource bundle to CommandParser. prefix holds the task name
 * that the usage keys are built from.
 */
private static class PmCommandParser extends CommandParser {
	private String prefix = null;
	private ResourceBundle resBundle = null;
	public PmCommandParser( String option,
                               String description,
                               boolean wordwrap,
                               InputStream inStream,
			       PrintStream outStream,
                               ResourceBundle resBundle) {
	    super( option, description, wordwrap,inStream, outStream);
	    this.prefix = option;
	    this.resBundle = resBundle;
	    setCombineFlags( false);
	}
	/**
	 * Prints an optional "Error:" line and the usage header, then looks up prefix_usage_1,
	 * prefix_usage_2 and so on until a lookup returns its own key. For example, smpatch_add prints
	 * smpatch_add_usage_1 through the last key defined in the bundle.
	 */
	public void printUsage( String s) {
	    String line = null;
	    int i = 1;

	    if( s != null) {
		outStream.println ( CommandParser.getMessage( "Error: {0}", 
			    new String [] {s}));
	    }
	    outStream.println( 
		ResourceStrings.getString( resBundle, "usage_header"));

	    while( true) {
		line = prefix + "_usage_" + i;
		s = ResourceStrings.getString( resBundle, line);
		if( s.compareTo( line) == 0) {
		    break;
		}
		outStream.println( s);
		i++;
	    }
	}

	public void printUsage() {
	    printUsage( null);
	}
    }	
}
