/*
 * Builds the password-options section of a user template editor: four integer spin boxes, each
 * bounded 0 to 730, for the change interval, expiry warning, reuse limit and inactivity limit. In
 * edit mode each box starts with the template's stored string, and a null value shows as blank.
 * isUpdatePasswdOpsOK checks all four values against the same bounds and shows one shared error
 * dialog for the first value that fails. updatePasswdOps writes the values back, turning 0 into an
 * empty string. The constructor also attaches context help and preloads the panel's help on a
 * background thread.
 */
package com.sun.admin.usermgr.client.templates;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.JIntSpinBox;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.TemplateObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TemplPassOpProps extends UMgrPropsPanel {

    // GUI components
    private JIntSpinBox	changeSpinBox;
    private JIntSpinBox	alertSpinBox;
    private JIntSpinBox	cantReuseSpinBox;
    private JIntSpinBox	inactiveSpinBox;

    // non-GUI components
    private GenInfoPanel infoPanel;

    private VUserMgr		theApp;

    private ResourceBundle	bundle;
    private ActionString	actionString;

    private boolean		isPasswordGood = true;

    /**
     * Every spin box and the check in isPasswdSyntaxOK use these bounds, so changing them moves
     * both together.
     */
    private static final int	MIN = 0;
    private static final int	MAX = 730;
    private TemplateObj		templObj;
    private boolean		isAdd;

    public TemplPassOpProps(VUserMgr app, TemplateObj templObj,
			    GenInfoPanel infoPanel, boolean isAdd) {

	this.infoPanel = infoPanel;

	theApp = app;
	bundle = theApp.getResourceBundle();
	this.templObj = templObj;
	this.isAdd = isAdd;

	createGui();

	// create context help listeners
	Vector iLine = new Vector(40);

	// One listener per spin box is added to its text field and to both arrow buttons, so focus on
	// any part of the box shows the same help topic; all four listeners share the iLine Vector.
	UMgrContextHelpListener chl = new UMgrContextHelpListener(theApp,
	    iLine, infoPanel, "utemp_add_passwd_options_change");

	changeSpinBox.getTextField().addFocusListener(chl);
	changeSpinBox.getUpButton().addFocusListener(chl);
	changeSpinBox.getDownButton().addFocusListener(chl);

	chl = new UMgrContextHelpListener(theApp, iLine, infoPanel,
	    "utemp_add_passwd_options_notice");

	alertSpinBox.getTextField().addFocusListener(chl);
	alertSpinBox.getUpButton().addFocusListener(chl);
	alertSpinBox.getDownButton().addFocusListener(chl);

	chl = new UMgrContextHelpListener(theApp, iLine, infoPanel,
	    "utemp_add_passwd_options_reuse");

	cantReuseSpinBox.getTextField().addFocusListener(chl);
	cantReuseSpinBox.getUpButton().addFocusListener(chl);
	cantReuseSpinBox.getDownButton().addFocusListener(chl);

	chl = new UMgrContextHelpListener(theApp, iLine, infoPanel,
	    "utemp_add_passwd_options_expires");

	inactiveSpinBox.getTextField().addFocusListener(chl);
	inactiveSpinBox.getUpButton().addFocusListener(chl);
	inactiveSpinBox.getDownButton().addFocusListener(chl);

	// This must be set before the thread starts, because the thread reads it back through
	// getFocusListener and discards any exception from the load.
	focusListener = new UMgrContextHelpListener(
	    theApp, iLine, infoPanel, "utemp_add_passwd_options");

	new Thread() {
	    public void run() {
		try {
		    ContextHelpListener.loadHelp(
			(UMgrContextHelpListener)getFocusListener());
		} catch (Exception e) {}
	    }
	}.start();
    }

    // GUI constructor
    private void createGui() {

	GridBagLayout gridbag 	= new GridBagLayout();
	GridBagConstraints c 	= new GridBagConstraints();

	setLayout(gridbag);

	JPanel panel = new JPanel();
	panel.setBorder(BorderFactory.createTitledBorder(
	    ResourceStrings.getString(bundle,"sol_pass_props_passPol")));
	panel.setLayout(gridbag);

	// The titled panel takes grid row 1 of the outer layout with both weights at 1.0, so it fills
	// the whole panel.
	Constraints.constrain(this, panel,
		0, 1,				// gridx, gridy
		1, 1,				// gridwidth, gridheight
		GridBagConstraints.BOTH,	// fill
		GridBagConstraints.CENTER,	// anchor
		1.0, 1.0,			// weightx, weighty
		20, 16,				// top, left
		12, 16);			// bottom, right

	JLabel changeLabel = new JLabel();
	setUpLabel(changeLabel, "sol_pass_props_mustChange");

	// In the inner panel, labels take the even rows 0, 2, 4 and 6, and each spin box takes the odd
	// row just below its label.
	Constraints.constrain(panel, changeLabel,
		0, 0,
		1, 1,
		GridBagConstraints.NONE,
		GridBagConstraints.WEST,
		0.0, 0.0,
		10, 8,
		3, 0);

	// The box is four columns wide and limited to MIN..MAX, the same range that isPasswdSyntaxOK
	// checks later.
	changeSpinBox = new JIntSpinBox(4, MIN, MAX);
	changeSpinBox.getTextField().setHorizontalAlignment(
							JTextField.RIGHT);
	// Only edit mode fills the box, and a null interval is shown as an empty field; the other
	// three boxes follow the same pattern.
	if (!isAdd) {
	    String cpwi = templObj.getChangePwdInterval();
	    if (cpwi == null) cpwi = "";
	    changeSpinBox.getTextField().setText(cpwi);
	}
	changeLabel.setLabelFor(changeSpinBox.getTextField());

	Constraints.constrain(panel, changeSpinBox,
		0, 1,
		1, 1,
		GridBagConstraints.NONE,
		GridBagConstraints.WEST,
		0.0, 0.0,
		0, 16,
		8, 0);

	JLabel alertLabel = new JLabel();
	setUpLabel(alertLabel, "sol_pass_props_alert");

	Constraints.constrain(panel, alertLabel,
		0, 2,
		1, 1,
		GridBagConstraints.NONE,
		GridBagConstraints.WEST,
		0.0, 0.0,
		0, 8,
		3, 0);

	alertSpinBox = new JIntSpinBox(4, MIN, MAX);
	alertSpinBox.getTextField().setHorizontalAlignment(JTextField.RIGHT);
	if (!isAdd) {
	    String wpe = templObj.getWarnPwdExpires();
	    if (wpe == null) wpe = "";
	    alertSpinBox.getTextField().setText(wpe);
	}
	alertLabel.setLabelFor(alertSpinBox.getTextField());

	Constraints.constrain(panel, alertSpinBox,
		0, 3,
		1, 1,
		GridBagConstraints.NONE,
		GridBagConstraints.WEST,
		0.0, 0.0,
		0, 16,
		8, 0);

	JLabel reuseLabel = new JLabel();
	setUpLabel(reuseLabel, "sol_pass_props_cantChange");

	Constraints.constrain(panel, reuseLabel,
		0, 4,
		1, 1,
		GridBagConstraints.NONE,
		GridBagConstraints.WEST,
		0.0, 0.0,
		0, 8,
		3, 0);

	cantReuseSpinBox = new JIntSpinBox(4, MIN, MAX);

	cantReuseSpinBox.getTextField().setHorizontalAlignment(
		JTextField.RIGHT);
	if (!isAdd) {
	    String reuse = templObj.getDoNotReUsePwdFor();
	    if (reuse == null) reuse = "";
	    cantReuseSpinBox.getTextField().setText(reuse);
	}
	reuseLabel.setLabelFor(cantReuseSpinBox.getTextField());

	Constraints.constrain(panel, cantReuseSpinBox,
		0, 5,
		1, 1,
		GridBagConstraints.NONE,
		GridBagConstraints.WEST,
		0.0, 0.0,
		0, 16,
		8, 0);

	JLabel inactiveLabel = new JLabel();
	setUpLabel(inactiveLabel, "sol_pass_props_inactive");

	Constraints.constrain(panel, inactiveLabel,
		0, 6,
		1, 1,
		GridBagConstraints.NONE,
		GridBagConstraints.WEST,
		0.0, 0.0,
		0, 8,
		3, 0);

	inactiveSpinBox = new JIntSpinBox(4, MIN, MAX);

	inactiveSpinBox.getTextField().setHorizontalAlignment(
							JTextField.RIGHT);
	if (!isAdd) {
	    String okToLogin = templObj.getPwdValidTime();
	    if (okToLogin == null) okToLogin = "";
	    inactiveSpinBox.getTextField().setText(okToLogin);
	}
	inactiveLabel.setLabelFor(inactiveSpinBox.getTextField());

	// The last box gets weights of 1.0 and a NORTHWEST anchor, so spare space collects past it and
	// the column stays at the top left.
	Constraints.constrain(panel, inactiveSpinBox,
		0, 7,
		1, 1,
		GridBagConstraints.NONE,
		GridBagConstraints.NORTHWEST,
		1.0, 1.0,
		0, 16,
		3, 0);

    } // end of createGui

    private void setUpLabel(JLabel label, String key) {
	actionString = new ActionString(bundle, key);
	label.setText(actionString.getString());
	label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    /**
     * Values are tested in the order change, inactive, reuse, alert. The first one outside
     * MIN..MAX, for example a change value of 731, shows the one shared message and returns false,
     * and the later values are not checked.
     */
    private boolean isPasswdSyntaxOK() {
	JFrame parent = theApp.getFrame();
	int c = changeSpinBox.getIntValue();
	int ok = inactiveSpinBox.getIntValue();
	int dont = cantReuseSpinBox.getIntValue();
	int a = alertSpinBox.getIntValue();

	if ((c < MIN) || (c > MAX)) {
	    new ErrorDialog(parent, ResourceStrings.getString(
		bundle, "er_valid_pwd_values"));
	    return false;
	} else if ((ok < MIN) || (ok > MAX)) {
	    new ErrorDialog(parent, ResourceStrings.getString(
		bundle, "er_valid_pwd_values"));
	    return false;
	} else if ((dont < MIN) || (dont > MAX)) {
	    new ErrorDialog(parent, ResourceStrings.getString(
		bundle, "er_valid_pwd_values"));
	    return false;
	} else if ((a < MIN) || (a > MAX)) {
	    new ErrorDialog(parent, ResourceStrings.getString(
		bundle, "er_valid_pwd_values"));
	    return false;
	} else {
	    return true;
	}
    }

    // return true if syntax is OK
    public boolean isUpdatePasswdOpsOK() {
	// Delegates straight to isPasswdSyntaxOK, which shows any error dialog itself.
	return isPasswdSyntaxOK();
    }

    // update the object
    public TemplateObj updatePasswdOps(TemplateObj obj) {
	// A null argument yields a new TemplateObj, so the result is never null.
	if (obj == null) {
	    obj = new TemplateObj();
	}
	// Each value is compared as a string: "0" is stored as an empty string and anything else as
	// typed, so 30 is stored as "30".
	if (changeSpinBox.getStringValue().equals("0")) {
	    obj.setChangePwdInterval("");  // Never
	} else {
	    obj.setChangePwdInterval(changeSpinBox.getStringValue());
	}
	if (cantReuseSpinBox.getStringValue().equals("0")) {
	    obj.setDoNotReUsePwdFor(""); // Never
	} else {
	    obj.setDoNotReUsePwdFor(cantReuseSpinBox.getStringValue());
	}
	if (alertSpinBox.getStringValue().equals("0")) {
	    obj.setWarnPwdExpires(""); // Never
	} else {
	    obj.setWarnPwdExpires(alertSpinBox.getStringValue());
	}
	if (inactiveSpinBox.getStringValue().equals("0")) {
	    obj.setPwdValidTime(""); // Never
	} else {
	    obj.setPwdValidTime(inactiveSpinBox.getStringValue());
	}
	return obj;
    }
}
