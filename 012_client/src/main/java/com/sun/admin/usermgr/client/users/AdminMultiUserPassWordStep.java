/*
 * Wizard card that either locks the accounts the multiple-user wizard creates or gives them all
 * one password, typed twice. Both radio buttons share one listener, which enables or clears the
 * password fields. The constructor builds the layout and picks the starting choice. loadHelp has
 * to run before start, because start hands the info panel the overview listener, and only loadHelp
 * sets that listener and infoPanel. On a forward move, stop checks the input, gives the wizard the
 * password and lock flag, and names passwdOpCard as the next card.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;

/**
 *  This step of the multiple user wizard lets the user lock the new
 *  accounts or give them all one password.
 */
public class AdminMultiUserPassWordStep extends VWizardCard {
    VUserMgr theApp;
    ResourceBundle bundle;
    private AdminMultiUserWiz wiz;

    private JRadioButton lckRBtn;
    private JRadioButton mustUseRBtn;
    private JLabel pwdLabel;
    private JLabel confLabel;
    private JPasswordField pwdField;
    private JPasswordField confField;

    private GenInfoPanel infoPanel;
    private UMgrContextHelpListener overviewHelpListener;

    /**
     * This is the starting capacity of the vector in loadHelp, which collects exactly four
     * listeners: radio buttons, password, confirmation and overview.
     */
    public static final int HELP_CACHE_SIZE = 4;

    public AdminMultiUserPassWordStep(VUserMgr theApp, AdminMultiUserWiz wiz) {
	this.theApp = theApp;
	this.bundle = theApp.getResourceBundle();
	this.wiz = wiz;
	super.setTitle(ResourceStrings.getString(bundle, "mu_wiz_passwd_step"));
	constructStep();
    }

