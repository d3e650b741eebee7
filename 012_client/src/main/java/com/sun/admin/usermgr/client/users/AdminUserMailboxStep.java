/*
 * Builds the wizard card that shows a new user's mail server and mailbox, and then sends the
 * wizard on to the review card. In local scope both values are fixed labels: the wizard's mail
 * server and a mailbox path built from the default mailbox directory and the user name. Otherwise
 * the user types a mail server, which is checked and stored in stop when confirm is true. The Next
 * button depends on that field being non-blank. The help topic is chosen by scope in the
 * constructor, and loadHelp must run before start.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.SolServicesAttr;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * GUI for the mailbox card of the User Wizard
 *
 * @see AdminUserWizard
 */
public class AdminUserMailboxStep extends VWizardCard {

    /*
     * theApp references
     */
    private VUserMgr theApp;
    private ResourceBundle bundle;

    /*
     * User wizard reference.
     */
    private AdminUserWizard	wiz;

    /*
     * Input components from the GUI
     */
    private ISOLatinField mailServerField;
    /**
     * Created in both scopes. Only in local scope does start replace its text with the full
     * per-user path; otherwise it keeps the bare default directory.
     */
    private JLabel mailboxName;

    /*
     * Information panel
     */
    private GenInfoPanel infoPanel;

    /*
     * Context-Help Listeners
     */
    private UMgrContextHelpListener overviewHelpListener;

    /**
     * Chosen once in the constructor from the scope, and used later in loadHelp as the overview
     * topic.
     */
    private String helpFile = "";


    /**
     * The total number of context-help items
     */
    public static final int HELP_CACHE_SIZE = 2;

    /**
     * Class constructor
     */
    public AdminUserMailboxStep(VUserMgr theApp, AdminUserWizard wiz) {
	super();
	this.theApp = theApp;
	bundle = theApp.getResourceBundle();
	this.wiz = wiz;
	// The scope is read here and again in every later method; all of them rely on it matching what
	// constructStep built, since mailServerField exists only outside local scope.
	if (wiz.isLocalScope()) {
	    helpFile = "uadd_wiz_mail_local_step";
	} else {
	    helpFile = "uadd_wiz_mail_domain_step";
	}
	super.setTitle(ResourceStrings.getString(bundle,
						 "au_wiz_mail"));
	constructStep();
    }


