/*
 * Controls a command-line user management tool: it records one requested operation, dispatches it,
 * parses passwd-style data lines into UserObj records, and writes messages to stdout, stderr and
 * an optional append-only log file. The console framework must call setToolContext before init,
 * because init gets the ServiceWrapper through the ApplicationContext that setToolContext builds,
 * and destroy needs both. setTaskOperation maps a letter to an operation code that doOperation
 * later switches on. parseLineForUserInfo depends on the ServiceWrapper to encrypt plaintext
 * passwords. A debug flag, set from the usermgr.Debugging system property or setDebugStatus, gates
 * all trace and stack-trace output.
 */
package com.sun.admin.usermgr.common.cli;

import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.IClientResource;
import com.sun.admin.cis.common.VCommonInfo;
import com.sun.admin.usermgr.common.ApplicationContext;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.admin.usermgr.common.SolGroupAttr;
import com.sun.admin.usermgr.common.SolHomedirAttr;
import com.sun.admin.usermgr.common.SolPasswordAttr;
import com.sun.admin.usermgr.common.SolServicesAttr;
import com.sun.admin.usermgr.common.UserException;
import com.sun.admin.usermgr.common.UserObj;
import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VIdentity;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.ResourceManager;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

/*
 * This is the controller class for the User Managers CLI
 * AppSet.
 *
 *
 */
public class UMgrCliTool implements Tool, IClientResource {

    // supported Operations
    public static final int SINGLE_ADD = 0;
    /**
     * Operation codes held in iOperation and set by setTaskOperation or setOperation. doOperation
     * and getOperationType switch on these values, and the initial -1 matches none of them, so
     * both do nothing until an operation is chosen.
     */
    public static final int SINGLE_DELETE = 1;
    public static final int SINGLE_MODIFY = 2;
    public static final int SINGLE_VIEW = 3;
    public static final int MULTI_ADD = 4;
    public static final int MULTI_DELETE = 5;
    public static final int MULTI_MODIFY = 6;

    /**
     * Data file kinds for setDataFileType; this class only stores and returns the choice, with
     * PASSWD_DATAFILE as the default.
     */
    public static final int PASSWD_DATAFILE = 0;
    public static final int MUTX_DATAFILE = 1;

    // by default, no operation is selected
    private int iOperation = -1;
    private int iDataFileType = PASSWD_DATAFILE;

    private boolean bDebug = false;

    // by default, there should be no data file to input
    private String strInputFile = "";

    // by default, there should be no log file but where data file
    // is logged should be obtained from this parameter
    private String strLogFile = "";

    /**
     * Null until init succeeds; setUserPasswd dereferences it when a plaintext password must be
     * encrypted.
     */
    private ServiceWrapper userMgr = null;

    // to satisfy console interface
    private VConsoleProperties properties = null;

    private boolean bRunning = false;

    private ToolInfrastructure infrastructure = null;

    // get resource Bundles
    private ResourceBundle resourceBundle = null;
    /**
     * Left null if loading fails in the constructor, so readers of getCisBundle must allow for
     * null.
     */
    private ResourceBundle cisBundle = null;

    // if there is more than one entry from a data file, store the
    // UserObjs in the Vector.
    private Vector vUserObjs = new Vector();

    // to keep handle to ApplicationContext handling execution mode
    private ApplicationContext applicationContext = null;

    /**
    * Get a resource bundle for localizing any exception messages.
    */
    public UMgrCliTool() {

	// bDebug is still false here, so this trace never prints; only traces after the property check
	// below can appear.
	trace("enterred in UMgrCliTool constructor");
	// load local resource bundle
	try {
	    // A failed load prints its stack trace unconditionally (not through printDebugStack) and
	    // continues with a null bundle rather than aborting construction.
	    cisBundle = ResourceManager.getBundle(VCommonInfo.resourceClass, this.getClass());
	} catch (Exception e) {
	    e.printStackTrace();
            cisBundle = null;
	}

	// turn on debugging if flag set via property
	String strDebugging = System.getProperty("usermgr.Debugging");

	// Only the exact, case-sensitive value "ON" enables debugging; "on" or any other value leaves
	// it off.
	if (strDebugging != null) {
	    if (strDebugging.equals("ON")) {
		setDebugStatus(true);
		trace("Debugging enabled");
	    }
	}
	trace("leaving UMgrCliTool constructor");
    }

