/*
 * Builds a Swing management console on top of the base manager. It shows dialogs for opening and
 * saving toolboxes and for collecting login and role credentials, and it passes chooser events
 * back to the base manager's listeners. The parent component and privilege manager are set up
 * lazily by initParent, which every dialog method calls first; each chooser is likewise built on
 * first use and kept in a field. Tools load through stub nodes that hold a busy panel until
 * addToolToParent replaces or fills them. Failure handlers add warning or error nodes to the scope
 * tree and log events built from cached MessageFormat patterns.
 */
package com.sun.management.viperimpl.console.gui;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolInfo;
import com.sun.management.viper.VIdentity;
import com.sun.management.viper.VLocalizedInfo;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VLogEvent;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VBusyPanel;
import com.sun.management.viper.console.gui.VContainer;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.console.BaseConsoleManager;
import com.sun.management.viperimpl.console.ManagedCredentials;
import com.sun.management.viperimpl.console.ManagerUtility;
import com.sun.management.viperimpl.console.ToolPayload;
import com.sun.management.viperimpl.console.config.ToolNode;
import com.sun.management.viperimpl.console.config.VConfigurationNode;
import com.sun.management.viperimpl.console.editor.SMCEditor;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.help.HelpSet;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * GUIConsoleManager brings together all of the pieces required for creating
 *  a graphical console, including tool toolbox navigation, server-side connects,
 *  login processing, role assumption, and tool loading.
 */
public class GUIConsoleManager extends BaseConsoleManager {
    /**
     * Chooser to open new toolboxes.
     */
    protected ToolBoxChooser openChooser = null;

    /**
     * Chooser to save toolboxes.
     */
    protected ToolBoxChooser saveChooser = null;

    /**
     * Display to get login information from user.
     */
    protected LoginChooser login = null;

    /**
     * Advanced display to get login and role information from user.
     */
    protected AdvancedLoginChooser advLogin = null;

    /**
     * Display to get only role information from user.
     */
    protected RoleChooser roleLogin = null;

    /**
     * Message displayed to user if login fails.
     */
    protected LoginFailed loginFailed = null;

    /**
     * Console parent.
     */
    protected Component parentComp = null;

    /**
     * Was the console parent initialized?
     */
    protected boolean initParent = false;

    protected Vector cancelSet = null;

    protected SMCEditor toolBoxEditor = null;

    /**
     * Listener for actions done by choosers.
     */
    protected VConsoleActionListener chooserListener = null;

    /**
     * Warning icon image.
     */
    protected static ImageIcon warnIcon = null;

    /**
     * Error icon image.
     */
    protected static ImageIcon errIcon = null;

    /**
     * small tool icon.
     */
    protected static ImageIcon smallToolIcon = null;

    /**
     * large tool icon.
     */
    protected static ImageIcon largeToolIcon = null;

    /**
     * Shared by all instances and created on first use by establishWindowCommand. Because it is an
     * inner-class instance, it stays bound to the manager that created it and reads that manager's
     * parentComp when run.
     */
    protected static WindowCommandSetter cmdSetter = null;

    /**
     * Cached Class objects for the reflective method signature in WindowCommandSetter.run. They
     * are filled on first use through classForName.
     */
    static Class objectClass;
    static Class stringClass;

    /**
     * GUIConsoleManager default construtor.
     */
    public GUIConsoleManager() {
        // The base constructor runs first, so fields such as loadMessage are already in their base
        // state when checked below.
        super();
        // This context string is the first argument of the "context not supported" message in
        // toolDoesNotSupportContext.
        toolContext = "TC_APPLICATION_GUI";
        // Every chooser and login dialog registers this one listener.
        chooserListener = new VConsoleActionListener() {
                    public void consoleAction(VConsoleEvent evt) {
                        // The qualified super call goes straight to BaseConsoleManager's
                        // notifyListeners, so chooser events skip any override of notifyListeners
                        // in a subclass.
                        GUIConsoleManager.super.notifyListeners(evt);
                    }
                };
        // The icons are static and loaded only once, by whichever instance is built first.
        // warnIcon is the guard because it is loaded first.
        if (warnIcon == null) {
            // Any load failure is swallowed. Icons from the failed call onward stay null and are
            // later set on nodes as null.
            try {
                warnIcon = ConsoleUtility.loadImageIcon(
                        "images/Event_Warn16.gif", this.getClass());
                errIcon = ConsoleUtility.loadImageIcon(
                        "images/Event_Err16.gif", this.getClass());
                smallToolIcon = ConsoleUtility.loadImageIcon(
                        "images/Tool_NotLoaded16.gif", this.getClass());
                largeToolIcon = ConsoleUtility.loadImageIcon(
                        "images/Tool_NotLoaded32.gif", this.getClass());
            } catch (Throwable t) { }
        }
        // The shared loading pattern fills {0} with a tool name. For example, "Users" gives
        // "Loading Users Tool..." under the default text. Both stub methods depend on this pattern
        // being set here.
        if (loadMessage == null)
            loadMessage = new MessageFormat(ImplResourceManager.
                getString("Loading {0} Tool..."));
    }
    /**
     * Initialize a combo toolbox chooser to seed it with properties and remote
     * server name.
     */
    protected void initComboTBChooser() {
        // Built only when promptUserForToolbox first needs it. Later calls refresh this same
        // instance instead of creating a new one.
        ComboToolBoxChooser chooser = new ComboToolBoxChooser();
        chooser.addConsoleActionListener(chooserListener);
        // The concrete type is kept in a local because seedRemoteServer is called on
        // ComboToolBoxChooser, not on the ToolBoxChooser field type.
        openChooser = chooser;
        openChooser.setProperties(properties);
        // Pre-fills the remote server with the host the console was started against.
        chooser.seedRemoteServer(initialHostName);
    }

