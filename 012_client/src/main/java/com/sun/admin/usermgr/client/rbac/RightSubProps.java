/*
 * Hosts the rights sub-panel as one tab of the right properties dialog and gives it context help.
 * The constructor builds the help listener and loads its text on a background thread. Each
 * loadRight call discards the previous RightsPanel and builds a new one for the given right.
 * updateRightSubProps then hands the edited right back through that panel.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.RightObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

public class RightSubProps extends UMgrPropsPanel {
   
    RightsPanel rightsPanel = null;
    private GenInfoPanel infoPanel;
    private boolean isNew;
    private RightObj rightObj;
    private VUserMgr theApp; 
    private ResourceBundle bundle;


    /** constructor */
    public RightSubProps(VUserMgr inApp, GenInfoPanel infoPanel) {
	this.infoPanel = infoPanel;
	theApp = inApp;
	bundle = theApp.getResourceBundle();
	Vector messages = new Vector(40);

	// The messages vector starts empty and is handed to the help listener, which the background
	// load below fills through getFocusListener().
	focusListener = new UMgrContextHelpListener(theApp, messages, 
	    this.infoPanel, "rtprop_rights");

	// load help text in the background
	(new Thread() {
	    public void run() {
		try {
		    // Any failure while loading help is swallowed, so the tab still works without help
		    // text.
		    ContextHelpListener.loadHelp(
			(UMgrContextHelpListener) getFocusListener());
		} catch (Exception e) {}
	    }
	}).start();
    }

    public void loadRight(RightObj obj, boolean isNew) {
	rightObj = obj;
	this.isNew = isNew;
	createGui();  
    }

    /**
     * Runs on every loadRight, so the old panel is removed first; otherwise each reload would add
     * another panel in the same grid cell.
     */
    private void createGui() {

	GridBagLayout layout = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();

	setLayout(layout);

	// remove the previous rights panel, if any
	if (rightsPanel != null) {
	    remove(rightsPanel);
	}

	rightsPanel = new RightsPanel(theApp, rightObj, infoPanel, isNew);

	Constraints.constrain(this, rightsPanel, 0, 0, 1, 1, GridBagConstraints.BOTH,
	    GridBagConstraints.CENTER, 1.0, 1.0, 10, 10, 10, 10);
    } 

    /**
     * Must follow at least one loadRight, because rightsPanel stays null until createGui has run.
     */
    public RightObj updateRightSubProps(RightObj obj) {
	return rightsPanel.updateRightSubProps(obj);
    }
}
