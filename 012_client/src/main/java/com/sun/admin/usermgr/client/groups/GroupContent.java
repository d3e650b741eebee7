package com.sun.admin.usermgr.client.groups;

import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.AdminException;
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
import com.sun.admin.usermgr.common.GroupObj;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VFilter;
import com.sun.management.viper.console.gui.VOptionPane;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
  Contains the group objects shown in the scrolling list of the
  group scope, and provides the menubar, toolbar, filtering and
  list fetching for it.
*/
public class GroupContent extends Content {
    // Static constants
    //

    private static String[][] columnHeaders = null;

    // Private members
    //

    private ResourceBundle bundle;

    private ListProperties listProperties;

    private ImageIcon smallGroupIcon;
    private ImageIcon largeGroupIcon;

    private UMgrGroupMenuBar groupMenuBar;
    private UMgrGroupTBar groupToolBar;
    private ListProperties lp;
    private GroupContent groupContent;
    private VUserMgr theApp;

    // Constructors
    //

    /**
      Constructs a new GroupContent which builds the menubar,
      toolbar and treenode and inserts menubar and toolbar objects
      into it.
    */
    public GroupContent(VUserMgr pa) {
        super(pa);

        this.theApp = pa;
        groupContent = this;
        bundle = pa.getResourceBundle();

        sortPreferencesKey = this.getClass().getName() + ".sortPreferences";
        defaultColumnKey = "table_group_name";

        // Create the menu/tool bars
        //
        groupMenuBar = new UMgrGroupMenuBar(pa, this);
        groupToolBar = new UMgrGroupTBar(pa, this);
        rootNode = new VScopeNode();
        rootNode.setColumnHeaders(getColumnHeaders());
        rootNode.setMenuBar(groupMenuBar);
        rootNode.setToolBar(groupToolBar);

        smallGroupIcon = pa.loadImageIcon("group_16.gif", "");
        largeGroupIcon = pa.loadImageIcon("group_32.gif", "");
        try {
            listProperties = new ListProperties();
            listProperties.setFilters(new Vector());
        } catch (AdminException e) {
            pa.reportErrorException(e);
        }
    }

    /**
     * Returns the column headers for the scrolling list
     */
    public String[][] getColumnHeaders() {

        Object[][] columnData = {
            { ResourceStrings.getString(bundle, "table_group_id"),
              new Integer(20016) }
        };

        if (columnHeaders == null) {
            columnHeaders = constructColumnHeaders(columnData);
        }

        return columnHeaders;
    }

    /**
     * Returns a Hashtable of the appropriate column values for this
     * group.
     */
    public static Hashtable getColumnValues(ResourceBundle bundle,
        GroupObj group) {

        Hashtable hashtable = new Hashtable();
        int counter = 0;
        String headerRef;

        // Add group id value
        //
        headerRef = columnHeaders[counter++][0];
        try {
            hashtable.put(headerRef, new Integer(group.getGroupID()));
        } catch (Exception ignore) {
            hashtable.put(headerRef, group.getGroupID());
        }

        return (hashtable);
    }

    /**
     * Gets menu bar for group
     */
    public UMgrGroupMenuBar getMenuBar() {
        return groupMenuBar;
    }

    /**
     * Gets toolbar for group
     */
    public UMgrGroupTBar getToolBar() {
        return groupToolBar;
    }

    // Public methods
    //

    /**
      Reloads the data. Override the content definition.
      <ul>
      <li>Reloads new list of items</li>
      </ul>
    */
    public void refresh() {
        // Clear out any old data, truncate previous list
        vDataCache.removeAllElements();
        System.gc();
        clear(false);

        // Clear the status bar
        theApp.setStatusBar("");

        // Start up a new list
        ListFetch fetch = new MyListFetch(this, getServerChunkSize(), getDisplayChunkSize());
        fetch.addListFetchListener(
            new ListFetchListener() {
            public synchronized void errorException(Exception e)  {

                                if (e instanceof NullPointerException)
                    return;
                theApp.reportErrorException(e);
            }

                        public synchronized void batchReady(ListFetchEvent lfe)  {
                Vector theResults = lfe.getBatch();

                // If the vector is null, then we've finished fetching
                // and we need to do last minute display stuff.
                //
                if (theResults == null) {

                    // Update the status bar
                    updateStatusBar();
                    showFilteredStatus();

                    // Set the wait cursor to off
                    theApp.waitOff();
                    return;
                }

                appendToResultsPane(theResults);

            }
        });  // end of ListFetch

        // Set the wait cursor for the dialog
        theApp.waitOn();

        // Start listing elements
        fetch.start();

        // Set the refresh flag
        this.bRefresh = true;
    }

