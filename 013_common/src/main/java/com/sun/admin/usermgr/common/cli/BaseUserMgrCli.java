/*
 * Drives the user and role command-line tools. runCommandLine stores the streams, builds the
 * static option objects, and reads the task, log file, debug and help switches in a first parse.
 * It then builds the options again and lets parseAndValidateArgs pick the add, delete, modify,
 * list or bulk parser for that task, before calling doOperation. The single-account parsers build
 * UserObj values and queue them with addUserObj or setUserObjs, and methods such as addObject,
 * modifyObject and deleteObject read that queue back. The bulk methods take accounts from piped
 * lines, an input file or a serialized MultiUserXferObj, send each one to the user manager, and
 * log successes, partial successes and failures with a closing summary. Instance fields carry
 * state from parsing to the operation, such as the rename source name, the list-all flag and the
 * default settings merged into a new account.
 */
package com.sun.admin.usermgr.common.cli;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.AdminSecurityUtil;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.CommandLineOption;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.common.EmailAliasObj;
import com.sun.admin.usermgr.common.FileParser;
import com.sun.admin.usermgr.common.MultiUserXferObj;
import com.sun.admin.usermgr.common.PartialSuccessObject;
import com.sun.admin.usermgr.common.Permissions;
import com.sun.admin.usermgr.common.SolAccountAttr;
import com.sun.admin.usermgr.common.SolGroupAttr;
import com.sun.admin.usermgr.common.SolHomedirAttr;
import com.sun.admin.usermgr.common.SolPasswordAttr;
import com.sun.admin.usermgr.common.SolServerPartialSuccessException;
import com.sun.admin.usermgr.common.SolServicesAttr;
import com.sun.admin.usermgr.common.UserAttrObj;
import com.sun.admin.usermgr.common.UserException;
import com.sun.admin.usermgr.common.UserMgrCliArgParsingException;
import com.sun.admin.usermgr.common.UserMgrCliHelpException;
import com.sun.admin.usermgr.common.UserMgrIDAlreadyInUseException;
import com.sun.admin.usermgr.common.UserMgrNameAlreadyInUseException;
import com.sun.admin.usermgr.common.UserObj;
import com.sun.management.viper.util.CommandParser;
import com.sun.management.viper.util.ResourceManager;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/*
 *  This class acts as the main tool for running userMgr from the command
 *  line.  It does 2 things:
 *
 *     1. parses command line args and sets up user objects to
 *           be handed to the user manager.
 *
 *     2. checks outcomes returned from the user manager
 *        and displays information back to the user via the
 *        command line...
 */

public class BaseUserMgrCli extends UMgrCliTool {

    // handles renaming users with rename
    private String strOldName = null;

    // default template name used for bulk operations
    private String defaultTemplate = null;

    // flag that holds if we should show home-dir,
    // mail-host &etc for single user display/listing.
    private boolean bLongList = false;


    // flag for using an input file
    private boolean bUsingFileInput = false;

    // flag for using pipes or files - default is false
    private boolean bUsingPipesOrFiles = false;

    // flag for listing all accounts
    private boolean bListAll = false;

    // vector to hold xargs
    private Vector vXArgs = new Vector();

    // holds UserObj of default settings (values) for a single user
    private UserObj defaultObjSettings = new UserObj(); // use default ctor

    // String:  "normal"  or "role" indicating if we are working with a role
    // or working with a 'normal' user.  for purpose of using for auth on
    // object creation, deletion, modification.
    private String UserOrRoleID = "normal";

    // boolean:  true if the unpublished role switch was given
    //			to a bulk (multi) operation.
    private boolean bIsMultiUserTypeARole = false;

    /* begin commandline options */
    static CommandLineOption coUsername = null;
    /**
     * These option fields are static, so every instance shares them. initCommandLineOptions
     * replaces them all with new objects, and checkForAddOptions, checkForModifyOptions and
     * checkForViewOptions later replace coXArgs or coUsername with their own variants. A field
     * therefore holds whatever the most recent of these calls put there.
     */
    static CommandLineOption coUid = null;
    static CommandLineOption coComment = null;
    static CommandLineOption coDir = null;
    static CommandLineOption coExpire = null;
    static CommandLineOption coInactive = null;
    static CommandLineOption coGid = null;
    static CommandLineOption coGroupNames = null;
    static CommandLineOption coShell = null;
    static CommandLineOption coNewLogin = null; // THIS OPTION  UNUSED!!!
    static CommandLineOption coTemplate = null;
    static CommandLineOption coXArgs = null;
    static CommandLineOption coLongList = null;

    /* begin solaris special commandline options */
    static CommandLineOption coLogFile = null;
    static CommandLineOption coInputFile = null;
    static CommandLineOption coTaskFile = null;
    static CommandLineOption coHelp = null;
    static CommandLineOption coFullName = null;
    static CommandLineOption coPassword = null;
    static CommandLineOption coDelRole = null;
    static CommandLineOption coAddRole = null;
    static CommandLineOption coDelProf = null;
    static CommandLineOption coAddProf = null;

    /**
     * Both streams are set from the arguments of each runCommandLine call. checkForAddOptions
     * passes them to the password option when a role is added without -P, so that prompt reads and
     * writes on these streams rather than on the console.
     */
    private InputStream input; // inputstream for input dataValues
    private PrintStream output;

    // unpublished m-addusr switches
    static CommandLineOption coInputFileType = null;

    // unpublished debug switch
    static CommandLineOption coDebug = null;


    /**
     * Filled by the two-argument constructor. parseAndValidateArgs reads the tool names and
     * descriptions straight from this field, while the other methods go through getResourceBundle.
     */
    ResourceBundle bundle = null;

    /**
     * Leaves bundle null and UserOrRoleID at "normal". Only the two-argument constructor looks up
     * a bundle.
     */
    public BaseUserMgrCli() {}

    // this is the main way we get here.
    public BaseUserMgrCli(String BundleName, String roleID) {
	// The role ID steers option sets, defaults and listings throughout the class. Most checks test
	// for the exact string "role", but listAllAccountInfo tests for "normal", so any other value
	// gets user options and a role listing.
	trace("made it into BaseUserMgrCli constructor.");
	UserOrRoleID = roleID;

	// The ResourceManager lookup is tried first. Any exception it throws is printed and the bundle
	// cleared, so the standard lookup below, with the default locale and this class's loader,
	// still gets its chance.
	try {
	    // first try the ResourceManager lookup
	    bundle = ResourceManager.getBundle(BundleName, this.getClass());
	    setResourceBundle(bundle);
	} catch (Exception e) {
	    trace("1st attempt to get resourceBundle failed");
	    e.printStackTrace();
	    bundle = null;
	}

	if (bundle == null) {
	    bundle = ResourceBundle.getBundle(BundleName, Locale.getDefault(),
	    this.getClass().getClassLoader());
	    setResourceBundle(bundle);
	}

	// Without a bundle no message can be localized, so the process exits with status 2, the same
	// value runCommandLine returns for general failures.
	if (bundle == null) {
	    giveNoBundleMessage();
	    System.exit(2);
	}
    }

    // This is the main driver of the class.  This gets called by the
    // User (AddUser,ModUser,DelUser,ListUser)/Role (AddRole,ModRole...)
    // classes.
    public int runCommandLine(
	    String[] CmdOpts,
	    InputStream instream,
	    PrintStream outstream,
	    PrintStream errstream) {

	// Stays 0 unless doOperation fails. Failures in the parsing block return their own status
	// directly and never reach doOperation.
	int iReturn = 0;

	// get our interactive streams setup to use
	input = instream;
	// Kept in fields so that the role password prompt in checkForAddOptions can use them later.
	output = outstream;

	try {

	    //
	    // init our commandline option objects
	    //
	    trace("calling initCommandLineOptions");
	    // The first parser offers only the task, log file, debug and help switches. This way the
	    // task is known before the task-specific parser is chosen, and a log file or debug mode is
	    // in effect while that parser runs.
	    this.initCommandLineOptions();


	    //
	    // 1st pass command line arg handling
	    // Do all parsing to get the 1st pass opts for initial
	    // tool processing.
	    //
	    trace("calling doFirstArgPass");
	    // Fails with EXM_CLI_NO_TASK when no task was given, so every later step can rely on
	    // getOperation returning a real task.
	    this.doFirstArgPass(CmdOpts);

	    //
	    // 2nd pass command line arg handling
	    // Do all parsing to get the 2nd pass opts for processing
	    // of user objects
	    //
	    this.initCommandLineOptions();

	    //
	    // parse CLI or subclass and check for missing/invalid args
	    //
	    this.parseAndValidateArgs(CmdOpts);


	    //
	    // Now that we've parsed the commandline args, if we are doing
	    // bulks (ADD, DEL, MOD) we can immediately read in our users
	    // from the input stream.
	    //
	    int op = this.getOperation();
	    // Bulk tasks read their account lines right after parsing. getUsersFromIStream returns at
	    // once when an input file was named, and the accounts are then read from that file by
	    // getUserMuxoData during the operation.
	    if ((op == MULTI_ADD) ||
	        (op == MULTI_DELETE) ||
	        (op == MULTI_MODIFY)) {

		// A null stream skips the read, which leaves the queue empty unless an input file was
		// given.
		if (instream != null) {
		    this.getUsersFromIStream(instream);
		}
	    }
	} catch (UserMgrCliHelpException cli) {
	    // The parser that saw -h has already printed usage, so returning 0 treats a help request
	    // as success and skips doOperation.
	    trace("got UserMgrCliHelpException in runCommandLine");
	    return 0;
	} catch (UserMgrCliArgParsingException a) {
	    // Status 1 is kept for argument errors alone: missing values, unknown options and the
	    // generic errors the parsers raise in place of unexpected exceptions.
	    this.handleErrors(a.getLocalizedMessage());
	    return 1;
	} catch (UserException u) {
	    trace("got UserException in runCommandLine");
	    // Validation failures such as a bad user name, UID or expiry date arrive here as
	    // UserException and give status 2.
	    this.handleErrors(u.getLocalizedMessage());
	    return 2;
	} catch (Exception ex1) {
	    trace("got a unrecognized Exception in runCommandLine");
	    // An exception of any other kind is reported and its stack printed through printDebugStack
	    // before status 2 is returned.
	    this.handleErrors(ex1.getLocalizedMessage());
	    this.printDebugStack(ex1);

	    return 2;
	}

	try {
	    // Runs only after a clean parse. Each failure below is reported through handleErrors and
	    // gives status 2, and a run without failure returns 0.
	    this.doOperation();
	} catch (UserException ex) {
	    this.trace("runCommandLine, UserException:  " +
		ex.getLocalizedMessage());
	    handleErrors(ex.getLocalizedMessage());
	    iReturn = 2;
	} catch (AdminException adminE) {
	    this.trace("runCommandLine, AdminException:  " +
		adminE.getLocalizedMessage());
	    handleErrors(adminE.getLocalizedMessage());
	    iReturn = 2;
	} catch (Exception ex2) {
	    this.trace("runCommandLine, Exception:  " +
		ex2.getLocalizedMessage());
	    handleErrors(ex2.getLocalizedMessage());
	    this.printDebugStack(ex2);
	    iReturn = 2;
	}

	return iReturn;
    }


    // in this method we just look for basic cmdline args like
    // task, debug, help, logfile.
    public void doFirstArgPass(String[] CmdOpts) throws UserException {

	// The parser is local, but the options added to it are the shared static fields. Their
	// recorded settings are dropped when runCommandLine calls initCommandLineOptions again.
	CommandParser cpBasicOpts2 = new CommandParser("UserMgrCli",
	    "main tool for users related cli's", true, null, null);

	try {
	    cpBasicOpts2.addOption(this.coTaskFile);
	    cpBasicOpts2.addOption(this.coLogFile);
	    cpBasicOpts2.addOption(this.coDebug);
	    cpBasicOpts2.addOption(this.coHelp);

	    //
	    // parse the options, halt if error
	    //
	    boolean bargsOK = cpBasicOpts2.parseArgs(CmdOpts);
	    // parseArgs reports failure through its return value, and that is turned into
	    // EXM_CLI_MISSING_ARG, so runCommandLine returns status 1.
	    if (!bargsOK) {
		trace("Error parsing args");
	    throw new UserMgrCliArgParsingException("EXM_CLI_MISSING_ARG");
	    }
	    int iOperation = 0;

	    // Only the first character of the task value reaches setTaskOperation, so a value of "abc"
	    // sets the task from 'a'.
	    if (this.coTaskFile.wasSet()) {
		String strOp = (String) this.coTaskFile.getValue();
		this.setTaskOperation(strOp.charAt(0));
		trace("doFirstArgPass->coTaskFile set for :  " + strOp);
	    }
	    if (this.coLogFile.wasSet()) {
		String strLogFile = (String) this.coLogFile.getValue();
		this.setLogFile(strLogFile);
	    }
	    if (this.coDebug.wasSet()) {
		this.setDebugStatus(true);
	    }
	    if (this.coHelp.wasSet()) {
		// help is handled in the second pass
	    }

	    //
	    // if task operation was not set, report error
	    //
	    iOperation = this.getOperation();
	    // getOperation gives -1 when no task has been recorded, and the run then stops here before
	    // any task parser is built.
	    if (iOperation == -1) {
		trace("Error:  iOperation == -1");
		throw new UserException("EXM_CLI_NO_TASK");
	    }

	} catch (UserMgrCliArgParsingException umcape) {
	    // The two UserException kinds are rethrown unchanged so runCommandLine can map them to
	    // status 1 or 2. Any other Throwable is only traced and printed, and the method then
	    // returns normally.
	    throw umcape;
	} catch (UserException ue) {
	    throw ue;
	} catch (Throwable t) {
	    trace("doh!  Throwable type-of-exception");
	    this.printDebugStack(t);
	}
    }

    // This is the separate method called from the multi-add CLI
    // so that it can have seperate options from the base class
    // and check those as well.
    public void checkForMultiAddOptions(String[] CmdOpts, String ArgOptName,
        String ArgOptDesc) throws UserException {

	// Name and description come from the caller, so the usage text printed for -h or an unknown
	// option names the bulk tool.
	CommandParser cpParser = new CommandParser(ArgOptName, ArgOptDesc,
	    true, null, null);

	// A local option for the role switch. It is created on every call, so unlike the static
	// options it never carries a setting from an earlier parse.
	CommandLineOption coUnusedRole = new CommandLineOption("role",
	    "unpublished method for multiadding roles", "ROLETYPE", 0, true,
	    false, "", false, true);

	try {
	    // input file
	    cpParser.addOption(this.coInputFile);

	    // input file type
	    cpParser.addOption(this.coInputFileType);

	    // log file
	    cpParser.addOption(this.coLogFile);

	    // add user/role switch
	    cpParser.addOption(coUnusedRole);

	    // task file
	    cpParser.addOption(this.coTaskFile);

	    // debug
	    cpParser.addOption(this.coDebug);

	    // help
	    cpParser.addOption(this.coHelp);


	    //
	    // parse the options, halt if error
	    //
	    boolean bargsOK = cpParser.parseArgs(CmdOpts);
	    // A false result from parseArgs becomes EXM_CLI_MISSING_ARG, which runCommandLine reports
	    // with status 1.
	    if (!bargsOK) {
		throw new UserMgrCliArgParsingException("EXM_CLI_MISSING_ARG");
	    }


	    //
	    // we have a logfile
	    //
	    if (this.coLogFile.wasSet()) {
		String strLogFile = (String) this.coLogFile.getValue();
		// Only the bulk add parser checks the log file path, using the same syntax rule as for
		// home directories. A path that fails becomes EXM_CLI_BAD_LOGFILE before anything is read.
		if (CheckSyntax.isHomeDirPathnameOK(strLogFile) == true) {
		    setLogFile(strLogFile);
		} else {
		    throw new UserException("EXM_CLI_BAD_LOGFILE");
		}
	    }

	    //
	    //  we have an input file to work with
	    //
	    if (this.coInputFile.wasSet()) {
		// bUsingFileInput makes getUsersFromIStream skip piped input and makes getUserMuxoData
		// read the accounts from this file.
		this.setInputDataFile((String) this.coInputFile.getValue());
		this.bUsingFileInput = true;
	    }

	    //
	    //  we have a file that's not in /etc/passwd format
	    //
	    if (this.coInputFileType.wasSet()) {
		this.trace("we have a file that's not in /etc/passwd format");
		// getMuxoBasedOnInput parses lines only when the type is PASSWD_DATAFILE. The type set
		// here instead makes it deserialize the input file as a MultiUserXferObj.
		this.setDataFileType(MUTX_DATAFILE);
	    }

	    //
	    // we have a role?
	    //
	    if (coUnusedRole.wasSet()) {
		// Recorded for doMultiUserDel, which checks it before deleting. This add parser only
		// records the flag.
		bIsMultiUserTypeARole = true;
	    }

	    //
	    // we have a -h
	    //
	    if (this.coHelp.wasSet()) {
		// Help is checked after the other options were read, so a log file or input file given
		// together with -h is still recorded. The help exception then ends the run with status 0.
		cpParser.printUsage(null);
		throw new UserMgrCliHelpException(null);
	    }


	    //
	    // if task operation was not set, report error
	    //
	    int iOperation = this.getOperation();
	    // The first pass already demanded a task, so this check covers callers that reach this
	    // parser without going through doFirstArgPass.
	    if (iOperation == -1) {
		trace("Error:  iOperation == -1");
		throw new UserException("EXM_CLI_NO_TASK");
	    }

	    //
	    // print an error if there are any options that were not parsed.
	    // The unmatched options can only be checked after
	    // all options have been processed.
	    //
	    String optionNames[] = cpParser.getUnmatchedOptions();
	    // Only optionNames[0] goes into the message, even when several options were unknown, and
	    // usage is printed first.
	    if (optionNames.length >= 1) {
		cpParser.printUsage(null);
		throw new UserMgrCliArgParsingException(
				"EXM_CLI_INVALID_ARG", optionNames[0]);
	    }


	} catch (UserMgrCliHelpException uasge) {
	    throw uasge; // bubble back up for proper course of action
	} catch (UserMgrCliArgParsingException argE) {
	    throw argE;
	} catch (Throwable t) {
	    this.printDebugStack(t);
	    // Any other failure, including a runtime error inside the parser, becomes a generic
	    // argument error, so runCommandLine returns status 1 for it.
	    throw new UserMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR");
	}
    }

    // This is the separate method called from the multi-modify CLI
    // so that it can have seperate options from the base class
    // and check those as well.
    public void checkForMultiModOptions(String[] CmdOpts, String ArgOptName,
        String ArgOptDesc) throws UserException {

	// The modify parser accepts the same switches as the bulk add parser; only its messages and
	// its log file handling differ.
	CommandParser cpParser = new CommandParser(ArgOptName, ArgOptDesc,
	    true, null, null);

	// Created fresh on each call, so the role flag reflects only this command line.
	CommandLineOption coUnusedRole = new CommandLineOption("role",
	    "unpublished method for multiadding roles", "ROLETYPE", 0, true,
	    false, "", false, true);

	try {
	    // input file
	    cpParser.addOption(this.coInputFile);

	    // input file type
	    cpParser.addOption(this.coInputFileType);

	    // log file
	    cpParser.addOption(this.coLogFile);

	    // add user/role switch
	    cpParser.addOption(coUnusedRole);

	    // task file
	    cpParser.addOption(this.coTaskFile);

	    // debug
	    cpParser.addOption(this.coDebug);

	    // help
	    cpParser.addOption(this.coHelp);


	    //
	    // parse the options, halt if error
	    //
	    boolean bargsOK = cpParser.parseArgs(CmdOpts);
	    // parseArgs reports failure through its return value, and that becomes
	    // EXM_CLI_MISSING_ARG.
	    if (!bargsOK) {
		trace("Error parsing args");
		throw new UserMgrCliArgParsingException("EXM_CLI_MISSING_ARG");
	    }


	    //
	    // we have a logfile
	    //
	    if (this.coLogFile.wasSet()) {
		String strLogFile = (String) this.coLogFile.getValue();
		// Unlike the bulk add parser, the log file path is taken here without a syntax check.
		setLogFile(strLogFile);
	    }

	    //
	    //  we have an input file to work with
	    //
	    if (this.coInputFile.wasSet()) {
		// Traces the input file name before it is recorded, which helps when the later file read
		// fails.
		String strFindValue = "InputFile = ";
		trace(new String(strFindValue + (String)this.coInputFile.getValue()));
		this.setInputDataFile((String) this.coInputFile.getValue());
		// With this flag set, getUserMuxoData reads the accounts from the named file during
		// modifyMultiObjects.
		this.bUsingFileInput = true;
	    }

	    //
	    //  we have a file that's not in /etc/passwd format
	    //
	    if (this.coInputFileType.wasSet()) {
		this.trace("we have a file that's not in /etc/passwd format");
		// Sends getMuxoBasedOnInput to the serialized-object reader instead of the line parser.
		this.setDataFileType(MUTX_DATAFILE);
	    }

	    //
	    // we have a role?
	    //
	    if (coUnusedRole.wasSet()) {
		// The flag is recorded here, but doMultiUserMod does not read it.
		bIsMultiUserTypeARole = true;
	    }

	    //
	    // we have a -h
	    //
	    if (this.coHelp.wasSet()) {
		cpParser.printUsage(null);
		// Help ends the run with status 0 after usage is printed.
		throw new UserMgrCliHelpException(null);
	    }


	    //
	    // if task operation was not set, report error
	    //
	    int iOperation = this.getOperation();
	    if (iOperation == -1) {
		// A missing task gives EXM_CLI_NO_TASK and status 2.
		throw new UserException("EXM_CLI_NO_TASK");
	    }

	    //
	    // print an error if there are any options that were not parsed.
	    // The unmatched options can only be checked after
	    // all options have been processed.
	    //
	    String optionNames[] = cpParser.getUnmatchedOptions();
	    // Unknown options are checked last so that every known option has been consumed. The first
	    // leftover name is reported with status 1.
	    if (optionNames.length >= 1) {
		cpParser.printUsage(null);
		throw new UserMgrCliArgParsingException(
				"EXM_CLI_INVALID_ARG", optionNames[0]);
	    }


	} catch (UserMgrCliHelpException uasge) {
	    throw uasge; // bubble back up for proper course of action
	} catch (UserMgrCliArgParsingException argE) {
	    throw argE;
	} catch (Throwable t) {
	    this.trace("Throwable type-of-exception");
	    this.printDebugStack(t);
	    // Unexpected failures are printed for debugging and turned into a generic argument error.
	    throw new UserMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR");
	}
    }

