package com.sun.management.viperimpl.console;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolInfo;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VException;
import com.sun.management.viper.VIdentity;
import com.sun.management.viper.VLocalizedInfo;
import com.sun.management.viper.console.VConsole;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleManager;
import com.sun.management.viper.console.VConsoleModel;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VLogEvent;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viper.util.ThreadPool;
import com.sun.management.viperimpl.ToolInfrastructureImpl;
import com.sun.management.viperimpl.VDefaultToolContext;
import com.sun.management.viperimpl.client.ViperClient;
import com.sun.management.viperimpl.console.config.ConfigManagement;
import com.sun.management.viperimpl.console.config.ToolBoxURLNode;
import com.sun.management.viperimpl.console.config.ToolNode;
import com.sun.management.viperimpl.console.config.VBaseConfiguration;
import com.sun.management.viperimpl.console.config.VConfigurationNode;
import com.sun.management.viperimpl.services.authentication.client.AuthenticationClient;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * A <code>BaseConsoleManager</code> is the root class for a hierachy of
 * classes that know how to create a console in memory.  The
 * console is represented by a tree of <code>VScopeNode</code>
 * objects.  Each <code>VScopeNode</code> must have a text field
 * and an icon field for rendering in a <code>JTree</code>,
 * <code>JTable</code>, or other viewer.  Beyond that, no
 * constraints are imposed on <code>VScopeNode</code> contents.
 * <p>
 * Each <code>VScopeNode</code> represents the same position in
 * the tree as a corresponding <code>VConfigurationNode</code> in
 * a toolbox description.
 *
 * @see com.sun.management.viper.console.VConsoleModel
 * @see com.sun.management.viper.console.VScopeNode
 */
public abstract class BaseConsoleManager implements VConsoleManager {

    // A parent VConsole
    // We'll need to get and set this during console event processing
    protected VConsole console = null;

    // Privilege manager handed to the console security manager
    protected PrivilegeManager privilegeMgr = null;

    // The current data model.
    protected VConsoleModel dataModel = null;

    // URL of the current toolbox
    protected URL dataModelURL = null;

    // The parent's tool infrastructure
    protected ToolInfrastructure toolInf = null;

    // Listeners
    protected Vector listeners = null;

    // A parent VConsoleProperties object
    protected VConsoleProperties properties = null;

    // Did we init the authentication client?
    private static boolean authenClientInited = false;

    // Clients keyed by host:port
    protected Hashtable clientSet = null;

    // Identities by node
    protected Hashtable identitySet = null;

    // Ignore set
    // Clients we couldn't authenticate while loading a toolbox.
    protected Vector ignoreClientSet = null;

    // RMI location name
    protected static final String viperRMIloc = "Viper";

    // Our tools.  We use this to trigger shutdowns.
    protected Vector toolList = null;

    // Current config
    protected VBaseConfiguration currentConfig = null;

    // Config changed?
    protected boolean configHasChanged = false;

    // Multi-threaded loading...
    // A thread pool we use for loading, 10 initial threads and 25 max
    protected static ThreadPool threadPool = null;

    // Counters to track when we're done loading
    protected int numToolsToLoad = 0;
    protected int numToolsLoaded = 0;

    // Misc. stuff
    protected static String localHost = null;
    protected static String baseCommand = null;
    protected static String toolContext = "TC_APPLICATION_NONGUI";

    // Initial values
    protected ManagedCredentials initialAuthInfo = null;
    protected String initialHostName = null;
    protected String initialUserName = null;
    protected String initialPassword = null;
    protected String initialRoleName = null;
    protected String initialRolePassword = null;
    protected String initialToolBox = null;
    protected String initialTool = null;
    protected AdminMgmtScope initialScope = null;
    protected String [] initialToolOptions = null;
    protected boolean trusted = false;
    protected boolean yesToAll = false;
    protected boolean silent = false;
    protected InputStream inputS = null;
    protected PrintStream outputS = null;
    protected PrintStream errorS = null;

    // A few message formatters to set up
    protected static MessageFormat loadingToolbox = null;
    protected static MessageFormat loadingTool = null;
    protected static MessageFormat loginOK = null;
    protected static MessageFormat roleLoginOK = null;
    protected static MessageFormat toolLoadOK = null;
    protected static MessageFormat tbLoadOK = null;
    protected static MessageFormat loadMessage = null;
    protected static MessageFormat unknownError = null;
    protected static MessageFormat hostNotFound = null;
    protected static MessageFormat serverNotRunning = null;
    protected static MessageFormat toolNotFound = null;
    protected static MessageFormat locInfoNotFound = null;
    protected static MessageFormat invalidScope = null;
    protected static MessageFormat unsupportedScope = null;
    protected static MessageFormat unsupportedContext = null;
    protected static MessageFormat failedAuthentication = null;
    protected static MessageFormat failedInitialization = null;
    protected static MessageFormat canceledAuthentication = null;
    protected static MessageFormat tbLoadFailed = null;
    protected static MessageFormat tbRecursion = null;

    // Manipulation state.
    // Selected node, as determined from a select event.
    protected VScopeNode selNode = null;

    /**
     * Prefered constructor.
     */
    public BaseConsoleManager() {
        // Init the local host name
        if (localHost == null) {
            try {
                localHost = InetAddress.getLocalHost().getHostName();
            } catch (Throwable e) {
                // An unknown host exception.  Guess
                // we'll just leave it alone.
                Debug.trace("BaseConsoleManager", Debug.WARNING,
                            "Unable to determine local host", e);
            }
        }

        // Create the thread pool
        if (threadPool == null) {
            threadPool =
                new ThreadPool(10, 25);
            Debug.trace("BaseConsoleManager", Debug.INFORMATION,
                        "ThreadPool initialized: 10 initial, 25 max", null);
            try {
                loadingToolbox =
                    new MessageFormat(ImplResourceManager.
                            getString("Loading Toolbox: {0}"));
                loadingTool =
                    new MessageFormat(ImplResourceManager.
                            getString("Loading Tool: {0} from {1}"));
                loginOK =
                    new MessageFormat(ImplResourceManager.
                            getString("Login to {0} as user {1} was successful."));
                roleLoginOK =
                    new MessageFormat(ImplResourceManager.
                            getString("Login to {0} as user {1}, role {2} was successful."));
                toolLoadOK =
                    new MessageFormat(ImplResourceManager.
                            getString("Download of {0} from {1} was successful."));
                tbLoadOK =
                    new MessageFormat(ImplResourceManager.
                            getString("Toolbox: {0} successfully loaded."));
                tbRecursion =
                    new MessageFormat(ImplResourceManager.
                            getString("TBRecursion"));
                baseCommand = System.getProperty("viper.argv0");
                if (baseCommand == null)
                    baseCommand = "smc";

            } catch (Throwable e) {
                Debug.trace("BaseConsoleManager", Debug.ERROR,
                            "Error in MessageFormatters", e);
            }
        }

        // Init the authentication client
        if (!authenClientInited) {
            try {
                AuthenticationClient.init(null);
                authenClientInited = true;
            } catch (AuthenticationException e) {
                Debug.trace("BaseConsoleManager", Debug.ERROR,
                            "Couldn't init auth client", e);
            }
        }
    }

