/*
 * Builds the command-line options a console accepts, with one static factory per option, each
 * returning a new CommandOption. Every option pairs a display name, a description looked up from
 * resources by key, and an array of alias names such as "u" and "username"; the remaining
 * constructor arguments follow the same order throughout. Two options override isValidValue to
 * check the supplied text: the host option resolves the host part, and the scope option turns the
 * text into an AdminMgmtScope. The methods share no state, so they may be called in any order.
 */
package com.sun.management.viperimpl.console;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.util.CommandOption;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.net.InetAddress;
import java.net.URL;

/**
 * This class contains the Options for the console.
 * 
 * 
 */
public class BaseConsoleOptions {

    /**
     * Returns the commandOption for the hostname/port and validates the commandOption
     * @param host the default value of the option
     * @return the commandOption for the hostname/port
     */
    public static CommandOption getHostOption(String host) {
        // Alias names under which the option can be given, a short form and a long form.
        String[] sA = new String[2]; 
	sA[0] = "H";
	sA[1] = "hostname";
	CommandOption hostOption = new CommandOption("hostname:port",
				     ImplResourceManager.getString("HostnamePortOption"),
				     sA,
				     1,
				     true,
				     false,
				     host,
				     false) {
		// Accepts the value only if its host part resolves, and returns the value unchanged, port
		// included.
		protected Object isValidValue(Object o) throws Exception {
		    try {
			String optionValue = (String) o;
			// Try to check host
			int index = optionValue.lastIndexOf(":");
			// Splits at the last colon, so "admin:898" yields host "admin", while text with no
			// colon is taken whole as the host; the text after the colon is not examined here.
			String host_addr = (index == -1) ? optionValue : optionValue.substring(0,index);
			// InetAddress.getByName may perform a name lookup, so checking a host name can block
			// on the network.
			InetAddress.getByName(host_addr);
		    } catch (Exception e) {
			// Every failure, including a lookup error, a null value or a value that is not a
			// String, is reported with this one message, and the original cause is dropped.
			throw new Exception("Invalid host argument.");
		    }
		    return o;
		}
	    };
	return hostOption;
    }

    /**
     * Returns the commandOption for the authentication data and validates the commandOption
     * @return the commandOption for the authentication data
     */
    public static CommandOption getAuthDataOption() {
        // The only alias here is a long name, with no short form.
        String[] sA = new String[1];
	sA[0] = "auth-data";
	// No default value is passed; the host, user name and role name options pass the caller's
	// value instead.
	CommandOption authdataOption = new CommandOption("authentication data",
				     ImplResourceManager.getString("AuthDataOption"),
				     sA,
				     1,
				     true,
				     false,
				     null,
				     false);
	return authdataOption;
    }

    /**
     * Returns the commandOption for the username
     * @param username the default value of the option
     * @return the commandOption for the username
     */
    public static CommandOption getUserNameOption(String username) {
        String[] sA = new String[2]; 
	sA[0] = "u";
	sA[1] = "username";
	return new CommandOption("username",
				 ImplResourceManager.getString("UsernameOption"),
				 sA, 1, true, false, username, false);
    }

    /**
     * Returns the commandOption for the password
     * @return the commandOption for the password
     */
    public static CommandOption getPasswordOption(String password) {
        // Three aliases, including the shortened "passwd"; the eighth constructor argument is true
        // only here and for the role password option.
        String[] sA = new String[3]; 
	sA[0] = "p";
	sA[1] = "password";
	sA[2] = "passwd";
	return new CommandOption("password",
				 ImplResourceManager.getString("PasswordOption"),
				 sA, 1, true, false, null, true);
    }

    /**
     * Returns the commandOption for the role name 
     * @param rolename the default value of the option
     * @return the commandOption for the role name 
     */
    public static CommandOption getRoleNameOption(String rolename) {
        String[] sA = new String[2]; 
	sA[0] = "r";
	sA[1] = "rolename";
	return new CommandOption("rolename",
				 ImplResourceManager.getString("RolenameOption"),
				 sA,
				 1,
				 true, 
				 false,
				 rolename,
				 false);
    }

    /**
     * Returns the commandOption for the role password 
     * @param rolepassword note that this parameter is ignored and not used
     * @return the commandOption for the role password 
     */
    public static CommandOption getRolePasswordOption(String rolepassword) {
        String[] sA = new String[3]; 
	sA[0] = "l";
	sA[1] = "rolepassword";
	sA[2] = "rolepasswd";
	rolepassword = null;
	return new CommandOption("rolepassword",
				 ImplResourceManager.getString("RolepasswordOption"),
				 sA, 1, true, false, rolepassword, true);
    }

    /**
     * Returns the commandOption for the tool name 
     * @param toolname note that this parameter is ignored and not used
     * @return the commandOption for the tool name 
     */
    public static CommandOption getToolOption(String toolname) {
        String[] sA = new String[2]; 
	sA[0] = "T";
	sA[1] = "tool";
	// The sixth argument is true only for the tool option; every other factory passes false.
	return new CommandOption("tool",
				 ImplResourceManager.getString("ToolOption"),
				 sA,
				 1,
				 true,
				 true,
				 null,
				 false);
    }

