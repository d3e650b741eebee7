/*
 * Builds the tabbed editor for one right and turns the edits into calls on the user manager
 * service. Each tab panel loads the same RightObj, and a change listener records which tabs the
 * user has opened. isUpdatePropsOK then copies only the visited tabs' edits onto a clone of the
 * right. For a new right it adds the whole right. For an existing one it modifies the right, then
 * works out exec-attribute creates, modifies and deletes against the old list. Last, it refreshes
 * the console tree node on the event dispatch thread.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.Content;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.ExecAttrObj;
import com.sun.admin.usermgr.common.RightObj;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RightTabs extends JTabbedPane {

    private VUserMgr theApp;
    private RightPropsDlg parent;
    private ResourceBundle bundle;
    private String policy;

    private RightGenProps rightGenProps;
    private RightCmdProps rightCmdProps;
    private RightActProps rightActProps;
    private RightAuthProps rightAuthProps;
    private RightSubProps rightSubProps; 
    private RightTabs rightTabs;

    /**
     * Only tabs whose flag is set have their values read back into the right, so unopened tabs
     * never overwrite stored data.
     */
    private boolean isGenVisited;
    private boolean isCmdVisited;
    private boolean isActVisited;
    private boolean isAuthVisited;
    private boolean isSubVisited;

    private RightObj rightObj = null;
    private boolean isNew;

    private GenInfoPanel infoPanel;

    public RightTabs(VUserMgr app, 
	    GenInfoPanel infoPanel, RightPropsDlg parent) {
	this.theApp = app;
	this.parent = parent;
	this.infoPanel = infoPanel;
	bundle = theApp.getResourceBundle(); 
	// The actions tab is built, loaded and merged only when this policy is exactly "tsol"; other
	// values use commands alone.
	policy = theApp.getApplicationContext().getExecPolicy();

	RightTabsInit();

    } // end of RightTabs

    public void loadRight(RightObj obj, boolean isNew) {

	rightObj = obj;
	// The general tab starts as visited because the next steps select it, and the other flags are
	// cleared for the newly loaded right.
	isGenVisited = true;
	isCmdVisited = false;
	isAuthVisited = false;
	isSubVisited = false;
	isActVisited = false;
	this.isNew = isNew;
	
	rightGenProps.loadRight(obj, this.isNew);
	rightTabs.setSelectedComponent(rightGenProps);
	// Without exec-attribute write authorization the commands tab is disabled and never loaded, so
	// it cannot be selected and its flag stays false.
	if (theApp.getUserMgr().hasProfMgrExecAttrWriteAuth()) {
	    rightCmdProps.loadRight(obj, this.isNew);
	    rightTabs.setEnabledAt(
		rightTabs.indexOfTab(ResourceStrings.getString(bundle, 
		"right_tabs_commands")), true);
	} else 
	    rightTabs.setEnabledAt(
		rightTabs.indexOfTab(
		ResourceStrings.getString(bundle, "right_tabs_commands")), false);
	
	if (policy.equals("tsol")) {
	    if (theApp.getUserMgr().hasProfMgrExecAttrWriteAuth()) {
		rightActProps.loadRight(obj, this.isNew);
		rightTabs.setEnabledAt(
		rightTabs.indexOfTab(ResourceStrings.getString(bundle, 
		"right_tabs_actions")), true);
	    }else {
		rightTabs.setEnabledAt( rightTabs.indexOfTab(
		ResourceStrings.getString(bundle, "right_tabs_actions")), false);
	    }
	}
	// Authorizations and supplementary tabs are loaded with no authorization check.
	rightAuthProps.loadRight(obj, this.isNew);
	rightSubProps.loadRight(obj, this.isNew);
    }

    private void RightTabsInit() {

	// Keeping a self reference lets the inner listeners and RightGenProps work on this pane
	// through rightTabs.
	rightTabs = this;

	// Attach the listener to the JTabbedPane
	RightTabsListener rightTabsListener = new RightTabsListener();
	rightTabs.addChangeListener(rightTabsListener);

        //make sure tab change also takes care of tab traversal
        this.addFocusListener(new TabPaneFocusListener(rightTabsListener));

	setupRightTabs();

    } // end of init

    private void setupRightTabs() {
	rightGenProps = new RightGenProps(
	    theApp, infoPanel, rightTabs);
	rightTabs.addTab(
	    ResourceStrings.getString(bundle, "right_tabs_general"), null,  
	    rightGenProps);

	rightCmdProps = new RightCmdProps(
	    theApp, infoPanel);
	rightTabs.addTab(
	    ResourceStrings.getString(bundle, 
	    "right_tabs_commands"), null,  
	    rightCmdProps);

	// The actions panel is given the parent dialog's helpScrollPane, which parent must already
	// hold when this pane is built.
	if (policy.equals("tsol")) {
	    rightActProps = new RightActProps(
	    theApp, infoPanel, parent.helpScrollPane);
	    rightTabs.addTab(
	    ResourceStrings.getString(bundle, 
	    "right_tabs_actions"), null,  
	    rightActProps);
	}

	rightAuthProps = new RightAuthProps(
	    theApp, infoPanel);
	rightTabs.addTab(
	    ResourceStrings.getString(bundle, 
	    "right_tabs_authorizations"), null,
	    rightAuthProps);
	    
	rightSubProps = new RightSubProps(
	    theApp, infoPanel);
	rightTabs.addTab(
	    ResourceStrings.getString(bundle, 
	    "right_tabs_supplementary"), null,
	    rightSubProps);
    }

    /**
     * Listens for tab selection changes and maintains the
     * context sensitive help
     */
    class RightTabsListener implements ChangeListener {

	/**
	 * Requesting focus on the selected panel and setting its visited flag is what later makes
	 * isUpdatePropsOK read that panel's values.
	 */
	public void stateChanged(ChangeEvent e) {

	    try {
		if (rightTabs.getSelectedComponent() == rightGenProps) {
		    rightGenProps.requestFocus();
		    isGenVisited = true;
		}
		else if (rightTabs.getSelectedComponent() == rightCmdProps) {
		    rightCmdProps.requestFocus();
		    isCmdVisited = true;
		}
		else if (rightTabs.getSelectedComponent() == rightActProps) {
		    rightActProps.requestFocus();
		    isActVisited = true;
		}
		else if (rightTabs.getSelectedComponent() == rightAuthProps) {
		    rightAuthProps.requestFocus();
		    isAuthVisited = true;
		}
		else if (rightTabs.getSelectedComponent() == rightSubProps) {
		    rightSubProps.requestFocus();
		    isSubVisited = true;
		} 
	    } catch (Exception ex) {
		theApp.reportErrorException(ex);
	    }

	    // update help to match current focus in current tab
	    JTabbedPane tab = (JTabbedPane)e.getSource(); 
	    // The help listener is sent a synthetic FOCUS_GAINED so the help text changes at once,
	    // without waiting for a real focus change.
	    UMgrPropsPanel tempPanel =
		(UMgrPropsPanel)tab.getSelectedComponent();
	    if (tempPanel != null) {
		FocusListener listener = tempPanel.getFocusListener();
		if (listener != null)
		    listener.focusGained(
			new FocusEvent(tab, FocusEvent.FOCUS_GAINED));
	    }
	}
    } // end of RightTabsListener

    /**
     * Returns false when a general-tab syntax check fails or a service call throws; true once the
     * right and its exec attributes are stored and, when modifying, the display has been
     * refreshed.
     */
    public boolean isUpdatePropsOK(RightObj rightObjArg) {
	ArrayList cmdExecAttrs = new ArrayList();
	ArrayList actDiffExecAttrs = new ArrayList();
	ArrayList actExecAttrs = new ArrayList();
	ArrayList cmdDiffExecAttrs = new ArrayList();
	ServiceWrapper userMgr = theApp.getUserMgr();
	// Edits go onto a clone, so rightObjArg keeps the stored state that the modify branch compares
	// against.
	RightObj updRightObj =
	(RightObj)rightObjArg.clone();
	int tab1Visited = 0;
	int tab2Visited = 0;
	int i = 0;

	if (isNew) {
	    
	    // A new right has its name checked too; the modify branch below skips that check.
	    if (isGenVisited) {
		if (!rightGenProps.isRightNameSyntaxOK())
		    return false;

		if (!rightGenProps.isRightDescSyntaxOK())
		    return false;
		
		if (!rightGenProps.isHelpNameSyntaxOK())
		    return false;

		updRightObj =
		    rightGenProps.updateRightGenProps(updRightObj);
	    }
	
	    if (isCmdVisited) {
		updRightObj =
		    rightCmdProps.updateRightCmdProps(updRightObj);
		cmdExecAttrs = updRightObj.getExecAttrs();
	    }

	    if (policy.equals("tsol")) {	
		if (isActVisited) {
		    updRightObj =
			rightActProps.updateRightActProps(updRightObj);
		    actExecAttrs = updRightObj.getExecAttrs();
		}

		// When both tabs were visited, the actions list is appended to the commands list, and the
		// combined list replaces the right's exec attributes.
		if (isCmdVisited && isActVisited) {
		    // append exec attrs from the actions tab
		    for (i = 0; i < actExecAttrs.size(); i++ ) {
			cmdExecAttrs.add((ExecAttrObj)actExecAttrs.get(i));
		    }
		    updRightObj.setExecAttrs(cmdExecAttrs);
		} else if (isCmdVisited) {
		    updRightObj.setExecAttrs(cmdExecAttrs);
		} else if (isActVisited) {
		    updRightObj.setExecAttrs(actExecAttrs);
		}
	    } else {
                
		// solaris only has commands, 
		// solaris does not use ACTIONS tab.
		updRightObj.setExecAttrs(cmdExecAttrs);
	    }

	    if (isAuthVisited) {
		updRightObj =
		    rightAuthProps.updateRightAuthProps(updRightObj);
	    }
	    
	    if (isSubVisited) {
		updRightObj =
		    rightSubProps.updateRightSubProps(updRightObj);
	    }

	    // add the right with its exec entries
	    try {
		// A single addRight stores the right with all its exec attributes; nothing is diffed for a
		// new right.
		userMgr.addRight(updRightObj);

		// Update the display
		Content content = theApp.getTree().getCurrentContent();
		// The new row is added to the results pane only when a rights list is the content being
		// shown.
		if (content instanceof RightContent) {
		    Vector newlyAdded = new Vector();
		    newlyAdded.addElement(updRightObj);
		    ((RightContent)content).appendToResultsPane(newlyAdded);
		}

		// Update the cache
		Vector v = theApp.getRightListCache();
		if (v != null) {
		    v.add(updRightObj);
		}

	    } catch (Exception ex) {
		// Only the add path shows the error to the user; the modify path below only prints a stack
		// trace and returns false.
		new ErrorDialog(theApp.getFrame(),
				    ex.getLocalizedMessage());
		return false;
	    }
	    return true;

	} else {	// Not NEW : MODIFY

	    // general, authorizations and supplementary tabs modify the right itself
	    if (isGenVisited) {
		// no check is needed on right name
		if (!rightGenProps.isRightDescSyntaxOK())
		    return false;
		
		if (!rightGenProps.isHelpNameSyntaxOK())
		    return false;

		// A general, authorizations or supplementary edit sets tab1Visited, so modifyRight runs
		// once for all three.
		tab1Visited = 1;
		updRightObj =
		    rightGenProps.updateRightGenProps(updRightObj);
	    }
	    if (isAuthVisited) {
		tab1Visited = 1;
		updRightObj =
		    rightAuthProps.updateRightAuthProps(updRightObj);
	    }
	    if (isSubVisited) {
		tab1Visited = 1;
		updRightObj =
		    rightSubProps.updateRightSubProps(updRightObj);
	    }
	    
	    if (tab1Visited != 0) {
		try {
		    userMgr.modifyRight(updRightObj);
		    // updated cache
		    Vector v = theApp.getRightListCache();
		    // synchronize so the cache isn't read while it is
		    // being updated
		    if (v != null) {
			// Holding the cache's lock makes the remove and add one step for other code that locks
			// on the same vector.
			synchronized (v) {
			    v.removeElement(rightObjArg);
			    v.add(updRightObj);
			}
		    }
		    // After the in-place update, the application's cache reference is cleared.
		    theApp.setRightListCache(null);
		} catch (Exception ex) {
		    ex.printStackTrace();
		    return false;
		}
	    }
	    
	    // the commands tab sets the exec attrs of the right object
	    if (isCmdVisited) {
		tab2Visited = 1;
		updRightObj = 
		    rightCmdProps.updateRightCmdProps(updRightObj);
		// The list from getDiffTypeExecAttrs is taken after the update, so the branches below can
		// append it when only one of the two tabs was visited.
		cmdDiffExecAttrs = rightCmdProps.getDiffTypeExecAttrs();
		cmdExecAttrs = updRightObj.getExecAttrs();
	    }

	    if (policy.equals("tsol")) {
		if (isActVisited) {
		    tab2Visited = 1;
		    updRightObj = 
			rightActProps.updateRightActProps(updRightObj);
		    actDiffExecAttrs = rightActProps.getDiffTypeExecAttrs();
		    actExecAttrs = updRightObj.getExecAttrs();
		}

		if (isCmdVisited && isActVisited) {
		    // append exec attrs from the actions tab
		    for (i = 0; i < actExecAttrs.size(); i++ ) {
			cmdExecAttrs.add((ExecAttrObj)actExecAttrs.get(i));
		    }
		    updRightObj.setExecAttrs(cmdExecAttrs);
		} else if (isCmdVisited) {
		    for (i = 0; i < cmdDiffExecAttrs.size(); i++ ) {
			cmdExecAttrs.add((ExecAttrObj)cmdDiffExecAttrs.get(i));
		    }
		    updRightObj.setExecAttrs(cmdExecAttrs);
		} else if (isActVisited) {
		    for (i = 0; i < actDiffExecAttrs.size(); i++ ) {
			actExecAttrs.add((ExecAttrObj)actDiffExecAttrs.get(i));
		    }
		    updRightObj.setExecAttrs(actExecAttrs);
		}
	    } else {
                
		// solaris only has commands, 
		// solaris does not use ACTIONS tab.
		if (isCmdVisited) {
		    updRightObj.setExecAttrs(cmdExecAttrs);
		}
	    }

	    // Exec attributes are diffed against rightObjArg's list by id rather than replaced
	    // wholesale. For example, old {a, b} and new {a', c} give a modify of a, a create of c and
	    // a delete of b.
	    if(tab2Visited != 0) {
		// Both lists must really be ArrayLists, or these casts throw ClassCastException.
		ArrayList tmpOldExecAttrs = rightObjArg.getExecAttrs();
		ArrayList tmpNewExecAttrs = updRightObj.getExecAttrs();
		ExecAttrObj tmpObjNew = null;
		ExecAttrObj tmpObjOld = null;
		String tmpId = null;
		boolean qualified = false;

		// -- update exec attr entries --
		// check if each exec attr is in the
		// origExecAttrs list by key
		// if it is there then check is they are all the same
		// if different do a modify on it
		// if the same don't do anything to it

		// now look for all updated exec attrs in the new list
		// and if they are in the  old list and if they are
		// changed then
		// do a modify. Remove them from the old list.
		for(i = 0; i < tmpNewExecAttrs.size(); i++) {
		    tmpObjNew = (ExecAttrObj)tmpNewExecAttrs.get(i);
		    tmpId = tmpObjNew.getId();
		    int k = 0;
		    qualified = false;
		    // Linear search by id; the nested loops cost old-size times new-size comparisons.
		    while (k < tmpOldExecAttrs.size()) {
			tmpObjOld = (ExecAttrObj)tmpOldExecAttrs.get(k);
			if (tmpId.equals(tmpObjOld.getId())) {
			    qualified = true;
			    // An entry whose id matches but whose fields are equal causes no service call.
			    if (!tmpObjNew.equals(tmpObjOld)) {
				// do the modify
				try {
				    userMgr.modifyExecAttr(tmpObjNew);
				} catch (Exception ex) {
				    ex.printStackTrace();
				    return false;
				}
			    }
			    // remove from old data
			    tmpOldExecAttrs.remove(k);
			    break;
			} else {
			    k++;
			}
		    }
                        
		    if (!qualified) {

			// this is a new exec attr object
			try {
			    userMgr.createExecAttrEntry(tmpObjNew);
			} catch (Exception ex) {
			    ex.printStackTrace();
			    return false;
			}
		    }
		}
                
		// now remove the old entries still in the old
		// data structure
		ExecAttrObj remObj;
		String tmpRightName = rightObjArg.getRightName();
		// The right name, type and id of each leftover entry, together with the policy, say which
		// stored entry to delete.
		for (i = 0; i < tmpOldExecAttrs.size(); i++) {
		    remObj = (ExecAttrObj)tmpOldExecAttrs.get(i);
		    tmpId = remObj.getId();
		    String tmpType = remObj.getType();
		    try {
			// A failure part way through returns false, and any creates, modifies or deletes
			// already sent stay in effect.
			userMgr.deleteExecAttrEntry(tmpRightName, 
			    tmpType, tmpId, policy);
		    } catch (Exception ex) {
			ex.printStackTrace();
			return false;
		    }
		}
		
	    }
	    
	    // Update the display tab on the right pane
	    Content content = theApp.getTree().getCurrentContent();
	    // At least one node must be selected in the current content, since element 0 is read
	    // without a check.
	    final VScopeNode tn = content.getTreeNode();
	    VScopeNode selectedNode = (VScopeNode)
		content.getSelected().elementAt(0);
	    RightObj obj = (RightObj)selectedNode.getPayload();
	    // The description is copied onto the old payload and onto the node label; after that the
	    // payload is replaced by the updated right anyway.
	    if (isGenVisited) {
                obj.setRightDescription(updRightObj.getRightDescription());
		selectedNode.setDescription(
		    updRightObj.getRightDescription());
	    }
	    selectedNode.setPayload(updRightObj);

	    // This will refresh the display pane on the right.
	    // The VConsoleEvent is dispatched on the event dispatch
	    // thread, since this may be called from another thread
	    if (!SwingUtilities.isEventDispatchThread()) {
		try {
		    // invokeAndWait blocks this thread until the refresh has run. Any exception it throws
		    // is ignored, so the method still returns true.
		    SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
	    		    VConsoleEvent ce = new VConsoleEvent(theApp,
				"vconsole.updatescope", tn);
    			    theApp.fireConsoleAction(ce);
			}
		    });
		} catch (Exception e) {
		    // do nothing
		}
	    } else {
		VConsoleEvent ce = new VConsoleEvent(theApp,
		    "vconsole.updatescope", tn);
		theApp.fireConsoleAction(ce);
	    }
	    return true;
	}
    }

    /**
     * Lets the tab panels turn the parent dialog's OK button on; RightGenProps is built with this
     * pane and can reach it.
     */
    public void enableOKBtn() {
	parent.enablePropOKBtn();
    }

    public void disableOKBtn() {
	parent.disablePropOKBtn();
    }

    class TabPaneFocusListener implements java.awt.event.FocusListener {
        RightTabsListener listener;

        public TabPaneFocusListener(RightTabsListener listener) {
            this.listener = listener;
        }

        /**
         * Focus on the tab pane replays a selection change, so the current tab gets focus, its
         * visited flag and fresh help. The event source is the focused pane, which is the
         * JTabbedPane that stateChanged casts it to.
         */
        public void focusGained(FocusEvent e) {
            ChangeEvent event = new ChangeEvent(e.getComponent());
            listener.stateChanged(event);
        }

        public void focusLost(FocusEvent e) {
            // do nothing
        }
    }
}
