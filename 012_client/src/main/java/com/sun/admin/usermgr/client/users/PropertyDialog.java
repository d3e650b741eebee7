/*
 * Builds a non-modal properties dialog for one user, with AdminUserTabs in the right panel, and
 * centres it on screen. OK starts a worker thread that asks the tabs to update the user and
 * disposes the dialog only when isUpdatePropsOK returns true. A flag guarded by applyLock blocks a
 * second OK and makes Cancel do nothing while an apply is running.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The User Properties dialog: the tabs of AdminUserTabs for one user; OK
 * applies the visited tabs and closes the dialog when they are accepted.
 */
public class PropertyDialog extends AdminDialog {

    AdminUserTabs userTabs;
    UserObj userObj = null;

    private GenInfoPanel infoPanel;
    private JPanel blankPanel;
    private JButton propOKBtn;
    private JButton propCancelBtn;

    VUserMgr theApp;
    private ResourceBundle bundle;

    /**
     * The field is replaced rather than changed, so the separate final applyLock guards it instead
     * of the Boolean itself.
     */
    Boolean applyInProgress = new Boolean(false);
    private final Object applyLock = new Object();

    private ServiceWrapper userMgrClient;

    public PropertyDialog(VUserMgr theApp, Frame parent, UserObj userObj) {
	super(parent, "", false);

	this.theApp = theApp;
	bundle = theApp.getResourceBundle();
	userMgrClient = theApp.getUserMgr();
	this.userObj = userObj;
	setTitle(ResourceStrings.getString(bundle, "user_props_title") + " " +
	    userObj.getUserName());

	infoPanel = getInfoPanel();

	propOKBtn = getOKBtn();
	propOKBtn.addActionListener(new OKCancelButtonListener());
	// Without write authorization only Cancel can close the dialog.
	propOKBtn.setEnabled(userMgrClient.hasUserMgrWriteAuth());
	propCancelBtn = getCancelBtn();
	propCancelBtn.addActionListener(new OKCancelButtonListener());

	// Create the tab panels; the password tabs need the password authorization.
	userTabs = new AdminUserTabs(theApp, this.userObj, infoPanel,
	    userMgrClient.hasUserMgrPasswdAuth());

	blankPanel = getRightPanel();
	blankPanel.add(userTabs);

	// pack must come before the centring below, which reads the packed size.
	pack();

	// Set the default context help string
	setDefaultFocusListener(new UMgrContextHelpListener(theApp,
	    new Vector(1), infoPanel, "uprop"), true);

	Dimension scrnsize = Toolkit.getDefaultToolkit().getScreenSize();
	// Centres the dialog, e.g. a 1280-wide screen and a 400-wide dialog give x = 640 - 200 = 440.
	setLocation(scrnsize.width/2 - getSize().width/2,
	    scrnsize.height/2 - getSize().height/2);
    }

    // The Enter key does nothing in this dialog.
    public void onEnterKey() {
    }

    class OKCancelButtonListener implements ActionListener {
	public void actionPerformed(ActionEvent evt) {

	    if (evt.getSource() == propOKBtn) {
		// Don't allow repeated apply attempts if an apply is in
		// progress.
		synchronized (applyLock) {
		    if (applyInProgress.booleanValue()) {
			return;
		    } else {
			applyInProgress = Boolean.TRUE;
		    }
		}

		// The update runs off the event thread, so the dialog can still take input meanwhile.
		Thread t = new Thread() {
		    public void run() {
			theApp.waitOn();
			if (userTabs.isUpdatePropsOK(userObj)) {
			    PropertyDialog.this.dispose();
			}

			// The flag is cleared whether or not the update was accepted, so a rejected apply can
			// be tried again.
			synchronized (applyLock) {
			    applyInProgress = Boolean.FALSE;
			}

			theApp.waitOff();
		    }
		};
		t.start();

	    } else {
		synchronized (applyLock) {
		    // Closing the window also presses Cancel, so neither can dispose the dialog while the
		    // worker thread is still using it.
		    if (applyInProgress.booleanValue()) {
			return;
		    }
		}

		PropertyDialog.this.dispose();
	    }
	}
    }
}
