/*
 * Builds the home-directory section of a user template editor and moves its values between Swing
 * widgets and a TemplateObj. The constructor lays out the widgets and fills them from the template
 * when editing rather than adding. It then attaches context-help focus listeners that all share
 * one Vector, and starts a thread to preload the panel's help. isUpdateHomeDirOK checks the path
 * and init-files text and reports a problem in an error dialog. updateHomeDir copies every field
 * into a template without checking it; the two methods read the same fields but neither calls the
 * other.
 */
package com.sun.admin.usermgr.client.templates;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.SolHomedirAttr;
import com.sun.admin.usermgr.common.TemplateObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TemplHdirProps extends UMgrPropsPanel {

    // GUI components
    private ISOLatinField	homeDirTextField;
    private JLabel		homeDirServer;
    private ISOLatinField	homeDirServerTextField;
    private ISOLatinField	iniFilesTextField;
    private JCheckBox		appendCheckBox;
    private JCheckBox		mountCheckBox;

    // non-GUI components
    private TemplHdirProps	templHdirProps;

    private boolean		isServerTF = true;

    private VUserMgr		theApp;

    private ResourceBundle	bundle;
    private TemplateObj		templObj;
    private boolean		isAdd;
    private GenInfoPanel	infoPanel;
    private ActionString	actionString;

    public TemplHdirProps(VUserMgr app, TemplateObj templObj,
			GenInfoPanel infoPanelParm, boolean isAdd) {

	theApp = app;
	bundle = theApp.getResourceBundle();
	templHdirProps = this;
	infoPanel =  infoPanelParm;
	this.templObj = templObj;
	this.isAdd = isAdd;

	// createGui reads bundle, templObj and isAdd, so all three must be assigned before it runs.
	createGui();

	// create context help listeners
	Vector iLine = new Vector(10);
	// Each field gets its own help key, but every listener receives the same iLine Vector, so they
	// all share whatever that Vector holds.
	homeDirTextField.addFocusListener(new UMgrContextHelpListener(
		theApp, iLine, infoPanel, "utemp_add_homedir_path"));

	homeDirServerTextField.addFocusListener(new UMgrContextHelpListener(
		theApp, iLine, infoPanel, "utemp_add_homedir_server"));

	mountCheckBox.addFocusListener(new UMgrContextHelpListener(
		theApp, iLine, infoPanel, "utemp_add_homedir_automount"));

	appendCheckBox.addFocusListener(new UMgrContextHelpListener(
		theApp, iLine, infoPanel, "utemp_add_homedir_append_uname"));

	iniFilesTextField.addFocusListener(new UMgrContextHelpListener(
		theApp, iLine, infoPanel, "utemp_add_init_files"));

	// The panel-level listener goes into the inherited focusListener field; it must be set before
	// the thread below starts, because the thread fetches it back through getFocusListener.
	focusListener = new UMgrContextHelpListener(
		theApp, iLine, infoPanel, "utemp_add_homedir");

	// Help is loaded away from the constructing thread, and any exception from the load is
	// swallowed, so a failed load does not stop the panel from being built.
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
	// Row counter for the inner panel: it runs from 0 for the heading label to 6 for the automount
	// check box, one step per iLine++.
	int	iLine = 0;

	setLayout(gridbag);

	JPanel panel = new JPanel();
	panel.setBorder(BorderFactory.createTitledBorder(
	    ResourceStrings.getString(bundle,"sol_hdir_props_hdirInfo")));
	panel.setLayout(gridbag);

	// The titled inner panel fills its cell in the outer layout, and its weighty of .40 gives it
	// part of any spare height.
	Constraints.constrain(this, panel,
		0, 0,					// gridx, gridy
		1, 1,					// gridwidth, gridheight
		GridBagConstraints.BOTH,		// fill
		GridBagConstraints.CENTER,		// anchor
		1.0, .40,				// weightx, weighty
		20, 16,					// top, left
		0, 16);					// bottom, right

	JLabel lblAccountsCreated = new JLabel(ResourceStrings.getString(
		bundle, "templ_accounts_created"));
	Constraints.constrain(panel, lblAccountsCreated,
		0, iLine,
		2, 1,
		GridBagConstraints.NONE,
		GridBagConstraints.WEST,
		0.0, 0.0,
		12, 12,
		0, 0);

	iLine++;

	// home directory server
	JLabel homeDirServer = new JLabel();
	setUpLabel(homeDirServer, "sol_hdir_props_hdirServer");
	Constraints.constrain(panel, homeDirServer,
		0, iLine,
		1, 1,
		GridBagConstraints.NONE,
		GridBagConstraints.WEST,
		0.0, 0.0,
		12, 24,
		0, 0);

	// For a new template the server field stays empty; in edit mode it shows the template's
	// server.
	homeDirServerTextField = new ISOLatinField(-1, "", 12);
	homeDirServerTextField.setMinimumSize(
		homeDirServerTextField.getPreferredSize());
	if (!isAdd) {
	    homeDirServerTextField.setText(templObj.getHomeDirServer());
	}
	homeDirServer.setLabelFor(homeDirServerTextField);
	Constraints.constrain(panel, homeDirServerTextField,
		1, iLine,
		2, 1,
		GridBagConstraints.NONE,
		GridBagConstraints.WEST,
		1.0, 0.0,
		12, 12,
		0, 0);

	iLine++;

	JLabel homeDirName = new JLabel();
	setUpLabel(homeDirName, "sol_hdir_props_hdirName");
	Constraints.constrain(panel, homeDirName,
		0, iLine,
		1, 1,
		GridBagConstraints.NONE,
		GridBagConstraints.WEST,
		0.0, 0.0,
		12, 24,
		0, 0);

	homeDirTextField = new ISOLatinField(-1, "", 12);

	// set a default home directory path prefix
	homeDirTextField.setText(SolHomedirAttr.DEFAULT_HOME_DIRECTORY_PREFIX);
        homeDirTextField.setMinimumSize(homeDirTextField.getPreferredSize());
	// In edit mode the template's path replaces the default prefix set just above, so the prefix
	// only shows when adding.
	if (!isAdd) {
	    homeDirTextField.setText(templObj.getHomeDirPath());
	}

	homeDirName.setLabelFor(homeDirTextField);

	/*
	 * "Specify home directory prefix. The default is probably
	 * satisfactory. We'll append the login name of the account to
	 * this to create the actual account home directory path." 
	 */
	Constraints.constrain(panel, homeDirTextField,
		1, iLine,
		2, 1,
		GridBagConstraints.NONE,
		GridBagConstraints.WEST,
		0.0, 0.0,
		12, 12,
		0, 0);

	iLine++;

	// The check box starts selected; edit mode replaces that with the template's stored setting.
	appendCheckBox = new JCheckBox(
	    ResourceStrings.getString(bundle, "templ_append_name"), true);
	setUpButton(appendCheckBox, "templ_append_name");
	if (!isAdd) {
	    appendCheckBox.setSelected(templObj.getUseUserNameInPath());
	}

	Constraints.constrain(panel, appendCheckBox,
		0, iLine,
		2, 1,
		GridBagConstraints.NONE,
		GridBagConstraints.WEST,
		0.0, 0.0,
		5, 24,
		0, 0);

	iLine++;

	// directory to copy initialization files from
	JLabel iniFiles = new JLabel();
	setUpLabel(iniFiles, "templ_copy_iniFiles");
	Constraints.constrain(panel, iniFiles,
		0, iLine,
		2, 1,
		GridBagConstraints.NONE,
		GridBagConstraints.WEST,
		0.0, 0.0,
		24, 12,
		0, 0);

	iLine++;

	iniFilesTextField = new ISOLatinField(-1, "", 17);

	// /etc/skel is the starting value for a new template; edit mode shows the template's own
	// directory instead.
	iniFilesTextField.setText("/etc/skel");
        iniFilesTextField.setMinimumSize(iniFilesTextField.getPreferredSize());
	if (!isAdd) {
	    iniFilesTextField.setText(templObj.getDirToCopyFilesFrom());
	}

	iniFiles.setLabelFor(iniFilesTextField);
	// This field sits in column 0 on the row below its label, unlike the server and path fields,
	// which sit in column 1 beside their labels.
	Constraints.constrain(panel, iniFilesTextField,
		0, iLine,
		2, 1,
		GridBagConstraints.NONE,
		GridBagConstraints.WEST,
		0.0, 0.0,
		0, 12,
		0, 0);

	iLine++;

	mountCheckBox = new JCheckBox(
	   ResourceStrings.getString(bundle, "au_wiz_user_automount"), true);
	setUpButton(mountCheckBox, "au_wiz_user_automount");

	if (!isAdd) {
	    mountCheckBox.setSelected(templObj.getAutoMountHomeDir());
	}

	// As the last row, the check box takes weighty 1.0 with a NORTHWEST anchor, so spare vertical
	// space collects below it and the rows above stay packed at the top.
	Constraints.constrain(panel, mountCheckBox,
		0, iLine,
		2, 1,
		GridBagConstraints.NONE,
		GridBagConstraints.NORTHWEST,
		0.0, 1.0,
		24, 12,
		0, 0);

    } // end of createGui

    /**
     * Text and mnemonic for the key come from the bundle through an ActionString; the actionString
     * field is replaced on each call, and setUpButton below does the same for buttons.
     */
    private void setUpLabel(JLabel label, String key) {
	actionString = new ActionString(bundle, key);
	label.setText(actionString.getString());
	label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    private void setUpButton(AbstractButton button, String key) {
	actionString = new ActionString(bundle, key);
	button.setText(actionString.getString());
	button.setMnemonic(actionString.getMnemonic());
    }

    //***************************************************************
    // return true if the syntax of the home directory path is OK
    public boolean isUpdateHomeDirOK() {
	String hPath = homeDirTextField.getText();
	String iFiles = iniFilesTextField.getText();

	// The path is checked first, and the init-files field is looked at only if the path passes, so
	// one call shows at most one error dialog. Only an exactly empty init-files string fails; text
	// made of spaces passes.
	if (CheckSyntax.isHomeDirPathnameOK(hPath) == true) {
	    // check the "copy init files" field
	    if (iFiles.equals("")) {
		/* "Copy Initialization Files must be specified." */
		new ErrorDialog(theApp.getFrame(),
		    ResourceStrings.getString(bundle, "er_init_files"));
		return false;
	    } else {
		return true;
	    } 
	} else {
	    /* "Invalid path for home directory." */
	    new ErrorDialog(theApp.getFrame(), CheckSyntax.getErrorString());
	    return false;
	}
    }

    //***************************************************************
    // update the object
    public TemplateObj updateHomeDir(TemplateObj obj) {
	// A null argument yields a new TemplateObj, so the caller always gets a non-null template
	// back.
	if (obj == null) {
	    obj = new TemplateObj();
	}
	// Text is copied exactly as typed; no check is made here.
	obj.setHomeDirPath(homeDirTextField.getText());
	obj.setHomeDirServer(homeDirServerTextField.getText());

	// The two check boxes map straight onto boolean settings: selected gives true, cleared gives
	// false.
	if (mountCheckBox.isSelected() == true) {
	    obj.setAutoMountHomeDir(true);
	} else {
	    obj.setAutoMountHomeDir(false);
	}

	if (appendCheckBox.isSelected() == true) {
	    obj.setUseUserNameInPath(true);
	} else {
	    obj.setUseUserNameInPath(false);
	}

	obj.setDirToCopyFilesFrom(iniFilesTextField.getText());
	return obj;
    }

} // end of TemplHdirProps