    /**
     * Initialize a local toolbox chooser.
     */
    protected void initLocalTBChooser() {
        // The save chooser is always a local one, so Save As writes toolboxes to local files.
        BaseToolBoxChooser chooser = new LocalToolBoxChooser();
        chooser.addConsoleActionListener(chooserListener);
        saveChooser = chooser;
        saveChooser.setProperties(properties);
    }

    /**
     * Initialize a LoginChooser to seed it with chooser listener.
     */
    protected void initLoginChooser() {
        // The simple login dialog used when the login mode property is not "vconsole.advanced".
        login = new LoginChooser();
        login.addConsoleActionListener(chooserListener);
    }

    /**
     * Initialize a LoginFailed display to seed it with chooser listener.
     */
    protected void initLoginFailed() {
        loginFailed = new LoginFailed();
        loginFailed.addConsoleActionListener(chooserListener);
    }

    /**
     * Initialize a AdvancedLoginChooser to seed it with chooser listener.
     */
    protected void initAdvancedLoginChooser() {
        // Used when "vconsole.loginmode" is "vconsole.advanced". It also collects a role name and
        // role password.
        advLogin = new AdvancedLoginChooser();
        advLogin.addConsoleActionListener(chooserListener);
    }

    /**
     * Initialize a RoleChooser to seed it with chooser listener.
     */
    protected void initRoleChooser() {
        // Built on first use by promptUserForRoleInfo and then reused for later role prompts.
        roleLogin = new RoleChooser();
        roleLogin.addConsoleActionListener(chooserListener);
    }

    /**
     * Initialize parent.
     */
    protected void initParent() {
        try {
            // A missing dialog type counts as "vconsole.frame". An "vconsole.internalframe" type
            // leaves parentComp null, so dialogs get no owner.
            String type = properties.getProperty("vconsole.dialogtype");
            if (type == null ||
                            type.equals("vconsole.frame")) {
                // The frame is read from the property object. A value that is not a JFrame throws
                // ClassCastException, which the outer catch swallows, and parentComp stays null.
                parentComp = (JFrame)
                    properties.getPropertyObject("vconsole.frame");
                if (parentComp == null)
                    parentComp = new JFrame();
            } else if (type.equals("vconsole.internalframe")) {
            }
            // The privilege manager gets the parent (possibly null) and the trusted flag. It is
            // installed as privilegeMgr before the base class is told to pick it up.
            GUIPrivilegeManager mgr = new GUIPrivilegeManager();
            mgr.init(parentComp, trusted);
            privilegeMgr = mgr;
            super.setPrivilegeManager();
        } catch (Exception E) { }
        // Set even after a swallowed exception, so initialization runs once per instance and a
        // failure is not retried.
        initParent = true;
    }

    /**
     * Show a busy state on parent.
     * @param busy boolean
     */
    protected void showBusyState(boolean busy) {
        // The lazy initialization keeps parentComp settled before its type is checked.
        if (!initParent) initParent();
        // Only a VContainer parent can show a busy state. For any other parent, or null, the call
        // does nothing.
        if (parentComp instanceof VContainer)
            ((VContainer)parentComp).showBusyState(busy);
    }

    /**
     * Show a temporary busy state on parent.
     */
    protected void showTemporaryBusyState() {
        // The same lazy pattern as showBusyState, but it asks for a short-lived busy indicator.
        if (!initParent) initParent();
        if (parentComp instanceof VContainer)
            ((VContainer)parentComp).showTemporaryBusyState();
    }

    /**
     * Save the console to the current toolbox.
     * @return of the save process, 0 = success, 1 = nothing to save.
     */
    public int saveConsole() {
        try {
            // Returns 1 with no I/O when no configuration is loaded.
            if (currentConfig == null) return 1;

            URL url = currentConfig.getInfo().getURL();
            // The toolbox location is the file path part of the configuration's URL. A URL that is
            // not file-based fails when the stream is opened, and the catch then falls back to
            // Save As.
            File file = new File(url.getFile());
            FileOutputStream fos = new FileOutputStream(file);
            try {
                currentConfig.write(fos);
            } finally {
                fos.close();
            }
            // Cleared only after the write and close succeed, so a failed save leaves the
            // configuration marked as changed.
            configHasChanged = false;
            return 0;
        } catch (Throwable t) {
            Debug.trace("GUI Console Manager", Debug.WARNING,
                "Unable to save console, trying save as...",
                    t);
            // Any failure in the plain save turns into the interactive Save As, and its result
            // becomes this method's result.
            return saveConsoleAs();
        }
    }

