/*
 * Console content pane that lists user templates as child nodes of one root scope node. refresh
 * runs a list fetch that loads every template from the server, stores the list in the
 * application's template cache and appends it to the root node and the local data cache. Create,
 * clone and view open AddTemplDlg. Delete asks for confirmation, then removes each selected
 * template on the server and from the tree.
 */
package com.sun.admin.usermgr.client.templates;

import com.sun.admin.cis.common.AdminException;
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
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.admin.usermgr.common.TemplateObj;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.ResourceManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Content pane listing the user templates.
 */

public class TemplContent extends Content {

    /** Resource bundle */
    private ResourceBundle bundle;

    /** List Properties **/
    private ListProperties listProperties;

    /** User Icons */
    private ImageIcon smallUsersIcon;
    private ImageIcon largeUsersIcon;

    /** User menu bar */
    private UMgrTemplMenuBar templMenuBar;

    /** User tool bar */
    private UMgrTemplTBar templToolBar;

    /**
     * Static and built only once; getColumnValues reads it by index, so getColumnHeaders must have
     * run before any row is built, which the constructor ensures.
     */
    private static String[][] columnHeaders = null;

    TemplContent templContent;
    VUserMgr theApp;
    
    /**
     * Constructor
     * Call super class ie. Content.java
     * @param theApp main app user mgr
     */

    public TemplContent(VUserMgr theApp) {

        super(theApp);

        this.theApp = theApp;
        this.templContent = this;
        //
        // Grab the localization resource bundle
        //
        this.bundle = theApp.getResourceBundle();

        //
        // Initialize session-saved sort preferences
        //
	sortPreferencesKey = getClass().getName()+".sortPreferences";
	defaultColumnKey = "table_templ_name";

        //
        // Initialize menu and tool bars
        //
        templMenuBar = new UMgrTemplMenuBar(theApp, this);
        templToolBar = new UMgrTemplTBar(theApp, this);

        //
        // Create and set the default root node for the user table.
        // This assures the initial view and selection is appropriate.
        //
        rootNode = new VScopeNode();
        rootNode.setColumnHeaders(getColumnHeaders());
        rootNode.setMenuBar(templMenuBar);
        rootNode.setToolBar(templToolBar);

        //
        // Grap the icons to use in the scope table.
        //
        smallUsersIcon = theApp.loadImageIcon("user_temp_16.gif", "");
        largeUsersIcon = theApp.loadImageIcon("user_temp_32.gif", "");

    }

    /**
     * Get Column Headers
     * 
     * @return String[][] column headers
     */
    public String[][] getColumnHeaders() {

        Object[][] temp = {
            {ResourceStrings.getString(bundle, "table_templ_desc"), 
                new Integer(32)},
            {ResourceStrings.getString(bundle, "table_templ_last_mod"), 
                new Integer(16)},
            {ResourceStrings.getString(bundle, "table_templ_mod_by"), 
                new Integer(16)}
        };

        //
        // Use the definitions in 'temp' to set up column headers
        //
        if (columnHeaders == null) {
	    columnHeaders = constructColumnHeaders(temp);
        }
        return columnHeaders;
    }

    /**
     * Builds one row's values keyed by header text and skips column 0, because the description is
     * set on the node separately. For example, i starts at 1, so the last-modified date goes under
     * header 1 and the user name under header 2.
     */
    public static Hashtable getColumnValues(ResourceBundle rb, TemplateObj templObj) {
	Hashtable columnHash = new Hashtable();
	int i = 1;

	Object val = null;

	// Template Last Modified
	val = columnHeaders[i++][0];
	Date mRow = templObj.getModDateTime();
	// A missing modification date shows as the current time, and a missing user name as an empty
	// string.
	if (mRow == null)
	    mRow = new Date();
	columnHash.put(val, mRow);

	// Template Modified By
	val = columnHeaders[i++][0];
	String name = templObj.getTUserName();
	if (name == null)
	    name = "";
	columnHash.put(val, name);
	return columnHash;
    }

    public UMgrTemplMenuBar getMenuBar() {
    	return templMenuBar;
    }

    public UMgrTemplTBar getToolBar() {
    	return templToolBar;
    }

    /**
     * Empties the caches and rebuilds the root without a scope update, then starts an asynchronous
     * fetch; the wait cursor stays on until the fetch reports a null batch.
     */
    public void refresh() {
	vDataCache.removeAllElements();
	System.gc();
	clear(false);
	theApp.setStatusBar("");
	ListFetch lf;

	lf = new MyListFetch(this, 
			getServerChunkSize(), 
			getDisplayChunkSize());


	lf.addListFetchListener(new ListFetchListener() {

	    // Each non-null batch refreshes the status count, which is read from the data cache after
	    // the batch is appended.
	    public synchronized void batchReady(ListFetchEvent lfe) {

		Vector newBatch = lfe.getBatch();
		if (newBatch == null) {   // Done!
		    theApp.waitOff();
		    return;
		}

		appendToResultsPane(newBatch);
		updateStatusBar();
	    }

	    public synchronized void errorException(Exception ae) {

		theApp.reportErrorException(ae);
	    }
	});

	theApp.waitOn();
	lf.start();
	bRefresh = true;
    }