    // This is the separate method called from the multi-delete CLI
    // so that it can have seperate options from the base class
    // and check those as well.
    public void checkForMultiDelOptions(String[] CmdOpts, String ArgOptName,
        String ArgOptDesc) throws UserException {

	// Same switch set as the other bulk parsers, with the delete tool's name and description in
	// the usage text.
	CommandParser cpParser = new CommandParser(ArgOptName, ArgOptDesc,
	    true, null, null);

	// A fresh local role switch, so its setting reflects only this call.
	CommandLineOption coUnusedRole = new CommandLineOption("role",
	    "unpublished method for multideleting roles", "ROLETYPE", 0, true,
	    false, "", false, true);

	try {
	    // input file
	    cpParser.addOption(this.coInputFile);

	    // input file type
	    cpParser.addOption(this.coInputFileType);

	    // log file
	    cpParser.addOption(this.coLogFile);

	    // add user/role switch
	    cpParser.addOption(coUnusedRole);

	    // task file
	    cpParser.addOption(this.coTaskFile);

	    // debug
	    cpParser.addOption(this.coDebug);

	    // help
	    cpParser.addOption(this.coHelp);


	    //
	    // parse the options, halt if error
	    //
	    boolean bargsOK = cpParser.parseArgs(CmdOpts);
	    if (!bargsOK) {
		trace("Error parsing args");
		// A false result from parseArgs becomes EXM_CLI_MISSING_ARG and status 1.
		throw new UserMgrCliArgParsingException("EXM_CLI_MISSING_ARG");
	    }


	    //
	    // we have a logfile
	    //
	    if (this.coLogFile.wasSet()) {
		String strLogFile = (String) this.coLogFile.getValue();
		// As in the bulk modify parser, the log file is accepted without a path check.
		setLogFile(strLogFile);
	    }

	    //
	    //  we have an input file to work with
	    //
	    if (this.coInputFile.wasSet()) {
		String strFindValue = "InputFile = ";
		trace(new String(strFindValue + (String)this.coInputFile.getValue()));
		// The named file later supplies the account names that doMultiUserDel deletes.
		this.setInputDataFile((String) this.coInputFile.getValue());
		this.bUsingFileInput = true;
	    }

	    //
	    //  we have a file that's not in /etc/passwd format
	    //
	    if (this.coInputFileType.wasSet()) {
		this.trace("we have a file that's not in /etc/passwd format");
		// Makes getMuxoBasedOnInput deserialize the input file instead of parsing lines.
		this.setDataFileType(MUTX_DATAFILE);
	    }

	    //
	    // we have a role?
	    //
	    if (coUnusedRole.wasSet()) {
		// doMultiUserDel checks this flag before each deletion and stops the run when the caller
		// lacks both role authorizations.
		bIsMultiUserTypeARole = true;
	    }

	    //
	    // we have a -h
	    //
	    if (this.coHelp.wasSet()) {
		cpParser.printUsage(null);
		// Help ends the run with status 0 after usage is printed.
		throw new UserMgrCliHelpException(null);
	    }


	    //
	    // if task operation was not set, report error
	    //
	    int iOperation = this.getOperation();
	    if (iOperation == -1) {
		// A missing task gives EXM_CLI_NO_TASK.
		throw new UserException("EXM_CLI_NO_TASK");
	    }

	    //
	    // print an error if there are any options that were not parsed.
	    // The unmatched options can only be checked after
	    // all options have been processed.
	    //
	    String optionNames[] = cpParser.getUnmatchedOptions();
	    // Leftover unknown options are reported with the first name only, after usage is printed.
	    if (optionNames.length >= 1) {
		cpParser.printUsage(null);
		throw new UserMgrCliArgParsingException(
				"EXM_CLI_INVALID_ARG", optionNames[0]);
	    }


	} catch (UserMgrCliHelpException uasge) {
	    throw uasge; // bubble back up for proper course of action
	} catch (UserMgrCliArgParsingException argE) {
	    throw argE;
	} catch (Throwable t) {
	    this.trace("Throwable type-of-exception");
	    this.printDebugStack(t);
	    // Unexpected failures become a generic argument error with status 1.
	    throw new UserMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR");
	}
    }



    // This one is held in the base class because its
    // common across the add user and add role CLIs.
    public void checkForAddOptions(
	String[] CmdOpts,
	String ArgOptName,
	String ArgOptDesc
	) throws Exception {

	// Whether -d and -t were given decides, after parsing, where the home path, home server and
	// mail server come from.
	boolean bNewHomeDirGiven = false;
	boolean bTemplateGiven = false;

	// Replaced by the result of setDefaultData below; only that object is used.
	UserObj uObjNew = new UserObj(); // auto-vivifies default UserObj ctor()
	// The bundle supplies the -x help text, which differs between roles and users.
	ResourceBundle myBundle = this.getResourceBundle();

	String strNewHomeDirectory = "";
	String strTemplateName = "";

	this.trace("enterred checkForAddOptions");


	//
	// Start by setting the default data in "UserObj" object,
	// the command line values are then applied on top of it.
	//
	uObjNew = this.setDefaultData();

	CommandParser cpParser = new CommandParser(ArgOptName, ArgOptDesc,
	    true, null, null);

	// coXArgs is built here rather than in initCommandLineOptions because its help text depends on
	// whether a role or a user is being added.
	String strHelpDescription = null;
	if (this.UserOrRoleID.equals("role")) {
	    strHelpDescription = ResourceStrings.getString(myBundle,
		"arg_XARGADDROLE_desc");
	} else {
	    strHelpDescription = ResourceStrings.getString(myBundle,
		"arg_XARGADDUSER_desc");
	}
	// Replaces the shared -x option, so a later parser sees this add-specific variant until it is
	// replaced again.
	this.coXArgs = new CommandLineOption("xArgs",
	    strHelpDescription,
	    "x", 1, true, true, null, false, false);

	try {

	    // Roles get -a, -p and a primary group of 14; users get -g, -e, -f and -t instead. The
	    // wasSet checks further down on options not added here, such as coAddRole for a user or
	    // coTemplate for a role, depend on those options being fresh from initCommandLineOptions.
	    if (this.UserOrRoleID.equals("role")) {
		cpParser.addOption(this.coAddRole);
		cpParser.addOption(this.coAddProf);

		// default a role's primary group to "14" (sysadmin)
		uObjNew = this.setPrimaryGroup(uObjNew, "14");
	    } else {
		cpParser.addOption(this.coGid);
		cpParser.addOption(this.coExpire);
		cpParser.addOption(this.coInactive);

		cpParser.addOption(this.coTemplate);
	    }
	    cpParser.addOption(this.coUsername);
	    cpParser.addOption(this.coFullName);
	    cpParser.addOption(this.coPassword);
	    cpParser.addOption(this.coUid);
	    cpParser.addOption(this.coComment);
	    cpParser.addOption(this.coDir);
	    cpParser.addOption(this.coGroupNames);
	    cpParser.addOption(this.coShell);
	    cpParser.addOption(this.coXArgs);
	    cpParser.addOption(this.coHelp);

	    cpParser.addOption(this.coTaskFile);
	    cpParser.addOption(this.coDebug);

	    // The type is set before parsing because setInitialUserRoleNames and
	    // createMailAliasForRole branch on the same role ID.
	    uObjNew.setUserType(this.UserOrRoleID);


	    //
	    // parse the options, halt if error
	    //
	    boolean bargsOK = cpParser.parseArgs(CmdOpts);
	    // A false result from parseArgs ends the add with EXM_CLI_MISSING_ARG.
	    if (!bargsOK) {
		trace("Error parsing args");
		throw new UserMgrCliArgParsingException("EXM_CLI_MISSING_ARG");
	    }

	    // Help is here
	    if (this.coHelp.wasSet()) {
		// Help is handled before any value is applied, so -h with invalid values still just prints
		// usage and exits with status 0.
		cpParser.printUsage(null);
		throw new UserMgrCliHelpException(null);
	    }

	    // For a user the -a values become role names; for a role they become member names, as
	    // chosen inside setInitialUserRoleNames.
	    if (this.coAddRole.wasSet()) {
		uObjNew = this.setInitialUserRoleNames(uObjNew,
		    this.coAddRole.getValues());
	    }
	    // The -p profiles replace the initial profile list of the new account.
	    if (this.coAddProf.wasSet()) {
		uObjNew = this.setProfNameVector(uObjNew,
		    this.coAddProf.getValues());
	    }

	    // Parse Out the UserName
	    if (this.coUsername.wasSet()) {
		String strUName = (String) this.coUsername.getValue();
		// A name that fails CheckSyntax.isNameOK stops the add with EXM_CLI_INVALID_USERNAME
		// before any other value is checked.
		if (CheckSyntax.isNameOK(strUName) == true) {
		    uObjNew.setUserName(strUName);
		} else {
		    throw new UserException("EXM_CLI_INVALID_USERNAME");
		}
	    }

	    // Next Full Name
	    if (this.coFullName.wasSet()) {
		String strFName = (String) this.coFullName.getValue();
		// The full name is stored as given, without a syntax check.
		uObjNew.setUserFullName(strFName);
	    }

	    // Parse Out the Password
	    if (this.coPassword.wasSet()) {
		String strPwd = (String) this.coPassword.getValue();
		// Only the password length is checked. The value then goes through setUserPasswd with
		// false as its third argument, the same as in the modify path.
		if (CheckSyntax.isPasswordLenOK(strPwd) == true) {
		    uObjNew = this.setUserPasswd(strPwd, uObjNew, false);
		} else {
		    throw new UserException("EXM_CLI_INVALID_PWD");
		}
	    } else if (this.UserOrRoleID.equals("role")) {
		// a role gets its password from a prompt
		if (this.coPassword.promptUser(this.input,
		    this.output) == true) {
		    uObjNew = this.setUserPasswd(
			(String) this.coPassword.getValue(),
			uObjNew, false);
		}
	    }

	    // Parse Out the UID
	    if (this.coUid.wasSet()) {
		String strUid = (String) this.coUid.getValue();
		// validateUID throws EXM_UID_NON_INT unless the value parses as an int of at least 100, so
		// both "99" and "1e3" stop the add here.
		this.validateUID(strUid);
		uObjNew.setUserID(strUid);
	    }

	    // next template
	    if (this.coTemplate.wasSet()) {
		// The template name is also kept locally so that the home path, home server and mail
		// server can be resolved from the template after parsing.
		strTemplateName = (String) this.coTemplate.getValue();
		uObjNew.setTemplateName(strTemplateName);
		bTemplateGiven = true;
	    }

	    // Parse Out the Description
	    if (this.coComment.wasSet()) {
		String strDescription = (String) coComment.getValue();
		// The description is stored as given.
		uObjNew.setUserDescription(strDescription);
	    }

	    //
	    // Time to set the HomeDirPath
	    // like :   /home/newuser
	    //
	    if (this.coDir.wasSet()) {
		// The path is only checked here and remembered. getTrueHDirPath applies it later, and only
		// when no template was given.
		strNewHomeDirectory = (String) coDir.getValue();
		if (CheckSyntax.isHomeDirPathnameOK(
		    strNewHomeDirectory) == true) {
		    bNewHomeDirGiven = true;
		} else {
		    // The syntax error text from CheckSyntax is passed along so the message says what is
		    // wrong with the path.
		    throw new UserException("EXM_CLI_INVALID_HOMEDIR",
			CheckSyntax.getErrorString());
		}
	    }

	    //
	    // expire on date
	    //
	    if (this.coExpire.wasSet()) {
		String strExpiration = (String) coExpire.getValue();
		// A valid expiry date also clears the locked flag. When the object has no account
		// attribute yet, a new one is created and attached.
		if (this.isValidExpiresDate(strExpiration) == true) {
		    SolAccountAttr accountAt =
		    uObjNew.getSolAccountAttr();
		    if (accountAt == null) {
			accountAt = new SolAccountAttr();
		    }
		    accountAt.setAccountExpires(strExpiration);
		    accountAt.setAccountIsLocked(false);
		    uObjNew.setSolAccountAttr(accountAt);
		} else {
		    throw new UserException("EXM_CLI_BAD_EXPIRESDATE");
		}
	    }

	    //
	    // Days inactive
	    //
	    if (this.coInactive.wasSet()) {
		// The inactive-days value is not validated here and is stored as text on the password
		// attributes.
		String strDInactive = (String) coInactive.getValue();
		SolPasswordAttr pwdAttrs =
		uObjNew.getSolPasswordAttr();
		if (pwdAttrs == null) {
		    pwdAttrs = new SolPasswordAttr();
		}
		pwdAttrs.setInactiveDays(strDInactive);
		uObjNew.setSolPasswordAttr(pwdAttrs);
	    }

	    //
	    // Set Primary Group ID
	    //
	    if (this.coGid.wasSet()) {
		String strGID = (String) coGid.getValue();
		// Replaces the primary group of 10 that setDefaultData gives a user.
		uObjNew = this.setPrimaryGroup(uObjNew, strGID);
	    }

	    //
	    // Set Secondary Group ID
	    //
	    if (this.coGroupNames.wasSet()) {
		Vector vGroupNames = new Vector();
		// this method is SEPARATE from coGid
		// (which just holds primary group ID)
		vGroupNames = this.coGroupNames.getValues();
		// setSecondaryGroupData replaces the whole secondary group list and its count with the -G
		// values.
		uObjNew = this.setSecondaryGroupData(vGroupNames, uObjNew);
	    }

	    //
	    // The UserShell
	    //
	    if (this.coShell.wasSet()) {
		String strShell = (String) coShell.getValue();
		SolServicesAttr servAttrs =
		    uObjNew.getSolServicesAttr();
		if (servAttrs == null) {
		    servAttrs = new SolServicesAttr();
		}
		// isValidShellEntry returns false in this class, so every -s value is refused here unless
		// a subclass overrides it.
		if (this.isValidShellEntry(strShell)) {
		    servAttrs.setInitialShell(strShell);
		    uObjNew.setSolServicesAttr(servAttrs);
		} else {
		    throw new UserMgrCliArgParsingException("EXM_CLI_BAD_SHELL");
		}
	    }

	    //
	    // IMP:
	    // we store all values for -x XArgs in a Vector, and process
	    // them LAST (after the testing of the other values).
	    //
	    if (this.coXArgs.wasSet()) {
		this.vXArgs = this.coXArgs.getValues();
	    }

	    // we've got unmatched options, we'll print some flavor of
	    // the usage format and then return
	    String optionNames[] = cpParser.getUnmatchedOptions();
	    // Unknown options are checked only after every known one has been applied, and the first
	    // leftover name is reported with status 1.
	    if (optionNames.length >= 1) {
		cpParser.printUsage(null);
		throw new UserMgrCliArgParsingException(
				"EXM_CLI_INVALID_ARG", optionNames[0]);
	    }

	} catch (UserMgrCliHelpException uasge) {
	    throw uasge; // bubble back up for proper course of action
	} catch (UserMgrCliArgParsingException argE) {
	    throw argE;
        } catch (UserException e) {
	    // Validation failures keep their own message key and give status 2 in runCommandLine,
	    // while argument errors give status 1.
	    throw e;
	} catch (Throwable t) {
	    this.trace("Throwable type-of-exception");
	    this.printDebugStack(t);
	    // Anything else, such as a runtime error inside the parser, becomes a generic argument
	    // error.
	    throw new UserMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR");
	}


	//
	// Parse any "X" Options that the user passed in on command line.
	//
	try {
	    // The -x values run last so they win over matching values set by regular options.
	    // parseXAddOptions in this class returns the object unchanged.
	    if (this.vXArgs.size() > 0) {
		uObjNew = parseXAddOptions(vXArgs, uObjNew);
	    }

	} catch (UserException u) {
	    // Usage is printed first because a bad -x value is usually a mistyped option.
	    cpParser.printUsage(null);
	    throw u;
	} catch (Exception e) {
	    this.printDebugStack(e);
	    // could either be CLI parsing or
	    // something about the objects being incompatable...
	    // so just print message with reason and move on
	    throw new UserMgrCliArgParsingException("EXM_GENERIC_XARG_ERR",
		e.getLocalizedMessage());
	}


	//
	// this one has the home dir server processing:
	//
	uObjNew = getTrueHDirServer(uObjNew, bTemplateGiven, strTemplateName);
	//
	// this one has the hdir path processing
	//
	uObjNew = getTrueHDirPath(uObjNew, bTemplateGiven, strTemplateName,
			bNewHomeDirGiven, strNewHomeDirectory);
	//
	// this one has the mail server processing:
	//
	uObjNew = getTrueMailServer(uObjNew, bTemplateGiven, strTemplateName);

	// Queues the finished account; addObject later takes element 0 of getUserObjs. The three steps
	// just above run server first: setDefaultHDirAttrs, used when no server is known, also writes
	// the default path, and getTrueHDirPath running afterwards lets a -d path replace it.
	this.addUserObj(uObjNew);
    }

	// this method sets the mail server: command line first,
	// then template, then defaults.
	private UserObj getTrueMailServer(UserObj userobj,
	    boolean bTemplateGiven, String strTemplateName) throws Exception {

	    // May already hold a mail server set by setDefaultData in local scope or by a -x option.
	    SolServicesAttr servAttrs = userobj.getSolServicesAttr();
	    String strMailServer = null;

	    this.trace("Enterred getTrueMailServer()");

	    //
	    // First ... check if we got the mail server from the
	    // command line.  if we did, then we're done
	    //
	    // else, we look for a template.  see if it has the info.
	    // else...we default. :-(
	    //
	    if ((servAttrs != null) &&
		((servAttrs.getMailServer() != null) &&
	     	(servAttrs.getMailServer().trim().equals("") == false))) {
		// A non-blank server already on the object wins. In local scope setDefaultData always puts
		// one there, so this branch is taken whenever the scope is local.
		this.trace("mail server info must have been passed in on command line");
	    } else if (bTemplateGiven == true) {

		// we need to find out if we have a Mail server
		// defined in the template...
		// If it's there use it
                // If not, use defaults
		strMailServer = this.getUserMgr().getTemplate(strTemplateName).getMailServer();
		// A template server counts only when it is not blank, so a value of "  " falls through to
		// the defaults.
		if ((strMailServer != null) &&
		     (strMailServer.trim().equals("") == false)) {
		    this.trace("mail server specified in template so use it.");
		    // Writes into the services attribute read at the top, which setDefaultData created.
		    servAttrs.setMailServer(strMailServer);
		    userobj.setSolServicesAttr(servAttrs);
		} else {
		    this.trace("no mail server specified in template so use defaults.");
		    // The default is the management server of the application context.
		    userobj = setDefaultMailAttrs(userobj);
		}
	    } else {
		// With neither a server nor a template, the management server is used as the mail server.
		userobj = setDefaultMailAttrs(userobj);
	    }
	    this.trace("Leaving getTrueMailServer()");
	    return userobj;
	}

	// this method sets the hdir path name
	// the default is:
	//
	//      <default home prefix>/username
	//
	private UserObj getTrueHDirPath(UserObj userobj,
	    boolean bTemplateGiven, String strTemplateName,
	    boolean bcliHdirPathSet, String cliHdirPath) throws Exception {

	    String strHomeHomeDirPath = null;
	    SolHomedirAttr hDirAttrs =
		userobj.getSolHomedirAttr();

	    this.trace("Enterred getTrueHDirPath()");

		// A fresh attribute is used when nothing has set the home directory yet. It is attached to
		// the object only in the branches that set a path.
		if (hDirAttrs == null) {
		    this.trace("we are relying on template values up to this point");
		    hDirAttrs = new SolHomedirAttr();
		}

	    //
	    // First ... check if we got HDIR PATH from the
	    // command line.  if we did, then we're done
	    //
	    // else, we look for a template.  see if it has the info.
	    // else...we default. :-(
	    //
	    if ((bcliHdirPathSet == true) && (bTemplateGiven == false)) {
		// A -d path without a template is used as given. Automount is switched on unless
		// getWasAutoMountModified reports that something already set it, for example a -x option.
		this.trace("Using home dir path specified on command line.");
		// from CLI
		hDirAttrs.setPathname(cliHdirPath);
		if (hDirAttrs.getWasAutoMountModified() == false) {
		    hDirAttrs.setAutomount(true);
		}
		userobj.setSolHomedirAttr(hDirAttrs);
	    } else if (bTemplateGiven == true) {

		// the template path is used
		this.trace("Using home dir path specified in template.");
		// With a template the path is read and traced but not written, so the object keeps
		// whatever path it already has.
		strHomeHomeDirPath = this.getUserMgr().getTemplate(strTemplateName).getHomeDirPath();
		if ((strHomeHomeDirPath == null) ||
		    (strHomeHomeDirPath.trim().equals("") == true)) {
		    this.trace("null or empty homedir path in template");
		} else {
		    this.trace("homedir path in template");
		}
	    } else if ((bcliHdirPathSet == true) && (bTemplateGiven == true)) {
		this.trace("There was a homedir specified on the command line & there");
		this.trace("is a template.  BUT we will let the template value take ");
		this.trace("precedence over the homedir path enterred in on the CLI");
		this.trace("because doing otherwise would break homeDir server logic.");

	    } else {
		this.trace("Using default home dir path since nothing else available");
		// The default path is the prefix, a separator and the account name; for a prefix P and
		// user "user1" it becomes P/user1.
		String strDefaultHomeDir =
		SolHomedirAttr.DEFAULT_HOME_DIRECTORY_PREFIX.
		concat(File.separator);

		hDirAttrs.setPathname(
		    strDefaultHomeDir + userobj.getUserName());
		if (hDirAttrs.getWasAutoMountModified() == false) {
		    hDirAttrs.setAutomount(true);
		}
		userobj.setSolHomedirAttr(hDirAttrs);
	    }

	    this.trace("Leaving getTrueHDirPath()");
	    return userobj;
	}

