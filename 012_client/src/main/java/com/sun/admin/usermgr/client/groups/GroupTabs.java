/*
 * Holds the tabs of a group's property dialog and merges their edits into one group object, which
 * it then adds or modifies through the service. The General tab is always built; the Projects tab
 * is built only when the current scope is not "nisplus". Selecting a tab sets its visited flag
 * through the change listener, and updateGroup reads only visited tabs, so tabs never opened do
 * not alter the group. Focus on the pane is forwarded to a per-tab help listener chosen by the
 * selected index, which keeps the info panel in step with the visible tab.
 */
package com.sun.admin.usermgr.client.groups;

import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.Content;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.GroupObj;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GroupTabs extends JTabbedPane {

    private GroupObj groupObj = null;

    private GenInfoPanel infoPanel;
    /**
     * Always this; it is set in groupTabsInit and used by the inner listeners.
     */
    private GroupTabs tabPane;
    /**
     * One help listener per tab, in tab order, so the selected index picks the matching listener.
     */
    private Vector tabFocusListeners;

    private GenProps genProps;
    private GroupProjProps projProps;

    /**
     * The General tab is showing when the pane opens, so it counts as visited from the start; the
     * Projects flag is set only when that tab is selected.
     */
    private boolean isGenVisited;
    private boolean isProjVisited;

    private VUserMgr theApp = null;
    private ResourceBundle bundle = null;
    private boolean isNew;

    private GroupContent groupContent = null;

    private Vector helpCache;

    public GroupTabs(VUserMgr theApp,
                      GroupObj groupObj,
                      GenInfoPanel generalInfoPanel,
		      GroupContent groupContent,
                      boolean isNew) {

	this.theApp = theApp;
	this.groupObj = groupObj;
	this.groupContent = groupContent;
	this.infoPanel = generalInfoPanel;
        this.isNew = isNew;
        this.bundle = theApp.getResourceBundle();

        isGenVisited  = true;
        isProjVisited = false;

	groupTabsInit();

	helpCache = new Vector(40);

    }

    private void groupTabsInit() {
	tabPane = this;
	setupGroupTabs();
    }

    /**
     * Creates the tabs and their focus and context help listeners.
     */
    private void setupGroupTabs() {
        genProps = new GenProps(theApp,
                                groupObj,
                                infoPanel,
                                groupContent,
                                isNew);

	String gen = ResourceStrings.getString(bundle, "group_gen");

	String proj = ResourceStrings.getString(bundle, "group_proj");

	tabPane.addTab(gen, genProps);

        // Without the Projects tab, projProps stays null and isProjVisited never becomes true, so
        // updateGroup never calls it.
        if (!theApp.getUserMgr().isEqualScope("nisplus")) {
            projProps = new GroupProjProps(theApp,
                                             groupObj,
                                             infoPanel,
                                             isNew);

            tabPane.addTab(proj, projProps);
        }

	TabPaneFocusListener tabListener = new TabPaneFocusListener();
	tabPane.addFocusListener(tabListener);

	addChangeListener(new GroupTabsListener(tabListener));

	tabFocusListeners = new Vector();
	int tabs = tabPane.getTabCount();
	for (int ii = 0; ii < tabs; ii++) {
	    // Every tab is a UMgrPropsPanel and supplies its own help key; the Projects tab reports a
	    // different key when no projects could be fetched.
	    UMgrPropsPanel ect = (UMgrPropsPanel) tabPane.getComponentAt(ii);
	    UMgrContextHelpListener cfl = new UMgrContextHelpListener(theApp,
                                                                    helpCache,
								    infoPanel,
								    ect.getHelpName());
	    tabFocusListeners.addElement(cfl);
	}

    }

    class TabPaneFocusListener implements FocusListener {
	public void focusGained(FocusEvent e) {
	    tabPane.requestFocus();
	    int idx = tabPane.getSelectedIndex();
	    // Relies on tabFocusListeners having one entry per tab, built in setupGroupTabs.
	    FocusListener fl = (FocusListener)tabFocusListeners.elementAt(idx);
	    fl.focusGained(new FocusEvent(tabPane, FocusEvent.FOCUS_GAINED));
	}

	public void focusLost(FocusEvent e) {}
    }

    /**
     * Returns false when the General tab rejects its input; it has shown why, and nothing is saved.
     */
    public boolean updateGroup() throws Exception {
	// for each tab, if it has been active, get its information
	// and add it to some temp editedGroup
	// before finishing, check if anything has been changed
	// if so, make appropriate call on user manager and update main content

	boolean success = true;

        GroupObj group = groupObj;

        // A copy taken before any tab writes to the group; it is used to detect changes and is
        // passed to modifyGroup as the old state.
        GroupObj untouched = (GroupObj)group.clone();

	if (isGenVisited) {
	    // If the General tab rejects its input, success stays false and nothing is saved or read
	    // into the group.
	    if (genProps.isUpdateOK()) {
                group = genProps.updateGen(group);
            } else {
		success = false;
            }
	}

	if (isProjVisited && success) {
            group = projProps.updateProj(group);
	}

	if (success) {
            if (isNew) {
		// add group
		try {
		    // perform the actual update
                    theApp.getUserMgr().addGroup(group);
		    // The cached list of all groups is cleared because it no longer matches after the add.
		    theApp.setAllGroupsCache(null);

		    // -----------------------------------------------------------
		    // add new group to main content

                    final Vector results = new Vector(1);
                    results.addElement(group);
		    // updateGroup runs on the dialog's worker thread, so the results pane is changed on
		    // the event thread through invokeAndWait, or directly when already on that thread.
		    if (!SwingUtilities.isEventDispatchThread()) {
			try {
			    SwingUtilities.invokeAndWait(
				new Runnable() {
				    public void run() {
                                        groupContent.appendToResultsPane(results);
				    }
				}
			    );
			} catch (Exception e) {
			    throw unwrapInvoke(e);
			}
		    } else {
                        groupContent.appendToResultsPane(results);

		    }
		    // -----------------------------------------------------------
                } catch (Exception e) {
		    // Add failures are shown here and not thrown, unlike modify failures below.
		    new ErrorDialog(theApp.getFrame(), e.getLocalizedMessage());
		}
            } else {
		// modify group
		try {
                    // An unchanged group makes no service call.
                    if (!group.equals(untouched)) {
			// perform the actual update
                        GroupObj modGroup = theApp.getUserMgr().modifyGroup(group, untouched);

			// Only a rename needs the tree updated; the node's text and payload come from the
			// object that modifyGroup returns.
			if (!untouched.getGroupName().equals(modGroup.getGroupName())) {
			    // -----------------------------------------------------------
			    // if group name changed, update main content (name and payload)

			    // get most recently selected node

			    Content currentContent =
					theApp.getTree().getCurrentContent();

			    final VScopeNode vscn = currentContent.getTreeNode();
			    // Takes the first selected node of the current content as the node being edited.
			    VScopeNode mostRecent =
                                        (VScopeNode) currentContent.getSelected().elementAt(0);

                            mostRecent.setText(modGroup.getGroupName());
			    mostRecent.setPayload(modGroup);

			// update and refresh vscopetree

			    if (!SwingUtilities.isEventDispatchThread()) {
				try {
				    SwingUtilities.invokeAndWait(
					new Runnable() {
					    public void run() {
						VConsoleEvent ce = new VConsoleEvent(
							theApp, "vconsole.updatescope", vscn);
						theApp.fireConsoleAction(ce);
					    }
					}
				    );
				} catch (Exception e) {
				    throw unwrapInvoke(e);
				}
			    } else {
				VConsoleEvent ce = new VConsoleEvent(
					theApp, "vconsole.updatescope", vscn);
				theApp.fireConsoleAction(ce);
			    }

			// -----------------------------------------------------------

			}
                    }
                } catch (Exception e) {
		    // Rethrown so that the caller, the dialog's OK thread, shows the error.
		    throw e;
		}
	    }
	}
	return success;
    }

    private static Exception unwrapInvoke(Exception e) {
	if (e instanceof InvocationTargetException) {
	    Throwable t = ((InvocationTargetException) e).getTargetException();
	    if (t instanceof Exception) {
		return (Exception) t;
	    }
	}
	return e;
    }

    class GroupTabsListener implements ChangeListener {

	private FocusListener focusListener;

	public GroupTabsListener(FocusListener listener) {
	    focusListener = listener;
	}

	public void stateChanged(ChangeEvent e) {
	    // Firing the pane's own focus handler first shows the help for the newly selected tab; the
	    // visited flag is set afterwards.
	    focusListener.focusGained(new FocusEvent(tabPane, FocusEvent.FOCUS_GAINED));
	    try {
           	 UMgrPropsPanel ect = (UMgrPropsPanel) tabPane.getSelectedComponent();
			if (ect == genProps) {
			    isGenVisited = true;
			} else if (ect == projProps) {
			    isProjVisited  = true;
			}
	    } catch (Exception ne) {
		new ErrorDialog(theApp.getFrame(), ne.getLocalizedMessage());
	    }
        }
    }
}
