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
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.SolServicesAttr;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This step appears in the add multiple users wizard where the admin enters
 * the information for the users' mail box: the mail directory and the
 * mail server
 */
public class AdminMultiUserMailBoxStep extends VWizardCard {
    VUserMgr theApp;
    ResourceBundle bundle;
    
    /**
     * The add multiple users wizard
     */
    private AdminMultiUserWiz wiz;

    /**
     * In local scope, a label shows the mail server name
     */
    private JLabel mailServerLabel;
    
    /**
     * An ISOLatinField is used for entering the mail server name.
     * This is only used in domain scope
     */
    private ISOLatinField mailServerField;

    /**
     * The main grid variable gridx is always 0, gridy used in increments
     */
    private int mainGridy = 0;
    
    /**
     * The grid y variable for the panels drawn here is set in this variable
     */
    private int mailPanelGridy = 0;
    
    /**
     * flag used to determine if the localhost is the default name service scope
     */
    private boolean isLocalScope = false;

    /**
     * the help file name as it depends upon which panel is being shown
     */
    private String helpFile = "";

    /**
     * used to get the strings and mnemonics for the various names used in
     * this step
     */
    private ActionString actionString;

    /**
     * Grid bag manager used in most of the panels contained in this step
     */
    private GridBagLayout bag;
    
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
    public static final int HELP_CACHE_SIZE = 2;

    /** 
     * Constructor: constructs the contents of this step panel
     *
     * @param theApp the user manager application class
     * @param wiz the wizard in which this step will be a card in
     */
    public AdminMultiUserMailBoxStep(VUserMgr theApp, AdminMultiUserWiz wiz) {
	
	this.theApp = theApp;
	bundle = theApp.getResourceBundle();
	this.wiz = wiz;

	isLocalScope = wiz.getIsLocalScope();

	if (isLocalScope) {
	    super.setTitle(ResourceStrings.getString(bundle, 
		    "mu_wiz_mail_local_step"));
	    helpFile = "uadd_multi_wiz_mail_local_step";
	} else {
	    super.setTitle(ResourceStrings.getString(bundle, 
		    "mu_wiz_mail_domain_step"));
	    helpFile = "uadd_multi_wiz_mail_domain_step";
	}
	
	constructStep();
    }

    /** 
     * Construct the step and all of its components
     */
    public void constructStep() {

	bag = new GridBagLayout();
	setLayout(bag);

	/*
	 *  flowarea prompt
	 */
	FlowArea convArea;
	if (isLocalScope) {
	    convArea = new FlowArea(ResourceStrings.getString(bundle, 
		    "mu_wiz_mail_explain_local"));
	} else {
	    convArea = new FlowArea(ResourceStrings.getString(bundle, 
		    "mu_wiz_mail_prompt_domain"));
	}
	Constraints.constrain(this, convArea,
		0, mainGridy++,  // grid pos
		1, 1,  // grid span
		2,     // fill mode
		17,    // anchor
		1.0, 0.0, // weight
		5, 5, 5, 5);  // insets
	
	/*
	 * construct the panel that is shown depending upon if the wiz is
	 * local or domain scope; The new panel is owned by this panel
	 */
	JPanel mailPanel = null;
	if (isLocalScope) {
	    mailPanel = constructLocalPanel();
	} else {
	    mailPanel = constructDomainPanel();

	}

	/*
	 *  the mailbox directory label and its default value
	 */
	Constraints.constrain(mailPanel, new JLabel(ResourceStrings.getString(bundle, 
		"sol_mail_box")), 0, mailPanelGridy, 1, 1, GridBagConstraints.NONE, GridBagConstraints.EAST, 0.0, 0.0, 5, 10, 0, 0);  
	
	JLabel lab = new JLabel(SolServicesAttr.DEFAULT_MAILBOX_DIRECTORY);
	lab.setForeground(Color.black);
	Constraints.constrain(mailPanel, lab, 1, mailPanelGridy, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0, 5, 5, 0, 0);

	/*
	 *  flowarea conv
	 */
	Constraints.constrain(this,
		new FlowArea(ResourceStrings.getString(bundle, "mu_wiz_mail_conv")), 
		0, mainGridy++,  // grid pos
		1, 1,  // grid span
		2,     // fill mode
		17,    // anchor
		1.0, 0.0, // weight
		10, 5, 5, 5);  // insets

	/*
	 *  glue so that items adhere to top of window
	 */
	Constraints.constrain(this, new JPanel(), 
		0, mainGridy++,  // grid pos
		1, 1,  // grid span
		1,     // fill mode
		17,    // anchor
		1.0, 1.0, // weight
		0, 0, 0, 0);  // insets

    }
    