	// this method sets the hdir server:
	// 1.  cli arg overrides template
	// 2.  template overrides the defaults.
	private UserObj getTrueHDirServer(UserObj userobj,
	    boolean bTemplateGiven, String strTemplateName) throws Exception {

	    String strHomeDirServer = null;
	    SolHomedirAttr hDirAttrs =
		userobj.getSolHomedirAttr();

	    this.trace("Enterred getTrueHDirServer()");

	    // A server set earlier, for example by a -x option or by setMuxoHomeDir from a bulk file,
	    // is kept when it is not blank.
	    if (hDirAttrs != null) {
		this.trace("  some homedir valuse were set already.");
		strHomeDirServer = hDirAttrs.getServer();
	    }

	    //
	    // First ... check if we got HDIRSERVER from the
	    // command line.  if we did, then we're done
	    //
	    // else, we look for a template.  see if it has the info.
	    // else...we default. :-(
	    //
	    if ((strHomeDirServer != null) &&
		((strHomeDirServer.trim().equals("") == false))) {
		this.trace("  A homedir server was specified on the command line.");
		// nuff done
	    } else if (bTemplateGiven == true) {

		// we need to find out if we have a server
		// defined in the template...
		// If it's there use it
                // If not, use defaults
		strHomeDirServer = this.getUserMgr().getTemplate(strTemplateName).getHomeDirServer();
		// An empty template server falls back to setDefaultHDirAttrs, which also writes the
		// default path and the management server. Unlike the check above, a template value made
		// only of spaces counts as a server.
		if ((strHomeDirServer == null) || (strHomeDirServer.length() == 0)) {
		    this.trace("  setting default/local home-dir server");
		    userobj = this.setDefaultHDirAttrs(userobj);
		} else {
		    this.trace("  we have a homedir server specified in template.");
		}
	    } else {

		// use defaults for where we're running...
		this.trace("  USE DEFAULT HOMEDIR SERVER");
		// With no server and no template, the defaults for the management server apply, including
		// the default path.
		userobj = this.setDefaultHDirAttrs(userobj);
	    }

	    this.trace("leaving getTrueHDirServer()");
	    return userobj;
	}



    // no -x options are handled here; subclasses may override
    public UserObj parseXAddOptions(Vector vXArgs, UserObj uObjNew)
	throws UserException {

	// Returning the object untouched makes -x a no-op in this class, even though
	// checkForAddOptions still calls this after all other options.
	return uObjNew;
    }

    // no -x options are handled here; subclasses may override
    public UserObj parseXModifyOptions(Vector vXArgs, UserObj uObjNew)
	throws UserException {

	return uObjNew;
    }

    // clears the password flag when a password clear was requested
    // and no new password has been set
    protected UserObj verifyXArgsOK(UserObj uObj, boolean PasswdHasBeenSet, boolean bXClrPasswd) {
	// Clearing happens only when a clear was asked for and no password was set in the same run, so
	// a clear request together with a new password leaves the flags alone. The password attribute
	// is used without a null check, so the object must already have one.
	if ((bXClrPasswd == true) && (PasswdHasBeenSet == false)) {
	    SolPasswordAttr passwdAttrs =
		uObj.getSolPasswordAttr();
	    passwdAttrs.setHasPassword(false);
	    uObj.setSolPasswordAttr(passwdAttrs);
	}
	return uObj;
    }

    // -x options for delete; only rmmail is accepted
    private UserObj parseXDelOptions(Vector extraOpts, UserObj uObjNew)
    throws UserException {


	int iAttributeEndIndex = 0;
	int iAttributeStartIndex = 0;
	String strXAttribute = "";
	String strXValue = "";

	// A null object is replaced by a new one, so callers get a result even when nothing was passed
	// in.
	if (uObjNew == null) {
	    uObjNew = new UserObj(); // auto-vivifies default UserObj ctor()
	}

	// split up the options
	Enumeration enumXArgs = extraOpts.elements();

	while (enumXArgs.hasMoreElements()) {
	    // process 1 -x opt at a time
	    String strCurBigXArg = (String) enumXArgs.nextElement();
	    // Each value is trimmed as a whole and split at its first '='. The name keeps any spaces
	    // before '=' while the value is trimmed again: "k= yes" gives name "k" and value "yes",
	    // but "k =yes" gives name "k ", which matches no key.
	    String strCurXArg = strCurBigXArg.trim();


	    iAttributeStartIndex = strCurXArg.indexOf("=");
	    iAttributeEndIndex = strCurXArg.length();


	    strXAttribute = strCurXArg.substring(0, iAttributeStartIndex);

	    strXValue = strCurXArg.substring(iAttributeStartIndex+1,
		iAttributeEndIndex);

	    strXValue = strXValue.trim();

	    // Only the bundle's xprop_rmmail name is accepted. Any other name ends the loop with
	    // EXM_CLI_UNKNOWN_X_ARG, so later values in the list are never looked at.
	    if (0 == strXAttribute.compareTo(
		ResourceStrings.getString(getResourceBundle(),
		"xprop_rmmail"))) {

		uObjNew = this.setXOptionRmmail(strXValue, uObjNew);

	    } else {
		throw new UserException("EXM_CLI_UNKNOWN_X_ARG");
	    }
	}

	return uObjNew;
    }

    // This one is held in the base class because its
    // common across the delete user and delete role CLIs.
    private void checkForDeleteOptions(String[] CmdOpts,
	String ArgOptName, String ArgOptDesc) throws Exception {

	// A local optional -n option replaces coUsername here and accepts several names in one
	// command.
	CommandLineOption coOptionalUsername = new CommandLineOption(
	    "user_name", ResourceStrings.getString(getResourceBundle(),
	    "arg_optional_uname_desc"), "n", 1, false, true, null, false, false);
	CommandParser cpParser = new CommandParser(ArgOptName, ArgOptDesc,
	    true, null, null);

	try {

	    cpParser.addOption(coOptionalUsername);
	    cpParser.addOption(this.coHelp);

	    cpParser.addOption(this.coTaskFile);
	    cpParser.addOption(this.coDebug);


	    //
	    // parse the options, halt if error
	    //
	    boolean bargsOK = cpParser.parseArgs(CmdOpts);
	    // A false result from parseArgs ends the delete with EXM_CLI_MISSING_ARG.
	    if (!bargsOK) {
		trace("Error parsing args");
		throw new UserMgrCliArgParsingException("EXM_CLI_MISSING_ARG");
	    }

	    if (coOptionalUsername.wasSet()) {
		Vector vUserList = coOptionalUsername.getValues();

		// Reserved account names are refused before any object is built, so a list containing one
		// of them deletes nothing.
		this.checkIfNamesAreValid(vUserList);

		Vector vUserObjs = new Vector();
		Enumeration enumUserStrs = vUserList.elements();
		while (enumUserStrs.hasMoreElements()) {
		    String strcurUName = (String) enumUserStrs.nextElement();
		    // Each name becomes a bare UserObj carrying only its name and type, and deleteObject
		    // passes it to deleteUser as it is.
		    UserObj user = new UserObj(strcurUName);
		    user.setUserType(this.UserOrRoleID);
		    vUserObjs.addElement(user);
		    this.trace("adding userobj:  " +
			user.getUserName());
		}

		// Replaces the whole queue with these objects, in the order the names were given.
		this.setUserObjs(vUserObjs);

	    } else {
		// With no names the queue is left as it was, and the method goes on to the help and
		// unknown-option checks.
		this.trace("XXX:  Missing Username!!!");
	    }

	    // we have a -h
	    if (this.coHelp.wasSet()) {
		// Help is checked after the names, so names given with -h are still queued before the help
		// exception ends the run with status 0.
		cpParser.printUsage(null);
		throw new UserMgrCliHelpException(null);
	    }


	    // we've got unmatched options, we'll print some flavor of
	    // the usage format and then return
	    String optionNames[] = cpParser.getUnmatchedOptions();
	    // The first unknown option is reported after usage is printed.
	    if (optionNames.length >= 1) {
		cpParser.printUsage(null);
		throw new UserMgrCliArgParsingException(
				"EXM_CLI_INVALID_ARG", optionNames[0]);
	    }

	} catch (UserMgrCliHelpException uasge) {
	    throw uasge; // bubble back up for proper course of action

	} catch (UserMgrCliArgParsingException argE) {
	    throw argE;
	} catch (Throwable t) {
	    this.trace("Throwable type-of-exception");
	    this.printDebugStack(t);
	    // Unexpected failures become a generic argument error, reported with status 1.
	    throw new UserMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR");
	}
    }

    // This one is held in the base class because its
    // common across the modify user and modify role CLIs.
    private void checkForModifyOptions(String[] CmdOpts,
        String ArgOptName, String ArgOptDesc) throws Exception {

	// Values are first collected as strings and applied only after the existing account has been
	// fetched, so nothing is changed when a later option fails validation.
	String strFullName = null;
	String strUserName = null;
	String strNewUName = null;
	String strPassword = null;
	String strComment = null;
	String strNewHomeDir = null;
	String strDExpiry = null;
	String strDInactive = null;
	String strPrimaryGroup = null;
	String strShell = null;

	// Becomes the fetched account, which then receives every change; uObjNew only carries the name
	// for the lookup.
	UserObj uObjOld = null;
	UserObj uObjNew = new UserObj(); // auto-vivifies default UserObj ctor()
	Vector vDelUserRoles = new Vector();
	Vector vAddUserRoles = new Vector();
	Vector vDelUserProfs = new Vector();
	Vector vAddUserProfs = new Vector();

	Vector vGroupNames = new Vector();

	// grab resource bundle we init'd at constructor time
	ResourceBundle myBundle = this.getResourceBundle();



	this.trace("enterred checkForModifyOptions");


	//
	// Create Command parser opt for Command Line parsing
	//
	CommandParser cpParser = new CommandParser(ArgOptName, ArgOptDesc,
	    true, null, null);

	// A local -N option for the new name, which turns the modify into a rename.
	CommandLineOption newUserNameOption = new CommandLineOption(
	    "new_user_name", ResourceStrings.getString(myBundle,
	    "arg_addprof_desc"), "N", 1, true, true, "", false, false);

	// A local -F option takes the place of coFullName in this parser.
	CommandLineOption fullNameOption = new CommandLineOption(
	    "full_name", ResourceStrings.getString(myBundle,
	    "arg_fullname_desc"), "F", 1, true, true, null, false, false);

	String strHelpDescription = null;
	if (this.UserOrRoleID.equals("role")) {
	    strHelpDescription = ResourceStrings.getString(
		myBundle,
		"arg_XARGMODROLE_desc");
	} else {
	    strHelpDescription = ResourceStrings.getString(
		myBundle,
		"arg_XARGMODUSER_desc");
	}
	// Replaces the shared -x option with the modify variant and its own help text.
	coXArgs = new CommandLineOption("xArgs",
	    strHelpDescription,
	    "x", 1, true, true, null, false, false);

	try {

	    // Roles do not get -g, -e or -f. The later wasSet checks on those options depend on them
	    // being fresh from initCommandLineOptions.
	    if (UserOrRoleID.equals("role") == false) {
		// USER OPTIONS HERE
		cpParser.addOption(this.coGid);
		cpParser.addOption(this.coExpire);
		cpParser.addOption(this.coInactive);
	    }

	    // COMMON OPTIONS HERE
	    cpParser.addOption(this.coUsername);
	    cpParser.addOption(fullNameOption);
	    cpParser.addOption(this.coPassword);
	    cpParser.addOption(newUserNameOption);
	    cpParser.addOption(this.coGroupNames);
	    cpParser.addOption(this.coComment);
	    cpParser.addOption(this.coDir);
	    cpParser.addOption(this.coShell);
	    cpParser.addOption(this.coXArgs);
	    cpParser.addOption(this.coDelRole);
	    cpParser.addOption(this.coAddRole);
	    cpParser.addOption(this.coDelProf);
	    cpParser.addOption(this.coAddProf);
	    cpParser.addOption(this.coHelp);

	    cpParser.addOption(this.coTaskFile);
	    cpParser.addOption(this.coDebug);


	    //
	    // parse the options, halt if error
	    //
	    boolean bargsOK = cpParser.parseArgs(CmdOpts);
	    // A false result from parseArgs ends the modify with EXM_CLI_MISSING_ARG.
	    if (!bargsOK) {
		trace("Error parsing args");
		throw new UserMgrCliArgParsingException("EXM_CLI_MISSING_ARG");
	    }


	    // we have a -h
	    if (this.coHelp.wasSet()) {
		// Help is handled before validation, so -h with invalid values only prints usage and exits
		// with status 0.
		cpParser.printUsage(null);
		throw new UserMgrCliHelpException(null);
	    }

	    // UserName Option (required)
	    if (this.coUsername.wasSet()) {
		strUserName = (String) this.coUsername.getValue();
		// The name is saved before it is validated. modifyObject fetches the account again under
		// this old name, which still works after a rename.
		this.setOldUserName(strUserName);
		if ((strUserName.equals("")) || (strUserName == null)) {
		    throw new UserException("EXM_CLI_ACCTNAME_REQ");
		} else {
		    // The existing name must pass the same syntax rule as a new one.
		    if (CheckSyntax.isNameOK(strUserName) == false) {
			throw new UserException("EXM_CLI_INVALID_USERNAME");
		    }
		}
	    }

	    // FullName Option
	    if (fullNameOption.wasSet()) {
		strFullName = (String) fullNameOption.getValue();
	    }

	    // Password Option
	    if (this.coPassword.wasSet()) {
		strPassword = (String) this.coPassword.getValue();
		// Only the length is checked; the password is applied after the account has been fetched.
		if (CheckSyntax.isPasswordLenOK(strPassword) == false) {
		    throw new UserException("EXM_CLI_INVALID_PWD");
		}
	    }

	    // NEW ID NAME
	    if (newUserNameOption.wasSet() == true) {
		// A valid -N name is written onto the fetched account below.
		strNewUName = (String) newUserNameOption.getValue();
		if (CheckSyntax.isNameOK(strNewUName) == false) {
		    throw new UserException("EXM_CLI_INVALID_USERNAME");
		}
	    }

	    // Comment Option
	    if (this.coComment.wasSet()) {
		// The description is applied as given, without a check.
		strComment = (String) this.coComment.getValue();
	    }

	    // Time to set the HomeDirPath
	    if (this.coDir.wasSet()) {
		strNewHomeDir = (String) this.coDir.getValue();
		// The syntax error text from CheckSyntax is passed along with the message key.
		if (CheckSyntax.isHomeDirPathnameOK(strNewHomeDir) == false) {
		    throw new UserException("EXM_CLI_INVALID_HOMEDIR",
			CheckSyntax.getErrorString());
		}
	    }

	    // ExpireDate Option
	    if (this.coExpire.wasSet()) {
		strDExpiry = (String) this.coExpire.getValue();
		// Only validated here. Unlike the add path, the account's lock flag is later left as
		// fetched.
		if (this.isValidExpiresDate(strDExpiry) == false) {
		    throw new UserException("EXM_CLI_BAD_EXPIRESDATE");
		}
	    }

	    // Inactive Days Option
	    if (this.coInactive.wasSet()) {
		// The inactive-days value is applied without validation.
		strDInactive = (String) this.coInactive.getValue();
	    }

	    // Primary Group (PGID) Option
	    if (this.coGid.wasSet()) {
		// The group value is applied through setPrimaryGroup without a check.
		strPrimaryGroup = (String) this.coGid.getValue();
	    }

	    // Group Data Option
	    if (this.coGroupNames.wasSet()) {
		vGroupNames = this.coGroupNames.getValues();
	    }

	    // Shell Option
	    if (this.coShell.wasSet()) {
		strShell = (String) this.coShell.getValue();
		// isValidShellEntry returns false in this class, so every -s value is refused unless a
		// subclass overrides it.
		if (this.isValidShellEntry(strShell) == false) {
		    throw new UserMgrCliArgParsingException("EXM_CLI_BAD_SHELL");
		}
	    }

	    // X ARGUMENTS -x Options
	    if (this.coXArgs.wasSet()) {
		// Stored for parseXModifyOptions, which runs after all the regular changes.
		this.vXArgs = this.coXArgs.getValues();
	    }

	    // role del options (-r role1[,role2])
	    if (this.coDelRole.wasSet()) {
		// Removing roles needs role assignment or delegation rights. doUserRoleAuthCheck fails
		// fast with EXM_CLI_NO_ROLEASSIGN before the account is fetched.
		vDelUserRoles = this.coDelRole.getValues();
		this.doUserRoleAuthCheck();
	    }
	    // role add options (-a role1[,role2])
	    if (this.coAddRole.wasSet()) {
		vAddUserRoles = this.coAddRole.getValues();
		// Adding also needs those rights, and for users every named role must exist as a role
		// account.
		this.doUserRoleAuthCheck();
		this.doUserRoleSanityCheck(vAddUserRoles);
	    }
	    // profile del options (-q profile1[,profile2])
	    if (this.coDelProf.wasSet()) {
		// Profile changes are collected without any authorization or existence check.
		vDelUserProfs = this.coDelProf.getValues();
	    }
	    // profile add options (-p profile1[,profile2])
	    if (this.coAddProf.wasSet()) {
		vAddUserProfs = this.coAddProf.getValues();
	    }

	    // we've got unmatched options, we'll print some flavor of
	    // the usage format and then return
	    String optionNames[] = cpParser.getUnmatchedOptions();
	    // The first leftover unknown option is reported after usage is printed.
	    if (optionNames.length >= 1) {
		cpParser.printUsage(null);
		throw new UserMgrCliArgParsingException(
				"EXM_CLI_INVALID_ARG", optionNames[0]);
	    }

	} catch (UserMgrCliHelpException uasge) {
	    throw uasge; // bubble back up for proper course of action

	} catch (UserMgrCliArgParsingException argE) {
	    throw argE;
	} catch (UserException e) {
	    // The stack is printed for debugging before the validation failure is rethrown with its
	    // own key.
	    this.printDebugStack(e);
	    throw e;
	} catch (Throwable t) {
	    this.trace("Throwable type-of-exception");
	    this.printDebugStack(t);
	    // Unexpected failures become a generic argument error.
	    throw new UserMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR");
	}

	// Start by making a UserObj, init with username..
	try {
	    // grab the existing object.

	    uObjNew.setUserName(strUserName);
	    // getObjectProps returns the account with all of its attributes. An AdminException, for
	    // example for an unknown name, becomes EXM_CLI_NONEXISTANT_USER naming the account, and
	    // other exceptions pass through unchanged.
	    uObjOld = this.getObjectProps(uObjNew);

	    if (strNewUName != null) {
		// The new name is written onto the fetched object, so modifyUser receives the renamed
		// account, while modifyObject still looks up the old one.
		uObjOld.setUserName(strNewUName);
	    }
	} catch (AdminException e) {
	    throw new UserException("EXM_CLI_NONEXISTANT_USER", strUserName);
	}


	// Next Set the Type of Request...User or Role
	uObjOld.setUserType(this.UserOrRoleID);

	// Each collected value replaces the fetched one only when its option was given.
	if (strFullName != null) {
	    uObjOld.setUserFullName(strFullName);
	}

	if (strPassword != null) {
	    // Same password handling as the add path, with false as the third argument of
	    // setUserPasswd.
	    uObjOld = this.setUserPasswd(strPassword, uObjOld, false);
	}

	if (strComment != null) {
	    uObjOld.setUserDescription(strComment);
	}

	// Only the path is replaced; the server and automount settings stay as fetched.
	if (strNewHomeDir != null) {
	    SolHomedirAttr hDirAttrs =
		uObjOld.getSolHomedirAttr();
	    if (hDirAttrs == null) {
		hDirAttrs = new SolHomedirAttr();
	    }
	    hDirAttrs.setPathname(strNewHomeDir);
	    uObjOld.setSolHomedirAttr(hDirAttrs);
	}

	// Only the expiry date changes; the lock flag stays as fetched.
	if (strDExpiry != null) {
	    SolAccountAttr expirationAttrs =
		uObjOld.getSolAccountAttr();
	    if (expirationAttrs == null) {
		expirationAttrs = new SolAccountAttr();
	    }
	    expirationAttrs.setAccountExpires(strDExpiry);
	    uObjOld.setSolAccountAttr(expirationAttrs);
	}

	if (strDInactive != null) {
	    SolPasswordAttr pwdAttrs =
		uObjOld.getSolPasswordAttr();
	    if (pwdAttrs == null) {
		pwdAttrs = new SolPasswordAttr();
	    }
	    // The inactive days go onto the password attributes, which are created if the account had
	    // none.
	    pwdAttrs.setInactiveDays(strDInactive);
	    uObjOld.setSolPasswordAttr(pwdAttrs);
	}

	if (strPrimaryGroup != null) {
	    // setPrimaryGroup creates the group attribute if the account had none.
	    uObjOld = this.setPrimaryGroup(uObjOld, strPrimaryGroup);
	}

	if (strShell != null) {
	    SolServicesAttr servAttrs =
		uObjOld.getSolServicesAttr();
	    if (servAttrs == null) {
		servAttrs = new SolServicesAttr();
	    }
	    // The shell is written onto the fetched services attribute, keeping its mail server.
	    servAttrs.setInitialShell(strShell);
	    uObjOld.setSolServicesAttr(servAttrs);
	}

	// The -G list replaces the secondary groups entirely rather than adding to them.
	if (vGroupNames.size() > 0) {
	    uObjOld = this.setSecondaryGroupData(vGroupNames, uObjOld);
	}

	// Role and profile deletions are applied before additions.
	if (vDelUserRoles.size() > 0) {
	    uObjOld = this.setDelRoleNames(uObjOld, vDelUserRoles);
	}

	if (vAddUserRoles.size() > 0) {
	    uObjOld = this.setAddRoleNames(uObjOld, vAddUserRoles);
	}

	if (vDelUserProfs.size() > 0) {
	    uObjOld = this.setDelProfNames(uObjOld, vDelUserProfs);
	}

	if (vAddUserProfs.size() > 0) {
	    uObjOld = this.setAddProfNames(uObjOld, vAddUserProfs);
	}


	//
	// Parse Out any odd properties (-x arguments) we can set
	//
	try {
	    if (this.vXArgs.size() > 0) {
		// parseXModifyOptions in this class returns the object unchanged, so -x does nothing
		// unless a subclass overrides it.
		uObjOld = this.parseXModifyOptions(vXArgs, uObjOld);
	    }
	} catch (UserException u) {
	    cpParser.printUsage(null);
	    throw u;
	} catch (Exception e) {
	    this.printDebugStack(e);
	    // Any other failure inside the -x parsing becomes EXM_GENERIC_XARG_ERR, with the detail
	    // only in the debug output.
	    throw new UserMgrCliArgParsingException("EXM_GENERIC_XARG_ERR");
	}


	// add our modified UserObj to the list for the operation
	this.addUserObj(uObjOld);
    }