    /* Routines for AdminCore service wrapper which linksthe AdminService
    * methods to UserObj.
    */

    public ServiceWrapper getUserMgr() {
        return userMgr;
    }

    public void setUserMgr(ServiceWrapper aUserMgr) {
	userMgr = aUserMgr;
    }

    /* Routines for AdminCore resourceBundle.
    */

    public ResourceBundle getResourceBundle() {
	return resourceBundle;
    }

    public void setResourceBundle(ResourceBundle bndlResource) {
	resourceBundle = bndlResource;
    }

    public ResourceBundle getCisBundle() {
	return cisBundle;
    }

    public void setCisBundle(ResourceBundle bndlCis) {
	cisBundle = bndlCis;
    }

    /* Routines to set operation type.
    */

    public void setTaskOperation(char theOp) {

	// recognizes following actions:
	// A=Add Object, V=ViewProps
	// M=ModifyObject, N=ModifyMultiObjects, R=add multi objects
	// X=deleteObject, Y=deleteMultiObjects
	switch (theOp) {
            // Only these seven uppercase letters are recognised; any other character, lowercase
            // included, leaves iOperation unchanged, so an earlier choice survives an unknown
            // letter.
            case 'A': 	// A - Add
		iOperation = SINGLE_ADD;
		trace("RECOGNIZED ACTION: ADDING ONE OBJECT");
		break;
            case 'X':   // X - delete
		iOperation = SINGLE_DELETE;
		trace("RECOGNIZED ACTION: DELETING ONE OBJECT");
		break;
            case 'M':   // M - modify
		iOperation = SINGLE_MODIFY;
		trace("RECOGNIZED ACTION: MODIFYING ONE OBJECT");
		break;
            case 'N':   // N - modify mult
		iOperation = MULTI_MODIFY;
		trace("RECOGNIZED ACTION: MODIFYING MULTIPLE OBJECTS");
		break;
            case 'V':   // V - view
		iOperation = SINGLE_VIEW;
		trace("RECOGNIZED ACTION: viewing a list of objects");
		break;
            case 'R': 	// R - add mult
		iOperation = MULTI_ADD;
		trace("RECOGNIZED ACTION: ADDING MULTIPLE OBJECT");
		break;
            case 'Y': 	// Y - delete mult
		iOperation = MULTI_DELETE;
		trace("RECOGNIZED ACTION: DELETING MULTIPLE OBJECT");
		break;
	    default:
		// unrecognized action is ignored
		break;
	}
    }

    /*
     * Returns a display name for the current operation.
     */
    public String getOperationType() {
        // Returns the empty string when no operation is chosen (-1) or the code lies outside 0 to
        // 6.
        String strOpsType = "";
        switch(iOperation) {
            case SINGLE_ADD:
                strOpsType = "Add User";
                break;

            case SINGLE_DELETE:
                strOpsType = "Delete User";
                break;

            case SINGLE_MODIFY:
                strOpsType = "Modify User";
                break;

            case SINGLE_VIEW:
                strOpsType = "Single View";
                break;

            case MULTI_ADD:
                strOpsType = "Multi Add";
                break;

            case MULTI_DELETE:
                strOpsType = "Multi Delete";
                break;
		
            case MULTI_MODIFY:
                strOpsType = "Multi Modify";
                break;
        }

        return strOpsType;
    }

    /* Routines controlling the operations this tool
     * supports
    */

    public void doOperation() throws Exception {
	// With no operation selected this returns silently. The handlers below have empty bodies in
	// this class, so a dispatched call does nothing unless they are overridden.
	switch (iOperation) {
            case SINGLE_ADD: 	// A - Add
		addObject();
		break;
            case SINGLE_DELETE:  // X - delete
		deleteObject();
		break;
            case SINGLE_MODIFY:   // M - modify
		modifyObject();
		break;
            case MULTI_MODIFY:   // N - modify mult
		modifyMultiObjects();
		break;
            case SINGLE_VIEW:   // V - View
		viewObjectProps();
		break;
            case MULTI_ADD: 	// R - add mult
		addMultiObjects();
		break;
            case MULTI_DELETE: 	// Y - delete mult
		deleteMultiObjects();
		break;
	    default:
		// invalid operation
		break;
	}
    }

    // for now, so compiler does not complain
    public void addObject() throws Exception {
    }

    public void addMultiObjects() throws Exception {
    }

