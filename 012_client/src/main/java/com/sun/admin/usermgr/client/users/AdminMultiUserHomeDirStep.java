package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelectableLabel;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This step appears in the add multiple users wizard where the admin enters
 * the information for the users' home directory: path, server, and whether
 * this directory is using automount.
 */
public class AdminMultiUserHomeDirStep extends VWizardCard {
    VUserMgr theApp;
    ResourceBundle bundle;
    
    /**
     * The add multiple users wizard
     */
    private AdminMultiUserWiz wiz;

    /**
     * The panel that holds the home dir components; when the automount
     * checkbox is toggled this panel is modified.
     */
    private JPanel homeDirPanel;
    
    /**
     * The checkbox for users should be automounted
     */
    private JCheckBox autoMountChkBox;
    
    /**
     * In local scope, a label is used to hold the server name,
     * which is the local server
     */
    private JLabel serverLabel;
    
    /**
     * In domain scope with automount off, a selectable label holds the
     * server name, which is the local server
     */
    private SelectableLabel serverSelLabel;
    
    /**
     * In domain scope with automount on, a text field is used for entering
     * the name of the server that the home directories reside upon
     */
    private ISOLatinField serverField;
    
    /**
     * An text field is used for entering the home directory path of the
     * next user
     */
    private ISOLatinField pathField;
    
    /**
     * The local server name, obtained from the wizard's mail server
     */
    private String localServer;
    
    /**
     * flag used to determine if the localhost is the default name service scope
     */
    private boolean isLocalScope = false;
    
    /**
     * used to get the strings and mnemonics for the various names used in
     * this step
     */
    private ActionString actionString;
    
    /**
     * The general info panel of the wizard
     */
    private GenInfoPanel infoPanel;

    /**
     * The help listener for the overview of this step
     */
    private UMgrContextHelpListener overviewHelpListener;
    
    /**
     * the number of help files to remember at a time
     */
    public static final int HELP_CACHE_SIZE = 4;

    /** 
     * Constructor: constructs the contents of this step panel
     *
     * @param theApp the user manager application class
     * @param wiz the wizard in which this step will be a card in
     */
    public AdminMultiUserHomeDirStep(VUserMgr theApp, AdminMultiUserWiz wiz) {
	
	this.theApp = theApp;
	bundle = theApp.getResourceBundle();
	this.wiz = wiz;
	
	super.setTitle(ResourceStrings.getString(bundle, 
		"mu_wiz_homedir_step"));

	constructStep();
    }

