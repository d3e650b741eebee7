package com.sun.management.viperimpl.console;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.console.gui.VFrame;
import com.sun.management.viper.console.gui.VSplashScreen;
import com.sun.management.viper.util.CommandOption;
import com.sun.management.viper.util.CommandParser;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.SMCVersion;
import com.sun.management.viperimpl.console.editor.SMCEditor;
import com.sun.management.viperimpl.console.gui.SMCConsole;
import com.sun.management.viperimpl.console.tty.SMCTerminal;
import com.sun.management.viperimpl.util.AuthData;
import com.sun.management.viperimpl.util.ImplResourceManager;
import com.sun.management.viperimpl.util.SimpleDebugger;
import com.sun.management.viperimpl.util.security.SMCSSLConfig;

import java.awt.Font;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.Policy;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Base class for all launchers that cause the Solaris Management
 * Console to appear on the user's desktop. This class
 * provides the ability to parse the command-line
 * arguments and query related launching instructions
 * from the end-user.
 *
 */

public class BaseConsoleOptionsManager {


    // Command Line Options.
    protected static CommandOption			termOption = null;
    protected static CommandOption			hostOption = null;
    protected static CommandOption			authDataOption = null;
    protected static CommandOption			userOption = null;
    protected static CommandOption			pwordOption = null;
    protected static CommandOption			roleOption = null;
    protected static CommandOption			rolePwordOption = null;
    protected static CommandOption			toolOption = null;
    protected static CommandOption			scopeOption = null;
    protected static CommandOption			confOption = null;
    protected static CommandOption			debugOption = null;
    protected static CommandOption			helpOption = null;
    protected static CommandOption			trustedOption = null;
    protected static CommandOption			yesOption = null;
    protected static CommandOption			silentOption = null;
    protected static CommandOption			versionOption = null;
    protected static CommandOption			ptOption = null;


    // Command-Line Parser
    protected static CommandParser			parser = null;
    protected static CommandParser		openCommand = null;
    protected static CommandParser		editCommand = null;
    protected static CommandParser		subCommand = null;


    // Launch input and output streams
    protected static InputStream			input = null;
    protected static PrintStream			output = null;
    protected static PrintStream			error = null;


    // Secondary arguments (non CommandOption argument items)
    //    that were not parsed by the CommandParser.
    protected static String[]				secArgs = null;


    /**
     * Parses the command-line arguments, queries related
     * launching requirements, and proceeds with the launch.
     *
     * @param	args			command-line arguments
     * @param	input			launch request input stream
     * @param	output			informational output
     * @param	error			error output
     */

    protected static void launchConsole(String[] args,
					InputStream input,
					PrintStream output,
					PrintStream error) {

	//// Force system to seed resources from files
	ResourceManager.seed(false);


	//// Create Parser
	parser = new CommandParser("smc",
	    "Solaris Management Console",
	    true, 
	    input,
	    output);
	BaseConsoleOptionsManager.input = input;
	BaseConsoleOptionsManager.output = output;
	BaseConsoleOptionsManager.error = error;


	//// Install the debug implementation
	Debug.setDebugImpl(new SimpleDebugger());


	//// Create Options
        init();


	//// Set Options in Parser
        setParserOptions();


	//// Parse Arguments and Process
        if (!parseAndProcessArgs(args)) {
            System.err.println("Error parsing and processing args");
            System.exit(1);
        } else {
            redirectToConsole();
        }
    }


    /**
     * Initializes default values for the command-line
     * Option categories
     */