    // options for listing users/roles; with no name given, all
    // accounts are listed.
    private void checkForViewOptions(String[] CmdOpts,
	String ArgOptName, String ArgOptDesc) throws Exception {

	// Only ever receives the type and the first name; the queued objects built below are what
	// viewObjectProps reads.
	UserObj uObjView = new UserObj();
	boolean bUserNameGiven = false;
	ResourceBundle myBundle = this.getResourceBundle();
	Vector vUserList = new Vector();

	// coUsername is replaced by an optional, multi-value version so that listing without -n is
	// allowed. The change stays in the static field until initCommandLineOptions runs again.
	this.coUsername = new CommandLineOption("user_name",
	    ResourceStrings.getString(myBundle, "arg_optional_uname_desc"),
	    "n", 1, true, true, null, false, false);
	CommandParser cpParser = new CommandParser(ArgOptName, ArgOptDesc,
	    true, null, null);

	try {
	    cpParser.addOption(this.coUsername);
	    cpParser.addOption(this.coLongList);
	    uObjView.setUserType(this.UserOrRoleID);
	    cpParser.addOption(this.coHelp);
	    cpParser.addOption(this.coTaskFile);
	    cpParser.addOption(this.coDebug);

	    //
	    // parse the options, halt if error
	    //
	    boolean bargsOK = cpParser.parseArgs(CmdOpts);
	    // A false result from parseArgs ends the listing with EXM_CLI_MISSING_ARG.
	    if (!bargsOK) {
		trace("Error parsing args");
		throw new UserMgrCliArgParsingException("EXM_CLI_MISSING_ARG");
	    }

	    if (this.coUsername.wasSet()) {
		vUserList = this.coUsername.getValues();
		uObjView.setUserName((String) vUserList.elementAt(0));
		bUserNameGiven = true;
	    }

	    if (this.coLongList.wasSet()) {
		// listAllAccountInfo reads this flag to decide whether each account is fetched again with
		// full attributes.
		this.setDisplayLongList(true);
	    }

	    // we have a -h
	    if (this.coHelp.wasSet()) {
		// Help is checked after -n and -l were read, and ends the run with status 0.
		cpParser.printUsage(null);
		throw new UserMgrCliHelpException(null);
	    }

	    // Each given name becomes its own UserObj with the current type, and the whole list
	    // replaces the queue.
	    if (bUserNameGiven) {
		Vector vUserObjs = new Vector();
		Enumeration enumUserStrs = vUserList.elements();
		while (enumUserStrs.hasMoreElements()) {
		    UserObj user = new UserObj((String) enumUserStrs.nextElement());
		    user.setUserType(this.UserOrRoleID);
		    vUserObjs.addElement(user);
		}
		this.setUserObjs(vUserObjs);
	    } else if (this.getOperation() == SINGLE_VIEW) {
		this.trace("checkForViewOptions:  No name so listing all");
		this.bListAll = true;
	    }

	    // we've got unmatched options, we'll print some flavor of
	    // the usage format and then return
	    String optionNames[] = cpParser.getUnmatchedOptions();
	    // The first leftover unknown option is reported after usage is printed.
	    if (optionNames.length >= 1) {
		cpParser.printUsage(null);
		throw new UserMgrCliArgParsingException(
				"EXM_CLI_INVALID_ARG", optionNames[0]);
	    }

	} catch (UserMgrCliHelpException uasge) {
	    throw uasge; // bubble back up for proper course of action
	} catch (UserMgrCliArgParsingException argE) {
	    throw argE;
	} catch (Throwable t) {
	    this.trace("Throwable type-of-exception");
	    this.printDebugStack(t);
	    throw new UserMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR");
	}
    }

    // dispatches the second argument pass based on the task operation
    private void parseAndValidateArgs(String[] CmdOpts) throws Exception {

	String strName = null;
	String strDesc = null;

	// Each case sets bUsingPipesOrFiles, which getUserMuxoData reads: false for single-account
	// tasks, true for bulk ones. Roles and users share the same parsers but get different tool
	// names from the bundle.
	switch (this.getOperation()) {
	case SINGLE_ADD:
	    this.bUsingPipesOrFiles = false;
	    if (this.UserOrRoleID.equals("role")) {
		strName = ResourceStrings.getString(bundle, "smroleadd_name");
		strDesc = ResourceStrings.getString(bundle, "smroleadd_desc");
	    } else {
		strName = ResourceStrings.getString(bundle, "smuseradd_name");
		strDesc = ResourceStrings.getString(bundle, "smuseradd_desc");
	    }
	    this.checkForAddOptions(CmdOpts, strName, strDesc);
	    break;
	case SINGLE_DELETE:
	    this.bUsingPipesOrFiles = false;
	    if (this.UserOrRoleID.equals("role")) {
		strName = ResourceStrings.getString(bundle, "smroledel_name");
		strDesc = ResourceStrings.getString(bundle, "smroledel_desc");
	    } else {
		strName = ResourceStrings.getString(bundle, "smuserdel_name");
		strDesc = ResourceStrings.getString(bundle, "smuserdel_desc");
	    }
	    this.checkForDeleteOptions(CmdOpts, strName, strDesc);
	    break;
	case SINGLE_MODIFY:
	    this.bUsingPipesOrFiles = false;
	    if (this.UserOrRoleID.equals("role")) {
		strName = ResourceStrings.getString(bundle, "smrolemod_name");
		strDesc = ResourceStrings.getString(bundle, "smrolemod_desc");
	    } else {
		strName = ResourceStrings.getString(bundle, "smusermod_name");
		strDesc = ResourceStrings.getString(bundle, "smusermod_desc");
	    }
	    this.checkForModifyOptions(CmdOpts, strName, strDesc);
	    break;
	case SINGLE_VIEW:
	    this.bUsingPipesOrFiles = false;
	    if (this.UserOrRoleID.equals("role")) {
		strName = ResourceStrings.getString(bundle, "smrolels_name");
		strDesc = ResourceStrings.getString(bundle, "smrolels_desc");
	    } else {
		strName = ResourceStrings.getString(bundle, "smuserls_name");
		strDesc = ResourceStrings.getString(bundle, "smuserls_desc");
	    }
	    this.checkForViewOptions(CmdOpts, strName, strDesc);
	    break;
	case MULTI_ADD:
	    // The bulk parsers use the same bundle keys for users and roles.
	    this.bUsingPipesOrFiles = true;
	    this.checkForMultiAddOptions(CmdOpts,
		ResourceStrings.getString(bundle, "smmuseradd_name"),
		ResourceStrings.getString(bundle, "smmusradd_desc"));
	    break;
	case MULTI_DELETE:
	    this.bUsingPipesOrFiles = true;
	    this.checkForMultiDelOptions(CmdOpts,
		ResourceStrings.getString(bundle, "smmuserdel_name"),
		ResourceStrings.getString(bundle, "smmusrdel_desc"));
	    break;
	case MULTI_MODIFY:
	    this.bUsingPipesOrFiles = true;
	    this.checkForMultiModOptions(CmdOpts,
		ResourceStrings.getString(bundle, "smmusermod_name"),
		ResourceStrings.getString(bundle, "smmusrmod_desc"));
	    break;
	default:
	    this.trace("couldn't recognize TASK switch:  " + this.getOperation());
	    // Any task value outside the seven handled cases stops the run with EXM_CLI_SCRIPT_ERR.
	    throw new UserException("EXM_CLI_SCRIPT_ERR");
	}
    }

    // builds a UserObj holding the default values for a new account
    // and remembers it as the default user data.
    private UserObj setDefaultData() {

	UserObj uObjDefault = new UserObj();
	try {
	    // If the user manager cannot supply the next free UID, "100" is used instead.
	    uObjDefault.setUserID(this.getUserMgr().getNextAvailableUID());
	} catch (AdminException e) {
	    this.trace("couldn't get next avail uid so defaulting to 100");
	    uObjDefault.setUserID("100");
	}

	SolPasswordAttr pwdAttrs = new SolPasswordAttr();
	SolGroupAttr groupAttrs = new SolGroupAttr();
	SolAccountAttr accountAttrs = new SolAccountAttr();
	SolServicesAttr servAttrs = new SolServicesAttr();
	UserAttrObj authAttrs = new UserAttrObj();

	// New accounts start with no password, until -P, a prompt or a bulk hash sets one.
	pwdAttrs.setHasPassword(false);

	// Only in local scope does the default carry the management server as mail server; otherwise
	// getTrueMailServer fills it in later.
	if (this.getApplicationContext().isLocalScope()) {
	    this.trace("local scope so setting local mail server");
	    uObjDefault = this.setDefaultMailAttrs(uObjDefault);
	} else {
	    this.trace("non-local scope so no defaults set in setDefaultData()...");
	}

	uObjDefault.setDelMBox(false);
	uObjDefault.setDelHomeDir(false);

	// Roles start in group 14 and users in group 10, with no secondary groups.
	if (this.UserOrRoleID.equals("role")) {
	    groupAttrs.setPrimaryGroup("14");
	} else {
	    groupAttrs.setPrimaryGroup("10");
	}
	groupAttrs.setSecondaryGroups(null);

	// Roles default to /bin/pfsh and users to /bin/sh.
	if (this.UserOrRoleID.equals("role")) {
	    servAttrs.setInitialShell("/bin/pfsh");
	} else {
	    servAttrs.setInitialShell("/bin/sh");
	}

	uObjDefault.setSolGroupAttr(groupAttrs);
	uObjDefault.setSolPasswordAttr(pwdAttrs);
	uObjDefault.setSolAccountAttr(accountAttrs);
	uObjDefault.setSolServicesAttr(servAttrs);

	// Only roles get an empty authorization attribute at this point.
	if (this.UserOrRoleID.equals("role")) {
	    uObjDefault.setSolAuthAttrs(authAttrs);
	}

	// The same object is both stored and returned, so changes the caller makes to it are also seen
	// through getDefaultUserData when addObject merges the defaults.
	this.setDefaultUserData(uObjDefault);
	return uObjDefault;
    }

    public void viewObjectProps() throws Exception {

	Vector vUserObjs = this.getUserObjs();

	try {
	    // Without a user manager there is nothing to query, so the listing stops with
	    // EXM_CLI_NO_SERVICE.
	    if (this.getUserMgr() == null) {
		this.trace("in viewObjectProps:  usermgr is null!");
		throw new UserException("EXM_CLI_NO_SERVICE");
	    }

	    // The list-all mode set by checkForViewOptions ignores the queue completely.
	    if (this.bListAll) {
		this.listAllAccountInfo();
		return;
	    }

	    // A null queue here means neither names nor list-all mode were set, and that is reported
	    // as a generic view error.
	    if (vUserObjs == null) {
		this.trace("Unexpected course of action in viewObjectProps.");
		throw new UserException("EXM_CLI_GENERIC_VIEW_ERR");
	    }

	    this.trace("there are:  " + vUserObjs.size() + "  users to display.");
	    Enumeration enumUserObjs = vUserObjs.elements();
	    while (enumUserObjs.hasMoreElements()) {
		UserObj user = (UserObj) enumUserObjs.nextElement();
		this.trace("listing attributs for user:  " + user.getUserName());
		// Each queued name is looked up again with full attributes before display, so a name that
		// does not exist stops the listing at that point.
		this.viewUserOutput(this.getUserMgr().getFullAttributes(user));
	    }
	} catch (UserException e) {
	    throw e;
	} catch (Exception e) {
	    this.trace("generic exception in viewObjectProps(): " + e.getMessage());
	    this.printDebugStack(e);
	    throw e;
	}
    }

    private void listAllAccountInfo() throws Exception {

	Vector vAllAccounts;
	// Only "normal" lists users; any other role ID lists roles.
	if (this.UserOrRoleID.equals("normal")) {
	    this.trace("viewObjectProps:  listing all users");
	    vAllAccounts = this.getUserMgr().getAllUsers();
	} else {
	    this.trace("viewObjectProps:  listing all roles");
	    vAllAccounts = this.getUserMgr().getAllRoles();
	}

	if ((vAllAccounts != null) && (vAllAccounts.size() != 0)) {
	    Enumeration enumAccounts = vAllAccounts.elements();
	    while (enumAccounts.hasMoreElements()) {
		UserObj user = (UserObj) enumAccounts.nextElement();
		// Without -l the summary objects from the list are shown as they are; with -l each one is
		// fetched again with full attributes, one call per account.
		if (this.isDisplayLongList()) {
		    user = this.getUserMgr().getFullAttributes(user);
		}
		this.viewUserOutput(user);
	    }
	    return;
	}

	// An empty or null list prints a localized message on System.out, not on the stream given to
	// runCommandLine.
	if (this.UserOrRoleID.equals("normal")) {
	    this.trace("There are no User accounts");
	    String strMsg = ResourceStrings.getString(getResourceBundle(),
		"no_user_accounts");
	    System.out.println(strMsg);
	} else {
	    this.trace("There are no Role accounts");
	    String strMsg = ResourceStrings.getString(getResourceBundle(),
		"no_role_accounts");
	    System.out.println(strMsg);
	}
    }

    private UserObj getObjectProps(UserObj userObj) throws Exception {
	try {
	    // Guards against a missing user manager with EXM_CLI_NO_SERVICE; every failure is printed
	    // for debugging and rethrown unchanged.
	    if (this.getUserMgr() == null) {
		this.trace("in getObjectProps:  usermgr is null!");
		throw new UserException("EXM_CLI_NO_SERVICE");
	    }
	    return this.getUserMgr().getFullAttributes(userObj);
	} catch (Exception e) {
	    this.printDebugStack(e);
	    throw e;
	}
    }

    // subclasses override this to display an account
    public void viewUserOutput(UserObj userObj) {
	// The base class only traces, so nothing is shown unless a subclass overrides this.
	this.trace("in BaseUserMgrCli->viewUserOutput");
    }

    public void addObject() throws Exception {
	try {
	    // Takes only the first queued object, which is the single account checkForAddOptions
	    // built.
	    UserObj uObjNew = (UserObj) this.getUserObjs().elementAt(0);
	    if (this.getUserMgr() == null) {
		this.trace("in addObject:  usermgr is null!");
		throw new UserException("EXM_CLI_NO_SERVICE");
	    }
	    // In debug mode the account is dumped both before and after the defaults are merged in.
	    if (this.getDebugStatus()) {
		this.dumpObjectContents(uObjNew);
	    }

	    // merge the default values into the new account
	    UserObj uObjAdd = this.setAccountAttr(this.setServiceAttr(
		this.setGroupAttr(this.setPassAttr(uObjNew,
		this.getDefaultUserData()), this.getDefaultUserData()),
		this.getDefaultUserData()), this.getDefaultUserData());

	    // The merge above runs innermost first: password, then group, services and account
	    // attributes. Each is built from the default object and then overridden by the account's
	    // own non-null values.
	    if (this.getDebugStatus()) {
		this.dumpObjectContents(uObjAdd);
	    }
	    this.trace("adding user/role:  " + uObjAdd.getUserName());
	    // The mail alias is created only when addUser returns normally; for a user
	    // createMailAliasForRole returns without doing anything.
	    this.getUserMgr().addUser(uObjAdd);
	    this.createMailAliasForRole(uObjAdd);
	} catch (SolServerPartialSuccessException e) {
	    // A partial success becomes EXM_CLI_PARTIAL_ADD carrying the home directory failure first,
	    // else the mailbox failure, else the exception's own message. When none of these is
	    // available the add counts as done, and no alias is created either way.
	    PartialSuccessObject partial = e.getPartialSuccessObject();
	    if (partial != null) {
		if (partial.getHomedirFailed()) {
		    Exception homedirEx = partial.getHomedirException();
		    if (homedirEx != null) {
			throw new UserException("EXM_CLI_PARTIAL_ADD",
			    homedirEx.getLocalizedMessage());
		    }
		} else if (partial.getMailboxFailed()) {
		    Exception mailboxEx = partial.getMailboxException();
		    if (mailboxEx != null) {
			throw new UserException("EXM_CLI_PARTIAL_ADD",
			    mailboxEx.getLocalizedMessage());
		    }
		} else {
		    String strMsg = e.getLocalizedMessage();
		    if ((strMsg != null) && !strMsg.equals("")) {
			throw new UserException("EXM_CLI_PARTIAL_ADD", strMsg);
		    }
		}
	    }
	} catch (Exception e) {
	    this.trace("exception in addObject(): " + e.getMessage());
	    this.printDebugStack(e);
	    // Other failures are printed for debugging and rethrown as they are.
	    throw e;
	}
    }

    public void modifyObject() throws Exception {
	try {
	    // Takes the single account that checkForModifyOptions queued.
	    UserObj uObjMod = (UserObj) this.getUserObjs().elementAt(0);
	    if (this.getUserMgr() == null) {
		this.trace("in modifyObject:  usermgr is null!");
		throw new UserException("EXM_CLI_NO_SERVICE");
	    }
	    if (this.getDebugStatus()) {
		this.dumpObjectContents(uObjMod);
	    }
	    this.trace("modifying account:  " + uObjMod.getUserName());
	    // The old state is fetched again under the name saved during parsing, so a rename is
	    // compared against the account as it is stored under its former name.
	    UserObj uObjOld = new UserObj(this.getOldUserName());
	    UserObj uObjOldFull = this.getUserMgr().getFullAttributes(uObjOld);
	    this.getUserMgr().modifyUser(uObjMod, uObjOldFull);
	} catch (SolServerPartialSuccessException e) {
	    this.trace("Partial success error");
	    // A partial success is reported as an error with the server's message.
	    throw new UserException("EXM_CLI_PARTIAL_MOD", e.getLocalizedMessage());
	} catch (Exception e) {
	    this.trace("exception in modifyObject(): " + e.getMessage());
	    this.printDebugStack(e);
	    throw e;
	}
    }

    public void deleteObject() throws Exception {
	this.trace("in deleteObject()");
	Vector vUserObjs = this.getUserObjs();
	Exception deleteFailure = null;
	try {
	    // Every queued account is tried even after a failure. With three failures, the first two
	    // are reported through handleErrors as the next one arrives and the third is thrown.
	    for (int i = 0; i < vUserObjs.size(); i++) {
		UserObj user = (UserObj) vUserObjs.elementAt(i);
		// The user manager is checked on every pass, so a missing service stops the loop at once.
		if (this.getUserMgr() == null) {
		    this.trace("usermgr is null!");
		    throw new UserException("EXM_CLI_NO_SERVICE");
		}
		if (this.getDebugStatus()) {
		    this.trace("\nDumping the object BEFOR we delete it.");
		    this.dumpObjectContents(user);
		}
		try {
		    this.getUserMgr().deleteUser(user);
		} catch (Exception e) {
		    // a partial success fails too, as on add and modify: the
		    // service reports an account it could not delete as one.
		    // The last failure is thrown below and the caller reports it.
		    this.trace("got exception deleting a user.");
		    if (deleteFailure != null) {
			this.handleErrors(deleteFailure.getLocalizedMessage());
		    }
		    deleteFailure = e;
		}
	    }
	    if (deleteFailure != null) {
		throw deleteFailure;
	    }
	} catch (Exception e) {
	    this.trace("exception in deleteObject(): " + e.getMessage());
	    this.printDebugStack(e);
	    throw e;
	}
    }

    public void deleteMultiObjects() throws UserException {
	try {
	    this.trace("delMultiObjects->SIMULATED RUNNING:");
	    // The log starts with header lines and a server and date stamp, and is closed the same way
	    // after the run.
	    cascade_logging(ResourceStrings.getString(getResourceBundle(), "START_MULTIDEL_LOG"));
	    cascade_logging(ResourceStrings.getString(getResourceBundle(), "START_DETAILS"));
	    this.writeLoggingDate();
	    // getMuxoBasedOnInput reads the accounts from the line input or the serialized file,
	    // depending on the data file type.
	    this.doMultiUserDel(this.getMuxoBasedOnInput());
	    try {
		this.trace("deleting input file");
		// The input file is removed after the run; any error while doing so is ignored.
		new File(this.getInputDataFile()).delete();
	    } catch (Exception e) {
	    }
	    this.writeLoggingDate();
	    cascade_logging(ResourceStrings.getString(getResourceBundle(), "END_MULTIDEL_LOG"));
	} catch (Exception e) {
	    this.trace("exception in delMultiObjects(): " + e.getMessage());
	    this.printDebugStack(e);
	    // Every failure, including one while reading the input, becomes EXM_DMU1; the original
	    // message only reaches the debug output.
	    throw new UserException("EXM_DMU1");
	}
    }

    // builds the home dir attributes of userObj from the defaults
    private UserObj setHomeDirAttr(UserObj userObj, UserObj defUserObj)
	throws Exception {

	// The default prefix applies unless the default account carries a home path of its own.
	String strHomePrefix = SolHomedirAttr.DEFAULT_HOME_DIRECTORY_PREFIX;
	if (defUserObj != null) {
	    SolHomedirAttr hDirAttrs = new SolHomedirAttr();
	    if (defUserObj.getSolHomedirAttr() != null) {
		// A default path replaces the prefix, and a separator is added when it is missing: for
		// "/export/home" and "user1" the result is "/export/home/user1".
		strHomePrefix = defUserObj.getSolHomedirAttr().getPathname();
	    }
	    if (strHomePrefix != null) {
		if (!strHomePrefix.endsWith(File.separator)) {
		    strHomePrefix = strHomePrefix.concat(File.separator);
		}
	    } else {
		strHomePrefix = SolHomedirAttr.DEFAULT_HOME_DIRECTORY_PREFIX;
	    }
	    String strHomePath = strHomePrefix + userObj.getUserName();
	    this.trace("homepath = " + strHomePath);
	    hDirAttrs.setPathname(strHomePath);

	    String strDefServer = "";
	    SolHomedirAttr defHDirAttrs = defUserObj.getSolHomedirAttr();
	    // Automount follows the default account's setting, and is off when the default has no home
	    // directory attribute.
	    if (defHDirAttrs != null) {
		strDefServer = defHDirAttrs.getServer();
		hDirAttrs.setAutomount(defHDirAttrs.getAutomount());
	    } else {
		hDirAttrs.setAutomount(false);
	    }

	    SolServicesAttr defServAttrs = defUserObj.getSolServicesAttr();
	    String strMailServer;
	    if (defServAttrs != null) {
		strMailServer = defServAttrs.getMailServer();
	    } else {
		// Without default services the management server stands in for the mail server.
		strMailServer = this.getApplicationContext().getMgmtServer();
	    }

	    String strHomeServer;
	    // The home server is the default's server when set; otherwise the management server in
	    // local scope; otherwise the mail server; and last of all the management server.
	    if ((strDefServer != null) && !strDefServer.equals("")) {
		strHomeServer = strDefServer;
	    } else if (this.isLocalScope()) {
		strHomeServer = this.getMgmtServer();
	    } else if ((strMailServer != null) && !strMailServer.equals("")) {
		strHomeServer = strMailServer;
	    } else {
		strHomeServer = this.getMgmtServer();
	    }
	    hDirAttrs.setServer(strHomeServer);
	    this.trace("homeDirServer = " + strHomeServer);

	    // Permissions already on the account are carried into the new attribute. The account's own
	    // home directory attribute is used without a null check, so it must be present.
	    Permissions perms = userObj.getSolHomedirAttr().getPerms();
	    if (perms != null) {
		hDirAttrs.setPerms(perms);
	    }
	    userObj.setSolHomedirAttr(hDirAttrs);
	}
	return userObj;
    }

