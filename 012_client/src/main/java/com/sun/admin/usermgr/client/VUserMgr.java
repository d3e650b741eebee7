package com.sun.admin.usermgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ChangeAppState;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.IClientResource;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.VCommonInfo;
import com.sun.admin.usermgr.client.email.UMgrEmailTBar;
import com.sun.admin.usermgr.client.groups.UMgrGroupTBar;
import com.sun.admin.usermgr.client.rbac.UMgrRightTBar;
import com.sun.admin.usermgr.client.rbac.UMgrRoleTBar;
import com.sun.admin.usermgr.client.templates.UMgrTemplTBar;
import com.sun.admin.usermgr.client.users.UMgrUserTBar;
import com.sun.admin.usermgr.common.ApplicationContext;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VLogEvent;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VAboutBox;
import com.sun.management.viper.console.gui.VDialog;
import com.sun.management.viper.console.gui.VDisplayModel;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JToolBar;

/**
 * The top level class of the users tool: users, templates, rights, roles,
 * groups and mail aliases of a management scope, each a node of the tool's
 * tree. The console supplies the tool context and properties and calls
 * init, which gets the service wrapper (WBEM, or the demo data when the
 * property usermgr.serviceType is Demo); a failure there is raised as a
 * CriticalStopException by the next start. The tool also keeps the lists
 * that its dialogs share (all users, groups, templates, roles, rights,
 * the administrator's roles and the login shells).
 */