    public void deleteObject() throws Exception {
    }

    public void deleteMultiObjects() throws Exception {
    }

    public void modifyObject() throws Exception {
    }

    public void modifyMultiObjects() throws Exception {
    }

    public void viewObjectProps() throws Exception {
    }

    // routine to parse out info from data entry
    public UserObj parseLineForUserInfo(String theInfo) throws UserException {

	// start parsing out info for user
	// entry is in the format:
	//  user:password:uid:primary-group:description:homedirectory:loginshell[:fullname]

	// to parse data entries
	int idxColonCur = 0;
	// idxColonNext stays 0 throughout, so each field is the text from the start of the current
	// remainder up to its first colon, and the remainder then drops that field and its colon.
	int idxColonNext = 0;
	UserObj aUserObj = new UserObj();
	String strTmp = "";

	// strip out user
	idxColonCur = theInfo.indexOf(":");
	// If a required colon is missing, indexOf gives -1 and substring(0, -1) throws
	// StringIndexOutOfBoundsException. That exception is unchecked and escapes past the declared
	// UserException, so every field before the shell needs its colon.
	String strUser =
	    theInfo.substring(idxColonNext, idxColonCur);
	String strRemainder =
	    theInfo.substring(idxColonCur + 1);

	// For "u1:pw1234:1001:staff:tester:/home/u1:/bin/sh:Test User" the fields come out as u1,
	// pw1234, 1001, staff, tester and /home/u1, then shell /bin/sh and full name "Test User".
	aUserObj.setUserName(strUser);
	trace("in parseLineForUserInfo: user:  " + strUser);

	// strip out user's password
	idxColonCur = strRemainder.indexOf(":");
	String strPasswd =
	    strRemainder.substring(idxColonNext, idxColonCur);
	// Only the password is trimmed; every other field keeps any surrounding spaces.
	strPasswd = strPasswd.trim();

	strRemainder =
	    strRemainder.substring(idxColonCur + 1);
	// check password syntax
	if (CheckSyntax.isPasswordLenOK(strPasswd)) {
	    // encrypt the password and add it to the aUserObj
	    // pass 'false' to indicate we have to encrypt this
	    // passwd.
	    aUserObj = setUserPasswd(strPasswd, aUserObj, false);
	} // done adding passwd info

	// strip out userID
	idxColonCur = strRemainder.indexOf(":");
	String strUserId =
	    strRemainder.substring(idxColonNext, idxColonCur);
	strRemainder =
	    strRemainder.substring(idxColonCur + 1);
	// The UID is stored as the raw string; nothing here checks that it is numeric.
	aUserObj.setUserID(strUserId);

	// strip out primary group
	idxColonCur = strRemainder.indexOf(":");
	String strPrimaryGroup =
	    strRemainder.substring(idxColonNext, idxColonCur);
	strRemainder =
	    strRemainder.substring(idxColonCur + 1);

	// add group info to UserObj
	SolGroupAttr aGroupAttr = new SolGroupAttr();
	aGroupAttr.setPrimaryGroup(strPrimaryGroup);
	aUserObj.setSolGroupAttr(aGroupAttr);

	// strip out description
	idxColonCur = strRemainder.indexOf(":");
	String strDescription =
	    strRemainder.substring(idxColonNext, idxColonCur);
	strRemainder =
	    strRemainder.substring(idxColonCur + 1);
	aUserObj.setUserDescription(strDescription);

	// strip out homedirectory
	idxColonCur = strRemainder.indexOf(":");
	String strHomedir =
	    strRemainder.substring(idxColonNext, idxColonCur);
	strRemainder =
	    strRemainder.substring(idxColonCur + 1);

	// add homedir to UserObj
	SolHomedirAttr aHomedirAttr = new SolHomedirAttr();
	aHomedirAttr.setPathname(strHomedir);
	aUserObj.setSolHomedirAttr(aHomedirAttr);

	// strip out shell
	// shell is too complicated since we don't know if it's followed by
	// full name, so whatever's left should be expected to be the loginshell
	String strLoginShell = "";
	String strFullName = "";

	// With no colon left, the whole remainder is the shell and no full name is set. Otherwise the
	// first colon splits the shell from the full name, and any later colons stay inside the full
	// name.
	if (strRemainder.indexOf(":") == -1) {
	    // no colon so no more info;
	    // remainder should be shell
	    // add shell to UserObj
	    SolServicesAttr aServicesAttr = new SolServicesAttr();
	    aServicesAttr.setInitialShell(strRemainder);
	    aUserObj.setSolServicesAttr(aServicesAttr);

	} else {
	    // extract initial shell and user's full name
	    idxColonCur = strRemainder.indexOf(":");
	    strLoginShell = strRemainder.substring(idxColonNext, idxColonCur);
	    strFullName = strRemainder.substring(idxColonCur + 1);

	    // add shell to UserObj
	    SolServicesAttr aServicesAttr = new SolServicesAttr();
	    aServicesAttr.setInitialShell(strLoginShell);
	    aUserObj.setSolServicesAttr(aServicesAttr);

	    // add full name to UserObj
	    aUserObj.setUserFullName(strFullName);
	}

	return aUserObj;
    }

