/*
 * Boots the management server process. It parses command-line flags and a subcommand, installs a
 * security manager, and resolves the home and runtime directories. It then derives a per-port temp
 * directory and starts an HTTP servlet server, an RMI binding and a command server. main calls
 * init and then start: init fills the static state (port, temp dir, web server) that start,
 * exitServer and the helpers read later. Progress can be reported to a parent process over an
 * optional FIFO. Fatal paths go through exit, which prints a localized message and then the
 * numeric status, while start prints 0 on success.
 */
package com.sun.management.viperimpl.server;

import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.VException;
import com.sun.management.viper.VIdentity;
import com.sun.management.viper.VPermission;
import com.sun.management.viper.services.AuthorizationException;
import com.sun.management.viper.util.CommandOption;
import com.sun.management.viper.util.CommandParser;
import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.ConnectionInfo;
import com.sun.management.viperimpl.SMCVersion;
import com.sun.management.viperimpl.VSecurityManager;
import com.sun.management.viperimpl.servlet.ServletServer;
import com.sun.management.viperimpl.util.SMCRMISocketFactory;
import com.sun.management.viperimpl.util.SimpleDebugger;
import com.sun.management.viperimpl.util.UnixFileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

/**
<pre>
 This class is the main of the Solaris Management
 Console (SMC) Server. The server can also serve as an RMI registry. The
 server starts an HTTP server.
</pre>
**/

public class ViperServer  {
    // Public properties
    public static final String PN_VIPER_HOME   = "viper.home";
    public static final String PN_VIPER_RTHOME = "viper.rthome";
    /**
     * System property that carries the port from argument parsing in init to Integer.getInteger
     * later in init, so a port set by -D and one set by --port end up in the same place.
     */
    public static final String PN_VIPER_PORT   = "viper.servlet.port";
    public static final String PN_VIPER_URL    = "viper.server.url";
    
    /**
     * Terminates each message written to the FIFO, so a READY on port 898 is sent as the bytes of
     * "READY898@#@".
     */
    public static final String SMC_BOOT_DELIM = "@#@";
    static final String SERVER_RESOURCE  = "com.sun.management.viperimpl.server.ViperServerResources";
    /**
     * Resource key, not display text; writeLog passes it as the logging source name and it is
     * resolved against SERVER_RESOURCE.
     */
    static final String SERVER_NAME      = "LMS_ServerName"; 

    // When naming this object in the RMI table, 
    // prepend this prefix to the port number.
    static final String VIPER_RMI_PREFIX = "Viper";
    /**
     * Prefix only: the port number is appended in init, so the default port gives the directory
     * /var/run/smc898.
     */
    static final String SERVER_TEMP_BASE = "/var/run/smc";
    static final int DEFAULT_SERVLET_PORT = 898;
    
    /**
     * Checked first in start; if it does not exist, SERVER_CONFIG_FILE2 is appended to Viper_Home
     * instead.
     */
    static final String SERVER_CONFIG_FILE1 = "/etc/smc/smcserver.config";
    static final String SERVER_CONFIG_FILE2 = "/policy/smcserver.config";

    // public permission values for SMC
    static final VPermission PERMISSION_DEFAULTPORT = new VPermission("solaris.smc.server.defport");

    /**
     * Replaced in init by the value of the viper.servlet.port property, which init itself sets
     * from --port or from DEFAULT_SERVLET_PORT.
     */
    private static int        ServletPort   = DEFAULT_SERVLET_PORT;

    /**
     * Fixed port for the RMI registry that start creates or joins; it does not vary with the
     * servlet port.
     */
    public static final int    RMI_PORT = 5987;

    // assume ok; init will change it as necessary
    static String              ServerTempDir = SERVER_TEMP_BASE;
    /**
     * Becomes "Viper" plus the servlet port in init, for example Viper898.
     */
    private static String     ServerRMIName = VIPER_RMI_PREFIX;
    private static String Viper_Home        = "/usr/sadm/lib/smc";
    
    private static String Viper_RTHome      = "/var/sadm/smc";
                
