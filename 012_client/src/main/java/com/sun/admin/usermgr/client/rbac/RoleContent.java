/*
 * Presents the console's list of administrative roles and the actions on them. refresh empties the
 * tree, then starts a MyListFetch that gets all roles from the user manager in the background and
 * hands each batch to appendToResultsPane. That method adds one VScopeNode per UserObj under
 * rootNode and records the object in vDataCache; a null batch ends the fetch and calls waitOff.
 * The menu bar and tool bar built in the constructor are reattached to every new rootNode. The
 * assign-right, view and delete actions act on the current selection and bracket their work with
 * waitOn and waitOff.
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
import com.sun.admin.usermgr.client.users.UserPoliciesDlg;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.admin.usermgr.common.UserObj;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VDialog;
import com.sun.management.viper.services.PersistenceAgent;
import com.sun.management.viper.services.PersistenceException;
import com.sun.management.viper.util.ResourceManager;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

public class RoleContent extends Content {
    /**
     * Static, so all instances share it: it is built from the first instance's bundle on the first
     * getColumnHeaders call and reused after that.
     */
    private static String[][] columnHeaders = null;
    private ResourceBundle bundle;
    private ImageIcon smallRoleIcon;
    private ImageIcon largeRoleIcon;
    private UMgrRoleMenuBar roleMenuBar;
    private UMgrRoleTBar roleToolBar;
    /**
     * Self-reference handed to the add-role wizard in createProperties.
     */
    RoleContent roleContent;
    private VUserMgr theApp;

    public RoleContent(VUserMgr app) {
	super(app);
	theApp = app;
	roleContent = this;
	bundle = theApp.getResourceBundle();
	// Per-class key made of the fully qualified class name plus ".sortPreferences", e.g.
	// com.sun.admin.usermgr.client.rbac.RoleContent.sortPreferences.
	sortPreferencesKey = new StringBuffer().append( this.getClass().getName()).append(".sortPreferences").toString();
	defaultColumnKey = "table_role_name";

	// Built once and reused: clear attaches these same two objects to each new root node it
	// creates.
	roleMenuBar = new UMgrRoleMenuBar(theApp, this);
	roleToolBar = new UMgrRoleTBar(theApp, this);

	rootNode = new VScopeNode();
	rootNode.setColumnHeaders(getColumnHeaders());
	rootNode.setMenuBar(roleMenuBar);
	rootNode.setToolBar(roleToolBar);
	smallRoleIcon = theApp.loadImageIcon("admin_roles_16.gif", "");
	largeRoleIcon = theApp.loadImageIcon("admin_roles_32.gif", "");
    }


    /**
     * Both chunk sizes are passed unchanged to the MyListFetch constructor in refresh.
     */
    private int getServerChunkSize() {
	return 0;
    }

    private int getDisplayChunkSize() {
	return 0;
    }

    public String[][] getColumnHeaders() {

	// One column: the description header with 32 as its second value. The array is rebuilt on each
	// call but used only while the static cache is still empty.
	Object[][] cols = {
	    {ResourceStrings.getString(bundle, "table_user_desc"),
		    new Integer(32)
	    }
	};
	if (columnHeaders == null) {
	    columnHeaders = constructColumnHeaders(cols);
	}
	return columnHeaders;
    }

    /**
     * List properties are not kept for roles: the setter ignores its argument and the getter
     * returns null.
     */
    protected void setListProperties(ListProperties lp) {
    // Do nothing
    }

    protected ListProperties getListProperties() {
	// We have no list props
	return null;
    }

    public UMgrRoleMenuBar getMenuBar() {
	return roleMenuBar;
    }

    public UMgrRoleTBar getToolBar() {
	return roleToolBar;
    }

    /**
     * Rebuilds the role list: drops the admin-role cache and the local data cache, empties the
     * tree, then fetches in the background. The waitOn here is paired with the waitOff the
     * listener calls when the null end-of-list batch arrives.
     */
    public void refresh() {
	// Remove old data (if any)
	theApp.setAdminRoleCache(null);
	vDataCache.removeAllElements();
	// ensure it is all gone
	System.gc();

	clear(false);
	theApp.setStatusBar("");

	ListFetch lf = new MyListFetch(this, 
				       getServerChunkSize(), getDisplayChunkSize());

	// Each non-null batch is appended to the tree and the status bar is recounted, so the count
	// grows batch by batch. Both methods are synchronized on the listener, so two batches are
	// never appended at the same time.
	lf.addListFetchListener(new ListFetchListener() {
	    public synchronized void batchReady(ListFetchEvent evt) {
		Vector batch = evt.getBatch();
		if (batch == null) {
		    // Batch is null; done with refreshing the list
		    theApp.waitOff();
		    return;
		}
		appendToResultsPane(batch);
		updateStatusBar();
	    }

	    public synchronized void errorException(Exception ex) {
		theApp.reportErrorException(ex);
	    }
	});
	theApp.waitOn();
	lf.start();
	bRefresh = true;
    }

    /**
     * Background fetcher for the role list; being a static nested class, it reaches the content
     * through the explicit outer field.
     */
    private static class MyListFetch 
			extends ListFetchAdapter {
	ServiceWrapper userMgr;
	AppData            appData;
	RoleContent outer;

	public MyListFetch(
		RoleContent outer, int ssc, int dsc) {
	    super(ssc, dsc);
	    this.outer = outer;
	    appData = null;
	}

	/**
	 * Fetches every role in one call and stores the result in the application's all-roles cache. A
	 * failure is reported rather than thrown, and a null result becomes an empty Vector, so
	 * callers never receive null.
	 */
	public Vector listAll() throws AdminException {
	    Vector vAll = null;
	    try {
		vAll = outer.theApp.getUserMgr().getAllRoles();
		outer.theApp.setAllRolesCache(vAll);
	    } catch (Exception e) {
		outer.theApp.reportErrorException( e);
	    }
	    if (vAll == null) {
		vAll = new Vector();
	    }
	    return vAll;
	}

	/**
	 * Returns the localized "roles" string as the trace prefix.
	 */
	public String getTracePrefix() {
	    return ResourceStrings.getString(outer.bundle, "roles");
	}
    }

    /**
     * Opens the assign-role dialog. If the dialog reports it cannot be displayed, it is disposed
     * and waitOff is still called before returning.
     */
    public void assignRole() {
	theApp.waitOn();
	AssignRoleDlg userDlg = new AssignRoleDlg(theApp, theApp.getFrame());
	if (!userDlg.canDisplayDialog()) {
	    userDlg.dispose();
	    theApp.waitOff();
	    return;
	}
	userDlg.setVisible(true);
	theApp.waitOff();
    }

  /**
   * Uses only the first selected role and does nothing on an empty selection. The role's full
   * attributes are loaded before the dialog opens; if that fails, the error is reported, waitOff
   * is called and no dialog is shown.
   */
  public void assignRight() {
    Vector vSelected = getSelected();
    if (vSelected.isEmpty()) {
      return;
    }

    theApp.waitOn();
    final UserObj selRole =
          (UserObj) ((VScopeNode) vSelected.elementAt(0)).getPayload();
    UserObj fullRole = null;
    try {
      fullRole = theApp.getUserMgr().getFullAttributes(selRole);
    } catch (Exception me) {
      theApp.reportErrorException(me);
      theApp.waitOff();
      return;
    }
    final AssignRightDlg assDlg = new AssignRightDlg(theApp, theApp.getFrame(), fullRole, true);
    assDlg.setVisible(true);
    theApp.waitOff();
  }

    /**
     * Starts the add-role wizard in the container named by the console property
     * vconsole.dialogtype. Null or "vconsole.frame" wraps it in a modal VDialog on the console
     * frame. "vconsole.internalframe" puts it in a JInternalFrame added to the console's desktop
     * pane. Any other value gives it no container.
     */
    public void createProperties() {
	theApp.waitOn();
	AddRoleWizard wiz = new AddRoleWizard(theApp, roleContent, 
		ResourceStrings.getString(bundle, "role_add_wiz_tile"));
	Container owner = null;
	VConsoleProperties props = theApp.getProperties();
	try {
	    String dialogType =
		    props.getProperty("vconsole.dialogtype");
	    if (dialogType != null && !dialogType.equals("vconsole.frame")) {
		if (dialogType.equals("vconsole.internalframe")) {
		    JInternalFrame iframe = new JInternalFrame();
		    wiz.setContainer(iframe);
		    iframe.setSize(wiz.getPreferredSize());
		    JDesktopPane dtpane = (JDesktopPane)
			    props.getPropertyObject("vconsole.desktoppane");
		    dtpane.add(iframe);
		    owner = dtpane;
		}
	    } else {
		JFrame appFrame = (JFrame)
			props.getPropertyObject("vconsole.frame");
		owner = appFrame;
		// When the console has no frame, the dialog gets a new JFrame as parent, but owner stays
		// null, so showCenter is skipped below.
		if (appFrame == null) {
		    appFrame = new JFrame();
		}
		VDialog dialog = new VDialog(appFrame, true);
		wiz.setContainer(dialog);
		dialog.pack();
	    }
	} catch (Exception e) {
	    theApp.reportErrorException(e);
	}

	wiz.reset();
	wiz.start();
	// The wizard is centred only when an owner was found; an unknown dialog type or a missing
	// console frame leaves owner null.
	if (owner != null) {
	    wiz.showCenter(owner);
	}
	theApp.waitOff();
    }

    /**
     * Same flow as assignRight, but opens the role properties dialog on the fully loaded first
     * selected role.
     */
    public void viewProperties() {
	Vector vSelected = getSelected();
	if (vSelected.isEmpty()) {
	    return;
	}

	theApp.waitOn();
	final UserObj selRole =
	(UserObj) ((VScopeNode) vSelected.elementAt(0)).getPayload();
	UserObj fullRole = null;
	try {
	    fullRole = theApp.getUserMgr().getFullAttributes(selRole);
	} catch (Exception me) {
	    theApp.reportErrorException(me);
	    theApp.waitOff();
	    return;
	}
	RolePropsDlg propsDlg = new RolePropsDlg(theApp, theApp.getFrame(), fullRole);
	propsDlg.setVisible(true);
	theApp.waitOff();
    }

    /**
     * Confirms, then deletes every selected role. The deletions run in the OK action of the
     * WarningDialog, so nothing is deleted until the user confirms; an empty selection returns
     * before the dialog is built.
     */
    public void deleteSelected() {

	// Put up dialog to prompt user to confirm deletion
	final ConfDelRolePanel confDelPanel = new ConfDelRolePanel(theApp);
	String strWarning = new String(
		ResourceStrings.getString(bundle, "warning_role"));

	final Vector vSelected = getSelected();
	if (vSelected.isEmpty()) {
	    return;
	}

	ActionListener okAction = new ActionListener() {
	    public void actionPerformed(ActionEvent ev) {
		// Get list of accounts and home directories to delete here
		for (int i = 0; i < vSelected.size(); i++) {
		    try {
			final UserObj selUser =
			    (UserObj) ((VScopeNode)
				    vSelected.elementAt(i)).getPayload();
			if (confDelPanel.delHomeDir()) {
			    selUser.setDelHomeDir(true);
			}

			final String userName = selUser.getUserName();
			theApp.getUserMgr().deleteUser(selUser);

			// After a role is deleted, the persisted object named USER_POLICIES plus the role name
			// is deleted as well.
			PersistenceAgent persist = null;
			try {
			    persist = new PersistenceAgent(
				theApp.getToolInfrastructure());
			    String objectName = UserPoliciesDlg.USER_POLICIES + userName;
			    if (persist != null) {
				persist.delete(objectName);
			    }
			} catch (PersistenceException pe) {
			}

			// The all-roles cache is cleared because it still holds the deleted role.
			theApp.setAllRolesCache(null);
			// Tree changes must run on the event dispatch thread. Off that thread, invokeAndWait
			// runs the removal there and blocks until it is done; on it, the removal runs
			// directly.
			if (!SwingUtilities.isEventDispatchThread()) {
			    try {
				SwingUtilities.invokeAndWait(new Runnable() {
				    public void run() {
					removeFromResultsPane(selUser);
				    }
				});
			    } catch (Exception e) {
			    }
			} else {
			    removeFromResultsPane(selUser);
			}

		    } catch (AdminException ex) {
			theApp.reportErrorException(ex);
		    }
		}
	    }
	};
 	new WarningDialog(theApp.getFrame(), strWarning, confDelPanel,
 	    okAction, ResourceStrings.getString(bundle, "warning_delete"));
    }

    public void renameSelected() {
    }

    public String whatAmI() {
	return ResourceStrings.getString(bundle, "roles");
    }


    /**
     * Shows the count of cached roles through the RoleListContents format; e.g. after batches of 3
     * and 4 roles the argument is 7.
     */
    public void updateStatusBar() {
	// Show the number of users in table
	ResourceBundle b = theApp.getResourceBundle();
	String restr = ResourceStrings.getString(b, "RoleListContents");
	String strList = MessageFormat.format(restr,
	    new Object[] {new Integer(getDataCache().size())});
	theApp.setStatusBar(strList);
    }

    public boolean isFilteringSupported() {
        return false;
    }

    /**
     * Adds one scope node per UserObj, titled with the role name, described by the role's
     * description, pointing to the localized roles.html, and carrying the UserObj as payload. Each
     * object also goes into vDataCache so the status count matches the tree. One updatescope event
     * is fired after the whole batch.
     */
    public void appendToResultsPane(Vector vDisp) {

	VScopeNode subNode = null;
	UserObj userObj = null;

	rootNode.setColumnHeaders(getColumnHeaders());
	// Add each item to resultsPane
	String urlPath = ResourceManager.getLocalizedTextFile(
		"html/roles.html", theApp.getClass());

	for (int ii = 0; ii < vDisp.size(); ii++)  {
	    userObj = (UserObj)vDisp.elementAt(ii);
	    subNode = new VScopeNode(null,
			    null, /* status */
			    null, /* ready/show */
			    null, /* status text */
			    null, /* status help */
			    roleMenuBar.getPopupMenu()/* popup */,
			    smallRoleIcon, /* smallIcon */
			    largeRoleIcon, /* largeIcon */
			    userObj.getUserName(), /* title */
			    null, /* ui, */
			    null,
			    -1,
			    userObj);
	    subNode.setHTMLText(urlPath);
	    subNode.setDescription(userObj.getUserDescription());
	    rootNode.add(subNode);

	    vDataCache.addElement(userObj);
	}

	VConsoleEvent upda =
	    new VConsoleEvent(theApp, "vconsole.updatescope", getTreeNode());
	theApp.fireConsoleAction(upda);
    }

    /**
     * Matches nodes by payload identity, so the UserObj must be the same instance that
     * appendToResultsPane stored. Only the first match is removed, and the updatescope event fires
     * only when a match is found.
     */
    private void removeFromResultsPane(UserObj user) {
	for (int ii = 0; ii < rootNode.getChildCount(); ii++) {
	    VScopeNode scopeNode = (VScopeNode) rootNode.getChildAt(ii);
	    UserObj testUserObj = (UserObj) scopeNode.getPayload();
	    if (testUserObj == user) {
		// Remove the right item
		rootNode.remove(scopeNode);
		VConsoleEvent upda =
		    new VConsoleEvent(theApp, "vconsole.updatescope", treeNode);
		theApp.fireConsoleAction(upda);
		break;
	    }
	}
    }

    /** Remove all entries from the list */
    public void clear(boolean fClearCache) {
	// Replaces rootNode with a fresh node carrying the same headers, menu bar and tool bar, and
	// installs it as the tree's internal root. The console is told to redraw only when fClearCache
	// is true; refresh passes false and redraws after appending.
	clearSelection();
	getDataCache().removeAllElements();
	// ensure it is all gone
	System.gc();

	rootNode = new VScopeNode();
	rootNode.setColumnHeaders(getColumnHeaders());
	rootNode.setMenuBar(roleMenuBar);
	rootNode.setToolBar(roleToolBar);
	getTreeNode().setInternalRoot(rootNode);

	if (fClearCache) {
	    VConsoleEvent upda = new VConsoleEvent(theApp,
				"vconsole.updatescope", treeNode);
	    theApp.fireConsoleAction(upda);

	}
	bRefresh = true;
    }
}
