/*
 * Shows the settings collected by the multiple-user wizard as read-only values on the wizard's
 * last card, and starts the add when the user finishes. The constructor builds a two-column grid
 * once, with an empty value beside each caption. loadHelp must run before start, because start
 * installs the help listener that loadHelp creates on the wizard's info panel. Each call to start
 * fills every value again from the wizard's getters, so going back, changing a card and returning
 * shows the new choices. stop then either calls the wizard's doFinish or turns the finish state
 * off.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelectableLabel;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *  The last step of the multiple user wizard: it shows the settings of
 *  the new users, and Finish adds them.
 */
public class AdminMultiUserReviewStep extends VWizardCard {
    VUserMgr theApp;
    ResourceBundle bundle;
    private AdminMultiUserWiz wiz;

    private JPanel fields;
    /**
     * The next free row of the fields grid; addRow uses it and then increments it, so the order of
     * the addRow calls is the order of the rows on screen.
     */
    private int row = 0;
    private SelectableLabel numLbl;
    private SelectableLabel shellLbl;
    private SelectableLabel acctLbl;
    private SelectableLabel passwdLbl;
    private SelectableLabel uidLbl;
    private SelectableLabel groupLbl;
    private SelectableLabel serverLbl;
    private SelectableLabel pathLbl;
    private SelectableLabel mailLbl;

    private GenInfoPanel infoPanel;
    private UMgrContextHelpListener overviewHelpListener;

    public static final int HELP_CACHE_SIZE = 1;

    public AdminMultiUserReviewStep(VUserMgr theApp, AdminMultiUserWiz wiz) {
	this.theApp = theApp;
	this.bundle = theApp.getResourceBundle();
	this.wiz = wiz;
	super.setTitle(ResourceStrings.getString(bundle, "mu_wiz_review_step"));
	constructStep();
    }

    public void constructStep() {
	setLayout(new GridBagLayout());

	FlowArea area = new FlowArea(ResourceStrings.getString(bundle,
	    "mu_wiz_review_explain"));
	Constraints.constrain(this, area,
	    0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
	    GridBagConstraints.WEST, 1.0, 0.0, 5, 5, 5, 5);

	fields = new JPanel(new GridBagLayout());
	Constraints.constrain(this, fields,
	    0, 1, 1, 1, GridBagConstraints.HORIZONTAL,
	    GridBagConstraints.WEST, 1.0, 0.0, 10, 20, 0, 5);

	// Nine rows, from row 0 to row 8; start fills each returned label.
	numLbl = addRow("mu_wiz_num_users");
	shellLbl = addRow("mu_wiz_login_shell");
	acctLbl = addRow("mu_wiz_acct_avail");
	passwdLbl = addRow("templ_passwords");
	uidLbl = addRow("mu_wiz_uid_lbl");
	groupLbl = addRow("mu_wiz_user_group");
	serverLbl = addRow("mu_wiz_server");
	pathLbl = addRow("mu_wiz_path");
	mailLbl = addRow("mu_wiz_domain_mail_lbl");

	// pad out
	Constraints.constrain(this, new JPanel(),
	    0, 2, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST,
	    1.0, 1.0, 0, 0, 0, 0);
    }

    /**
     * Puts the caption from the resource key in column 0 and an empty selectable value in column 1
     * of the current row. The value has a horizontal weight of 1.0, so it takes any extra width.
     * The value is returned so that start can set its text.
     */
    private SelectableLabel addRow(String key) {
	JLabel label = new JLabel(new ActionString(bundle, key).getString());
	Constraints.constrain(fields, label,
	    0, row, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
	    0.0, 0.0, 5, 0, 0, 0);
	SelectableLabel value = new SelectableLabel("", 20);
	value.removeFocusBorder();
	Constraints.constrain(fields, value,
	    1, row, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
	    1.0, 0.0, 5, 12, 0, 0);
	row++;
	return value;
    }

    /**
     * A cache of size 1 holds the one overview listener. It is loaded here, ahead of any start,
     * because start hands overviewHelpListener and infoPanel to the panel and both are still null
     * before this call.
     */
    public void loadHelp() {
	Vector helpClients = new Vector(HELP_CACHE_SIZE);
	infoPanel = wiz.getInfoPanel();
	overviewHelpListener = new UMgrContextHelpListener(theApp,
	    helpClients, infoPanel, "uadd_multi_wiz_review_step");
	ContextHelpListener.loadHelp(helpClients);
    }

    public void start() {
	super.start();

	numLbl.setText(String.valueOf(wiz.getNumUsers()));
	shellLbl.setText(wiz.getShellPath());
	// Only the expiring state shows the lock text, a space and the expiration date. Every other
	// state shows the available text.
	if (AdminMultiUserWiz.ACCT_EXPIRES.equals(wiz.getAcctState())) {
	    acctLbl.setText(ResourceStrings.getString(bundle,
		"sol_gen_props_accLock") + " " + wiz.getExpirationDate());
	} else {
	    acctLbl.setText(ResourceStrings.getString(bundle,
		"sol_gen_props_accAvail"));
	}
	// The password line depends only on whether the wizard marks the accounts as locked.
	passwdLbl.setText(new ActionString(bundle, wiz.getisAccountLocked()
	    ? "templ_pwds_lck" : "templ_pwds_use").getString());
	uidLbl.setText(wiz.getUID());
	groupLbl.setText(wiz.getPrimaryGroup());
	serverLbl.setText(wiz.getHomeDirServer());
	pathLbl.setText(wiz.getHomeDirPath());
	mailLbl.setText(wiz.getMailServer());

	// This is the last card, so Next is off while Back and Finish are on.
	setProperty("vwp.canmoveforward", "vwp.false");
	setProperty("vwp.canmovebackward", "vwp.true");
	setProperty("vwp.finishstate", "vwp.true");
	infoPanel.setFocusListener(overviewHelpListener, false);
    }

    /**
     * Finishing hands the users to the user command line; going back
     * leaves the finish state.
     */
    public boolean stop(boolean forward) {
	// Both branches return true, so the wizard is never held on this card; a failure inside
	// doFinish does not change the result.
	if (forward) {
	    wiz.doFinish();
	} else {
	    setProperty("vwp.finishstate", "vwp.false");
	}
	return true;
    }

    public boolean isSubStep() {
	return false;
    }

    public void reset() {
    }
}