    private static ServletServer webserver = null;
                
    private static String WEB_DIR = "/htdocs";
                
    private static ViperImpl viper = null;
                
    public static Remote viperRemote = null;
                
    /**
     * Created lazily by getRandom and shared by every caller through that method.
     */
    private static SecureRandom rand = null;
    private static ResourceBundle resource = null;
    
    /* keep track of server start time */
    static  Date serverStartDate = null;
    
    /* pipe to send messages back to parent */
    private static OutputStream fifoStream = null;
    
    /* String for server to pass status back to parent */
    private static String msg = null;

    /* Debugging */
    private static int debugLevel = 0;

    static {
	// Runs once when the class loads, before main, so getMessage can use the bundle during
	// argument parsing.
	ResourceManager.seed(false);

        try {
	    // If the bundle is missing, resource stays null and getMessage falls back to returning
	    // each key unchanged.
	    resource = ResourceBundle.getBundle(SERVER_RESOURCE);
        } catch (MissingResourceException mre) {
	    System.out.println("Can't load server resource.");
	}
    }

   /**
    * Command parser that prints its own usage text, with the option lines written out by hand.
    */
   static class VSCommandParser extends CommandParser {
        public VSCommandParser(String name, String desc, boolean isSubCmd, InputStream in, PrintStream out) {
            super(name, desc, isSubCmd, in, out);
        }

        /**
         * Lists only the port and help options, so the hidden debug and force options never
         * appear. Subcommands are listed in the key-set order of the subCommands map.
         */
        public void printUsage(String errorMsg) {
            
            outStream.println(commandDesc);

            if (errorMsg != null) {
                outStream.println(CommandParser.getMessage("Error: {0}" , new String[]{errorMsg}));
            }

            outStream.println(CommandParser.getMessage("Usage: {0} [flags] command [flags]", new String[] {commandName}));

            outStream.println("\n" + CommandParser.getMessage("Common flags:"));
            for (int i = 0; i < commandOptions.size(); i++) {
                CommandOption opt = (CommandOption)commandOptions.elementAt(i);
                if (opt.getName() == "port") {
                    outStream.println("\t-p, --port PORT  "+ opt.getDescription());
                } else if (opt.getName() == "help") {
                    outStream.println("\t-h, --help       "+ opt.getDescription());
                }
            }

            outStream.println("\n" + CommandParser.getMessage("Commands:"));
            Set subCmdNames = subCommands.keySet();
            Iterator itr = subCmdNames.iterator();
            while (itr.hasNext()) {
                String name = (String)itr.next();
                CommandParser cmd = (CommandParser)subCommands.get(name);
                String cmdDesc = cmd.getDescription();
                outStream.println("\t" + name + "\t         "+ cmdDesc);
            }
        }
    }
    
                
    /**
     * Both steps exit the process on failure, so start runs only after init has set the port, the
     * temp directory and the web server.
     */
    public static void main(String arg[]) {
        init(arg);
        start();
    }