    /** 
     * Construct the step and all of its components
     */
    public void constructStep() {

	GridBagLayout bag = new GridBagLayout();
	setLayout(bag);

	/*
	 *  introduction flowarea
	 */
	Constraints.constrain(this,
		new FlowArea(ResourceStrings.getString(bundle, "mu_wiz_hdir_explain")), 
		0, 0,  // grid pos
		1, 1,  // grid span
		2,     // fill mode
		17,    // anchor
		1.0, 0.0, // weight
		5, 5, 5, 5);  // insets

	/*
	 *  checkbox panel with explain text
	 */
	JPanel checkBoxPanel = new JPanel();
	checkBoxPanel.setLayout(bag);

	Constraints.constrain(this, checkBoxPanel,
		0, 1,  // grid pos
		1, 1,  // grid span
		2,     // fill mode
		17,    // anchor
		1.0, 0.0, // weight
		25, 20, 0, 5);  // insets

	
	/*
	 *  Auto Mount checkbox: if the next user uses automount
	 */
	actionString = new ActionString(bundle, "mu_wiz_user_automount");
	autoMountChkBox = new JCheckBox(actionString.getString());
	autoMountChkBox.setMnemonic(actionString.getMnemonic());
	autoMountChkBox.setSelected(true);
	autoMountChkBox.addActionListener(new CheckBoxListener());
	Constraints.constrain(checkBoxPanel, autoMountChkBox,
		0, 0,  // grid pos
		1, 1,  // grid span
		0,     // fill mode
		17,    // anchor
		1.0, 0.0, // weight
		0, 10, 0, 0);  // insets

	/*
	 *  auto mount description and tip
	 */
	Constraints.constrain(checkBoxPanel,
		new FlowArea(ResourceStrings.getString(bundle, "mu_wiz_hdir_explain1")), 
		0, 1,  // grid pos
		1, 1,  // grid span
		2,     // fill mode
		17,    // anchor
		1.0, 0.0, // weight
		0, 10, 0, 0);  // insets
	
	/*
	 * The home directory panel.
	 * The server name field/label is put into this panel
	 */
	homeDirPanel = new JPanel();
	homeDirPanel.setLayout(bag);
	Constraints.constrain(this, homeDirPanel, 
		0, 2,  // grid pos
		1, 1,  // grid span
		2,     // fill mode
		17,    // anchor
		1.0, 0.0, // weight
		15, 20, 0, 5);  // insets

	/*
	 *  Home directory label
	 */
	JLabel lab = new JLabel(
		ResourceStrings.getString(bundle, "mu_wiz_user_hdir"));
	Constraints.constrain(homeDirPanel, lab, 
		0, 0,  // grid pos
		1, 1,  // grid span
		0,     // fill mode
		17,    // anchor
		0.0, 0.0, // weight
		0, 10, 0, 0);  // insets

	/* 
	 *  The server label
	 */
	actionString = new ActionString(bundle, "mu_wiz_server");
	JLabel label = new JLabel(actionString.getString());
	Constraints.constrain(homeDirPanel, label, 
		0, 1,  // grid pos
		1, 1,  // grid span
		0,     // fill mode
		13,    // anchor
		0.0, 0.0, // weight
		5, 10, 0, 0);  // insets
	
	// get the local server name from the wizard's mail server
	localServer = wiz.getMailServer();
	
	// whether the wizard uses local scope
	isLocalScope = wiz.getIsLocalScope();

	/*
	 *  In local scope the server is fixed to the local server;
	 *  in domain scope the admin enters the server name
	 */
	if (isLocalScope) {

	    serverLabel = new JLabel(localServer);
	    serverLabel.setForeground(Color.black);
	    serverLabel.setMinimumSize(serverLabel.getPreferredSize());
	    Constraints.constrain(homeDirPanel, serverLabel, 
		    1, 1,  // grid pos
		    1, 1,  // grid span
		    0,     // fill mode
		    17,    // anchor
		    1.0, 0.0, // weight
		    5, 5, 0, 5);  // insets

	} else {  // domain scope
	    
	    serverField = new ISOLatinField(-1, "", 15);
	    serverField.setMinimumSize(serverField.getPreferredSize());
	    label.setDisplayedMnemonic(actionString.getMnemonic());
	    label.setLabelFor(serverField);
	    Constraints.constrain(homeDirPanel, serverField, 
		    1, 1,  // grid pos
		    1, 1,  // grid span
		    0,     // fill mode
		    17,    // anchor
		    1.0, 0.0, // weight
		    5, 5, 0, 5);  // insets

	    // the selectable label shows the local server; it replaces
	    // the server field when automount is turned off
	    serverSelLabel = new SelectableLabel(localServer, 15);
	    serverSelLabel.setMinimumSize(serverField.getPreferredSize());
	    serverSelLabel.removeFocusBorder();
	    serverSelLabel.setBorder(new EmptyBorder(0, 0, 0, 0));

	}

	/*
	 *  Path label
	 */
	actionString = new ActionString(bundle, "mu_wiz_path");
	label = new JLabel(actionString.getString());
	label.setDisplayedMnemonic(actionString.getMnemonic());
	
	Constraints.constrain(homeDirPanel, label, 
		0, 2,  // grid pos
		1, 1,  // grid span
		0,     // fill mode
		13,    // anchor
		0.0, 0.0, // weight
		5, 10, 0, 0);  // insets

	/*
	 *  Path text field
	 */
	pathField = new ISOLatinField(-1, wiz.getHomeDirPath(), 15);
	pathField.setMinimumSize(pathField.getPreferredSize());
	label.setLabelFor(pathField); // mnemonic for path

	Constraints.constrain(homeDirPanel, pathField, 
		1, 2,  // grid pos
		1, 1,  // grid span
		0,     // fill mode
		17,    // anchor
		1.0, 0.0, // weight
		5, 5, 0, 5);  // insets

	/*
	 *  glue so that items adhere to top of window
	 */
	Constraints.constrain(this, new JPanel(), 
		0, 3,  // grid pos
		1, 1,  // grid span
		1,     // fill mode
		17,    // anchor
		1.0, 1.0, // weight
		0, 0, 0, 0);  // insets

	/*
	 * add document listeners to the text fields so that the "next"
	 * button is updated whenever their text changes
	 */
	pathField.getDocument().addDocumentListener(new DocumentListener() {
		public void insertUpdate(DocumentEvent e) {
		    updateStatus();
		}
		public void changedUpdate(DocumentEvent e) {
		    insertUpdate(e);
		}
		public void removeUpdate(DocumentEvent e) {
		    insertUpdate(e);
		}
	    });

	if (!isLocalScope) {
	    serverField.getDocument().addDocumentListener(new DocumentListener() {
		    public void insertUpdate(DocumentEvent e) {
			updateStatus();
		    }
		    public void changedUpdate(DocumentEvent e) {
			insertUpdate(e);
		    }
		    public void removeUpdate(DocumentEvent e) {
			insertUpdate(e);
		    }
		});
	}

    }

