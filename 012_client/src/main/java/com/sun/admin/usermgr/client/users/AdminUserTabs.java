/*
 * Builds the tabbed property editor for an existing user and writes the edited values back through
 * the user-management service. One panel is created per tab, and some tabs exist only depending on
 * the password flag, project support in the current scope, and the caller's rights and role
 * authorizations. A change listener marks each tab as visited when it is selected. isUpdatePropsOK
 * later validates and applies only the visited panels to a clone of the user, then calls
 * modifyUser. After that it refreshes the selected console tree node and moves the policy key when
 * the user name changed.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.Content;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.PartialSuccessObject;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.admin.usermgr.common.SolServerPartialSuccessException;
import com.sun.admin.usermgr.common.UserMgrNameAlreadyInUseException;
import com.sun.admin.usermgr.common.UserObj;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ResourceBundle;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AdminUserTabs extends JTabbedPane {
	private UserObj userObj = null;
	private GenInfoPanel infoPanel;

	private SolGenProps solGenProps;
	private SolGrpProps solGrpProps;
	private SolProjProps solProjProps;
	private SolPassProps solPassProps;
	private SolPassOpProps solPassOpProps;
	private SolHdirProps solHdirProps;
	private SolMailProps solMailProps;
	private RightsProps rightsProps;
	private SolRoleProps solRoleProps;

	/**
	 * Visited flags decide which panels isUpdatePropsOK reads and validates; General starts true
	 * so its fields are always checked and applied, while the others turn true only once their tab
	 * has been selected.
	 */
	private boolean isGenVisited;
	private boolean isPassVisited;
	private boolean isPassOpVisited;
	private boolean isGrpVisited;
	private boolean isHdirVisited;
	private boolean isMailVisited;
	private boolean isRightsVisited;
	private boolean isRoleVisited;
	private boolean isProjVisited;
	/**
	 * Also tells whether solProjProps was ever created, so any use of that panel must be guarded
	 * by this flag.
	 */
	private boolean showProjectTab;
	private boolean showPasswdTab;

	private VUserMgr theApp;
	private ResourceBundle bundle;

	public AdminUserTabs(VUserMgr theApp, UserObj obj, GenInfoPanel theInfoPanel,
			boolean showPasswdTab) {
		super();

		this.theApp = theApp;
		this.userObj = obj;
		this.infoPanel = theInfoPanel;
		this.bundle = theApp.getResourceBundle();

		isGenVisited = true;
		isPassVisited = false;
		isPassOpVisited = false;
		isGrpVisited = false;
		isHdirVisited = false;
		isMailVisited = false;
		isRightsVisited = false;
		isRoleVisited = false;
		showProjectTab = true;
		this.showPasswdTab = showPasswdTab;

		adminUserTabsInit();
	}

	/**
	 * Matches the selected component against each panel to give it focus and set its visited flag.
	 * It then sends a synthetic FOCUS_GAINED to that panel's help focus listener so the help text
	 * follows the selected tab.
	 */
	class AdminUserTabsListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {

			try {
				if (getSelectedComponent() == solGenProps) {
					// set the first text field of the General Panel
					// to have default focus
					solGenProps.requestFocus();
					// update visited flag for current panel
					isGenVisited = true;
				} else if (getSelectedComponent() == solPassProps) {
					// set the first text field of the Password Panel
					// to have default focus
					solPassProps.requestFocus();
					// update visited flag for current panel
					isPassVisited = true;
				} else if (getSelectedComponent() == solPassOpProps) {
					// set the first text field of the Password Options Panel
					// to have default focus
					solPassOpProps.requestFocus();
					// update visited flag for current panel
					isPassOpVisited = true;
				} else if (getSelectedComponent() == solGrpProps) {
					// set the first text field of the Group Panel
					// to have default focus
					solGrpProps.requestFocus();
					// update visited flag for current panel
					isGrpVisited = true;
				} else if (getSelectedComponent() == solHdirProps) {
					// set the first text field of the Home Directory Panel
					// to have default focus
					solHdirProps.requestFocus();
					// update visited flag for current panel
					isHdirVisited = true;
				} else if (getSelectedComponent() == solMailProps) {
					// set the first text field of the Mail Panel
					// to have default focus
					solMailProps.requestFocus();
					// update visited flag for current panel
					isMailVisited = true;
				} else if (getSelectedComponent() == rightsProps) {
					// set the first text field of the Rights Panel
					// to have default focus
					rightsProps.requestFocus();
					// update visited flag for current panel
					isRightsVisited = true;
				} else if (getSelectedComponent() == solRoleProps) {
					// set the first text field of the Role Panel
					// to have default focus
					solRoleProps.requestFocus();
					// update visited flag for current panel
					isRoleVisited = true;
				} else if (getSelectedComponent() == solProjProps) {
					// set the first text field of the Project Panel
					// to have default focus
					solProjProps.requestFocus();
					// update visited flag for current panel
					isProjVisited = true;
				}
			} catch (Exception ex) {
				// A failure while focusing is only reported; the help forwarding below still runs.
				new ErrorDialog(theApp.getFrame(), ex.getLocalizedMessage());
			}
			// Make the tab the help listener
			JTabbedPane theTabs = (JTabbedPane) e.getSource();
			// Every tab component is cast to UMgrPropsPanel here, so any tab added to this pane
			// must be one.
			UMgrPropsPanel current = (UMgrPropsPanel) theTabs
					.getSelectedComponent();
			if (current != null) {
				FocusListener currentHelpListener = current.getFocusListener();
				if (currentHelpListener != null) {
					currentHelpListener
							.focusGained(new FocusEvent(theTabs,
									FocusEvent.FOCUS_GAINED));
				}
			}
		}
	}

	/**
	 * When the tab pane itself gains keyboard focus, reruns the change listener with the pane as
	 * the event source, so focus and help move to the selected panel just as on a tab switch.
	 */
	class TabPaneFocusListener implements FocusListener {
		AdminUserTabsListener cl;

		public TabPaneFocusListener(AdminUserTabsListener cl) {
			this.cl = cl;
		}

		public void focusGained(FocusEvent e) {
			// Simulate a tab selection when the focus gets to the panel
			cl.stateChanged(new ChangeEvent(e.getComponent()));
		}

		public void focusLost(FocusEvent e) {
		}
	}

	private void adminUserTabsInit() {
		// Add mechanism to detect when user has selected different properties
		// panel and update panel to have focus and update visited relation
		AdminUserTabsListener cl = new AdminUserTabsListener();
		// Both listeners share one AdminUserTabsListener, so a tab click and a focus arrival take
		// the same path.
		addChangeListener(cl);
		addFocusListener(new TabPaneFocusListener(cl));

		ServiceWrapper theClient = theApp.getUserMgr();
		// Notes:
		// If MOF does not contain the Project Extension
		// turn off support for projects.
		// If the scope is NIS+ then remove the project tab
		// since NIS+ does not support projects
		showProjectTab = theClient.MOFContainsProject()
				&& !theClient.isEqualScope("nisplus");
		// Must come after showProjectTab is computed, since setupSolTabs reads it to decide
		// whether the Project tab is created.
		setupSolTabs(this.userObj);
	}

	/**
	 * Adds tabs in a fixed order: General, Groups, optional Projects, Home Directory, then
	 * Password and Password Options together or not at all, Mail, and optional Rights and Roles.
	 * Panels whose tab is skipped stay null.
	 */
	private void setupSolTabs(UserObj userObj) {
		solGenProps = new SolGenProps(theApp, userObj, infoPanel,
				showPasswdTab);
		addTab(ResourceStrings.getString(bundle, "au_tabs_general"), null,
				solGenProps);

		solGrpProps = new SolGrpProps(theApp, userObj, infoPanel);
		addTab(ResourceStrings.getString(bundle, "au_tabs_grp"), null,
				solGrpProps);

		if (showProjectTab) {
			solProjProps = new SolProjProps(theApp, userObj, infoPanel);
			addTab(ResourceStrings.getString(bundle, "au_tabs_proj"), null,
					solProjProps);
		}

		solHdirProps = new SolHdirProps(theApp, userObj, infoPanel);
		addTab(ResourceStrings.getString(bundle, "au_tabs_hdir"), null,
				solHdirProps);

		if (showPasswdTab) {
			solPassProps = new SolPassProps(theApp, userObj, infoPanel);
			addTab(ResourceStrings.getString(bundle, "au_tabs_passwd"), null,
					solPassProps);

			solPassOpProps = new SolPassOpProps(theApp, userObj, infoPanel);
			addTab(ResourceStrings.getString(bundle, "au_tabs_passwd_op"), null,
					solPassOpProps);
		}

        solMailProps = new SolMailProps(theApp, userObj, infoPanel);
        addTab(ResourceStrings.getString(bundle, "au_tabs_mail"), null,
		solMailProps);

		// Rights tab appears when the caller holds either the assign or the delegate
		// authorization; Roles below uses the same rule.
		if ((theApp.getUserMgr().hasProfMgrAssignAuth() == true)
				|| (theApp.getUserMgr().hasProfMgrDelegateAuth() == true)) {
			rightsProps = new RightsProps(theApp, userObj, infoPanel);
			addTab(ResourceStrings.getString(bundle, "au_tabs_rights"), null,
					rightsProps);
		}

		if ((theApp.getUserMgr().hasRoleMgrAssignAuth() == true)
				|| (theApp.getUserMgr().hasRoleMgrDelegateAuth() == true)) {
			solRoleProps = new SolRoleProps(theApp, userObj, infoPanel);
			addTab(ResourceStrings.getString(bundle, "au_tabs_roles"), null,
					solRoleProps);
		}
	}

	/**
	 * Returns false when a visited panel fails its check, when the password is not accepted, or
	 * when the server reports an error other than a partial success. In those cases nothing, or
	 * nothing further, is applied. Otherwise it returns true.
	 */
	public boolean isUpdatePropsOK(UserObj userObj) {
		boolean updateOK = false;
		UserObj newObj = null;
		UserObj oldObj = userObj;
		ServiceWrapper theClient = theApp.getUserMgr();

		// create a copy of this object
		newObj = (UserObj) userObj.clone();

		// Panels are checked in tab order, and the first failure returns before later panels are
		// read and before anything reaches the server; earlier updates only touched the clone.
		if (isGenVisited) {
			if (!solGenProps.isUserNameSyntaxOK()
					|| !solGenProps.isDescriptionSyntaxOK()
					|| !solGenProps.isShellSyntaxOK()
					|| !solGenProps.isExpireDateSyntaxOK()) {

				return (false);
			}
			updateOK = true;
			newObj = solGenProps.updateGenProps(newObj);
		}

		if (isGrpVisited) {
			if (solGrpProps.checkNumberSecondaryGroups() == false)
				return (false);
			updateOK = true;
			newObj = solGrpProps.updateGrpProps(newObj);
		}

		if (isPassVisited) {
			// The password is read into the clone first, and only afterwards does getPasswordGood
			// decide whether to go on.
			if (solPassProps.isPasswdSyntaxOK()) {
				updateOK = true;
				newObj = solPassProps.updateSolPassProps(newObj);

				// check to see if new password is accepted
				if (solPassProps.getPasswordGood() == false)
					return (false);
			} else {
				// Password entered is not valid according to the current
				// syntax rules, therefore return false, and wait for
				// valid password
				return (false);
			}
		}

		if (isPassOpVisited) {
			if (solPassOpProps.isPasswdSyntaxOK()) {
				updateOK = true;
				newObj = solPassOpProps.updateSolPassOpProps(newObj);
			} else {
				// Password entered is not valid according to the current
				// syntax rules, therefore return false, and wait for
				// valid password
				return (false);
			}
		}

		if (isHdirVisited) {

			if (solHdirProps.isHdirSyntaxOK()) {
				updateOK = true;
				newObj = solHdirProps.updateSolHdirProps(newObj);
			} else {
				return (false);
			}
		}

		if (isMailVisited) {
			if (solMailProps.isMailSyntaxOK()) {
				updateOK = true;
				newObj = solMailProps.updateSolMailProps(newObj);
			} else {
				return (false);
			}
		}

		if (isRightsVisited) {
			updateOK = true;
			newObj = rightsProps.updateRightsProps(newObj);
		}

		if (isRoleVisited) {
			updateOK = true;
			newObj = solRoleProps.updateSolRoleProps(newObj);
		}

		if (showProjectTab && (isProjVisited || isGenVisited)) {
			// if project tab is visible and it has been visited or
			// the GenProps have been visited then update project
			// information since username/uid/gid/shell/description may
			// have changed in the GenProps
			updateOK = true;
			newObj = solProjProps.updateProjProps(newObj);
		}

		if (updateOK) {
			boolean preNameChanged = false;

			String oldName = oldObj.getUserName();
			String newName = newObj.getUserName();
			String oldDesc = oldObj.getUserDescription();
			String newDesc = newObj.getUserDescription();
			// Example: renaming user1 to user2 with the same description sets this flag, and so
			// does changing only the description; either one makes the tree node refresh below.
			if (!oldName.equals(newName) || !oldDesc.equals(newDesc)) {
				preNameChanged = true;
			}

			try {
				// The server is called only if the object demands a modify or differs from the
				// original; when neither holds, nothing is sent and the method still returns true.
				if (newObj.requireModify() || !newObj.equals(oldObj)) {
					UserObj tmpObj = theClient.modifyUser(newObj, oldObj);

					if (preNameChanged) {
						Content content = theApp.getTree().getCurrentContent();
						VScopeNode currentNode = content.getTreeNode();
						currentNode = (VScopeNode) content.getSelected()
								.elementAt(0);

						// update name and description of the selected node
						currentNode.setText(newName);
						currentNode.setDescription(newDesc);
						currentNode.setColumnValues(UserContent.getColumnValues(
								bundle, newObj));
						// The node's payload becomes the object returned by modifyUser rather than
						// the local clone.
						currentNode.setPayload(tmpObj);
						updateResultsView(content);
					}

					// if username changed, rename user key in
					// UserPoliciesDlg, this ensures policies are tied to
					// the right user after it was renamed
					//
					if (!oldName.equals(newName)) {
						UserPoliciesDlg.renameUserPolicyKey(oldName, newName);
					}
				}
			} catch (SolServerPartialSuccessException e) {
				// handle partial success
				PartialSuccessObject pso = e.getPartialSuccessObject();
				// Only one message is shown: a home directory failure first, else a mailbox
				// failure, else the exception's own message if it is non-empty. The update counts
				// as done, so the method still returns true.
				if (pso != null) {
					// report the homedir or mailbox failure, or else the
					// top level message
					if (pso.getHomedirFailed() == true) {
						Exception ex = pso.getHomedirException();
						if (ex != null) {
							new ErrorDialog(theApp.getFrame(), ResourceStrings
									.getString(bundle, "er_information"), ex
									.getLocalizedMessage(), true);
                        }
                    } else if (pso.getMailboxFailed() == true) {
                        Exception ex = pso.getMailboxException();
                        if (ex != null) {
                            new ErrorDialog(theApp.getFrame(), ResourceStrings
                                    .getString(bundle, "er_information"), ex
                                    .getLocalizedMessage(), true);
                        }
					} else {
						// top level message should be set
						String partialMsg = e.getLocalizedMessage();
						if (partialMsg != null && !partialMsg.equals("")) {
							new ErrorDialog(theApp.getFrame(), ResourceStrings
								.getString(bundle, "er_information"),
								partialMsg, true);
						}
					}
				}

				// user name has changed, update UI
				if (!oldObj.getUserName().equals(newObj.getUserName())) {
					// On partial success the node is refreshed only for a name change, not for a
					// description-only change. The payload is newObj because the exception left no
					// returned object.
					Content content = theApp.getTree().getCurrentContent();
					VScopeNode currentNode = (VScopeNode) content.getSelected()
							.elementAt(0);

					// update name and description of the selected node
					currentNode.setText(newName);
					currentNode.setDescription(newDesc);
					currentNode.setColumnValues(UserContent.getColumnValues(
							bundle, newObj));
					currentNode.setPayload(newObj);
					updateResultsView(content);
					// rename policy key in UserPoliciesDlg
					if (!oldName.equals(newName)) {
						UserPoliciesDlg.renameUserPolicyKey(oldName, newName);
					}
				}

			} catch (UserMgrNameAlreadyInUseException ex) {
				new ErrorDialog(theApp.getFrame(), ex.getLocalizedMessage());
				return (false);
			} catch (Exception e) {
				// Other failures are shown only when they carry a non-empty message.
				String allMsgs = e.getLocalizedMessage();
				if (allMsgs != null && !allMsgs.equals("")) {
					new ErrorDialog(theApp.getFrame(), allMsgs);
				}
				return (false);
			}

			return (true);
		}
		return (false);
	}

	/**
	 * Fires a vconsole.updatescope event for the content's tree node on the Swing event thread.
	 * Off that thread, invokeAndWait blocks until the event has been fired. Any exception from it
	 * is ignored, so a failed refresh never affects the update result.
	 */
	private void updateResultsView(Content content) {
		final VScopeNode treeNode = content.getTreeNode();
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						VConsoleEvent ev = new VConsoleEvent(theApp,
								"vconsole.updatescope", treeNode);
						theApp.fireConsoleAction(ev);
					}
				});
			} catch (Exception e) {
				// do nothing
			}
		} else {
			VConsoleEvent ev = new VConsoleEvent(theApp,
					"vconsole.updatescope", treeNode);
			theApp.fireConsoleAction(ev);
		}
	}
}