    /**
     * Parses arguments and prepares everything that does not depend on the RMI registry. It ends
     * with the servlet server created, or with the process terminated through exit.
     */
    public static void init(String arg[]) {
        
        stampMessage("starting up");
        serverStartDate = new Date();
	// The launcher can pass its own program name, so usage text shows the name the user actually
	// typed.
	String progName = System.getProperty("viper.argv0");
	if (progName == null) {
	    progName = "smcserver";
	}

	CommandParser parser = new VSCommandParser(progName,
	    getMessage("vservername", null), false, System.in, System.out);
	    
        CommandOption debugOpt = new CommandOption("debug",
	    getMessage("debugoption", null), new String[] {"d", "debug"},
	    2,
	    true, false, null, false);
	// undocumented debug option
        debugOpt.setHidden(true);

	CommandOption portOpt = new CommandOption("port", 
	    getMessage("portoption", null), new String[] {"p", "port"},
	    2, true, false, null, false);

	CommandOption helpOpt = new CommandOption("help",
	    getMessage("helpoption", null), 
	    new String[] {"h", "help"}, 0,
	    true, false, null, false);
	helpOpt.setPriority(true);

	// hidden option to force a start
	CommandOption forceOpt = new CommandOption("force", 
	    getMessage("forceStartoption", null), 
	    new String[] {"f", "force"}, 0, 
	    true, false, null, false);
	forceOpt.setHidden(true);

	CommandParser startCmd = new CommandParser("start",
	    getMessage("startcmddesc", null), true, System.in, System.out);

	CommandParser stopCmd = new CommandParser("stop",
	    getMessage("stopcmddesc", null), true, System.in, System.out);

	CommandParser statusCmd = new CommandParser("status",
	    getMessage("statuscmddesc", null), true, System.in, System.out);
	
	parser.addOption(debugOpt);
	parser.addOption(helpOpt);
	parser.addOption(forceOpt);
	parser.addOption(portOpt);
	parser.addSubCommand(statusCmd);
	parser.addSubCommand(startCmd);
	parser.addSubCommand(stopCmd);

	// The port property is set only after a successful parse; a parse failure exits with status 1
	// before any other option is examined.
	if (parser.parseArgs(arg)) {
	    if (portOpt.wasSet()) {
                System.setProperty(PN_VIPER_PORT,
				((Integer)portOpt.getValue()).toString());
	    } else {
                System.setProperty(PN_VIPER_PORT,
				(new Integer(DEFAULT_SERVLET_PORT)).toString());
	    }
	} else {
	    exit("argument_err", null, 1);
	}

	// Checked after parsing, so --help wins even when combined with a subcommand.
	if (helpOpt.wasSet()) {
	    // help will override all other arguments
	    parser.printUsage(null);
	    System.exit(0);
	}

	if (debugOpt.wasSet()) {
	    Debug.setDebugImpl(new SimpleDebugger());
	    debugLevel = ((Integer)debugOpt.getValue()).intValue();
	    Debug.setDebugLevel(debugLevel);
	}

	// With no subcommand the parser behaves as if "start" were given.
	CommandParser subCmd = parser.getSubCommand();
	if (subCmd == null) {
	    // if nothing is specified, start the server
	    subCmd = startCmd;
	}
	// status and stop are handed to the command client with the remaining command line; nothing
	// here returns early after that call.
	if (!subCmd.getName().equals("start")) {
	    ViperCommandClient.main(parser.getSubCommandLine());
	}

        // Installed before any file, socket or RMI work below, so those operations run under it;
        // failure to install exits with status 1.
        if (System.getSecurityManager() == null) {
            try {
                System.setSecurityManager( new VSecurityManager() );
            } catch (Exception e) {
                exit("exit_nosecuritymanager", null, 1);
            }
        }

        // A value from the system property wins; otherwise the default is published as the
        // property so other code reads the same directory.
        String tmp = System.getProperty(PN_VIPER_HOME);

        if (tmp != null) {
            Viper_Home = tmp;
        } else {
            System.setProperty(PN_VIPER_HOME, Viper_Home);
        }

        tmp = System.getProperty(PN_VIPER_RTHOME);

        if (tmp != null) {
            Viper_RTHome = tmp;
        } else {
            System.setProperty(PN_VIPER_RTHOME, Viper_RTHome);
        }

        // make sure Viper_RTHome exists
        File rthomeFile = new File(Viper_RTHome);
        // Creates only the last path element; the result is not checked, and an existing directory
        // is left as it is.
        rthomeFile.mkdir();

        // Reads back the value set after parsing; a non-numeric property yields null and the
        // default port stays.
        Integer tport = Integer.getInteger(PN_VIPER_PORT);

        if (tport != null) {
            ServletPort = tport.intValue();
        }

        // Both names depend on ServletPort, so they must be built after the port is final; several
        // servers on different ports get separate directories.
        ServerTempDir = SERVER_TEMP_BASE + String.valueOf(ServletPort);
        ServerRMIName = VIPER_RMI_PREFIX + String.valueOf(ServletPort);

	// An existing temp directory is taken to mean a server already runs on this port. Without
	// --force the process reports it and exits with status 0 rather than 1.
	if (subCmd.getName().equals("start")) {
	    	// a server already runs on this port unless forced
            	if (new File(ServerTempDir).exists() &&
		    !forceOpt.wasSet()) {
            	    Object[] objs = {
                            SMCVersion.getFullVersion(), 
                            Integer.toString(ServletPort)
                	};
			
                exit("ServerStatus", objs, 0);
            }

	    Object[] objs = {SMCVersion.getFullVersion()};
            System.out.println(getMessage("start_server", objs));
	}

        try {
            // The codebase URL uses the numeric address of the local host; if that cannot be
            // resolved, UnknownHostException leads to exit_nocodebase.
            String codebase_ip = InetAddress.getLocalHost().getHostAddress();
            String codebase_url = "http://" + codebase_ip + 
                ":" + ServletPort + "/";
            System.setProperty(PN_VIPER_URL, codebase_url);
            System.setProperty("java.rmi.server.codebase",
                codebase_url + "vipercodebase/");
            // Restricts RMI class loading to the codebase set just above.
            System.setProperty("java.rmi.server.useCodebaseOnly","true");


            // Must come before the ServletServer is built, because it probes by binding and
            // releasing the same port; a port still busy after the retries throws IOException,
            // reported as exit_noport.
            sendReadyAndTest(ServletPort);

            /*
             *   Create the temporary server directory.
             */

	    // if this is not a restart
	    if (fifoStream == null) {

                /*
                 * clean up temp dir at startup.
		 */
		cleanTempDir();

                /*
                 *  Create the temporary server directory 
		 *  with appropriate permissions
                 */
		if (!UnixFileUtilities.mkdir(ServerTempDir, 0700)) {
                    // Raised as a SecurityException so that the catch below reports it as
                    // exit_notemp, the same way a failed cleanTempDir is reported.
                    String errMsg = 
			getMessage("tmpdir_failed", 
			new String[] { ServerTempDir });
                    throw new SecurityException(errMsg);
                }
	    }

            /*
             * Finally create and start up a web server 
             *
             */

            File webDir = new File(Viper_Home + WEB_DIR);

	    stampMessage("About to new ServletServer()");

            // Serves files from Viper_Home plus /htdocs and is given the per-port temp directory
            // created above.
            webserver = new ServletServer(ServletPort, 
			webDir.toURL(), ServerTempDir);

	    stampMessage("ServletServer created");
        } catch (UnknownHostException uhe) {
            exit("exit_nocodebase", null, 1);
        } catch (MalformedURLException mue) {
            exit("exit_nowebdir", null, 1);
        } catch (IOException ex) {
            exit("exit_noport", 
		new Object[] {Integer.toString(ServletPort), 
		ex.getLocalizedMessage()}, 1);
        } catch (SecurityException se) {
            exit("exit_notemp", null, 1);
        } catch (CriticalStopException cse) {
            Debug.trace("ViperServer", Debug.ERROR, 
		"Http server cannot be started", cse);
            exit("exit_nowebserver", null, 1);
        } catch (IllegalArgumentException iae) {
	    // the port value is out of the valid range
    	    exit("exit_badport", null, 1);
	} catch (Throwable t) {
            // Any other failure, including runtime errors, still ends with a message and status 1.
            exit("exit_unknown", null, 1);
	}
    }