    // default home dir: <default prefix>/username on the management server
    private UserObj setDefaultHDirAttrs(UserObj userObj) {
	// Keeps any existing attribute so that values such as permissions or a forced automount
	// survive, and only the path and server are replaced.
	SolHomedirAttr hDirAttrs = userObj.getSolHomedirAttr();
	if (hDirAttrs == null) {
	    hDirAttrs = new SolHomedirAttr();
	}
	String strDefaultHomeDir =
	    SolHomedirAttr.DEFAULT_HOME_DIRECTORY_PREFIX.concat(File.separator);
	hDirAttrs.setPathname(strDefaultHomeDir + userObj.getUserName());
	hDirAttrs.setServer(this.getApplicationContext().getMgmtServer());
	// Automount is switched on unless something already set it explicitly.
	if (hDirAttrs.getWasAutoMountModified() == false) {
	    hDirAttrs.setAutomount(true);
	}
	userObj.setSolHomedirAttr(hDirAttrs);
	return userObj;
    }

    // default mail server is the management server
    private UserObj setDefaultMailAttrs(UserObj userObj) {
	SolServicesAttr servAttrs = userObj.getSolServicesAttr();
	if (servAttrs == null) {
	    servAttrs = new SolServicesAttr();
	}
	// The management server always replaces any mail server already on the object.
	servAttrs.setMailServer(this.getApplicationContext().getMgmtServer());
	userObj.setSolServicesAttr(servAttrs);
	return userObj;
    }

    private UserObj setAccountAttr(UserObj userObj, UserObj defUserObj)
	throws Exception {

	// Builds a fresh attribute: the default expiry first, then the account's own expiry when not
	// null, and the account's lock flag. With no default object the result is empty.
	SolAccountAttr newAttrs = new SolAccountAttr();
	SolAccountAttr userAttrs = userObj.getSolAccountAttr();
	SolAccountAttr defAttrs = null;
	if (defUserObj != null) {
	    defAttrs = defUserObj.getSolAccountAttr();
	}
	if ((defUserObj != null) && (defAttrs != null)) {
	    newAttrs.setAccountExpires(defAttrs.getAccountExpires());
	    newAttrs.setAccountIsLocked(false);
	}
	if ((defUserObj != null) && (userAttrs != null)) {
	    if (userAttrs.getAccountExpires() != null) {
		newAttrs.setAccountExpires(userAttrs.getAccountExpires());
	    }
	    newAttrs.setAccountIsLocked(userAttrs.isAccountLocked());
	}
	userObj.setSolAccountAttr(newAttrs);
	return userObj;
    }

    private UserObj setServiceAttr(UserObj userObj, UserObj defUserObj)
	throws Exception {

	// Same layering as setAccountAttr: default shell and mail server first, then the account's
	// non-null shell.
	SolServicesAttr newAttrs = new SolServicesAttr();
	SolServicesAttr userAttrs = userObj.getSolServicesAttr();
	SolServicesAttr defAttrs = null;
	if (defUserObj != null) {
	    defAttrs = defUserObj.getSolServicesAttr();
	}
	if ((defUserObj != null) && (defAttrs != null)) {
	    newAttrs.setInitialShell(defAttrs.getInitialShell());
	    newAttrs.setMailServer(defAttrs.getMailServer());
	}
	if ((defUserObj != null) && (userAttrs != null)) {
	    if (userAttrs.getInitialShell() != null) {
		newAttrs.setInitialShell(userAttrs.getInitialShell());
	    }
	    // An empty or missing mail server on the account becomes the management server, even when
	    // the default object had one.
	    if ((userAttrs.getMailServer() != null) &&
		(userAttrs.getMailServer().length() > 0)) {
		newAttrs.setMailServer(userAttrs.getMailServer());
	    } else {
		newAttrs.setMailServer(this.getApplicationContext().getMgmtServer());
	    }
	}
	userObj.setSolServicesAttr(newAttrs);
	return userObj;
    }

    private UserObj setGroupAttr(UserObj userObj, UserObj defUserObj)
	throws Exception {

	// The default primary group applies first with no secondary groups; the account's groups
	// replace them only when its count is above zero.
	SolGroupAttr newAttrs = new SolGroupAttr();
	SolGroupAttr userAttrs = userObj.getSolGroupAttr();
	SolGroupAttr defAttrs = null;
	if (defUserObj != null) {
	    defAttrs = defUserObj.getSolGroupAttr();
	}
	if ((defUserObj != null) && (defAttrs != null)) {
	    newAttrs.setPrimaryGroup(defAttrs.getPrimaryGroup());
	    newAttrs.setNumberSecondaryGroups(0);
	}
	if ((defUserObj != null) && (userAttrs != null)) {
	    if (userAttrs.getPrimaryGroup() != null) {
		newAttrs.setPrimaryGroup(userAttrs.getPrimaryGroup());
	    }
	    if (userAttrs.getNumberSecondaryGroups() > 0) {
		newAttrs.setNumberSecondaryGroups(userAttrs.getNumberSecondaryGroups());
		newAttrs.setSecondaryGroups(userAttrs.getSecondaryGroups());
	    }
	}
	userObj.setSolGroupAttr(newAttrs);
	return userObj;
    }

    private UserObj setPassAttr(UserObj userObj, UserObj defUserObj)
	throws Exception {

	// Takes the default aging values, or nulls when the default object has no password attribute.
	// Then the account's non-null values, encrypted password, change flag and password flag are
	// copied over them.
	this.trace("in setPassAttr");
	SolPasswordAttr userAttrs = userObj.getSolPasswordAttr();
	SolPasswordAttr newAttrs = new SolPasswordAttr();
	SolPasswordAttr defAttrs = null;
	if (defUserObj != null) {
	    defAttrs = defUserObj.getSolPasswordAttr();
	}
	if (defUserObj != null) {
	    if (defAttrs != null) {
		newAttrs.setMustChangeDays(defAttrs.getMustChangeDays());
		newAttrs.setAlertChangeDays(defAttrs.getAlertChangeDays());
		newAttrs.setCannotChangeDays(defAttrs.getCannotChangeDays());
		newAttrs.setInactiveDays(defAttrs.getInactiveDays());
	    } else {
		newAttrs.setMustChangeDays(null);
		newAttrs.setAlertChangeDays(null);
		newAttrs.setCannotChangeDays(null);
		newAttrs.setInactiveDays(null);
	    }
	}
	if ((defUserObj != null) && (userAttrs != null)) {
	    this.trace("defUserObj != null  &&  userAttrs != null");
	    if (userAttrs.getMustChangeDays() != null) {
		newAttrs.setMustChangeDays(userAttrs.getMustChangeDays());
	    }
	    if (userAttrs.getAlertChangeDays() != null) {
		newAttrs.setAlertChangeDays(userAttrs.getAlertChangeDays());
	    }
	    if (userAttrs.getAlertChangeDays() != null) {
		newAttrs.setCannotChangeDays(userAttrs.getCannotChangeDays());
	    }
	    if (userAttrs.getAlertChangeDays() != null) {
		newAttrs.setInactiveDays(userAttrs.getInactiveDays());
	    }
	    if (userAttrs.getUnixEPasswd() != null) {
		newAttrs.setUnixEPasswd(userAttrs.getUnixEPasswd());
	    }
	    newAttrs.setChangePassword(userAttrs.hasPasswordChanged());
	    newAttrs.setHasPassword(userAttrs.isThereAPassword());
	}
	userObj.setSolPasswordAttr(newAttrs);
	return userObj;
    }

    public void addMultiObjects() throws UserException {
	try {
	    this.trace("addMultiObjects->SIMULATED RUNNING:");
	    cascade_logging(ResourceStrings.getString(getResourceBundle(), "START_MULTIADD_LOG"));
	    cascade_logging(ResourceStrings.getString(getResourceBundle(), "START_DETAILS"));
	    this.writeLoggingDate();
	    // The transfer object comes from line input or from the serialized input file, depending
	    // on the data file type.
	    MultiUserXferObj muxo = this.getMuxoBasedOnInput();
	    if (this.getDebugStatus()) {
		// In debug mode the whole transfer object is dumped before any account is added.
		muxo.dumpObject();
	    }
	    this.doMultiUserAdd(muxo);
	    try {
		// The input file is removed after the run; errors doing so are ignored.
		new File(this.getInputDataFile()).delete();
	    } catch (Exception e) {
	    }
	    this.writeLoggingDate();
	    cascade_logging(ResourceStrings.getString(getResourceBundle(), "END_MULTIADD_LOG"));
	} catch (Exception e) {
	    this.trace("exception in addMultiObjects(): " + e.getMessage());
	    this.printDebugStack(e);
	    // Every failure becomes EXM_AMU1, with the detail only in the debug output.
	    throw new UserException("EXM_AMU1");
	}
    }

    public void doMultiUserDel(MultiUserXferObj muxo) throws UserException {

	Vector vFailedUsers = new Vector();
	Vector vPartialUsers = new Vector();

	this.trace("in doMultiUserDel()");
	// A null transfer object returns at once, without the summary or the end-of-details line.
	if (muxo == null) {
	    this.trace("NULL MUXO in doMultiUserDel");
	    return;
	}

	String strSuccess = ResourceStrings.getString(getResourceBundle(), "DELETE_USER_SUCCESS");
	String strPartial = ResourceStrings.getString(getResourceBundle(), "DELETE_USER_PARTIAL");
	String strError = ResourceStrings.getString(getResourceBundle(), "DELETE_USER_ERROR");
	// The total used by the summary, which subtracts partial and failed counts from it.
	int iNumUsers = muxo.getNumberOfUsers();

	for (int i = 0; i < muxo.getNumberOfUsers(); i++) {
	    // Only add type 0, an explicit list of names, is accepted. The check sits inside the loop,
	    // so with zero accounts it never runs.
	    if (muxo.getAddType() != 0) {
		throw new UserException("EXM_CLI_MUXOFILETYPE_BAD");
	    }
	    String strUserName = (String) muxo.getUserNames().elementAt(i);
	    UserObj user = new UserObj(strUserName);
	    // Each bulk deletion is sent as a normal account, whatever the role flag says.
	    user.setUserType("normal");
	    this.trace("deleting account:  " + strUserName);

	    // For a bulk role delete, lacking both assignment and delegation rights stops the whole
	    // run before the first deletion.
	    if (this.bIsMultiUserTypeARole &&
		(this.getUserMgr().hasRoleMgrAssignAuth() == false) &&
		(this.getUserMgr().hasRoleMgrDelegateAuth() == false)) {
		this.trace("multidel of roles with no perms to del roels.");
		throw new UserException("EXM_CLI_NO_ROLEASSIGN");
	    }

	    if (this.getDebugStatus()) {
		this.trace("\nDumping the object BEFOR we delete it.");
		this.dumpObjectContents(user);
	    }

	    // A success, partial success or failure is logged per account, and the loop goes on to the
	    // next name in every case.
	    try {
		this.getUserMgr().deleteUser(user);
		cascade_logging(strSuccess + "\"" + user.getUserName() + "\"", true);
	    } catch (SolServerPartialSuccessException e) {
		this.trace("gotta SolServerPartialSuccessException");
		vPartialUsers.addElement(user.getUserName());
		cascade_logging(strPartial + "\"" + user.getUserName() + "\"" +
		    "\n" + e.getLocalizedMessage(), true);
	    } catch (UserException e) {
		this.trace("gotta UserException");
		vFailedUsers.addElement(user.getUserName());
		cascade_logging(strError + "\"" + user.getUserName() + "\"" +
		    "\n" + e.getLocalizedMessage(), true);
	    } catch (Exception e) {
		this.trace("Error was:  " + e.getLocalizedMessage());
		this.printDebugStack(e);
		vFailedUsers.addElement(user.getUserName());
		cascade_logging(strError + "\"" + user.getUserName() + "\"" +
		    "\n" + e.getLocalizedMessage(), true);
	    }
	}
	cascade_logging(ResourceStrings.getString(getResourceBundle(), "END_DETAILS"));
	// The summary reports the total, the partial and failed names, and the count left over as
	// successful.
	this.logBulkOperationResults(iNumUsers, vPartialUsers, vFailedUsers);
    }

    public void doMultiUserAdd(MultiUserXferObj muxo) throws UserException {

	Vector vFailedUsers = new Vector();
	Vector vPartialUsers = new Vector();
	Vector vAllAccounts = null;
	String strUserName = null;
	String strFullName = null;
	// These defaults give generated names user1, user2 and so on when the file chooses add type 1
	// without overriding them.
	String strNamePrefix = "user";
	int iNameSuffix = 1;
	int iNameIncrement = 1;
	// The UID counter starts at 100 unless the transfer object gives an initial UID.
	int iUID = 100;

	this.trace("in doMultiUserAdd()");
	if (muxo == null) {
	    this.trace("NULL MUXO in doMultiUserAdd");
	    return;
	}

	String strSuccess = ResourceStrings.getString(getResourceBundle(), "ADD_USER_SUCCESS");
	String strPartial = ResourceStrings.getString(getResourceBundle(), "ADD_USER_PARTIAL");
	String strError = ResourceStrings.getString(getResourceBundle(), "ADD_USER_ERROR");
	String strDupName = ResourceStrings.getString(getResourceBundle(), "ADD_USER_DUPNAME");

	try {
	    // An initial UID that does not parse as an int stops the run with EXM_AMU1 as an argument
	    // error.
	    if (muxo.getInitialUserId() != null) {
		iUID = Integer.parseInt(muxo.getInitialUserId());
	    }
	} catch (Exception e) {
	    this.trace("Exception in doMultiUserAdd() while getting uid");
	    throw new UserMgrCliArgParsingException("EXM_AMU1");
	}

	int iNumUsers = muxo.getNumberOfUsers();

	// the settings shared by all new accounts
	UserObj uObjNew = this.setDefaultData();
	// One object is reused for every account. Fields set for one account stay for the next unless
	// the input supplies a new value, and only the home directory is cleared on each pass.
	uObjNew.setUserType("normal");
	// Password aging and any hashed password from the transfer object apply to every account.
	uObjNew = this.setMuxoPasswd(muxo, uObjNew);
	// Replaces the default group attribute, so the primary group is set only from the input's
	// group list below.
	SolGroupAttr groupAttrs = new SolGroupAttr();
	groupAttrs.setNumberSecondaryGroups(0);
	uObjNew.setSolGroupAttr(groupAttrs);
	// Replaces the default services attribute; the mail server comes from the transfer object, and
	// the shell only from the shell list below.
	SolServicesAttr servAttrs = new SolServicesAttr();
	servAttrs.setMailServer(muxo.getMailServer());
	uObjNew.setSolServicesAttr(servAttrs);
	// Expiry and lock state come from the transfer object and are shared by all accounts.
	uObjNew = this.setMuxoAccountAttr(muxo, uObjNew);

	// add type 1 generates names from a prefix and a numeric suffix
	int iAddType = muxo.getAddType();
	// Type 1 builds each name as prefix plus suffix; with prefix "user", suffix 1 and increment 2
	// the names are user1, user3, user5.
	if (iAddType == 1) {
	    strNamePrefix = muxo.getNamePrefix();
	    iNameSuffix = muxo.getNameInitialSuffix();
	    iNameIncrement = muxo.getNameIncrementSuffix();
	}

	// Each enumeration yields one value per account and advances in step with the loop; a list
	// that runs out leaves the previous value in place.
	Enumeration enumHDirPaths = muxo.getHDirPathEnum();
	Enumeration enumUserNames = muxo.getUserNamesEnum();
	Enumeration enumDescriptions = muxo.getUserDescriptionEnum();
	Enumeration enumFullNames = muxo.getFullNameEnum();
	Enumeration enumUIDs = muxo.getUIDEnum();
	Enumeration enumShells = muxo.getUnixShellEnum();
	Enumeration enumPrimaryGroups = muxo.getPrimaryGroupEnum();

	for (int i = 0; i < iNumUsers; i++) {
	    // The home directory is cleared so that setMuxoHomeDir works it out again for each
	    // account.
	    uObjNew.setSolHomedirAttr(null);

	    // Type 0 needs one name per account. Running out of names ends the run with
	    // EXM_CLI_BAD_MUXOLIST, thrown out of this method before the summary.
	    if ((iAddType == 0) && (enumUserNames != null) &&
		enumUserNames.hasMoreElements()) {
		strUserName = (String) enumUserNames.nextElement();
	    } else if (iAddType == 0) {
		this.trace("mismatch with # of users read in and whats expected");
		throw new UserException("EXM_CLI_BAD_MUXOLIST");
	    }

	    // A blank shell entry falls back to /bin/sh.
	    if ((enumShells != null) && enumShells.hasMoreElements()) {
		SolServicesAttr curServAttrs = uObjNew.getSolServicesAttr();
		String strShell = ((String) enumShells.nextElement()).trim();
		if ((strShell == null) || strShell.equals("")) {
		    strShell = "/bin/sh";
		}
		curServAttrs.setInitialShell(strShell);
		uObjNew.setSolServicesAttr(curServAttrs);
	    }

	    if ((enumDescriptions != null) && enumDescriptions.hasMoreElements()) {
		uObjNew.setUserDescription((String) enumDescriptions.nextElement());
	    }

	    // A blank group entry falls back to group 10.
	    if ((enumPrimaryGroups != null) && enumPrimaryGroups.hasMoreElements()) {
		String strGroup = ((String) enumPrimaryGroups.nextElement()).trim();
		if ((strGroup == null) || strGroup.equals("")) {
		    strGroup = "10";
		}
		SolGroupAttr curGroupAttrs;
		if (uObjNew.getSolGroupAttr() == null) {
		    curGroupAttrs = new SolGroupAttr();
		} else {
		    curGroupAttrs = uObjNew.getSolGroupAttr();
		}
		curGroupAttrs.setPrimaryGroup(strGroup);
		uObjNew.setSolGroupAttr(curGroupAttrs);
	    }

	    // The full name is applied only when non-empty, so a blank entry keeps the previous
	    // account's name.
	    if ((enumFullNames != null) && enumFullNames.hasMoreElements()) {
		strFullName = (String) enumFullNames.nextElement();
	    }

	    // The transfer object's template wins; otherwise the instance's default template name is
	    // used, which may be null.
	    if ((muxo.getDefaultTemplateName() != null) &&
		!muxo.getDefaultTemplateName().equals("")) {
		uObjNew.setTemplateName(muxo.getDefaultTemplateName());
	    } else {
		uObjNew.setTemplateName(this.getDefaultTemplatename());
	    }

	    // Per-account UIDs are used only when the UID list has exactly one entry per account.
	    // Otherwise, or for a blank entry, the counter is used: with 3 accounts and 2 listed UIDs,
	    // all 3 get counter values.
	    if ((enumUIDs != null) && enumUIDs.hasMoreElements() &&
		(muxo.getUID() != null) &&
		(muxo.getUID().size() == iNumUsers)) {
		String strUID = (String) enumUIDs.nextElement();
		if ((strUID != null) && !strUID.equals("")) {
		    uObjNew.setUserID(strUID);
		} else {
		    uObjNew.setUserID(new Integer(iUID).toString());
		}
	    } else {
		uObjNew.setUserID(new Integer(iUID).toString());
	    }

	    String strHomeDir;
	    // A missing path entry becomes empty, letting setMuxoHomeDir fall back to the file-wide
	    // path or the defaults.
	    if ((enumHDirPaths != null) && enumHDirPaths.hasMoreElements()) {
		strHomeDir = (String) enumHDirPaths.nextElement();
	    } else {
		strHomeDir = "";
	    }

	    // retry on name or uid collisions
	    boolean bDone = false;
	    // Each account is retried until it is added or fails for a reason other than a name or UID
	    // conflict that allows a retry.
	    while (!bDone) {
		bDone = true;
		if ((strFullName != null) && !strFullName.equals("")) {
		    uObjNew.setUserFullName(strFullName);
		}
		try {
		    // For generated names the name is rebuilt on every attempt, so a suffix moved on after
		    // a conflict takes effect.
		    if (iAddType == 1) {
			strUserName = strNamePrefix +
			    new Integer(iNameSuffix).toString();
		    }
		    uObjNew.setUserName(strUserName);
		    if (!CheckSyntax.isNameOK(strUserName)) {
			throw new UserException("EXM_CLI_INVALID_USERNAME");
		    }

		    // The mail server and home directory are resolved on every attempt, using the
		    // account's template when one is set.
		    String strTemplateName = uObjNew.getTemplateName();
		    boolean bTemplateGiven = false;
		    if ((strTemplateName != null) && !strTemplateName.equals("")) {
			bTemplateGiven = true;
		    }
		    uObjNew = this.getTrueMailServer(uObjNew, bTemplateGiven,
			strTemplateName);
		    uObjNew = this.setMuxoHomeDir(muxo, uObjNew, strHomeDir);

		    try {
			this.trace("really adding user: " + uObjNew.getUserName());
			if (this.getDebugStatus()) {
			    this.dumpObjectContents(uObjNew);
			}
			this.getUserMgr().addUser(uObjNew);
			cascade_logging(strSuccess + "\"" +
			    uObjNew.getUserName() + "\"", true);
		    } catch (SolServerPartialSuccessException e) {
			// Rethrown so that the outer handler logs it as partial rather than testing it for a
			// conflict.
			this.trace("partial success during multi-add");
			throw e;
		    } catch (Exception e) {
			this.trace("regular exception during multi-add");
			// The full account list is fetched once, on the first ordinary failure, and reused for
			// later accounts. checkFailedAddForProblem turns the failure into a UID or name
			// conflict, or rethrows it.
			if (vAllAccounts == null) {
			    vAllAccounts = this.getAllUserAndRoles();
			}
			this.checkFailedAddForProblem(vAllAccounts, uObjNew, e);
		    }
		} catch (UserMgrNameAlreadyInUseException e) {
		    this.trace("gotta UserMgrNameAlreadyInUseException");
		    // For generated names a taken name moves the suffix on by the increment and retries
		    // the same account; for listed names the account is logged as failed with the
		    // duplicate-name text.
		    if (iAddType == 1) {
			iNameSuffix += iNameIncrement;
			bDone = false;
		    }
		    if (iAddType != 1) {
			vFailedUsers.addElement(uObjNew.getUserName());
			cascade_logging(strError + "\"" +
			    uObjNew.getUserName() + "\"" + strDupName, true);
		    }
		} catch (UserMgrIDAlreadyInUseException e) {
		    this.trace("gotta UserMgrIDAlreadyInUseException");
		    // A taken UID always retries: the user manager's next free UID is used, or the counter
		    // plus one when that lookup fails.
		    bDone = false;
		    try {
			iUID = Integer.parseInt(
			    this.getUserMgr().getNextAvailableUID());
		    } catch (Exception e1) {
			iUID++;
		    }
		    uObjNew.setUserID(new Integer(iUID).toString());
		} catch (SolServerPartialSuccessException e) {
		    this.trace("gotta SolServerPartialSuccessException");
		    // Partial successes are logged with the server's message and counted separately from
		    // failures.
		    vPartialUsers.addElement(uObjNew.getUserName());
		    cascade_logging(strPartial + "\"" + uObjNew.getUserName() +
			"\"" + "\n" + e.getLocalizedMessage(), true);
		} catch (UserException e) {
		    this.trace("gotta UserException");
		    vFailedUsers.addElement(uObjNew.getUserName());
		    cascade_logging(strError + "\"" + uObjNew.getUserName() +
			"\"" + "\n" + e.getLocalizedMessage(), true);
		} catch (Exception e) {
		    this.trace("got Exception" + e.getLocalizedMessage());
		    this.printDebugStack(e);
		    vFailedUsers.addElement(uObjNew.getUserName());
		    cascade_logging(strError + "\"" + uObjNew.getUserName() +
			"\"" + "\n" + e.getLocalizedMessage(), true);
		}
	    }
	    // After each account, whether added or not, the UID counter and the generated-name suffix
	    // move on.
	    iUID++;
	    if (iAddType == 1) {
		iNameSuffix += iNameIncrement;
	    }
	}
	cascade_logging(ResourceStrings.getString(getResourceBundle(), "END_DETAILS"));
	// The summary counts as successful every account that is neither partial nor failed.
	this.logBulkOperationResults(iNumUsers, vPartialUsers, vFailedUsers);
    }