    /**
     * When this step is first displayed the help for the overview of the
     * step is displayed in the information panel.  If focus is gained
     * of fields in this panel, the field specific help is displayed.
     */    
    public void loadHelp() {

	Vector helpVector = new Vector(HELP_CACHE_SIZE);
	UMgrContextHelpListener cl;

	// get the information panel from the wizard
	infoPanel = wiz.getInfoPanel();

	// set the context of the fields to the info panel

	// ---- Auto Mount
	
	cl = new UMgrContextHelpListener(theApp, helpVector, infoPanel,
		"utemp_add_homedir_automount");
	autoMountChkBox.addFocusListener(cl);
	
	// ---- Path
	cl = new UMgrContextHelpListener(theApp, helpVector, infoPanel,
		"uadd_multi_wiz_homedir_path");
	pathField.addFocusListener(cl);
	
	// ---- Server
	if (!isLocalScope) {
	    cl = new UMgrContextHelpListener(theApp, helpVector, infoPanel,
		    "uadd_multi_wiz_server");
	    serverField.addFocusListener(cl);
	}

	// --- Overview help
	overviewHelpListener = new UMgrContextHelpListener(theApp, 
		helpVector, infoPanel, "uadd_multi_wiz_homedir_step");

	ContextHelpListener.loadHelp(helpVector);

    }

    /** 
     * Starts the step by setting the finish and next buttons up
     */
    public void start() {
	super.start();

	// set the finish and next button as needed	
	updateStatus();  // sets next button
	setProperty("vwp.canmovebackward", "vwp.true"); // set the "back" button
	setProperty("vwp.finishstate", "vwp.false"); // can't finish from here

	// set the initial help, focus has same help
	infoPanel.setFocusListener(overviewHelpListener, false);
	
    }

    /**
     * stop
     * <br>Description: checks the fields and stores them in the wizard
     * @param canCancel - if false the step is left without checking
     * @return boolean false if a field is invalid
     */
    public boolean stop(boolean canCancel) {
	
	if (!canCancel) {
	    return true;
	}
	
	String pathStr = pathField.getText().trim();

	if (!CheckSyntax.isHomeDirPathnameOK(pathStr)) {
	    ErrorDialog errD = new ErrorDialog((Frame)null, 
		    CheckSyntax.getErrorString());
	    return false;
	}

	String serverStr = null;

	if (isLocalScope) {
	    // when isLocalScope, local machine is the server
	    serverStr = serverLabel.getText();
	} else {
	    if (autoMountChkBox.isSelected()) {
		serverStr = serverField.getText().trim();
	    } else { // selectable label is always the local server
		serverStr = serverSelLabel.getText();
	    }
	    if (!CheckSyntax.isHomeDirServerOK(serverStr)) {
		ErrorDialog errD = new ErrorDialog((Frame)null, 
			CheckSyntax.getErrorString());
		return false;
	    } 
	}

	// set all the state information in the wizard
	wiz.setHomeDirAutomount(autoMountChkBox.isSelected());
	wiz.setHomeDirServer(serverStr);
	wiz.setHomeDirPath(pathStr);
	
	wiz.getManager().setNext(getManager().getCurrent(), "mailboxCard");

	return true;
    }

    /**
     * isSubStep - returns true if this step is a sub-step of another
     * parent card in a wizard.
     * @return boolean indicates if the card a sub-step
     */

    public boolean isSubStep() { 
	return false;
    }

    /**
     * Resets the step back to the default values.
     */
    public void reset() {
	// do nothing
    }

    /**
     * Updates the next button depending on
     * what fields have data typed in
     */
    private void updateStatus() {

	if (pathField.getText().trim().length() <= 0) {
	    setProperty("vwp.canmoveforward", "vwp.false");
	    return;
	} else {
	    if (!isLocalScope && autoMountChkBox.isSelected() &&
		    serverField.getText().trim().length() <= 0) {
		setProperty("vwp.canmoveforward", "vwp.false");
		return;
	    }
	}

	setProperty("vwp.canmoveforward", "vwp.true");
    }

    /**
     * CheckBoxListener: Action Listener for the automount checkbox
     */
    class CheckBoxListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {

	    // in domain scope the server field is shown when automount is
	    // on; otherwise the selectable label with the local server
	    // takes its place
	    if (!isLocalScope) {
		invalidate();
		if (autoMountChkBox.isSelected()) {
		    homeDirPanel.remove(serverSelLabel);
		    Constraints.constrain(homeDirPanel, serverField,
			    1, 1,  // grid pos
			    1, 1,  // grid span
			    0,     // fill mode
			    17,    // anchor
			    1.0, 0.0, // weight
			    5, 5, 0, 5);  // insets
		} else {  // the server is the local server
		    homeDirPanel.remove(serverField);
		    Constraints.constrain(homeDirPanel, serverSelLabel,
			    1, 1,  // grid pos
			    1, 1,  // grid span
			    0,     // fill mode
			    17,    // anchor
			    1.0, 0.0, // weight
			    5, 5, 0, 5);  // insets
		    serverSelLabel.setPreferredSize(pathField.getPreferredSize());
		    serverSelLabel.setMinimumSize(pathField.getPreferredSize());
		    serverSelLabel.setMaximumSize(pathField.getPreferredSize());
		}
		
		validate();
		repaint();
		updateStatus();
	    }
	}  // actionPerformed()

    }
}