    /**
     * Save the console to a different toolbox.
     * @return of the save process, 0 = success, 1 = nothing to save.
     */
    public int saveConsoleAs() {
        if (!initParent) initParent();
        try {
            // Checked before the chooser is built, so nothing is created when there is nothing to
            // save.
            if (currentConfig == null) return 1;

            if (saveChooser == null)
                initLocalTBChooser();
            // A dialog result of -1 ends the method with 0 and writes nothing.
            if (saveChooser.showSaveDialog(parentComp) == -1)
                return 0;

            URL url = saveChooser.getToolBoxURL();
            File file = new File(url.getFile());
            FileOutputStream fos = new FileOutputStream(file);
            try {
                currentConfig.write(fos);
            } finally {
                fos.close();
            }
            configHasChanged = false;
            return 0;
        } catch (Throwable t) {
            // The error dialog is owned by the console parent. The method then calls itself again,
            // which re-prompts the user.
            JOptionPane.showMessageDialog(parentComp,
                ImplResourceManager.getString(
                "Could not save toolbox to the specified location."),
                ImplResourceManager.getString("Save As Failed"),
                    JOptionPane.ERROR_MESSAGE);
            Debug.trace("GUI Console Manager", Debug.ERROR,
                "Unable to save console as...", t);
            // The user is prompted again after each failure, until a save succeeds or the dialog
            // returns -1.
            return saveConsoleAs();
        }
    }

    /**
     * Launch a console editor.
     */
    public void editConsole() {
        // Only traces the request. No editor is opened and no state changes.
        Debug.trace("GUI Console Manager", Debug.INFORMATION,
            "Editing not launchable from console",
                    null);
    }

    /**
     * Prompts user for the name of the tool they wish to use.
     * @param toolName String
     * @return the tool name chosen by the user.
     */
    protected String promptUserForTool(String toolName) {
        // Always returns null. This class never prompts for a tool name.
        return null;
    }

    /**
     * Prompts user for the toolbox they wish to use.
     * @return the url of the toolbox chosen by the user.
     */
    protected URL promptUserForToolbox() {
        if (!initParent) initParent();
        // The first call builds and seeds the combo chooser. Later calls refresh the existing
        // chooser so its contents are current.
        if (openChooser == null)
            initComboTBChooser();
        else
            openChooser.refreshDisplay();

        // "vconsole.working" is false only while the modal dialog is up, and the parent shows a
        // busy state around it. Both are restored in reverse order after the dialog closes.
        properties.setProperty("vconsole.working", "false");
        showBusyState(true);
        int option = openChooser.showOpenDialog(parentComp);
        showBusyState(false);
        properties.setProperty("vconsole.working", "true");
        // A -1 result means no toolbox was chosen, and the caller gets null.
        if (option == -1)
            return null;

        return openChooser.getToolBoxURL();
    }

    /**
     * Displays a login dialog to prompt user for access to the specific host.
     * @param hostName String
     * @param port int
     * @param oldUser String
     * @param addCancelBtn boolean
     * @return ManagedCredentials
     */
    protected ManagedCredentials promptUserForAuthInfo(String hostName,
                                            int port,
                                            String oldUser,
                                            boolean addCancelBtn) {
        if (!initParent) initParent();
        // Advanced mode is chosen only when the property equals "vconsole.advanced" exactly. A
        // missing or different value uses the simple login dialog.
        String type = properties.getProperty("vconsole.loginmode");
        boolean advanced = false;
        if (type != null && type.equals("vconsole.advanced"))
            advanced = true;

        String showHost = hostName;
        // The port is shown only when it differs from 898. For example, host "h" with port 898
        // shows "h", and with port 1234 shows "h:1234".
        if (port != 898)
            showHost = new StringBuffer().append(showHost).
                append(":").append(port).toString();

        int status;
        if (advanced) {
            if (advLogin == null)
                initAdvancedLoginChooser();
            // The credentials are read back from the same dialog that was shown, which is why the
            // advanced flag is tested again below.
            status = advLogin.showLoginDialog(parentComp, showHost, addCancelBtn);
        } else {
            if (login == null)
                initLoginChooser();
            status = login.showLoginDialog(parentComp, showHost, addCancelBtn);
        }
        // A cancel returns null. The caller can only get this when addCancelBtn made cancelling
        // possible.
        if (status == 1) // 1 means canceled
            return null;

        ManagedCredentials authInfo = null;
        if (advanced) {
            // The credentials keep the real host name and port, not the display string built
            // above.
            authInfo = new ManagedCredentials(hostName, port,
                            advLogin.getUserName(),
                            advLogin.getPassword(),
                            advLogin.getRoleName(),
                            advLogin.getRolePassword(),
                            advLogin.shouldAssumeRole());
        } else {
            // Simple logins carry no role name or role password but still pass true for the
            // assume-role flag.
            authInfo =
                new ManagedCredentials(hostName, port,
                            login.getUserName(),
                            login.getPassword(), null, null, true);
        }
        return authInfo;
    }

    /**
     * Prompts user to retry their login.
     * @param userName String
     * @param canCancel boolean
     * @return boolean
     */
    protected boolean promptUserToRetryLogin(String userName,
                                             boolean canCancel) {
        // Always returns true. No retry dialog is shown.
        return true;
    }