    public void setInitialOptions(String initialHostName,
                                  String initialUserName,
                                  String initialPassword,
                                  String initialRoleName,
                                  String initialRolePassword,
                                  String initialToolBox,
                                  String initialTool,
                                  AdminMgmtScope initialScope,
                                  String [] initialToolOptions,
                                  boolean trusted,
                                  boolean yesToAll,
                                  boolean silent,
                                  InputStream inputS,
                                  PrintStream outputS,
                                  PrintStream errorS) {
        this.initialHostName = initialHostName;
        this.initialUserName = initialUserName;
        this.initialPassword = initialPassword;
        this.initialRoleName = initialRoleName;
        this.initialRolePassword = initialRolePassword;
        this.initialToolBox = initialToolBox;
        this.initialTool = initialTool;
        this.initialScope = initialScope;
        this.initialToolOptions = initialToolOptions;
        this.trusted = trusted;
        this.yesToAll = yesToAll;
        this.silent = silent;
        this.inputS = inputS;
        this.outputS = outputS;
        this.errorS = errorS;
    }

    /**
     * Initialize this manager with references to the parent
     */
    public void init(VConsole console, ToolInfrastructure toolInf) {
        this.console = console;
        this.toolInf = toolInf;
    }

    /**
     * Set properties object
     */
    public void setProperties(VConsoleProperties properties) {
        this.properties = properties;
    }

    /**
     * Utility method.  Notify listeners of an event.
     */
    protected void notifyListeners(VConsoleEvent anEvent) {
        // Do we have a listener?
        if ( listeners == null || anEvent == null )
            return;

        // For each listener, put this action
        for ( int i = 0; i < listeners.size(); i++ ) {
            try {
                VConsoleActionListener currListener =
                (VConsoleActionListener)
                    listeners.elementAt( i );
                currListener.consoleAction( anEvent );
            } catch ( Throwable e0 ) {
                // Don't let a bad listener cause problems to others
                e0.printStackTrace();
            }
        }
    }

    /**
     * Utility method.  Notify listeners of a log event.
     */
    protected void notifyLog(VLogEvent anEvent) {
        notifyListeners(new VConsoleEvent(this, "vconsole.logevent", anEvent));
    }

    /**
     * Hand our privilege manager to the console security manager,
     * if one is installed.
     */
    protected void setPrivilegeManager() {
        if(privilegeMgr == null)
            return;
        try {
            SecurityManager currMgr = System.getSecurityManager();
            if(currMgr instanceof CSecurityManager) {
                ((CSecurityManager)currMgr).
                    setPrivilegeManager(privilegeMgr);
                Debug.trace("ConsoleManager", Debug.INFORMATION,
                            "PrivilegeManager established", null);
            }
        } catch (Throwable t) {
            Debug.trace("ConsoleManager", Debug.WARNING,
                    "No Privilege Manager set", t);
        }
    }

    /**
     * Process a console action by calling the method that
     * corresponds to the action code.
     *
     * @see com.sun.management.viper.console.VConsoleActionListener
     */
    public void consoleAction(VConsoleEvent event) {
        // Check parms
        if (event == null)
            return;
        String actionID = event.getID();
        try {
            if (actionID.equals("vconsole.scopeselected")) {
                // *****
                // We only need to load if it's a stub.
                // *****
                // Set the selected node so we know what window we're in.
                // We need to record this even if it's not a stub.
                selNode = (VScopeNode)event.getPayload();

                // *****
                // Update the identity property, so the header will
                // display correctly
                // *****
                updateIdentity(selNode);

                if(selNode == null) {
                    // It's an error, bail.
                    return;
                }
                if(selNode.getPayload() instanceof ToolPayload) {
                    // It's a stub, set it to load
                    loadToolForStub(selNode, true);
                }
            }
            else if (actionID.equals("vconsole.scopechildopened")) {
                // *****
                // Only handle this if it's a stub, if not, ignore.
                // *****
                // Pull the scope node
                VScopeNode anchor = (VScopeNode)event.getPayload();
                if(anchor.getPayload() instanceof ToolPayload) {
                    // It's a stub, set it to load
                    loadToolForStub(anchor, true);
                }
            }
        } catch (Throwable e1) {
            Debug.trace("BaseConsoleManager", Debug.WARNING,
                        "Unexpected error", e1);
        }
    }

    /**
     * Update the identity property to match the specified node.
     * As we're about to display that node, we should set the
     * names and privileges to match
     */
    protected void updateIdentity(VScopeNode inNode) {
        if(inNode == null) {
            setIdentity("");
            return;
        }
        try {
            VScopeNode currNode = inNode;
            while (currNode != null) {
                if(identitySet.containsKey(currNode)) {
                    setIdentity(identitySet.get(currNode));
                    return;
                }
                // check the parent
                currNode = (VScopeNode)currNode.getParent();
            }
            // no match
            setIdentity("");
        } catch (Throwable e) {
            setIdentity("");
        }
    }

    /**
     * Set the currently active identity.  This method pulled out
     * of the normal flow in order to allow for inheritors to
     * update listeners.
     */
    protected void setIdentity(Object inOb) {
        // Set the identity property
        properties.setPropertyObject("vconsole.useridentity", inOb);
    }

    //-----------------------------------------------------------
    // Destruction protocol
    //-----------------------------------------------------------

    /**
     * Shutdown all currently loaded tools
     */
    public void shutDown() {
        shutDownLoadedTools();
    }

    /**
     * Shutdown any loaded tools that we can find
     */
    protected void shutDownLoadedTools() {
        if(toolList != null) {
            for(int i = 0; i < toolList.size(); i++) {
                try {
                    Tool currTool = (Tool)toolList.elementAt(i);
                    currTool.destroy();
                } catch (Throwable t) {
                    Debug.trace("BaseConsoleManager", Debug.ERROR,
                                "Problem stopping or destroying tool", t);
                }
            }
        }
        toolList = new Vector();
    }

    /**
     * Handle any destruction and then release resources.
     */
    public void destroy() {
        closeAuthenticatedSessions();
    }

