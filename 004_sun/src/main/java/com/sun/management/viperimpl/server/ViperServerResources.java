/*
 * Supplies the English text for every message key the server looks up, as a list-based resource
 * bundle. ViperServer loads it by its fully qualified name in its static initializer, and
 * getMessage reads entries from it and passes them through MessageFormat. The placeholders {0} and
 * {1} are filled from the caller's argument array in order. The keys cover startup and exit
 * diagnostics, command-line help text, paired event and description texts for startup and shutdown
 * log entries, and messages for server commands and component registration. A key that is absent
 * here comes back from getMessage as the key itself, so a missing row shows the raw key instead of
 * failing.
 */
package com.sun.management.viperimpl.server;

import java.util.ListResourceBundle;

/**
 * Because it extends ListResourceBundle, lookups go through getContents, and adding a message only
 * needs a new row. A text for another locale would be a class with this base name plus a locale
 * suffix, which ResourceBundle.getBundle picks up by name.
 */
public class ViperServerResources extends ListResourceBundle {
    /**
     * Each row pairs a key with its text. Texts with placeholders must get their arguments in the
     * order the callers pass them: exit_noport takes the port string and then the exception
     * message, and ServerStatus takes the full version and then the port. The LMS_ and LMD_ rows
     * are event and description pairs given together to writeLog, and LMD_ServerStartup takes the
     * port as {0}. The trailing comma after the last row is legal in a Java array initializer.
     */
    static final Object[][] contents = {
        { "locale_file_version", "1.0" },
        { "argument_err", "Argument parsing error." },
        { "start_server",
            "Starting Solaris Management Console server version {0}." },
        { "exit_nosecuritymanager",
          "Solaris Management Console server exiting: cannot create or install security manager." },
        { "exit_nocodebase",
          "Solaris Management Console server exiting: Cannot find the IP of current host. " +
          "RMI codebase cannot be set. Please check the name service configuration on this host." },
        { "exit_nowebdir",
          "Solaris Management Console server exiting: failed to locate web directory; the Solaris Management Console web server cannot be started." },
        { "exit_nowebserver",
          "Solaris Management Console server exiting: HTTP server cannot be started." },
        { "exit_noport",
          "Solaris Management Console server exiting: " +
          "server port {0} not available ({1})."},
        { "exit_notemp",
          "Solaris Management Console server exiting: no clean temporary " +
          "directory. This could be caused by an abnormal termination of " +
          "previous server by a different user. " +
          "Check the permission of directory /var/run/smc+port/." },    
        { "exit_badport",
          "Solaris Management Console server exiting: port value out of " +
          "valid range (1~65535)." },
        { "exit_unknown",
          "Solaris Management Console server exiting: unexpected runtime error." },
        { "exit_noremote",
          "Solaris Management Console server exiting: remote exception {0}." },                        
        { "exit_initfailed",
          "Solaris Management Console server exiting: internal initialization failed: {0}" },
        { "exit_preregfailed",
          "Solaris Management Console server exiting: Component preregistration failed. {0}." },
        { "tmpdir_failed",
          "Failed to create temporary directory {0}"},
        { "tmpdir_rmfailed",
          "Failed to remove temporary directory {0}"},
        { "serverready", "Solaris Management Console server is ready." },
        { "LMS_ServerStartup", "Solaris Management Console server starts up." },
        { "LMD_ServerStartup", "Solaris Management Console server starts up on port {0}." },
        // Command parser strings
        { "vservername", "Solaris Management Console server daemon" },
	{ "debugoption", "The debug level" },
	{ "portoption", "The port on which the server will listen" },
	{ "helpoption", "Print a usage statement for the server" },
	{ "forceStartoption", 
	    "Force server to start (used only with \"start\")" },
	{ "statuscmddesc", "Return the status of the server" },
	{ "startcmddesc", "Start the server" },
	{ "stopcmddesc", "Stop the server" },
        // Server shutdown
        { "notonport", "Solaris Management Console server not running on port {0}." },
        { "ServerSocketAccessDenied", "Cannot access server control socket in {0}." },
        { "NotProperlyStopped", "May be due to improper server shutdown." },
        { "CannotBindCmdSocket", "Can''t bind command socket ({0})." },
        { "TerminatingServer", "Shutting down Solaris Management Console server on port {0}." },
        { "LMS_ServerShutdown", "Solaris Management Console server shuts down." },
        { "LMD_ServerShutdown", "Solaris Management Console server on port {0} shuts down." },
        { "LMS_ServerName", "Solaris Management Console Server" },
        { "NoPreregDirs", "No preregistry directories available; skipping registration." }, 
        { "ServerStatus", "Solaris Management Console server version {0} running on port {1}." }, 
        { "UnknownServerCmd", "Unknown Solaris Management Console server commmand \"{0}\"." }, 
        { "RegisterComponents", "Registering components:" },
        { "RegisterSetup", "Registration setup:" },
        { "RegisterToolbox", "Registering toolbox/{0}" },
        { "UnregisterToolbox", "Unregistering toolbox/{0}" },
        { "Executing", "Executing {0}" },
        { "CantOverwriteToolbox",
            "\nUnable to overwrite existing {0}.\nPlease use \"-f\" option to overwrite existing {1}." },
        { "CantCreateToolbox",
            "\nUnable to create toolbox {0}." },
        { "InvalidURL",
            "\nInvalid URL - {0}." },
        { "RegistryUpdateFailed",
            "\nRegistry was not updated." },
        { "CantLocate",
            "\nUnable to locate {0} \"{1}\" in toolbox." },
        { "BadSmallIcon",
            "\nInvalid Small Icon \"{0}\".\nSmall Icon size should be 16x16." },
        { "BadLargeIcon",
            "\nInvalid Large Icon \"{0}\".\nLarge Icon size should be 32x32." },
        { "MultipleFolders",
            "\nMultiple Folders Specified - \"{0}\".\nPlease use the -F option to specify the base folder path." },
        { "AddToolFailed", "Unable to add {0} \"{1}\" to toolbox." },
        { "DeleteToolFailed", "Unable to remove {0} \"{1}\" from toolbox." },
        { "tool", "tool" },
        { "folder", "folder" },
        { "tbxUrl", "toolbox URL" },
        { "BadSmcregVersion", "\nMissing or incorrect version in block {0}, must be {1}."},
        { "FileCopyFailed", "\nError copying {0} to {1}.  Reason: {2}" },
        { "FileAppendFailed", "\nError appending {0} to {1}.  Reason: {2}"},
        { "CantFindJar", "\nLocation of jar file {0} not specified."},
        { "CantFindClasslist", "\nLocation of classlist file not specified."},
        { "CantRegister", "\nError adding {0} to registry."},
        { "CantUnRegister", "\nError removing {0} from registry."},
        { "CantParseDescriptor", "\nError parsing descriptor for {0}.  Reason: {1}"},
        { "CantRegisterProperty", "\nError adding property {0}.  Error status was {1}."},
        { "CantUnRegisterProperty", "\nError removing property {0}.  Error status was {1}."},
        { "_end_", "_end_" },
    };

    /**
     * Returns the shared static array itself; ListResourceBundle reads it to build its key lookup
     * table.
     */
    public Object[][] getContents () {
        return contents;
    }
}