    /**
      Opens a properties dialog for creating a new group.
    */
    public void createProperties() {
        // Set the wait cursor to on
        theApp.waitOn();
        GroupPropsDlg propsDlg =
                    new GroupPropsDlg(theApp, null, groupContent, true);

        propsDlg.show();
        // Set the wait cursor to off
        theApp.waitOff();
    }

    /**
      Display group properties for the selected object in
      the scrolling list.
    */
    public void viewProperties() {
        Vector selected = getSelected();
        if (selected.isEmpty())
            return;

        // Set the wait cursor to on
        theApp.waitOn();

        VScopeNode node = (VScopeNode)selected.elementAt(0);
        GroupObj group = (GroupObj)(node.getPayload());
        GroupObj groupg;
        try {
            groupg = theApp.getUserMgr().getGroupAttributes(group);
        } catch (com.sun.admin.cis.common.AdminException e) {
            theApp.reportErrorException(e);
            theApp.waitOff();
            return;
        }
        GroupPropsDlg propsDlg = new GroupPropsDlg(theApp, groupg, groupContent, false);
        propsDlg.setVisible(true);
        // Set the wait cursor to off
        theApp.waitOff();
    }

    /**
     * Deletes the selected object from the scrolling list
     */
    public void deleteSelected() {
        ConfDelGroupPanel panel = new ConfDelGroupPanel(theApp);
        String title = new String(
            ResourceStrings.getString(bundle, "warning_group"));
        final Vector vSelected = getSelected();
        if ( vSelected.isEmpty() )
            return;

        ActionListener listener = new ActionListener() {
            // on response from user
            public void actionPerformed(ActionEvent e) {
                for (int i=0; i < vSelected.size(); i++) {
                    try {
                        final GroupObj group = (GroupObj)((VScopeNode)
                            vSelected.elementAt(i)).getPayload();
                        // Do the actual delete
                        theApp.getUserMgr().deleteGroup(group);

                        // Reset the cached list of all groups.
                        theApp.setAllGroupsCache(null);

                        // Remove references
                        if (!SwingUtilities.isEventDispatchThread()) {
                            try {
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        removeFromResultsPane(group);
                                    }
                                } );
                            } catch (Exception ex) {
                            }
                        } else
                            removeFromResultsPane(group);
                    } catch (Exception ex) {
                        theApp.reportErrorException(ex);
                    }
                }

            };

        };
        WarningDialog wd = new WarningDialog(
            theApp.getFrame(), title, panel, listener, ResourceStrings.getString(bundle, "warning_delete"));
    }

    /**
     * Renaming groups from the scrolling list is not supported.
     */
    public void renameSelected() {
    }

    /**
     * Returns the string as to what kind of objects this is
     */
    public String whatAmI() {
        return ResourceStrings.getString(bundle, "groups");
    }

    /**
     * Lets main dialog button know which title to display in
     * the message area.
     */
    public void updateStatusBar() {
        String statusMsg = ResourceStrings.getString(
                      theApp.getResourceBundle(),
                      "GroupListContents");
        Object args[] = {new Integer(getDataCache().size()) };
        statusMsg = MessageFormat.format(statusMsg, args);
        theApp.setStatusBar(statusMsg);
    }

    /**
     * Returns listProperties
     */
    public ListProperties getListProperties() {
        return listProperties;
    }

    /**
     * Sets listProperties
     */
    public void setListProperties(ListProperties properties) {
        listProperties = properties;
    }

    /**
      * Returns the attributes that the user can filter on.
      */
     public String[] getFilterAttributes() {
         String[] res = new String[] { "filter_group_name",
             "filter_group_id" };
          return res;
     }

     /**
      * Returns the list of filters to be applied to results.
      */
    public Vector getFilters() {
        if (listProperties != null) {
            return listProperties.getFilters();
        } else {
            return null;
        }
    }

    /**
     * Returns true if filtering is supported for this content.
     */
    public boolean isFilteringSupported() {
        return true;
    }

    /**
     * Allows filtering to be turned on or off by specifying
     * a vector of filter items which need to be checked.
     */
    public void setFilters(Vector elements) {
        try {
            if (listProperties != null) {
                listProperties.setFilters(elements);
            } else {
                listProperties = new ListProperties();
                listProperties.setFilters(elements);
            }
        } catch (AdminException e) {
            theApp.reportErrorException(e);
        }
    }

    private VFilter filterControl = null;

    /**
     * Returns the filter control in a way that can be referenced by
     * the toolbar, the menubar and/or popup menu. If null is returned,
     * then that means filtering is disabled.
     */
    public VFilter getFilterControl() {
        if (isFilteringSupported() && filterControl == null) {
            filterControl = new FilterControl();
        }

        return filterControl;
    }

    /**
     * Returns the list properties used by the group properties dialog
     */
    public ListProperties getGroupPropsListProperties() {
        return lp;
    }

    /**
     * Sets the list properties used by the group properties dialog
     */
    public void setGroupPropsListProperties(ListProperties lp) {
        this.lp = lp;
    }

    /**
     * Adds the users on the clipboard to the selected group.
     */
    public void pasteUsers() {
        Vector selected = getSelected();
        if (selected.isEmpty())
            return;

        VScopeNode node = (VScopeNode)selected.elementAt(0);
        GroupObj group = (GroupObj)(node.getPayload());
        if (group == null) {
            AdminCommonTools.CMN_HandleOutput("&&&&&&& getGroupObjFromName = null");
            return;
        }
        if (group.getGroupName() == null)
            return;

        try {
            group = theApp.getUserMgr().getGroupAttributes(group);
        } catch (AdminException e) {
            theApp.reportErrorException(e);
            return;
        }
        GroupObj newGroup = (GroupObj)group.clone();
        String[] oldUsers = group.getGroupUsers();

        Transferable contents = theApp.getClipBoard().getContents(this);
        String userList = null;
        if (contents != null
            && contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            try {
                userList = (String)contents.getTransferData(DataFlavor.stringFlavor);
            } catch (Exception e) {
                AdminCommonTools.CMN_TraceStack(1, e);
                return;
            }

            // User names on the clipboard are separated by semicolons
            StringTokenizer tokenizer = new StringTokenizer(userList, ";");
            int count = tokenizer.countTokens();
            String[] pastedUsers = new String[count];
            for (int i = 0; i < count; i++) {
                String token;
                if (tokenizer.hasMoreTokens()
                    && (token = tokenizer.nextToken()) != "") {
                    AdminCommonTools.CMN_HandleOutput("Token = " + token);
                    AdminCommonTools.CMN_HandleOutput("Token count = " + i);
                    pastedUsers[i] = token;
                }
            }

            // Existing members first, then the pasted ones
            int oldCount = oldUsers.length;
            int total = oldCount + pastedUsers.length;
            String[] allUsers = new String[total];
            for (int i = 0; i < oldCount; i++) {
                allUsers[i] = oldUsers[i];
            }
            int j = 0;
            for (int i = oldCount; i < total; i++) {
                allUsers[i] = pastedUsers[j];
                j++;
            }
            newGroup.setGroupUsers(allUsers);

            try {
                theApp.getUserMgr().modifyGroup(newGroup, group);
                return;
            } catch (AdminException e) {
                theApp.reportErrorException(e);
                return;
            }
        }
    }

    /**
     * Implements the filter control
     */
    private class FilterControl implements VFilter {

        // Private members
        //

        private Vector helpCache;
        private FilterPanel filterPanel;
        private Action filterAction;
        private VConsoleProperties properties;

        // Constructors
        //

        public FilterControl() {
            helpCache = new Vector(12);
            filterPanel = null;
            filterAction = null;
            properties = null;
        }

        /**
         * Updates the filter panel and filter action from the current
         * filters. Always returns false.
         */
        public boolean getFilterEnabled() {
            if (filterPanel != null) {
                filterPanel.setFilterItems(getFilters());
            }
            if (filterAction != null) {
                // Find out how many items have text in them, if any
                Vector qq = getFilters();
                int count = 0;
                for (int i = 0; qq != null && i < qq.size(); i++) {
                    FilterItem item = (FilterItem)qq.elementAt(i);
                    count += item.getValue().length();
                }
                // Enable the filter button if there is non-empty filter
                filterAction.setEnabled(count > 0);
            }
            return false;
        }

        /**
         * Sets Filtering state (on or off)
         */
        public void setFilterEnabled(boolean b) {
            if (b) {
                setFilters(filterPanel.getFilterItems());
            } else {
                setFilters(new Vector());
            }
            GroupContent.this.refresh();
        }

        /**
         * Returns null.
         */
        public Vector applyFilter(VScopeNode node)  {
            return null;
        }

        /**
         * Clears the filter
         */
        public void clearFilter() {
            filterPanel.setDefaultState();
            filterAction.setEnabled(false);
        }

        /**
         * Sets the properties object which may be required by
         * this implementation of VFilter.
         */
        public void setProperties(VConsoleProperties properties) {
            this.properties = properties;
        }

        /**
         * Sets the OptionPane required to display the contents
         * when the filter dialog is being shown.
         */
        public void setOptionPane(VOptionPane optionPane) {
            if (optionPane == null) {
                return;
            }

            // Create listener for text field modification
            ActionListener textFieldListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    filterAction.setEnabled(e.getID() > 0);
                }
            };
            GenInfoPanel peerPanel = new GenInfoPanel(optionPane);

            // Create Filter Panel to place in the option pane
            filterPanel = new FilterPanel(getFilterAttributes(),
                "com.sun.admin.usermgr.client.resources.Resources",
                helpCache, peerPanel, textFieldListener);

            filterPanel.setFilterItems(getFilters());
            optionPane.getContentPane().setLayout(new BorderLayout());
            optionPane.getContentPane().add(filterPanel, BorderLayout.CENTER);
            optionPane.repaint();
        }

        /**
         * Returns false; this filter is never in find mode.
         */
        public boolean getFindMode() {
            return false;
        }

        /**
         * Sets the action that will be attached to the ok button of
         * the filter dialog.
         */
        public void setFilterAction(Action filterAction) {
            this.filterAction = filterAction;
        }

        /**
         * Find mode is not supported; the value is ignored.
         */
        public void setFindMode(boolean findMode) {
        }
    }

    /**
     * Appends a vector of group objects to the existing list of
     * results in the group list results pane.
     */
    public void appendToResultsPane(Vector data) {

        // Add the data to the scrolling list
        rootNode.setColumnHeaders(getColumnHeaders());
        String href = ResourceManager.getLocalizedTextFile(
             "html/groups.html", theApp.getClass());
        for (int i = 0; i < data.size(); i++) {
            // Get the group object from this position
            GroupObj group = (GroupObj)data.elementAt(i);

            // The group object is this node's payload
            VScopeNode tempNode = new VScopeNode(null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        groupMenuBar.getPopupMenu(),
                                        smallGroupIcon,
                                        largeGroupIcon,
                                        group.getGroupName(),
                                        null,
                                        null,
                                        -1,
                                        group);
            tempNode.setHTMLText(href);
            tempNode.setColumnValues(getColumnValues(bundle, group));

            rootNode.add(tempNode);
            vDataCache.addElement(group);
        }

        VConsoleEvent consoleEvent = new VConsoleEvent(theApp,
                "vconsole.updatescope", getTreeNode());
        theApp.fireConsoleAction(consoleEvent);
    }


    /**
     * Removes the VScopeNode with the given group object from the
     * rootNode which is the filteredResults pane
     */
    public void removeFromResultsPane(GroupObj oldGroup) {
        for (int i = 0; i < rootNode.getChildCount(); i++) {
            VScopeNode tempNode = (VScopeNode)rootNode.getChildAt(i);
            GroupObj group = (GroupObj)tempNode.getPayload();
            if (group == oldGroup) {
                rootNode.remove(tempNode);
                VConsoleEvent consoleEvent = new VConsoleEvent(theApp,
                        "vconsole.updatescope", treeNode);
                theApp.fireConsoleAction(consoleEvent);
                break;
            }
        }
    }

    /**
     * Forces the display to clear out all groups.
     */
    public void clear(boolean needtoConnect) {
        clearSelection();  // Clear the selection

        // Remove all elements AND free the memory
        getDataCache().removeAllElements();
        System.gc();
        rootNode = new VScopeNode();
        rootNode.setColumnHeaders(getColumnHeaders());
        rootNode.setMenuBar(groupMenuBar);
        rootNode.setToolBar(groupToolBar);
        getTreeNode().setInternalRoot(rootNode);
        // Clear the display
        if (needtoConnect) {
            VConsoleEvent consoleEvent = new VConsoleEvent(theApp,
                    "vconsole.updatescope", treeNode);
            theApp.fireConsoleAction(consoleEvent);
        }

        // Refresh flag is now ON because we cleared the whole thing
        this.bRefresh = true;
    }

    /**
     * Returns the max number of objects to ask for in the list.
     */
    private int getServerChunkSize() {
        return 0;   // Give all the array elements
    }

    /**
     * Returns the max number of objects to display.
     */
    private int getDisplayChunkSize() {
        return 0;   // Display all the array elements
    }


    // Private types, inner classes
    //

    private static class MyListFetch extends ListFetchAdapter {
        ServiceWrapper userMgr;        // Where we call 'List'
        AppData appData;

        ListProperties listProps;
        private final GroupContent groupContent;

        public MyListFetch(GroupContent groupContent, int chunkSize,
            int displayChunkSize) {
            super(chunkSize, displayChunkSize);
            this.groupContent = groupContent;

            appData = null;
            userMgr = groupContent.theApp.getUserMgr();
        }

        /**
         * List all the "elements" from the server.
         */
        public Vector listAll()
            throws AdminException {
            Vector groups = null;
            if (groupContent.getListProperties() == null) {
                return new Vector();
            }
            if (groupContent.getListProperties().getFilters().isEmpty()) {
                // Easy way, get it all at once and set the all
                // groups cache.
                groups = userMgr.getAllGroups();
                groupContent.theApp.setAllGroupsCache(groups);
            } else {
                groups = userMgr.getAllGroups(groupContent.getListProperties());
            }
            return groups;
        }

        /**
         * Get a prefix for tracing operation & errors.
         */
        public String getTracePrefix() {
            return ResourceStrings.getString(groupContent.bundle, "groups");
        }

    }  // end of MyListFetch


}
