package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.client.users.UserPoliciesDlg;
import com.sun.admin.usermgr.client.users.UserPoliciesObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A panel class to confirm to the user that he/she wants to delete the
 * RBAC Role they have selected. The panel includes labels explaining what will
 * happen if the role is deleted, and a check box for removing the role's
 * home directory.
 */
class ConfDelRolePanel extends JPanel {

    private VUserMgr theApp;          // the handle of the creating object
    private ResourceBundle bundle;
    private JCheckBox homeDirCheckBox;
        
    public ConfDelRolePanel(VUserMgr theApp) {
	    
	// assign local handles
	this.theApp = theApp;
	this.bundle = theApp.getResourceBundle();
        
	createGui();
    }

    private void createGui() {
	// create the panel
	GridBagLayout gbl = new GridBagLayout();
	GridBagConstraints gbc;
        gbc = new GridBagConstraints();
	setLayout(gbl);

	int curRow = 0;

	// Have the user confirm that they want to delete the specified role.
	FlowArea primaryLabel1 = new FlowArea(
	    ResourceStrings.getString(bundle, "sure_delete_role"), 35);
	primaryLabel1.setSize(primaryLabel1.getPreferredSize());
	
	Constraints.constrain(this, primaryLabel1,
			      0, curRow,
			      2, 1,
			      GridBagConstraints.NONE, GridBagConstraints.WEST,
			      0.0, 0.0,
			      0, 10,
			      0, 5);
	curRow++;

	// Give a short explanation of what roles can do:
	FlowArea primaryLabel2 = new FlowArea(
	    ResourceStrings.getString(bundle,
				      "deleting_role"), 35);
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
	JButton effectLabel1 = new JButton(theApp.loadImageIcon("warning_bullet_icon.gif", ""));
	effectLabel1.setMargin(new Insets(0, 0, 0, 0));
	effectLabel1.setBorderPainted(false);

	Constraints.constrain(this, effectLabel1,
			      0, curRow,
			      1, 1,
			      GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			      0.0, 0.0,
			      10, 13,
			      0, 5);

        FlowArea wrapLabel1 = new FlowArea(
            ResourceStrings.getString(bundle, "removes_entries"), 30);
        wrapLabel1.setSize(wrapLabel1.getPreferredSize());

	Constraints.constrain(this, wrapLabel1,
			      1, curRow,
			      1, 1,
			      GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			      0.0, 0.0,
			      10, 0,
			      0, 5);
	curRow++;

	JButton effectLabel2 = new JButton(theApp.loadImageIcon("warning_bullet_icon.gif", ""));
	effectLabel2.setMargin(new Insets(0, 0, 0, 0));
	effectLabel2.setBorderPainted(false);

	Constraints.constrain(this, effectLabel2,
			      0, curRow,
			      1, 1,
			      GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			      0.0, 0.0,
			      0, 13,
			      0, 5);
        FlowArea wrapLabel2 = new FlowArea(
            ResourceStrings.getString(bundle, "removes_role_from_groups"), 30);
        wrapLabel2.setSize(wrapLabel2.getPreferredSize());
	Constraints.constrain(this, wrapLabel2,
			      1, curRow,
			      1, 1,
			      GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			      0.0, 0.0,
			      0, 0,
			      0, 5);

	curRow++;

	homeDirCheckBox = new JCheckBox(
	    ResourceStrings.getString(bundle, "remove_hdir"), false);
	ActionString hdirCheckActionString = new ActionString(bundle, "remove_hdir");
	homeDirCheckBox.setText(hdirCheckActionString.getString());
        homeDirCheckBox.setMnemonic(hdirCheckActionString.getMnemonic());
	// get the remove home dir setting from the user policy
	UserPoliciesDlg userPoliciesDlg = new UserPoliciesDlg(theApp);
	UserPoliciesObj policies = UserPoliciesDlg.getUserPoliciesObj();
	if (policies != null && policies.getRemHomeDir()) {
	    homeDirCheckBox.setSelected(true);
	} 
	Constraints.constrain(this, homeDirCheckBox,
			      1, curRow,
			      1, 1,
			      GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			      0.0, 0.0,
			      0, 0,
			      0, 5);
    }

    public boolean delHomeDir() {

	boolean delDir = homeDirCheckBox.isSelected();
	return (delDir);
    }
}
