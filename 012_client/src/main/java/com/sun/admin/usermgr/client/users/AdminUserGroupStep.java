/*
 * Builds the user wizard card for choosing a primary group, and passes the chosen name to the
 * wizard when the card is left. The constructor asks the user manager service for every group. If
 * that call throws or returns null, the card shows only a message; otherwise it shows a sorted
 * combo box of group names. The offerPrimaryGroupChoice flag is fixed during construction and
 * steers stop and loadHelp later. loadHelp must run before start, because start uses the info
 * panel and overview listener that only loadHelp assigns.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.sort.Sort;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.GroupObj;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
  * GUI for the primary group card of the User Wizard
  *
  * @see AdminUserWizard
  */
public class AdminUserGroupStep extends VWizardCard {

    /*
     * theApp references
     */
    VUserMgr theApp;
    ResourceBundle bundle;

    /*
     * User wizard reference.
     */
    private AdminUserWizard	wiz;

    /*
     * the userMgrClient is used to retrieve all the groups
     */
    private ServiceWrapper userMgrClient;

    /*
     * we might not offer a group choice because of problems
     * communicating with the server
     */
    private boolean offerPrimaryGroupChoice = true;

    /*
     * Combo box for the list of user's primary group
     */
    private JComboBox	groupCombo;

    /**
     * Assigned only in loadHelp and dereferenced in start, so start throws a NullPointerException
     * if help was never loaded.
     */
    private GenInfoPanel infoPanel;

    /*
     * Context-Help Listeners
     */
    private UMgrContextHelpListener overviewHelpListener;

    /**
     * The total number of context-help items
     */
    public static final int HELP_CACHE_SIZE = 2;

    /**
     * Class constructor
     */
    public AdminUserGroupStep(VUserMgr theApp, AdminUserWizard wiz) {
	super();
	this.theApp = theApp;
	bundle = theApp.getResourceBundle();
	this.wiz = wiz;
	super.setTitle(ResourceStrings.getString(bundle,
						 "au_wiz_group"));
	// Must be assigned before constructStep, which calls getAllGroups on it straight away.
	userMgrClient = theApp.getUserMgr();
	constructStep();
    }

    /**
     * Construct the gui
     */
    public void constructStep() {
	Vector groupVector = null;
	try {
	    // A thrown AdminException and a null result both end in the no-choice layout; an empty
	    // vector still counts as a choice and yields an empty combo.
	    groupVector = userMgrClient.getAllGroups();
	}
	catch (AdminException e) {
	    offerPrimaryGroupChoice=false;
	}

	/*
	 * we are having a problem getting access to group objects
	 * don't offer group choice and show the no-groups card instead
	 */
	if (groupVector == null) {
	    offerPrimaryGroupChoice = false;
	}

	// Decides whether groupCombo is ever created; stop and loadHelp read the same flag so they
	// never touch a combo that does not exist.
	if (offerPrimaryGroupChoice) {
	    createGUIWithChoice(groupVector);
	}
	else {
	    createGUIWithNoChoice();
	}
    }

    /**
     * Lays out the label in column 0 and the combo in column 1 of row 0; the combo's weights of
     * 1.0 take up the spare space so both stay at the top left.
     */
    private void createGUIWithChoice(Vector groupVector) {

	// initialize the Panel
	setLayout(new GridBagLayout());

	// create the primary group list
	JLabel groupLbl = new JLabel();
	setUpLabel(groupLbl,"au_wiz_user_group");
	Constraints.constrain(this,
			      groupLbl,
			      0, 0,                    // x & y
			      1, 1,                    // gridwidth & gridheight
			      GridBagConstraints.NONE, // fill
			      GridBagConstraints.NORTHWEST, // anchor
			      0.0, 0.0,                //weightx & weighty
			      29, 12, 0, 0);           // insets

	/*
	 *  Create and sort the list of group names
	 */
	String[] groupNames = new String[groupVector.size()];
	// Copies each GroupObj's name into a String array that the combo can use directly; every
	// element must be a GroupObj or the cast fails.
	for (int i = 0; i < groupNames.length; i++) {
	    GroupObj group = (GroupObj) groupVector.elementAt(i);
	    groupNames[i] = new String(group.getGroupName());
	}
	// The combo is built from this array, so the list shows the order Sort.sort leaves it in.
	Sort.sort(groupNames);

	/*
	 * Create the combo box
	 */
	groupCombo = new JComboBox(groupNames);
	// A non-editable JComboBox ignores a setSelectedItem value that is not in its list, so without
	// a "staff" group the first name stays selected, and an empty list leaves the selection null.
	groupCombo.setSelectedItem("staff");
	groupLbl.setLabelFor(groupCombo);
	Constraints.constrain(this,
			      groupCombo,
			      1, 0,                    // x & y
			      1, 1,                    // gridwidth & gridheight
			      GridBagConstraints.NONE, // fill
			      GridBagConstraints.NORTHWEST, // anchor
			      1.0, 1.0,                // weightx & weighty
			      24, 12, 0, 0);           // insets
    }