    public void doMultiUserMod(MultiUserXferObj muxo) throws UserException {

	// One object serves every account, but getObjectProps replaces it with the fetched account at
	// each step.
	UserObj uObjMod = new UserObj();
	Vector vFailedUsers = new Vector();
	Vector vPartialUsers = new Vector();
	String strHomeDir = null;

	this.trace("in doMultiUserMod()");
	if (muxo == null) {
	    this.trace("NULL MUXO in doMultiUserMod");
	    return;
	}

	String strSuccess = ResourceStrings.getString(getResourceBundle(), "MOD_USER_SUCCESS");
	String strPartial = ResourceStrings.getString(getResourceBundle(), "MOD_USER_PARTIAL");
	String strError = ResourceStrings.getString(getResourceBundle(), "MOD_USER_ERROR");
	int iNumUsers = muxo.getNumberOfUsers();
	uObjMod.setUserType("normal");

	// The arrays are indexed by account position, and an entry beyond an array's length is skipped
	// for that account.
	String[] strShells = muxo.getUnixShellArray();
	String[] strFullNames = muxo.getFullNameArray();
	String[] strUIDs = muxo.getUIDArray();
	String[] strHDirPaths = muxo.getHDirPathArray();
	String[] strUserNames = muxo.getUserNamesArray();
	String[] strPrimaryGroups = muxo.getPrimaryGroupArray();
	String[] strPasswords = muxo.getPWDArray();
	String[] strDescriptions = muxo.getUserDescriptionArray();

	for (int i = 0; i < iNumUsers; i++) {
	    // Without a name list no account can be found, so the run stops with EXM_CLI_BAD_MUXOLIST,
	    // thrown before the summary.
	    if (strUserNames == null) {
		this.trace("invalid list of users.");
		throw new UserException("EXM_CLI_BAD_MUXOLIST");
	    }
	    uObjMod.setUserName(strUserNames[i]);

	    // A UID from the list is used only when the list has one entry per account and the entry
	    // is not blank.
	    if ((strUIDs != null) && (strUIDs.length > i) &&
		(muxo.getUID().size() == iNumUsers)) {
		String strUID = strUIDs[i].trim();
		if ((strUID != null) && !strUID.equals("")) {
		    uObjMod.setUserID(strUID);
		}
	    }

	    try {
		UserObj uObjOld;
		try {
		    // The account is fetched by name and cloned, so uObjOld keeps the state before the
		    // changes. If the fetch fails, an account with the same UID is looked up instead, and
		    // when none is found the original failure is logged below as a failed account.
		    uObjMod = this.getObjectProps(uObjMod);
		    uObjOld = (UserObj) uObjMod.clone();
		} catch (Exception e) {
		    // the name may have changed; look the account up by uid
		    uObjOld = this.checkIfUIDMatch(uObjMod);
		    if (uObjOld == null) {
			throw e;
		    }
		}

		// Blank passwords are skipped; others go through setUserPasswd with true as the third
		// argument, unlike the single-account paths.
		if ((strPasswords != null) && (strPasswords.length > i)) {
		    String strPwd = strPasswords[i];
		    if ((strPwd != null) && !strPwd.trim().equals("")) {
			uObjMod = this.setUserPasswd(strPwd, uObjMod, true);
		    }
		}

		if ((strShells != null) && (strShells.length > i)) {
		    // Blank shells and blank descriptions are skipped, keeping the fetched values.
		    String strShell = strShells[i].trim();
		    if ((strShell != null) && !strShell.equals("")) {
			SolServicesAttr servAttrs;
			if (uObjMod.getSolServicesAttr() != null) {
			    servAttrs = uObjMod.getSolServicesAttr();
			} else {
			    servAttrs = new SolServicesAttr();
			}
			servAttrs.setInitialShell(strShell);
			uObjMod.setSolServicesAttr(servAttrs);
		    }
		}

		if ((strDescriptions != null) && (strDescriptions.length > i)) {
		    String strDescription = strDescriptions[i].trim();
		    if ((strDescription != null) && !strDescription.equals("")) {
			uObjMod.setUserDescription(strDescription);
		    }
		}

		// Unlike the fields above, the group entry is applied without a blank check.
		if ((strPrimaryGroups != null) && (strPrimaryGroups.length > i)) {
		    String strGroup = strPrimaryGroups[i];
		    SolGroupAttr groupAttrs;
		    if (uObjMod.getSolGroupAttr() == null) {
			groupAttrs = new SolGroupAttr();
		    } else {
			groupAttrs = uObjMod.getSolGroupAttr();
		    }
		    groupAttrs.setPrimaryGroup(strGroup);
		    uObjMod.setSolGroupAttr(groupAttrs);
		}

		if ((strFullNames != null) && (strFullNames.length > i)) {
		    // The full name entry is applied without a blank check as well.
		    uObjMod.setUserFullName(strFullNames[i]);
		}

		// strHomeDir keeps the previous account's path when the path list is shorter than the
		// account count.
		if ((strHDirPaths != null) && (strHDirPaths.length > i)) {
		    strHomeDir = strHDirPaths[i];
		}
		uObjMod = this.setMuxoHomeDir(muxo, uObjMod, strHomeDir);

		if (this.getDebugStatus()) {
		    this.dumpObjectContents(uObjMod);
		    this.dumpObjectContents(uObjOld);
		}
		// The modified object and its unmodified clone are passed together, so the user manager
		// can compare them.
		this.getUserMgr().modifyUser(uObjMod, uObjOld);
		cascade_logging(strSuccess + "\"" + uObjMod.getUserName() + "\"", true);
	    } catch (SolServerPartialSuccessException e) {
		vPartialUsers.addElement(uObjMod.getUserName());
		cascade_logging(strPartial + "\"" + uObjMod.getUserName() + "\"" +
		    "\n" + e.getLocalizedMessage(), true);
	    } catch (UserException e) {
		this.printDebugStack(e);
		vFailedUsers.addElement(uObjMod.getUserName());
		// A failure is logged with the account name only, without the exception message.
		cascade_logging(strError + "\"" + uObjMod.getUserName() + "\"", true);
	    } catch (Exception e) {
		this.printDebugStack(e);
		vFailedUsers.addElement(uObjMod.getUserName());
		cascade_logging(strError + "\"" + uObjMod.getUserName() + "\"", true);
	    }
	}
	cascade_logging(ResourceStrings.getString(getResourceBundle(), "END_DETAILS"));
	this.logBulkOperationResults(iNumUsers, vPartialUsers, vFailedUsers);
    }

    // works out whether a failed add was caused by a uid or name that is
    // already in use; rethrows the original exception otherwise.
    private void checkFailedAddForProblem(Vector vAllAccounts, UserObj uObj,
	Exception ex) throws Exception {

	// The UID is compared before the name for each account, so an account clashing on both counts
	// as a UID conflict. A new user2 with UID 102 against an existing user2 with UID 102 gives the
	// UID exception, and doMultiUserAdd retries with a new UID.
	Enumeration enumAccounts = vAllAccounts.elements();
	while (enumAccounts.hasMoreElements()) {
	    UserObj user = (UserObj) enumAccounts.nextElement();
	    // A null entry in either place cannot be compared, so the original failure is rethrown.
	    if ((user == null) || (uObj == null)) {
		this.trace("shouldn't get null user in checkFailedAddForProblem()");
		throw ex;
	    }
	    if (this.getDebugStatus()) {
		this.trace("-->userobj.name = " + user.getUserName() +
		    " uid = " + user.getUserID());
		this.trace("-->uobj.name = " + uObj.getUserName() +
		    " uid = " + uObj.getUserID());
	    }
	    if (user.getUserID().equals(uObj.getUserID())) {
		throw new UserMgrIDAlreadyInUseException("DUMMY_KEY");
	    }
	    if (user.getUserName().equals(uObj.getUserName())) {
		throw new UserMgrNameAlreadyInUseException("DUMMY_KEY");
	    }
	}
	// No conflict found means the failure had another cause, and the original exception goes back
	// to the caller.
	throw ex;
    }

    private UserObj setMuxoAccountAttr(MultiUserXferObj muxo, UserObj userObj) {
	SolAccountAttr accountAttrs = userObj.getSolAccountAttr();
	if (accountAttrs == null) {
	    accountAttrs = new SolAccountAttr();
	    userObj.setSolAccountAttr(accountAttrs);
	}
	// The file's password expiry date becomes the account expiry, together with its lock flag.
	accountAttrs.setAccountExpires(muxo.getPWDExpiresDate());
	accountAttrs.setAccountIsLocked(muxo.getisAccountLocked());
	userObj.setSolAccountAttr(accountAttrs);
	return userObj;
    }

    // sets up the home dir server, path and automount for a bulk account
    private UserObj setMuxoHomeDir(MultiUserXferObj muxo, UserObj userObj,
	String strHomeDir) {

	String strHomePath = null;
	String strTemplateName = userObj.getTemplateName();
	boolean bTemplateGiven = false;
	boolean bHomePathGiven = false;

	this.trace("Enterred setMuxoHomeDir()");
	// A non-empty template name makes the template the source for the server and path lookups
	// below.
	if ((strTemplateName != null) && !strTemplateName.equals("")) {
	    this.trace("  have a template to work with.");
	    bTemplateGiven = true;
	}

	String strHDirServer = muxo.getHDirServer();
	// A non-blank server from the transfer object is set first, so getTrueHDirServer keeps it.
	if ((strHDirServer != null) && !strHDirServer.trim().equals("")) {
	    this.trace("hdir server passed into muxo file so use it.");
	    SolHomedirAttr hDirAttrs = userObj.getSolHomedirAttr();
	    if (hDirAttrs == null) {
		hDirAttrs = new SolHomedirAttr();
	    }
	    hDirAttrs.setServer(strHDirServer);
	    userObj.setSolHomedirAttr(hDirAttrs);
	}

	try {
	    // Any failure in the server lookup, such as an unknown template, falls back to
	    // setDefaultHDirAttrs.
	    userObj = this.getTrueHDirServer(userObj, bTemplateGiven, strTemplateName);
	} catch (Exception e) {
	    this.trace("dadgummit. Can't get real hdir server, use local defaults");
	    userObj = this.setDefaultHDirAttrs(userObj);
	}

	// A per-account path wins over the file-wide path; either one counts as a path given on the
	// command line for getTrueHDirPath.
	if (((strHomeDir != null) && !strHomeDir.equals("")) ||
	    ((muxo.getHDirPath() != null) && !muxo.getHDirPath().equals(""))) {
	    this.trace("  have a homedir to work with");
	    bHomePathGiven = true;
	    if ((strHomeDir != null) && !strHomeDir.equals("")) {
		strHomePath = strHomeDir;
	    } else {
		strHomePath = muxo.getHDirPath();
	    }
	}

	// A failure in the path lookup is only traced, and the object keeps the path it has.
	try {
	    userObj = this.getTrueHDirPath(userObj, bTemplateGiven,
		strTemplateName, bHomePathGiven, strHomePath);
	} catch (Exception e) {
	    this.trace("dadgummit. Can't get real hdir path so use local defaults");
	}

	// An explicit automount setting from the file overrides whatever the lookups chose.
	if (muxo.getHDirForceAutomount()) {
	    this.trace("automount value was explicitly set");
	    SolHomedirAttr hDirAttrs = userObj.getSolHomedirAttr();
	    if (hDirAttrs == null) {
		hDirAttrs = new SolHomedirAttr();
	    }
	    hDirAttrs.setAutomount(muxo.getHDirAutomount());
	    userObj.setSolHomedirAttr(hDirAttrs);
	}

	SolHomedirAttr hDirAttrs = userObj.getSolHomedirAttr();
	if (hDirAttrs != null) {
	    // Force-modify is set on every bulk home directory, whichever branch produced it.
	    hDirAttrs.setForceModify(true);
	    userObj.setSolHomedirAttr(hDirAttrs);
	}
	this.trace("Leaving setMuxoHomeDir()");
	return userObj;
    }

    private UserObj setMuxoPasswd(MultiUserXferObj muxo, UserObj userObj)
	throws UserException {

	this.trace("enterred setMuxoPasswd");
	// Aging values from the transfer object replace any password attribute the account had.
	SolPasswordAttr pwdAttrs = new SolPasswordAttr();
	pwdAttrs.setMustChangeDays(muxo.getPWDChangeDays());
	pwdAttrs.setAlertChangeDays(muxo.getPWDAlertDays());
	pwdAttrs.setCannotChangeDays(muxo.getPWDReuseDays());
	pwdAttrs.setInactiveDays(muxo.getPWDIdleDays());
	userObj.setSolPasswordAttr(pwdAttrs);

	// A hashed password is unhashed and handed to the user manager's setUpPassword; any failure in
	// either step becomes EXM_CLI_USER_BADPWD.
	if ((muxo.getHashPswd() != null) && (muxo.getHashPswd().length() > 0)) {
	    try {
		String strPwd = AdminSecurityUtil.unhashPassword(muxo.getHashPswd());
		userObj = this.getUserMgr().setUpPassword(strPwd, userObj);
	    } catch (Exception e) {
		this.trace("problem setting password");
		throw new UserException("EXM_CLI_USER_BADPWD");
	    }
	} else {
	    // With no hash the account is marked as having no password.
	    pwdAttrs.setHasPassword(false);
	    userObj.setSolPasswordAttr(pwdAttrs);
	}
	this.trace("leaving setMuxoPasswd");
	return userObj;
    }

    // reads one account per line from piped input; when an input file
    // is used the accounts are read later from that file.
    public void getUsersFromIStream(InputStream instream) throws UserException {

	String strLine = "";
	Vector vUserObjs = new Vector();

	this.trace("in getUsersFromIStream");
	// With an input file the stream is left unread and the queue is left untouched.
	if (this.bUsingFileInput) {
	    this.trace("READING USER INFO FROM FILE.\n");
	    this.trace("leaving getUsersFromIStream");
	    return;
	}

	this.trace("READING USER INFO FROM PIPED INPUTSTREAM.\n");
	try {
	    DataInputStream dis = new DataInputStream(instream);
	    // The first byte is read before the loop so cPrev starts with a real character; an empty
	    // stream goes straight to the EOF handler.
	    byte bRead = dis.readByte();
	    char cPrev = (char) bRead;
	    for (; bRead != -1; bRead = dis.readByte()) {
		char c = (char) bRead;
		if (c == -1) {
		    this.trace("c == -1");
		    break;
		}
		// A newline ends a line only when the previous character was not also a newline, and '\r'
		// is dropped: "a\r\n\nb" yields the lines "a" and "b". Blank and '#' lines are skipped.
		if ((c == '\n') && (cPrev != '\n')) {
		    String strCurLine = (strLine + c).trim();
		    if ((strCurLine != null) && !strCurLine.equals("") &&
			!strCurLine.startsWith("#")) {
			vUserObjs.addElement(this.parseLineForUserInfo(strCurLine));
		    }
		    strLine = "";
		} else if ((c != '\n') && (c != '\r')) {
		    strLine = strLine + c;
		}
		cPrev = c;
	    }
	} catch (EOFException e) {
	    this.trace("done parsing inputstream date");
	    String strLastLine = strLine.trim();
	    if (!strLastLine.equals("") && !strLastLine.startsWith("#")) {
		vUserObjs.addElement(this.parseLineForUserInfo(strLastLine));
	    }
	} catch (UserException e) {
	    // Errors from parsing a line keep their own key; any other read failure becomes
	    // EXM_INPUTSTREAM_ERR.
	    throw e;
	} catch (Exception e) {
	    this.printDebugStack(e);
	    throw new UserMgrCliArgParsingException("EXM_INPUTSTREAM_ERR");
	}
	// The parsed accounts replace the queue, in input order.
	this.setUserObjs(vUserObjs);
	this.trace("leaving getUsersFromIStream");
    }

    public void modifyMultiObjects() throws UserException {
	try {
	    this.trace("RUNNING:");
	    cascade_logging(ResourceStrings.getString(getResourceBundle(), "START_MULTIMOD_LOG"));
	    cascade_logging(ResourceStrings.getString(getResourceBundle(), "START_DETAILS"));
	    this.writeLoggingDate();
	    // getMuxoBasedOnInput supplies the accounts from line input or from the serialized file.
	    this.doMultiUserMod(this.getMuxoBasedOnInput());
	    this.trace("done calling doMultiUserMod");
	    try {
		// The input file is removed after the run; errors doing so are ignored.
		new File(this.getInputDataFile()).delete();
	    } catch (Exception e) {
	    }
	    this.writeLoggingDate();
	    cascade_logging(ResourceStrings.getString(getResourceBundle(), "END_MULTIMOD_LOG"));
	} catch (Exception e) {
	    this.printDebugStack(e);
	    // Every failure becomes EXM_AMU1M, with the detail only in the debug output.
	    throw new UserException("EXM_AMU1M");
	}
    }

    // builds a MultiUserXferObj from the accounts read from a file
    // or from piped input.
    private MultiUserXferObj getUserMuxoData() throws UserException {

	Vector vUserObjs = new Vector();

	if (this.bUsingFileInput) {
	    this.trace("bUsingFileInput is true");
	} else {
	    this.trace("bUsingFileInput is false");
	}
	if (this.bUsingPipesOrFiles) {
	    this.trace("bUsingPipesOrFiles is true");
	} else {
	    this.trace("bUsingPipesOrFiles is false");
	}

	// Accounts come from the input file when one was named, and from the queue filled by
	// getUsersFromIStream otherwise.
	if (this.bUsingFileInput && this.bUsingPipesOrFiles) {
	    this.trace("bUsingFileInput && bUsingPipesOrFiles");
	    vUserObjs = this.getUsersFromFile(this.getInputDataFile());
	} else if (this.bUsingPipesOrFiles && !this.bUsingFileInput) {
	    this.trace("!bUsingFileInput && bUsingPipesOrFiles");
	    vUserObjs = this.getUserObjs();
	}

	MultiUserXferObj muxo = new MultiUserXferObj();
	// The first account supplies the settings shared by the whole run: initial UID, home server
	// and path, mail server, expiry and password aging.
	UserObj firstObj = (UserObj) vUserObjs.elementAt(0);
	if (firstObj == null) {
	    this.trace("ERROR:  FirstObj == null");
	    return null;
	}

	muxo.setNumberOfUsers(vUserObjs.size());
	muxo.setHashPswd("");
	// doMultiUserAdd parses this as the start of its UID counter.
	muxo.setInitialUserId(firstObj.getUserID());
	muxo.setDefaultTemplateName(this.getDefaultTemplatename());

	if (firstObj.getSolHomedirAttr() != null) {
	    muxo.setHDirServer(firstObj.getSolHomedirAttr().getServer());
	    muxo.setHDirPath(firstObj.getSolHomedirAttr().getPathname());
	    // Automount is recorded as on whenever the first account has a home directory attribute.
	    muxo.setHDirAutomount(true);
	}
	if (firstObj.getSolServicesAttr() != null) {
	    muxo.setMailServer(firstObj.getSolServicesAttr().getMailServer());
	}
	if (firstObj.getSolAccountAttr() != null) {
	    muxo.setPWDExpiresDate(firstObj.getSolAccountAttr().getAccountExpires());
	}
	if (firstObj.getSolPasswordAttr() != null) {
	    muxo.setPWDChangeDays(firstObj.getSolPasswordAttr().getMustChangeDays());
	    muxo.setPWDAlertDays(firstObj.getSolPasswordAttr().getAlertChangeDays());
	    muxo.setPWDReuseDays(firstObj.getSolPasswordAttr().getCannotChangeDays());
	    muxo.setPWDIdleDays(firstObj.getSolPasswordAttr().getInactiveDays());
	}

	muxo.setAddSolarisUser(true);
	if (firstObj.getUserType().equals("Solaris and PC NetLink")) {
	    muxo.setAddPDCUser(false);
	}
	// Type 0 tells the bulk methods to use the explicit name list rather than generated names.
	muxo.setAddType(0);
	muxo.setUserNames(new Vector(vUserObjs.size()));

	// Paths, shells and groups are added only when the account has the matching attribute, so
	// those lists can be shorter than the name list, which is why the bulk methods check lengths.
	Enumeration enumUserObjs = vUserObjs.elements();
	while (enumUserObjs.hasMoreElements()) {
	    UserObj user = (UserObj) enumUserObjs.nextElement();
	    muxo.addUserName(user.getUserName());
	    muxo.addUserDescription(user.getUserDescription());
	    muxo.addUID(user.getUserID());
	    if (user.getSolHomedirAttr() != null) {
		muxo.addHDirPath(user.getSolHomedirAttr().getPathname());
	    }
	    if (user.getSolPasswordAttr() != null) {
		// A password entry is always added, null when missing, so password positions stay in line
		// with names.
		muxo.addPWD(user.getSolPasswordAttr().getUnixEPasswd());
	    } else {
		muxo.addPWD(null);
	    }
	    muxo.addFullName(user.getUserFullName());
	    if (user.getSolServicesAttr() != null) {
		muxo.addUnixShell(user.getSolServicesAttr().getInitialShell());
	    }
	    if (user.getSolGroupAttr() != null) {
		muxo.addPrimaryGroup(user.getSolGroupAttr().getPrimaryGroup());
	    }
	}

	try {
	    // The management server replaces the mail server taken from the first account.
	    muxo.setMailServer(this.getApplicationContext().getMgmtServer());
	} catch (Exception e) {
	    this.trace("exception while setting mail server in getUserMuxoData");
	}
	// Only add type 1 reads these name generation settings.
	muxo.setNamePrefix("user");
	muxo.setNameInitialSuffix(1);
	muxo.setNameIncrementSuffix(1);
	return muxo;
    }

