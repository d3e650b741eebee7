/*
 * Shows a modeless dialog that wraps the group property tabs and applies them when OK is pressed.
 * The constructor builds the GroupTabs for the group, enables OK only when the service reports
 * write authority, sets the default context help and centers the window. OK hands
 * GroupTabs.updateGroup to a worker thread bracketed by theApp.waitOn and waitOff. The
 * applyInProgress flag makes any further OK or Cancel press do nothing until that thread finishes
 * and disposes the dialog, or leaves it open when the General tab rejects its input.
 */
package com.sun.admin.usermgr.client.groups;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.GroupObj;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

public class GroupPropsDlg extends AdminDialog {

    GroupTabs groupTabs;

    private JButton okButton = null;
    private JButton cancelButton = null;

    private boolean isNew;
    private GenInfoPanel infoPanel = null;

    private JPanel blankPanel = null;

    private GroupObj groupObj;

    VUserMgr theApp = null;
    private ResourceBundle bundle = null;

    private GroupContent groupContent = null;

    private ActionString actionString;

    /**
     * True only while the OK worker thread is applying changes; both buttons read it inside
     * synchronized blocks.
     */
    Boolean applyInProgress = new Boolean(false);

    private final Object applyLock = new Object();


    public GroupPropsDlg(VUserMgr theApp,
                          GroupObj groupObj,
			  GroupContent groupContent,
                          boolean isNew) {

	super(theApp.getFrame()," ", false);	// false for modeless

	this.theApp = theApp;
        this.bundle = theApp.getResourceBundle();

        this.isNew = isNew;
        this.groupObj = groupObj;
        this.groupContent = groupContent;

        // This replaces the parameter, not the field, so GroupTabs below gets a fresh GroupObj
        // while this.groupObj keeps the null that was passed.
        if (groupObj == null) {
            groupObj = new GroupObj();
	}

        if (this.isNew) {
	    setTitle(ResourceStrings.getString(bundle, "new_group_title"));
        } else {
	    setTitle(ResourceStrings.getString(bundle, "group_props"));
	}


	infoPanel = getInfoPanel();

	// get a reference to the tab pane
        groupTabs = new GroupTabs(theApp, groupObj, infoPanel, groupContent, this.isNew);

	blankPanel = getRightPanel();
	// add groupTabs to the right panel
	blankPanel.add(groupTabs);

	// get OK button reference and change some default properties
	okButton = getOKBtn();
	// OK starts disabled and is enabled only when the service grants user-manager write authority,
	// so without it the dialog can be viewed but not applied.
	okButton.setEnabled(false);
	okButton.addActionListener(new OKCancelButtonListener());

	if (theApp.getUserMgr().hasUserMgrWriteAuth()) {
	    okButton.setEnabled(true);
	}

	// get Cancel button reference and change some default properties
	cancelButton = getCancelBtn();
	cancelButton.addActionListener(new OKCancelButtonListener());

	// Packing before centering gives getSize the final dialog size used below.
	pack();

	Vector helpCache = new Vector(40);

        if (!this.isNew) {
	    setDefaultFocusListener(new UMgrContextHelpListener(theApp,
                                                                helpCache,
								infoPanel,
								"groups_prop"), true);
        } else {
	    setDefaultFocusListener(new UMgrContextHelpListener(theApp,
                                                                helpCache,
								infoPanel,
								"groups_add_group"), true);
	}



	/* center the dialog on the screen */
	Dimension dialogSize = getSize();
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	// For example, a 600x400 dialog on a 1280x1024 screen is placed at (340, 312).
	setLocation(screenSize.width/2 - dialogSize.width/2,
                        screenSize.height/2 - dialogSize.height/2);

	this.addWindowListener(
                                new WindowAdapter() {
                                        public void windowClosing(WindowEvent e) {
						dispose();
					}
			        });

    }

    class OKCancelButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {

            try {
	        if (ae.getSource() == okButton) { // OK button pressed

		    // The flag is set before the thread starts, so a quick second OK returns here and
		    // cannot start another update.
		    synchronized (applyLock) {
			if (applyInProgress.booleanValue()) {
			    return;
			}
			applyInProgress = Boolean.TRUE;
		    }

		    (new Thread() {
			    public void run(){
				theApp.waitOn();
				boolean done = true;
	    			try {
				    // Errors from the update are shown, then the flag is cleared and the dialog
				    // disposed, so a failed update still closes the dialog; input that the
				    // General tab rejects keeps it open for the user to correct.
				    done = groupTabs.updateGroup();
				} catch (Exception e) {
				    new ErrorDialog(theApp.getFrame(), e.getLocalizedMessage());
				}
				synchronized (applyLock) {
				    applyInProgress = Boolean.FALSE;
				}
				theApp.waitOff();
				if (done) {
				    dispose();
				}
			    }
			}).start();
		    // Skips the dispose at the end; the worker thread decides on the dispose once it
		    // finishes.
		    return;
                } else { // cancel pressed. 

		    /* if cancel pressed while apply in progress, do nothing. */
		    synchronized (applyLock) {
			if (applyInProgress.booleanValue()) {
			    return;
			}
		    }


                }

		// Reached only by Cancel when no apply is running.
		dispose();

            } catch (Exception e) {
                new ErrorDialog(theApp.getFrame(), e.getLocalizedMessage());
            }
        }
    }
}