    /**
     * Close all authenicated sessions
     */
    protected void closeAuthenticatedSessions() {
        if(clientSet == null)
            return;
        synchronized(clientSet) {
            Enumeration e = clientSet.keys();
            while(e.hasMoreElements()) {
                try {
                    String currKey = (String)e.nextElement();
                    ViperClient currClient =
                        (ViperClient)clientSet.get(currKey);
                    if(currClient.getIdentity() != null) {
                        // It was authenticated
                        currClient.logout();
                        clientSet.remove(currKey);
                    }
                } catch (Throwable t) {
                    Debug.trace("BaseConsoleManager", Debug.ERROR,
                                "Problem in ViperClient.logout()", t);
                }
            }
        }
    }

    //-----------------------------------------------------------
    // Helpers
    //-----------------------------------------------------------

    /**
     * Initialize the client set, if necessary
     */
    protected void initializeClientSet() {
        if(clientSet == null)
            clientSet = new Hashtable();
    }

    /**
     * Initialize the client ignore set
     */
    protected void initializeIgnoreClientSet() {
        ignoreClientSet = new Vector();
    }

    /**
     * Initialize the identity set
     */
    protected void initializeIdentitySet() {
        identitySet = new Hashtable();
    }

    //-----------------------------------------------------------
    // The interface
    //-----------------------------------------------------------

    public void addConsoleActionListener(VConsoleActionListener l) {
        if (listeners == null)
            listeners = new Vector();
        if(l != null)
            listeners.addElement(l);
    }

    public void openConsole() throws Exception {
        openConsole(null);
    }

    public void openConsole(String toolboxURLText) throws Exception {
        // Record that we're working
        properties.setProperty("vconsole.working", "true");
        // Check the URL
        URL toolboxURL = null;
        boolean explicit = false;
        if(toolboxURLText != null) {
            try {
                toolboxURL = new URL(toolboxURLText);
                explicit = true;
            } catch (Exception e) {
                // Explicitly supplied but bad.  Notify and abort
                warnUserOfFailedToolbox(toolboxURLText, e);
                cancelOpenConsole(toolboxURLText, e);
            }
        } else {
            // Present dialog
            toolboxURL = promptUserForToolbox();
            // Did the user cancel?
            if(toolboxURL == null) {
                // The user cancelled from a prompt, so there's no
                // failure to warn about.
                cancelOpenConsole(null, null);
            }
        }
        // Update the status with a 'working on it message'
        notifyListeners(
            new VConsoleEvent(this,
                              "vconsole.updatestatus",
                              loadingToolbox.format(
                                new Object[] { toolboxURL.toString() } ) ) );

        // Do the load
        VBaseConfiguration config = null;
        try {
            // Unaliasify
            toolboxURL = ConfigManagement.unaliasifyURL(toolboxURL);

            // Attempt to instantiate the config we wanted to load
            config = VBaseConfiguration.createConfiguration(toolboxURL,
                                                            ResourceManager.
                                                                currentLocale);
            // Aliasify
            toolboxURL = ConfigManagement.aliasifyURL(toolboxURL);
        } catch(Throwable t0) {
            // Aliasify
            toolboxURL = ConfigManagement.aliasifyURL(toolboxURL);

            // If this was an explicit request, warn user
            if(explicit)
                warnUserOfFailedToolbox(toolboxURL.toString(), t0);

            // Whether we warned or not, cancel.
            Debug.trace("GUI Console Manager", Debug.WARNING,
                        "Problem in open console", t0);
            cancelOpenConsole(toolboxURL.toString(), t0);
        }

        // Shutdown any running tools
        shutDown();

        // Shutdown any running clients
        destroy();

        // Initialize client set
        initializeClientSet();

        // Initialize the ignore client set
        initializeIgnoreClientSet();

        // Initialize the client identity map
        initializeIdentitySet();

        // Reset initial auth information
        initialAuthInfo = null;

        // Save toolboxes
        dataModelURL = toolboxURL;

        // No loaded tools yet; building the model counts as one more,
        // so that no tool loader shows the model before it is built
        numToolsLoaded = 0;
        numToolsToLoad = 1;

        // Build the model
        dataModel =
            new VConsoleModel(
                buildConfiguration(config, null));
        dataModel.setProperties(properties);

        // Set the titles
        properties.setProperty("vconsole.currenttoolbox",
                               toolboxURL.toString());
        properties.setProperty("vconsole.lasttoolbox",
                               toolboxURL.toString());

        // Send the message.
        notifyLog(new VLogEvent(this,
                                10,
                                new Date(),
                                ImplResourceManager.
                                    getString("Toolbox Load Successful"),
                                tbLoadOK.format(
                                    new Object[] { toolboxURL.toString() } ),
                                ImplResourceManager.
                                    getString("ToolboxSuccess"),
                                null,
                                null));
        if(toolLoaded()) {
            // Since this is easy -- if there are no tools, or all of them
            // loaded while the model was built, quit now.  If not, we let
            // the tool loader code pick it up when the last tool is
            // loaded, so we aren't blocked.
            establishConsoleModel();
        }
        // Set the current config
        currentConfig = config;
    }

    /**
     * Count one tool (or the model build) as done; true when it
     * was the last one
     */
    protected synchronized boolean toolLoaded() {
        numToolsLoaded++;
        return numToolsLoaded >= numToolsToLoad;
    }

    protected void establishConsoleModel() {
        // Alter the window command
        if(baseCommand != null && dataModelURL != null) {
            establishWindowCommand(
                    baseCommand + " -B " + dataModelURL.toString());
        }

        // Set the model
        console.setModel(dataModel);

        // Get rid of the ignore list
        ignoreClientSet = null;

        // Set state: not working
        properties.setProperty("vconsole.working", "false");

        // Set the 'saveConsoleEnabled' bit
        properties.setProperty("vconsole.saveconsoleenabled", "false");

        // Update the identity (blank identity)
        properties.setPropertyObject("vconsole.useridentity", new Object());

        // Reset the config
        configHasChanged = false;
    }

    protected void cancelOpenConsole(String toolbox, Throwable t)
        throws Exception {
        // Record that we're not working
        properties.setProperty("vconsole.working", "false");
        // Check current toolboxURLText
        String currToolboxURL =
            properties.getProperty("vconsole.currenttoolbox");
        if(currToolboxURL == null || currToolboxURL.equals("null")) {
            properties.setProperty("vconsole.currenttoolbox", "");
        } else {
            // Restore the current, non-null value, which
            // corresponds to the 'old' state.
            properties.setProperty("vconsole.currenttoolbox", currToolboxURL);
        }
        // Notify the user
        if(toolbox != null) {
            warnUserOfFailedToolbox(toolbox, t);
        }
        // *****
        // Even though the previous console remains active, the
        //   caller needs this exception to know that the new
        //   console didn't load.
        // *****
        throw new Exception("Could not load console.");
    }