    /**
     * Registers components, loads optional configuration, publishes the server object over RMI,
     * tells the FIFO parent it is done and starts the command server. Must follow init, which sets
     * ServletPort and Viper_Home.
     */
    public static void start() {

        try {
            // Any throwable from preregistration is fatal and is reported with its toString text.
            Registry.doEverything();
        } catch (Throwable t) {
            exit("exit_preregfailed", 
		new Object[] {t.toString()}, 1);
        }

        Properties props = null;

        try {
            // A missing or unreadable file is silently ignored. props stays null only when the
            // file cannot be opened; it is left non-null but possibly partial if loading fails
            // midway.
            String propFile = SERVER_CONFIG_FILE1;

            if (!new File(propFile).exists()) {
                propFile = Viper_Home + SERVER_CONFIG_FILE2;
            }
        
            FileInputStream fis = new FileInputStream(propFile);
            props = new Properties();
            props.load(fis);
            fis.close();
        } catch (java.io.IOException exception) {
	    //ignore
        }

        /* Create the ViperImpl instance and bind it in the RMI registry.
         */
 	
	try {
            viper = new ViperImpl(props);
            viperRemote = viper;
	    
	    java.rmi.registry.Registry reg;
	    
	    try {
            	// Creating the registry on RMI_PORT fails with RemoteException if one already
            	// exists there, for example from another server process; the fallback then looks
            	// up that registry on the local address.
            	reg = LocateRegistry.createRegistry(RMI_PORT, new SMCRMISocketFactory(), new SMCRMISocketFactory());
	    } catch (RemoteException re) {
            	reg = LocateRegistry.getRegistry(InetAddress.getLocalHost().getHostAddress(), 
	    	    RMI_PORT, new SMCRMISocketFactory());
	    }
	    
            // rebind replaces any object already bound under this name instead of failing as bind
            // would.
            reg.rebind("VIPER_STUB", viper);

        } catch (VException ve) {
            cleanTempDir();
            exit("exit_initfailed",  new Object[] { ve.getLocalizedMessage() }, 1);
        } catch (java.rmi.RemoteException re) {
            cleanTempDir();
            exit("exit_noremote",  new Object[] { re.getMessage() }, 1);
        } catch (Exception e) {
            exit("exit_noremote",  new Object[] { e.getMessage() }, 1);
        }

	// Sent only after the RMI binding succeeded; every failure above exits before reaching it.
	sendDone(ServletPort);
	    
        ViperCommandServer cmdServer = new ViperCommandServer(viper);
        cmdServer.start();

        writeLog("LMS_ServerStartup", "LMD_ServerStartup", 
            new String[] {Integer.toString(ServletPort)}, 100);

        stampMessage("SMC server is ready");

        System.out.println(getMessage("serverready", null));

        // Everything went OK, so report status 0.
        System.out.println("0");

        // ------------------------------------------------------------
        // Seed the random number generator
        // ------------------------------------------------------------

        // This is intended to be a startup overhead to amortize:
        // the first SecureRandom.nextLong() call is costly.

        rand = getRandom(); // always returns non-null
        // Only the first nextLong is costly, so it is paid here rather than by the first client
        // request; the value itself is discarded.
        rand.nextLong();

    }