    /**
     * Displays a login dialog to prompt user for roles.
     * @param login ManagedCredentials
     * @param hostName String
     * @param roles list of allowed roles
     * @param addCancelBtn allow user to cancel
     * @return new authentication
     */
    protected ManagedCredentials
        promptUserForRoleInfo(ManagedCredentials login, String hostName,
                        VIdentity[] roles, boolean addCancelBtn) {
        if (!initParent) initParent();
        // Unlike the login prompt, this always shows host:port, even for port 898. The host comes
        // from the credentials.
        String showHost = new StringBuffer().append(login.getHostName()).
                                    append(":").append(login.getPort()).toString();
        int status = 1;
        if (roleLogin == null)
            initRoleChooser();
        status = roleLogin.showRoleDialog(parentComp, showHost, login.getName(),
                roles, addCancelBtn);
        // The role dialog uses different status codes from the login dialogs: 2 means cancel here,
        // 1 means continue without a role.
        if (status == RoleChooser.CANCEL_OPTION)
            return null;
        else if (status == RoleChooser.SKIP_OPTION) { // keep the prior login without a role
            // The caller's own credentials object is changed and returned, not copied.
            login.setShouldAssumeRole(false);
            return login;
        }
        // Any other status builds new credentials. They reuse the user name and credential from
        // the prior login and take the role chosen in the dialog, with role assumption turned on.
        return new ManagedCredentials(login.getHostName(), login.getPort(),
                            login.getName(), login.getCredential(),
                            roleLogin.getRoleName(),
                            roleLogin.getRolePassword(),
                            true);
    }

    /**
     * Log all unexpected exceptions.
     * @param className String
     * @param node VConfigurationNode
     * @param sibling VScopeNode
     * @param t Throwable
     */
    protected void unexpectedException(String className,
                                       VConfigurationNode node,
                                       VScopeNode sibling,
                                       Throwable t) {
        // Both stay null when no tree node is given. The log event then carries no node and no
        // description.
        VScopeNode errorNode = null;
        String errorDescription = null;

        // Despite its name, "sibling" becomes the parent: the error node is added as its child.
        if (sibling != null) {
            errorNode = new VScopeNode();
            errorNode.setSmallIcon(errIcon);
            errorNode.setLargeIcon(largeToolIcon);
            errorNode.setDescription(ImplResourceManager.getString(
                            "UnexpectedException"));
            // A ToolNode is labelled by its class name and any other configuration node by its
            // name. A null node throws here.
            if (node instanceof ToolNode)
                errorNode.setText(((ToolNode)node).getClassName());
            else
                errorNode.setText(node.getName());
            errorDescription = errorNode.getDescription();

            sibling.add(errorNode);
        }
        // The pattern is created on first use and cached in the inherited field for later calls.
        if (unknownError == null)
            unknownError = new MessageFormat(ImplResourceManager.getString(
                "UnknownError"));
        // Logged at level 30, the same level as the other "not found" and "unexpected" failures.
        // Scope, context and authentication problems use 20.
        notifyLog(new VLogEvent(this, 30, new Date(),
             ImplResourceManager.getString("Unknown Error"),
                        unknownError.format( new Object[] {className} ),
                                    errorDescription,
                                    t, errorNode));
    }

    /**
     * Log all findServer failures.
     * @param dn String
     * @param hostName String
     * @param node ToolNode
     * @param sibling VScopeNode
     * @param t Throwable
     */
    protected void noServerFound(String dn,
                                       String hostName,
                                       ToolNode node,
                                       VScopeNode sibling,
                                       Throwable t) {
        VScopeNode errorNode = null;
        String errorDescription = null;

        // The error node is labelled with the distinguished name passed in, not the host name or
        // tool class.
        if (sibling != null) {
            errorNode = new VScopeNode();
            errorNode.setSmallIcon(errIcon);
            errorNode.setLargeIcon(largeToolIcon);
            errorNode.setDescription(ImplResourceManager.getString(
                            "NoServerFound"));
            errorNode.setText(dn);

            errorDescription = errorNode.getDescription();
            sibling.add(errorNode);
        }

        // The message names the host. The tree node names the dn, so the two show different text.
        if (hostNotFound == null) {
            hostNotFound =
                new MessageFormat(ImplResourceManager.getString(
                            "HostNotFound"));
        }

        notifyLog(new VLogEvent(this, 30, new Date(),
             ImplResourceManager.getString("Host Not Found"),
                        hostNotFound.format( new Object[] {hostName} ),
                                    errorDescription,
                                    t, errorNode));
    }