    /**
     * Shown when the group list is unavailable: a message on row 0 and a filler on row 1.
     */
    private void createGUIWithNoChoice() {
	// initialize the Panel
	setLayout(new GridBagLayout());

	// explain that no groups are available
	Constraints.constrain(this,
			      new FlowArea(ResourceStrings.getString(bundle,
				"au_wiz_user_group_no_groups")),
			      0, 0,                    // x & y
			      1, 1,                    // gridwidth & gridheight
			      GridBagConstraints.HORIZONTAL,  // fill
			      GridBagConstraints.NORTHWEST, // anchor
			      0.0, 0.0,                // weightx & weighty
			      29, 12, 0, 0);           // insets

	// The empty panel takes all the extra space through its 1.0 weights and BOTH fill, pinning the
	// message to the top of the card.
	Constraints.constrain(this,
			      new JPanel(),
			      0, 1,                    // x & y
			      1, 1,                    // gridwidth & gridheight
			      GridBagConstraints.BOTH, // fill
			      GridBagConstraints.WEST, // anchor
			      1.0, 1.0,                // weightx & weighty
			      0, 0, 0, 0);
    }

    /*
     * VWizardCard methods
     */
    /**
     * Dynamically update the wizard panel flags
     * See <code>VWizardCard</code> for more information.
     */
    public void start() {
	// Forward movement is always allowed here, since every path through stop supplies some group
	// value.
	super.start();
	setProperty("vwp.canmoveforward", "vwp.true");
	setProperty("vwp.canmovebackward", "vwp.true");
	setProperty("vwp.finishstate", "vwp.false");
	infoPanel.setFocusListener(overviewHelpListener, false);
    }

    /**
     * Ignores confirm and always returns true, so this card never blocks leaving; the combo's
     * current item, possibly null, is what the wizard receives.
     */
    public boolean stop(boolean confirm) {
	if (offerPrimaryGroupChoice) {
	    String groupName = (String) groupCombo.getSelectedItem();
	    wiz.setGroup(groupName);
	} else {
	    // With no group list the wizard receives the fixed string "10" instead of a name.
	    wiz.setGroup("10");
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
	// HELP_CACHE_SIZE is only the Vector's initial capacity; the Vector still grows if more
	// listeners are added.
	Vector helpListeners = new Vector(HELP_CACHE_SIZE);
	infoPanel = wiz.getInfoPanel();

	// The combo gets its own help topic only when it exists; both branches still set
	// overviewHelpListener, which start requires.
	if (offerPrimaryGroupChoice) {
	    // primary group listener
	    UMgrContextHelpListener groupListener =
		new UMgrContextHelpListener(theApp,
					    helpListeners,
					    infoPanel,
					    "uadd_wiz_group_primary");
	    theApp.addHelpListener(groupCombo, groupListener);

	    overviewHelpListener =
		new UMgrContextHelpListener(theApp,
					    helpListeners,
					    infoPanel,
					    "uadd_wiz_group_step");
	} else {
	    overviewHelpListener =
		new UMgrContextHelpListener(theApp,
					    helpListeners,
					    infoPanel,
					    "uadd_wiz_group_step_no_groups");
	}

	/*
	 * Load help (open cache files)
	 */
	ContextHelpListener.loadHelp(helpListeners);
    }

    /**
     * Sets the text and mnemonic of a label from the resource bundle
     */
    private void setUpLabel(JLabel label, String labelKey) {
        ActionString actionString =
            new ActionString(bundle, labelKey);
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
    }
}