    /**
     * Returns the commandOption for the Scope
     * @param defaultScope the defaultScope of the commandOption
     * @return the commandOption for the Scope
     */
    public static CommandOption getScopeOption(AdminMgmtScope defaultScope) {
	String[] sA = new String[3]; 
	sA[0] = "D";
	sA[1] = "domain";
	sA[2] = "scope";
	CommandOption scopeOption = new CommandOption("domain",
				      ImplResourceManager.getString("DomainOption"),
				      sA, 
				      1,
				      true,
				      false,
				      defaultScope,
				      false) { 
		protected Object isValidValue(Object o) throws Exception {
		    try {
			// Returns the parsed AdminMgmtScope rather than the input text, so this check yields a
			// scope object; the first constructor argument is passed as null.
			return new AdminMgmtScope(null, (String)o);
		    } catch (Exception e) {
			// Any parse failure or non-String value is reported with one generic message.
			throw new Exception("Invalid domain/scope argument.");
		    }
		}
	    };
	return scopeOption;
    }

    /**
     * Returns the commandOption for the Toolbox
     * @param url note that this parameter is ignored and not used
     * @return the commandOption for the Toolbox
     */
    public static CommandOption getToolBoxOption(URL url) {
        String[] sA = new String[2]; 
	sA[0] = "B";
	sA[1] = "toolbox";
	url = null;
	return new CommandOption("toolbox",
			  ImplResourceManager.getString("ToolboxOption"),
			  sA,
			  1,
			  true,
			  false,
			  url,
			  false);
    }

    /**
     * Returns the commandOption for the help
     * @return the commandOption for the help
     */
    public static CommandOption getHelpOption() {
        // Four aliases, including "?"; like the version option, this call passes a ninth argument
        // and so uses a different CommandOption constructor.
        String[] sA = new String[4]; 
	sA[0] = "h";
	sA[1] = "?";
	sA[2] = "help";
	sA[3] = "usage";
	return new CommandOption("help",
			  ImplResourceManager.getString("HelpOption"),
			  sA,
			  0,
			  true,
			  false,
			  null,
			  false,
			  false);
    }

    /**
     * Returns the commandOption for the debug
     * @return the commandOption for the debug
     */
    public static CommandOption getDebugOption() {
        String[] sA = new String[2]; 
	sA[0] = "d";
	sA[1] = "debug";
	// Only this option passes 2 as the fourth argument, where the help, version, silent, trust,
	// yes and terminal options pass 0 and all the rest pass 1.
	CommandOption o = new CommandOption("debug",
				 ImplResourceManager.getString("DebugOption"),
				 sA, 2, true, false, null, false);
	o.setHidden(true);
	return o;
    }

    /**
     * Returns the commandOption for the pass through
     * @return the commandOption for the pass through
     */
    public static CommandOption getPassThruOption() {
	// Uses the constructor that takes a single alias string, "-", instead of an array, and gives
	// "none" as the default value.
	return new CommandOption("tool options",
				 ImplResourceManager.getString("PassThruOption"),
				 "-", 1, true, false, "none", false);
    }

    /**
     * Returns the commandOption for the version
     * @return the commandOption for the version
     */
    public static CommandOption getVersionOption() {
        String[] sA = new String[3]; 
	sA[0] = "v";
	sA[1] = "version";
	sA[2] = "about";
	return new CommandOption("version",
			  ImplResourceManager.getString("VersionOption"),
			  sA,
			  0,
			  true,
			  false,
			  null,
			  false,
			  false);
    }

    /**
     * Returns the commandOption for the silent
     * @return the commandOption for the silent
     */
    public static CommandOption getSilentOption() {
        String[] sA = new String[2]; 
	sA[0] = "s";
	sA[1] = "silent";
	return new CommandOption("silent",
			  ImplResourceManager.getString("SilentOption"),
			  sA,
			  0,
			  true,
			  false,
			  null,
			  false);
    }

    /**
     * Returns the commandOption for trust
     * @return the commandOption for trust
     */
    public static CommandOption getTrustedOption() {
        String[] sA = new String[1]; 
	sA[0] = "trust";
	return new CommandOption("trust",
			  ImplResourceManager.getString("TrustOption"),
			  sA,
			  0,
			  true,
			  false,
			  null,
			  false);
    }

    /**
     * Returns the commandOption for yes 
     * @return the commandOption for yes 
     */
    public static CommandOption getYesOption() {
        String[] sA = new String[2]; 
	sA[0] = "y";
	sA[1] = "yes";
	return new CommandOption("yes",
			  ImplResourceManager.getString("YesOption"),
			  sA,
			  0,
			  true,
			  false,
			  null,
			  false);
    }

    /**
     * Returns the commandOption for terminal
     * @return the commandOption for terminal
     */
    public static CommandOption getTerminalOption() {
        String[] sA = new String[3]; 
	sA[0] = "t";
	sA[1] = "terminal";
	sA[2] = "tty";
	return new CommandOption("terminal",
			  ImplResourceManager.getString("TerminalOption"),
			  sA,
			  0,
			  true,
			  false,
			  null,
			  false);
    }
}
