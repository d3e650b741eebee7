package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FilterItem;
import com.sun.admin.cis.common.FilterPanel;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ListFetch;
import com.sun.admin.cis.common.ListFetchAdapter;
import com.sun.admin.cis.common.ListFetchEvent;
import com.sun.admin.cis.common.ListFetchListener;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.WarningDialog;
import com.sun.admin.usermgr.client.AppData;
import com.sun.admin.usermgr.client.Content;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.client.rbac.AssignRightDlg;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.admin.usermgr.common.SolServerPartialSuccessException;
import com.sun.admin.usermgr.common.UserObj;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VFilter;
import com.sun.management.viper.console.gui.VFrame;
import com.sun.management.viper.console.gui.VOptionPane;
import com.sun.management.viper.services.PersistenceAgent;
import com.sun.management.viper.services.PersistenceException;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Class
 * <code>UserContent</code>
 * contains all the main content UI for Users based controls in
 * the Users Manager console.
 *
 */
public class UserContent extends Content {

    private static String columnHeaders[][] = null;

    //=================================
    // UserContent member variables
    //=================================
    /**
     * resource bundle
     */
    private ResourceBundle bundle = null;

    /**
     * Reference to the UserMgr base application class (always needed).
     */
    VUserMgr theApp = null;

    /**
     * ListProperties
     */
    private ListProperties listProperties;

    /**
     * the small users icon
     */
    private ImageIcon smallUsersIcon = null;

    /**
     * the large users icon
     */
    private ImageIcon largeUsersIcon = null;

    private UMgrUserMenuBar userMenuBar = null;
    private UMgrUserTBar userToolBar = null;

    /**
     * The filter control if we have one
     */
    private VFilter filterControl = null;

    UserContent userContent = null;

    //=================================
    // End of UserContent member variables
    //=================================

    //=================================
    // UserContent methods
    //=================================

    /**
     * Class
     * <code>MyListFetch</code>
     *
     */
    private static class MyListFetch extends ListFetchAdapter {

        ServiceWrapper userMgr;
        AppData appData;
        ListProperties listProps;
        private final UserContent content;

        public MyListFetch(UserContent ucontent, int serverChunkSize, int displayChunkSize) {
            super(serverChunkSize, displayChunkSize);
            content = ucontent;
            this.appData = null;
        }

        public Vector listAll() throws AdminException {
            Vector allUsers;
            if (content.getListProperties() == null) {
                return new Vector();
            }
            Vector users = new Vector();
            if (!content.getListProperties().getFilters().isEmpty()) {
                allUsers = content.theApp.getUserMgr().
                        getAllUsers(content.getListProperties());
            } else {
                allUsers = content.theApp.getUserMgr().getAllUsers();
                content.theApp.setAllUsersCache(allUsers);
            }
            return allUsers;
        }

        public String getTracePrefix() {
            return ResourceStrings.getString(content.bundle, "users");
        }
    }

    /**
     * Constructor. This is the main interface for interacting with
     * the User(s) within the Solaris Management Console.
     */
    public UserContent(VUserMgr theApp) {
        super(theApp);

        //save a reference to the base application
        this.theApp = theApp;
        userContent = this;

        //use the application's message bundle
        bundle = theApp.getResourceBundle();

        // set the sort preferences key in this way.
        sortPreferencesKey = getClass().getName() + ".sortPreferences";
        defaultColumnKey = "table_user_name";

        //==============================
        // Supply a menu bar
        // and a tool bar
        //==============================

        // create the menu bar
        this.userMenuBar = new UMgrUserMenuBar(theApp, this);

        // create the tool bar
        this.userToolBar = new UMgrUserTBar(theApp, this);

        //==============================
        // Supply a tree node and
        // results pane, this is
        // what the manager will show to
        // the user whn it is selected
        //==============================

        // create the root database node, we attach all
        // the toolbar/menu bar and the column headers here
        this.rootNode = new VScopeNode();
        this.rootNode.setColumnHeaders(this.getColumnHeaders());
        this.rootNode.setMenuBar(this.userMenuBar);
        this.rootNode.setToolBar(this.userToolBar);

        //set the small icon
        smallUsersIcon = theApp.loadImageIcon("user_16.gif", "");

        //set the large icon
        largeUsersIcon = theApp.loadImageIcon("user_32.gif", "");

        try {
            listProperties = new ListProperties();
            listProperties.setFilters(new Vector());
        } catch (AdminException ex) {
            theApp.reportErrorException(ex);
        }

    } //end UserContent constructor

