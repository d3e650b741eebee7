/*
 * Builds the wizard card for a new user's home directory, a server and a pathname, and copies them
 * back into the wizard when the card is left. The card has two layouts, chosen by
 * wiz.isLocalScope(). In local scope the server is a read-only label showing the wizard's mail
 * server. Otherwise it is an editable field. A document listener enables the Next button only
 * while the watched field has text; which field is watched depends on scope. start refreshes the
 * fields from the wizard, and stop validates them when confirm is true before storing them.
 * loadHelp must run before start.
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
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
  * GUI for the pathname card of the User Add Wizard
  *
  * @see AdminUserWizard
  */
public class AdminUserHomeDirStep extends VWizardCard {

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
    private ISOLatinField serverField;
    /**
     * Created in every scope and seeded from wiz.getPathname(); start overwrites it again each
     * time the card is shown.
     */
    private ISOLatinField pathnameField;
    /**
     * Exists only in local scope, while serverField exists only outside it; every method branches
     * on isLocalScope so it touches just the one that was built.
     */
    private JLabel serverLabel;

    /*
     * Information panel
     */
    private GenInfoPanel infoPanel;

    /*
     * Context-Help Listeners
     */
    private UMgrContextHelpListener overviewHelpListener;

    /**
     * The total number of context-help items
     */
    public static final int HELP_CACHE_SIZE = 3;


    /**
     * Class constructor
     */
    public AdminUserHomeDirStep(VUserMgr theApp, AdminUserWizard wiz) {
	super();
	this.theApp = theApp;
	bundle = theApp.getResourceBundle();
	this.wiz = wiz;
	super.setTitle(ResourceStrings.getString(bundle,
						 "au_wiz_homedir"));
	// Builds the components here, but help listeners are attached later in loadHelp, which needs
	// pathnameField and serverField to already exist.
	constructStep();
    }


