/*
 * Builds the mail-server part of a user template editor: one labelled text field, filled from the
 * template when editing. isUpdateMailOK accepts an empty name, or one that passes CheckSyntax's
 * home-directory server check, and shows an error dialog for anything else. updateMail writes the
 * text into a template. The constructor also wires a context-help listener for the field and
 * preloads the panel's help on a separate thread.
 */
package com.sun.admin.usermgr.client.templates;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.TemplateObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;

public class TemplMailProps extends UMgrPropsPanel {

    // GUI components
    private GenInfoPanel	infoPanel;
    private ISOLatinField	nsTextField;
    private JLabel		server;

    // non-GUI components
    private boolean		needUpdate = false;

    private VUserMgr		theApp;

    private ResourceBundle	bundle;
    private ActionString	actionString;
    private TemplateObj		templObj;
    private boolean		isAdd;

    public TemplMailProps(VUserMgr app, TemplateObj templ,
			  GenInfoPanel infoPanelParm, boolean isAdd) {

	infoPanel = infoPanelParm;
	theApp = app;
	bundle = theApp.getResourceBundle();
	templObj = templ;
	this.isAdd = isAdd;

	createGui();

	// create context help listeners
	Vector iLine = new Vector(4);

	nsTextField.addFocusListener(new UMgrContextHelpListener(
	    theApp, iLine, infoPanel, "utemp_add_mail_server"));

	// This goes into the inherited focusListener field before the thread starts, because the
	// thread reads it back through getFocusListener.
	focusListener = new UMgrContextHelpListener(theApp, iLine,
	    infoPanel, "utemp_add_mail");

	// Any exception during the help load is discarded.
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

	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();

	setLayout(gridbag);

	JLabel server = new JLabel();
	// The label text and its mnemonic both come from the one bundle key through ActionString.
	actionString = new ActionString(bundle, "au_wiz_mail_lbl");
	server.setText(actionString.getString());
	server.setDisplayedMnemonic(actionString.getMnemonic());

	nsTextField = new ISOLatinField(-1, "", 13);
	nsTextField.setMinimumSize(nsTextField.getPreferredSize());
	if (!isAdd) {
	    nsTextField.setText(templObj.getMailServer());
	}

	Constraints.constrain(this, server,
		0, 0,
		1, 1,
		GridBagConstraints.NONE,
		GridBagConstraints.NORTHWEST,
		0.0, 0.0,
		24, 24,
		0, 0);

	// Giving the field both weights of 1.0 sends the spare space to its right and below, so the
	// label and field stay at the top left.
	Constraints.constrain(this, nsTextField,
		1, 0,
		1, 1,
		GridBagConstraints.NONE,
		GridBagConstraints.NORTHWEST,
		1.0, 1.0,
		24, 12,
		0, 0);

    } // end of createGui

    //***************************************************************
    // return true if the syntax of the mail server is OK
    public boolean isUpdateMailOK() {

	String serverName = nsTextField.getText();

	// an empty server name is allowed
	if (serverName.equals("")) {
	    return true;
	} else if (CheckSyntax.isHomeDirServerOK(serverName)) {
	    return true;
	} else {
	    new ErrorDialog(theApp.getFrame(), 
	        CheckSyntax.getErrorString());
	    return false;
	}
    }

    //***************************************************************
    // update the mail server
    public TemplateObj updateMail(TemplateObj obj) {
	// A null argument yields a new TemplateObj, and the text is stored unchecked, empty included.
	if (obj == null) {
	    obj = new TemplateObj();
	}
	obj.setMailServer(nsTextField.getText());
	return obj;
    }

} // end TemplMailProps