public class VUserMgr implements Tool, PropertyChangeListener,
                                 VConsoleActionListener, IClientResource {

    private ServiceWrapper userMgr;
    private VConsoleProperties properties  = null;
    private VDisplayModel displayModel    = null;
    private JFrame consoleFrame           = null;
    private ApplicationContext applicationContext = null;
    private ToolInfrastructure infrastructure = null;
    private boolean bRunning              = false;
    private Vector  consoleListeners      = new Vector();
    private Vector  propertyChangeListeners = new Vector();
    private Vector  navigationSelectionListeners = new Vector();
    private UserMgrTree theTree           = null;
    private ResourceBundle resourceBundle = null;
    private ResourceBundle cisBundle      = null;
    private int busyCount                 = 0;
    private AdminException shutdownException = null;
    private boolean isCriticalStop = false;

    /**
     * The clipboard of the tool: the user names copied in the users list are
     * pasted into a group or a mail alias.
     */
    private Clipboard clipBoard = new Clipboard("UserMgr");

    // The lists shared by the dialogs; null until fetched, and reset to
    // null when they change.
    private Vector allUsersCache = null;
    private Vector allGroupsCache = null;
    private Vector allTemplsCache = null;
    private Vector allRolesCache = null;
    private Vector rightListCache = null;
    private String[] adminRoleCache = null;
    private Boolean etcShellsExist = null;
    private ArrayList etcShellsList = null;

    public VUserMgr() {
        try {
            resourceBundle = ResourceManager.getBundle(
                "com.sun.admin.usermgr.client.resources.Resources", this.getClass());
        } catch (Exception e) {
            e.printStackTrace();
            resourceBundle = null;
        }
        try {
            cisBundle = ResourceManager.getBundle(VCommonInfo.resourceClass, this.getClass());
        } catch (Exception e) {
            cisBundle = null;
        }

        addPropertyChangeListener(this);
        theTree = new UserMgrTree(this);
    }

    /**
     * Gets the ServiceWrapper.
     */
    public void init(ToolInfrastructure infrastructure) throws
        CriticalStopException {

        this.infrastructure = infrastructure;

        try {
            userMgr = applicationContext.getServiceWrapper(infrastructure);
        } catch (AdminException ae) {
            shutDown(ae, 30, "LoadFailure", "LoadFailure");
        }
    }

    /**
     * Records the exception for start, marks the tool's node with an error
     * (State 30) or a warning, and logs the failure.
     */
    public void shutDown(AdminException ae, int State, String Type,
                         String Message) {

        shutdownException = ae;

        StringBuffer sb = new StringBuffer();
        sb.append("<HTML><BODY>");
        sb.append(ResourceStrings.getString(resourceBundle, "DESCRIPTION"));
        sb.append("</p><p>");
        sb.append(ae.getLocalizedMessage());
        sb.append("</p>");
        sb.append("</BODY></HTML>");

        String errorString = sb.toString();
        if (State == 30) {
            ChangeAppState.setErrorState(getScopeNode(), errorString);
        } else {
            ChangeAppState.setWarningState(getScopeNode(), errorString);
        }

        String typetext = ResourceStrings.getString(resourceBundle, Type);
        String messagetext = ResourceStrings.getString(resourceBundle, Message);
        String detailtext = ae.getLocalizedMessage();
        VLogEvent event = new VLogEvent(this, State, new Date(),
                                        typetext, messagetext, detailtext, ae, null);
        fireConsoleAction(new VConsoleEvent(this, "vconsole.logevent", event));
        fireConsoleAction(new VConsoleEvent(this, "vconsole.updatescope", getScopeNode()));
    }

    /**
     * Start the tool
     */
    public void start() throws CriticalStopException {

        if (shutdownException != null) {
            if (isCriticalStop == true)
                return;

            reportErrorException(shutdownException);
            isCriticalStop = true;
            throw new CriticalStopException(shutdownException.getLocalizedMessage());
        }

        bRunning = true;

        properties.setProperty("vconsole.iconviewsenabled",
                               "smalllargelistdetails");
        if (properties.getProperty("vconsole.iconstyle").length() == 0) {
            properties.setProperty("vconsole.iconstyle", "details");
        }

        fireNavigationSelection(displayModel.getSelectedNavigationNode());
    }

    /**
     * Stop the tool
     */
    public void stop() throws CriticalStopException {
        bRunning = false;
    }

    /**
     * Destroy the tool: releases its connection to the server.
     */
    public void destroy() {
        bRunning = false;
        if (applicationContext != null && infrastructure != null) {
            try {
                applicationContext.closeConnection(infrastructure);
            } catch (AdminException e) {
            }
        }
    }

    /**
     * The tool has no command line.
     */
    public int runCommandLine(String[] args,
            InputStream stdin,
            PrintStream stdout,
            PrintStream stderr) {
        return -1;
    }

    /**
     * Pass console properties to the tool and to the tool bars.
     */
    public void setProperties(VConsoleProperties properties) {

        this.properties = properties;
        if (properties == null) {
            return;
        }
        displayModel = (VDisplayModel)properties.getPropertyObject("vconsole.displaymodel");
        consoleFrame = (JFrame)properties.getPropertyObject("vconsole.frame");
        for (int i = 0; i < propertyChangeListeners.size(); i++) {
            properties.addPropertyChangeListener((PropertyChangeListener)propertyChangeListeners.elementAt(i));
        }

        Enumeration nodes = getScopeNode().children();
        while (nodes.hasMoreElements()) {
            JToolBar toolBar = ((VScopeNode)nodes.nextElement()).getToolBar();
            if (toolBar instanceof UMgrUserTBar) {
                ((UMgrUserTBar)toolBar).setProperties(properties);
            } else if (toolBar instanceof UMgrTemplTBar) {
                ((UMgrTemplTBar)toolBar).setProperties(properties);
            } else if (toolBar instanceof UMgrRightTBar) {
                ((UMgrRightTBar)toolBar).setProperties(properties);
            } else if (toolBar instanceof UMgrRoleTBar) {
                ((UMgrRoleTBar)toolBar).setProperties(properties);
            } else if (toolBar instanceof UMgrGroupTBar) {
                ((UMgrGroupTBar)toolBar).setProperties(properties);
            } else if (toolBar instanceof UMgrEmailTBar) {
                ((UMgrEmailTBar)toolBar).setProperties(properties);
            }
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener li) {
        if (li == null) {
            return;
        }
        propertyChangeListeners.addElement(li);
        if (properties != null) {
            properties.addPropertyChangeListener(li);
        }
    }

    /**
     * Sets the tool context.
     */
    public void setToolContext(ToolContext context) {
        applicationContext = new ApplicationContext(this, context);
    }

    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public VConsoleProperties getProperties() {
        return properties;
    }

    public VDisplayModel getDisplayModel() {
        return displayModel;
    }

    public ToolInfrastructure getToolInfrastructure() {
        return infrastructure;
    }

    public void propertyChange(PropertyChangeEvent event) {
        String key = event.getPropertyName();
        if (key.equals("vconsole.displaymodel")) {
            displayModel = (VDisplayModel)event.getNewValue();
        } else if (key.equals("vconsole.frame")) {
            consoleFrame = (JFrame)event.getNewValue();
        }
    }

    /**
     * Add a console listener to receive console events (such as
     * display log, update scope, etc.)
     */
    public void addConsoleActionListener(VConsoleActionListener li) {
        if (li == null) {
            return;
        }
        consoleListeners.addElement(li);
    }

    /**
     * Fire a console action to be serviced by the VConsole.
     */
    public void fireConsoleAction(VConsoleEvent event) {
        for (int i = 0; i < consoleListeners.size(); i++) {
            ((VConsoleActionListener)consoleListeners.elementAt(i)).consoleAction(event);
        }
    }

    /**
     * Adds a listener for the selections of the tool's nodes in the console.
     */
    public void addNavigationSelectionListener(NavigationSelectionListener li) {
        navigationSelectionListeners.addElement(li);
    }

    private void fireNavigationSelection(VScopeNode node) {
        for (int i = 0; i < navigationSelectionListeners.size(); i++) {
            ((NavigationSelectionListener)navigationSelectionListeners.elementAt(i)).valueChanged(node);
        }
    }

    /**
     * consoleAction is called from the console when an event is fired
     */
    public void consoleAction(VConsoleEvent event) {

        if (bRunning == false) {
            return;
        }

        String id = event.getID();
        if (id.equals("vconsole.refresh")) {
            ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Refresh");
            new UserActionsListener(this, false).actionPerformed(evt);

        } else if (id.equals("vconsole.sechelpselection")) {
            Vector paths = (Vector)event.getPayload();
            theTree.getCurrentContent().onSelection(paths);

        } else if (id.equals("vconsole.scopechildopened")) {
            theTree.getCurrentContent().onDoubleClick();

        } else if (id.equals("vconsole.delete")) {
            ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Delete");
            new UserActionsListener(this, false).actionPerformed(evt);

        } else if (id.equals("vconsole.displayproperties")) {
            ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ViewProps");
            new UserActionsListener(this, false).actionPerformed(evt);

        } else if (id.equals("vconsole.sortup") || id.equals("vconsole.sortdown")) {
            theTree.getCurrentContent().saveSortPreferences();
        }
    }

    /**
     * Displays an about box for the tool.
     */
    public void aboutTool() {

        VAboutBox aboutBox = new VAboutBox();

        aboutBox.setTitle(ResourceStrings.getString(resourceBundle, "MARKETING_NAME")
                          + " " + ResourceStrings.getString(resourceBundle, "VERSION"));
        aboutBox.setDescription(ResourceStrings.getString(resourceBundle, "Copyright"));

        Dimension bounds = aboutBox.getMinimumSize();
        FontMetrics metrics = aboutBox.getFontMetrics(aboutBox.getFont());
        bounds.height += (2*metrics.getHeight());
        aboutBox.setMinimumSize(bounds);

        VDialog dialog = new VDialog(consoleFrame, true);
        aboutBox.setContainer(dialog);
        dialog.setTitle(new ActionString(resourceBundle, "HelpAbout").getString());
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(aboutBox, BorderLayout.CENTER);
        dialog.pack();
        dialog.showCenter(consoleFrame);
    }

    public VScopeNode getScopeNode() {
        return theTree.getRootNode();
    }

    /**
     * Returns the service wrapper, the tool's way to the scope's data.
     */
    public ServiceWrapper getUserMgr() {
        return userMgr;
    }

    public UserMgrTree getTree() {
        return theTree;
    }

    public JFrame getFrame() {
        return consoleFrame;
    }

    /**
     * Returns the resource bundle of the tool.
     */
    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    /**
     * Returns the resource bundle of the admin common library.
     */
    public ResourceBundle getCisBundle() {
        return cisBundle;
    }

    public Clipboard getClipBoard() {
        return clipBoard;
    }

    /**
     * Returns the name the user logged in with (the role's, if one was assumed).
     */
    public String getAuthenticatedUser() {
        return infrastructure.getIdentity().getName();
    }

    public boolean isRoleAssumed() {
        return infrastructure.getIdentity().isInRole();
    }

    /**
     * Shows a help page in the dialog's info panel whenever the component,
     * or any component in it, gets the focus.
     */
    public void addHelpListener(Component component, FocusListener listener) {
        if (component == null || listener == null) {
            return;
        }
        component.addFocusListener(listener);
        if (component instanceof Container) {
            Component[] children = ((Container)component).getComponents();
            for (int i = 0; i < children.length; i++) {
                addHelpListener(children[i], listener);
            }
        }
    }

    public void setStatusBar(String status) {
        if (status.length() == 0) {
            status = " ";
        }
        fireConsoleAction(new VConsoleEvent(this, "vconsole.updatestatus", status));
    }

    /**
     * Loads an icon of the images directory.
     */
    public ImageIcon loadImageIcon(String gifName, String description) {
        ImageIcon icon = ConsoleUtility.loadImageIcon("images/" + gifName, this.getClass());
        if (icon != null && description != null) {
            icon.setDescription(description);
        }
        return icon;
    }

    /**
     * Reports the error and its embedded errors
     */
    public void reportErrorException(Exception e) {
        String tr = "";
        while (e != null) {
            if (e instanceof AdminException) {
                AdminException ae1 = (AdminException)e;
                tr += "\n" + ae1.getLocalizedMessage();
                if (ae1.isEmbeddedException()) {
                    e = ae1.getEmbeddedException();
                } else {
                    e = null;
                }
            } else {
                tr += "\n" + e.getMessage();
                e = null;
            }
        }

        String t = ResourceStrings.getString(resourceBundle, "ErrorTitle");
        new ErrorDialog(getFrame(), t, tr);
    }

    /**
     * Increments the busy count.
     */
    public void waitOn() {
        setBusy(true);
    }

    /**
     * Decrements the busy count. When it gets
     * decremented to zero, the Tool is no longer busy.
     */
    public void waitOff() {
        setBusy(false);
    }

    public boolean isWaitOn() {
        return busyCount > 0;
    }

    private synchronized void setBusy(boolean newBusyState) {
        if (newBusyState) {
            busyCount++;
            if (busyCount == 1) {
                properties.setProperty("vconsole.working", "true");
            }
        } else {
            busyCount--;
            busyCount = Math.max(0, busyCount);
            if (busyCount == 0) {
                properties.setProperty("vconsole.working", "false");
            }
        }
    }

    public Vector getAllUsersCache() {
        return allUsersCache;
    }

    public void setAllUsersCache(Vector users) {
        allUsersCache = users;
    }

    public Vector getAllGroupsCache() {
        return allGroupsCache;
    }

    public void setAllGroupsCache(Vector groups) {
        allGroupsCache = groups;
    }

    public Vector getAllTemplsCache() {
        return allTemplsCache;
    }

    public void setAllTemplsCache(Vector templates) {
        allTemplsCache = templates;
    }

    public Vector getAllRolesCache() {
        return allRolesCache;
    }

    public void setAllRolesCache(Vector roles) {
        allRolesCache = roles;
    }

    public Vector getRightListCache() {
        return rightListCache;
    }

    public void setRightListCache(Vector rights) {
        rightListCache = rights;
    }

    /**
     * The roles of the logged-in administrator (see getAuthenticatedUser).
     */
    public String[] getAdminRoleCache() {
        return adminRoleCache;
    }

    public void setAdminRoleCache(String[] roles) {
        adminRoleCache = roles;
    }

    /**
     * Tells whether the scope has a list of login shells (/etc/shells); if
     * it can't be read, the dialogs offer the known shells.
     */
    public boolean doesEtcShellsExist() {
        if (etcShellsExist == null) {
            try {
                etcShellsExist = Boolean.valueOf(userMgr.doesShellsFileExist());
            } catch (AdminException e) {
                etcShellsExist = Boolean.FALSE;
            }
        }
        return etcShellsExist.booleanValue();
    }

    public void setEtcShellsExist(Boolean exist) {
        etcShellsExist = exist;
    }

    /**
     * Returns the login shells of the scope (the paths of /etc/shells).
     */
    public ArrayList getEtcShellsList() {
        if (etcShellsList == null) {
            try {
                etcShellsList = userMgr.listEtcShells();
            } catch (AdminException e) {
                reportErrorException(e);
                return new ArrayList();
            }
        }
        return etcShellsList;
    }

    public void setEtcShellsList(ArrayList shells) {
        etcShellsList = shells;
    }
}