    /**
     * Log all NoServerOnHost exceptions.
     * @param hostName String
     * @param node ToolNode
     * @param sibling VScopeNode
     * @param t Throwable
     */
    protected void noServerRunningOnHost(String hostName,
                                         ToolNode node,
                                         VScopeNode sibling,
                                         Throwable t) {
        VScopeNode errorNode = null;
        String errorDescription = null;

        // The same pattern as noServerFound, but the node is labelled with the tool's class name.
        if (sibling != null) {
            errorNode = new VScopeNode();
            errorNode.setSmallIcon(errIcon);
            errorNode.setLargeIcon(largeToolIcon);
            errorNode.setDescription(ImplResourceManager.getString(
                            "NoServerOnHost"));
            errorNode.setText(node.getClassName());
            sibling.add(errorNode);
            errorDescription = errorNode.getDescription();
        }
        // Formatted with the host name in {0}.
        if (serverNotRunning == null)
            serverNotRunning =
                new MessageFormat(ImplResourceManager.getString(
                            "ServerNotRunning"));

        notifyLog(new VLogEvent(this, 30, new Date(),
             ImplResourceManager.getString("Server Not Running"),
                        serverNotRunning.format( new Object[] {hostName} ),
                                    errorDescription,
                                    t, errorNode));
    }

    /**
     * Log all toolNotFound exceptions.
     * @param className String
     * @param node ToolNode
     * @param parent VScopeNode
     * @param t Throwable
     */
    protected void toolNotFoundOnServer(String className,
                                        ToolNode node,
                                        VScopeNode parent,
                                        Throwable t) {
        VScopeNode errorNode = null;
        String errorDescription = null;

        // Uses the warning icon instead of the error icon, unlike the other "not found" handlers.
        if (parent != null) {
            errorNode = new VScopeNode();
            errorNode.setSmallIcon(warnIcon);
            errorNode.setLargeIcon(largeToolIcon);
            errorNode.setDescription(ImplResourceManager.getString(
                            "ToolNotFound"));
            errorNode.setText(node.getClassName());
            parent.add(errorNode);
            errorDescription = errorNode.getDescription();
        }
        // The cached pattern is read from the "UnknownTool" resource and formatted with the
        // requested class name.
        if (toolNotFound == null)
            toolNotFound = new MessageFormat(ImplResourceManager.getString(
                            "UnknownTool"));
        notifyLog(new VLogEvent(this, 30, new Date(),
             ImplResourceManager.getString("Tool Not Found"),
                        toolNotFound.format( new Object[] {className} ),
                                    errorDescription,
                                    t, errorNode));
    }

    /**
     * Log all ToolDoesNotHaveLocalizedInfo exceptions.
     * @param className String
     * @param node ToolNode
     * @param info ToolInfo
     * @param sibling VScopeNode
     * @param t Throwable
     */
    protected void toolDoesNotHaveLocalizedInfo(String className,
					ToolNode node,
					ToolInfo info,
					VScopeNode sibling,
					Throwable t) {
        VScopeNode errorNode = null;
        String errorDescription = null;

        // An error-icon node labelled with the tool class, added under the given node.
        if (sibling != null) {
            errorNode = new VScopeNode();
            errorNode.setSmallIcon(errIcon);
            errorNode.setLargeIcon(largeToolIcon);
            errorNode.setDescription(ImplResourceManager.getString(
                            "NoLocalizedInfo"));
            errorNode.setText(node.getClassName());
            sibling.add(errorNode);
            errorDescription = errorNode.getDescription();
        }
        // Uses the same create-once-and-cache approach as the other failure patterns.
        if (locInfoNotFound == null)
            locInfoNotFound =
                new MessageFormat(ImplResourceManager.getString("NoInfo"));
        notifyLog(new VLogEvent(this, 30, new Date(),
             ImplResourceManager.getString("Missing Information"),
                        locInfoNotFound.format( new Object[] {className} ),
                                    errorDescription,
                                    t, errorNode));
    }

    /**
     * Log all invalidScopeForTool exceptions.
     * @param node ToolNode
     * @param info VLocalizedInfo
     * @param sibling VScopeNode
     * @param scope String
     * @param t Throwable
     */
    protected void invalidScopeForTool(ToolNode node,
				    VLocalizedInfo info,
				    VScopeNode sibling,
				    String scope,
					Throwable t) {
        VScopeNode errorNode = null;
        String errorDescription = null;

        // The node is a full scope node built from the tool's localized info, with no result pane.
        // The tool's entry stays visible in the tree, marked with a warning icon.
        if (sibling != null) {
            VScopeNode n =
                    ManagerUtility.createScopeNodeFor(info, node, null);

            n.setSmallIcon(warnIcon);
            n.setLargeIcon(largeToolIcon);
            n.setDescription(ImplResourceManager.getString(
                            "InvalidScope"));

            sibling.add(n);

            errorNode = n;
            errorDescription = errorNode.getDescription();
        }
        if (invalidScope == null)
            invalidScope =
                new MessageFormat(ImplResourceManager.getString("BadScope"));
        // Level 20 and the "Invalid Domain" title. The message names the scope that was rejected.
        notifyLog(new VLogEvent(this, 20, new Date(),
             ImplResourceManager.getString("Invalid Domain"),
                        invalidScope.format( new Object[] {scope} ),
                                    errorDescription,
                                    t, errorNode));
    }

