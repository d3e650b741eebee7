/*
 * Builds a two-row form for entering a role's new password and its confirmation, and turns that
 * input into password settings on a UserObj. The constructor lays out the fields, attaches
 * context-help focus listeners and starts a background thread that loads the help text. RoleTabs
 * calls updatePassProps when this tab has been visited. That call records whether the pair was
 * acceptable, and the caller then reads getPasswordGood to decide whether to stop the save.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPasswordField;

public class RolePassProps extends com.sun.admin.usermgr.client.UMgrPropsPanel {

    private JPasswordField rolePasswordField;
    private JPasswordField roleConfirmField;
    /**
     * Starts true, so a panel that was never checked counts as acceptable; every updatePassProps
     * call rewrites it.
     */
    private boolean isPasswordGood = true;
    private com.sun.admin.cis.common.GenInfoPanel infoPanel;
    private com.sun.admin.usermgr.client.VUserMgr theApp;
    private java.util.ResourceBundle bundle;
    private com.sun.admin.cis.common.ActionString actionString;

    public RolePassProps(com.sun.admin.usermgr.client.VUserMgr theApp,
                         com.sun.admin.usermgr.common.UserObj userObj,
                         com.sun.admin.cis.common.GenInfoPanel infoPanel) {

        this.theApp = theApp;
        bundle= theApp.getResourceBundle();
        this.infoPanel = infoPanel;
        createGui();

        // One empty vector is shared by all three help listeners created below.
        Vector helpTopics = new Vector(4);

        rolePasswordField.addFocusListener(new UMgrContextHelpListener(theApp, helpTopics, this.infoPanel,
            "rprop_rpasswd_passwd"));
        roleConfirmField.addFocusListener(new UMgrContextHelpListener(theApp, helpTopics, this.infoPanel,
            "rprop_rpasswd_conf"));
        // Assigned before the loader thread starts, because the thread reads this panel-level
        // listener through getFocusListener; any failure while loading help is silently dropped.
        focusListener = new UMgrContextHelpListener(theApp, helpTopics, this.infoPanel, "rprop_rpasswd");

        // Load the context help for this tab in the background
        Thread helpLoader = new Thread() {
            public void run() {
                try {
                    ContextHelpListener.loadHelp(((UMgrContextHelpListener)
                        getFocusListener()));
                } catch (Exception exc) {}
            }
        };

        helpLoader.start();

    }

    private void createGui() {

        // Row 0 holds the new password and row 1 the confirmation; column 0 takes labels and
        // column 1 takes fields.
        int numRow = 0;
	int topInset = 12;
	int spaceInset = 12;
        GridBagLayout grid = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        setLayout(grid);

        // Role Password

	JLabel lb = new JLabel();
        setUpLabel(lb, "role_new_password");
        Constraints.constrain(this, lb, 0, numRow, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0, 0, topInset, spaceInset, 0, 0);

	rolePasswordField = new JPasswordField(15);
	rolePasswordField.setEchoChar(' ');
	// Pinning the minimum size to the preferred 15-column size keeps GridBagLayout from collapsing
	// the field when the panel is narrow.
	rolePasswordField.setMinimumSize(rolePasswordField.getPreferredSize());
	// Linking the label to the field makes the label's mnemonic move focus into the field.
	lb.setLabelFor(rolePasswordField);
        Constraints.constrain(this, rolePasswordField,
            1, numRow, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.WEST, 1.0, 0, topInset, spaceInset, 0, 0);
        numRow++;

        // Confirm password

	lb = new JLabel();
        setUpLabel(lb, "role_conf_password");
        // This last row uses a NORTHWEST anchor and a nonzero value in the weight position where
        // row 0 passes 0.
        Constraints.constrain(this, lb, 0, numRow, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
            0, 1, topInset, spaceInset, 0, 0);

	roleConfirmField = new JPasswordField(15);
	roleConfirmField.setEchoChar(' ');
	roleConfirmField.setMinimumSize(roleConfirmField.getPreferredSize());
	lb.setLabelFor(roleConfirmField);
        Constraints.constrain(this, roleConfirmField,
            1, numRow, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.NORTHWEST, 1, 1, topInset, spaceInset, 0, 0);
    }

    private void setUpLabel(javax.swing.JLabel label, String resource) {
        // ActionString splits the bundle entry into display text and a mnemonic; the field is
        // overwritten on each call, so it holds only the last label set up.
        actionString = new ActionString(bundle, resource);
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    /**
     * Reports the outcome of the most recent updatePassProps call, or true if that method has
     * never run.
     */
    public boolean getPasswordGood() {
        return (isPasswordGood);
    }

    public com.sun.admin.usermgr.common.UserObj updatePassProps(
        com.sun.admin.usermgr.common.UserObj userObj) {

        // Retrieve the current SolPasswordAttr obj
        com.sun.admin.usermgr.common.SolPasswordAttr solPasswordAttr = userObj.getSolPasswordAttr();
        // A missing attribute object is replaced with a new one, so the object stored back at the
        // end is never null.
        if (solPasswordAttr == null) {
            solPasswordAttr = new com.sun.admin.usermgr.common.SolPasswordAttr();
        }

        // Get both password and password confirmation
        char[] passInput = rolePasswordField.getPassword();
        String password = new String(passInput);
        char[] passConf = roleConfirmField.getPassword();
        String passwordConf = new String(passConf);

        // If empty, don't change password. Set the SolPasswordAttr
        // change password flag to false.
        if (password.equals("") && passwordConf.equals("")) {
            solPasswordAttr.setChangePassword(false);
            isPasswordGood = true;
        }

        // Else, check that the password and confirmation match,
        // set the new password and set the change flag to true.
        else {
            // Example: "abc" and "abd" fail here, show the CheckSyntax error text in a dialog and
            // mark the input bad; "abc" with an empty confirmation also reaches this check,
            // because only a fully empty pair skips it.
            if (!CheckSyntax.isPasswordConf(password, passwordConf)) {
                ErrorDialog err0 = new ErrorDialog(theApp.getFrame(),
                    CheckSyntax.getErrorString());
                isPasswordGood = false;
            } else {
                isPasswordGood = true;
            }

            // Both outcomes of the check pass the typed password to setUpPassword and set the
            // change flag; RoleTabs reads getPasswordGood afterward and stops the save when it is
            // false.
            userObj = theApp.getUserMgr().setUpPassword(password, userObj);
            solPasswordAttr.setChangePassword(true);
        }

        // Finally, update the obj - which now has a new password (or not)
        userObj.setSolPasswordAttr(solPasswordAttr);
        // This may be a different object from the one passed in, since setUpPassword's result
        // replaced it.
        return (userObj);
    }
}