    protected static void init() {

	String     hostName = null;
	String     userName = null;
	
	//// Check and SetUp the SMC SSL configuration
	try {
		SMCSSLConfig.setup();
	}
	catch (Exception e) {
		// print what we got
		e.printStackTrace();
	}

	//// Get default values for HostName and UserName
	try {
	    hostName = InetAddress.getLocalHost().getHostName();
	    userName = System.getProperty("user.name");
	} catch (Exception e) {
	    e.printStackTrace();
	    System.exit(1);
	}


	//// Create the CommandOptions
	termOption = BaseConsoleOptions.getTerminalOption();
	hostOption = BaseConsoleOptions.getHostOption(hostName);
	authDataOption = BaseConsoleOptions.getAuthDataOption();
	userOption = BaseConsoleOptions.getUserNameOption(userName);
	pwordOption = BaseConsoleOptions.getPasswordOption(null);
	roleOption = BaseConsoleOptions.getRoleNameOption(null);
	rolePwordOption = BaseConsoleOptions.getRolePasswordOption(null);
	toolOption = BaseConsoleOptions.getToolOption(null);
	scopeOption = BaseConsoleOptions.getScopeOption(null);
	confOption = BaseConsoleOptions.getToolBoxOption(null);
	debugOption = BaseConsoleOptions.getDebugOption();
	helpOption = BaseConsoleOptions.getHelpOption();
	trustedOption = BaseConsoleOptions.getTrustedOption();
	yesOption = BaseConsoleOptions.getYesOption();
	silentOption = BaseConsoleOptions.getSilentOption();
	versionOption = BaseConsoleOptions.getVersionOption();
	ptOption = BaseConsoleOptions.getPassThruOption();
    }


    /**
     * Create and set Option categories in Parser
     */

    protected static void setParserOptions() {

	if (parser == null) {
	    return;
	}

	//// Setup SubCommand
	editCommand = new CommandParser("edit",
	    ImplResourceManager.getString("edit_option_desc"),
	    true, 
	    input,
	    output);
	parser.addSubCommand(editCommand);


	//// Setup SubCommand
	openCommand = new CommandParser("open",
	    ImplResourceManager.getString("open_option_desc"),
	    true, 
	    input,
	    output);
	parser.addSubCommand(openCommand);
    }


    /**
     * Adds the Options into the Parser database for the open
     * SubCommand.
     *
     * @param	parser			current command parser
     */

    protected static void configureOpenCommand(CommandParser parser) {

	if (parser == null) {
	    return;
	}

	//// Add Options into the Parser's database
	parser.addOption(debugOption);
	parser.addOption(termOption);
	parser.addOption(hostOption);
	parser.addOption(authDataOption);
	parser.addOption(userOption);
	parser.addOption(pwordOption);
	parser.addOption(roleOption);
	parser.addOption(rolePwordOption);
	parser.addOption(toolOption);
	parser.addOption(scopeOption);
	parser.addOption(confOption);
	parser.addOption(helpOption);
	parser.addOption(trustedOption);
	parser.addOption(yesOption);
	parser.addOption(silentOption);
    }


    /**
     * Adds the Options into the Parser database for the edit
     * SubCommand.
     *
     * @param	parser			current command parser
     */

    protected static void configureEditCommand(CommandParser parser) {

	if (parser == null) {
	    return;
	}

	//// Add Options into the Parser's database
	parser.addOption(debugOption);
	parser.addOption(confOption);
	parser.addOption(helpOption);
    }


    /**
     * Parses command-line arguments according to options
     * installed in the command parser. This method
     * determines if interaction is required with the
     * end user to obtain required command-line information
     * regarding the launch of the console.
     * It also determines whether the console's
     * terminal interface or the graphical interface is
     * requested.
     *
     * @param	args			command-line arguments
     *
     * @return	boolean			true if arguments are correct
     */

