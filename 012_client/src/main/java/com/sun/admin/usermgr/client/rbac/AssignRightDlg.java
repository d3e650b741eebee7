/*
 * Shows a non-modal dialog for assigning rights to one user or role: a label with the account name
 * and a RightsPanel seeded with that UserObj. On OK, a background thread copies the account and
 * lets the panel write its chosen rights into the copy's SolAuthAttrs. The thread then passes the
 * new and old objects to the service layer's modifyUser and closes the dialog. The applyInProgress
 * flag links OK and Cancel so that neither acts while an apply is running.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelectableLabel;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.admin.usermgr.common.UserAttrObj;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AssignRightDlg extends AdminDialog
{

    // class variables
    RightsPanel rightsPanel;    
    private GenInfoPanel infoPanel;        
    private JPanel blankPanel;
    private JButton propOKBtn;
    private JButton propCancelBtn;
    VUserMgr theApp;
    private ResourceBundle bundle;
    UserObj userObj;
    private boolean isRole;
    /**
     * True while an apply thread runs; OK returns early and Cancel refuses to close while it is
     * set.
     */
    Boolean applyInProgress = new Boolean(false);
    private final Object applyLock = new Object();

    /** Reference to service access layer */
    ServiceWrapper userMgr;

    /** Constructor: Creates an AssignRightDlg Object */
    public AssignRightDlg(VUserMgr theApp, Frame owner, UserObj userObj, boolean isRole)
    {
        // Passing false makes the dialog non-modal; the empty title is replaced just below from
        // the bundle.
        super(owner, "", false);
        this.theApp = theApp;
        this.bundle	= theApp.getResourceBundle();
        userMgr   = theApp.getUserMgr();
        this.userObj = userObj;
        this.isRole = isRole;

        setTitle(ResourceStrings.getString(bundle,"assign_right_role_title"));

        infoPanel = getInfoPanel ();

        //==> action buttons for OK and Cancel
        propOKBtn = getOKBtn ();

		propOKBtn.addActionListener(new OKCancelButtonListener());

		// OK starts disabled and is enabled only with profile assign or delegate authority;
		// without either, the dialog can only be cancelled.
		propOKBtn.setEnabled (false);
    	if (theApp.getUserMgr ().hasProfMgrAssignAuth () ||
			theApp.getUserMgr ().hasProfMgrDelegateAuth ())
			propOKBtn.setEnabled (true);

        propCancelBtn = getCancelBtn ();

		propCancelBtn.addActionListener(new OKCancelButtonListener());

        blankPanel = getRightPanel ();

        blankPanel.add(createGui());

       	// pack must run before the centering below, since it is what gives getSize a real value.
       	pack();

        Vector helpKeys = new Vector (4);

        // Only the help key differs between roles and users; the rest of the dialog is the same
        // for both.
        if (this.isRole) {

            setDefaultFocusListener (new UMgrContextHelpListener
                (theApp, helpKeys, infoPanel, "rtassign_role"), true);
        } else {

            setDefaultFocusListener (new UMgrContextHelpListener
                (theApp, helpKeys, infoPanel, "rtassign_user"), true);
        }

        // Center the dialog on the screen
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // The top-left corner is half the screen minus half the dialog: a 1280x1024 screen and a
        // 500x400 dialog give (390, 312).
        setLocation(d.width/2 - getSize().width/2,
                    d.height/2 - getSize().height/2);
    } // Constructor ()_____________________________

    private JPanel createGui ()
    {
        JPanel panel = new JPanel ();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints ();
        panel.setLayout (layout);

        //==> Assign rights to label
        JLabel assignRightLabel  = new JLabel(ResourceStrings.getString (bundle, "assign_rights_to"));

        Constraints.constrain(panel, assignRightLabel, 0, 0, 1, 1,
                        GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0,
                        12, 12, 0, 0);

        //==> Assign user input
        String userName = userObj.getUserName();

        JLabel assignUserName = new SelectableLabel(userName);

        Constraints.constrain(panel, assignUserName, 1, 0, 1, 1,
                        GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0,
                        12, 12, 0, 0);

        // The OK handler later asks this panel, through updateRightProps, for the account's
        // updated auth attributes.
        rightsPanel = new RightsPanel(theApp, infoPanel, false, userObj);

        Constraints.constrain(panel, rightsPanel, 0, 1, 2, 1,
                        GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1, 1,
                        12, 12, 0, 0);


        return panel;
    } // createGui ()_____________________________

    class OKCancelButtonListener implements ActionListener {
		public void actionPerformed (ActionEvent ae) {

			Object source = ae.getSource ();

			if (source == propOKBtn) {
				// OK pressed or "Return" hit on the keyboard

				synchronized (applyLock) {

					// Check and set happen in one synchronized block, so a second OK press or
					// Return during an apply returns without starting another thread.
					if (applyInProgress)
						return;

					applyInProgress = Boolean.TRUE;
				}

				// Perform Apply on a separate thread.
				new Thread () {

					// Runs off the event thread so the service call does not block the UI; waitOn
					// and waitOff bracket the whole apply.
					public void run () {

						theApp.waitOn ();

                        // The change is made on a clone, so modifyUser receives both the unchanged
                        // original and the edited copy.
                        final UserObj newUser = (UserObj) userObj.clone ();
                        // this is going to update user obj with new rights.
                        UserAttrObj solAuthAttrs = newUser.getSolAuthAttrs();
                        // A fresh UserAttrObj is used when the account has no auth attributes, so
                        // updateRightProps always receives a non-null object.
                        UserAttrObj solAuthAttrs2 = new UserAttrObj();
                        if (solAuthAttrs != null) {
                            solAuthAttrs2 = (UserAttrObj)solAuthAttrs.clone();
                        }

                        solAuthAttrs2 = rightsPanel.updateRightProps(solAuthAttrs2);
                        newUser.setSolAuthAttrs(solAuthAttrs2);

                        try {

                            userMgr.modifyUser(newUser, userObj);
                        } catch (AdminException e) {

                            // A failed modify is reported, yet the dialog still closes below and
                            // the flag is still cleared.
                            theApp.reportErrorException(e);
                        }

						dispose ();

		   				synchronized (applyLock) {
							applyInProgress = Boolean.FALSE;
						}

						theApp.waitOff ();
					}
				}.start ();

				return;
			}
			
			// Cancel or ESC

			synchronized (applyLock) {

				// Cancel or ESC is ignored while an apply runs; the apply thread disposes the
				// dialog itself when it finishes.
				if (applyInProgress)
					return;
			}

			dispose ();
		}
	}

} // AssignRightDlg ()