    /*
     * Construct the step
     */
    public void constructStep() {

	// x and y are a grid cursor: each row resets x to 0 and x++ moves across columns, so row 1
	// puts the label at column 0 and the server at column 1.
	int x = 0;
	int y = 0;

	setLayout(new GridBagLayout());

	/*
	 * Home directory, server and pathname
	 */
	JLabel hdirLabel = new JLabel();
	setUpLabel(hdirLabel, "au_wiz_home_dir");
	Constraints.constrain(this,
			      hdirLabel,
			      x++, y,                  // x & y
			      1, 1,                    // gridwidth & gridheight
			      GridBagConstraints.NONE, // fill
			      GridBagConstraints.WEST,     // anchor
			      0.0, 0.0,                // weightx & weighty
			      24, 12, 0, 0);           // insets


	y++;
	x = 0;
	// This label is created in both scopes; it is tied to a component with setLabelFor only when
	// the editable server field exists.
	JLabel severLabel = new JLabel();
	setUpLabel(severLabel, "au_wiz_user_server");
	Constraints.constrain(this,
			      severLabel,
			      x++, y,                  // x & y
			      1, 1,                    // gridwidth & gridheight
			      GridBagConstraints.NONE, // fill
			      GridBagConstraints.WEST, // anchor
			      0.0, 0.0,                // weightx & weighty
			      5, 30, 0, 0);            // insets

	// Local scope shows the mail server as fixed text, so the user cannot type a separate home
	// directory server.
	if (wiz.isLocalScope()) {
	    serverLabel = new JLabel(wiz.getMailServer());
	    serverLabel.setForeground(Color.black);
	    serverLabel.setMinimumSize(serverLabel.getPreferredSize());
	    Constraints.constrain(this,
				  serverLabel,
				  x++, y,                  // x & y
				  1, 1,                    // gridwidth & gridheight
				  GridBagConstraints.NONE, // fill
				  GridBagConstraints.WEST,     // anchor
				  0.0, 0.0,                // weightx & weighty
				  5, 5, 0, 0);             // insets
	} else {
	    /*
	     *  Set the minimum size so the text field is not larger than
	     *  necessary.
	     */
	    serverField = new ISOLatinField(
		-1,
		"",			// start empty
		15);		// length
	    // Pinning the minimum size to the preferred size of a 15-column field stops the
	    // GridBagLayout from shrinking it when space is tight.
	    serverField.setMinimumSize(serverField.getPreferredSize());
	    severLabel.setLabelFor(serverField);
	    Constraints.constrain(this,
				  serverField,
				  x++, y,                  // x & y
				  1, 1,                    // gridwidth & gridheight
				  GridBagConstraints.NONE, // fill
				  GridBagConstraints.WEST,     // anchor
				  0.0, 0.0,                // weightx & weighty
				  5, 5, 0, 0);             // insets
	}

	y++;
	x = 0;
	JLabel pathLabel = new JLabel();
	setUpLabel(pathLabel,"au_wiz_user_pathname");
	Constraints.constrain(this,
			      pathLabel,
			      x++, y,                          // x & y
			      1, 1,                            // gridwidth & gridheight
			      GridBagConstraints.NONE,         // fill
			      GridBagConstraints.NORTHWEST,    // anchor
			      0.0, 0.0,                        // weightx & weighty
			      5, 30, 0, 0);                      // insets

	/*
	 * Set the minimum size so the text field is not larger than necessary.
	 */
	pathnameField = new ISOLatinField(
	    -1,
	    wiz.getPathname(),		// start with the current pathname
	    15);	// length
	// Its weights of 1.0 make this last cell take the spare space, so the rows above stay packed
	// at the top left.
	pathnameField.setMinimumSize(pathnameField.getPreferredSize());
	pathLabel.setLabelFor(pathnameField);
	Constraints.constrain(this,
			      pathnameField,
			      x++, y,                          // x & y
			      1, 1,                            // gridwidth & gridheight
			      GridBagConstraints.NONE,         // fill
			      GridBagConstraints.NORTHWEST,    // anchor
			      1.0, 1.0,                        // weightx & weighty
			      5, 5, 0, 0);                       // insets

	/*
	 * Add change  listener for actions.
	 */
	if (wiz.isLocalScope()) {
	    // In local scope only the pathname can be edited, so it alone drives the forward flag; all
	    // three document events route through insertUpdate to updateStatus.
	    pathnameField.getDocument().addDocumentListener(
		new DocumentListener() {
		public void insertUpdate(DocumentEvent dE) {
		    updateStatus(dE);
		}
		public void changedUpdate(DocumentEvent dE) {
		    insertUpdate(dE);
		}
		public void removeUpdate(DocumentEvent dE) {
		    insertUpdate(dE);
		}
	    });
	} else {
	    // Outside local scope the server field drives the forward flag, and an empty pathname does
	    // not by itself disable Next.
	    serverField.getDocument().addDocumentListener(
		new DocumentListener() {
		public void insertUpdate(DocumentEvent dE) {
		    updateStatus(dE);
		}
		public void changedUpdate(DocumentEvent dE) {
		    insertUpdate(dE);
		}
		public void removeUpdate(DocumentEvent dE) {
		    insertUpdate(dE);
		}
	    });
	}
    }

    /*
     * VWizardCard methods
     */
    /**
      * Dynamically update the wizard panel flags
      * <code>VWizardCard</code> for more details
      */
    public void start() {
	// canmoveforward is not set here; it follows the document listener, which runs when the
	// setText calls below change the watched field's contents.
	super.start();
	setProperty("vwp.canmovebackward", "vwp.true");
	setProperty("vwp.finishstate", "vwp.false");

	/*
	 * Get existing information from previous pages
	 */
	pathnameField.setText(wiz.getPathname());
	// Re-reads the server each time the card is shown, so values changed on earlier cards show up
	// when the user comes back.
	if (wiz.isLocalScope()) {
	    serverLabel.setText(wiz.getMailServer());
	} else {
	    serverField.setText(wiz.getServer());
	}

	// Uses infoPanel and overviewHelpListener, which are set only in loadHelp.
	infoPanel.setFocusListener(overviewHelpListener, false);
    }