    /**
     * Log all toolNotSupportedForScope exceptions.
     * @param toolName String
     * @param node ToolNode
     * @param info VLocalizedInfo
     * @param sibling VScopeNode
     * @param scope AdminMgmtScope
     * @param t Throwable
     */
    protected void toolDoesNotSupportScope(String toolName,
					ToolNode node,
					VLocalizedInfo info,
					VScopeNode sibling,
					AdminMgmtScope scope,
					Throwable t) {
        VScopeNode errorNode = null;
        String errorDescription = null;

        // Built the same way as in invalidScopeForTool, so the tool keeps a normal-looking entry
        // marked with a warning.
        if (sibling != null) {
            VScopeNode n =
                    ManagerUtility.createScopeNodeFor(info, node, null);

            n.setSmallIcon(warnIcon);
            n.setLargeIcon(largeToolIcon);
            n.setDescription(ImplResourceManager.getString(
                            "UnsupportedScope"));

            sibling.add(n);

            errorNode = n;
            errorDescription = errorNode.getDescription();
        }
        if (unsupportedScope == null)
            unsupportedScope =
                new MessageFormat(ImplResourceManager.
                            getString("ScopeNotSupported"));
        // The scope's directory-table URL fills {0} and the tool name fills {1}.
        notifyLog(new VLogEvent(this, 20, new Date(),
             ImplResourceManager.getString("Domain Not Supported"),
                        unsupportedScope.format( new Object[]
                                 {scope.toDirectoryTableURL(), toolName} ),
                                    errorDescription,
                                    t, errorNode));
    }

    /**
     * Log all toolNotSupportedForContext exceptions.
     * @param toolName String
     * @param node ToolNode
     * @param info VLocalizedInfo
     * @param sibling VScopeNode
     * @param ctx String
     * @param t Throwable
     */
    protected void toolDoesNotSupportContext(String toolName,
				    ToolNode node,
				    VLocalizedInfo info,
				    VScopeNode sibling,
					String ctx,
					Throwable t) {
        VScopeNode errorNode = null;
        String errorDescription = null;

        // The same warning-node pattern as the scope handlers.
        if (sibling != null) {
            VScopeNode n =
                    ManagerUtility.createScopeNodeFor(info, node, null);

            n.setSmallIcon(warnIcon);
            n.setLargeIcon(largeToolIcon);
            n.setDescription(ImplResourceManager.getString(
                            "UnsupportedContext"));
            sibling.add(n);

            errorNode = n;
            errorDescription = errorNode.getDescription();
        }
        if (unsupportedContext == null)
            unsupportedContext =
                new MessageFormat(ImplResourceManager.getString(
                            "ContextNotSupported"));
        // {0} is the console's toolContext, which the constructor sets to "TC_APPLICATION_GUI",
        // and {1} is the tool name.
        notifyLog(new VLogEvent(this, 20, new Date(),
             ImplResourceManager.getString("Context Not Supported"),
                        unsupportedContext.format( new Object[]
                                {toolContext, toolName} ),
                                    errorDescription,
                                    t, errorNode));
    }

    /**
     * Log all AuthenticationFailedForTool throwables and tell the users
     * about it.
     * @param toolName String
     * @param node VScopeNode
     * @param t Throwable
     */
    protected void authenticationFailedForTool(String toolName,
                                VScopeNode node,
                                Throwable t) {
        // The node must carry a ToolPayload. Any other payload throws ClassCastException before
        // anything is logged.
        ToolPayload authTool = (ToolPayload)node.getPayload();
        ToolNode tn = authTool.getToolNode();
        // The existing node is changed in place instead of getting a new error node. Icon and
        // description are set before logging so the event carries the updated description.
        node.setSmallIcon(warnIcon);
        node.setDescription(ImplResourceManager.getString(
                        "AuthenticationFailed"));
        if (failedAuthentication == null)
            failedAuthentication =
                new MessageFormat(ImplResourceManager.getString(
                        "FailedAuthentication"));
        notifyLog(new VLogEvent(this, 20, new Date(),
             ImplResourceManager.getString("Authentication Failed"),
                        failedAuthentication.format( new Object[] {toolName} ),
                                    node.getDescription(),
                                        t, node));
        // Clearing the result pane and payload releases the failed tool. The update event then
        // tells views to redraw this node.
        node.setResultPane(null);
        node.setPayload(null);
        notifyListeners(new VConsoleEvent(this,
                        "vconsole.updatescope", node));
    }

    /**
     * Log all userCanceledAuthenticationForTool throwables and tell the user it
     * occured.
     * @param toolName String
     * @param node VScopeNode
     */
    protected void userCanceledAuthenticationForTool(String toolName,
                                VScopeNode node) {
        // Unlike a failed login, a cancel leaves the icon, description and payload alone and logs
        // no throwable.
        if (canceledAuthentication == null)
            canceledAuthentication =
                new MessageFormat(ImplResourceManager.getString(
                        "AuthCancelled"));
        notifyLog(new VLogEvent(this, 20, new Date(),
             ImplResourceManager.getString("Authentication Cancelled"),
                        canceledAuthentication.format( new Object[] {toolName} ),
                                    node.getDescription(),
                                        null, node));
        // Only the busy pane is removed before views are told to refresh.
        node.setResultPane(null);
        notifyListeners(new VConsoleEvent(this,
                        "vconsole.updatescope", node));
    }