    public Vector getUsersFromFile(String strFileName) throws UserException {

	this.trace("READING USER INFO FROM FILE:  " + strFileName);
	File dataFile = null;
	try {
	    // The parsed lines become one account each, in file order.
	    dataFile = new File(strFileName);
	} catch (NullPointerException e) {
	    this.trace("we had a:  NullPointerException");
	    this.printDebugStack(e);
	}

	// The readability result is only traced, and the file is parsed either way.
	if (dataFile.canRead()) {
	    this.trace("cascadefile is readable");
	} else {
	    this.trace("datafile is not readable");
	    this.trace("ugh...there appear to be java policy problems");
	}

	Vector vLines = new FileParser().parseOutLines(dataFile);
	Vector vUserObjs = new Vector();
	Enumeration enumLines = vLines.elements();
	while (enumLines.hasMoreElements()) {
	    String strLine = (String) enumLines.nextElement();
	    // Blank lines and lines starting with '#' are skipped; unlike the piped path the lines are
	    // not trimmed here.
	    if ((strLine != null) && !strLine.equals("") && !strLine.startsWith("#")) {
		vUserObjs.addElement(this.parseLineForUserInfo(strLine));
	    }
	}
	return vUserObjs;
    }

    private void setDefaultUserData(UserObj defaultObjSettings) {
	this.defaultObjSettings = defaultObjSettings;
    }

    private UserObj getDefaultUserData() {
	return this.defaultObjSettings;
    }


    // this is just a method to hold all the initializations
    // for commandline arguments.  it is here, for convienience.
    private void initCommandLineOptions() {

	// Every call creates new option objects, so any state from an earlier parse is dropped.
	ResourceBundle myBundle = this.getResourceBundle();

	this.coUsername = new CommandLineOption("user_name",
	    ResourceStrings.getString(myBundle, "arg_required_uname_desc"),
	    "n", 1, false, false, null, false, false);

	this.coFullName = new CommandLineOption("full_name",
	    ResourceStrings.getString(myBundle, "arg_fullname_desc"),
	    "F", 1, true, false, null, false, false);

	this.coPassword = new CommandLineOption("password",
	    ResourceStrings.getString(myBundle, "arg_password_desc"),
	    "P", 1, true, false, null, true, false);
	// The password option is marked sensitive.
	this.coPassword.setSensitive(true);

	this.coUid = new CommandLineOption("uid",
	    ResourceStrings.getString(myBundle, "arg_uid_desc"),
	    "u", 1, true, false, null, false, false);

	this.coComment = new CommandLineOption("description",
	    ResourceStrings.getString(myBundle, "arg_comment_desc"),
	    "c", 1, true, false, null, false, false);

	this.coDir = new CommandLineOption("dir",
	    ResourceStrings.getString(myBundle, "arg_homedir_desc"),
	    "d", 1, true, false, null, false, false);

	this.coExpire = new CommandLineOption("ddmmyyyy",
	    ResourceStrings.getString(myBundle, "arg_acct_expire_desc"),
	    "e", 1, true, false, null, false, false);

	this.coInactive = new CommandLineOption("inactive",
	    ResourceStrings.getString(myBundle, "arg_daysinactive_desc"),
	    "f", 1, true, false, null, false, false);

	this.coGid = new CommandLineOption("gid",
	    ResourceStrings.getString(myBundle, "arg_groupid_desc"),
	    "g", 1, true, false, null, false, false);

	this.coGroupNames = new CommandLineOption("group_name",
	    ResourceStrings.getString(myBundle, "arg_groupnames_desc"),
	    "G", 1, true, true, null, false, false);

	this.coShell = new CommandLineOption("shell",
	    ResourceStrings.getString(myBundle, "arg_shell_desc"),
	    "s", 1, true, false, "/sbin/sh", false, false);

	String strProfDescription = ResourceStrings.getString(myBundle,
	    "arg_inputfile_desc");
	this.coInputFile = new CommandLineOption("inputFile",
	    strProfDescription, "i", 1, true, false, "", false, false);

	String strLogDescription = ResourceStrings.getString(myBundle,
	    "arg_logfile_desc");

	// not published
	this.coLogFile = new CommandLineOption("logFile",
	    strLogDescription, "L", 1, true, false, "", false, false);

	// unpublished switch carrying the task operation
	this.coTaskFile = new CommandLineOption("task",
	ResourceStrings.getString(myBundle, "arg_taskfile_desc"), "K", 1,
	false, false, "V", false, true);

	// type of input file, i.e. non-/etc/passwd
	// format like a MUXO binary obj.
	// NON Published
	this.coInputFileType = new CommandLineOption("inputfiletype",
	    ResourceStrings.getString(myBundle, "arg_inputfiletype_desc"),
	    "MUXO", 0, true, false, "", false, true);

	this.coDebug = new CommandLineOption("Debug",
	    ResourceStrings.getString(myBundle, "arg_debug_desc"),
	    "DEBUG", 0, true, false, "", false, true);

	// help commandline option, its a commandline priority switch.
	this.coHelp = new CommandLineOption("help",
	    ResourceStrings.getString(myBundle, "arg_help_desc"),
	    "h", 0, true, false, "", false, false);
	// Help is marked as a priority option.
	this.coHelp.setPriority(true);

	// BOOL flag for long listing
	String strLongDisplay = ResourceStrings.getString(myBundle,
	    "arg_longlist_desc");
	this.coLongList = new CommandLineOption("long_display", strLongDisplay,
	    "l", 0, true, false, "", false);

	// template stuff
	String strTemplateDesc = ResourceStrings.getString(myBundle,
	    "arg_template_desc");
	this.coTemplate = new CommandLineOption("template", strTemplateDesc,
	    "t", 1, true, false, "", false, false);

	String strDelRole = null;
	// A role's -r and -a name users, while a user's name roles, so the help text is picked by the
	// role ID.
	if (this.UserOrRoleID.equals("role")) {
	    strDelRole = ResourceStrings.getString(myBundle, "arg_deluser_desc");
	} else {
	    strDelRole = ResourceStrings.getString(myBundle, "arg_delrole_desc");
	}
	this.coDelRole = new CommandLineOption("delrole", strDelRole,
	    "r", 1, true, true, "", false, false);

	String strAddRole = null;
	if (this.UserOrRoleID.equals("role")) {
	    strAddRole = ResourceStrings.getString(myBundle, "arg_adduser_desc");
	} else {
	    strAddRole = ResourceStrings.getString(myBundle, "arg_addrole_desc");
	}
	this.coAddRole = new CommandLineOption("adduser", strAddRole,
	    "a", 1, true, true, "", false, false);

	String strDelProf = ResourceStrings.getString(myBundle,
	    "arg_addprof_desc");
	this.coDelProf = new CommandLineOption("delprof", strDelProf,
	    "q", 1, true, true, "", false, false);

	String strAddProf = ResourceStrings.getString(myBundle,
	    "arg_addprof_desc");
	this.coAddProf = new CommandLineOption("addprof", strAddProf,
	    "p", 1, true, true, "", false, false);

    }

    public void setDisplayLongList(boolean bVerbose) {
	this.bLongList = bVerbose;
    }

    // called to see if the option -l (long list) was given
    public boolean isDisplayLongList() {

	return this.bLongList;
    }

    // subclasses override this to validate the shell
    public boolean isValidShellEntry(String strShell) {
	boolean bValidResult = false;

	return bValidResult;
    }

    private UserObj setSecondaryGroupData(Vector vSGroups, UserObj uObjNew) {

	//
	// split up the group list into a String array
	//
	String[] strSGroups = new String[vSGroups.size()];
	// Copies the vector into an array for SolGroupAttr, tracing each entry.
	for (int i = 0; i < vSGroups.size(); ++i) {
	    strSGroups[i] = (String) vSGroups.elementAt(i);
	    this.trace("group[" + i + "] = " + strSGroups[i]);
	}

	SolGroupAttr g = uObjNew.getSolGroupAttr();
	if (g == null) {
	    g = new SolGroupAttr();
	}
	// Replaces the secondary group list and sets its count to the number of values.
	g.setSecondaryGroups(strSGroups);
	g.setNumberSecondaryGroups(vSGroups.size());
	uObjNew.setSolGroupAttr(g);

	return uObjNew;
    }

    // for user/role add/del/mod (basically, any UMGR CLI command)
    protected UserObj setXOptionPwwarn(String value, UserObj uObj)
	throws UserException {

	SolPasswordAttr paswdAttrs = uObj.getSolPasswordAttr();
	// A new password attribute starts with no password.
	if (paswdAttrs == null) {
	    paswdAttrs = new SolPasswordAttr();
	    paswdAttrs.setHasPassword(false);
	}
	paswdAttrs.setAlertChangeDays(value);
	uObj.setSolPasswordAttr(paswdAttrs);
	// need to explicitely validate this value.
	int warnDays = Integer.parseInt(value);
	if ((warnDays < 0) || (warnDays > 730)) {
	    throw new UserException("EXM_CLI_INVALID_PWWARN");
	}
	return uObj;
    }

    // for user/role add/del/mod (basically, any UMGR CLI command)
    protected UserObj setXOptionPwmax(String value, UserObj uObj)
	throws UserException {

	SolPasswordAttr paswdAttrs = uObj.getSolPasswordAttr();
	if (paswdAttrs == null) {
	    paswdAttrs = new SolPasswordAttr();
	    paswdAttrs.setHasPassword(false);
	}
	// Stored as the cannot-change days and held to the same 0..730 range.
	paswdAttrs.setCannotChangeDays(value);
	uObj.setSolPasswordAttr(paswdAttrs);
	// need to explicitely validate this value.  see pwwarn above.
	int maxDays = Integer.parseInt(value);
	if ((maxDays < 0) || (maxDays > 730)) {
	    throw new UserException("EXM_CLI_INVALID_PWMAX");
	}
	return uObj;
    }

    // for user/role add/del/mod (basically, any UMGR CLI command)
    protected UserObj setXOptionMail(String value, UserObj uObj)
	throws UserException {
	SolServicesAttr servAttrs = uObj.getSolServicesAttr();
	if (servAttrs == null) {
	    servAttrs = new SolServicesAttr();
	}
	// Replaces the mail server, creating the services attribute when needed.
	servAttrs.setMailServer(value);
	uObj.setSolServicesAttr(servAttrs);
	return uObj;
    }

    // for user/role add/del/mod (basically, any UMGR CLI command)
    protected UserObj setXOptionPwmin(String value, UserObj uObj)
	throws UserException {

	SolPasswordAttr paswdAttrs = uObj.getSolPasswordAttr();
	if (paswdAttrs == null) {
	    paswdAttrs = new SolPasswordAttr();
	    // Unlike the other password options, a new attribute here starts with a password marked as
	    // present.
	    paswdAttrs.setHasPassword(true);
	}
	// Stored as the must-change days, with the range check done after storing.
	paswdAttrs.setMustChangeDays(value);
	uObj.setSolPasswordAttr(paswdAttrs);
	// need to explicitely validate this value.
	int minDays = Integer.parseInt(value);
	if ((minDays < 0) || (minDays > 730)) {
	    throw new UserException("EXM_CLI_INVALID_PWMIN");
	}
	return uObj;
    }

    // for user/role DEL ONLY
    protected UserObj setXOptionRmmail(String value, UserObj uObj)
	throws UserException {

	// Only an exact match of the bundle's yes string sets the flag, so any other text, including a
	// different letter case, clears it.
	if (0 == value.compareTo(
	    ResourceStrings.getString(getResourceBundle(),
	    "common_xprop_yes"))) {
	    uObj.setDelMBox(true);
	} else {
	    uObj.setDelMBox(false);
	}
	return uObj;
    }

    // the value is evaluated but nothing is set on the object
    protected UserObj setXOptionCred(String value, UserObj uObj)
	throws UserException {

	boolean bValue = true;
	if (0 == value.compareTo(
	    ResourceStrings.getString(getResourceBundle(),
	    "common_xprop_yes"))) {
	    bValue = true;
	} else {
	    bValue = false;
	}

	return uObj;
    }

    // for user/role add/del/mod (basically, any UMGR CLI command)
    protected UserObj setXOptionServ(String value, UserObj uObj)
	throws UserException {

	// The server name is checked before anything is stored, and the syntax error text goes into
	// the message.
	if (CheckSyntax.isHomeDirServerOK(value) == false) {
	    throw new UserException("EXM_CLI_INVALID_HDIRSERVER",
		CheckSyntax.getErrorString());
	}

	SolHomedirAttr hDirAttrs = uObj.getSolHomedirAttr();
	if (hDirAttrs == null) {
	    hDirAttrs = new SolHomedirAttr();
	}
	hDirAttrs.setServer(value);
	uObj.setSolHomedirAttr(hDirAttrs);
	return uObj;
    }

    // for user/role add/del/mod (basically, any UMGR CLI command)
    protected UserObj setXOptionAutohome(String value, UserObj uObj)
	throws UserException {

	SolHomedirAttr hDirAttrs;
	boolean bValue = true;

	// autohome only takes 'yes' or 'no'; any other value
	// is a parsing error.
	String strYes = ResourceStrings.getString(getResourceBundle(),
	    "common_xprop_yes");

	String strNo = ResourceStrings.getString(getResourceBundle(),
	    "common_xprop_no");

	// Only the bundle's yes and no strings are accepted; anything else is refused with
	// EXM_CLI_BAD_AUTOHOME.
	if (value.equals(strYes)) {
	    bValue = true;
	} else if (value.equals(strNo)) {
	    bValue = false;
	} else {
	    // we have an invalid value
	    throw new UserException("EXM_CLI_BAD_AUTOHOME");
	}

	hDirAttrs = uObj.getSolHomedirAttr();
	if (hDirAttrs == null) {
	    hDirAttrs = new SolHomedirAttr();
	}
	hDirAttrs.setAutomount(bValue);
	uObj.setSolHomedirAttr(hDirAttrs);
	return uObj;
    }

    // for user/role add/del/mod (basically, any UMGR CLI command)
    protected UserObj setXOptionPerm(String value, UserObj uObj)
	throws UserException {

	    this.trace("in setXOptionPerm()");
	    SolHomedirAttr hDirAttrs;
	    Permissions hDPerms;

	    // octal permissions, 3 or 4 digits
	    if ((value.length() != 3) && (value.length() != 4)) {
		throw new UserException("EXM_CLI_USER_BADPERMS");
	    }

	    hDirAttrs = uObj.getSolHomedirAttr();
	    if (hDirAttrs == null) {
		hDirAttrs = new SolHomedirAttr();
	    }

	    hDPerms = hDirAttrs.getPerms();
	    if (hDPerms == null) {
		hDPerms = new Permissions();
	    }

		// Three digits give owner, group and world, so "755" becomes 7, 5, 5. With four digits the
		// first two form the owner value, so "0755" also gives 7, 5, 5.
		if (value.length() == 3) {
	    hDPerms.setOwner(Integer.parseInt(value.substring(0,1),8));
	    hDPerms.setGroup(Integer.parseInt(value.substring(1,2),8));
	    hDPerms.setWorld(Integer.parseInt(value.substring(2,3),8));
	} else {
	    hDPerms.setOwner(Integer.parseInt(value.substring(0,2),8));
	    hDPerms.setGroup(Integer.parseInt(value.substring(2,3),8));
	    hDPerms.setWorld(Integer.parseInt(value.substring(3,4),8));
	}
	    hDirAttrs.setPerms(hDPerms);
	    uObj.setSolHomedirAttr(hDirAttrs);
    this.trace("leaving setXOptionPerm()");
	return uObj;
    }

    // for user/role add/del/mod (basically, any UMGR CLI command)
    protected UserObj setXOptionPW(String value, UserObj uObj) {

	this.trace("in setXOptionPW");
	SolPasswordAttr paswdAttrs;
	SolAccountAttr accountAttr;
	String strExpirationDate = null;

	paswdAttrs = uObj.getSolPasswordAttr();
	if (paswdAttrs == null) {
	    paswdAttrs = new SolPasswordAttr();
	}

	accountAttr = uObj.getSolAccountAttr();
	if (accountAttr != null) {
	    strExpirationDate = accountAttr.getAccountExpires();
	} else {
	    accountAttr = new SolAccountAttr();
	}


	// The value is scanned for each keyword independently, and several can apply in order, so
	// "CLR,NORM" ends with a password marked as present.
	if (value.indexOf("CLR") != -1) {
	    paswdAttrs.setHasPassword(false);
	}
	if (value.indexOf("LOCK") != -1) {
	    //
	    // lock the account based on expire date
	    //
	    if ((strExpirationDate != null) && (!strExpirationDate.equals(""))) {
		accountAttr.setAccountIsLocked(false);
	    } else {
		accountAttr.setAccountIsLocked(true);
	    }
	}


	if (value.indexOf("NONE") != -1) {
	    // NONE both removes the password and applies the same expiry-based lock rule as LOCK.
	    paswdAttrs.setHasPassword(false);

	    //
	    // lock the account based on expire date
	    //
	    if ((strExpirationDate != null) && (!strExpirationDate.equals(""))) {
		accountAttr.setAccountIsLocked(false);
	    } else {
		accountAttr.setAccountIsLocked(true);
	    }
	}



	if (value.indexOf("NORM") != -1) {
	    paswdAttrs.setHasPassword(true);
	}


	// now set values...
	uObj.setSolPasswordAttr(paswdAttrs);
	uObj.setSolAccountAttr(accountAttr);

	return uObj;
    }

    private String getOldUserName() {
	return this.strOldName;
    }

    private void setOldUserName(String strOldName) {
        this.strOldName = strOldName;
    }

    /**
     * This method ensures that the list of usernames does not
     * contain one of the reserved system accounts.
     *
     * @param theUsers Vector object.
     */
    private void checkIfNamesAreValid(Vector theUsers)
	throws UserMgrCliArgParsingException {

	Enumeration enumUsers = theUsers.elements();
	while (enumUsers.hasMoreElements()) {
	    // Names are trimmed before the comparison, so " root " is refused; the comparison is
	    // case-sensitive, so "Root" passes.
	    String strUserName = (String) enumUsers.nextElement();
	    strUserName = strUserName.trim();
	    if ((strUserName.equals("root")) ||
		(strUserName.equals("primadmin")) ||
		(strUserName.equals("sysadmin")) ||
		(strUserName.equals("operator"))) {
		throw new UserMgrCliArgParsingException("EXM_CLI_INVALID_DELETE_NAME", strUserName);
	    }
	}
    }


    /**
     * This method ensures that a ddmmyyyy date is valid
     * and within the years 2000 to 2037.
     *
     * @param checkDate String date to be verified.
     * @return boolean true if expires date is legal
     */

    private boolean isValidExpiresDate(String checkDate) {

	int strLastTwoDigitsInt = 0;
	int strSlashTwoDigitsInt = 0;
	int strLeadTwoDigitsInt = 0;

	String strLastTwoDigits = null;
	String strMonth = null;
	String strDay = null;
	String strYear = null;

	String strSlashTwoDigits = null;
	String strLeadTwoDigits = null;

	boolean bfound = true;
	this.trace("in isValidExpiresDate, validating: " + checkDate);
	String strTrimDate = checkDate.trim();

	// Anything other than exactly eight characters after trimming is invalid.
	if (strTrimDate.length() == 8) {
	// Breaking up the Date
	// ddmmyyyy
	// substring(startindex, endindex)
	    strLeadTwoDigits = strTrimDate.substring(0,2);
	    strSlashTwoDigits = strTrimDate.substring(2,4);
	    // The year is the last four characters, so "15062030" gives day 15, month 6 and year 2030.
	    strLastTwoDigits = strTrimDate.substring(4);

	    strDay = strLeadTwoDigits;
	    strYear = strLastTwoDigits;
	    strMonth = strSlashTwoDigits;

	    // Convert to integers
	    strLeadTwoDigitsInt = Integer.parseInt(strDay);
	    strLastTwoDigitsInt = Integer.parseInt(strYear);
	    strSlashTwoDigitsInt = Integer.parseInt(strMonth);

	    this.trace("Day=" + strLeadTwoDigitsInt + "   Month=" + strSlashTwoDigitsInt + "   Year=" + strLastTwoDigitsInt);

	    char date;
	    String finalChar = strTrimDate;

	    // check each value for non-digit
	    for (int i = 0; i < strTrimDate.length(); i++) {
		// get ith char of date passed in to us
		date = finalChar.charAt(i);
		// A non-digit marks the date invalid, but the loop still runs to the end.
		if (!Character.isDigit(date)) {
		    bfound = false;
		    this.trace("we found a non-digit while parsing date");
		}
	    }


	    // check for invalid month
	    if ((strSlashTwoDigitsInt > 12) || (strSlashTwoDigitsInt < 1)) {
		this.trace("we found invalid month while parsing date");
		bfound = false;
	    }

	    // check for the allowed year range
	    if ((strLastTwoDigitsInt > 2037) || (strLastTwoDigitsInt < 2000)) {
		this.trace("we found invalid year while parsing date");
		bfound = false;
	    }

	    // An out-of-range day returns false at once, skipping the month checks.
	    if ((strLeadTwoDigitsInt > 31) || (strLeadTwoDigitsInt < 1)) {
		this.trace("we found invalid day while parsing date");
		return false;
	    }

	    switch (strSlashTwoDigitsInt) {
	    case 2:
		// depends on if leap year or not.
		if ((strLastTwoDigitsInt % 4) == 0) {
		    if (strLeadTwoDigitsInt > 29) {
			bfound = false;
			// this is a leap year, only check for illegal Feb 30th
			this.trace("invalid day: > 29 not allowed");
		    }

		} else {
		    if (strLeadTwoDigitsInt > 28) {
			bfound = false;
			// this is not a leap year, only check for illegal Feb 29th
			this.trace("invalid day: > 28 not allowed");
		    }
		}
		break;
	    // Months with 30 days reject day 31, so "31042030" is invalid.
	    case 4:
	    case 6:
	    case 9:
	    case 11:
		// months with 30 days
		if (strLeadTwoDigitsInt > 30) {
		    bfound = false;
		    this.trace("invalid day: > 30 not allowed");
		}
		break;
	    default:
		break;
	    }
	} else {
	    bfound = false;
	}
	return bfound;
    }

