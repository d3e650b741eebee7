/*
 * Builds the account-info card of the add-multiple-users wizard, where the user picks a login
 * shell and chooses between an account that never expires and one that expires on a date. The
 * constructor lays out the controls. loadHelp attaches context-help listeners and must run before
 * start, because start passes the overview listener to the info panel that only loadHelp fetches.
 * When the card is left with validation, stop checks the date and the shell, copies the shell
 * path, expiration date and account state into the shared wizard object, and routes the wizard to
 * the password card. A radio-button listener enables the date widget only while the expiry option
 * is chosen.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.DateWidget;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.EtcShellComboPanel;
import com.sun.admin.usermgr.client.ShellComboPanel;
import com.sun.admin.usermgr.client.ShellPanel;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Add Multiple Users - Account Info Step
 * @see VWizardCard
 */
@SuppressWarnings("serial")
public class AdminMultiUserAcctInfoStep extends VWizardCard {

    /**
     * Application object; it supplies the resource bundle, the /etc/shells test and list, and help
     * registration for this card.
     */
    VUserMgr theApp;
    ResourceBundle bundle;

    // local references

    private AdminMultiUserWiz   wiz;

    // containers

    private JPanel                      loginPanel;
    /**
     * Kept as a field so the radio listener can repaint it after it changes the date widget's
     * enabled state.
     */
    private JPanel                      acctExpPanel;

    // GUI Components

    private ShellPanel                  shellCombo;

    /**
     * alwaysRBtn is preselected in constructStep, so a card the user never touches stores a
     * never-expiring account.
     */
    private JRadioButton                alwaysRBtn;
    private JRadioButton                untilRBtn;

    private JTextField                  otherShellField;
    private DateWidget                  dateField;

    // to extract localized strings

    private ActionString                actionString;

    // for HelpPanel

    private GenInfoPanel                infoPanel;
    /**
     * Built in loadHelp and handed to the info panel in start; it stays null until loadHelp has
     * run.
     */
    private UMgrContextHelpListener     overviewHelpListener;

    /**
     * Only the initial capacity of the help-ID vector; a Vector grows past it when more entries
     * are added.
     */
    public static final int HELP_CACHE_SIZE = 2;

    /**
     * constructor
     */
    public AdminMultiUserAcctInfoStep(VUserMgr parent, AdminMultiUserWiz wizardRef) {
        theApp = parent;
        // The bundle must be set before the title lookup and before constructStep, which reads
        // every label from it.
        bundle = theApp.getResourceBundle();
        wiz = wizardRef;
        super.setTitle(ResourceStrings.getString(bundle,
                       "mu_wiz_acctinfo_step"));
        // Builds every control here, so loadHelp and stop can use the component fields without
        // null checks.
        constructStep();
    }