    /**
     * Log all toolInitializationFailed exceptions.
     * @param toolName String
     * @param node VScopeNode
     * @param t Throwable
     */
    protected void toolInitializationFailed(String toolName,
                                VScopeNode node,
                                Throwable t) {
        // The same steps as authenticationFailedForTool: the payload must be a ToolPayload, the
        // node gets a warning icon, and then it is logged, cleared and refreshed.
        ToolPayload errorTool = (ToolPayload)node.getPayload();
        ToolNode tn = errorTool.getToolNode();
        node.setSmallIcon(warnIcon);
        node.setDescription(ImplResourceManager.getString(
                        "Initialization Failed"));
        if (failedInitialization == null)
            failedInitialization =
                new MessageFormat(ImplResourceManager.getString(
                        "FailedInitialization"));
        // The message names the node's display text, not the toolName argument.
        notifyLog(new VLogEvent(this, 20, new Date(),
             ImplResourceManager.getString("Initialization Failed"),
                        failedInitialization.format( new Object[]
                                    {node.getText()} ),
                                    node.getDescription(),
                                        t, node));
        node.setResultPane(null);
        node.setPayload(null);
        notifyListeners(new VConsoleEvent(this,
                        "vconsole.updatescope", node));
    }

    /**
     * Add a Tool stub as a child to the sibling node.
     * @param node ToolNode
     * @param sibling VScopeNode
     * @param info VLocalizedInfo
     * @return the new node that was attached as a child
     */
    protected VScopeNode addToolStubToParent(ToolNode node, VScopeNode sibling,
            VLocalizedInfo info) {
        // Any missing argument returns null with nothing added.
        if ((node == null) || (sibling == null) || (info == null)) return null;
        String toolName = info.getName();
        /* a configured display name takes precedence over the tool's own name */
        if (node.getName() != null)
            toolName = node.getName();
        // The stub's result pane is a busy panel showing the loading message. For example, a node
        // named "My Users" shows "Loading My Users Tool..." under the default pattern.
        VScopeNode n =
            ManagerUtility.createScopeNodeFor(info, node,
                new VBusyPanel(loadMessage.
                    format( new Object[] {toolName } )));
        // Tools configured without tree display get no busy pane.
        if (!node.getTreeDisplay()) n.setResultPane(null);
        try {
            // A failure while attaching is logged through unexpectedException, which also adds an
            // error node under the same parent, and the caller gets null.
            ManagerUtility.addChildToParent(node, sibling, n);
            return n;
        } catch (Throwable t) {
            unexpectedException(node.getClassName(), node, sibling, t);
            return null;
        }
    }

    /**
     * Load Tools for all stubs in an retrieved configuration.
     * @param node VScopeNode
     * @param recurse recurse beyond the first level for tools at any depth.
     */
    protected void loadToolForStub(VScopeNode node, boolean recurse) {
        // Null nodes and nodes that already have a result pane go straight to the base loader
        // unchanged.
        if (node == null) {
            super.loadToolForStub(node, recurse);
            return;
        }
        else if (node.getResultPane() != null) {
            super.loadToolForStub(node, recurse);
            return;
        }
        // Nodes with no pane, such as stubs with tree display turned off, get a busy panel. The
        // update event lets views show loading before the base class starts loading.
        node.setResultPane(new VBusyPanel(loadMessage.
                    format( new Object[] {node.getText()} )));
        notifyListeners(new VConsoleEvent(this,
                        "vconsole.updatescope", node));
        super.loadToolForStub(node, recurse);
    }

    protected VScopeNode addToolToParent(ToolNode node,
                    Tool t, VScopeNode sibling, VScopeNode oldSibling) {
        // Returns null without touching the tree when the config node, tool or parent is missing.
        if ((node == null) || (t == null) || (sibling == null))
            return null;

        // A tool that supplies its own scope node gets that node placed in the tree. Otherwise the
        // existing stub is reused below.
        VScopeNode n = t.getScopeNode();
        if (n != null) {
            // Configured name, description, icons and background image override the tool's
            // defaults. Any failure here is ignored so the node is still inserted.
            try {
                if (node.getName() != null)
                    n.setText(node.getName());
                if (node.getDescription() != null)
                    n.setDescription(node.getDescription());
                if (node.getSmallIcon() != null)
                    n.setSmallIcon(
                        new ImageIcon(node.getSmallIcon()));
                if (node.getLargeIcon() != null)
                n.setLargeIcon(
                        new ImageIcon(node.getLargeIcon()));
                ManagerUtility.setBackgroundImage(node, n);
            } catch (Throwable t2) { }
            // With no stub to replace, the tool's node goes in as the first child of sibling.
            int idx = 0;
            if (oldSibling != null)
                sibling = (VScopeNode)oldSibling.getParent();
            // Other tools load at the same time and change the same parent, so it is locked
            // as ManagerUtility.addChildToParent locks it.
            synchronized (sibling) {
                if (oldSibling != null) {
                    // insert the new node into the old position
                    idx = sibling.getIndex(oldSibling);
                    sibling.remove(oldSibling);
                }
                sibling.insert(n, idx);
            }
        } else {
            // This branch reuses the stub passed as oldSibling as the tool's node.
            n = oldSibling;
            n.setPayload(null); // no need to keep reference to tool
            // A tool that is itself a Component becomes the result pane. Any other tool leaves the
            // node with no pane and a warning icon.
            if (t instanceof Component)
                n.setResultPane((Component)t);
            else {
                n.setResultPane(null);
                n.setSmallIcon(warnIcon);
                Debug.trace("ConsoleManager", Debug.WARNING,
                    new StringBuffer().append("The tool: ").
                        append(n.getText()).
                            append("did not provide its own model node").
                            append(" and none could be created for it.").
                                toString(), null);
            }
        }
        // Returns the node now in the tree: either the tool's own node or the reused stub.
        return n;
    }