    //==============================
    // Implement the Content class
    // methods
    //==============================

    /**
     * This sets all the column headers as String based
     * data.
     *
     * @see #getColumnValues
     * @return String[][]   the columns headers...
     */
    public String[][] getColumnHeaders() {

        Object[][] columnInfo = {
            {ResourceStrings.getString(bundle, "table_user_type"), new Integer(16)},
            {ResourceStrings.getString(bundle, "table_user_desc"), new Integer(32)},
            {ResourceStrings.getString(bundle, "table_user_id"), new Integer(20016)},};

        if (columnHeaders == null) {
            columnHeaders = constructColumnHeaders(columnInfo);
        }

        return columnHeaders;
    }

    /**
     * This creates a HashTable of all the column values
     * that will be placed in a Content pane table.
     *
     * @see #getColumnHeaders
     * @return Hashtable
     */
    public static Hashtable getColumnValues(ResourceBundle bundle, UserObj userObj) {
        // create a HashTable in order to insert the value and value type
        Hashtable ht = new Hashtable();
        int index = 0;

        ht.put(columnHeaders[index++][0], ResourceStrings.getString(bundle, "Solaris"));
        ht.put(columnHeaders[index++][0], userObj.getUserDescription());
        String key = columnHeaders[index++][0];
        try {
            ht.put(key, new Integer(userObj.getUserID()));

        } catch (Exception e) {
            ht.put(key, userObj.getUserID());
        }
        return ht;
    }

    /**
     * interface method to make menu bar UMgrUserMenuBar external to this class
     *
     */
    public UMgrUserMenuBar getMenuBar() {
        return userMenuBar;
    }

    /**
     * interface method to make toolbar UMgrUserTBar external to this class
     *
     */
    public UMgrUserTBar getToolBar() {
        return userToolBar;
    }

    /**
     * This method forces a refresh of information within the
     * Users pane, fetching the user list again.
     */
    public void refresh() {
        theApp.setAdminRoleCache(null);
        theApp.setEtcShellsExist(null);
        theApp.setEtcShellsList(null);

        vDataCache.removeAllElements();
        System.gc();

        // clear the old set of objects
        // null out the selections and related items
        clear(false);
        theApp.setStatusBar("");
        ListFetch lf = new MyListFetch(this, getServerChunkSize(), getDisplayChunkSize());
        lf.addListFetchListener(new ListFetchListener() {

            public synchronized void batchReady(ListFetchEvent ev) {
                Vector batch = ev.getBatch();

                if (batch == null) {
                    updateStatusBar();
                    showFilteredStatus();
                    theApp.waitOff();
                } else {
                    appendToResultsPane(batch);
                }
            }

            public synchronized void errorException(Exception ex) {
                theApp.reportErrorException(ex);
            }
        });
        theApp.waitOn();
        lf.start();
        bRefresh = true;
    }

    //==============================
    // "Task List" methods
    //==============================

    /**
     * This method starts the Add User Wizard pane..
     */
    public void createProperties() {
        theApp.waitOn();

        // start up the wizard for adding an user
        AdminUserWizard wiz = new AdminUserWizard(theApp, userContent,
                ResourceStrings.getString(bundle, "au_wiz_dialog_name"),
                true, false);
        wiz.init();
        VFrame frame = new VFrame();
        wiz.setContainer(frame);
        frame.pack();
        frame.showCenter((Component) theApp.getProperties().getPropertyObject("vconsole.frame"));
        wiz.setVisible(true);
        wiz.start();
        theApp.waitOff();
    }

    /**
     * This method use existing template and add user in this template.
     */
    public void addUserWithTempl() {
        theApp.waitOn();

        AddUserWithTemplDlg dialog = new AddUserWithTemplDlg(theApp, userContent);
        dialog.setVisible(true);
        theApp.waitOff();
    }

    /**
     * This method use existing template and add multiple users in this template.
     */
    public void addMultiUsersWithTempl() {
        theApp.waitOn();

        AddMultiUsersWithTemplDlg dialog = new AddMultiUsersWithTemplDlg(theApp);
        dialog.setVisible(true);
        theApp.waitOff();
    }

    /**
     * This method starts the Add Multiple Users Wizard pane for adding
     * multiple users..
     */
    public void addMultiUsers() {
        theApp.waitOn();

        // start up the multi user wizard for adding multiple users
        AdminMultiUserWiz multiusers = new AdminMultiUserWiz(theApp,
                ResourceStrings.getString(bundle, "mu_wiz_dialog_name"),
                true, false);
        multiusers.init();
        VFrame frame = new VFrame();
        multiusers.setContainer(frame);
        frame.showCenter((Component) theApp.getProperties().getPropertyObject("vconsole.frame"));
        multiusers.setVisible(true);
        multiusers.start();
        theApp.waitOff();
    }