    /**
     * Returns the same instance on every call after the first; the no-argument constructor seeds
     * it itself.
     */
    public static SecureRandom getRandom()
    {
	if (rand == null) {
	    // let the provider seed itself from a strong source
	    rand = new SecureRandom();
	}
	return rand;
    }

    /**
     * Delegates to the ViperImpl created in start, so it must not be called before start has run.
     */
    public static void checkPermission(VIdentity creds, VPermission perm) throws RemoteException, AuthorizationException {
        viper.checkPermission(creds, perm);
    }
    
    /** 
     * Shuts down the server. A server on the default port
     * requires the caller to hold the default-port permission.
     */ 
    
    static void exitServer(VIdentity creds, int exitCode) throws VException {

      // only the server on the default port requires authorization
      if (ServletPort == DEFAULT_SERVLET_PORT) {
            // On the default port a RemoteException from the check becomes an unchecked
            // SecurityException, so the shutdown steps below are skipped. Other ports shut down
            // without any check.
            try {
                checkPermission(creds, PERMISSION_DEFAULTPORT);
            } catch (RemoteException e) {
                // the permission could not be verified; do not shut down
                throw new SecurityException(e.getMessage());
            }
      }
                
      // Write LMS shutdown event only after we make sure the
      // caller has enough privileges.
      writeLog("LMS_ServerShutdown", "LMD_ServerShutdown",
                        new String[] {Integer.toString(ServletPort)}, 100);
                
      // Lets the server object finish its own shutdown before the temp directory it may use is
      // removed.
      viper.onExit();

      // Removing the per-port directory lets the next start on this port pass the already-running
      // check without --force.
      cleanTempDir();
                
      System.exit(exitCode);
}
    
                
    /**
     * This method returns information about the current connections.
     *
     * @return	Array of ConnectionInfo records
     */
    public static ConnectionInfo[] getUsageInfo() throws RemoteException, VException {

	// Depends on viper, so it is valid only after start has bound the server object.
	return viper.getCurrentConnectionList();
    }
    