    /**
     * Load a tool's online help set for the console locale and hand it to
     * the console listeners.
     * @param t Tool
     * @param info ToolInfo
     */
    protected void loadOnlineHelpForTool(Tool t, ToolInfo info) {
        // Both arguments are required, and a base name equal to the literal text "null" is treated
        // as absent.
        if (t == null || info == null) return;
        try {
            String helpBaseName = info.getHelpBaseName();
            if (helpBaseName == null || helpBaseName.equals("null"))
                return;
            Locale l = ResourceManager.currentLocale;
            // The lookup uses the tool's own class loader and the console's current locale. The
            // help set is then loaded from the URL found.
            URL helpSetURL = HelpSet.findHelpSet(
                t.getClass().getClassLoader(), helpBaseName, l);
            Debug.trace("ConsoleManager", Debug.INFORMATION,
                new StringBuffer().
                    append("Best HelpSet for Tool: ").
                        append(t.getClass().toString()).
                            append(" for Locale: ").
                                append(l.toString()).
                                    append(" found to be: ").
                                        append(helpSetURL.toString()).toString(), null);
            HelpSet hs = new HelpSet(t.getClass().getClassLoader(), helpSetURL);
            // The help set reaches the UI only through the "vconsole.addhelpset" event.
            notifyListeners(new VConsoleEvent(this,
                "vconsole.addhelpset", hs));
        } catch (Throwable t2){
            // Any failure while finding or loading help is traced as a warning and swallowed, so
            // the tool load continues.
            Debug.trace("ConsoleManager", Debug.WARNING,
                                "Could not load tool's helpset", t2);
        }
    }

    protected void establishWindowCommand(String command) {
        // The parent is initialized first because WindowCommandSetter.run passes parentComp to the
        // window call.
        if (!initParent) initParent();
        try {
            if (cmdSetter == null) cmdSetter = new WindowCommandSetter();
            // Only the command is stored here, and the setter is kept for later calls. Failures
            // are traced, not thrown.
            cmdSetter.setCommand(command);
        } catch (Throwable t) {
            Debug.trace("ConsoleManager", Debug.WARNING,
                "Problem setting window command.", t);
        }
    }

    protected void warnUserOfFailedToolbox(String tbName, Throwable t) {
        // A null toolbox name is ignored: nothing is logged and nothing is printed.
        if (tbName == null) return;
        if (tbLoadFailed == null) {
            tbLoadFailed = new MessageFormat(ImplResourceManager.getString(
                "Toolbox: {0} could not be loaded."));
        }
        // Logged at level 30 with no tree node, because a failed toolbox has no place in the scope
        // tree.
        notifyLog(new VLogEvent(this, 30, new Date(),
            ImplResourceManager.getString("Toolbox Load Failure"),
                tbLoadFailed.format(new Object[]{tbName}),
                    ImplResourceManager.getString("ToolboxFailure"),
                        t, null));
        // The failure is also printed to standard error, outside the console's log listeners.
        System.err.println(new StringBuffer().append("Open Toolbox: ").
            append(tbName).append(" failed").toString());
    }

    /**
     * Calls a window-command method reflectively. As a PrivilegedAction it can be passed to
     * AccessController.doPrivileged.
     */
    class WindowCommandSetter implements PrivilegedAction {
        protected String cmd = null;

        /**
         * Any failure is traced and swallowed, including the named class not being on the
         * classpath. The stored command is returned either way.
         */
        public Object run() {
            try {
                Class c = Class.forName("com.sun.dt.Xsession");
                // The method is looked up by the signature (Object, String). The parameter classes
                // are cached in the outer class's static fields.
                Method meth = c.getMethod("WMcommand",
                    new Class[] {
                        (objectClass == null) ?
                            (objectClass = classForName("java.lang.Object")) :
                                    objectClass,
                        (stringClass == null) ?
                            (stringClass = classForName("java.lang.String")) :
                                    stringClass });
                // A null receiver means a static method is called. It gets the console parent and
                // the stored command.
                meth.invoke(null, new Object[] {parentComp, cmd});
                Debug.trace("Console Manager", Debug.INFORMATION,
                    new StringBuffer().append("CDE Command Set: ").
                        append(cmd).toString(), null);
            } catch (Throwable t) {
                Debug.trace("Console Manager", Debug.WARNING,
                    "Could not set CDE window command", t);
            }
            return cmd;
        }

        /**
         * Stores the command for the next run. Nothing else is updated.
         */
        public void setCommand(String cmd) { this.cmd =cmd; }
    }

    /**
     * Used by the cached Class fields. It turns the checked ClassNotFoundException into a
     * NoClassDefFoundError carrying the same message, so callers need no checked handling.
     */
    static Class classForName(String className) {
        try {
            return (Class.forName(className));
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError (ex.getMessage());
        }
    }

}