    protected static boolean parseAndProcessArgs(String[] args) {

	try {
	    //// Parse Args from command-line
	    secArgs = CommandParser.getSecondaryArgs(args);
	    String[] args1 = CommandParser.getPrimaryArgs(args);

	    //// Install Global Options into Parser
	    parser.addOption(helpOption);
	    parser.addOption(debugOption);
	    parser.addOption(versionOption);

	    //// Parse Global Options
	    if (!parser.parseArgs(args1)) {
		return false;
	    }

	    //// Print Usage if help is requested from command-line
	    handleHelpOption(parser);

	    //// Print Version if requested from command-line
	    handleVersionOption();

	    //// Set DebugLevel to what was requested at command-line
	    handleDebugOption();

	    //// Rebuild Global Options
	    helpOption = BaseConsoleOptions.getHelpOption();
	    debugOption = BaseConsoleOptions.getDebugOption();

	    //// Get the SubCommand
	    subCommand = parser.getSubCommand();
	    if (subCommand == null) {
		subCommand = openCommand;
	    } else {
		//// Check if any unknown GlobalOptions were encountered
		String[] nvpts = parser.getUnmatchedOptions();
		if (nvpts.length > 0) {
		    parser.printUsage(null);
		    System.exit(0);
		}

		//// Get Secondary Command Arguments
		args1 = parser.getSubCommandArgs();
	    }

	    //// Configure and parse arguments based on which Command
	    if (subCommand == openCommand) {
		configureOpenCommand(subCommand);
	    } else {
		configureEditCommand(subCommand);
	    }

	    if (!subCommand.parseArgs(args1)) {
		return false;
	    }

	    //// Check if any unknown LocalOptions were encountered
	    String[] nvpts = subCommand.getUnmatchedOptions();
	    if (nvpts.length > 0) {
		subCommand.printUsage(null);
		System.exit(0);
	    }

	    //// Set DebugLevel to what was requested at command-line
            //// Just to be sure, it already should be set from the Global
            //// options above.
	    handleDebugOption();

	    //// Print Usage only if help is requested from command-line
	    //// This will capture ambiguitous commands entered by user
	    handleHelpOption(subCommand);


	    //// Process Term Options
	    if (termOption.wasSet()) {
		parseAndProcessTerminalOptions();
	    }

	    return true;

	} catch (Throwable t) {
	    Debug.trace("BaseConsoleOptionsManager",
		Debug.ERROR,
		"Unexpected error parsing command line",
		t);
	}
	return false;
    }


    /**
     * Determines if help is desired at the command-line.
     * If help is requested, usage is printed and the VM is
     * shutdown.
     *
     * @param	parser			command parser.
     */

    protected static void handleHelpOption(CommandParser parser) {

	if (helpOption == null || parser == null) {
	    return;
	}

        if (helpOption.wasSet()) {
	    parser.printUsage(null);
            System.exit(0);
        }
    }


    /**
     * Determines if version is requested at the command-line.
     * If version is requested, the version is printed and
     * the VM is shutdown.
     */

    protected static void handleVersionOption() {

	if (versionOption == null || parser == null) {
	    return;
	}

        if (versionOption.wasSet()) {
	    output.println("Solaris Management Console " +
		SMCVersion.getFullVersion());
	    System.exit(0);
        }
    }


    /**
     * Sets the DebugLevel to the value given at the
     * command-line, if the option was set.
     */
 
    protected static void handleDebugOption() {
 
        if (debugOption == null) {
            return;
        }
 
        if (debugOption.wasSet()) {
	    Debug.setDebugLevel((Integer)debugOption.getValue());
        }
    }


    /**
     * Parses terminal oriented command-line arguments
     * according to options in the command parser.
     * If required options are missing (such as PassWord),
     * the option is queried to the end user.
     */
 
    protected static void parseAndProcessTerminalOptions() {
 
	if (parser == null) {
	    return;
	}

	if (authDataOption.wasSet()) {
	    //// Validate AuthData file name
	    File   authFile = null;
	    try {
		authFile = new File((String)authDataOption.getValue());
	    } catch (Throwable t) {
	    }
	    if (authFile == null ||
		!authFile.exists() ||
		!authFile.canRead()) {
		error.println("Authentication Data either not found or not readable.");
		System.exit(1);
	    }
	} else {
	    //// Make sure password (and role password) was set at cmdline
	    if (!pwordOption.wasSet()) {
		error.println("Authenticating as user: " +
		    (String)userOption.getValue());
		pwordOption.promptUser(input, error);
	    }
	    if (roleOption.wasSet() && !rolePwordOption.wasSet()) {
		error.println("Authenticating as role: " +
		    (String)roleOption.getValue());
		rolePwordOption.promptUser(input, error);
	    }
	}
    }


    /**
     * Tokenizes the input string into secondary arguments
     */

    protected static String[] tokenizeInput(String input) {

        if (input == null) {
            return null;
        }

        StringTokenizer   st = null;
        String[]          secondaryArguments = null;

        st = new StringTokenizer(input);
        int numArgs = st.countTokens();

        secondaryArguments = new String[numArgs];

        for (int i = 0; i < numArgs; i++) {
            secondaryArguments[i] = st.nextToken();
        }

        return secondaryArguments;
    }


    /*
     * Establishes codesource policy and security manager.
     */