    /**
     * Returning false keeps the wizard on this card. When confirm is false, nothing is checked,
     * but the fields are still stored.
     */
    public boolean stop(boolean confirm) {
	/*
	 * If validating, need to check the server and path field
	 * for valid syntax. If not acceptable, error dialog will
	 * be posted for details.
	 */
	if (confirm) {
	    /*
	     * Check user server first
	     */
	    if (!wiz.isLocalScope()) {
		// The server is checked before the pathname, so when both are bad only the server error is
		// shown.
		if (!CheckSyntax.isHomeDirServerOK(serverField.getText())) {
		    String errString = CheckSyntax.getErrorString();
		    new ErrorDialog(theApp.getFrame(), errString);
		    return false;
		}
	    }

	    /*
	     * Check user pathname
	     */
	    if (!CheckSyntax.isHomeDirPathnameOK(pathnameField.getText())) {
		// CheckSyntax supplies the error text for the failed check, so it must be read straight
		// after that check.
		String errString = CheckSyntax.getErrorString();
		new ErrorDialog(theApp.getFrame(), errString);
		return false;
	    }
	}

	/*
	 * Set home directory information in wizard.
	 */
	wiz.setPathname(pathnameField.getText());
	// In local scope the stored server is whatever the label shows, which start set from
	// wiz.getMailServer().
	if (wiz.isLocalScope()) {
	    wiz.setServer(serverLabel.getText());
	} else {
	    wiz.setServer(serverField.getText());
	}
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
	// Listeners created below share this Vector, which is handed as a whole to
	// ContextHelpListener.loadHelp at the end.
	Vector helpListeners = new Vector(HELP_CACHE_SIZE);
	infoPanel = wiz.getInfoPanel();

	/*
	 * Register the context-help listeners for the
	 * pathname and server fields
	 */
	UMgrContextHelpListener pathListener =
	    new UMgrContextHelpListener(theApp, helpListeners, infoPanel,
				      "uadd_wiz_homedir_path");
	pathnameField.addFocusListener(pathListener);
	// The server help topic is attached only when serverField exists, since in local scope it is
	// null.
	if (!wiz.isLocalScope()) {
	    UMgrContextHelpListener severListener =
		new UMgrContextHelpListener(theApp, helpListeners, infoPanel,
					  "uadd_wiz_server");
	    serverField.addFocusListener(severListener);
	}
	/*
	 * Add the help topic to show when the
	 * information panel regains focus
	 */
	overviewHelpListener =
	    new UMgrContextHelpListener(theApp, helpListeners, infoPanel,
				      "uadd_wiz_homedir_step");

	/*
	 * Load help (open cache files)
	 */
	ContextHelpListener.loadHelp(helpListeners);
    }

    /**
     * Returns the same resource string that the constructor uses as the card title.
     */
    public String getDescription() {
	return ResourceStrings.getString(bundle, "au_wiz_homedir");
    }

    /**
      * Update the status of the card.  If the text field has any text
      * set next card as reachable; disable otherwise.
      */
    private void updateStatus(DocumentEvent dE) {
	// Uses the raw document length, so a field holding only spaces still enables Next; for
	// example, length 0 sets "vwp.false" and length 1 sets "vwp.true".
	if (dE.getDocument().getLength() != 0) {
	    setProperty("vwp.canmoveforward", "vwp.true");
	} else {
	    setProperty("vwp.canmoveforward", "vwp.false");
	}
    }

    /**
     * ActionString supplies both the label text and its keyboard mnemonic from the same bundle
     * key.
     */
    private void setUpLabel(JLabel label, String labelKey) {
	ActionString actionString =
	    new ActionString(bundle, labelKey);
	label.setText(actionString.getString());
	label.setDisplayedMnemonic(actionString.getMnemonic());
    }
}