    /**
     * Logs under the server's own name and resource bundle with the user fixed to "system"; the
     * last argument passes no resource type.
     */
    private static void writeLog(String eventId, String descId, 
                String [] mArgs, int severity) {
        ViperImpl.writeBufferedLog(SERVER_NAME, "system",
                        severity, eventId, descId, mArgs, SERVER_RESOURCE, null);
    }

    /**
     * General form for callers that supply their own bundle name, locale and resource type.
     */
    public static void writeLog(String rbName, int severity, String eventId,
                String descId, String[] mArgs, String locale, String resType) {
        ViperImpl.writeBufferedLog(rbName, "system",
                        severity, eventId, descId, mArgs, locale, resType);
    }

    public static Date getServerStartDate() {
        return serverStartDate;
    }

    /**
    * recursive delete
    * @param f  a file or directory to delete.  if a non-empty 
    *		directory, delete recursively subdir contents.
    * @param maxDepth maximum number of levels of subdirs to search, 
    *		deleting along the way.
    * WARNING: uses lots of stack space if maxDepth large.
    */
    private static void recursiveDelete(File f, int maxDepth) {
	// Depth counts levels below f: at 0, f is deleted without listing its contents, so a non-empty
	// directory at that level makes delete fail.
	File[] subdirs;

	if (f == null) {
	    return;
	}

	if (!f.exists()) {
	    return;	
	}

	// listFiles returns null on an I/O error, and then no children are visited.
	if ((maxDepth > 0) && f.isDirectory()) {
	    subdirs = f.listFiles();
	    if (subdirs != null)
		for (int i=0; i<subdirs.length; i++) {
		    recursiveDelete(subdirs[i], maxDepth-1);
		}
	}

	// Any entry that cannot be deleted throws a SecurityException, which init reports as
	// exit_notemp.
	if (!f.delete()) {
	    String errMsg = 
		getMessage("tmpdir_rmfailed", new Object[] {f} );
            throw new SecurityException(errMsg);
	}
    }

    /**
     * remove old stuff 2 levels deep.
     */
    private static void cleanTempDir() {
	// Depth 2 empties the temp directory, its entries and their entries; a directory nested deeper
	// that is not empty makes the delete throw.
	recursiveDelete(new File(ServerTempDir), 2);
    }

    /*
     * Prints a timestamped message to stderr when the debug level
     * is above 1.
     */
    protected static void stampMessage(String m) {
        // Printed only when the debug level is at least 2, which requires the hidden debug option.
        if (debugLevel > 1) {
	    System.err.println("server " + timestamp() + ": " + m);
        }
    }

    public static String timestamp() {
        long now = System.currentTimeMillis();
        // Splits milliseconds into whole seconds and a remainder; for 1234567 ms the parts are
        // 1234 and 567.
        long upperPart = (now - (now % 1000)) / 1000;
        long lowerPart = now % 1000;
        String prefix = "";

        if (lowerPart < 10) {
            prefix = "00";
        } else if (lowerPart < 100) {
            prefix = "0";
        }

        // Pads the remainder to three digits and appends 000, so 1234005 ms gives "1234.005000", a
        // six-digit fraction.
        return "" + upperPart + "." + prefix + lowerPart + "000";
    }