    public void createProperties() {


	theApp.waitOn();
	AddTemplDlg dlg = new AddTemplDlg(theApp, null, templContent, 
                                        false);  // new template
	dlg.setVisible(true);
	theApp.waitOff();
    }

    /**
     * Only the first selected node is used, and the clone() result, not the listed payload, is
     * handed to the dialog; an empty selection returns before waitOn, so no wait is left on.
     */
    public void cloneTempl() { 
	Vector vSelected = getSelected();
    
	if (vSelected.isEmpty())
	    return;
	
	theApp.waitOn();

	VScopeNode vNode = (VScopeNode) vSelected.elementAt(0);
	TemplateObj currTemplObj = (TemplateObj) vNode.getPayload();
        // Get the selected template and clone it
	TemplateObj copyObj = (TemplateObj) currTemplObj.clone();

	AddTemplDlg dlg = new AddTemplDlg(theApp, copyObj, 
		templContent, true);
	dlg.setVisible(true);
	theApp.waitOff();
    }

    /**
     * Uses only the first selected node and fetches the template from the server by name, rather
     * than using the payload held by the list, before opening the dialog.
     */
    public void viewProperties() {
    

	Vector vSelected = getSelected();
    
	if (vSelected.isEmpty())
	    return;
	
	theApp.waitOn();
	
	VScopeNode vNode = (VScopeNode) vSelected.elementAt(0);
	// Now we must go to the server to get the payload info!!
	
	TemplateObj currTemplObj = (TemplateObj) vNode.getPayload();
	TemplateObj newTemplObj = null;
    
	try {
            newTemplObj = theApp.getUserMgr().getTemplate(currTemplObj.getTName());
	} catch (AdminException ae) {
	    theApp.reportErrorException(ae);
	    theApp.waitOff();
	    return;
        }
	
	AddTemplDlg dlg = new AddTemplDlg(theApp, newTemplObj, 
			templContent, false);
		dlg.setVisible(true);
	theApp.waitOff();
    }