    protected static void establishSecurityManager() {

	//// Must be set first to communicate need to SM
	try {
	    Policy.setPolicy(new CodeSourcePolicy(Policy.getPolicy()));
	} catch (Throwable t) {
	    Debug.trace("OptionsManager",
		Debug.WARNING,
		"Unable to set CodeSourcePolicy",
		t);
	}

	//// Must be set
	try {
	    System.setSecurityManager(new CSecurityManager());
	} catch (Throwable t) {
	    Debug.trace("OptionsManager",
		Debug.WARNING,
		"Unable to set security manager",
		t);
	}
    }


    /**
     * Instantiates the SMCTerminal interface console if the
     *  termOption is set or the SMCConsole graphical interface
     * If the termOption is set, then special processing
     * is done upon selected options.
     * The termOption needs a Password set in the
     * Command-Line via the password option.
     */

    protected static void redirectToConsole() {

	//// Establish SecurityManager
	establishSecurityManager();

	//// Parse/Process the ScopeString
	AdminMgmtScope mgmtScope = null;

	try {
	    if (!scopeOption.wasSet()) {
		mgmtScope = new AdminMgmtScope("file",
		    null,
		    (String)hostOption.getValue(),
		    null);
	    } else {
		mgmtScope = (AdminMgmtScope)scopeOption.getValue();
	    }
	} catch (Throwable t) {
	}

	try {
	    String hostName = null;
	    String userName = null;
	    String pword = null;
	    String roleName = null;
	    String rolePword = null;

	    AuthData   authData = null;
	    String     authDataFileName = (String)authDataOption.getValue();
	    if (authDataOption.wasSet()) {
		try {
		    //// Parse Authentication Data
		    authData = new AuthData(authDataFileName);
		    hostName = authData.getHostname();
		    userName = authData.getUserName();
		    char[] chars = authData.getPassword();
		    if (chars != null) {
			pword = new String(chars);
		    }
		    roleName = authData.getRoleName();
		   chars = authData.getRolePassword();
		    if (chars != null) {
			rolePword = new String(chars);
		    }
		    authData.destroy();
		} catch (Throwable t) {
		    error.println("Error in Authentication Data file:");
		    error.println(t.getMessage());
		    System.exit(1);
		}
	    }

	    //// Get Start Information
	    if (hostOption.wasSet() ||
		hostName == null ||
		hostName.length() == 0) {
		hostName = (String)hostOption.getValue();
	    }
	    String tbPath = null;
	    if (confOption.wasSet()) {

		//// Attempt to load Toolboxes based on User Input
		tbPath = (String)confOption.getValue();

		//// If simple file (beginning with separator char)
		String   fileSeparator = System.getProperty("file.separator");
		if (tbPath.startsWith(fileSeparator)) {
		    tbPath = "file:" + tbPath;


		//// If relative to the current directory
		} else if (tbPath.startsWith("." + fileSeparator)) {
		    tbPath = "file:" + tbPath;


		//// If relative to the parent directory
		} else if (tbPath.startsWith(".." + fileSeparator)) {
		    tbPath = "file:" + tbPath;


		//// Otherwise a URL or a toolbox name
		} else {
		    //// If this is not a URL, the HTTP path is
		    //// relative to HostName:port
		    URL tbDataURL = null;
		    try {
			tbDataURL = new URL(tbPath);
		    } catch (MalformedURLException mue) {
			String tbDataHost = hostName;
			int tbDataPort =
			    ManagerUtility.parsePortFromString(tbDataHost);
			if (tbDataPort < 0) {
			    tbDataHost = tbDataHost + ":" + 898;
			}

			//// Check for extension
			if (!tbPath.endsWith(".tbx")) {
			    tbPath = tbPath + ".tbx";
			}

			//// Add Toolbox Prefix
			tbPath = "toolboxes/" + tbPath;

			tbPath = "http://" + tbDataHost + "/" + tbPath;
		    }
		}
	    }
	    if (userOption.wasSet() ||
		userName == null ||
		userName.length() == 0) {
		userName = (String)userOption.getValue();
	    }
	    if (pwordOption.wasSet()) {
		pword = (String)pwordOption.getValue();
	    }
	    if (roleOption.wasSet()) {
		roleName = (String)roleOption.getValue();
	    }
	    if (rolePwordOption.wasSet()) {
		rolePword = (String)rolePwordOption.getValue();
	    }


	    //// Instantiate the GUI/Terminal Console
	    boolean createTerminal = termOption.wasSet();


	    //// check if we should be using GUI Dialogs
	    if (!createTerminal) {	// Using GUI mode
		System.setProperty("com.sun.smc.security.gui", "yes");
	    }


	    //// check if they want a GUI, but there is no display
	    String nodisplay = System.getProperty("viper.display");
	    if (nodisplay != null &&
		nodisplay.equals("false") &&
		!createTerminal) {
		error.println("\n" +
		    ImplResourceManager.getString("NoDisplayForGUI"));
		System.exit(1);
	    }

	    //// print msg if we dont have enough authdata
	    if (createTerminal && (pword == null || pword.length() == 0)) {
		error.println("\n" +
		    ImplResourceManager.getString("MissingAuthData"));
		System.exit(1);
	    }

	    //// If a ToolOption wasn't set in a TerminalProcess, then
	    //// prompt the user for information.
	    if (createTerminal && !toolOption.wasSet()) {
		String str = null;
		toolOption.promptUser(input, output);

		//// Prompt for extra args if none were given
		if (secArgs == null) {
		    ptOption.promptUser(input, output);
		    str = (String)ptOption.getValue();
		    secArgs = tokenizeInput(str);
		}
	    }


	    //// Only the first tool is launched; multiple tools
	    //// are not supported.
	    String toolName = null;
	    if (toolOption.wasSet()) {
		Vector values = toolOption.getValues();
		if (values != null && values.size() > 1) {
		    error.println("Multiple tools not yet supported, will launch first tool only...");
		}
		toolName = (String)values.elementAt(0);
	    }


	    //// Get boolean options
	    boolean trusted = trustedOption.wasSet();
	    boolean yes = yesOption.wasSet();
	    boolean silent = silentOption.wasSet();


	    //// Launch the Appropriate Console
	    String	commandName = subCommand.getName();
	    if (commandName.equals(openCommand.getName())) {
		//// Create an "Open" Console
		BaseConsoleOptionsManager.openConsole(
		    authDataFileName, hostName, userName, pword, roleName,
		    rolePword, tbPath, toolName, mgmtScope, secArgs,
		    trusted, yes, silent, input, output, error, createTerminal);

	    } else if (commandName.equals(editCommand.getName())) {
		//// Create an "Edit" Console
		BaseConsoleOptionsManager.editConsole(
		    authDataFileName, hostName, userName, pword, roleName,
		    rolePword, tbPath, toolName, mgmtScope, secArgs,
		    trusted, yes, silent, input, output, error, createTerminal);

	    }
	} catch (Throwable t) {
	    t.printStackTrace();
	    System.exit(1);
	}
    }