    /**
     * Returns the current scopenode, if applicable.
     * Atthough this method is declared as required by the
     * Tool interface, some implementations of this interface
     * (e.g. command line tools) may not need to implement this
     * method.
     */
    public VScopeNode getScopeNode() {
        // Always returns null; this command-line tool supplies no scope node.
        return null;
    }

    /**
     * Stores the VConsoleProperties passed in by the
     * container.
     * @param props the console properties object
     */
    public void setProperties(VConsoleProperties props) {
	trace("UMgrCliTool.setProperties");
	properties = props;
    }

    /**
     * Return this tools properties;
     */
     public VConsoleProperties getProperties() {
	 return properties;
     }

    /**
     * Add the console action listener for this tool.
     */
    public void addConsoleActionListener(VConsoleActionListener l) {
    }

    /**
     * Called by console framework to start the tool
     * and to get a connection to the target.
     * @param toolInfra the tool infrastructure
     * @exception CriticalStopException any critical error
     */
    public void init(ToolInfrastructure toolInfra)
		throws CriticalStopException {

	trace("enterred UMgrCliTool.init() ");
	infrastructure = toolInfra;
	try {
	    //get user service wrapper
	    trace("calling applicationContext.getServiceWrapper()");
	    // applicationContext is created only by setToolContext. If init runs first, this line
	    // throws NullPointerException, which the generic catch turns into the EXM_NO_CIMOM message
	    // and a CriticalStopException.
	    userMgr = applicationContext.getServiceWrapper(toolInfra);
	    trace("done calling applicationContext.getServiceWrapper()");

	} catch (UserException umEx) {
            // Both branches print to stderr and then stop with CriticalStopException. For a
            // non-UserException, stderr shows the EXM_NO_CIMOM text while the thrown exception
            // carries the original message.
            handleErrors(umEx.getLocalizedMessage());
            throw new CriticalStopException(umEx.getLocalizedMessage());
	} catch (Exception e) {
	    // got some Exception other than UserException
	    UserException op = new
		UserException("EXM_NO_CIMOM");
            handleErrors(op.getLocalizedMessage());
            throw new CriticalStopException(e.getLocalizedMessage());
	}
	    // Reached only when the service wrapper was obtained, since both catch blocks throw.
	    AdminCommonTools.CMN_TraceOpen(2, "stdout");
	trace("leaving UMgrCliTool.init() ");
    }

    public ApplicationContext getApplicationContext() {
	return applicationContext;
    }

    /**
     * Run as a command line application.
     * @return int
     * @param args java.lang.String[]
     * @param in java.io.InputStream
     * @param out java.io.PrintStream
     * @param err java.io.PrintStream
     */
    public int runCommandLine(String[] args, InputStream in, PrintStream out, PrintStream err) {

	// this is the cli version
	int returnValue = 0;

	// Returns 0 without reading args or touching the streams.
	return returnValue;
    }

    /**
     * Set the ToolContext object.
     * @param tc the tool context
     */
    public void setToolContext(ToolContext tc) {

	// Must come before init, destroy, isLocalScope, getMgmtServer and date-stamped logging, all of
	// which dereference applicationContext.
	applicationContext = new ApplicationContext(this, tc);
    }

    /**
     * Dummy method; just
     * sets flag to running status; should perform other
     * functions
     */
    public void start() {
	bRunning = true;
	trace("UMgrCliTool.start");
    }

    /**
     * Dummy method; just
     * sets flag to stop running; should perform other
     * functions
     */
    public void stop() {
	bRunning = false;
    }