    /**
     * The confirmation panel and text are built before the empty check, but the dialog appears
     * only for a non-empty selection; the deletes run in the action listener once the user
     * confirms.
     */
    public void deleteSelected() {

        // Show confirmation dialog

        ConfDelTemplPanel cforDelete = new ConfDelTemplPanel(theApp);

        String warningText = new String(ResourceStrings.getString(bundle, 
            "warning_templ"));

        final Vector vSelected = getSelected();
        
        if (vSelected.isEmpty())
            return;


        ActionListener action = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Each template is deleted on its own, so a failure is reported and the loop
                // continues with the next one; the application's template cache is reset to null
                // after every successful delete.
                Enumeration iterator = vSelected.elements();

                while (iterator.hasMoreElements()) {
                    try {
                        final VScopeNode vNode = (VScopeNode) iterator.nextElement();
                        final TemplateObj templObj = (TemplateObj) vNode.getPayload();
			String myName = templObj.getTName();

                        theApp.getUserMgr().deleteTemplate(myName);
                        theApp.setAllTemplsCache(null);
			// Tree changes must run on the event thread; off that thread, invokeAndWait blocks
			// until the node is removed, so removals follow the same order as the deletes.
			if (!SwingUtilities.isEventDispatchThread() ) {
			    try {
			    SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				    removeFromResultsPane(templObj);
				}
			    });
			    } catch(Exception e) {}
			}
			else {
			    removeFromResultsPane(templObj);
		    	}
		    } 
		    catch (Exception err) {
                        theApp.reportErrorException(err);
                    }
                }
            }
        };

        WarningDialog warning = new WarningDialog(theApp.getFrame(),
                warningText,
                cforDelete,
                action,
                ResourceStrings.getString(bundle, "warning_delete"));
    }

    public void renameSelected() {
   }

    public String whatAmI() {
	return ResourceStrings.getString(bundle, "templates");
    }

    public void updateStatusBar() {

        String msgFmt = ResourceStrings.getString(theApp.getResourceBundle(), 
                        "TemplListContents");
        Object args[] = {
            new Integer(getDataCache().size())
        };
        String msg = MessageFormat.format(msgFmt, args);
        theApp.setStatusBar(msg);
    }


    /**
     * Get list properties.
     * @return List propertise
     */

    public ListProperties getListProperties() {

        return listProperties;
    }

    /**
     * Set list properties
     */

    public void setListProperties(ListProperties listProperties) {

        this.listProperties = listProperties;
    }

    /**
     * Is filtering supported.
     * @return boolean No
     */

    public boolean isFilteringSupported() {

        return false;
    }


    /**
     * Append a vector of templates to the result pane.
     * @param list Vector of templates
     */
    public void appendToResultsPane(Vector list) {

        // Headers are set again because clear may have just replaced the root node; the HTML page
        // is loaded once per batch and shared by all its nodes.
        rootNode.setColumnHeaders(getColumnHeaders());

        String uuHTML = ResourceManager.getLocalizedTextFile("html/utemp.html",
         			this.theApp.getClass());

        java.util.Enumeration iter = list.elements();
        while (iter.hasMoreElements()) {

            TemplateObj templObj = (TemplateObj) iter.nextElement();
            // The node shows the template name, uses the menu bar's popup menu and both icons, and
            // keeps the template itself as its payload, which view, clone and delete read back.
            VScopeNode vNode = new VScopeNode(
                    null,
                    null,
                    null,
                    null,
                    null,
                    templMenuBar.getPopupMenu(),
                    smallUsersIcon,
                    largeUsersIcon,
                    templObj.getTName(),
                    null,
                    null,
                    -1,
                    templObj);
            //
            // Set up the html listing
            //
            vNode.setHTMLText(uuHTML);
            //
            // Column values and description
            //
            vNode.setColumnValues(getColumnValues(bundle, templObj));
	    vNode.setDescription(templObj.getTDescription());

            //
            // Add node
            //
            rootNode.add(vNode);


            //
            // Keep a local cache of objects in the table
            //
            vDataCache.addElement(templObj);
        }

        // One scope update is fired per batch, not per node.
        VConsoleEvent event = new VConsoleEvent(theApp, "vconsole.updatescope", getTreeNode());
        theApp.fireConsoleAction(event);
   }

   /**
    * Matches each node's payload by reference and removes only the first match; nothing happens if
    * the object is no longer in the tree, for example after a refresh has replaced the nodes.
    */
   private void removeFromResultsPane(TemplateObj aTemplateObj) {

	for (int i = 0; i < rootNode.getChildCount(); i++) {
	    VScopeNode tempScopeInParent = (VScopeNode) rootNode.getChildAt(i);
	    TemplateObj tempTemplate = (TemplateObj)tempScopeInParent.getPayload();
	    
	    if (tempTemplate == aTemplateObj) {
		rootNode.remove(tempScopeInParent);
	        VConsoleEvent event = new VConsoleEvent(theApp, "vconsole.updatescope", treeNode);
                theApp.fireConsoleAction(event);
		break;
	    }
	}
    }

    /**
     * Discards the selection, the data cache and the old root, then installs a fresh root with the
     * same headers, menu bar and tool bar; a scope update is fired only when resizeScope is true.
     */
    public void clear(boolean resizeScope) {
	clearSelection();
	getDataCache().removeAllElements();
	System.gc();
	rootNode = new VScopeNode();
	rootNode.setColumnHeaders(getColumnHeaders());
	rootNode.setMenuBar(templMenuBar);
	rootNode.setToolBar(templToolBar);
	getTreeNode().setInternalRoot(rootNode);

	if(resizeScope) {
	    VConsoleEvent event = new VConsoleEvent(theApp, "vconsole.updatescope", treeNode);
	    theApp.fireConsoleAction(event);
	}
	bRefresh = true;
    }

     private int getServerChunkSize() {
	return 0;
    }

    private int getDisplayChunkSize()   {
	return 0;
    }

     /**
      * Static, so it reaches the pane's application and bundle through the content reference.
      */
     private static class MyListFetch extends ListFetchAdapter {

        ServiceWrapper userMgr;
        AppData appData;
	ListProperties listProps;
	private final TemplContent content;

        public MyListFetch(TemplContent content,int serverChunkSize, int displayChunkSize) 
	{
            super(serverChunkSize, displayChunkSize);
	    this.content = content;
            appData = null;
        }

        /**
         * Any exception is reported and swallowed, so the fetch receives an empty vector rather
         * than an error; on success the full list also becomes the application's template cache.
         */
        public Vector listAll() throws AdminException {

	    Vector entireList = new Vector();
            try {
                entireList = content.theApp.getUserMgr().getAllTemplates();
		content.theApp.setAllTemplsCache(entireList);
		
            }
            catch (Exception err) {
                content.theApp.reportErrorException(err);
            }
            return entireList;
        }

	public String getTracePrefix() {
            return ResourceStrings.getString(content.bundle, "templates");
        }
    }
}