    /**
     * build the GUI
     */ 
    public void constructStep() {
        // One GridBagLayout instance is set on the card and is also given to the two sub-panels
        // created below.
        GridBagLayout gb = new GridBagLayout();
        setLayout(gb);

        // the explanatory text
        FlowArea   explLabel
            = new FlowArea(
                    ResourceStrings.getString(
                        bundle,
                        "mu_wiz_acctinfo_explain"));
        Constraints.constrain(this,
                explLabel,
                0,  // cell col
                0,  // cell row
                1,  // num cells wide
                1,  // num cells tall
                GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST,
                1.0, // wt x
                0.0, // wt y
                5, 5, 5, 5
        );

        // the login shell card

        loginPanel = new JPanel();
        loginPanel.setLayout(gb);
        Constraints.constrain(this,
                loginPanel,
                0,  // cell col
                1,  // cell row
                1,  // num cells wide
                1,  // num cells tall
                GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST,
                1.0, // wt x
                0.0, // wt y
                10, 10, 5, 5
        );
        actionString = new ActionString(bundle,
                "mu_wiz_login_shell");
        // ActionString splits one localized entry into display text and mnemonic; with setLabelFor
        // below, the label's mnemonic moves focus to the shell combo.
        JLabel   loginShellLabel = new JLabel(actionString.getString());
        loginShellLabel.setDisplayedMnemonic(actionString.getMnemonic());
        Constraints.constrain(loginPanel,
                loginShellLabel,
                0, 0,
                1, 1,
                GridBagConstraints.NONE,
                GridBagConstraints.WEST,
                0.0, 0.0, // weights
                5, 10, 0, 0
        );
        
        // If /etc/shells exists, use the shell combo listing its shells.
        // Otherwise, drop back to the old shell handling.
        if (theApp.doesEtcShellsExist() == true) {
          // Both panel variants are held as ShellPanel, so stop and loadHelp read the combo and
          // the path the same way whichever one was built.
          ArrayList etcShellsList = theApp.getEtcShellsList();
          shellCombo = new EtcShellComboPanel(bundle, "", etcShellsList);
	} else {
          shellCombo = new ShellComboPanel(bundle, "", null);
        }
        // getShellCombo is used here and again in loadHelp, so both panel variants must expose a
        // combo component.
        loginShellLabel.setLabelFor(shellCombo.getShellCombo());
        Constraints.constrain(loginPanel,
                shellCombo,
                1, 0,
                1, 1,
                GridBagConstraints.NONE,
                GridBagConstraints.WEST,
                0.0, 0.0,
                5, 10, 0, 5
        );

	

        // when the account expires card
        acctExpPanel = new JPanel();
        acctExpPanel.setLayout(gb);
        Constraints.constrain(this,
		acctExpPanel,
                0, // cell col
                2, // cell row
                1, // num cells wide
                1, // num cells tall
                GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST,
                1.0, 0.0,
                5, 10, 5, 5
        );

        alwaysRBtn = new JRadioButton();
        setButtonMnemonic(alwaysRBtn,"sol_gen_props_accAvail");
        // This selection must agree with the date widget starting disabled, because the listener
        // changes the widget only when a button is clicked.
        alwaysRBtn.setSelected(true);
        Constraints.constrain(acctExpPanel,
                             alwaysRBtn,
                             0, 0,
                             1, 1,
                             GridBagConstraints.NONE,
                             GridBagConstraints.WEST,
                             1.0, 0.0,
                             5, 10, 0, 5
        );

        untilRBtn = new JRadioButton();
        setButtonMnemonic(untilRBtn,"sol_gen_props_accLock");
        Constraints.constrain(acctExpPanel,
                             untilRBtn,
                             0, 1,
                             1, 1,
                             GridBagConstraints.NONE,
                             GridBagConstraints.WEST,
                             1.0, 0.0,
                             5, 10, 0, 5);

        // Starts disabled to match the never-expires option being selected.
        dateField = new DateWidget((JFrame)null);
        dateField.setEnabled(false);
        Constraints.constrain(acctExpPanel,
                             dateField,
                             0, 2,
                             1, 1,
                             GridBagConstraints.NONE,
                             GridBagConstraints.WEST,
                             1.0, 0.0,
                             0, 25, 0, 5);

        // One listener serves both buttons and tells them apart by comparing the event source with
        // the two fields.
        RadioBtnListener rbl = new RadioBtnListener();
        alwaysRBtn.addActionListener(rbl);
        untilRBtn.addActionListener(rbl);

        // The group makes the buttons mutually exclusive, so once alwaysRBtn is preselected, one
        // of them stays selected, which the branches in stop rely on.
        ButtonGroup identificationTypeGroup = new ButtonGroup();
        identificationTypeGroup.add(alwaysRBtn);
        identificationTypeGroup.add(untilRBtn);

        // dummy panel to push everything up and left
        JPanel dummy = new JPanel();
        // The filler takes all spare width and height (BOTH, weights 1.0), so the rows above stay
        // packed at the top left.
        Constraints.constrain(this,
                dummy,
                0,  // cell col
                3,  // cell row
                1,  // num cells wide
                1,  // num cells tall
                GridBagConstraints.BOTH,
                GridBagConstraints.WEST,
                1.0, // wt x
                1.0, // wt y
                0,0,0,0
        );
    }

    /**
     * load context help
     */
    public void loadHelp() {

        // create a listener for each control on the wizard card

        Vector   helpIDsVector = new Vector(HELP_CACHE_SIZE);

        // The info panel belongs to the wizard and is fetched only here, which is why start must
        // follow loadHelp.
        infoPanel = wiz.getInfoPanel();

        UMgrContextHelpListener  helpListener = null;

        // account expires is always or until
        helpListener = new UMgrContextHelpListener(
                        theApp,
                        helpIDsVector,
                        infoPanel,
                        "utemp_add_gen_available");
        // The two buttons and the date widget share one help topic.
        alwaysRBtn.addFocusListener(helpListener);
        untilRBtn.addFocusListener(helpListener);
        dateField.addFocusListener(helpListener);

        // Repeats the constructor's test so that the help topic matches whichever shell panel was
        // built.
        if (theApp.doesEtcShellsExist() == true) {
          UMgrContextHelpListener shellHelpListener = new
                        UMgrContextHelpListener(
                        theApp,
                        helpIDsVector,
                        infoPanel,
                        "uadd_multi_wiz_etc_shell");
	  theApp.addHelpListener(shellCombo.getShellCombo(), shellHelpListener);
	} else {
          // shell use combo
          UMgrContextHelpListener  shellUseListener = new
                        UMgrContextHelpListener(
                        theApp,
                        helpIDsVector,
                        infoPanel,
                        "utemp_add_gen_shell");
          theApp.addHelpListener(shellCombo.getShellCombo(), shellUseListener);

          // getShellTextField can return null, so the text field gets the listener only when it is
          // present.
          if (shellCombo.getShellTextField() != null) {
            theApp.addHelpListener(shellCombo.getShellTextField(), shellUseListener);
          }
	}

        // overview
        overviewHelpListener = new UMgrContextHelpListener(
                        theApp,
                        helpIDsVector,
                        infoPanel,
                        "uadd_multi_wiz_acct_info_step");
        // Runs only after every listener on this card has been created with the same vector.
        ContextHelpListener.loadHelp(helpIDsVector);
    }

