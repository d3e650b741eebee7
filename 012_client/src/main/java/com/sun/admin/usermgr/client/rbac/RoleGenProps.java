/*
 * General-properties panel for one role. createGui lays out a two-column grid of labels and
 * editors filled from the given UserObj: name, full name, ID, description and initial shell. The
 * constructor then attaches context-help listeners that share one help list and info panel, and
 * loads the panel's own help on a background thread. Callers can check the name and description
 * with the syntax methods, which build an ErrorDialog with the checker's message on failure.
 * updateGenProps then copies the edited values and the chosen shell back into a UserObj.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinDocument;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelectableLabel;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.SolServicesAttr;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class RoleGenProps extends UMgrPropsPanel {
    private ISOLatinField roleNameTextField;
    private ISOLatinField roleFullNameTextField;
    private SelectableLabel roleIdLabel;
    private JTextArea roleDescriptionTextArea;
    private JComboBox shellComboBox;
    private GenInfoPanel infoPanel;
    private VUserMgr theApp;
    private ResourceBundle bundle;
    private ActionString actionString;

    /**
     * Positions of the shells in the combo box; they must match the order in which createGui fills
     * listOfShells: Bourne, C, Korn.
     */
    private final static int PFBOURNE_INDEX = 0;
    private final static int PFCSHELL_INDEX = 1;
    private final static int PFKORN_INDEX = 2;

    public RoleGenProps(VUserMgr theApp, UserObj thisRole, GenInfoPanel i) {
	this.theApp = theApp;
	bundle = theApp.getResourceBundle();
	infoPanel = i;

	createGui(thisRole);
	// One help list shared by every listener on this panel; its initial capacity is ten plus one
	// per shell entry.
	Vector helpList =
	    new Vector(10 + shellComboBox.getItemCount());
	
	// add Context help capability
        roleNameTextField.addFocusListener(
	    new UMgrContextHelpListener(theApp, helpList, infoPanel,
		"rprop_gen_rname"));

        roleFullNameTextField.addFocusListener(
	    new UMgrContextHelpListener(theApp, helpList, infoPanel,
		"rprop_gen_name"));

	roleDescriptionTextArea.addFocusListener(
	    new UMgrContextHelpListener(theApp, helpList, infoPanel,
		"rprop_gen_descript"));

	roleIdLabel.addFocusListener(
	    new UMgrContextHelpListener(theApp, helpList, infoPanel,
		"rprop_gen_rid"));

	theApp.addHelpListener(shellComboBox,
	    new UMgrContextHelpListener(theApp, helpList, infoPanel,
		"rprop_gen_shell"));

	// Add context help
	focusListener = new UMgrContextHelpListener(theApp, helpList, 
						    infoPanel, 
						    "rprop_gen");
	(new Thread() {
	    // Help is loaded off the constructing thread; any exception from loading is dropped, and
	    // the panel is still built.
	    public void run() {
		try {
		    ContextHelpListener.loadHelp((UMgrContextHelpListener) 
						 RoleGenProps.this.getFocusListener());
		} catch (Exception ex) {}
	    }
	}).start();
    }

    /**
     * Each row puts a label in column 0 and its editor in column 1, and y advances after every
     * row. Only the last row, the shell, has a vertical weight of 1.0, so it takes the spare
     * height.
     */
    private void createGui(UserObj thisRole) {
	int y = 0;
	GridBagLayout gbl = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();
	setLayout(gbl);

	// Role Name Label
	JLabel l = new JLabel();
	setUpLabel(l, "role_name");

	Constraints.constrain(this, l, 0, y, 1, 1, 
			      GridBagConstraints.NONE,
			      GridBagConstraints.WEST, 0.0, 0.0, 12, 12, 0, 0);

	String nameRole = thisRole.getUserName(); 
	roleNameTextField = new ISOLatinField(32, 
					      nameRole, 15);
	roleNameTextField.setMinimumSize(roleNameTextField.getPreferredSize());
	l.setLabelFor(roleNameTextField);

	Constraints.constrain(this, roleNameTextField, 1, y, 1, 1,
                              GridBagConstraints.NONE,
                              GridBagConstraints.WEST, 1.0, 0.0, 12, 12, 0, 0);

	++y;

	// Role Full Name Label
	JLabel fl = new JLabel();
	setUpLabel(fl, "role_props_full_name");

	Constraints.constrain(this, fl, 0, y, 1, 1, 
			      GridBagConstraints.NONE,
			      GridBagConstraints.WEST, 0.0, 0.0, 12, 12, 0, 0);

	String fullName = thisRole.getUserFullName();
	roleFullNameTextField = new ISOLatinField(-1, fullName, 15);
	roleFullNameTextField.setMinimumSize(roleFullNameTextField.getPreferredSize());
	fl.setLabelFor(roleFullNameTextField);

	Constraints.constrain(this, roleFullNameTextField, 1, y, 1, 1,
                              GridBagConstraints.NONE,
                              GridBagConstraints.WEST, 1.0, 0.0, 12, 12, 0, 0);

	++y;

	// Role ID Label
	l = new JLabel();
	setUpLabel(l, "role_props_id");

	Constraints.constrain(this, l, 0, y, 1, 1, 
			      GridBagConstraints.NONE,
			      GridBagConstraints.WEST, 0.0, 0.0, 12, 12, 0, 0);

	String idRole = thisRole.getUserID();
	// updateGenProps never reads this label back, so the role ID is not changed through this
	// panel.
	roleIdLabel = new SelectableLabel(idRole);
	roleIdLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	roleIdLabel.setMinimumSize(roleIdLabel.getPreferredSize());
	l.setLabelFor(roleIdLabel);

	Constraints.constrain(this, roleIdLabel, 1, y, 1, 1,
                              GridBagConstraints.NONE,
                              GridBagConstraints.WEST, 1.0, 0.0, 12, 12, 0, 0);

	++y;

	// Role Description Label
	l = new JLabel();
	setUpLabel(l, "role_description");

	Constraints.constrain(this, l, 0, y, 1, 1,
                              GridBagConstraints.NONE,
                              GridBagConstraints.WEST, 0.0, 0.0, 12, 12, 0, 0);

	String descRole = thisRole.getUserDescription();
	roleDescriptionTextArea = new JTextArea(3, 15);
	// The ISOLatinDocument is installed before setText, so the initial description also passes
	// through it.
	roleDescriptionTextArea.setDocument(new ISOLatinDocument(
		256, roleDescriptionTextArea));
	roleDescriptionTextArea.setText(descRole);
        roleDescriptionTextArea.setLineWrap(true);
        roleDescriptionTextArea.setWrapStyleWord(true);
	roleDescriptionTextArea.setMinimumSize(roleDescriptionTextArea.getPreferredSize());

	// Put into scroller
	JScrollPane scroller = new JScrollPane(roleDescriptionTextArea);
	l.setLabelFor(roleDescriptionTextArea);

	Constraints.constrain(this, scroller, 1, y, 1, 1,
                              GridBagConstraints.NONE,
                              GridBagConstraints.WEST, 1.0, 0.0, 12, 12, 0, 0);

	++y;

	String regularString =
	    ResourceStrings.getString(bundle, "role_props_shell");
	// Role Shell Combo Label
	JLabel shellLabel = new JLabel(regularString);
	// setUpLabel replaces the text given to the constructor with the ActionString text for the
	// same key and adds its mnemonic.
	setUpLabel(shellLabel, "role_props_shell");

	Constraints.constrain(this, shellLabel, 0, y, 1, 1,
	       GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
	       0.0, 0.0, 12, 12, 0, 0);

	// Build list of shells
	String[] listOfShells = new String[3];

	listOfShells[0] = ResourceStrings.getString(bundle, "role_bourne");
	listOfShells[1] = ResourceStrings.getString(bundle, "role_c");
	listOfShells[2] = ResourceStrings.getString(bundle, "role_korn");

	shellComboBox = new JComboBox(listOfShells);
	shellLabel.setLabelFor(shellComboBox);
	// Despite its name, this sets the combo selection from the role's initial shell and returns
	// nothing.
	getSelectedShell(thisRole);

	Constraints.constrain(this, shellComboBox, 1, y, 1, 1,
	        GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                1.0, 1.0, 12, 12, 0, 0);
    }

    /**
     * Sets the label's text and mnemonic from the resource bundle.
     */
    private void setUpLabel(JLabel label, String name) {
	// actionString is overwritten on each call, so after createGui it holds the shell label's
	// entry.
	actionString =  new ActionString(bundle, name);
	    
	label.setText(actionString.getString());
	label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    /**
     * Checks the current text of the name field, not the role's stored name. On failure, an
     * ErrorDialog with CheckSyntax's error string is built and false is returned.
     */
    public boolean isUserNameSyntaxOK() {
	String nameRole = roleNameTextField.getText();
	if (!CheckSyntax.isNameOK(nameRole)) {
	    String err = CheckSyntax.getErrorString();
	    ErrorDialog errorDlg =
		new ErrorDialog(theApp.getFrame(), err);
	    return false;
	}
	return true;
    }

    /**
     * Same pattern for the description, using the length check.
     */
    public boolean isDescriptionSyntaxOK() {
	String descRole = roleDescriptionTextArea.getText();
	if (!CheckSyntax.isDescLenOK(descRole)) {
	    // Put up a helpful little dialog
	    String err = CheckSyntax.getErrorString();
	    ErrorDialog errorDlg =
		new ErrorDialog(theApp.getFrame(), err);
	    return false;
	}
	return true;
    }

    /**
     * A role with no services attributes or no initial shell is treated as Bourne. Any shell
     * string other than the Korn and C shell constants also selects index 0.
     */
    private void getSelectedShell(UserObj thisRole) {
	SolServicesAttr servAttrs =
	    thisRole.getSolServicesAttr();
	if (servAttrs == null) {
	    servAttrs = new SolServicesAttr();
	}

	String initShell = servAttrs.getInitialShell();
	if (initShell == null) {
	    initShell = SolServicesAttr.ROLE_BOURNE;
	}

	if (initShell.equals(SolServicesAttr.ROLE_KORN)) {
	    shellComboBox.setSelectedIndex(PFKORN_INDEX);
	} else if (initShell.equals(SolServicesAttr.ROLE_CSHELL)) {
	    shellComboBox.setSelectedIndex(PFCSHELL_INDEX);
	} else {
	    // ROLE_BOURNE
	    shellComboBox.setSelectedIndex(PFBOURNE_INDEX);
	}
    }

    /**
     * Inverse of getSelectedShell: maps the combo index back to a shell constant, defaulting to
     * Bourne, and stores it in the role's services attributes, creating them if absent. E.g. index
     * 2 gives ROLE_KORN and index 1 gives ROLE_CSHELL.
     */
    private UserObj setSelectedShell(UserObj thisRole) {
	SolServicesAttr servAttrs =
	    thisRole.getSolServicesAttr();
	if (servAttrs == null) {
	    servAttrs = new SolServicesAttr();
	}

	String newShell = new String(SolServicesAttr.ROLE_BOURNE);

	if (shellComboBox.getSelectedIndex() == PFKORN_INDEX) {
	    newShell = new String(SolServicesAttr.ROLE_KORN);
	} else if (shellComboBox.getSelectedIndex() == PFCSHELL_INDEX) {
	    newShell = new String(SolServicesAttr.ROLE_CSHELL);
	}

	servAttrs.setInitialShell(newShell);
	thisRole.setSolServicesAttr(servAttrs);
	return thisRole;
    }

    /**
     * Copies the edited description, name and full name into the given UserObj, which is changed
     * in place and also returned, then sets the shell. The ID is left as it was, and no syntax
     * check runs here.
     */
    public UserObj updateGenProps(UserObj thisRole) {
	String descRole = roleDescriptionTextArea.getText();

	String nameRole = roleNameTextField.getText();

	String fullName = roleFullNameTextField.getText();

	thisRole.setUserDescription(descRole);
	thisRole.setUserName(nameRole);
	thisRole.setUserFullName(fullName);

	thisRole = setSelectedShell(thisRole);

	return thisRole;
    }
}
