/*
 * Console manager for terminal use that loads and initializes a single tool with no user
 * interaction. setInitialOptions passes the settings to the base class and installs a
 * TTYPrivilegeManager built from the same streams and trusted flag. openSingleTool then clears
 * earlier state, connects to the host, checks the tool's context and scope, and loads and
 * initializes the tool. Prompt hooks answer without asking, and window, help and tree hooks do
 * nothing. Each error hook prints a localized message to errorS unless silent is set, then exits
 * the process with status 1.
 */
package com.sun.management.viperimpl.console.tty;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolInfo;
import com.sun.management.viper.VIdentity;
import com.sun.management.viper.VLocalizedInfo;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viperimpl.client.ViperClient;
import com.sun.management.viperimpl.console.BaseConsoleManager;
import com.sun.management.viperimpl.console.ManagedCredentials;
import com.sun.management.viperimpl.console.config.ToolNode;
import com.sun.management.viperimpl.console.config.VConfigurationNode;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.text.MessageFormat;

/**
 * This is the overall console manager for TTY.
 *
 * @see BaseConsoleManager
 */
public class TTYConsoleManager extends BaseConsoleManager {
    public TTYConsoleManager() {
        super() ;
        // openSingleTool checks the tool against this non-GUI context, and the unsupported-context
        // message prints it.
        toolContext = "TC_APPLICATION_NONGUI" ;
    }

    public void setInitialOptions(String hostName, String userName, String password,
                                  String roleName, String rolePassword, String kbPath,
                                  String toolName, AdminMgmtScope scope, String[] options,
                                  boolean trusted, boolean yesToAll, boolean silent,
                                  InputStream inS, PrintStream outS, PrintStream errS) {
         super.setInitialOptions(hostName, userName, password, roleName, rolePassword, kbPath, toolName, scope, options, trusted, yesToAll, silent, inS, outS, errS) ;

         // privilegeMgr must hold the new manager before the argument-less setPrivilegeManager
         // call; the manager uses the same streams and trusted flag given to the base class.
         TTYPrivilegeManager mgr = new TTYPrivilegeManager() ;
         mgr.init(inS, outS, errS, trusted) ;
         privilegeMgr = mgr ;
         super.setPrivilegeManager();
    }

    public Tool openSingleTool(String toolName, String hostName) throws Exception {
         // Loaded tools, authenticated sessions and both client sets from any earlier call are
         // reset first, so each call starts fresh.
         shutDownLoadedTools() ;
         closeAuthenticatedSessions() ;
         initializeClientSet() ;
         initializeIgnoreClientSet() ;

         // A null host falls back to localHost.
         if (hostName == null) {
             hostName = localHost ;
         }

         // The steps run in order: client for the host, tool info, a context check against
         // toolContext, a scope check against initialScope from setInitialOptions, loading, then
         // initialization with the same client and scope. Any Throwable is rethrown as a plain
         // Exception carrying its message and cause.
         try {
             ViperClient client = handleStubClient(hostName, toolName, null, null) ;
             ToolInfo info = handleToolInfo(client, toolName, null, null) ;
             AdminMgmtScope scope = initialScope ;
             handleSupportedContext(toolName, null, info, null, null, toolContext) ;
             handleSupportedScope(toolName, null, info, null, null, scope) ;
             Tool tool = handleLoadTool(toolName, hostName, null) ;
             handleToolInitialization(tool, info, scope, null, client, toolName, null) ;
             return tool ;
         } catch (Throwable thr) {
             throw new Exception(thr.getMessage(), thr) ;
         }
    }

    /**
     * Returns 1 without writing anything; saveConsoleAs does the same.
     */
    public int saveConsole() {
           return 1 ;
    }

    public int saveConsoleAs() {
           return 1 ;
    }

    public void editConsole() {
           return ;
    }

    /**
     * No prompting happens in terminal mode: these hooks return null or false, so the base flow
     * gets no tool name, toolbox, credentials or retry from the user.
     */
    protected String promptUserForTool(String toolName) {
           return null ;
    }

    protected URL promptUserForToolbox() {
           return null ;
    }

    /**
     * Returns the given credentials once login returns; an exception from login propagates to
     * the caller.
     */
    protected ManagedCredentials handlePrimaryLogin(ViperClient client, ManagedCredentials mCreds) throws Exception {
           // Log in with the given credentials.
           client.login(mCreds) ;
           return mCreds ;
    }

    /**
     * Role login is reported as done without contacting the client.
     */
    protected boolean handleRoleLogin(ViperClient client, ManagedCredentials mCreds) throws Exception {
           return true ;
    }

    protected ManagedCredentials promptUserForAuthInfo(String hostName, int port, String authData, boolean refresh) {
           return null ;
    }

    /**
     * The primary credentials are returned unchanged, whatever role identities are offered and
     * whether or not refresh is set.
     */
    protected ManagedCredentials promptUserForRoleInfo(ManagedCredentials acreds, String toolName, VIdentity[] roleids, boolean refresh) {
           // Use the given credentials.
           return acreds ;
    }

    protected boolean promptUserToRetryLogin(String hostName, boolean auth) {
            return false ;
    }

    /**
     * Each message format is built on first use and cached in its inherited field, so later calls
     * reuse it. The stack trace prints only when a cause is given and silent is off. The process
     * always exits with 1, so the caller never regains control.
     */
    protected void unexpectedException(String toolName, VConfigurationNode node, VScopeNode scopeNode, Throwable faultLine) {
        if (unknownError == null) {
            unknownError = new MessageFormat(ImplResourceManager.getString("UnknownError")) ;
        }

        if (!silent) errorS.println(unknownError.format(new Object[] { toolName })) ;
        if (faultLine != null && !silent) faultLine.printStackTrace(errorS) ;

        System.exit(1) ;
    }