    public void constructStep() {
	setLayout(new GridBagLayout());

	FlowArea area = new FlowArea(ResourceStrings.getString(bundle,
	    "mu_wiz_passwd_explain"));
	Constraints.constrain(this, area,
	    0, 0, 2, 1, GridBagConstraints.HORIZONTAL,
	    GridBagConstraints.WEST, 1.0, 0.0, 5, 5, 5, 5);

	// Accounts locked
	lckRBtn = new JRadioButton();
	// The button's text and mnemonic both come from one resource key through ActionString.
	setButtonMnemonic(lckRBtn, "templ_pwds_lck");
	Constraints.constrain(this, lckRBtn,
	    0, 1, 2, 1, GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 0.0, 0.0, 10, 20, 0, 0);

	// Users need to supply a password
	mustUseRBtn = new JRadioButton();
	setButtonMnemonic(mustUseRBtn, "templ_pwds_use");
	Constraints.constrain(this, mustUseRBtn,
	    0, 2, 2, 1, GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 0.0, 0.0, 5, 20, 0, 0);

	// Grouping makes the two choices exclusive, so checking mustUseRBtn.isSelected alone is enough
	// to decide the mode.
	ButtonGroup buttonGroup = new ButtonGroup();
	buttonGroup.add(lckRBtn);
	buttonGroup.add(mustUseRBtn);

	pwdLabel = new JLabel();
	setLabelMnemonic(pwdLabel, "au_wiz_user_pw1");
	Constraints.constrain(this, pwdLabel,
	    0, 3, 1, 1, GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 0.0, 0.0, 11, 44, 0, 0);
	pwdField = new JPasswordField(10);
	pwdField.setMinimumSize(pwdField.getPreferredSize());
	pwdLabel.setLabelFor(pwdField);
	Constraints.constrain(this, pwdField,
	    1, 3, 1, 1, GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 1.0, 0.0, 11, 12, 0, 0);

	confLabel = new JLabel();
	setLabelMnemonic(confLabel, "templ_pwd_conf");
	Constraints.constrain(this, confLabel,
	    0, 4, 1, 1, GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 0.0, 0.0, 11, 44, 0, 0);
	confField = new JPasswordField(10);
	confField.setMinimumSize(confField.getPreferredSize());
	confLabel.setLabelFor(confField);
	Constraints.constrain(this, confField,
	    1, 4, 1, 1, GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 1.0, 0.0, 11, 12, 0, 0);

	// pad out
	Constraints.constrain(this, new JPanel(),
	    0, 5, 2, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST,
	    1.0, 1.0, 0, 0, 0, 0);

	// Choosing lock empties both fields, so no typed password survives a switch back and forth.
	// The fields and their labels are enabled only while the password choice is selected.
	ActionListener choice = new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		boolean use = mustUseRBtn.isSelected();
		if (!use) {
		    pwdField.setText("");
		    confField.setText("");
		}
		pwdField.setEnabled(use);
		confField.setEnabled(use);
		pwdLabel.setEnabled(use);
		confLabel.setEnabled(use);
	    }
	};
	lckRBtn.addActionListener(choice);
	mustUseRBtn.addActionListener(choice);

	// Start it off with the accounts locked
	lckRBtn.doClick();

	// If NISplus then force use of password
	if (theApp.getApplicationContext().isScopeNISplus()) {
	    // doClick fires the shared listener, unlike a plain selection change, so the fields get
	    // enabled. Disabling the lock button then leaves the password as the only choice in that
	    // scope.
	    mustUseRBtn.doClick();
	    lckRBtn.setEnabled(false);
	}
    }

    public void loadHelp() {
	// All listeners share this one client vector, so the single loadHelp call at the end loads
	// their help together.
	Vector helpClients = new Vector(HELP_CACHE_SIZE);
	infoPanel = wiz.getInfoPanel();

	UMgrContextHelpListener radioListener = new UMgrContextHelpListener(
	    theApp, helpClients, infoPanel, "uadd_multi_wiz_passwd_radio");
	// A single listener serves both radio buttons, so they show the same help text.
	lckRBtn.addFocusListener(radioListener);
	mustUseRBtn.addFocusListener(radioListener);
	pwdField.addFocusListener(new UMgrContextHelpListener(theApp,
	    helpClients, infoPanel, "uadd_multi_wiz_passwd_passwd"));
	confField.addFocusListener(new UMgrContextHelpListener(theApp,
	    helpClients, infoPanel, "uadd_multitemp_passwd_confirm"));
	overviewHelpListener = new UMgrContextHelpListener(theApp,
	    helpClients, infoPanel, "uadd_multi_wiz_passwd_step");

	ContextHelpListener.loadHelp(helpClients);
    }

    public void start() {
	super.start();
	setProperty("vwp.canmoveforward", "vwp.true");
	setProperty("vwp.canmovebackward", "vwp.true");
	setProperty("vwp.finishstate", "vwp.false");
	// This throws if loadHelp has not run yet, because infoPanel is still null then.
	infoPanel.setFocusListener(overviewHelpListener, false);
    }

    /**
     * Going forward, a password must be typed twice alike unless the
     * accounts are locked.
     */
    public boolean stop(boolean forward) {
	// Moving back skips all checks and leaves the wizard's password and lock flag as they were.
	if (!forward) {
	    return true;
	}
	// The password stays empty when the accounts are locked, so the wizard receives "" together
	// with a locked flag of true.
	String password = "";
	if (mustUseRBtn.isSelected()) {
	    // Both entries are trimmed before the checks. " abc " and "abc" therefore match, and a
	    // password of only spaces becomes "" and fails the length check.
	    password = new String(pwdField.getPassword()).trim();
	    String confPassword = new String(confField.getPassword()).trim();
	    if (password.equals("")) {
		new ErrorDialog(null, ResourceStrings.getString("cs_passwd_len"));
		return false;
	    }
	    if (!CheckSyntax.isPasswordConf(password, confPassword)) {
		new ErrorDialog(null, CheckSyntax.getErrorString());
		return false;
	    }
	}
	wiz.setPassword(password);
	wiz.setisAccountLocked(lckRBtn.isSelected());
	// The next card is set from the current one on every successful forward move, whichever choice
	// was made.
	wiz.getManager().setNext(getManager().getCurrent(), "passwdOpCard");
	return true;
    }

    /**
     * The card counts as a main wizard step, not a sub-step.
     */
    public boolean isSubStep() {
	return false;
    }

    public void reset() {
    }

    private void setLabelMnemonic(JLabel label, String key) {
	ActionString actionString = new ActionString(bundle, key);
	label.setText(actionString.getString());
	label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    private void setButtonMnemonic(JRadioButton button, String key) {
	ActionString actionString = new ActionString(bundle, key);
	button.setText(actionString.getString());
	button.setMnemonic(actionString.getMnemonic());
    }
}