    public Tool openTool() throws Exception {
        return openTool(null, null);
    }

    public Tool openTool(String name, String host) throws Exception {
        // Check parms
        if(host == null) {
            // Host
            if(initialHostName != null)
                host = initialHostName;
            else
                host = localHost;
        }
        if(name == null) {
            // Prompt user for class name
            name = promptUserForTool(host);
        }
        // Load the tool
        ViperClient client = getAuthViperClient(host);
        if(client == null) {
            // Authentication was cancelled, or it failed, anyway, we're
            // finished.
            return null;
        }
        return client.getToolByName(name);
    }

    protected VScopeNode buildConfiguration(VBaseConfiguration config,
                                            String upper) {
        // Using the config instance passed in, return a scope node
        VScopeNode rootScopeNode = null;
        try {
            // Aliasify the URL
            URL toolboxURL = ConfigManagement.aliasifyURL(config.getInfo().getURL());

            // Get the root
            VConfigurationNode root = config.getRootNode();
            if(root == null)
                return null;

            // Force a scope node of the correct type
            if (upper != null)
                root.setScope(upper);

            // Use utility to create a scope node
            rootScopeNode = ManagerUtility.createScopeNodeFor(root);
            rootScopeNode.setPayload(root);
            rootScopeNode.setUserObject(toolboxURL);

            // Now, descend recursively
            Enumeration e = root.children();
            while(e.hasMoreElements()) {
                VConfigurationNode anchor = (VConfigurationNode)e.nextElement();
                // Call the recursive descender
                processChildNode(rootScopeNode, anchor);
            }
        } catch (Throwable t) {
            Debug.trace("BaseConsoleManager", Debug.WARNING,
                        "Unexpected error building model", t);
            return null;
        }

        // Return the node
        return rootScopeNode;
    }

    protected void notifyOfRecursion(VScopeNode parent, URL child) {
        if(parent == null || child == null)
            return;
        notifyLog(
            new VLogEvent(this,
                          20,
                          new Date(),
                          ImplResourceManager.
                              getString("Toolbox Recursion"),
                          ImplResourceManager.
                              getString("Toolbox previously loaded"),
                          tbRecursion.format(
                              new Object[] { child.toString(),
                                             parent.getText() } ),
                          null,
                          null));
    }

    protected void processChildNode(VScopeNode parent,
                                    VConfigurationNode anchor) {
        if(parent == null || anchor == null)
            return;
        try {
            if(anchor instanceof ToolBoxURLNode) {
                // Alias the URL
                URL currAnchor =
                    ConfigManagement.aliasifyURL(((ToolBoxURLNode)anchor).getURL());
                // Check for recursion
                // Move up the chain, and if we find the same URL, bail out
                VScopeNode currParent = parent;
                while(currParent != null) {
                    // Pull the URL from the scope node
                    Object curr = currParent.getUserObject();
                    if(curr == null || (!(curr instanceof URL))) {
                        // Try again
                        currParent = (VScopeNode)currParent.getParent();
                        continue;
                    }
                    if(currAnchor.sameFile((URL)curr)) {
                        // *****
                        // Put a warning into the log stream and
                        // skip this toolbox.
                        // *****
                        notifyOfRecursion(parent, currAnchor);
                        return;
                    }
                    // Try again
                    currParent = (VScopeNode)currParent.getParent();
                }
                // Unalias the URL
                currAnchor = ConfigManagement.unaliasifyURL(currAnchor);
                // Parse the toolbox
                VBaseConfiguration currConfig =
                VBaseConfiguration.createConfiguration(currAnchor,
                                                       ResourceManager.
                                                            currentLocale);
                // Create a console model to hold it
                VScopeNode childNode = buildConfiguration(currConfig,
                                                          anchor.getScope());
                // Pull the text and icons from the toolbox node
                if(anchor.getName() != null)
                    childNode.setText(anchor.getName());
                if(anchor.getDescription() != null)
                    childNode.setDescription(
                        anchor.getDescription());
                if(anchor.getSmallIcon() != null)
                    childNode.setSmallIcon(
                        new ImageIcon(
                            anchor.getSmallIcon()));
                if(anchor.getLargeIcon() != null)
                    childNode.setLargeIcon(
                        new ImageIcon(
                            anchor.getLargeIcon()));

                // Set the background image
                ManagerUtility.setBackgroundImage(anchor, childNode);

                // Add to parent
                ManagerUtility.addChildToParent(anchor, parent, childNode);

                // DO NOT recurse, this is a seperate tree
            } else if (anchor instanceof ToolNode) {
                // It's a leaf; attempt to load the tool
                processToolNode((ToolNode)anchor, parent);
                // DO NOT recurse, this is a leaf
            } else {
                // Otherwise, it's a generic node; create a scope node
                // to match.
                VScopeNode currScopeNode =
                    ManagerUtility.createScopeNodeFor(anchor);

                // Get the children
                Enumeration e = anchor.children();

                // Add to parent
                ManagerUtility.addChildToParent(anchor, parent, currScopeNode);

                // Recurse
                while(e.hasMoreElements()) {
                    VConfigurationNode e2 = (VConfigurationNode)e.nextElement();
                    processChildNode(currScopeNode, e2);
                }
            }
        } catch (Throwable t) {
            Debug.trace("BaseConsoleManager", Debug.WARNING,
                        "Unexpected error", t);
        }
    }

    //-----------------------------------------------------------
    // Load tools from a toolbox
    //-----------------------------------------------------------

