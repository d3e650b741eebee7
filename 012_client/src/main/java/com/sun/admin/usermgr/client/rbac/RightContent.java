/*
 * Shows the rights profiles as child nodes of a console scope node and drives their add, view and
 * delete actions. refresh empties the caches, puts in a new empty root through clear, and starts a
 * MyListFetch whose listAll loads every profile from the user manager. appendToResultsPane turns
 * each batch it delivers into nodes, adds the rights to vDataCache and fires an update-scope
 * console event. The properties dialog is created on first use and kept in d, so create and view
 * share one instance. deleteSelected opens a WarningDialog whose OK listener deletes each selected
 * right and removes its node.
 */
package com.sun.admin.usermgr.client.rbac;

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
import com.sun.admin.usermgr.common.RightObj;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.ResourceManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

//--------------------------------------------------------------------------------
//
// name:	RightContent
//
//--------------------------------------------------------------------------------
public class RightContent extends Content {

	/**
	 * Static, so it is built on the first getColumnHeaders call and shared by every RightContent
	 * after that, together with the localized text read at that time.
	 */
	private static String[][] columnHeaders = null;

        private ResourceBundle bundle;
  	private ImageIcon smallRightIcon;
  	private ImageIcon largeRightIcon;
	private UMgrRightMenuBar rightMenuBar;
	private UMgrRightTBar rightToolBar;
	private RightContent rightContent;
	private VUserMgr theApp;

      /**
       * Properties dialog, created lazily by createProperties or viewProperties and reused by
       * every later call, so its fields are reset through loadRight each time rather than rebuilt.
       */
      RightPropsDlg d = null;

//----------------------------------------------------------------------------
//
// Name:	RightContent
// Function:	constructor
//
//----------------------------------------------------------------------------
   public RightContent(VUserMgr theApp) {

      super(theApp);

      this.theApp = theApp;
      rightContent = this;

      bundle = theApp.getResourceBundle();
      // Inherited fields; the sort key follows the runtime class name, so a subclass would store
      // its sort preferences under its own key.
      sortPreferencesKey = getClass().getName()+".sortPreferences";
      defaultColumnKey = "table_right_name";
      
	rightMenuBar = new UMgrRightMenuBar(theApp, this);
	rightToolBar = new UMgrRightTBar(theApp, this);

	// The first root gets the column headers, menu bar and tool bar; clear builds each new root
	// with the same three settings, so a new root setting must be added in both places.
	rootNode = new VScopeNode();
	rootNode.setColumnHeaders(getColumnHeaders());
	rootNode.setMenuBar(rightMenuBar);
	rootNode.setToolBar(rightToolBar);
              
	smallRightIcon = theApp.loadImageIcon( "rights_16.gif", "" );
	largeRightIcon = theApp.loadImageIcon( "rights_32.gif", "" );
      
   }

	public String []
	[] getColumnHeaders()
      {

         // The array is rebuilt on every call but only used while the static cache is still empty.
         Object[][] columnData = {

            { ResourceStrings.getString(bundle, "table_templ_desc"), new Integer(32) }               
         };

	if (columnHeaders == null) {

		columnHeaders = constructColumnHeaders(columnData);
                
      
	}

	return columnHeaders;
      }

    protected void setListProperties(ListProperties p) {
    }

