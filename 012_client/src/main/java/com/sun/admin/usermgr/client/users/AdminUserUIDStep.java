/*
 * Wizard card that asks for the new user's UID in a numeric spin box. The field is filled from the
 * UID stored in the wizard, or from the service's next available UID when the stored one is empty
 * or fails the syntax check. On leaving the card the entry is validated and written back to the
 * wizard. loadHelp must run before start, because it sets the info panel and overview help
 * listener that start installs.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.JIntSpinBox;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class AdminUserUIDStep extends VWizardCard {
	private VUserMgr theApp;
	ResourceBundle bundle;
	private AdminUserWizard wiz;
	private ServiceWrapper userMgrClient;

	private JIntSpinBox uidField;
	private GenInfoPanel infoPanel;

	private UMgrContextHelpListener overviewHelpListener;
	/**
	 * Initial capacity of the help cache shared by this card's help listeners.
	 */
	public static final int HELP_CACHE_SIZE = 2;

	public AdminUserUIDStep(VUserMgr theApp, AdminUserWizard wiz) {
		super();

		this.theApp = theApp;
		this.bundle = theApp.getResourceBundle();
		this.wiz = wiz;
		this.userMgrClient = theApp.getUserMgr();
		super.setTitle(ResourceStrings.getString(bundle, "au_wiz_uid"));
		constructStep();
	}

	public void constructStep() {
		String currentUID = null;
		this.setLayout(new GridBagLayout());
		JLabel lbl;
		int xPos;
		xPos = 0;

		lbl = new JLabel();
		setUpLabel(lbl, "au_wiz_user_uid");

		Constraints.constrain(this, lbl, 0, xPos, 1, 1, GridBagConstraints.NONE,
				GridBagConstraints.NORTHWEST, 0.0, 0.0, 24, 12, 0, 0);

		// Get the UID currently stored in the Admin User Wizard
		currentUID = wiz.getUID();

		// If fetching the next UID throws AdminException, the wizard's stored value is kept as is,
		// even when it is empty or failed the check.
		try {
			// if UID field of wizard is not empty and the uid is ok then
			// use this as uid otherwise get the next available one
			if (currentUID.equals("") || !CheckSyntax.isUIDOK(currentUID)) {
				currentUID = userMgrClient.getNextAvailableUID();
			}
		} catch (AdminException e) {
			// do nothing, just leave default
		}

		uidField = new JIntSpinBox(10, 100, Integer.MAX_VALUE);
		uidField.getTextField().setText(currentUID);
		uidField.getTextField().setHorizontalAlignment(SwingConstants.RIGHT);

		// Add support for accelerators
		lbl.setLabelFor(uidField.getTextField());

		Constraints.constrain(this, uidField, 1, xPos, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 1.0, 1.0, 24,
				12, 0, 0);
	}

	public void start() {
		super.start();
		// Lets the wizard move forward or back from this card but not finish.
		setProperty("vwp.canmoveforward", "vwp.true");
		setProperty("vwp.canmovebackward", "vwp.true");
		setProperty("vwp.finishstate", "vwp.false");
		infoPanel.setFocusListener(overviewHelpListener, false);
	}

	/**
	 * Shows an error and returns false, keeping the wizard on this card, when the UID is empty or
	 * fails CheckSyntax.isUIDOK. Only a UID that passes is stored in the wizard.
	 */
	public boolean stop(boolean sign) {
		String uid = uidField.getStringValue();
		String errorMsg;
		if (uid.equals("")) {
			errorMsg = com.sun.admin.cis.common.ResourceStrings.getString(
					bundle, "er_user_noUID_create");

			ErrorDialog ed = new ErrorDialog(theApp.getFrame(), errorMsg);
			return false;
		} else if (!CheckSyntax.isUIDOK(uid)) {
			// Reads the message CheckSyntax gives for the isUIDOK call just made, so it must stay
			// right after that check.
			errorMsg = CheckSyntax.getErrorString();
			ErrorDialog ed = new ErrorDialog(theApp.getFrame(), errorMsg);
			return false;
		}

		wiz.setUID(uid);
		return true;
	}

	public boolean isSubStep() {
		return false;
	}

	public void reset() {
	}

	/**
	 * Builds one help cache and attaches a listener with the same help key to the spin box's text
	 * field and both buttons, so focusing any part shows the same page. The overview listener kept
	 * for start uses that key too.
	 */
	public void loadHelp() {
		Vector helpCache = new Vector(HELP_CACHE_SIZE);
		infoPanel = wiz.getInfoPanel();

		UMgrContextHelpListener cl;

		// Listener for uidField
		cl = new UMgrContextHelpListener(theApp, helpCache, infoPanel,
				"uadd_wiz_uid_step");
		uidField.getTextField().addFocusListener(cl);
		uidField.getDownButton().addFocusListener(cl);
		uidField.getUpButton().addFocusListener(cl);

		// Listener assigned to the overview panel when
		// this substep gets the focus
		overviewHelpListener = new UMgrContextHelpListener(theApp, helpCache,
				infoPanel, "uadd_wiz_uid_step");

		// Load the help page
		ContextHelpListener.loadHelp(helpCache);
	}

	/**
	 * Applies the label text and keyboard mnemonic from one ActionString resource entry.
	 */
	private void setUpLabel(JLabel label, String resJLabel) {
		ActionString l = new ActionString(bundle, resJLabel);
		label.setText(l.getString());
		label.setDisplayedMnemonic(l.getMnemonic());
	}
}
