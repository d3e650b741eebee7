/*
 * Runs one tool from a terminal and ends the process with the tool's status. Callers store the
 * login details, toolbox, tool name, scope, tool arguments, flags and streams through
 * setInitialOptions. start hands these to the TTYConsoleManager created by initManager, opens the
 * tool on the given host, runs its command line, then shuts the manager down and exits. Status and
 * log events are echoed to the error stream unless silent is set, and silent also suppresses the
 * about and help text.
 */
package com.sun.management.viperimpl.console.tty;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.Tool;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VLogEvent;
import com.sun.management.viper.console.tty.VTTYConsole;
import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.console.BaseConsoleManager;
import com.sun.management.viperimpl.console.BaseConsoleOptionsManager;

import java.io.InputStream;
import java.io.PrintStream;

/**
 * SMC TTY.
 */
public class SMCTerminal extends VTTYConsole {
     protected String initialAuthData = null ;

     protected String initialHostName = null ;
     protected String initialUserName = null ;
     protected String initialPassword = null ;
     protected String initialRoleName = null ;
     protected String initialRolePassword = null ;
     protected String initialToolBox = null ;
     protected String initialTool = null ;
     protected AdminMgmtScope initialScope = null ;
     protected String initialToolOptions[] = null ;

     /**
      * trusted is given to the privilegeMgr through the manager, yesToAll is handed on unchanged,
      * and silent suppresses every message this class prints.
      */
     protected boolean trusted = false ;
     protected boolean yesToAll = false ;
     protected boolean silent = false ;

     public SMCTerminal() {
        super() ;
        setLookAndFeel(null) ;
     }

     /**
      * Only stores the values, and nothing takes effect until start, so this must run first. The
      * three streams replace the inherited inputS, outputS and errorS used throughout this class.
      */
     public void setInitialOptions(String authData, String hostName, String userName, String password,
                                   String roleName, String rolePassword, String kbPath, String toolName,
                                   AdminMgmtScope scope, String[] options, boolean trusted, boolean yesToAll,
                                   boolean silent, InputStream inputS, PrintStream outputS, PrintStream errorS) {
          initialAuthData = authData ;
          initialHostName = hostName ;
          initialUserName = userName ;
          initialPassword = password ;
          initialRoleName = roleName ;
          initialRolePassword = rolePassword ;
          initialToolBox = kbPath ;
          initialTool = toolName ;
          initialScope = scope ;
          initialToolOptions = options ;
          this.trusted = trusted ;
          this.yesToAll = yesToAll ;
          this.silent = silent ;
          this.inputS = inputS ;
          this.outputS = outputS ;
          this.errorS = errorS ;
     }

     protected void initManager() {
        try {
               consoleManager = new TTYConsoleManager() ;
               // A failure anywhere in this setup is only traced, not thrown, so the caller
               // carries on as if initialization had succeeded.
               consoleManager.init(this, null) ;
               consoleManager.addConsoleActionListener(this) ;
               consoleManager.setProperties(properties) ;
        } catch (Throwable thr) {
                Debug.trace("ConsoleManager", Debug.ERROR, "Could not initialize manager", thr) ;
        }
     }

     public void start() throws CriticalStopException {
          int status = 0 ;

          // The casts rely on consoleManager being the TTYConsoleManager installed by initManager.
          // If storing the options fails, unexpectedException prints the error and calls
          // System.exit(1), so the process ends there.
          try {
               ((BaseConsoleManager)consoleManager).setInitialOptions(initialHostName, initialUserName, initialPassword,
                                                                      initialRoleName, initialRolePassword, initialToolBox,
                                                                      initialTool, initialScope, initialToolOptions,
                                                                      trusted, yesToAll, silent, inputS, outputS, errorS) ;
          } catch (Throwable thr) {
               ((TTYConsoleManager)consoleManager).unexpectedException(initialTool, null, null, thr) ;
               status = 1 ;
          }

          // If opening fails, tool stays null and status becomes 1, which makes the run step below
          // skip the tool.
          Tool tool = null ;
          try {
               tool = ((TTYConsoleManager)consoleManager).openSingleTool(initialTool, initialHostName) ;
          } catch (Throwable thr) {
               status = 1 ;
          }

          // The tool's return value becomes the exit code. For example, a tool returning 2 exits
          // the process with 2, while a failed open exits with 1.
          try {
                // Run the tool.
                if (status != 1) status = tool.runCommandLine(initialToolOptions, inputS, outputS, errorS) ;
          } catch (Throwable thr) {
               status = 1 ;
               ((TTYConsoleManager)consoleManager).unexpectedException(initialTool, null, null, thr) ;
          }

          // Shutdown and destroy run on every path that reaches this point, before System.exit
          // ends the JVM.
          consoleManager.shutDown() ;
          consoleManager.destroy() ;

          System.exit(status) ;
     }

     protected int promptUserToExitAllConsoles() {
          return 0 ;
     }

     protected void showAboutInfo() {
          if (outputS != null && !silent) {
               outputS.println("Solaris Management Console 2.0 - Terminal") ;
          }
     }

     protected void showHelpInfo() {
          if (outputS != null && !silent) {
               outputS.println("You don't really need help.") ;
          }
     }

     /**
      * The base class handles the event first. Unless silent is set, vconsole.updatestatus prints
      * its String payload and vconsole.logevent prints the message of its VLogEvent payload, both
      * to errorS. Any exception here, such as a payload of another type, is caught and ignored, so
      * this step never throws.
      */
     public void consoleAction(VConsoleEvent evt) {
         super.consoleAction(evt) ;

         if (silent || evt == null) {
             return ;
         }

         String ID = evt.getID() ;

         if (ID == null) {
            return ;
         }

         try {
              if (ID.equals("vconsole.updatestatus")) {
                     String msg = (String)evt.getPayload() ;
                     if (!silent) errorS.println(msg) ;
              } else if (ID.equals("vconsole.logevent")) {
                     VLogEvent logEvt = (VLogEvent)evt.getPayload() ;
                     if (!silent) errorS.println(logEvt.getMessage()) ;
              }
         } catch(Throwable t) {

         }
     }

     public static void main(String argv[]) {
          String[] args = new String[argv.length + 2] ;
          args[0] = "open" ;
          args[1] = "-t" ;
          System.arraycopy(argv, 0, args, 2, argv.length) ;
          BaseConsoleOptionsManager.main(args) ;
     }
}