    protected ListProperties getListProperties() {
    	return null;
    }


//------------------------------------------------------------------------------
//
// Name:	getMenuBar
// Function:	returns the menu bar
//
//------------------------------------------------------------------------------
public UMgrRightMenuBar getMenuBar()
{

	return rightMenuBar;
}


//------------------------------------------------------------------------------
//
// Name:	getToolBar
// Function:	returns the tool bar
//
//------------------------------------------------------------------------------
public UMgrRightTBar getToolBar()
{

	return rightToolBar;
}

//------------------------------------------------------------------------------
//
// Name:	refresh
// Function:	refresh the list of rights
//
//------------------------------------------------------------------------------
public void refresh() {

	// Both the app-level right list and the local data cache are emptied before the fetch, so the
	// status count starts again from the newly fetched rights.
	theApp.setRightListCache(null);
	vDataCache.removeAllElements();
	System.gc();

	// clear(false) replaces the root without firing an event; the console is updated when the
	// first batch is appended.
	clear(false);
	theApp.setStatusBar("");

	ListFetch lf = new MyListFetch(this,
		getServerChunkSize(),
		getDisplayChunkSize());

	lf.addListFetchListener(
		new ListFetchListener() {

		public synchronized void batchReady(ListFetchEvent e) {

			// A null batch is handled as the end of the fetch, and it is the only case in this
			// listener that ends the wait state begun before lf.start().
			Vector vReal = e.getBatch();

			if (vReal == null) {

				theApp.waitOff();
			} else {

				// The batch is appended before recounting, so the status bar shows the running
				// total after each batch.
				appendToResultsPane(vReal);
				updateStatusBar();
			}
		}

		public synchronized void errorException(Exception e) {

			theApp.reportErrorException(e);
		}

	}

	);

	// The listener is attached before start, so no batch can arrive without it.
	theApp.waitOn();
	lf.start();

	bRefresh = true;
}


//--------------------------------------------------------------------------------
//
// Name:	createProperties
// Function:	launch the properties application
//
//--------------------------------------------------------------------------------
	public void createProperties()
	{
		theApp.waitOn();

		if(d == null) {
                  d = new RightPropsDlg(theApp, theApp.getFrame());
                }

		// RightPropsDlg.loadRight replaces the null right with a fresh RightObj, and true puts the
		// dialog into add mode.
		d.loadRight(null, true);
		d.show();

		theApp.waitOff();
	}
        
//--------------------------------------------------------------------------------
//
// Name:	viewProperties
// Function:	launch the properties application
//
//--------------------------------------------------------------------------------
	public void viewProperties()
	{
		Vector v = getSelected();
		// Nothing opens when nothing is selected; with several selected, only the first one is
		// shown.
		if(v.isEmpty()) return;

		theApp.waitOn();

                // Each selected element is a scope node whose payload is the RightObj stored there
                // by appendToResultsPane.
                RightObj rightObj = (RightObj)
			((VScopeNode) v.elementAt(0)).getPayload();

                  if(d == null) {
                    d = new RightPropsDlg(theApp, theApp.getFrame());
                  }

		d.loadRight(rightObj, false);
		d.setVisible(true);

		  theApp.waitOff();
	}

//--------------------------------------------------------------------------------
//
// Name:	deleteSelected
// Function:	delete the selected right
//
//--------------------------------------------------------------------------------
	public void deleteSelected()
	{
		// Panel and message for the confirmation dialog; deletion runs only inside the OK listener
		// below.
		ConfDelRightPanel p = new ConfDelRightPanel(theApp);
		String s = new String(ResourceStrings.getString(bundle, "warning_right"));

		// Final so the OK listener works on the selection captured here, not on whatever is
		// selected when OK is pressed.
		final Vector vSelected = getSelected();
		if (vSelected.isEmpty()) return;

		ActionListener ok = new ActionListener() {

			public void actionPerformed(ActionEvent ae) {

				for (int i = 0; i < vSelected.size(); i++)
				{
					// A failed delete is reported and the loop moves on to the next right, so one
					// error does not stop the others.
					try {

						final RightObj r =
							(RightObj)((VScopeNode) vSelected.elementAt(i)).getPayload();

						theApp.getUserMgr().deleteRight(r);

						// The app-level right list is set to null after each successful delete, so
						// it never keeps a list that still holds the deleted right.
						theApp.setRightListCache(null);

						// The node is removed on the event dispatch thread: directly when already
						// there, otherwise through invokeAndWait, which blocks so removals finish
						// in selection order.
						if (!SwingUtilities.isEventDispatchThread()) {

							try {

								SwingUtilities.invokeAndWait(new Runnable() {

									public void run() {

										removeFromResultsPane(r);
									}

								});

							} catch (Exception err) { }

						} else {

							removeFromResultsPane(r);
						}

					} catch(AdminException e ) {

						theApp.reportErrorException(e);
					}
				}
			}
		};


		new WarningDialog(theApp.getFrame(), s, p, ok,
			ResourceStrings.getString(bundle, "warning_delete"));
	}


//--------------------------------------------------------------------------------
//
// Name:	renameSelected
// Function:	rename the selected right - does nothing
//
//--------------------------------------------------------------------------------
	public void renameSelected()
	{
	}


//--------------------------------------------------------------------------------
//
// Name:	whatAmI
// Function:	returns what this content is
//
//--------------------------------------------------------------------------------
	public String whatAmI()
	{
		return ResourceStrings.getString(bundle, "rights");
	}


//--------------------------------------------------------------------------------
//
// Name:	updateStatusBar
// Function:	update the status bar
//
//----------------------------------------------------------------------------
	public void updateStatusBar() {

		// The count is the size of the data cache, not the number of child nodes; after batches of
		// 10 and 5 rights the template receives 15 as argument 0.
		String tmplt = ResourceStrings.getString( theApp.getResourceBundle(), 
                	"RightListContents" );
		Object[] msgArgs = {
			new Integer( getDataCache().size() ) };
                
		String message = MessageFormat.format( tmplt, msgArgs );
 
        	theApp.setStatusBar( message );
	}

//------------------------------------------------------------------------------
//
// Name:	isFilteringSupported
// Function:	returns true if this content supports filtering, false if not
//
//------------------------------------------------------------------------------
	public boolean isFilteringSupported() {

		return false;
	}


//------------------------------------------------------------------------------
//
// Name:	appendToResultsPane
// Function:	adds the specified rights to the list in the results pane
//
//------------------------------------------------------------------------------
	public void appendToResultsPane( Vector vAllUsers ) {

		// Headers are set again because clear may have put in a new root since the last append.
		rootNode.setColumnHeaders(getColumnHeaders());

                // The localized help path is resolved once per batch and shared by every node in
                // it.
                String help_file_location = "html/rights.html";
                String loc_help_rel_path = 
                        ResourceManager.getLocalizedTextFile(help_file_location, this.theApp.getClass());

		for (int i = 0; i < vAllUsers.size(); i++) {

			RightObj currentRight = (RightObj) vAllUsers.elementAt(i);

			// The right's name labels the node and the RightObj itself is the payload, which
			// viewProperties and deleteSelected read back.
			VScopeNode newRightNode =
				new VScopeNode(
					null,
					null,
					null,
					null,
					null,
					rightMenuBar.getPopupMenu(),
					smallRightIcon,
					largeRightIcon,
					currentRight.getRightName(),
					null,
					null,
					-1,
					currentRight);

                        newRightNode.setHTMLText(loc_help_rel_path);
			newRightNode.setDescription(currentRight.getRightDescription());

			rootNode.add(newRightNode);
			// Each appended right also goes into vDataCache, which updateStatusBar counts.
			vDataCache.addElement(currentRight);
		}

		// A single update-scope event is fired per batch, after all its nodes are added.
		VConsoleEvent ev = new VConsoleEvent(theApp,
			"vconsole.updatescope",
			getTreeNode());

		theApp.fireConsoleAction(ev);
	}


//--------------------------------------------------------------------------------
//
// Name:	removeFromResultsPane
// Function:	removes the right's entry from the results pane
//
//--------------------------------------------------------------------------------
	private void removeFromResultsPane( RightObj r ) {

		VScopeNode current;

		for (int i = 0; i < rootNode.getChildCount(); i++) {

			current = (VScopeNode) rootNode.getChildAt(i);

			// Matched by reference, so r must be the very object stored as the node's payload;
			// only the first match is removed, and the break also stops the loop over indexes
			// shifted by the removal.
			if ((RightObj) current.getPayload() == r) {

				rootNode.remove(current);

                         	VConsoleEvent ev = new VConsoleEvent(theApp,
                                 "vconsole.updatescope",
                                 treeNode);

                         theApp.fireConsoleAction(ev);

				break;
			}
		}
	}

//----------------------------------------------------------------------------
//
// Name:	clear
// Function:	clears the old data in the tree - contents pane
//
//----------------------------------------------------------------------------
public void clear(boolean doFireEvent) {

	// Selection is cleared first, so no selection is left pointing at nodes of the root being
	// replaced.
	clearSelection();
	getDataCache().removeAllElements();
	System.gc();

	rootNode = new VScopeNode();

	rootNode.setColumnHeaders(getColumnHeaders());
	rootNode.setMenuBar(rightMenuBar);
	rootNode.setToolBar(rightToolBar);

	// The new root becomes the tree node's internal root, and the old child nodes go with the old
	// root.
	getTreeNode().setInternalRoot(rootNode);

	// refresh passes false and lets the first appended batch fire the event.
	if (doFireEvent) {

		VConsoleEvent ev = new VConsoleEvent(theApp,
			"vconsole.updatescope",
			treeNode);

		theApp.fireConsoleAction(ev);
	}

	bRefresh = true;
}