    /**
     * construct the panel in case the scope is local
     * @return the constructed JPanel
     */
    public JPanel constructLocalPanel() {

	JPanel localPanel = new JPanel();
	localPanel.setLayout(bag);

	Constraints.constrain(this, localPanel, 
		0, mainGridy++,  // grid pos
		1, 1,  // grid span
		2,     // fill mode
		17,    // anchor
		1.0, 0.0, // weight
		10, 10, 0, 5);  // insets

	/*
	 *  mail server label
	 */
	JLabel mailServLabel = 
	    new JLabel(ResourceStrings.getString(bundle, 
		    "mu_wiz_local_mail_lbl"));
	Constraints.constrain(localPanel, mailServLabel, 
		0, mailPanelGridy,  // grid pos
		1, 1,  // grid span
		0,     // fill mode
		13,    // anchor
		0.0, 0.0, // weight
		5, 10, 0, 0);  // insets

	/*
	 *  mail server name
	 */
	mailServerLabel = new JLabel(wiz.getMailServer());
	mailServerLabel.setForeground(Color.black);
	Constraints.constrain(localPanel, mailServerLabel,
		1, mailPanelGridy,  // grid pos
		1, 1,  // grid span
		0,     // fill mode
		17,    // anchor
		1.0, 0.0, // weight
		5, 5, 0, 0);  // insets

	mailPanelGridy++;

	return localPanel;
    }

    /**
     * construct the panel in case the scope is a domain scope
     * @return the constructed JPanel
     */

    public JPanel constructDomainPanel() {

	JPanel domainPanel = new JPanel();
	domainPanel.setLayout(bag);

	Constraints.constrain(this, domainPanel, 
		0, mainGridy++,  // grid pos
		1, 1,  // grid span
		2,     // fill mode
		17,    // anchor
		1.0, 0.0, // weight
		10, 10, 0, 5);  // insets

	/*
	 *  mail server field
	 */
	actionString = new ActionString(bundle, "mu_wiz_domain_mail_lbl");
	JLabel label = new JLabel(actionString.getString());
	label.setDisplayedMnemonic(actionString.getMnemonic());
	Constraints.constrain(domainPanel, label, 
		0, mailPanelGridy,  // grid pos
		1, 1,  // grid span
		0,     // fill mode
		13,    // anchor
		0.0, 0.0, // weight
		5, 10, 0, 0);  // insets
	
	mailServerField = new ISOLatinField(-1, wiz.getMailServer(), 15);
	label.setLabelFor(mailServerField);
	mailServerField.setMinimumSize(mailServerField.getPreferredSize());
	mailServerField.getDocument().addDocumentListener(new DocumentListener() {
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
	Constraints.constrain(domainPanel, mailServerField, 
		1, mailPanelGridy,  // grid pos
		1, 1,  // grid span
		0,     // fill mode
		17,    // anchor
		1.0, 0.0, // weight
		5, 5, 0, 0);  // insets

	mailPanelGridy++;

	return domainPanel;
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

	// ---- Mail Server
	if (!isLocalScope) {
	    cl = new UMgrContextHelpListener(theApp, helpVector, infoPanel,
		    "uadd_multi_wiz_mail_server");
	    mailServerField.addFocusListener(cl);
	}

	// overview help (depends upon scope)
	overviewHelpListener = new UMgrContextHelpListener(theApp, 
		helpVector, infoPanel, helpFile);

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
     * <br>Description: checks the mail server and stores it in the wizard
     * @param canCancel - if false the step is left without checking
     * @return boolean false if the mail server is invalid
     */
    public boolean stop(boolean canCancel) {
	
	if (!canCancel) {
	    return true;
	}
	
	String serverStr = null;

	if (isLocalScope) {
	    // when isLocalScope, local machine is the server
	    serverStr = mailServerLabel.getText();
	} else {
	    serverStr = mailServerField.getText().trim();
	    if (!CheckSyntax.isHomeDirServerOK(serverStr)) {
		ErrorDialog errD = new ErrorDialog((Frame)null, 
			CheckSyntax.getErrorString());
		return false;
	    } 
	    wiz.setMailServer(serverStr);
	}

	// set the manager to go to the review card
	wiz.getManager().setNext(getManager().getCurrent(), "reviewCard");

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

	if (!isLocalScope &&
		mailServerField.getText().trim().length() <= 0) {
	    setProperty("vwp.canmoveforward", "vwp.false");
	    return;
	}

	setProperty("vwp.canmoveforward", "vwp.true");
    }

}