    /**
     * Get an authenicated ViperClient
     */
    protected ViperClient getAuthViperClient(String hostAndPort)
        throws Exception {
        // Get the stub
        ViperClient client = getStubViperClient(hostAndPort);

        // Do auth synchronously
        synchronized(client) {
            // Check to see if we're done
            if(client.getIdentity() != null) {
                // Authentication has been done, return
                return client;
            }

            // Check to see if we're on an ignore list
            if(ignoreClientSet != null && ignoreClientSet.contains(client)) {
                return null;
            }

            // Get hostname and port again.  We need the user-entered
            // value rather than the resolved bits.
            int currPort = ManagerUtility.parsePortFromString(hostAndPort);
            String machine = ManagerUtility.parseHostFromString(hostAndPort);

            // Prompt the user for credentials.  If this is the first attempt,
            // and initial info has been supplied, use it.  Or, if
            // there's a flag set to auto-use it...
            ManagedCredentials mc = null;
            if(initialAuthInfo == null) {
                // Check CLI initialization options first
                if (initialUserName != null && initialPassword != null) {
                    boolean assumeRole = true;
                    if (initialRoleName == null || initialRolePassword == null)
                        assumeRole = false;

                    // We have enough information to auth, go ahead
                    mc = new ManagedCredentials(machine,
                                                currPort,
                                                initialUserName, initialPassword,
                                                initialRoleName,
                                                initialRolePassword,
                                                assumeRole);
                } else {
                    mc = promptUserForAuthInfo(machine,
                                               currPort,
                                               null,
                                               false);
                }
            } else {
                // Was there a request to automatically
                // cycle through with initial information?
                if(properties.getProperty("vconsole.authpreference").
                    equals("vconsole.alwaysuseinitial")) {
                    // Yes.  Don't prompt.  Create the authinfo directly.
                    // Substitute the original host for the new host,
                    // but otherwise stable.
                    mc = new ManagedCredentials(machine,
                                    currPort,
                                    initialAuthInfo.getName(),
                                    initialAuthInfo.getCredential(),
                                    initialAuthInfo.getRoleName(),
                                    initialAuthInfo.getRoleCredential(),
                                    initialAuthInfo.shouldAssumeRole());
                } else {
                    // The preference isn't set to use initial info.
                    // Prompt the user and move on.
                    mc = promptUserForAuthInfo(machine, currPort, null, false);
                }
            }
            // Did the user hit 'cancel?'
            if(mc == null) {
                // Add to the ignore list
                if(ignoreClientSet != null)
                    ignoreClientSet.addElement(client);
                return null;
            }

            // Attempt to do authentication
            mc = handleAuthentication(client, mc);
            if(mc == null) {
                // Add to the ignore list
                if(ignoreClientSet != null)
                    ignoreClientSet.addElement(client);
                // Return null
                return null;
            }

            // Was this the first run? If so,
            // initial authentication was successful, save the results.
            if(initialAuthInfo == null && mc != null) {
                initialAuthInfo = mc;
            }

            // *****
            // Send the message
            // *****
            VIdentity ident = client.getIdentity();
            VLogEvent loginMessage =
                new VLogEvent(this,
                              10,
                              new Date(),
                              ImplResourceManager.
                                  getString("Authentication Successful"),
                              null,
                              ImplResourceManager.
                                  getString("AuthSuccess"),
                              null,
                              null);
            if(!ident.isInRole()) {
                loginMessage.setMessage(
                    loginOK.format(
                        new Object[] { ident.getAuthenHost(),
                                       ident.getName() } ) );
            } else {
                loginMessage.setMessage(
                    roleLoginOK.format(
                        new Object[] { ident.getAuthenHost(),
                                       ident.getPrimaryName(),
                                       ident.getName() } ) );
            }
            notifyLog(loginMessage);

            // Return the stub
            return client;
        }
    }

    protected ManagedCredentials handleAuthentication(ViperClient client,
                                                      ManagedCredentials mc)
        throws Exception {
        // Attempt to log in.  If it fails, this method is expected
        // to throw an exception.  A retry may have logged in with
        // new credentials; go on with those.
        mc = handlePrimaryLogin(client, mc);
        if(mc == null) {
            return null;
        }

        // At this point, we've logged in as the primary.  Now, check
        // to see if we should assume a role.
        return handleRoleLogin(client, mc) ? mc : null;
    }

    protected ManagedCredentials handlePrimaryLogin(ViperClient client,
                                                    ManagedCredentials mc)
        throws Exception {
        // Attempt to log in.  If it fails, this method is expected
        // to throw an exception.

        // Loop around, allowing us to retry if prompting is force
        boolean retry = true;
        boolean promptRetry =
            properties.getProperty("vconsole.promptonfailure").
                equals("true");
        int MAX_RETRIES = 5;
        int tries = 0;
        while(retry) {
            try {
                tries++;
                client.login(mc);
                retry = false;
            } catch (Exception e) {
                // Was the "Prompt Retry" bit set?  If not, re-throw
                if(!promptRetry) {
                    // No, throw
                    throw e;
                }
                // Prompt the user to re-attempt.  Notify as to
                // whether this is the last time.
                retry = promptUserToRetryLogin(mc.getHostName(),
                                               (tries==MAX_RETRIES));
                if(tries == MAX_RETRIES) {
                    // If this was the last time, go ahead and throw.
                    throw e;
                }
                // Did user reject?  If so, return Cancelled
                if(!retry) {
                    return null;
                }
                // OK, reissue the dialog and continue.
                mc = promptUserForAuthInfo(mc.getHostName(),
                                           mc.getPort(),
                                           null,
                                           true);
                if(mc == null) {
                    // Just like 'User Cancelled'.
                    return null;
                }
            }
        }

        // Return success, with the credentials that logged in
        return mc;
    }

    protected boolean handleRoleLogin(ViperClient client,
                                      ManagedCredentials mc) throws Exception {
        // Role information was already supplied, nothing to prompt for
        if((mc.getRoleName() != null) && (mc.getRoleCredential() != null)) {
            return true;
        }

        // If role login was suppressed, don't perform a login
        if (!mc.shouldAssumeRole()) {
            return true;
        }

        // Fetch available roles.
        VIdentity[] roleList = client.getRoles();
        if(roleList == null || roleList.length == 0) {
            // No roles to assume
            return true;
        }

        // Prompt the user for new credentials OR for a role name
        // to use with the current credentials
        mc = promptUserForRoleInfo(mc, null, roleList, false);

        if(mc == null) {
            // *****
            // The user has clicked 'Cancel'.
            // *****
            return false;
        }

        if(mc.getRoleName() == null) {
            // *****
            // The user chose not to assume a role.
            // *****
            mc.setShouldAssumeRole(false);
            return true;
        }

        // Now do the actual login, looping
        boolean retry = true;
        boolean promptRetry =
            properties.getProperty("vconsole.promptonfailure").
                equals("true");
        int MAX_RETRIES = 5;
        int tries = 0;
        while(retry) {
            try {
                tries++;
                client.assumeRole(mc);
                retry = false;
            } catch (Exception e) {
                // Was the "Prompt Retry" bit set?  If not, re-throw
                if(!promptRetry) {
                    throw e;
                }
                // Prompt the user to re-attempt.  Notify as to
                // whether this is the last time.
                retry = promptUserToRetryLogin(mc.getHostName(),
                                               (tries==MAX_RETRIES));
                if(tries == MAX_RETRIES) {
                    // If this was the last time, go ahead and throw.
                    throw e;
                }
                // Did user reject?  If so, return Cancelled
                if(!retry) {
                    return false;
                }
                // OK, reissue the dialog and continue.
                mc = promptUserForRoleInfo(mc, null, roleList, true);
                if(mc == null) {
                    // Just like 'User Cancelled'.
                    return false;
                }
                // Chose to not assume the role?
                if(!mc.shouldAssumeRole()) {
                    return true;
                }
            }
        }

        // Return success
        return true;
    }

