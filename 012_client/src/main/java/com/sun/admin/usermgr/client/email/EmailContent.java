/*
 * Shows email aliases as child nodes of a console scope node and handles the create, view, delete
 * and paste actions on them. refresh() clears the cache and the tree and then starts a
 * MyListFetch, whose listAll asks the user manager service for aliases, filtered through
 * listProperties when filters are set. Each batch passes through appendToResultsPane, which builds
 * one node per alias and adds the alias to vDataCache. A null batch ends the fetch and updates the
 * status bar. listProperties holds the filter state that setFilters, FilterControl and the fetch
 * all share.
 */
package com.sun.admin.usermgr.client.email;

import com.sun.admin.cis.common.AdminCommonTools;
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
import com.sun.admin.usermgr.common.EmailAliasObj;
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
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class EmailContent extends Content {
    
    /**
     * Static, so every instance shares the headers; getColumnHeaders builds them on its first call
     * and reuses them afterwards.
     */
    private static String[][] columnHeaders = null;
    private ResourceBundle bundle;
    private ListProperties listProperties;
    
    private ImageIcon smallEmailIcon;
    private ImageIcon largeEmailIcon;
    
    private UMgrEmailMenuBar emailMenuBar;
    private UMgrEmailTBar emailToolBar;
    
    private VFilter filterControl = null;
    
    private VUserMgr theApp;
    
    /**
     * Self reference, handed to the alias dialogs so they can work with this content.
     */
    EmailContent emailContent;
 
    public EmailContent(VUserMgr theApp) {
        super(theApp);
        this.theApp = theApp;
        this.emailContent = this;
        
        bundle = theApp.getResourceBundle();
        
        // The key is the class name plus ".sortPreferences", giving
        // "com.sun.admin.usermgr.client.email.EmailContent.sortPreferences".
        sortPreferencesKey = new StringBuffer().
            append(getClass().getName()).append(".sortPreferences").toString();
	
	// Both bars receive this content; the menu bar registers a content listener on it to follow
	// selection changes.
	emailMenuBar = new UMgrEmailMenuBar(theApp, this);
        emailToolBar = new UMgrEmailTBar(theApp, this);
        
	// clear() replaces this root, and it attaches the same menu bar and tool bar to each new one.
	rootNode = new VScopeNode();
	rootNode.setMenuBar(emailMenuBar);
	rootNode.setToolBar(emailToolBar);

	smallEmailIcon = theApp.loadImageIcon("email_16.gif", "");
	largeEmailIcon = theApp.loadImageIcon("email_32.gif", "");
        
        // Starting with an empty filter vector makes listAll take the unfiltered path until
        // filters are set; if ListProperties fails, listProperties stays null and listAll returns
        // an empty vector.
        try{
            listProperties = new ListProperties();
            Vector v = new Vector();
            listProperties.setFilters(v);
        } catch (AdminException ex){
            theApp.reportErrorException(ex);
        }
    }
    
    /**
     * An empty data array is passed in, and the result is stored in the static field, so later
     * calls skip construction.
     */
    public String[][] getColumnHeaders() {
        Object[][] data = new Object[0][];
	if (columnHeaders == null) {
            columnHeaders = constructColumnHeaders(data);
	}
	return columnHeaders;
    }
    
    public UMgrEmailMenuBar getMenuBar() {
    	return emailMenuBar;
    }

    public UMgrEmailTBar getToolBar() {
	return emailToolBar;
    }
    
    public void refresh() {
        // Empties the cached aliases before the fetch, so the status count after the fetch covers
        // only the newly appended batches.
        vDataCache.removeAllElements();
        System.gc();
        // Passing false rebuilds the root without an update event; appendToResultsPane fires one
        // per batch instead.
        clear(false);
	
	theApp.setStatusBar("");
	
	// Both chunk sizes come from the private getters, which return 0.
	final ListFetch fetch = new MyListFetch(this, getServerChunkSize(), getDisplayChunkSize());
	
	fetch.addListFetchListener(new ListFetchListener() {
	
	    // A null batch marks the end of the fetch: the status bar shows the count, the filtered
	    // status is shown, and the wait cursor that refresh turned on is turned off.
	    public synchronized void batchReady(ListFetchEvent evt) {
		Vector v = evt.getBatch();
	
		if (v == null) {
                    updateStatusBar();
        	    showFilteredStatus();
		    theApp.waitOff();
	            return;
	        }
		appendToResultsPane(v);
	        }
	
	    public synchronized void errorException(Exception e) {
	        theApp.reportErrorException(e);
	    }
	    });

	// The wait cursor stays on until the listener receives the null batch.
	theApp.waitOn();
	fetch.start();
	bRefresh = true;
    }
    
    /**
     * Opens the alias dialog with no alias object, for creating a new alias; the wait cursor
     * brackets its creation and show().
     */
    public void createProperties() {
        theApp.waitOn();
        AdminEmailDialog addEmailAlias = new AdminEmailDialog(theApp, emailContent);
        addEmailAlias.show();
        theApp.waitOff();
    }
    
    /**
     * Uses only the first selected node, even when more are selected.
     */
    public void viewProperties() {
        
        final Vector vSelected = this.getSelected();
        
        if (vSelected.isEmpty())
            return;
        
        theApp.waitOn();

        EmailAliasObj eaObj = (EmailAliasObj)((VScopeNode)vSelected.elementAt(0)).getPayload();
        
        try {
            // The alias attributes are read again from the service before the dialog opens; on
            // failure the error is reported, the wait cursor goes off and no dialog is shown.
            eaObj = theApp.getUserMgr().getEmailAliasAttributes(eaObj);
        } catch (Exception ex) {
            theApp.reportErrorException(ex);
            theApp.waitOff();
            return;
        }
        
        AdminEmailDialog addEmailAlias = new AdminEmailDialog(theApp, emailContent, eaObj);
        
        addEmailAlias.show();
        
        theApp.waitOff();     
    }

    /**
     * Asks for confirmation first; the selection is captured now, and nothing is deleted until
     * okListener runs.
     */
    public void deleteSelected() {
    
        ConfDelEmailPanel confDelPanel = new ConfDelEmailPanel(theApp);
        String title = new String(ResourceStrings.getString(bundle, "warning_email"));
        final Vector vSelected = this.getSelected();

        if (vSelected.isEmpty())
            return;
            
        ActionListener okListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {   
            
                // Each alias is deleted on its own, so one failure is reported and the loop goes
                // on with the next selected alias.
                for (int i=0; i<vSelected.size(); i++) {
                    try {
                        final EmailAliasObj eaObj = (EmailAliasObj) ((VScopeNode)vSelected.elementAt(i)).getPayload();
                        theApp.getUserMgr().deleteEmailAlias(eaObj);
                        // Removal from the tree runs on the event dispatch thread: invokeAndWait
                        // is used from other threads, and the call is made directly when already
                        // on it.
                        if (!SwingUtilities.isEventDispatchThread()) {
                            try {
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        removeFromResultsPane(eaObj);
                                    }
                                });
                            } catch (Exception ex) {
                                //Don't do anything!
                            }
                        } else {
                            removeFromResultsPane(eaObj);
                        }
                    } catch (Exception ex) {
                        theApp.reportErrorException(ex);
                    }
                }
            }
        };
        
        // The confirmation dialog receives okListener; the deletions above happen only when that
        // listener fires.
        WarningDialog warningDiag = new WarningDialog(theApp.getFrame(),
            title, confDelPanel,
            okListener, ResourceStrings.getString(bundle, "warning_delete"));
    }
    
    public void renameSelected() {
    }
    
    public String whatAmI() 
    {
    	return ResourceStrings.getString( bundle, "email");
    }
    
    /**
     * Inserts the number of cached aliases as argument {0} of the "EmailListContents" pattern;
     * with 3 cached aliases, 3 is substituted.
     */
    public void updateStatusBar() {
    
    	String resString = ResourceStrings.getString(theApp.getResourceBundle(),"EmailListContents");

    	Integer iNum = new Integer( getDataCache().size() ); 
	Object[] msgArgs = new Object[1];
	msgArgs[0] = iNum;
	
    	String strMsg = MessageFormat.format( resString, msgArgs );
        
        theApp.setStatusBar( strMsg );
    }
    
    /**
     * gets the list properties for this Email alias type
     *
     * @return ListProperties - the list properties for this alias type
     */
    public ListProperties getListProperties(){
        return listProperties;
    }
    
    /**
     * sets the list properties for this Email alias type
     *
     * @param lpObj - the list properties for this alias type
     */
    public void setListProperties(ListProperties lpObj){
        listProperties = lpObj;
    }
    
    /**
     * getFilterAttributes() returns an array of String containing 
     * the key values of a resource bundle.  The contents of 
     * each key is the localized String used by 
     * the FilterPanel when it displays the filtering choice
     * @return String[] attributeNames
     */
    public String[] getFilterAttributes(){
        // One filter attribute only: the alias name key used by FilterPanel.
        String[] attributeNames = { "filter_email_name" };
        return attributeNames;
    }
    
    /**
     * has its own implementation for managing the
     * filtering system of vconsole
     * @return Vector
     */
    public Vector getFilters(){
        // Returns null when no list properties exist.
        Vector filters = null;
        if (listProperties != null){
            filters = listProperties.getFilters();
        }
        return filters;
    }
    
    /**
     * filtering is always supported for email aliases
     * @return boolean
     */    
    public boolean isFilteringSupported(){
        return true;
    }
    
    /**
     * setFilters is called to set the filters for this object.
     * @param filters - Vector
     */
    public void setFilters(Vector filters){
        // Creates the ListProperties when none exist yet; an AdminException is reported and not
        // rethrown.
        try{
            if (listProperties != null)
                listProperties.setFilters(filters);
            else{
                listProperties = new ListProperties();
                listProperties.setFilters(filters);
            }
        }
        catch (AdminException ex){
            theApp.reportErrorException(ex);
        }
    }
    
    /**
     * Returns a filter control unique to Email listing
     */
    public VFilter getFilterControl(){
        // Built lazily on the first call and reused after that.
        if (isFilteringSupported() && filterControl == null)
            filterControl = new FilterControl();
        return filterControl;
    }
    
    /**
     * Appends the clipboard contents, split on ';', to the expansion of the first selected alias,
     * joined with ','. With expansion "a" and clipboard "b;c" the result is "a,b,c". With an empty
     * expansion the first token is added without a comma, giving "b,c".
     */
    public void pasteUsers() {
    
        final Vector vSelected = this.getSelected();
    
        // nothing selected
        if (vSelected.isEmpty())
            return;

        // get the email alias object from the selected node
        EmailAliasObj eaObj = (EmailAliasObj)((VScopeNode)vSelected.elementAt(0)).getPayload();
        if (eaObj == null) {
            AdminCommonTools.CMN_HandleOutput("&&&&&&& getEmailAliasObjFromName = null");
           return;
        }
        
        // check to make sure object not orphaned
        String aliasName = eaObj.getAliasName();
        if (aliasName == null) {
            return;
        }
        
        // make a copy of original email alias object
        EmailAliasObj newEmailAliasObj = (EmailAliasObj) eaObj.clone();
        
        Transferable content;

        String emailAlias = eaObj.getAliasExpansion();
        content = theApp.getClipBoard().getContents(this);

        // Only string clipboard data is handled; any other content leaves the alias unchanged.
        if (content != null && content.isDataFlavorSupported(DataFlavor.stringFlavor))
        {
            String conData = null;
            try {
                conData = (String) content.getTransferData(DataFlavor.stringFlavor);
            } catch (Exception ex) {
                // If the clipboard data cannot be read, the stack is traced and nothing is
                // modified.
                AdminCommonTools.CMN_TraceStack(1, ex);
                return;
            }
        
            StringTokenizer st = new StringTokenizer(conData,";");
            int nTokens = st.countTokens();
            for (int i=0;i<nTokens;i++) {
        
                String token = "";
                if (st.hasMoreTokens()) {
                    token = st.nextToken();
                    if (token == "")
                        continue;
                    if (emailAlias.length() > 0) {
                        emailAlias = emailAlias.concat(("," + token));
                    } else {
                        emailAlias = emailAlias.concat(token);
                    }
                }
            }
            
            newEmailAliasObj.setAliasExpansion(emailAlias);
            try {
                // Sends both the new and the original alias object to the service; the tree node
                // keeps the original object as its payload.
                theApp.getUserMgr().modifyEmailAlias(newEmailAliasObj, eaObj);
        AdminCommonTools.CMN_HandleOutput("Email str = " + emailAlias);
            } catch (Exception ex) {
                // A failed modify shows the exception message in an error dialog.
                ErrorDialog errDialog = new ErrorDialog(theApp.getFrame(), ex.getLocalizedMessage());
            }
        }
    }

    public void appendToResultsPane(Vector vEmailAliases) {
        
        String htmlPath = "html/email_aliases.html";
	// The localized help file is looked up once per batch, and every node in the batch gets the
	// same text.
	String localHelpFile = ResourceManager.getLocalizedTextFile(htmlPath,
	    theApp.getClass());
        
        EmailAliasObj emailAliasObj = null;

        VScopeNode newNode = null;
        
        for (int i=0; i<vEmailAliases.size(); i++) {
            
            emailAliasObj = (EmailAliasObj)vEmailAliases.elementAt(i);
        
            // Each node carries the shared popup menu, both icons and the alias name as its label,
            // with the alias object as payload; removeFromResultsPane later matches on that
            // payload.
            newNode = new VScopeNode(
                null,
                null,
                null,
                null,
                null,
                emailMenuBar.getPopupMenu(),            // popup menu
                smallEmailIcon,                         // small icon
                largeEmailIcon,                         // large icon
                emailAliasObj.getAliasName(),           // text label
                null,
                null,
                -1,                                     // flags
                emailAliasObj);                         // data
	
            newNode.setHTMLText(localHelpFile);
            rootNode.add(newNode);
            vDataCache.addElement(emailAliasObj);
        }
        
        // One scope update event per batch, not one per alias.
        VConsoleEvent evt = new VConsoleEvent(
            theApp,
            "vconsole.updatescope",
            getTreeNode());
	
        theApp.fireConsoleAction(evt);
    }
    
    /**
     * Removes the node holding the given alias object from the results pane
     * @param eaObj the alias object to remove
     */
    public void removeFromResultsPane(EmailAliasObj eaObj){
      
        // get children
        int num = rootNode.getChildCount();

        // Matches by identity, so callers must pass the exact object held as a node payload, as
        // deleteSelected does; only the first match is removed, and the event fires only when a
        // node was removed.
        for (int i=0;i<num;i++) {
    
            VScopeNode vsn = (VScopeNode)rootNode.getChildAt(i);
            EmailAliasObj existingObj = (EmailAliasObj)vsn.getPayload();

            // compare by identity with the node's payload
            if (existingObj == eaObj) {
                rootNode.remove(vsn);
                VConsoleEvent evt = new VConsoleEvent(
                    theApp,
                    "vconsole.updatescope",
                    treeNode);
                theApp.fireConsoleAction(evt);
                break;
            }
        }
    }

    /**
     * Installs a fresh root with the same bars as the tree node's internal root; the update event
     * fires only when bAction is true.
     */
    public void clear(boolean bAction) {
	clearSelection();
	getDataCache().removeAllElements();
	System.gc();
	
	rootNode = new VScopeNode();
	rootNode.setMenuBar(emailMenuBar);
	rootNode.setToolBar(emailToolBar);
	getTreeNode().setInternalRoot(rootNode);
	
	if (bAction) {
	    VConsoleEvent evt = new VConsoleEvent(
		theApp,
		"vconsole.updatescope",
		treeNode);
	    theApp.fireConsoleAction(evt);
	}
	
	bRefresh = true;
    }
    
    /**
     * Passed to MyListFetch as the server chunk size.
     */
    private int getServerChunkSize() {
	return 0;
    }
    
    /**
     * Passed to MyListFetch as the display chunk size.
     */
    private int getDisplayChunkSize() {
        return 0;
    }
    
    // inner class
    private class FilterControl implements VFilter {
        
        /**
         * Cache handed to FilterPanel for its help display.
         */
        private Vector helpCache = new Vector(12);
        private FilterPanel filterPanel = null;
        private Action filterAction = null;
        private VConsoleProperties properties = null;
        
        public FilterControl(){
        }
        
        /**
         * Syncs the panel with the current filters and enables the filter action only if the
         * filter values hold at least one character; one filter with value "" disables it, and
         * "ab" enables it. It always returns false.
         */
        public boolean getFilterEnabled(){
            // update the filter panel if it exists
            if (filterPanel != null){
                filterPanel.setFilterItems(getFilters());
            }
            
            // update filter action if it exists
            if (filterAction != null){
                Vector filters = getFilters();
                             
                int numChars = 0;
                // The null check in the loop guard keeps a missing filter vector at zero
                // characters.
                for (int i = 0; filters != null && i < filters.size(); i++)
                    numChars += ((FilterItem)filters.elementAt(i)).getValue().length();
                
                filterAction.setEnabled(numChars > 0);
            }
            return false;
        }
        
        /**
         * Filtering is done by listAll through listProperties, not on the nodes here.
         */
        public java.util.Vector applyFilter(VScopeNode node) {
                // not used
                return null;
        }
        
        
        /**
         * Expects setOptionPane and setFilterAction to have run first, since it uses filterPanel
         * and filterAction without a null check.
         */
        public void clearFilter(){
            // put FilterPanel in default state
            filterPanel.setDefaultState();
            
            // dis-enable Filter action
            filterAction.setEnabled(false);
        }
        
        public void setProperties(VConsoleProperties p){
            properties = p;
        }
        
        /**
         * Enabling takes the panel's items; disabling stores an empty vector, which sends listAll
         * down the unfiltered path. Either way refresh() fetches the list again.
         */
        public void setFilterEnabled(boolean enabled){
            // set filters
            setFilters( enabled ? filterPanel.getFilterItems() : new Vector() );
            // refresh
            refresh();
        }
            
        
        /**
         * Builds the FilterPanel inside the given pane, filled with the current filters; a null
         * pane leaves everything as it was.
         */
        public void setOptionPane(VOptionPane pane){
            
            if (pane == null)
                return;
            
            // listener
            ActionListener listener = new ActionListener() {
                public void actionPerformed(ActionEvent evt){
                    // The filter action is enabled whenever the panel's event ID is positive.
                    filterAction.setEnabled(evt.getID() > 0);
                }
            };
            // info panel
            GenInfoPanel infoPanel = new GenInfoPanel(pane);
            
            // filter panel creation
            filterPanel = new FilterPanel(getFilterAttributes(),
                        "com.sun.admin.usermgr.client.resources.Resources", helpCache, infoPanel, listener);
            
            filterPanel.setFilterItems(getFilters());
            
            // plug in panel into VOptionPane
            pane.getContentPane().setLayout(new BorderLayout());
            pane.getContentPane().add(filterPanel, BorderLayout.CENTER);
            pane.repaint();
            
        }
        
        public void setFilterAction(Action action){
            filterAction = action;
        }
        
        public void setFindMode(boolean flag){
            // no reason why find would mean something here.
        }
        
        public boolean getFindMode(){
            return false;
        }
    }
    
    /**
     * Static nested class that reaches the content only through owner, for its list properties and
     * bundle.
     */
    private static class MyListFetch extends ListFetchAdapter {

        private final EmailContent owner;

        ServiceWrapper userMgr;
        AppData appData;
	ListProperties listProps;

        public MyListFetch(EmailContent c, int serverChunkSize,
            int displayChunkSize) {
            super(serverChunkSize, displayChunkSize);
            owner = c;
            // The service wrapper is fetched once, when the fetch is built.
            userMgr = owner.theApp.getUserMgr();
            appData = null;
        }

        
        /**
         * Returns an empty vector when there are no list properties, runs the filtered query when
         * filters exist, and otherwise fetches every alias.
         */
        public Vector listAll() throws AdminException {
            
            if (owner.getListProperties() == null)
                return new Vector();
	    Vector vResult = new Vector();
            
            // determine if filters exist
            if (!(owner.getListProperties().getFilters().isEmpty())){
                vResult = userMgr.getAllEmailAliases(owner.getListProperties());
            }
            else{
                vResult = userMgr.getAllEmailAliases();
            }
	    
	    return vResult;
	}

	/**
	 * Prefix is the localized "email" string from the owner's bundle.
	 */
	public String getTracePrefix() {
	    return ResourceStrings.getString( owner.bundle, "email" );
	}
    }
}
