package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.SolPasswordAttr;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class SolPassProps extends UMgrPropsPanel {

    private JPasswordField passwordField;
    private JPasswordField confirmField;
    private JRadioButton setPwdRadioBtn;
    private JRadioButton usePwdRadioBtn;
    private GenInfoPanel infoPanel;
    private JPanel passwordBox;
    private JLabel passwordLabel;
    private JLabel confirmLabel;
    private boolean isPasswordGood = true;
    private VUserMgr theApp;
    private ResourceBundle bundle;
    private ActionString actionString;

    public SolPassProps(VUserMgr theApp, UserObj user, GenInfoPanel infoPanel) {

        // Save this locally so we can access it when we change panes by holding
        // onto not only the panel but the text field where the context help is.
        //
        this.infoPanel = infoPanel;

        this.theApp = theApp;
        bundle = theApp.getResourceBundle();
        createGui(user);

        // do we have any context to listen to?
        Vector helpids = new Vector(10);
        UMgrContextHelpListener radioListener = new
            UMgrContextHelpListener(theApp, helpids,
                this.infoPanel, "uprop_passwd_first");

        // add the listener to the edit area
        setPwdRadioBtn.addFocusListener(radioListener);
        usePwdRadioBtn.addFocusListener(radioListener);

        UMgrContextHelpListener passListener = new
            UMgrContextHelpListener(theApp, helpids,
                this.infoPanel, "uprop_passwd_password");

        // add the listener to the edit area
        passwordField.addFocusListener(passListener);

        UMgrContextHelpListener confListener = new
            UMgrContextHelpListener(theApp, helpids,
                this.infoPanel, "uprop_passwd_confirm");

        // add the listener to the edit area
        confirmField.addFocusListener(confListener);

        // set the head of the listener chain to my context help.
        // Have the listener preload any help files in the background.

        focusListener = new UMgrContextHelpListener(theApp, helpids, this.infoPanel, "uprop_passwd");

        // load help as a background task
        Thread t = new Thread() {

            public void run() {
                try {
                    ContextHelpListener.loadHelp((UMgrContextHelpListener)getFocusListener());

                } catch (Exception e) {
                }
            }
        };
        t.start();
    }

    private void createGui(UserObj user) {
        SolPasswordAttr passAttr = user.getSolPasswordAttr();

        AdminCommonTools.CMN_HandleOutput("SolPass " + passAttr);

        String password = "";

        GridBagLayout gridbag = new GridBagLayout();

        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(gridbag);

        passwordBox = new JPanel();

        // handle panel title
        TitledBorder pBox = BorderFactory.createTitledBorder(ResourceStrings.getString(bundle, "sol_pass_props_userPass"));
        passwordBox.setBorder(pBox);
        passwordBox.setLayout(gridbag);

        Constraints.constrain(this, passwordBox, 0, 0, 1, 1, GridBagConstraints.BOTH,
            GridBagConstraints.CENTER, 1.0, 1.0,
            20, 16, 12, 16);

        /** Draw the "require / set password" radio buttons */
        // true when an existing password is to be kept
        boolean setPassAtNextLogin = false;

        // if a password is already set, select the use-password button

        if ((passAttr != null) && (passAttr.isThereAPassword() == true)) {
            setPassAtNextLogin = true;
            password = "FakePassword";
        }


        setPwdRadioBtn = new JRadioButton(ResourceStrings.getString(bundle,
            "sol_pass_next_logon1"),
            !setPassAtNextLogin);
        setPwdRadioBtn.addActionListener(new PasswdActionListener());

        actionString = new ActionString(bundle, "sol_pass_next_logon1");
        setPwdRadioBtn.setText(actionString.getString());
        setPwdRadioBtn.setMnemonic(actionString.getMnemonic());


        // handle userDefinesPass Radio button
        usePwdRadioBtn = new JRadioButton(ResourceStrings.getString(bundle,
            "sol_pass_set_pass1"),
            setPassAtNextLogin);
        usePwdRadioBtn.addActionListener(new PasswdActionListener());

        actionString = new ActionString(bundle, "sol_pass_set_pass1");
        usePwdRadioBtn.setText(actionString.getString());
        usePwdRadioBtn.setMnemonic(actionString.getMnemonic());

        /* Add buttons to group ... this will handle deselected */
        ButtonGroup modeGroup = new ButtonGroup();
        modeGroup.add(setPwdRadioBtn);
        modeGroup.add(usePwdRadioBtn);

        /** Lay out the radio buttons */
        int y = 0;

        Constraints.constrain(passwordBox, setPwdRadioBtn, 0, y, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.WEST, 0.0, 0.0,
            20, 24, 0, 0);
        y++;

        Constraints.constrain(passwordBox, usePwdRadioBtn, 0, y, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.WEST, 0.0, 0.0,
            20, 24, 0, 0);

        // handle user Password label
        passwordLabel = new JLabel();
        setUpLabel(passwordLabel, "au_wiz_user_pw1");
        passwordLabel.setEnabled(setPassAtNextLogin);

        y++;
        Constraints.constrain(passwordBox, passwordLabel, 0, y, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.WEST, 0.0, 0.0,
            10, 40, 0, 0);

        // handle userPasswords textfield.
        passwordField = new JPasswordField(password, 15);
        passwordField.setFont(Constants.PASSWORD_VALUE_FONT);
        passwordField.setEnabled(setPassAtNextLogin);
        passwordLabel.setLabelFor(passwordField);

        y++;
        Constraints.constrain(passwordBox, passwordField, 0, y, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.WEST, 1.0, 0.0,
            5, 40, 0, 0);

        /** Now draw the password confirm label and field */
        // handle password confirm label
        confirmLabel = new JLabel();
        setUpLabel(confirmLabel, "au_wiz_user_pw2");
        confirmLabel.setEnabled(setPassAtNextLogin);

        y++;
        Constraints.constrain(passwordBox, confirmLabel, 0, y, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.WEST, 0.0, 0.0,
            15, 40, 0, 0);

        // handle password confirm textfield
        confirmField = new JPasswordField(password, 15);
        confirmField.setFont(Constants.PASSWORD_VALUE_FONT);
        confirmField.setEnabled(setPassAtNextLogin);
        confirmLabel.setLabelFor(confirmField);

        y++;
        Constraints.constrain(passwordBox, confirmField, 0, y, 1, 1, GridBagConstraints.BOTH,
            GridBagConstraints.NORTHWEST, 1.0, 1.0,
            5, 40, 0, 0);

        // Now adjust for NIS+
        // force user defines password and disable setAtLogin rbtn

        if (theApp.getApplicationContext().isScopeNISplus()) {
            usePwdRadioBtn.doClick();
            setPwdRadioBtn.setEnabled(false);

        }
    }

    private void setUpLabel(JLabel label, String key) {
        actionString = new ActionString(bundle, key);
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    public boolean isPasswdSyntaxOK() {
        return true;
    }

    public void setPasswordGood(boolean value) {
        isPasswordGood = value;
    }

    public boolean getPasswordGood() {
        return isPasswordGood;
    }

    public UserObj updateSolPassProps(UserObj user) {
        // Capture the new passwords
        SolPasswordAttr passAttr = user.getSolPasswordAttr();
        if (passAttr == null) {
            passAttr = new SolPasswordAttr();
        }

        if (setPwdRadioBtn.isSelected()) {
            // User set to "User Must Set Password at next login"
            passAttr.setUnixEPasswd("");
            setPasswordGood(true);
            passAttr.setChangePassword(true);
        } else if (usePwdRadioBtn.isSelected()) {
            // User set to "Set Initial Password"

            char[] pd = passwordField.getPassword();
            String password = new String(pd);

            pd = confirmField.getPassword();
            String confirm = new String(pd);

            if (password.equals("FakePassword")) {
                passAttr.setChangePassword(false);
            } else {
                if (password.equals("")) {
                    ErrorDialog err = new ErrorDialog(theApp.getFrame(), ResourceStrings.getString("cs_passwd_len"));
                    setPasswordGood(false);
                } else if (!CheckSyntax.isPasswordConf(password, confirm)) {
                    ErrorDialog err = new ErrorDialog(theApp.getFrame(), CheckSyntax.getErrorString());
                    setPasswordGood(false);
                } else {
                    setPasswordGood(true);
                }
                user = theApp.getUserMgr().setUpPassword(password, user);
                passAttr.setChangePassword(true);

            }
        }
        user.setSolPasswordAttr(passAttr);
        return user;
    }

    class PasswdActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == setPwdRadioBtn) {
                // User set to "User Must Set Password at next login"
                // reset text and disable
                passwordField.setText("");
                passwordField.setEnabled(false);
                passwordLabel.setEnabled(false);

                confirmField.setText("");
                confirmField.setEnabled(false);
                confirmLabel.setEnabled(false);

                passwordBox.repaint();

            } else if (e.getSource() == usePwdRadioBtn) {
                // User set to "Set Initial Password"
                // enable password fields

                passwordField.setEnabled(true);
                passwordLabel.setEnabled(true);

                confirmField.setEnabled(true);
                confirmLabel.setEnabled(true);

                passwordBox.repaint();
            }
        }
    }
}