    /**
     * Construct the gui
     */
    public void constructStep() {
	// Row cursor: row 0 holds the mail server and row 1 holds the mailbox in both scopes.
	int y = 0;
	// initialize the Panel
	setLayout(new GridBagLayout());

	if (wiz.isLocalScope()) {
	    /*
	     * Mail server
	     */
	    JLabel mailServerLabel = new JLabel();
	    setUpLabel(mailServerLabel,"au_wiz_mail_lbl");
	    Constraints.constrain(this,
			      mailServerLabel,
			      0, y,                       // x & y
			      1, 1,                       // gridwidth & gridheight
			      GridBagConstraints.NONE,    // fill
			      GridBagConstraints.WEST,    // anchor
			      0.0, 0.0,                   // weightx & weighty
			      24, 12, 0, 0);              // insets
	    // Shows the mail server as plain text; its minimum size is pinned to its preferred size so
	    // the layout does not truncate it.
	    JLabel mailServerName = new JLabel(wiz.getMailServer());
	    mailServerName.setMinimumSize(mailServerName.getPreferredSize());
	    Constraints.constrain(this,
			      mailServerName,
			      1, y,                       // x & y
			      2, 1,                       // gridwidth & gridheight
			      GridBagConstraints.NONE,    // fill
			      GridBagConstraints.WEST,    // anchor
			      0.0, 0.0,                   // weightx & weighty
			      24, 12, 0, 0);              // insets


	    y++;
	    /*
	     * Mailbox 
	     */
	    JLabel mailboxLabel = new JLabel(ResourceStrings.getString(bundle, "sol_mail_box"));
	    Constraints.constrain(this,
			      mailboxLabel,
			      0, y,                       // x & y
			      1, 1,                       // gridwidth & gridheight
			      GridBagConstraints.NONE,    // fill
			      GridBagConstraints.NORTHWEST, // anchor
			      0.0, 0.0,                   // weightx & weighty
			      5, 12, 0, 0);               // insets

	    // At construction only the directory is known; start appends the user name once the
	    // earlier cards have supplied it.
	    String mbPath = new String(SolServicesAttr.DEFAULT_MAILBOX_DIRECTORY);
	    mailboxName = new JLabel(mbPath);

	    // The 1.0 weights on this last cell take up the spare space, so both rows stay packed at
	    // the top left.
	    Constraints.constrain(this,
			      mailboxName,
			      1, y,                       // x & y
			      1, 1,                       // gridwidth & gridheight
			      GridBagConstraints.NONE,    // fill
			      GridBagConstraints.NORTHWEST, // anchor
			      1.0, 1.0,                   // weightx & weighty
			      5, 12, 0, 0);               // insets
	} else {
	    /*
	     * Mail server
	     */
	    JLabel mailServerLabel = new JLabel();
	    setUpLabel(mailServerLabel,"au_wiz_mail_lbl");
	    Constraints.constrain(this,
			      mailServerLabel,
			      0, y,                       // x & y
			      1, 1,                       // gridwidth & gridheight
			      GridBagConstraints.NONE,    // fill
			      GridBagConstraints.WEST,    // anchor
			      0.0, 0.0,                   // weightx & weighty
			      24, 12, 0, 0);              // insets

	    // Starts empty and has 15 columns; whatever it holds when stop runs with confirm is what
	    // gets validated.
	    mailServerField = new ISOLatinField(-1,
			    "",						// start empty
				15);	// length
	    // Re-check the forward state on every key release
	    mailServerField.addKeyListener(new KeyAdapter() {
		public void keyReleased(KeyEvent kE) {
		    updateStatus();
		}
	    });
	    // Mnemonic is set in set-up label.
	    mailServerLabel.setLabelFor(mailServerField);
	    Constraints.constrain(this,
			      mailServerField,
			      1, y,                       // x & y
			      1, 1,                       // gridwidth & gridheight
			      GridBagConstraints.NONE,    // fill
			      GridBagConstraints.WEST,    // anchor
			      0.0, 0.0,                   // weightx & weighty
			      24, 12, 0, 0);              // insets

	    y++;
	    /*
	     * Mailbox
	     */
	    JLabel mailboxLabel = new JLabel(ResourceStrings.getString(
					        bundle, "sol_mail_box"));
	    Constraints.constrain(this,
			      mailboxLabel,
			      0, y,                       // x & y
			      1, 1,                       // gridwidth & gridheight
			      GridBagConstraints.NONE,    // fill
			      GridBagConstraints.NORTHWEST, // anchor
			      0.0, 0.0,                   // weightx & weighty
			      5, 12, 0, 0);               // insets

	    String mbPath = new String(SolServicesAttr.DEFAULT_MAILBOX_DIRECTORY);
	    JLabel mblabel = new JLabel(mbPath);
	    // In this scope the mailbox label keeps the bare default directory, since start changes it
	    // only in local scope.
	    mailboxName = new JLabel(mbPath);

	    Constraints.constrain(this,
			      mailboxName,
			      1, y,                       // x & y
			      1, 1,                       // gridwidth & gridheight
			      GridBagConstraints.NONE,    // fill
			      GridBagConstraints.NORTHWEST, // anchor
			      1.0, 1.0,                   // weightx & weighty
			      5, 12, 0, 0);               // insets
        }
    }