    /**
     * override from VWizardCard
     * called when this card is about to be shown 
     */
    public void start() {
        super.start();

        // control which wizard buttons are active
        setProperty("vwp.canmoveforward",
                "vwp.true");
        setProperty("vwp.canmovebackward",
                "vwp.true");
        // Forward and back are always enabled and the card is never the finishing one; its inputs
        // are checked only in stop.
        setProperty("vwp.finishstate", // finished yet?
                "vwp.false");
        // Shows this card's overview topic; it would fail with a NullPointerException if loadHelp
        // had not set infoPanel and overviewHelpListener.
        infoPanel.setFocusListener(overviewHelpListener, false);
    }

    /**
     * override from VWizardCard
     * called when this card is about to be left
     * this method won't do anything unless validateFlag is true
     */
    public boolean stop(boolean validateFlag) {

        // Leaving without validation saves nothing and never keeps the card.
        if (!validateFlag)
            return true;

        // A bad date returns false without any dialog from this method, which keeps the card
        // shown.
        if (!isExpireDateSyntaxOK())
            return false;

        // The date is checked first, so when both inputs are wrong only the date check runs and
        // the shell dialog does not appear.
        if (!isShellSyntaxOK())  {
            new ErrorDialog(null,
                            ResourceStrings.getString(bundle,
                                  "er_invalid_shell"));
            return false;
        }
            

        // set local variables, being careful of radio buttons shell stuff
        wiz.setShellPath(shellCombo.getShellPath());
        // Never-expires stores an empty date, while the expiry option stores the widget's date
        // string; each stores its own account-state key.
        if (alwaysRBtn.isSelected()) {
            wiz.setExpirationDate("");
            wiz.setAcctState("acct_never_expires");
        } else if (untilRBtn.isSelected()) {
            wiz.setExpirationDate(dateField.getDateString() );
            wiz.setAcctState("acct_expires");
        }
        
        // Names the password card as the successor of the current card.
        wiz.getManager().setNext(getManager().getCurrent(), "passwdCard");
        return true;
    }

    /**
     *   indicate if this card represents a substep of a larger scheme;
     *   a class should return true from this method
     *   if it is part of a substep
     *   of the previous step's class which returns false from isSubStep()
     */
    public boolean isSubStep() {
        // Returns false, so this card counts as a full step of its own.
        return false;
    }

    /**
     * override from VWizardCard
     * when you get here, the user has requested a reset of the entire wizard
     */
    public void reset() {}

    /* Utility methods */

    public boolean isExpireDateSyntaxOK() {
        // Only the expiry option is checked; with never-expires selected, the result is always
        // true. Otherwise the date widget must report both isYearNotPast and isValidDate.
        boolean    syntaxOK = true;

        if (untilRBtn.isSelected()) {
            if (dateField.isYearNotPast() && dateField.isValidDate()) {
                syntaxOK = true;
            } else {
                syntaxOK = false;
            }
        }
        return syntaxOK;
    }

    public boolean isShellSyntaxOK() {
        boolean    syntaxOK = true;

        // Only an empty path is rejected; any non-empty text passes this check.
        if (shellCombo.getShellPath().equals("")) {
            syntaxOK = false;
        }
        return syntaxOK;
    }


    /**
     * Also overwrites the actionString field, which therefore holds only the entry read most
     * recently.
     */
    private void setButtonMnemonic(AbstractButton button, String strName) {
        actionString = new ActionString (bundle, strName);
        button.setText(actionString.getString() );
        button.setMnemonic(actionString.getMnemonic() );
    }


    /*
     * Checks to see if any of the radio buttons have been clicked.
     */
    class RadioBtnListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            // A click on never-expires disables the date widget, and a click on the expiry option
            // enables it; events from other sources change nothing.
            if (event.getSource() == alwaysRBtn) {
                dateField.setEnabled(false);
            } else if (event.getSource() == untilRBtn) {
                dateField.setEnabled(true);
            }
            // Repaints the expiry panel so that the change in enabled state shows at once.
            acctExpPanel.repaint();
        }
    }
}