    /**
     * Cleanup the object. This should close the admin
     * service connection, etc.
     */
    public void destroy() {
        try {
            // An AdminException on close is swallowed, so destroy never reports a failed close.
            // Other exceptions still propagate, such as a NullPointerException when setToolContext
            // was never called.
            applicationContext.closeConnection(infrastructure);
        } catch (AdminException adminEx) {
            ;
        }
    }

    /*
     * Utility Routines for CLI
     */

    // to get logfile, if any
    public void setLogFile(String theInputFile) {
	trace("read in logfile:  " + theInputFile);
	strLogFile = theInputFile;
    }

    public String getLogFile() {
	return strLogFile;
    }

    // figure out what type of data file we are dealing with passwd/mutx
    public void setDataFileType(int fileType) {
        iDataFileType = fileType;
    }

    public int getDataFileType() {
        return iDataFileType;
    }


    // debug status controls whether trace messages and
    // stack traces are printed.
    public void setDebugStatus(boolean theStatus) {
	bDebug = theStatus;
    }

    public boolean getDebugStatus() {
	return bDebug;
    }

    public void printDebugStack(Exception e) {
	if (getDebugStatus()) {
	    e.printStackTrace();
	}
    }

    public void printDebugStack(Throwable e) {
	if (getDebugStatus()) {
	    e.printStackTrace();
	}
    }

    // utility routine for command line interface to set input data file.
    public void setInputDataFile(String theInputFile) {
	trace("read in input_file:  " + theInputFile);
	strInputFile = theInputFile;
    }

    // utility routine for runCLI to get input data file.
    public String getInputDataFile() {
	return strInputFile;
    }

    // traces to stdout when debugging is enabled
    public void trace(String theMessage) {
	if (getDebugStatus()) {
	    System.out.println(theMessage);
	}
    }

    public void handleErrors(String theMessage) {

	System.err.println(theMessage);
    }

    public void giveNoBundleMessage() {
	// since we can't get the resource file for whatever reason, dump this message
	System.err.println("This tool was not able to load it's resource strings.");
	System.err.println("This could be a temporary situation. Try again.");
	System.err.println("If this problem persists, refer to the Log Viewer and ");
	System.err.println("contact your Sun Microsystems support provider.");
    }

    public void cascade_logging(String theMessage) {
	// The log file is optional: a null or empty name turns file logging off, and the message then
	// appears only as a debug trace.
	trace("in cascade_logging");

        String theLogFile = getLogFile();

        // if logfile was name, do cascading output to it also.
        if ((strLogFile != null) && !(strLogFile.equals(""))) {
            theMessage = (theMessage + "\n");
            try {
                // Each call opens the file in append mode, writes the message plus a newline in
                // the platform default charset, and closes it, so the file is not held open
                // between calls.
                FileOutputStream rfOutputStream =
                    new FileOutputStream(theLogFile, true);
                try {
                    rfOutputStream.write(theMessage.getBytes());
                } finally {
                    rfOutputStream.close();
                }
            } catch (Exception otherE) {
                // couldn't output to logfile
                trace("Can't open file for logging:  " + theLogFile);
                // Any failure opening or writing is reported to stderr and then swallowed; the
                // message is not retried, and the trace below still runs.
                handleErrors("Can't open file for logging:  " + theLogFile);
            }
	    trace("cascade_logging to file:  " + theMessage);
        } else {
            trace("cascade_logging:  no log file specified so logging off");
        }
    }

    public void cascade_logging(String theMessage, boolean prependDate) {
	trace("in cascade_logging");

	if (prependDate) {
	    // The stamped form is the Date text, a space, the management server name, a colon and two
	    // spaces, then the message. This needs setToolContext to have run, since
	    // getApplicationContext() is dereferenced.
	    theMessage = getDate() + " " +
	    getApplicationContext().getMgmtServer() + ":  " +
	    theMessage;
	}

        String theLogFile = getLogFile();

        // if logfile was name, do cascading output to it also.
        if ((strLogFile != null) && !(strLogFile.equals(""))) {
            theMessage = (theMessage + "\n");
            try {
                FileOutputStream rfOutputStream =
                    new FileOutputStream(theLogFile, true);
                try {
                    rfOutputStream.write(theMessage.getBytes());
                } finally {
                    rfOutputStream.close();
                }
            } catch (Exception otherE) {
                // couldn't output to logfile
                trace("Can't open file for logging:  " + theLogFile);
                handleErrors("Can't open file for logging:  " + theLogFile);
            }
	    trace("cascade_logging to file:  " + theMessage);
        } else {
            trace("cascade_logging:  no log file specified so logging off");
        }
    }