    /**
     * Get a live but unauthenicated client stub for the specified server
     */
    protected ViperClient getStubViperClient(String hostAndPort)
        throws UnknownHostException, RemoteException, VException {
        // Set up host and port, use defaults if necessary
        int currPort = ManagerUtility.parsePortFromString(hostAndPort);
        String machine = ManagerUtility.parseHostFromString(hostAndPort);
        if(currPort <= 0)
            currPort = ViperClient.DEFAULT_PORT;
        // Normalize -- IP address and port
        InetAddress currAddress = InetAddress.getByName(machine);
        String machineAndPort = currAddress.getHostAddress() + ":" + currPort;

        // Key off 'address:port'.
        synchronized(clientSet) {
            if(clientSet.containsKey(machineAndPort)) {
                // A client for this server is open, return it
                return (ViperClient)clientSet.get(machineAndPort);
            } else {
                // Create a client
                ViperClient newClient = new ViperClient(machine, currPort);
                // Record it in the clientSet
                clientSet.put(machineAndPort, newClient);
                // Return it
                return newClient;
            }
        }
    }

    /**
     * Queue a stub loader for a tool node.  Whether the tool is
     * loaded right away depends on the tool loading preference,
     * the tool's auto-load flag and the override preference.
     */
    protected void processToolNode(ToolNode toolNode, VScopeNode parent) {
        try {
            boolean preLoadOfPermTools =
                properties.getProperty("vconsole.toolloading").
                    equals("vconsole.loadbeforedisplay");
            boolean autoLoad = toolNode.isAutoLoad();
            boolean overrideToolbox =
                properties.getProperty("vconsole.overridetoolbox").
                    equals("true");
            boolean stubOnly;
            if(preLoadOfPermTools == autoLoad) {
                stubOnly = !preLoadOfPermTools;
            } else if(autoLoad) {
                // The toolbox asks for loading; the preference only
                // wins when it overrides the toolbox
                if(overrideToolbox) {
                    stubOnly = !preLoadOfPermTools;
                } else {
                    stubOnly = !autoLoad;
                }
            } else {
                stubOnly = !preLoadOfPermTools;
            }

            StubLoader currLoader = new StubLoader(toolNode, parent, stubOnly);
            numToolsToLoad++;
            threadPool.run(currLoader);
        } catch (Throwable e1) {
            Debug.trace("BaseConsoleManager", Debug.ERROR,
                        "Unexpected error loading tool stub", e1);
        }
    }

    /**
     * Load a stub
     */
    protected void loadToolForStub(VScopeNode anchor, boolean disengageStub) {
        try {
            // Get the parent node
            VScopeNode parent = (VScopeNode)anchor.getParent();

            // Guards
            // *****
            // These correspond to 'this should never happen'.
            // *****
            if(anchor == null || parent == null) {
                properties.setProperty("vconsole.working", "true");
                return;
            }

            // Create a loader
            ClickLoader currLoader = new ClickLoader(parent,
                                                     anchor,
                                                     disengageStub);
            // Run it
            threadPool.run(currLoader);
        } catch (Throwable e1) {
            Debug.trace("BaseConsoleManager", Debug.ERROR,
                        "Unexpected error loading tool", e1);
        }
    }

    protected ViperClient handleStubClient(String hostAndPort,
                                           String className,
                                           ToolNode toolNode,
                                           VScopeNode parent)
        throws Throwable {
        ViperClient client = null;
        try {
            client = getStubViperClient(hostAndPort);
        } catch (UnknownHostException e0) {
            noServerFound(className, hostAndPort, toolNode, parent, e0);
            throw e0;
        } catch (RemoteException e0) {
            noServerRunningOnHost(hostAndPort, toolNode, parent, e0);
            throw e0;
        } catch (Throwable e0) {
            // *****
            // Other exceptions, eg, invalid format.  Report them
            //   and pass them on.
            // *****
            unexpectedException(className, toolNode, parent, e0);
            throw e0;
        }
        return client;
    }

    protected ToolInfo handleToolInfo(ViperClient client,
                                      String className,
                                      ToolNode toolNode,
                                      VScopeNode parent)
        throws Throwable {
        ToolInfo info = null;
        try {
            info = client.getToolInfo(className);
        } catch (Throwable e0) {
            toolNotFoundOnServer(className, toolNode, parent, e0);
            throw e0;
        }
        return info;
    }

    protected VLocalizedInfo handleLocalizedToolInfo(ViperClient client,
                                                     String className,
                                                     ToolInfo info,
                                                     ToolNode toolNode,
                                                     VScopeNode parent)
        throws Throwable {
        VLocalizedInfo localInfo = null;
        try {
            localInfo = client.getLocalizedInfo(
                            info.getResourceBaseName(),
                            ResourceManager.currentLocale);
        } catch (Throwable e0) {
            toolDoesNotHaveLocalizedInfo(className,
                                         toolNode,
                                         info,
                                         parent,
                                         e0);
            throw e0;
        }
        return localInfo;
    }

    protected AdminMgmtScope handleMgmtScope(String scopeName,
                                             String hostAndPort,
                                             ToolNode toolNode,
                                             VLocalizedInfo localInfo,
                                             VScopeNode parent)
        throws Throwable {

        // Create the management scope object we'll pass in when
        // creating the tool.  If no explicit scope was requested,
        // use a 'file' scope on the tool's host.
        AdminMgmtScope scope = null;
        try {
            if(scopeName != null) {
                // Explicit scope
                scope = new AdminMgmtScope(null, scopeName);
            } else {
                // Local scope.  If this fails, fail the initialization
                // and tell the user.
                scope = new AdminMgmtScope("file", null, hostAndPort, null);
            }
        } catch (Throwable e0) {
            invalidScopeForTool(toolNode, localInfo, parent, scopeName, e0);
            throw e0;
        }
        return scope;
    }

    protected void handleSupportedContext(String className,
                                          ToolNode toolNode,
                                          ToolInfo info,
                                          VLocalizedInfo localInfo,
                                          VScopeNode parent,
                                          String requestedContext)
        throws Throwable {
        // Check context
        if(!ManagerUtility.toolSupportsContext(info, requestedContext)) {
            // Notify user, abort and go home
            toolDoesNotSupportContext(className,
                                      toolNode,
                                      localInfo,
                                      parent,
                                      requestedContext,
                                      null);
            throw new Exception();
        }
    }