    private void dumpObjectContents(UserObj o) {

	// Only trace output, used by the add, modify and delete paths in debug mode.
	this.trace("---------------------------------");
	this.trace("User Object is as follows:");

	this.trace("User name is " + o.getUserName());
	this.trace("User full name is " + o.getUserFullName());
	this.trace("User ID is " + o.getUserID());

	this.trace("User Description is " + o.getUserDescription());

	this.trace("User type is " + o.getUserType());

	this.trace("User Template is " + o.getTemplateName());

	this.trace("Delete Home dir is " + o.getDelHomeDir());
	this.trace("Delete MailBox is " + o.getDelMBox());

	SolServicesAttr solServicesAttrs = o.getSolServicesAttr();
	if (solServicesAttrs != null) {
	    if (solServicesAttrs.getMailServer() != null) {
		this.trace("The mail Server is " + solServicesAttrs.getMailServer());
	    } else {
		this.trace("No Mailbox Server specified");
	    }
	    if (solServicesAttrs.getInitialShell() != null) {
		this.trace("The initial shell is " + solServicesAttrs.getInitialShell());
	    } else {
		this.trace("No initial shell specified");
	    }
	    this.trace("Modify Mail Server? " + solServicesAttrs.getModifyMailServer());
	    this.trace("Force a Modify of the Mail information? " + solServicesAttrs.requireModify());
	}

	SolHomedirAttr solHomedirAttrs = o.getSolHomedirAttr();
	if (solHomedirAttrs != null) {
	    if (solHomedirAttrs.getServer() != null) {
		this.trace("Home directory server is " + solHomedirAttrs.getServer());
	    } else {
		this.trace("No home directory server");
	    }
	    if (solHomedirAttrs.getPathname() != null) {
		this.trace("Home directory pathname is " + solHomedirAttrs.getPathname());
	    } else {
		this.trace("No home directory pathname");
	    }
	    this.trace("Automount home directory? " + solHomedirAttrs.getAutomount());
	    this.trace("Modify the Server? " + solHomedirAttrs.getModifyServer());
	    this.trace("Force a Modify of Home Directory Information? " + solHomedirAttrs.requireModify());
	    Permissions perms = solHomedirAttrs.getPerms();
	    if (perms != null) {
		this.trace("perms = " + perms.getPermissions());
	    }

	}

	SolGroupAttr solGroupAttrs = o.getSolGroupAttr();
	if (solGroupAttrs != null) {
	    this.trace("Primary Group is " + solGroupAttrs.getPrimaryGroup());
	    this.trace("Number of secondary groups is " + solGroupAttrs.getNumberSecondaryGroups());

	    this.trace("Secondary group list:");

	    String[] strGroups = solGroupAttrs.getSecondaryGroups();

	    int iIndex = 0;
	    if (strGroups != null) {
		int iOnlyWantNumGroups = solGroupAttrs.getNumberSecondaryGroups();
		// The loop follows the stored count, not the array length.
		for (iIndex = 0; iIndex < iOnlyWantNumGroups; iIndex++) {
		    this.trace(strGroups[iIndex] + " ");
		}
	    } else {
		this.trace("no secondary groups");
	    }
	}

	SolPasswordAttr solPasswordAttrs = o.getSolPasswordAttr();
	if (solPasswordAttrs != null) {
	    if (solPasswordAttrs.getPasswd() != null) {
		this.trace("Password is set");
	    } else {
		this.trace("Password is empty");
	    }
	    this.trace("Must Change in " + solPasswordAttrs.getMustChangeDays() + " days");
	    this.trace("Cannot change before " + solPasswordAttrs.getCannotChangeDays() + " days");
	    this.trace("Alert in " + solPasswordAttrs.getAlertChangeDays() + " days");
	    this.trace("Inactive for " + solPasswordAttrs.getInactiveDays() + " days");
	    this.trace("Has user changed the Password? " + solPasswordAttrs.hasPasswordChanged());
	    this.trace("Does user have a Password? " + solPasswordAttrs.isThereAPassword());
	    this.trace("Force a Modify of Password Values? " + solPasswordAttrs.requireModify());
	}

	SolAccountAttr solAccountAttrs = o.getSolAccountAttr();
	if (solAccountAttrs != null) {
	    if (solAccountAttrs.getAccountExpires() != null) {
		this.trace("Expires on: " + solAccountAttrs.getAccountExpires());
	    } else {
		this.trace("Does not expire");
	    }
	    this.trace("Account is locked is " + solAccountAttrs.isAccountLocked());
	}

	if (o.getSolAuthAttrs() != null) {
	}

	this.trace("---------------------------------");
    }

    private UserObj setPrimaryGroup(UserObj userObj, String strGID) {

	// Creates the group attribute when missing and replaces only the primary group.
	SolGroupAttr groupAttrs = userObj.getSolGroupAttr();
	if (groupAttrs == null) {
	    groupAttrs = new SolGroupAttr();

	}
	groupAttrs.setPrimaryGroup(strGID);
	userObj.setSolGroupAttr(groupAttrs);
	return userObj;
    }

    private UserObj setProfNameVector(UserObj uObjNew, Vector vInitialProfs) {

	// set the initial profiles of a new account
	UserAttrObj attrObj = uObjNew.getSolAuthAttrs();
	if (attrObj == null) {
	    attrObj = new UserAttrObj();
	}
	attrObj.setProfNamesVector(vInitialProfs);
	uObjNew.setSolAuthAttrs(attrObj);
	return uObjNew;
    }

    // call for MOD
    private UserObj setAddProfNames(UserObj userObj, Vector vAddProfNames) {

	UserAttrObj attrObj = userObj.getSolAuthAttrs();
	if (attrObj == null) {
	    attrObj = new UserAttrObj();
	}
	// Adds profiles to what the fetched account already has.
	attrObj.addProfNames(VectorToStrArray(vAddProfNames));
	userObj.setSolAuthAttrs(attrObj);
	return userObj;
    }

    // call for MOD
    private UserObj setDelProfNames(UserObj userObj, Vector vDelProfNames) {

	UserAttrObj attrObj = userObj.getSolAuthAttrs();
	if (attrObj == null) {
	    attrObj = new UserAttrObj();
	}
	// Removes the named profiles from the fetched account's list.
	attrObj.delProfNames(VectorToStrArray(vDelProfNames));
	userObj.setSolAuthAttrs(attrObj);
	userObj.setSolAuthAttrs(attrObj);
	return userObj;
    }

    private UserObj setInitialUserRoleNames(UserObj userObj, Vector addRoleNamesVector) {

	// users get role names, roles get member names
	UserAttrObj attrObj = userObj.getSolAuthAttrs();
	if (attrObj == null) {
	    attrObj = new UserAttrObj();
	}
	// Users get role names; roles get the members attribute.
	if (this.UserOrRoleID.equals("role") == false) {
	    attrObj.setRoleNamesVector(addRoleNamesVector);
	} else {
	    attrObj.setAttribute("members", addRoleNamesVector);
	}
	userObj.setSolAuthAttrs(attrObj);
	return userObj;
    }

    private UserObj setDelRoleNames(UserObj userObj, Vector delRoleNamesVector) {

	UserAttrObj attrObj = userObj.getSolAuthAttrs();
	if (attrObj == null) {
	    this.trace("attrObj was null");
	    attrObj = new UserAttrObj();
	}
	// For roles the names are removed from the members attribute instead of the role list.
	if (this.UserOrRoleID.equals("role") == false) {
	    attrObj.delRoleNames(VectorToStrArray(delRoleNamesVector));
	} else {
	    attrObj.delAttribute("members", delRoleNamesVector);
	}
	userObj.setSolAuthAttrs(attrObj);
	return userObj;
    }

    private UserObj setAddRoleNames(UserObj userObj, Vector addRoleNamesVector) {

	UserAttrObj attrObj = userObj.getSolAuthAttrs();
	if (attrObj == null) {
	    attrObj = new UserAttrObj();
	}
	// For roles the names are added to the members attribute.
	if (this.UserOrRoleID.equals("role") == false) {
	    attrObj.addRoleNames(VectorToStrArray(addRoleNamesVector));
	} else {
	    attrObj.addAttribute("members", addRoleNamesVector);
	}
	userObj.setSolAuthAttrs(attrObj);
	return userObj;
    }

    private String[] VectorToStrArray(Vector vStrVector) {
	// Copies the elements in order; each one must be a String.
	int iVSize = vStrVector.size();
	String[] strVArray = new String[iVSize];

	for (int i = 0; i < iVSize; i++) {
	    strVArray[i] = (String) vStrVector.elementAt(i);
	}
	return strVArray;
    }

    private void doUserRoleAuthCheck() throws Exception {
	// check that the CLI user is authorized to assign roles,
	// if not, we return a specialized message.
	if ((this.getUserMgr().hasRoleMgrAssignAuth() == false) &&
	    (this.getUserMgr().hasRoleMgrDelegateAuth() == false)) {
	    throw new UserException("EXM_CLI_NO_ROLEASSIGN");
	}
    }

    private void doUserRoleSanityCheck(Vector addRoles) throws Exception {

	// not used for roles, but used for users, yes.

	Enumeration enumRoles = null;
	Enumeration allRoles = null;
	Vector vAvailableRoles = new Vector();

	this.trace("in doUserRoleSanityCheck()");

	// Roles skip the check; for users every role to add must exist.
	if (this.UserOrRoleID.equals("role") == false) {
	    // get a list of roles for sanity checking
	    vAvailableRoles = this.getUserMgr().getAllRoles();
	    enumRoles = addRoles.elements();
	    while (enumRoles.hasMoreElements()) {
		String strCurRole = (String) enumRoles.nextElement();
		boolean bValidRole = false;
		// check that the role to add exists
		allRoles = vAvailableRoles.elements();

		// Each role to add is matched against every role account's name, and the first unknown
		// role stops the modify with EXM_CLI_INVALID_ROLE.
		while (allRoles.hasMoreElements()) {
		    if (strCurRole.equals(((UserObj)allRoles.nextElement()).getUserName())) {
			bValidRole = true;
		    }
		}
		if (bValidRole == false) {
		    this.trace("invalid role:  " + strCurRole);
		    throw new UserException("EXM_CLI_INVALID_ROLE");
		} else {
		    this.trace("valid role:  " + strCurRole);
		}
	    }
	}
    }

    /**
     * This method creates the mail alias for a new role, expanding
     * to the role's members.
     *
     * @param userObj User Object.
     */
    private void createMailAliasForRole(UserObj userObj) throws Exception {

	this.trace("in createMailAliasForRole()");
	String strRoleName = userObj.getUserName();
	EmailAliasObj emailAliasObj = null;

	String strAliasExpanition = new String("");
	Vector vRoleMembers = null;
	// The members are read from the members attribute set when -a was given to a role.
	if (userObj.getSolAuthAttrs() != null) {
	    vRoleMembers = userObj.getSolAuthAttrs().getAttribute("members");
	}

	// Users get no alias; only roles do.
	if (this.UserOrRoleID.equals("role") == false) {
	    this.trace("normal user so returning from createMailAliasForRole()");
	    return;
	}

	// Create our empty Email Alias Object for this new role
	emailAliasObj = new EmailAliasObj(strRoleName);

	// The alias lists the members separated by ", ", so members a, b and c give "a, b, c". With no
	// members the alias is added without an expansion.
	if ((vRoleMembers != null) && (vRoleMembers.isEmpty() == false)) {
	    // the alias expands to a comma separated list of the members
	    Enumeration enumRoleMembers = vRoleMembers.elements();
	    while (enumRoleMembers.hasMoreElements()) {
		strAliasExpanition = strAliasExpanition +
		    enumRoleMembers.nextElement();
		if (enumRoleMembers.hasMoreElements()) {
		    strAliasExpanition = strAliasExpanition + ", ";
		}
	    }
	    emailAliasObj.setAliasExpansion(strAliasExpanition);
	}

	try {
	    // A failure to add the alias reaches addObject after the role itself was added.
	    this.getUserMgr().addEmailAlias(emailAliasObj);
	} catch (Exception ae) {
	    throw ae;
	}
    }

    private void setDefaultTemplatename(String strDefTemplName) {
	this.defaultTemplate = strDefTemplName;
    }

    private String getDefaultTemplatename() {
	return this.defaultTemplate;
    }

    /**
     * This method will insure that theUID is an integer of at least 100
     *
     * @param theUID uid to check
     * @return boolean of success/failure
     */
    private boolean validateUID(String theUID) throws UserException {
	boolean returnValue = true;
	int intUID = 0;

	try {
	    // A non-integer value is refused here.
	    intUID = Integer.parseInt(theUID);
	} catch (Exception e) {
	    throw new UserException("EXM_UID_NON_INT");
	}

	// Values below 100 are refused with the same key as a non-integer.
	if (intUID < 100) {
	    throw new UserException("EXM_UID_NON_INT");
	}

	return returnValue;
    }

    /**
     * This method will return a list of all the Roles and Users on the system
     *
     * @return Vector containing all the users and roles on the system
     */
    private Vector getAllUserAndRoles() throws AdminException {

	Vector vAllUserRoleObjs = this.getUserMgr().getAllUsers();
	// The roles are appended to the vector that getAllUsers returned.
	vAllUserRoleObjs.addAll(this.getUserMgr().getAllRoles());
	return vAllUserRoleObjs;
    }

    // m-add, m-del, and m-mod...all use this method...
    private MultiUserXferObj getMuxoBasedOnInput()
	throws AdminException {

	MultiUserXferObj muxo = null;

	// Passwd-style input is parsed line by line; any other type is read as a serialized object.
	if (this.getDataFileType() == PASSWD_DATAFILE) {
	    this.trace("calling getUserMuxoData");
	    muxo = this.getUserMuxoData();
	    this.trace("done calling getUserMuxoData");

	} else {
	    // read a serialized MultiUserXferObj from the input file
	    try {
		String strReallyRealFileName =
		this.getInputDataFile();
		this.trace("Reading " + strReallyRealFileName);
		FileInputStream fis =
		new FileInputStream(strReallyRealFileName);
		try {
		    // resolveClass lets only the classes accepted by isMuxoFileClass be deserialized; any
		    // other class ends the read with InvalidClassException.
		    ObjectInputStream p =
		    new ObjectInputStream(fis) {
			protected Class resolveClass(ObjectStreamClass desc)
			    throws IOException, ClassNotFoundException {
			    if (!isMuxoFileClass(desc.getName())) {
				throw new InvalidClassException(desc.getName(),
				    "unexpected class in muxo-file");
			    }
			    return super.resolveClass(desc);
			}
		    };
		    muxo = (MultiUserXferObj) p.readObject();
		    p.close();
		} finally {
		    // The file stream is closed in the finally block even when reading fails.
		    fis.close();
		}

	    } catch (Exception e) {
		// Any failure, including a rejected class, becomes EXM_INPUTSTREAM_ERR.
		this.trace("ERROR reading real muxo-file");
		this.printDebugStack(e);
		throw new UserException("EXM_INPUTSTREAM_ERR");
	    }
	}
	return muxo;
    }

    // classes that may appear in a serialized MultiUserXferObj
    private static boolean isMuxoFileClass(String strClassName) {
	String strName = strClassName;
	// Array markers are stripped first, so "[Ljava.lang.String;" becomes "java.lang.String" after
	// the L...; wrapper is removed and is accepted.
	while (strName.startsWith("[")) {
	    strName = strName.substring(1);
	}
	// A single remaining character is a primitive array type, such as "[I" becoming "I".
	if (strName.length() == 1) {
	    // array of a primitive type
	    return true;
	}
	if (strName.startsWith("L") && strName.endsWith(";")) {
	    strName = strName.substring(1, strName.length() - 1);
	}
	// Only names starting with java.lang., java.util. or com.sun.admin. are allowed.
	return strName.startsWith("java.lang.") ||
	    strName.startsWith("java.util.") ||
	    strName.startsWith("com.sun.admin.");
    }

    // finds the existing user with the same uid, or null
    private UserObj checkIfUIDMatch(UserObj tmpUserObj) {

	UserObj fdUserObj = null;
	this.trace("in checkIfUIDMatch");

	Vector vAllUserObjs = new Vector();
	// When the users cannot be listed, the given object itself is returned rather than null, so
	// the caller treats it as the old state.
	try {
	    vAllUserObjs = this.getUserMgr().getAllUsers();
	} catch (Exception e) {
	    this.printDebugStack(e);
	    return tmpUserObj;
	}

	// username this was a dupe ID of:
	fdUserObj = null;
	String strCurID = null;
	// UIDs are compared after trimming, so " 105 " matches "105".
	String strFoundID = tmpUserObj.getUserID().trim();

	Enumeration enumAllUserObjs = vAllUserObjs.elements();
	while (enumAllUserObjs.hasMoreElements()) {
	    fdUserObj = (UserObj) enumAllUserObjs.nextElement();
	    strCurID = fdUserObj.getUserID().trim();

	    // The first user with the same UID ends the search; with no match the result is null.
	    if (strFoundID.equals(strCurID)) {
		this.trace("found a matching userid in old username: " +
		    fdUserObj.getUserName());
		break;
	    } else {
		fdUserObj = null;
	    }
	}

	return fdUserObj;
    }

    // writes the summary of a bulk operation to the cascade log
    // and to the server side log.
    private void logBulkOperationResults(int iOverallusers, Vector vPartialUsers,
        Vector vFailedUsers) {

    String strPartialUsers = null;
    String strFailedUsers = null;
    String strNumOfSuccUsers = null;
    int iNumPartial = vPartialUsers.size();
    int iNumFailed = vFailedUsers.size();
    // With 10 accounts, 2 partial and 1 failed, 7 are counted as successful.
    int iNumSuccessful = iOverallusers - iNumPartial - iNumFailed;

    String strLoggingBigSummaryMessage = "";
    cascade_logging(ResourceStrings.getString(getResourceBundle(),"START_SUMMARY"));

    String strTotalUsers = ResourceStrings.getString(getResourceBundle(),
            "total_users") + new Integer(iOverallusers).toString();
    cascade_logging(strTotalUsers);

    // The operation picks the bundle keys for the summary title and the three count labels.
    switch (this.getOperation()) {
        case MULTI_ADD:
            strLoggingBigSummaryMessage = ResourceStrings.getString(getResourceBundle(),
                "bulk_add_summary");
            strPartialUsers = ResourceStrings.getString(getResourceBundle(),
                "partial_users_added");
            strFailedUsers = ResourceStrings.getString(getResourceBundle(),
                "failed_users_added");
            strNumOfSuccUsers = ResourceStrings.getString(getResourceBundle(),
                "users_added");
            break;
        case MULTI_DELETE:
            strLoggingBigSummaryMessage = ResourceStrings.getString(getResourceBundle(),
                "bulk_del_summary");
            strPartialUsers = ResourceStrings.getString(getResourceBundle(),
                "partial_users_deleted");
            strFailedUsers = ResourceStrings.getString(getResourceBundle(),
                "failed_users_deleted");
            strNumOfSuccUsers = ResourceStrings.getString(getResourceBundle(),
                "users_deleted");
            break;
        case MULTI_MODIFY:
            strLoggingBigSummaryMessage = ResourceStrings.getString(getResourceBundle(),
                "bulk_mod_summary");
            strPartialUsers = ResourceStrings.getString(getResourceBundle(),
                "partial_users_mod");
            strFailedUsers = ResourceStrings.getString(getResourceBundle(),
                "failed_users_mod");
            strNumOfSuccUsers = ResourceStrings.getString(getResourceBundle(),
                "users_mod");
            break;
        default:
            break;
    }


    // log partial info:
    String strPartialCount = strPartialUsers + new Integer(iNumPartial).toString();
    cascade_logging(strPartialCount);
    String strPartialSummary = "";
    Enumeration enumPartialSummary = vPartialUsers.elements();
    while (enumPartialSummary.hasMoreElements()) {
        String strPartialUser = (String) enumPartialSummary.nextElement();
        strPartialSummary = strPartialSummary + "   " + strPartialUser+"\n";
    }
    // Each partial name is indented three spaces and ends with a newline.
    cascade_logging(strPartialSummary);

    // log failure info:
    String strFailedCount = strFailedUsers + new Integer(iNumFailed).toString();
    cascade_logging(strFailedCount);

    String strFailedSummary = "";
    Enumeration enumFailedSummary = vFailedUsers.elements();
    while (enumFailedSummary.hasMoreElements()) {
        String strFailedUser= (String) enumFailedSummary.nextElement();
        strFailedSummary = strFailedSummary + "   " + strFailedUser +"\n";
    }
    // Failed names use the same layout as partial names.
    cascade_logging(strFailedSummary);

    String strNumSuccessfulCount = strNumOfSuccUsers +
        new Integer(iNumSuccessful).toString();
    cascade_logging(strNumSuccessfulCount);
    cascade_logging(ResourceStrings.getString(getResourceBundle(),"END_SUMMARY"));

    // now do the whole summary as one :-)
    String strSummaryMessage = strTotalUsers + "\n" +
        strNumSuccessfulCount + "\n" +
        strPartialCount + "\n" +
        strPartialSummary + "\n" +
        strFailedCount + "\n" +
        strFailedSummary;
    // The same figures go to the server-side log as one record at level 0, with the title chosen
    // by the operation.
    this.writeServerSideLog(strLoggingBigSummaryMessage, strSummaryMessage,
        0);
}

    /**
     * This method writes an entry into the serverside logfile
     *
     * @param strOperation summary title of the operation
     * @param strLogRecord text of the record
     * @param iLogLevel log level
     */
    private void writeServerSideLog(String strOperation,
        String strLogRecord, int iLogLevel) {


        // The record is tagged with component "UserMgr", the authenticated user and the management
        // server.
        String myComponentName = "UserMgr";
        String myCurrentUser = getAuthenticatedUser();
        String myServerName = getMgmtServer();
        int myLine = 0;
        boolean myMultiFlag = false;
        String myMultiKey = "";

        // A logging failure is only traced and printed, so it never stops a bulk run.
        try {
            getUserMgr().writeLogRecord(myComponentName, myCurrentUser,
                strOperation, strLogRecord, myServerName,
                myLine, iLogLevel, myMultiFlag, myMultiKey);
        } catch (AdminException ae) {
            trace("got exception doing logging");
            printDebugStack(ae);
        }
    }

    private void writeLoggingDate()
    {
        // Writes the management server and the current date into the cascade log.
        String strLTime = ResourceStrings.getString(getResourceBundle(), "LOGGING_SERVER");
        cascade_logging(strLTime+getApplicationContext().getMgmtServer());
        strLTime = ResourceStrings.getString(getResourceBundle(), "LOGGING_DATESTAMP");
        cascade_logging(strLTime+getDate());
    }

}