    /**
     * Instantiates the SMCTerminal or the SMCConsole graphical
     * interface with the Open type
     *
     * @param	authDataFileName	authentication data file name
     * @param	hostName		SMC's host name
     * @param	userName		console's user name
     * @param   pword			password
     * @param	roleName		role name
     * @param	rolePword		role password
     * @param	tbPath			Tooolbox URL
     * @param	toolName		name of Tool to launch
     * @param	mgmtScope		data administration scope
     * @param	args			command-line arguments (secondary)
     * @param	trusted			trusted hosts
     * @param   yes			assume yes to all questions
     * @param	silent			console does not output messages
     * @param	input			contains scripting source
     * @param	output			console output
     * @param	error			console error
     * @param	createTerminal		true if SMCTerminal is desired
     *
     * @throws	Exception		console threw exception
     */

    protected static void openConsole(
	String authDataFileName,
	String hostName,
	String userName,
	String pword,
	String roleName,
	String rolePword,
	String tbPath,
	String toolName,
	AdminMgmtScope mgmtScope,
	String[] args,
	boolean trusted,
	boolean yes,
	boolean silent,
	InputStream input,
	PrintStream output,
	PrintStream error,
	boolean createTerminal) throws Exception {


	//// Instantiate the GUI/Terminal Console
	if (createTerminal) {

	    SMCTerminal   c = new SMCTerminal();
	    c.init(null);
	    c.setInitialOptions(
		authDataFileName, hostName, userName, pword, roleName,
		rolePword, tbPath, toolName, mgmtScope, args,
		trusted, yes, silent, input, output, error);

	    //// Start up the Terminal
	    c.start();

	} else {

	    //// Show the Splash Screen if within GUI mode only
	    ResourceManager.seed(true);
	    VSplashScreen splash = new VSplashScreen(null);
	    splash.setImage(ConsoleUtility.loadImageIcon(
		"gui/images/splash.gif",
		class$("com.sun.management.viperimpl.console.BaseConsoleOptionsManager")));
	    splash.setTextFont(new Font("SansSerif",Font.PLAIN,20));
	    splash.show();
	    VSplashScreen.setMessageText(
		ImplResourceManager.getString("Instantiating console..."));
	    SMCConsole   c = new SMCConsole();
	    VSplashScreen.setMessageText(
		ImplResourceManager.getString("Initializing console..."));
	    c.init(null);
	    VFrame frame = new VFrame();

	    c.setContainer(frame);
	    VSplashScreen.setMessageText(
		ImplResourceManager.getString("Setting options..."));
	    c.setInitialOptions(
		authDataFileName, hostName, userName, pword, roleName,
		rolePword, tbPath, toolName, mgmtScope, args,
		trusted, yes, silent, input, output, error);
	    splash.dispose();
	    frame.showCenter(null);
	    c.start();
	}
    }


