/*
 * Shows a non-modal dialog titled with the role's name, centered on the screen, that hosts
 * RoleTabs. The OK button is enabled only with role write authorization. OK runs
 * RoleTabs.isUpdatePropsOK on a worker thread and closes the dialog when that returns true.
 * applyInProgress, guarded by applyLock, stops a second OK click from starting another save and
 * makes Cancel do nothing while a save runs.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.ServiceWrapper;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

public class RolePropsDlg extends AdminDialog {

    RoleTabs roleTabs;
    com.sun.admin.usermgr.common.UserObj userObj = null;

    private GenInfoPanel infoPanel;
    private JPanel blankPanel;
    private JButton propOKBtn;
    private JButton propCancelBtn;

    VUserMgr theApp;
    private java.util.ResourceBundle bundle;

    /**
     * The reference is swapped between Boolean values, so locking happens on the separate final
     * applyLock and not on this field.
     */
    Boolean applyInProgress = new Boolean(false);
    private final Object applyLock = new Object();

    private ServiceWrapper userMgrClient;

    public RolePropsDlg(VUserMgr theApp, java.awt.Frame parent,
        com.sun.admin.usermgr.common.UserObj userObj) {
        super(parent, "", false);

        this.theApp = theApp;
        bundle = theApp.getResourceBundle();
        userMgrClient = theApp.getUserMgr();		
        this.userObj = userObj;
        this.setTitle(com.sun.admin.cis.common.ResourceStrings.getString(bundle, "role_props_title") + " " +
            userObj.getUserName());

        infoPanel = getInfoPanel();

        propOKBtn = getOKBtn();
        propOKBtn.addActionListener(new OKCancelButtonListener());
        // Disabled by default and enabled only when the client reports role write authorization;
        // Cancel is always available.
        propOKBtn.setEnabled(false);
        if (userMgrClient.hasRoleMgrWriteAuth()) {
            propOKBtn.setEnabled(true);
        }
        propCancelBtn = getCancelBtn();
        propCancelBtn.addActionListener(new OKCancelButtonListener());

        // Create the tab panels.
        roleTabs = new RoleTabs(theApp, this.userObj, infoPanel);

        blankPanel = getRightPanel();
	blankPanel.add(roleTabs);

	this.pack();

        // Set the default context help string
        Vector helpTopics = new Vector(40);

	setDefaultFocusListener(new UMgrContextHelpListener(this.theApp,
            helpTopics, this.infoPanel, "rprop"), true);

        // Packing first gives getSize the real dialog size used for centering: a 600x400 dialog on
        // a 1280x1024 screen lands at (340, 312).
        Dimension scrnsize = Toolkit.getDefaultToolkit().getScreenSize();
        this.setLocation(scrnsize.width/2 - getSize().width/2,
            scrnsize.height/2 - getSize().height/2);
    }

    // The Enter key does nothing in this dialog.
    public void onEnterKey() {
    }

    /**
     * One listener class serves both buttons and tells them apart by event source.
     */
    class OKCancelButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {

            if (evt.getSource() == propOKBtn) {
		// Don't allow repeated apply attempts if an apply is in
		// progress.

		synchronized(applyLock) {
		    // The test and the set happen under one lock, so two quick clicks start only one
		    // worker.
		    if (applyInProgress.booleanValue()) {
		        return;
		    } else {
			applyInProgress = Boolean.TRUE;
		    }
		}

		// The save runs off the event thread. When it fails, the dialog stays open for
		// corrections. The flag is cleared in either case, so OK works again.
		Thread t = new Thread() {
		    public void run() {
			theApp.waitOn();
			if (roleTabs.isUpdatePropsOK(userObj)) {
			    RolePropsDlg.this.dispose();
			}

			synchronized(applyLock) {
			    applyInProgress = Boolean.FALSE;
			}

			theApp.waitOff();
		    }
		};
		t.start();

	    } else {
		synchronized(applyLock) {
		    // Cancel is ignored while a save is running, so the dialog is not closed under it.
		    if (applyInProgress.booleanValue()) {
		        return;
		    }
		}

		RolePropsDlg.this.dispose();
            }
        }
    }
}