    /*
     * VWizardCard methods
     */
    /**
     * Dynamically update the wizard panel flags
     * see VWizardCard for more details
     */
    public void start() {
	super.start();

	/*
	 * Show the proposed user mailbox.
	 */
	if (wiz.isLocalScope()) {
	// Adds a slash only when one is missing, so a directory d and user name u always give "d/u"
	// with exactly one separator.
	String mailboxStr = SolServicesAttr.DEFAULT_MAILBOX_DIRECTORY;
	if (!mailboxStr.endsWith("/")) {
	    mailboxStr = mailboxStr.concat("/");
	}
	mailboxStr = mailboxStr.concat(wiz.getUserName());
	mailboxName.setText(mailboxStr);
	}

	// Sets the forward flag from the current field contents each time the card is shown, instead
	// of waiting for a key press.
	updateStatus();
	setProperty("vwp.canmovebackward", "vwp.true");
	setProperty("vwp.finishstate", "vwp.false");
	// Needs loadHelp to have run first, because both infoPanel and overviewHelpListener are
	// assigned only there.
	infoPanel.setFocusListener(overviewHelpListener, false);
    }

    /**
     * Only the non-local server is checked; in local scope the mail server is not saved here, and
     * confirm has no effect there.
     */
    public boolean stop(boolean confirm) {
	/*
	 * Outside the local scope, check the mail server syntax and
	 * save it in the wizard; then go on to the review card.
	 */
	if (!wiz.isLocalScope() && confirm) {
	    // Uses the same server syntax check as the home directory card, so the same names pass on
	    // both cards.
	    if (!CheckSyntax.isHomeDirServerOK(mailServerField.getText())) {
		String errString = CheckSyntax.getErrorString();
		new ErrorDialog(theApp.getFrame(), errString);
		return false;
	    }
	    wiz.setMailServer(mailServerField.getText());
	}
	// Always runs, even when confirm is false, so the card after this one is set to "reviewCard"
	// whichever way the user leaves.
	wiz.getManager().setNext(getManager().getCurrent(), "reviewCard");
	return true;
    }

    public boolean isSubStep() {
	return false;
    }

    public void reset() {
    }

    /**
      * Load the context sensitive help for this card
      */
    public void loadHelp() {
	// HELP_CACHE_SIZE is just the initial capacity of the listener Vector.
	Vector helpListeners = new Vector(HELP_CACHE_SIZE);
	infoPanel = wiz.getInfoPanel();

	// Field help is attached only when mailServerField exists; in local scope it is null.
	if (!wiz.isLocalScope()) {
	    /*
	     * Register the context-help listeners for the
	     * mail server field
	     */
	    UMgrContextHelpListener mailHelpListener =
		new UMgrContextHelpListener(theApp, helpListeners, infoPanel,
				       "uadd_wiz_mail_server");
	    mailServerField.addFocusListener(mailHelpListener);
	}

	/*
	 * Add the help topic to show when the
	 * information panel regains focus
	 */
	overviewHelpListener =
	    new UMgrContextHelpListener(theApp, helpListeners, infoPanel,
				      helpFile);

	/*
	 * Load help (open cache files)
	 */
	ContextHelpListener.loadHelp(helpListeners);
    }

    /**
     * Update the status of the card.  If the mail server field has any text
     * set next card as reachable; disable otherwise.
     */
    final void updateStatus() {
	// Trims before measuring, so a server field holding only spaces still keeps Next disabled; in
	// local scope Next is always enabled.
	if (!wiz.isLocalScope() && (mailServerField.getText().trim()).length() <= 0) {
	    setProperty("vwp.canmoveforward", "vwp.false");
	} else {
	    setProperty("vwp.canmoveforward", "vwp.true");
	}
    }

    /**
     * Sets the label text and mnemonic from one bundle key, and this is why setLabelFor on the
     * mail server label makes the mnemonic focus the field.
     */
    private void setUpLabel(JLabel label, String labelKey) {
	ActionString actionString =
	    new ActionString(bundle, labelKey);
	label.setText(actionString.getString());
	label.setDisplayedMnemonic(actionString.getMnemonic());
    }
}