    /**
     * The message shows serverName, not toolName.
     */
    protected void noServerFound(String toolName, String serverName, ToolNode tnode, VScopeNode scopeNode, Throwable faultLine) {
        if (hostNotFound == null) {
            hostNotFound = new MessageFormat(ImplResourceManager.getString("HostNotFound")) ;
        }

        if (!silent) errorS.println(hostNotFound.format(new Object[] {serverName})) ;
        System.exit(1) ;
    }

    protected void noServerRunningOnHost(String serverName, ToolNode tnode, VScopeNode scopeNode, Throwable faultLine) {
        if (serverNotRunning == null) {
            serverNotRunning = new MessageFormat(ImplResourceManager.getString("ServerNotRunning")) ;
        }

        if (!silent) errorS.println(serverNotRunning.format(new Object[] {serverName})) ;
        System.exit(1) ;
    }

    protected void toolNotFoundOnServer(String toolName, ToolNode tnode, VScopeNode scopeNode, Throwable faultLine) {
        if (toolNotFound == null) {
            toolNotFound = new MessageFormat(ImplResourceManager.getString("UnknownTool")) ;
        }

        if (!silent) errorS.println(toolNotFound.format(new Object[] { toolName })) ;
        System.exit(1) ;
    }

    protected void toolDoesNotHaveLocalizedInfo(String toolName, ToolNode tnode, ToolInfo tInfo, VScopeNode scopeNode, Throwable faultLine) {
        if (locInfoNotFound == null) {
            locInfoNotFound = new MessageFormat(ImplResourceManager.getString("NoInfo")) ;
        }

        if (!silent) errorS.println(locInfoNotFound.format(new Object[] { toolName })) ;
        System.exit(1) ;
    }

    /**
     * The message shows the scope URL string exactly as given.
     */
    protected void invalidScopeForTool(ToolNode tNode, VLocalizedInfo linfo, VScopeNode scopeNode, String scopeUrl, Throwable faultLine) {
        if (invalidScope == null) {
            invalidScope = new MessageFormat(ImplResourceManager.getString("BadScope")) ;
        }

        if (!silent) errorS.println(invalidScope.format(new Object[] { scopeUrl })) ;
        System.exit(1) ;
    }

    /**
     * The message takes two arguments, the scope's directory table URL and then the tool name;
     * scope must be non-null because it is dereferenced to build the message.
     */
    protected void toolDoesNotSupportScope(String toolName, ToolNode tNode, VLocalizedInfo linfo, VScopeNode scopeNode, AdminMgmtScope scope, Throwable faultLine) {
           if (unsupportedScope == null) {
               unsupportedScope = new MessageFormat(ImplResourceManager.getString("ScopeNotSupported")) ;
           }

           if (!silent) errorS.println(unsupportedScope.format(new Object[] { scope.toDirectoryTableURL(), toolName })) ;
           System.exit(1) ;
    }

    /**
     * Prints the manager's toolContext field, not the context parameter, followed by the tool
     * name.
     */
    protected void toolDoesNotSupportContext(String toolName, ToolNode tNode, VLocalizedInfo linfo, VScopeNode scopeNode, String context, Throwable faultLine) {
        if (unsupportedContext == null) {
            unsupportedContext = new MessageFormat(ImplResourceManager.getString("ContextNotSupported")) ;
        }

        if (!silent) errorS.println(unsupportedContext.format(new Object[] { toolContext, toolName })) ;
        System.exit(1) ;
    }

    protected void authenticationFailedForTool(String toolName, VScopeNode scopeNode, Throwable faultLine) {
        if (failedAuthentication == null) {
            failedAuthentication = new MessageFormat(ImplResourceManager.getString("FailedAuthentication")) ;
        }

        if (!silent) errorS.println(failedAuthentication.format(new Object[] { toolName })) ;
        System.exit(1) ;
    }

    protected void userCanceledAuthenticationForTool(String toolName, VScopeNode tool) {
        if (canceledAuthentication == null) {
            canceledAuthentication = new MessageFormat(ImplResourceManager.getString("AuthCancelled")) ;
        }

        if (!silent) errorS.println(canceledAuthentication.format(new Object[] { toolName })) ;
        System.exit(1) ;
    }

    /**
     * Unlike the other error hooks, this one writes to System.err regardless of silent and does
     * not exit, so the base flow continues. faultLine must be non-null.
     */
    protected void toolInitializationFailed(String toolName, VScopeNode scopeNode, Throwable faultLine) {
        System.err.println(faultLine.getLocalizedMessage()) ;
    }

    /**
     * Returns null without attaching anything; addToolToParent does the same.
     */
    protected VScopeNode addToolStubToParent(ToolNode node, VScopeNode loc, VLocalizedInfo linfo) {
        return null ;
    }

    protected VScopeNode addToolToParent(ToolNode tNode, Tool tool, VScopeNode loc, VScopeNode extTool) {
        return null ;
    }

    /**
     * Online help, window commands and toolbox warnings are ignored in terminal mode.
     */
    protected void loadOnlineHelpForTool(Tool tool, ToolInfo info) {
              return ;
    }

    protected void establishWindowCommand(String command) {
        return ;
    }

    protected void warnUserOfFailedToolbox(String kbloc, Throwable faultLine) {
        return ;
    }
}
