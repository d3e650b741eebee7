/*
 * Builds the tabbed editor for one role's properties and applies its edits. Which tabs exist
 * depends on the administrator's authorizations and on whether project support is present; tabs
 * that are not built leave their panel fields null. A change listener marks each tab as visited
 * when it is selected and pushes that tab's context help; focus on the pane feeds the same
 * handler. isUpdatePropsOK later collects changes only from visited tabs into a clone of the role,
 * validates them, calls modifyUser and refreshes the console tree node.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.Content;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.client.users.SolProjProps;
import com.sun.admin.usermgr.common.PartialSuccessObject;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.admin.usermgr.common.SolServerPartialSuccessException;
import com.sun.admin.usermgr.common.UserMgrNameAlreadyInUseException;
import com.sun.admin.usermgr.common.UserObj;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RoleTabs extends JTabbedPane {

    private UserObj userObj = null;
    private GenInfoPanel infoPanel;
    private RoleGenProps roleGenProps;
    private RolePassProps rolePassProps;
    private RoleUsersProps roleUsersProps;
    private RoleGrpProps roleGrpProps;
    private RoleHdirProps roleHdirProps;
    private RoleRightsProps roleRightsProps;
    private SolProjProps solProjProps;

    /**
     * General starts as visited and nothing clears a visited flag, so General's fields are
     * validated and applied on every save; the other tabs count only once they have been selected.
     */
    private boolean isGenVisited = true;
    private boolean isPassVisited = false;
    private boolean isUsersVisited = false;
    private boolean isGrpVisited = false;
    private boolean isHdirVisited = false;
    private boolean isRightsVisited = false;
    private boolean isProjectsVisited = false;

    /**
     * Decides both whether the Projects tab is built and whether its changes are collected.
     */
    private boolean showProjectTab = true;

    private VUserMgr theApp;
    private java.util.ResourceBundle bundle;
    private ServiceWrapper userMgrClient;

    public RoleTabs(VUserMgr theApp, UserObj userObj,
        GenInfoPanel infoPanel) {

        this.theApp = theApp;
        this.userObj = userObj;

        this.infoPanel = infoPanel;
	userMgrClient = theApp.getUserMgr();
        bundle= theApp.getResourceBundle();
        RoleTabsInit();
    }

    private void RoleTabsInit() {

        // Create a listener for tab state changes.
        RoleTabsListener tabsListener = new RoleTabsListener();

        // Register the listener with the tabbed panel.
        addChangeListener(tabsListener);
        addFocusListener(new TabPaneFocusListener(tabsListener));

	// Must be set before setupSolTabs, which reads it to decide on the Projects tab.
	showProjectTab = theApp.getUserMgr().MOFContainsProject();

	// Add the tabs for Sol Manager
	setupSolTabs(userObj);
    }


    /**
    *   Display the tabs for SOL.
    */
    private void setupSolTabs(UserObj userObj) {

        // Tab order is General, Password, Users, Groups, Projects, Home directory, Rights; only
        // General, Groups and Home directory are built unconditionally. A panel left null never
        // equals the selected component in RoleTabsListener, so its visited flag stays false and
        // isUpdatePropsOK never touches it.
        roleGenProps = new RoleGenProps(theApp, userObj, infoPanel);
        addTab(ResourceStrings.getString(bundle, "role_tabs_general"),
            null, roleGenProps);

	if (userMgrClient.hasUserMgrPasswdAuth()) {
            rolePassProps = new RolePassProps(theApp, userObj, infoPanel);
            addTab(ResourceStrings.getString(bundle, "role_tabs_password"),
                null, rolePassProps);
	}

	if (canUserAssignThisRole()) {
            roleUsersProps = new RoleUsersProps(theApp, userObj, infoPanel);
            addTab(ResourceStrings.getString(bundle, "role_tabs_users"),
                null, roleUsersProps);
	}

	roleGrpProps = new RoleGrpProps(theApp, userObj, infoPanel);
        addTab(ResourceStrings.getString(bundle, "role_tabs_grp"),
            null, roleGrpProps);

        if (showProjectTab) {

            solProjProps = new SolProjProps(theApp, userObj, infoPanel);
            addTab(ResourceStrings.getString(bundle, "au_tabs_proj"),
                null, solProjProps);
        }

	roleHdirProps = new RoleHdirProps(theApp, userObj, infoPanel);
        addTab(ResourceStrings.getString(bundle, "role_tabs_hdir"),
            null, roleHdirProps);

	// Either profile assign or profile delegate authorization is enough to show the Rights tab.
	if (userMgrClient.hasProfMgrAssignAuth() ||
	    userMgrClient.hasProfMgrDelegateAuth()) {
            roleRightsProps = new RoleRightsProps(theApp, userObj, infoPanel);
            addTab(ResourceStrings.getString(bundle, "role_tabs_rights"),
                null, roleRightsProps);
	}
    }

    /**
     * With the role assign authorization, any role can be assigned.
     * With only the delegate authorization, a role can be assigned only
     * if it is one of the roles of the authenticated user.
     */
    private boolean canUserAssignThisRole() {

	if (this.userMgrClient.hasRoleMgrAssignAuth()) {
	    return (true);
	}

	// This is a delegated Admin. Let's check if we have auth to
	// assign this particular role.

	if (!userMgrClient.hasRoleMgrDelegateAuth()) {
	    return (false);
	}

	// Get the roles of the logged in user.
	String rolesUsers[] = null;
	String theUser = theApp.getAuthenticatedUser();


	// When a role is assumed, the authenticated identity is itself the role, so the list holds
	// only that name.
	if (theApp.isRoleAssumed()) {
	    rolesUsers = new String[1];
	    rolesUsers[0] = theUser;
	} else {
            rolesUsers = theApp.getAdminRoleCache();
            // Roles are fetched only on a cache miss and then stored in the application cache. An
            // AdminException leaves the list null, which yields false. A cached empty list passes
            // this point and simply matches nothing.
            if (rolesUsers == null) {
                try {
                    rolesUsers =
			theApp.getUserMgr().getUserRoles(theUser);
                    theApp.setAdminRoleCache(rolesUsers);
                } catch (AdminException adminEx) { }

                if (rolesUsers == null || rolesUsers.length < 1) {
                    return (false);
                }
            }
        }

	String theRole = this.userObj.getUserName();
	// Exact, case-sensitive match: with roles {r1, r2}, editing r2 returns true and editing R2
	// returns false.
	for (int i = 0; i < rolesUsers.length; ++i) {
	    if (rolesUsers[i].equals(theRole)) {
		return (true);
	    }
	}

	return (false);
    }

    public boolean isUpdatePropsOK(UserObj userObj) {
	UserObj origUserObj = userObj;
	// The clone collects the edits while origUserObj stays untouched as the baseline for
	// comparison and for modifyUser.
	UserObj newUserObj = (UserObj) userObj.clone();
	boolean doModify = false;


	//
	// General Tab
	//
	if (this.isGenVisited) {
	    // General, Groups and Home directory validate before copying their values. Password copies
	    // first and then checks, because its result is produced by updatePassProps itself. Any
	    // failed check returns false without contacting the server, so the dialog stays open.
	    if (!this.roleGenProps.isUserNameSyntaxOK() ||
	      !this.roleGenProps.isDescriptionSyntaxOK()) {

		return (false);
	    }
	    doModify = true;
	    newUserObj = this.roleGenProps.updateGenProps(newUserObj);
	}

	//
	// Password Tab
	//
	if (this.isPassVisited) {
	    doModify = true;
	    newUserObj = this.rolePassProps.updatePassProps(newUserObj);
	    if (!this.rolePassProps.getPasswordGood()) {
		return (false);
	    }
	}

	//
	// Users Tab
	//
	if (this.isUsersVisited) {
	    doModify = true;
	    newUserObj = this.roleUsersProps.updateUsersProps(newUserObj);
	}

	//
	// Groups Tab
	//
	if (this.isGrpVisited) {
	    if (!this.roleGrpProps.checkNumberSecondaryGroups()) {
		return (false);
	    }
	    doModify = true;
	    newUserObj = this.roleGrpProps.updateGrpProps(newUserObj);
	}

	//
	// Home directory Tab
	//
	if (this.isHdirVisited) {
	    if (!this.roleHdirProps.isHdirSyntaxOK()) {
		return (false);
	    }
	    doModify = true;
	    newUserObj = this.roleHdirProps.updateHdirProps(newUserObj);
	}

	//
	// Rights Tab
	//
	if (this.isRightsVisited) {
	    doModify = true;
	    newUserObj = this.roleRightsProps.updateRightsProps(newUserObj);
	}

	//
	// Projects Tab
	//
	if (this.showProjectTab) {
	    if (this.isProjectsVisited) {
		doModify = true;
                newUserObj = this.solProjProps.updateProjProps(newUserObj);
	    }
	}

	if (!doModify) {
	    // No tab was visited, so there is nothing to update.
	    return (false);
	}

	// By this time, we know that some parts of the form have changed
	// and the syntax is ok. Conduct a modify and update the major view
	// as required.

	boolean updateMajorView = false;

	String oldRole = origUserObj.getUserName();
	String newRole = newUserObj.getUserName();
	String oldDesc = origUserObj.getUserDescription();
	String newDesc = newUserObj.getUserDescription();
	// A changed name or description means the console's tree label must change; for example,
	// renaming r1 to r3 sets updateMajorView.
	if (!(oldRole.equals(newRole)) ||
	  !(oldDesc.equals(newDesc))) {

	    updateMajorView = true;
	}

	try {

	    /* 
	     * Only modify when a modify is required or the new object
	     * differs from the original one.
	     */
	    if (newUserObj.requireModify()
		|| !newUserObj.equals(origUserObj)) {
		// The returned object becomes the tree node's payload below.
		UserObj retResult = this.userMgrClient.modifyUser(newUserObj,
		    origUserObj);
		
		if (updateMajorView) {
		    Content newContent = theApp.getTree().getCurrentContent();
		    // The first selected item of the current content is taken to be the node of the role
		    // being edited.
		    VScopeNode scopeNode = (VScopeNode)
			newContent.getSelected().elementAt(0);
		    scopeNode.setText(newRole);
		    scopeNode.setDescription(newDesc);
		    scopeNode.setPayload(retResult);
		    updateResultsView(newContent);
		}
	    }
        } catch (SolServerPartialSuccessException solPartialSuccEx) {
            PartialSuccessObject partSuccObj = solPartialSuccEx.getPartialSuccessObject();
            if (partSuccObj != null) {
            	if (partSuccObj.getHomedirFailed()) {
            	    Exception ex = partSuccObj.getHomedirException();
            	    if (ex != null) {
            		ErrorDialog err0 = new ErrorDialog(theApp.getFrame(),
                           ResourceStrings.getString(bundle, "er_information"), 
                           ex.getLocalizedMessage(),
                           true);
            	    }
            	} else if (partSuccObj.getMailboxFailed()) {
            	    Exception ex = partSuccObj.getMailboxException();
            	    if (ex != null) {
            		ErrorDialog err0 = new ErrorDialog(theApp.getFrame(),
                           ResourceStrings.getString(bundle, "er_information"), 
                           ex.getLocalizedMessage(),
                           true);
            	    }
            	} else {
            	    String errString = solPartialSuccEx.getLocalizedMessage();
            	    if ((errString != null) && (!errString.equals(""))) {
            		ErrorDialog err1 = new ErrorDialog(theApp.getFrame(),
                                 ResourceStrings.getString(bundle, "er_information"), 
                                 errString, 
                                 true);
            	    }
            	}
            }
            
            if (updateMajorView) {
                Content newContent = theApp.getTree().getCurrentContent();
                VScopeNode scopeNode = (VScopeNode)
                    newContent.getSelected().elementAt(0);
                scopeNode.setText(newRole);
                scopeNode.setDescription(newDesc);
                scopeNode.setPayload(newUserObj);
                updateResultsView(newContent);
            }
        } catch (UserMgrNameAlreadyInUseException ex) {
		// A name clash is reported, and false keeps the dialog open so a different name can be
		// entered.
		theApp.reportErrorException(ex);
		return (false);
        } catch (Exception ex) {
	    // Any other failure shows its message only when it has one; the save still returns false.
	    String errString = ex.getLocalizedMessage();
	    if ((errString != null) && (!errString.equals(""))) {
	        ErrorDialog err0 = new ErrorDialog(theApp.getFrame(),
                    errString);
	    }
	    return (false);
	}

	return (true);
    }


    // Repaint the content display with new info.

    private void updateResultsView(final Content curContent) {

	// Read here because the console update event is addressed to the tree node of the current
	// content.
	final VScopeNode treeNode = curContent.getTreeNode();

	/*
	 * The console event is always fired on the AWT event dispatch thread.
	 */
	if (!SwingUtilities.isEventDispatchThread()) {
	    // When called from the dialog's worker thread, invokeAndWait blocks until the event has
	    // been fired on the event thread; an interruption or an error raised inside the event is
	    // swallowed.
	    try {
	        SwingUtilities.invokeAndWait(new Runnable() {
	            public void run() {
	                VConsoleEvent ve = new VConsoleEvent(theApp,
	                    "vconsole.updatescope",
	                    treeNode);
	                theApp.fireConsoleAction(ve);
	            }
	        });
	    } catch (Exception ie) {
	    }
	} else {
	    VConsoleEvent ve = new VConsoleEvent(theApp, "vconsole.updatescope",
	        treeNode);
	    theApp.fireConsoleAction(ve);
	}
    }

    /**
     * Forwards focus on the tab pane to the tab change listener,
     * so the context help of the selected tab is shown.
     */
    class TabPaneFocusListener implements FocusListener {
	RoleTabsListener cl;

	public TabPaneFocusListener(RoleTabsListener cl) {
	    this.cl = cl;
	}

	public void focusGained(FocusEvent fe) {
	    // The event source is the component that gained focus, which is this pane, so the cast to
	    // JTabbedPane in stateChanged holds.
	    ChangeEvent ce = new ChangeEvent(fe.getComponent());
	    cl.stateChanged(ce);
	} 

	public void focusLost(FocusEvent fe) {
	}
    };

    // Listener to trigger events when a tabbed panel is selected.
    class RoleTabsListener implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            try {
                // Each branch focuses the selected panel and marks it visited; an exception is
                // reported instead of escaping the listener.
                if (getSelectedComponent() == roleGenProps) {
                    roleGenProps.requestFocus();
                    isGenVisited = true;
                } else if (getSelectedComponent() == rolePassProps) {
                    rolePassProps.requestFocus();
                    isPassVisited = true;
                } else if (getSelectedComponent() == roleUsersProps) {
                    roleUsersProps.requestFocus();
                    isUsersVisited = true;
                } else if (getSelectedComponent() == roleGrpProps) {
                    roleGrpProps.requestFocus();
                    isGrpVisited = true;
                } else if (getSelectedComponent() == roleHdirProps) {
                    roleHdirProps.requestFocus();
                    isHdirVisited = true;
                } else if (getSelectedComponent() == roleRightsProps) {
                    roleRightsProps.requestFocus();
                    isRightsVisited = true;
                } else if (getSelectedComponent() == solProjProps) {
                    solProjProps.requestFocus();
                    isProjectsVisited = true;
                }
            } catch (Exception exc) {
		theApp.reportErrorException(exc);
	    }

            JTabbedPane pane = (JTabbedPane) e.getSource();


            // When a tab is clicked, let the application update
            // the help text info for the newly selected tab.
	    UMgrPropsPanel selectedPanel =
		(UMgrPropsPanel) pane.getSelectedComponent();
            // Every tab panel must be a UMgrPropsPanel for the cast above to hold. A synthetic
            // focus-gained event is sent to the panel's own help listener, so the help area shows
            // that tab's text.
            if (selectedPanel != null) {
                FocusListener fl = selectedPanel.getFocusListener();
                if (fl != null) {
                    fl.focusGained(
			new FocusEvent(pane, FocusEvent.FOCUS_GAINED));
                }
        
            }
        }
    }

}
