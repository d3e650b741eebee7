package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.VUserMgr;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A panel class to confirm to the user that he/she wants to delete the
 * users they have selected. The panel includes labels explaining what will
 * happen if the users are deleted, and check boxes for removing the users'
 * home directories and mailboxes; the user policies give their defaults.
 */
class ConfDelUserPanel extends JPanel {

    private VUserMgr theApp;          // the handle of the creating object
    private ResourceBundle bundle;
    private JCheckBox homeDirCheckBox;
    private JCheckBox mailBoxCheckBox;

    public ConfDelUserPanel(VUserMgr theApp) {

	// assign local handles
	this.theApp = theApp;
	this.bundle = theApp.getResourceBundle();

	createGui();
    }

    private void createGui() {
	setLayout(new GridBagLayout());

	int curRow = 0;

	// Have the user confirm that they want to delete the selected users.
	FlowArea primaryLabel1 = new FlowArea(
	    ResourceStrings.getString(bundle, "sure_delete_user"), 35);
	primaryLabel1.setSize(primaryLabel1.getPreferredSize());
	Constraints.constrain(this, primaryLabel1,
			      0, curRow,
			      2, 1,
			      GridBagConstraints.NONE, GridBagConstraints.WEST,
			      0.0, 0.0,
			      0, 10,
			      0, 5);
	curRow++;

	FlowArea primaryLabel2 = new FlowArea(
	    ResourceStrings.getString(bundle, "deleting_user"), 35);
	primaryLabel2.setSize(primaryLabel2.getPreferredSize());
	Constraints.constrain(this, primaryLabel2,
			      0, curRow,
			      2, 1,
			      GridBagConstraints.NONE, GridBagConstraints.WEST,
			      0.0, 0.0,
			      0, 10,
			      0, 5);
	curRow++;

	// Detail the effects:
	addEffect(curRow++, "removes_entries", 10);
	addEffect(curRow++, "removes_user_from_groups", 0);

	// get the remove settings from the user policy
	UserPoliciesDlg userPoliciesDlg = new UserPoliciesDlg(theApp);
	UserPoliciesObj policies = UserPoliciesDlg.getUserPoliciesObj();

	homeDirCheckBox = new JCheckBox();
	ActionString hdirCheckActionString =
	    new ActionString(bundle, "remove_user_hdir");
	homeDirCheckBox.setText(hdirCheckActionString.getString());
	homeDirCheckBox.setMnemonic(hdirCheckActionString.getMnemonic());
	homeDirCheckBox.setSelected(policies != null && policies.getRemHomeDir());
	Constraints.constrain(this, homeDirCheckBox,
			      1, curRow,
			      1, 1,
			      GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			      0.0, 0.0,
			      0, 0,
			      0, 5);
	curRow++;

	mailBoxCheckBox = new JCheckBox();
	ActionString mboxCheckActionString =
	    new ActionString(bundle, "remove_user_mbox");
	mailBoxCheckBox.setText(mboxCheckActionString.getString());
	mailBoxCheckBox.setMnemonic(mboxCheckActionString.getMnemonic());
	mailBoxCheckBox.setSelected(policies != null && policies.getRemMailbox());
	Constraints.constrain(this, mailBoxCheckBox,
			      1, curRow,
			      1, 1,
			      GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			      0.0, 0.0,
			      0, 0,
			      0, 5);
    }

    // A warning bullet and the text of one effect of the deletion.
    private void addEffect(int row, String key, int top) {
	JButton bullet = new JButton(theApp.loadImageIcon("warning_bullet_icon.gif", ""));
	bullet.setMargin(new Insets(0, 0, 0, 0));
	bullet.setBorderPainted(false);
	Constraints.constrain(this, bullet,
			      0, row,
			      1, 1,
			      GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			      0.0, 0.0,
			      top, 13,
			      0, 5);

	FlowArea wrapLabel = new FlowArea(ResourceStrings.getString(bundle, key), 30);
	wrapLabel.setSize(wrapLabel.getPreferredSize());
	Constraints.constrain(this, wrapLabel,
			      1, row,
			      1, 1,
			      GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			      0.0, 0.0,
			      top, 0,
			      0, 5);
    }

    public boolean delHomeDir() {
	return homeDirCheckBox.isSelected();
    }

    public boolean delMailBox() {
	return mailBoxCheckBox.isSelected();
    }
}