    /**
     * Open a pipe to the parent process. 
     */
    static void openFIFO() {
	// Opens the FIFO at most once; calling this again while a stream is open does nothing.
	if (fifoStream != null) {
	    return;
        }
	String path = System.getProperty("viper.fifo.path");
	if (path == null) {
	    return;
        }
	File fifo = new File(path);
	if (!fifo.exists()) {
	    return;
        }
	try {
	    // Failure is only traced, so fifoStream stays null and the READY and DONE messages are
	    // skipped.
	    fifoStream = new FileOutputStream(fifo);
	} catch (IOException e) {
	    Debug.trace("server", 1, "Failed to open FIFO", e);
	}
    }

    /**
     * Close the pipe to the parent process. 
     */
    static void closeFIFO() {
	// Resetting the field to null afterward lets openFIFO open the FIFO again.
	if (fifoStream == null) {
	    return;
        }
	try {
	    fifoStream.close();
        } catch (IOException e) {
	    Debug.trace("server", 1, "Failed to close FIFO", e);
	}
	fifoStream = null;
    }

    /*
     * Send a READY message through the FIFO.  This consists of the literal
     * "READY" followed by the port number.
     * Then wait till the agent is ready by testing if the port is free
     * for connection.
     * Use an increasingly longer wait period (about 1 minute in total).
     */
    static void sendReadyAndTest(int port) throws IOException {
	// With no FIFO open, the port is not probed here either, and the servlet server constructor is
	// the first to bind it.
	if (fifoStream == null) {
	    return;
	}

	try {
	    Debug.trace("server", 0, 
		"Sending READY to parent (port " + port + ")", null);
	    String val = "READY" + port + SMC_BOOT_DELIM;
	    fifoStream.write(val.getBytes());
	} catch (IOException e) {
	    Debug.trace("server", 1, "Failed to write to FIFO", e);
	}

	// Waits 250, 500 and so on up to 32000 ms between failed binds: at most 8 tries and about 64 s
	// of sleeping before the loop ends.
	int tries = 0;
	boolean success = false;
	int waitTime = 250;
	// A failed bind or an interrupted sleep only retries; the final bind after the loop is what
	// reports failure.
	while (!success && (waitTime <=60000)) {
	    try {
		++tries;
		ServerSocket s = new ServerSocket(port);
		s.close(); // free the port
		success=true;
	    } catch (Exception e) {
		try {
		    Thread.sleep(waitTime);
		    waitTime *= 2;
		} catch (Exception ex) {
		    // nothing
		}
	    }
	}
	stampMessage("Tried socket " + tries + " times.");
	// Outside the try, so a port still in use propagates as IOException to init.
	ServerSocket s = new ServerSocket(port);
	s.close(); // free the port
    }



    /*
     * Send a DONE message through the FIFO.  This consists of the literal
     * "DONE" followed by the port number.
     */
    static void sendDone(int port) {
	// Like sendReadyAndTest, it does nothing without an open FIFO, and a write failure is only
	// traced.
	if (fifoStream == null) {
	    return;
	}

	try {
	    Debug.trace("server", 0, 
		"Sending DONE to parent (port " + port + ")", null);
	    String val = "DONE" + port + SMC_BOOT_DELIM;
	    fifoStream.write(val.getBytes());
	} catch (IOException e) {
	    Debug.trace("server", 1, "Failed to write to FIFO", e);
	}
    }


    /**
     * Looks up the key and formats it with vals. If the bundle is missing or has no such key, the
     * key itself is returned; if only formatting fails, the unformatted text is returned.
     */
    static String getMessage(String key, Object[] vals) {
	if (key == null) {
	    return null;
        }
	String internationalString = key;
	try {
	    internationalString = resource.getString(internationalString);
	    internationalString = MessageFormat.format(
			internationalString, vals);

	} catch (Exception e) {
	    // fall through
	}
	return internationalString;
    }

    /**
     * Prints the message, if any, and then the status on its own line, so a reader of stdout sees
     * the numeric result last before the process ends.
     */
    static void exit(String msgId, Object[] vals, int status) {
	if (msgId != null) {
	    System.out.println(ViperServer.getMessage(msgId, vals));
	}
	System.out.println(status);
        System.exit(status);
    }
}