    // simple set/get routines
    public void logit(String theMessage) {
	// Writes to stdout whatever the debug flag, unlike trace.
	System.out.println(theMessage);
    }

    public void setOperation(int theOperation) {
	iOperation = theOperation;
    }

    public int getOperation() {
	return iOperation;
    }

    public void setUserObjs(Vector theUserObjs) {
	// Replaces the list reference itself, so later addUserObj calls append to the caller's Vector.
	vUserObjs = theUserObjs;
    }

    public Vector getUserObjs() {
	return vUserObjs;
    }

    public void addUserObj(UserObj aUserObj) {
	vUserObjs.addElement(aUserObj);
    }

    public boolean isLocalScope() {
	return applicationContext.isLocalScope();
    }

    public String getMgmtServer() {
	return applicationContext.getMgmtServer();
    }

    public String getAuthenticatedUser() {

	String strAuthUser = null;
	// Returns null when the infrastructure has no identity; infrastructure is set only by init, so
	// calling this earlier throws NullPointerException.
	VIdentity identity =
				infrastructure.getIdentity();

	if (identity != null)
	    strAuthUser = identity.getName();

	return strAuthUser;
    }

    /* set user's password
     * if encrypted password, store it; if plaintext password,
     * get encrypted password from the user manager and store it.
     *
     * param	strPassword	new password encrypted or plain
     * param	toolUserObj	userObj to set password into
     * param	encrypted	passing 'true' indicates we have encrypted password
     *                          passing 'false' indicates it has to be encrypted
     *
     * return	modified toolUserObj
     */
    protected UserObj setUserPasswd(String strPassword, UserObj toolUserObj, boolean encrypted)
	    throws UserException {

	// Reuses the UserObj's existing password attribute when there is one, so values already set on
	// it survive; a new attribute is created only when none exists.
	SolPasswordAttr solPasswordAttr = toolUserObj.getSolPasswordAttr();
	if (solPasswordAttr == null)
	    solPasswordAttr = new SolPasswordAttr();

	if (encrypted) {
	    // A non-empty encrypted string is stored as UnixEPasswd with both flags true. Null or
	    // empty clears both flags and leaves any earlier UnixEPasswd untouched.
	    if (strPassword != null && !strPassword.equals("")) {
		// if the password is encrypted, set the
		// UnixEPasswd and other related members
		solPasswordAttr.setHasPassword(true);
		solPasswordAttr.setChangePassword(true);
		solPasswordAttr.setUnixEPasswd(strPassword);
	    } else {
		// set HasPassword to be false if the new password is null
		solPasswordAttr.setHasPassword(false);
		solPasswordAttr.setChangePassword(false);
	    }
	    toolUserObj.setSolPasswordAttr(solPasswordAttr);
	} else {
	    // the password is not encrypted, need to call the user manager
	    // to encrypt it.
	    if (strPassword != null && !strPassword.equals("")) {
		// The attribute is flagged for change and attached before the call, so setUpPassword
		// receives a UserObj already marked; callers must use the returned object, since the
		// result of setUpPassword replaces toolUserObj.
		solPasswordAttr.setChangePassword(true);
		toolUserObj.setSolPasswordAttr(solPasswordAttr);

		// call user manager to encrypt password
		try {
		    toolUserObj = (getUserMgr()).setUpPassword(strPassword, toolUserObj);
		} catch (Exception e) {
		    printDebugStack(e);
		    // Every failure becomes UserException EXM_CLI_USER_BADPWD, including a null service
		    // wrapper before init; the cause shows only as a debug stack trace.
		    throw new UserException("EXM_CLI_USER_BADPWD");
		}
	    } else {
		solPasswordAttr.setHasPassword(false);
		solPasswordAttr.setChangePassword(false);
		toolUserObj.setSolPasswordAttr(solPasswordAttr);
	    }
	}

	return toolUserObj;
    }

    public String getDate() {

	// get a date formatted as time stamp
	// using the system time.

	long systemTime = System.currentTimeMillis();
	Date dateNow = new Date(systemTime);
	// Date.toString renders the stamp in the JVM's default time zone, in its fixed English layout.
	return dateNow.toString();
    }
}