    /**
     * This method copies the selected user names, separated by ";",
     * to the clipboard.
     */
    public void copyUsers() {
        String list = new String();
        VScopeNode node;
        Vector userSelected = getSelected();
        if (userSelected.isEmpty())
            return;
        String userName = null;
        for (int i = 0; i < userSelected.size(); i++) {
            try {
                node = (VScopeNode) userSelected.elementAt(i);
                // get the idname of this node
                userName = ((UserObj) node.getPayload()).getUserName();
                list = list.concat(userName + ";");
            } catch (Exception e) {
                theApp.reportErrorException(e);
            }
        }
        StringSelection select = new StringSelection(list);
        theApp.getClipBoard().setContents(select, select);
    }

    /**
     * This method brings up the Assign Right dialog.
     */
    public void assignRight() {
        Vector userSelected = getSelected();
        if (userSelected.isEmpty())
            return;

        theApp.waitOn();
        VScopeNode node = (VScopeNode) userSelected.elementAt(0);
        UserObj objToAssignRightTo = (UserObj) node.getPayload();

        // add full attributes to object, so have accurate user_attr info
        UserObj uoFull = null;
        try {
            uoFull = theApp.getUserMgr().getFullAttributes(objToAssignRightTo);
        } catch (Exception exc) {
            theApp.waitOff();
            theApp.reportErrorException(exc);
            return;
        }

        AssignRightDlg dialog = new AssignRightDlg(theApp, theApp.getFrame(), uoFull, false);
        dialog.setTitle(ResourceStrings.getString(bundle, "assign_right_user_title"));
        dialog.setVisible(true);

        theApp.waitOff();
    }

    /**
     * This method brings up the relevant Properties dialog..
     */
    public void viewProperties() {
        Vector userSelected = getSelected();
        if (userSelected.isEmpty()) {
            return;
        }

        theApp.waitOn();

        // get this object
        VScopeNode node = (VScopeNode) userSelected.elementAt(0);
        // get the payload, which will be a User Object
        UserObj user = (UserObj) node.getPayload();

        // add full attributes to object, so have accurate user_att info
        UserObj uoFull = null;
        try {
            uoFull = theApp.getUserMgr().getFullAttributes(user);

        } catch (AdminException e) {
            theApp.waitOff();
            theApp.reportErrorException(e);
            return;
        }

        PropertyDialog propertiesDialog = new PropertyDialog(theApp,
                theApp.getFrame(), uoFull);
        propertiesDialog.setVisible(true);

        theApp.waitOff();

    } //end viewProperties method


    //==============================
    // "Context based menu" methods
    //==============================