    protected void handleSupportedScope(String className,
                                        ToolNode toolNode,
                                        ToolInfo info,
                                        VLocalizedInfo localInfo,
                                        VScopeNode parent,
                                        AdminMgmtScope scope)
        throws Throwable {
        // Check base scope
        if(!ManagerUtility.toolSupportsScope(info, scope)) {
            // Notify user, abort and go home
            toolDoesNotSupportScope(className,
                                    toolNode,
                                    localInfo,
                                    parent,
                                    scope,
                                    null);
            throw new Exception();
        }
    }

    protected Tool handleLoadTool(String className,
                                  String hostName,
                                  VScopeNode parent) throws Throwable {
        Tool loaded = null;
        try {
            // Update status before load attempt.
            String niceToolName = className;
            if(parent != null) {
                // If we have a 'better name' for the tool use it instead of
                // the class name when displaying to user
                niceToolName = parent.getText();
            }
            notifyListeners(
                new VConsoleEvent(this,
                      "vconsole.updatestatus",
                      loadingTool.format(
                          new Object[] { niceToolName, hostName } ) ) );
            loaded = openTool(className, hostName);
        } catch (Throwable e0) {
            authenticationFailedForTool(hostName, parent, e0);
            throw e0;
        }
        if(loaded == null) {
            // Authentication was cancelled.  Quit.
            userCanceledAuthenticationForTool(hostName, parent);
            throw new Exception("User Cancelled");
        }

        // Send load successful message
        VLogEvent localLoggable =
            new VLogEvent(this,
                          10,
                          new Date(),
                          ImplResourceManager.
                              getString("Tool Download Successful"),
                          toolLoadOK.format(
                                new Object[] { className, hostName } ),
                          ImplResourceManager.
                              getString("DownloadSuccess"),
                          null,
                          null);
        notifyLog(localLoggable);
        return loaded;
    }

    protected void handleToolInitialization(Tool loaded,
                                            ToolInfo info,
                                            AdminMgmtScope scope,
                                            Properties props,
                                            ViperClient client,
                                            String className,
                                            VScopeNode parent)
        throws Throwable {
        // Attempt to stick the scope object into the ToolContext.
        // If it fails, abort
        try {
            initializeTool(loaded, info, scope, props, client);
        } catch (Throwable e0) {
            toolInitializationFailed(className, parent, e0);
            throw e0;
        }
    }

    protected void initializeTool(Tool tool,
                                  ToolInfo info,
                                  AdminMgmtScope scope,
                                  Properties toolProps,
                                  ViperClient client) throws Exception {
        if(info == null || tool == null || scope == null ||
           client == null) {
            return;
        }

        // Create a tool context for the tool.
        tool.setToolContext(new VDefaultToolContext(toolContext,
                                                    scope,
                                                    toolProps,
                                                    info.getProperties()));

        // Assign the tool a console properties object
        tool.setProperties(properties);

        // Make sure tools update manipulation properties
        tool.addConsoleActionListener(console);

        // Set tool as a console action listener
        if(tool instanceof VConsoleActionListener && console != null) {
            console.addConsoleActionListener((VConsoleActionListener)tool);
        }

        // Initialize the tool
        tool.init(new ToolInfrastructureImpl(client));

        // Sit the tool in the tool list
        if(toolList == null)
            toolList = new Vector();
        toolList.addElement(tool);
    }

    protected String getToolHost(ToolNode toolNode) {
        if(toolNode == null)
            return null;
        String serverName = toolNode.getServerName();
        int serverPort = toolNode.getServerPort();
        // Prep the server name
        if(serverName == null || serverName.length() == 0) {
            serverName = localHost;
        }
        // Prep the port number
        if(serverPort < 0) {
            serverPort = ViperClient.DEFAULT_PORT;
        }
        // Done
        return serverName + ":" + serverPort;
    }

    /**
     * A utility class to get the stub for a double-clickable tool
     */
    class StubLoader implements Runnable {

        // The tool node and its parent VScopeNode
        protected ToolNode child = null;
        protected VScopeNode parent = null;

        // Only create the stub, don't load the tool?
        protected boolean stubOnly = true;

        /**
         * Public constructor
         */
        public StubLoader(ToolNode child,
                          VScopeNode parent,
                          boolean stubOnly)
               throws RuntimeException, IllegalArgumentException {
            // Check parms
            if(parent == null || child == null) {
                throw new IllegalArgumentException("Null input to StubLoader");
            }
            // Save input
            this.child = child;
            this.parent = parent;
            this.stubOnly = stubOnly;
        }

        /**
         * Begin 'load a tool in the background' operation.
         */
        public void run() {
            try {
                String currHostPortStr = getToolHost(child);

                // Get a client -- throws if the server can't be reached
                ViperClient client =
                    handleStubClient(currHostPortStr,
                                     child.getClassName(),
                                     child,
                                     parent);
                // Get the toolinfo -- throws if the tool is unknown
                ToolInfo info =
                    handleToolInfo(client,
                                   child.getClassName(),
                                   child,
                                   parent);
                // Try to retrieve the localized information.
                VLocalizedInfo localInfo =
                    handleLocalizedToolInfo(client,
                                            child.getClassName(),
                                            info,
                                            child,
                                            parent);
                // Get a scope from the tool node if possible, the
                // tool's host if not.
                AdminMgmtScope mgmtScope =
                    handleMgmtScope(child.getScope(), currHostPortStr,
                                    child, localInfo, parent);

                // Check supported context -- if the tool doesn't
                // support our context, reject it
                // rather than have it crash later.
                handleSupportedContext(child.getClassName(),
                                       child,
                                       info,
                                       localInfo,
                                       parent,
                                       toolContext);

                // Check base scope -- if the tool doesn't support
                // the scope, eliminate
                handleSupportedScope(child.getClassName(),
                                     child,
                                     info,
                                     localInfo,
                                     parent,
                                     mgmtScope);

                // OK, we're committed.  Add a stub scope node.
                VScopeNode newNode = addToolStubToParent(child,
                                                         parent,
                                                         localInfo);

                // Add a payload to the node
                newNode.setPayload(
                    new ToolPayload(child,
                                    info,
                                    localInfo,
                                    mgmtScope,
                                    client));

                // If only the stub is wanted, we're done.
                // Otherwise, load the tool now.
                if(!stubOnly) {
                    BaseConsoleManager.this.
                        loadToolAndReplaceStub(parent, newNode, false);
                }
            } catch (Throwable e1) {
                Debug.trace("StubLoader", Debug.ERROR,
                            "Unexpected throwable in StubLoader", e1);
            }
            // Done
            if(BaseConsoleManager.this.toolLoaded()) {
                // All tools processed, show the model
                BaseConsoleManager.this.establishConsoleModel();
            }
        }
    }