	private int getServerChunkSize() {

		return 0;
	}

	private int getDisplayChunkSize() {

		return 0;
	}


//--------------------------------------------------------------------------------
//
// Name:	MyListFetch
//
//--------------------------------------------------------------------------------
private static class MyListFetch extends ListFetchAdapter {

	ServiceWrapper userMgr;
	AppData appData;
	private final RightContent rightContent;

	/**
	 * Both chunk sizes go unchanged to the ListFetchAdapter constructor; the owning content is
	 * kept to reach the app and its bundle.
	 */
	public MyListFetch(RightContent rightContent, int serverChunkSize, int displayChunkSize) {

		super(serverChunkSize, displayChunkSize);

		this.rightContent = rightContent;
		appData = null;
	}

	/**
	 * Fetches all rights profiles in one call and stores them as the app's right list. Any
	 * exception is reported here instead of thrown, and a null result becomes an empty Vector, so
	 * the caller always gets a list.
	 */
	public Vector listAll() throws AdminException {

		Vector vAllUsers = null;

		try {

			// fetch the rights profiles and cache them:

			vAllUsers = rightContent.theApp.getUserMgr().getRightProfs();
			
			// Stored only when the fetch returns; if it throws, the app's list keeps the null set
			// by refresh.
			rightContent.theApp.setRightListCache(vAllUsers);


		} catch(Exception e) {

			rightContent.theApp.reportErrorException(e);
		}

		if (vAllUsers == null) {

			return new Vector();
		}

		return vAllUsers;
	}

   public String getTracePrefix() {

      // Uses the same "rights" resource string as whatAmI.
      return ResourceStrings.getString(rightContent.bundle, "rights");
   }
}

}