    /**
     * This method actually deletes a list of users
     * that are selected on the context popup menu (if it finds
     * one of course).
     */
    public void deleteSelected() {
        final ConfDelUserPanel confDelPanel = new ConfDelUserPanel(theApp);
        String warning = new String(ResourceStrings.getString(bundle,
                "warning_user"));
        final Vector vSelected = getSelected();
        if (vSelected.isEmpty()) {
            return;
        }
        ActionListener ok = new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                Enumeration e = vSelected.elements();
                while (e.hasMoreElements()) {
                    try {
                        // get this object
                        VScopeNode node = (VScopeNode) e.nextElement();
                        // get the payload, which will be a User Object
                        UserObj user = (UserObj) node.getPayload();

                        if (confDelPanel.delHomeDir()) {
                            user.setDelHomeDir(true);
                        }
                        if (confDelPanel.delMailBox()) {
                            user.setDelMBox(true);
                        }

                        String userName = new String(user.getUserName());
                        String persStoreKey = UserPoliciesDlg.USER_POLICIES +
                                userName;

                        //delete the user object
                        try {
                            theApp.getUserMgr().deleteUser(user);

                        } catch (SolServerPartialSuccessException ssPSE) {
                            Object partialSuccess = ssPSE.getPartialSuccessObject();
                            if (partialSuccess != null) {
                                String info = ssPSE.getLocalizedMessage();
                                if ((info != null) && !info.equals("")) {
                                    //pop an information dialog
                                    new ErrorDialog(theApp.getFrame(),
                                            ResourceStrings.getString(bundle,
                                            "er_information"),
                                            info, true);
                                }
                            }
                        }

                        //delete the Policies information
                        PersistenceAgent agent = null;

                        try {
                            agent = new PersistenceAgent(theApp.getToolInfrastructure());

                            if (agent != null) {
                                // delete ..
                                agent.delete(persStoreKey);
                            }
                        } catch (PersistenceException ex) {
                            // failures of the persistent store are ignored
                        }

                        //kill the cache of users within multi user wizard
                        theApp.setAllUsersCache(null);

                        if (!SwingUtilities.isEventDispatchThread()) {
                            try {
                                SwingUtilities.invokeAndWait(new Runnable() {

                                    public void run() {
                                        removeFromResultsPane(user);
                                    }
                                });
                            } catch (Exception ex) {
                            }
                        } else {
                            removeFromResultsPane(user);
                        }
                    } catch (AdminException ex) {
                        theApp.reportErrorException(ex);
                    }

                }
            }
        };

        new WarningDialog(theApp.getFrame(), warning, confDelPanel, ok, ResourceStrings.getString(bundle, "warning_delete"));

    } //end deleteSelected method

    /**
     * Renaming users is not supported; this does nothing.
     */
    public void renameSelected() {
    } //end renameSelected method

    /**
     * This allows the top level Context panel to get a
     * human readable name for the menu items to suffix the value with..
     *
     * @return String - this is the human readable name for the content
     */
    public String whatAmI() {
        return ResourceStrings.getString(bundle, "users");
    }

    //==============================
    // End of "Context based menu" methods
    //==============================

    //==============================
    // END of "Task List" methods
    //==============================

    //==============================
    // End of Implement the Content class
    // methods
    //==============================
    public void updateStatusBar() {
        String format = ResourceStrings.getString(theApp.getResourceBundle(), "UserListContents");

        Object[] msgArgs = new Object[1];
        msgArgs[0] = new Integer((getDataCache()).size());

        String status = MessageFormat.format(format, msgArgs);

        theApp.setStatusBar(status);
    }

    /**
     * This gets the ListProperties for this object, this will include
     * all valid filters.
     *
     * return @ListProperties
     */
    public ListProperties getListProperties() {
        return listProperties;
    }

    /**
     * This sets the listProperties for this object.
     *
     * param listProperties
     */
    public void setListProperties(ListProperties listProperties) {
        this.listProperties = listProperties;
    }

    /**
     * Return the list of filter attributes available on the given object.
     * @return the String's array .
     */
    public String[] getFilterAttributes() {

        String[] filterAttributes = {
                "filter_user_name",
                "filter_user_desc",
                "filter_user_id"};

        return filterAttributes;
    }

    /**
     * Return the current list of filters, or null if there are no
     * list properties.
     * @return the filters
     */
    public Vector getFilters() {
        if (listProperties != null) {
            return listProperties.getFilters();
        }
        return null;
    }

    /**
     * Return true is filtering is supported.
     * @return the boolean .
     */
    public boolean isFilteringSupported() {
        return true;
    }

    /**
     * Set the list of filters.
     * @param filters
     */
    public void setFilters(Vector filters) {
        try {
            if (listProperties != null) {
                listProperties.setFilters(filters);
            } else {
                listProperties = new ListProperties();
                listProperties.setFilters(filters);
            }
        } catch (AdminException e) {
            theApp.reportErrorException(e);
        }
    }

    /**
     * Return the filter control, creating it on first use.
     */
    public VFilter getFilterControl() {
        if (isFilteringSupported() && filterControl == null) {
            filterControl = new FilterControl();
        }
        return filterControl;
    }

    private int getServerChunkSize() {
        return 0;
    }

    private int getDisplayChunkSize() {
        return 0;
    }

    /**
     * This method appends to the existing contents of the
     * results pane any new/modified container based objects.
     */
    public void appendToResultsPane(Vector users) {
        this.rootNode.setColumnHeaders(this.getColumnHeaders());

        //get the location of the help for these icons
        String helpText = ResourceManager.getLocalizedTextFile(
                "html/users.html", theApp.getClass());

        Enumeration e = users.elements();
        while (e.hasMoreElements()) {
            //get the User object
            UserObj uo = (UserObj) e.nextElement();

            //create a node child for this user
            VScopeNode node = new VScopeNode(null, null,
                    null, null, null,
                    userMenuBar.getPopupMenu(), smallUsersIcon,
                    largeUsersIcon, uo.getUserName(), null, null, -1, uo);

            //now define the HTML help to be associated with this node
            node.setHTMLText(helpText);

            //update the column values
            node.setColumnValues(getColumnValues(bundle, uo));

            //add this newly created user to the rootnode for ultimate
            //display within the users table
            rootNode.add(node);

            //add the new object to our internal datacache for refresh purposes
            vDataCache.addElement((Object) uo);

        } //end while statement

        //lets update the display now (ugly but we have to do this)
        VConsoleEvent vcEvent = new VConsoleEvent(theApp,
                "vconsole.updatescope",
                getTreeNode());

        //Tells the console now to refire the update !
        theApp.fireConsoleAction(vcEvent);

    } //end appendToResultsPane method

    /**
     * Remove the given user from the results pane
     * @param user
     */
    private void removeFromResultsPane(UserObj user) {

        //lets walk through our current rootNode attempting to
        //match up the user object to existing children
        int count = rootNode.getChildCount();
        for (int x = 0; x < count; x++) {
            VScopeNode node = (VScopeNode) rootNode.getChildAt(x);

            //get the user object for matching
            UserObj uo = (UserObj) node.getPayload();
            if (uo == user) {
                //remove this child node from the rootnode
                rootNode.remove(node);

                //lets update the display now (ugly but we have to do this)
                VConsoleEvent vcEvent = new VConsoleEvent(theApp,
                        "vconsole.updatescope",
                        treeNode);

                //Tells the console now to refire the update !
                theApp.fireConsoleAction(vcEvent);

                break;
            }
        }
    }

    /**
     * Clear the data
     */
    public void clear(boolean updateRoot) {

        //Lets clear out any previous selections
        clearSelection();

        //clear our vector as well
        this.getDataCache().removeAllElements();
        System.gc();

        //create a fresh root node
        rootNode = new VScopeNode();
        rootNode.setColumnHeaders(this.getColumnHeaders());
        rootNode.setMenuBar(this.userMenuBar);
        rootNode.setToolBar(this.userToolBar);

        //clear old root
        this.getTreeNode().setInternalRoot(rootNode);

        //broadcast this out
        if (updateRoot) {
            VConsoleEvent vcEvent = new VConsoleEvent(theApp,
                    "vconsole.updatescope",
                    treeNode);
            //Tells the console now to refire the update !
            theApp.fireConsoleAction(vcEvent);
        }

        bRefresh = true;
    }

    /**
     * Inner class implementing the VFilter capabilities for the Users
     */
    private class FilterControl implements VFilter {
        private Vector helpCache = new Vector(12);
        private FilterPanel filterPanel = null;
        private Action filterAction = null;
        private VConsoleProperties properties = null;

        public FilterControl() {
        }

        public boolean getFilterEnabled() {
            if (filterPanel != null) {
                filterPanel.setFilterItems(getFilters());
            }
            if (filterAction != null) {
                Vector filter = getFilters();
                int ltotal = 0;
                for (int j = 0; filter != null && j < filter.size(); j++) {
                    ltotal +=
                            ((FilterItem) filter.elementAt(j)).getValue().length();
                }

                filterAction.setEnabled(ltotal > 0);
            }
            return false;
        }

        public Vector applyFilter(VScopeNode node) {
            return null;
        }

        public void clearFilter() {
            filterPanel.setDefaultState();
            filterAction.setEnabled(false);
        }

        public void setProperties(VConsoleProperties properties) {
            this.properties = properties;
        }

        public boolean getFindMode() {
            return false;
        }

        public void setFindMode(boolean boolFind) {
        }

        public void setFilterEnabled(boolean enabled) {
            setFilters(enabled ? filterPanel.getFilterItems() :
                    new Vector());
            refresh();
        }

        public void setOptionPane(VOptionPane optionPane) {
            if (optionPane == null) {
                return;
            }

            ActionListener action = new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    filterAction.setEnabled(ev.getID() > 0);
                }
            };

            GenInfoPanel infoPanel = new GenInfoPanel(optionPane);
            filterPanel =
                    new FilterPanel(getFilterAttributes(),
                            "com.sun.admin.usermgr.client.resources.Resources",
                            helpCache, infoPanel, action);
            filterPanel.setFilterItems(getFilters());
            optionPane.getContentPane().setLayout(new BorderLayout());
            optionPane.getContentPane().add(filterPanel, BorderLayout.CENTER);
            optionPane.repaint();
        }

        public void setFilterAction(Action filterAction) {
            this.filterAction = filterAction;
        }
    } //end FilterControl
}