    /**
     * Instantiates the SMCEditor's graphical interface
     *
     * @param	authDataFileName	authentication data file name
     * @param	hostName		SMC's host name
     * @param	userName		console's user name
     * @param   pword			password
     * @param	roleName		role name
     * @param	rolePword		role password
     * @param	tbPath			Tooolbox URL
     * @param	toolName		name of Tool to launch
     * @param	mgmtScope		data administration scope
     * @param	args			command-line arguments (secondary)
     * @param	trusted			trusted hosts
     * @param   yes			assume yes to all questions
     * @param	silent			console does not output messages
     * @param	input			contains scripting source
     * @param	output			console output
     * @param	error			console error
     * @param	createTerminal		true if SMCTerminal is desired
     *
     * @throws	Exception		console threw exception
     */

    protected static void editConsole(
	String authDataFileName,
	String hostName,
	String userName,
	String pword,
	String roleName,
	String rolePword,
	String tbPath,
	String toolName,
	AdminMgmtScope mgmtScope,
	String[] args,
	boolean trusted,
	boolean yes,
	boolean silent,
	InputStream input,
	PrintStream output,
	PrintStream error,
	boolean createTerminal) throws Exception {

	//// Instantiate the GUI Editor
	if (!createTerminal) {
	    //// Show the Splash Screen if within GUI mode only
	    ResourceManager.seed(true);
	    VSplashScreen splash = new VSplashScreen(null);
	    splash.setImage(ConsoleUtility.loadImageIcon(
		"editor/lf/images/splash.gif",
		class$("com.sun.management.viperimpl.console.BaseConsoleOptionsManager")));
	    splash.setTextFont(new Font("SansSerif",Font.PLAIN,20));
	    splash.show();
	    VSplashScreen.setMessageText(
		ImplResourceManager.getString("Instantiating editor..."));
	    SMCEditor   c = new SMCEditor();
	    VSplashScreen.setMessageText(
		ImplResourceManager.getString("Initializing editor..."));
	    c.init(null);
	    VFrame frame = new VFrame();

	    c.setContainer(frame);
	    VSplashScreen.setMessageText(
		ImplResourceManager.getString("Setting options..."));
	    c.setInitialOptions(
		authDataFileName, hostName, userName, pword, roleName,
		rolePword, tbPath, toolName, mgmtScope, args,
		trusted, yes, silent, input, output, error);
	    splash.dispose();
	    frame.showCenter(null);
	    c.start();
	}
    }


    /**
     * Returns the current version String for the SMC.
     *
     * @return	String			SMC version string
     */

    protected static String smcVersion() {
        return SMCVersion.getVersion();
    }


    /**
     * Launches the console with the given command-line
     * arguments on the standard streams.
     *
     * @param	args			command-line arguments
     */

    public static void main(String[] args) {

	try {
	    BaseConsoleOptionsManager.launchConsole(args,
		System.in,
		System.out,
		System.err);
	} catch (Throwable t) {
	    t.printStackTrace();
	    System.exit(1);
	}
    }

    static Class class$(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException ex) {
	    throw new NoClassDefFoundError(ex.getMessage());
	}
    }
}