    /**
     * A utility class to load a tool by replacing a stub scope node
     * after it was selected or opened.
     */
    class ClickLoader implements Runnable {
        // A parent VScopeNode
        protected VScopeNode parent = null;
        protected VScopeNode stubNode = null;
        protected boolean selectWhenDone = false;

        /**
         * Public constructor
         */
        public ClickLoader(VScopeNode parent,
                           VScopeNode stubNode,
                           boolean selectWhenDone) {
            // Check parms
            if(parent == null || stubNode == null)
                throw new IllegalArgumentException("Null input to ClickLoader");
            // Save parms
            this.parent = parent;
            this.stubNode = stubNode;
            this.selectWhenDone = selectWhenDone;
        }

        /**
         * Process an actual click, also known as a 'load a tool
         * with a stub antecedent'.
         */
        public void run() {
            // Record that we're working
            properties.setProperty("vconsole.working", "true");

            try {
                loadToolAndReplaceStub(parent, stubNode, selectWhenDone);
            } catch (Throwable t) {
                // These throwables are handled upstream, we just
                // need to trap them so we can fall through to the
                // following code to save our state
            }

            // Record that we're not working
            properties.setProperty("vconsole.working", "false");
        }
    }

    /**
     * Replace a stub
     */
    protected void loadToolAndReplaceStub(VScopeNode parent,
                                          VScopeNode child,
                                          boolean disengageStub) {
        // Check parms
        if(parent == null || child == null)
            throw new IllegalArgumentException("Null input to loadToolAndReplaceStub");

        try {
            // Pull the node
            ToolPayload payload = (ToolPayload)child.getPayload();
            ToolNode toolNode = payload.getToolNode();

            // Store the parent of the previous selection
            VScopeNode prevNode = null;
            if(selNode != null)
                prevNode = (VScopeNode)selNode.getParent();

            // The payload will tell us the client, the mgmt scope,
            // and never mind anything else.
            Tool loaded =
                handleLoadTool(toolNode.getClassName(),
                               getToolHost(toolNode),
                               child);

            // Initialize the tool
            handleToolInitialization(loaded,
                                     payload.getInfo(),
                                     payload.getScope(),
                                     toolNode.getParameters(),
                                     payload.getClient(),
                                     toolNode.getClassName(),
                                     child);

            // Add the tool to the parent
            VScopeNode newNode =
                addToolToParent(toolNode, loaded, parent, child);

            // *****
            // This will handle the identity mangement and
            // privilege management
            // *****
            identitySet.put(newNode, payload.getClient().getIdentity());

            // Now, put up the new bits if it succeeded
            if(newNode.getChildCount() > 0) {
                // Update the scope
                notifyListeners(new VConsoleEvent(this,
                                                  "vconsole.updatescope",
                                                  newNode));
            }

            // Load the online help.
            loadOnlineHelpForTool(loaded, payload.getInfo());

            // If it succeeded, pretend we hit it
            if(disengageStub) {
                VConsoleEvent currEvent =
                    new VConsoleEvent(this,
                                      "vconsole.scopeselected",
                                      newNode);
                // If the new node isn't related to the previous
                // selection, open it as a child instead
                if(!newNode.isNodeRelated(prevNode)) {
                    currEvent.setID("vconsole.scopechildopened");
                }
                notifyListeners(currEvent);
            }
        } catch (Throwable loadFail) {
            // *****
            // Don't throw.  Failures have already been reported
            // upstream.
            // *****
        }
    }

    //-----------------------------------------------------------
    // Changeable methods
    //-----------------------------------------------------------

    /**
     * Stubs
     */
    public abstract int saveConsole();
    public abstract int saveConsoleAs();
    public abstract void editConsole();
    protected abstract String promptUserForTool(String host);
    protected abstract URL promptUserForToolbox();
    protected abstract ManagedCredentials promptUserForAuthInfo(
                                    String hostName,
                                    int port,
                                    String RBACAuth,
                                    boolean authSuccessful);
    protected abstract ManagedCredentials promptUserForRoleInfo(
                                    ManagedCredentials mc,
                                    String serverHostName,
                                    VIdentity[] RBACRole,
                                    boolean authSuccessful);
    protected abstract boolean promptUserToRetryLogin(
                                    String hostName,
                                    boolean lastTime);
    protected abstract void unexpectedException(String className,
                                                VConfigurationNode anchor,
                                                VScopeNode parent,
                                                Throwable e);
    protected abstract void noServerFound(String className,
                                          String hostAndPort,
                                          ToolNode toolNode,
                                          VScopeNode parent,
                                          Throwable e);
    protected abstract void noServerRunningOnHost(String hostAndPort,
                                                  ToolNode toolNode,
                                                  VScopeNode parent,
                                                  Throwable e);
    protected abstract void toolNotFoundOnServer(String className,
                                                 ToolNode toolNode,
                                                 VScopeNode parent,
                                                 Throwable e);
    protected abstract void toolDoesNotHaveLocalizedInfo(String className,
                                                         ToolNode toolNode,
                                                         ToolInfo info,
                                                         VScopeNode parent,
                                                         Throwable e);
    protected abstract void invalidScopeForTool(ToolNode toolNode,
                                                VLocalizedInfo localInfo,
                                                VScopeNode parent,
                                                String scope,
                                                Throwable e);
    protected abstract void toolDoesNotSupportScope(String className,
                                                    ToolNode toolNode,
                                                    VLocalizedInfo localInfo,
                                                    VScopeNode parent,
                                                    AdminMgmtScope scope,
                                                    Throwable e);
    protected abstract void toolDoesNotSupportContext(String className,
                                                      ToolNode toolNode,
                                                      VLocalizedInfo localInfo,
                                                      VScopeNode parent,
                                                      String context,
                                                      Throwable e);
    protected abstract void authenticationFailedForTool(String hostName,
                                                        VScopeNode parent,
                                                        Throwable e);
    protected abstract void userCanceledAuthenticationForTool(
                                        String hostName,
                                        VScopeNode parent);
    protected abstract void toolInitializationFailed(String toolName,
                                                     VScopeNode parent,
                                                     Throwable e);
    protected abstract VScopeNode addToolStubToParent(ToolNode toolNode,
                                                      VScopeNode parent,
                                                      VLocalizedInfo localInfo);
    protected abstract VScopeNode addToolToParent(ToolNode toolNode,
                                                 Tool newTool,
                                                 VScopeNode parent,
                                                 VScopeNode child);
    protected abstract void loadOnlineHelpForTool(Tool newTool,
                                                  ToolInfo info);
    protected abstract void establishWindowCommand(String command);
    protected abstract void warnUserOfFailedToolbox(String toolboxName,
                                                    Throwable t);
}
