/*
 * A wizard card that collects how many users to add, a login-name prefix, a starting number and
 * one description shared by every new user. constructStep builds the form once, from the
 * constructor, and hooks the prefix field to updateStatus so Next is enabled only while the prefix
 * has text. start reads infoPanel and overviewHelpListener, which only loadHelp assigns, so
 * loadHelp has to run before the card is first shown. When the user goes forward, stop validates
 * every input, copies the values into the shared wizard object and routes the wizard to
 * "acctInfoCard"; going back skips all checks.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.JIntSpinBox;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The step for setting the number of users to be added, along with other
 * naming options.
 */

public class AdminMultiUserNumUsersStep extends VWizardCard {

  /**
   * Used for the resource bundle and handed to every help listener that loadHelp builds.
   */
  VUserMgr theApp;
  ResourceBundle bundle;
  /**
   * Shared wizard state: it supplies the info panel in loadHelp and receives the validated values
   * in stop.
   */
  private AdminMultiUserWiz wiz;
  private ISOLatinField prefixField;
  private JIntSpinBox numUsersField;
  private JIntSpinBox suffixField;
  private ISOLatinField descriptionField;
  /**
   * Scratch holder that setLabelMnemonic overwrites on every call, so only the last label's string
   * stays here.
   */
  private ActionString actionString;

  private GenInfoPanel infoPanel;
  private UMgrContextHelpListener overviewHelpListener;

  /**
   * Starting capacity of the help-client vector; loadHelp builds five listeners (count, start
   * number, prefix, description and overview).
   */
  public static final int HELP_CACHE_SIZE = 5;

  public AdminMultiUserNumUsersStep(VUserMgr theApp,
	AdminMultiUserWiz wiz) {

    this.theApp = theApp;
    this.bundle = theApp.getResourceBundle();
    this.wiz = wiz;
    super.setTitle(ResourceStrings.getString(bundle,
      "mu_wiz_gennames_step"));

    // Runs during construction, so every field is non-null before loadHelp, start or stop can
    // touch it.
    constructStep();
  }

  public void constructStep() {

    // set up the data entry form
    GridBagLayout fgrid = new GridBagLayout();
    setLayout(fgrid);
    FlowArea area = new FlowArea(ResourceStrings.getString(bundle,
          "mu_wiz_prefix_name_explain"));

    // Row 0 of the card holds the explanation text, row 1 the field panel and row 2 an empty
    // filler.
    Constraints.constrain(this, area, 0, 0, // from gridx, gridy
    1, 1, // num gridx, num gridy
    GridBagConstraints.HORIZONTAL, // fill
    GridBagConstraints.WEST, // anchor
    1, 0, // weightx, weighty
    5, 5, 5, 5); // top, left, bot, right insets

    // set up a field panel within the constructor
    JPanel fields = new JPanel();
    fields.setLayout(fgrid);

    Constraints.constrain(this, fields, 0, 1, // from gridx, gridy
    1, 1, // num gridx, num gridy
    GridBagConstraints.HORIZONTAL, // fill
    GridBagConstraints.WEST, // anchor
    1, 0, // weightx, weighty
    10, 5, // iTop, iLeft
    5, 5); // iBot, iRight

    // number of users
    JLabel label = new JLabel();
    // Takes both the label text and its mnemonic from one bundle key.
    setLabelMnemonic(label, "mu_wiz_num_users");
    Constraints.constrain(fields, label, 0, 0, // from gridx, gridy
    1, 1, // num gridx, num gridy
    GridBagConstraints.NONE, // fill
    GridBagConstraints.WEST, // anchor
    0, 0, // weightx, weighty
    5, 10, 0, 0 // top, left, bot, right insets
    );

    // Built with 1 and 5000 as its last two arguments; stop checks for zero or negative values
    // again, so this box is not the only guard.
    numUsersField = new JIntSpinBox(8, 1, 5000);
    // The count starts at 5, so with the default start number the wizard proposes five users.
    numUsersField.getTextField().setText("5");
    numUsersField.getTextField().setHorizontalAlignment(
            JTextField.RIGHT);
    /*
     * Have the minimum size for this JPanel be such that it is big enough to
     * hold both the text box and the up & down buttons, such that it will be
     * preferred size.
     */
    numUsersField.setMinimumSize(numUsersField.getPreferredSize());
    /* sets the mnemonic for the label */
    label.setLabelFor(numUsersField.getTextField());
    // weightx 1 in column 1 lets the input widen while the label column stays at its natural size.
    Constraints.constrain(fields, numUsersField, 1, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1, 0,
            5, 10, 0, 5); // top, left, bot, right insets

    // Prefix field
    label = new JLabel();
    setLabelMnemonic(label, "mu_wiz_prefix");
    Constraints.constrain(fields, label, 0, 1, // from gridx, gridy
    1, 1, // num gridx, num gridy
    GridBagConstraints.NONE, // fill
    GridBagConstraints.WEST, // anchor
    0, 0, // weightx, weighty
    10, 10, // top, left, bot, right insets
    0, 0);

    // Starts empty, so updateStatus keeps Next disabled until the user types a prefix.
    prefixField = new ISOLatinField(32, "", 8);
    label.setLabelFor(prefixField);
    prefixField.setMinimumSize(prefixField.getPreferredSize());
    Constraints.constrain(fields, prefixField, 1, 1, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1, 0,
            10, 10, 0, 5); // top, left, bot, right insets

    // Suffix field
    label = new JLabel();
    setLabelMnemonic(label, "mu_wiz_suffix");
    Constraints.constrain(fields, label, 0, 2, // from gridx, gridy
    1, 1, // num gridx, num gridy
    GridBagConstraints.NONE, // fill
    GridBagConstraints.WEST, // anchor
    0, 0, // weightx, weighty
    10, 10, // top, left, bot, right insets
    0, 0);

    suffixField = new JIntSpinBox(8, 1, 5000);
    // With the defaults (count 5, start 1) and the prefix "user", the names run from user1 to
    // user5.
    suffixField.getTextField().setText("1");
    suffixField.getTextField().setHorizontalAlignment(
            JTextField.RIGHT);
    label.setLabelFor(suffixField.getTextField());
    /*
     * Have the minimum size for this JPanel be such that it is big enough to
     * hold both the text box and the up & down buttons, such that it will be
     * preferred size.
     */
    suffixField.setMinimumSize(suffixField.getPreferredSize());
    Constraints.constrain(fields, suffixField, 1, 2, // from gridx,gridy
    1, 1, // num gridx, num gridy
    GridBagConstraints.HORIZONTAL, // fill
    GridBagConstraints.WEST, // anchor
    1, 0, // weightx, weighty
    10, 10, // top, left, bot, right insets
    0, 5);

    // description field
    label = new JLabel();
    // Only the label gets the row-3 cell here; the description field itself is placed after the
    // filler panel.
    setLabelMnemonic(label, "description_forall");
    Constraints.constrain(fields, label, 0, 3, // from gridx,gridy
    1, 1, // number of gridcells x, y
    GridBagConstraints.NONE, // fill
    GridBagConstraints.WEST, // anchor
    0, 0, // weightx, weighty
    10, 10, // top, left, bot, right insets
    0, 0);

    //
    // An empty panel that just gives the field an initial length!!
    //
    Constraints.constrain(fields, new JPanel(), 2, 0, // from gridx,gridy
    1, 3, // number of gridcells x, y
    GridBagConstraints.BOTH, // fill
    GridBagConstraints.WEST, // anchor
    2, 1, // weightx, weighty
    10, 10, // top, left, bot, right insets
    0, 0);

    // One description is given to every generated user; its length is checked in stop, not while
    // typing.
    descriptionField = new ISOLatinField(256, "", 15);
    label.setLabelFor(descriptionField);
    descriptionField.setMinimumSize(descriptionField.getPreferredSize());
    // Spans columns 1 and 2, so it runs under the filler panel and ends up wider than the fields
    // above it.
    Constraints.constrain(fields, descriptionField, 1, 3, // from gridx,y
    2, 1, // # gridcells on x, y
    GridBagConstraints.HORIZONTAL, // fill
    GridBagConstraints.WEST, // anchor
    1, 0, // weightx, weighty
    10, 10, // top, left, bot, right
    5, 5);

    // the wasted space
    JPanel ll = new JPanel();
    // weighty 1 on this empty panel takes all spare height, which keeps the form pinned to the top
    // of the card.
    Constraints.constrain(this, ll, 0, 2, 1, 1, // num gridx, num gridy
    GridBagConstraints.BOTH, // fill
    GridBagConstraints.WEST, // anchor
    1, 1, // weightx, weighty
    0, 0, 0, 0); // top, left, bot, right insets

    // Checks to see if prefix field is filled, before can go on to the
    // next step.

    prefixField.getDocument().addDocumentListener(
            new DocumentListener() {

              // Any insert, remove or attribute change in the prefix re-runs updateStatus; the
              // other two callbacks forward here.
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

  /**
   * A spin box gets the same listener on its text field and on both buttons, so focusing any part
   * of it shows the same help topic; every listener shares the helpClients vector, which is handed
   * to ContextHelpListener.loadHelp at the end.
   */
  public void loadHelp() {
    Vector helpClients = new Vector(HELP_CACHE_SIZE);

    infoPanel = wiz.getInfoPanel();

    UMgrContextHelpListener selectHelpListener = new UMgrContextHelpListener(theApp,
            helpClients, infoPanel, "uadd_multitemp_num");

    numUsersField.getTextField().addFocusListener(selectHelpListener);
    numUsersField.getDownButton().addFocusListener(selectHelpListener);
    numUsersField.getUpButton().addFocusListener(selectHelpListener);

    UMgrContextHelpListener optionsHelpListener =

            new UMgrContextHelpListener(theApp, helpClients, infoPanel,
                    "uadd_multitemp_start_num");

    suffixField.getTextField().addFocusListener(optionsHelpListener);
    suffixField.getDownButton().addFocusListener(optionsHelpListener);
    suffixField.getUpButton().addFocusListener(optionsHelpListener);

    // Reusing the variable does not detach the earlier listener, which stays registered on the
    // count spin box.
    selectHelpListener = new UMgrContextHelpListener(theApp,
            helpClients, infoPanel, "uadd_multitemp_prefix");

    prefixField.addFocusListener(selectHelpListener);

    selectHelpListener = new UMgrContextHelpListener(theApp,
            helpClients, infoPanel, "uadd_multitemp_descript");

    descriptionField.addFocusListener(selectHelpListener);

    //
    // The main one to be displayed at the beginning
    //
    overviewHelpListener = new
            UMgrContextHelpListener(theApp, helpClients,
            infoPanel,
            "uadd_multi_wiz_generate_step");

    // The overview listener is attached to no component; it is kept only so start can show its
    // topic.
    ContextHelpListener.loadHelp(helpClients);
  } // end loadHelp

  /**
   * When we're being put into the wizard manager, update the next button
   * and set up which card comes previous.
   */
  public void start() {
    super.start();

    // Re-evaluated on entry because the prefix may have been edited before the user went back and
    // forward again.
    updateStatus();

    setProperty("vwp.canmovebackward", "vwp.true");
    setProperty("vwp.finishstate", "vwp.false");

    // want previous to back up to select step
    getManager().setPrevious(getManager().getCurrent(), "selectMethodCard");

    // set focus back on overview
    infoPanel.setFocusListener(overviewHelpListener, false);
  }

  /**
   * When we're being removed from the wizard manager, update the wizard
   * object.
   */
  public boolean stop(boolean forward) {
    // Going back copies nothing into the wizard, so unvalidated edits are not saved.
    if (!forward) // we already had a shot when going backwards
    return true;
    else { // validate inputs

      String numStr = numUsersField.getStringValue();
      if (numStr == null || numStr.length() == 0) {
        new ErrorDialog(null, ResourceStrings.getString(bundle,
                "mu_wiz_bad_number"));
        return false;
      }
      int numVal = Integer.parseInt(numStr);
      // Zero and negative counts are rejected even when the text is not empty.
      if (numVal <= 0) {
        new ErrorDialog(null, ResourceStrings.getString(bundle,
                "mu_wiz_bad_number2"));
        return false;
      }

      String prefix = prefixField.getText();
      // updateStatus checks the untrimmed length and enables Next for a prefix made only of
      // spaces; this trimmed check is what rejects it.
      if (prefix == null || prefix.trim().length() <= 0) {
        new ErrorDialog(null, ResourceStrings.getString(bundle,
                "mu_wiz_bad_prefix"));
        return false;
      }

      String startNumStr = suffixField.getStringValue();
      if (startNumStr == null || startNumStr.length() == 0) {
        new ErrorDialog(null, ResourceStrings.getString(bundle,
                "mu_wiz_bad_suffix"));
        return false;
      }
      int startNum = Integer.parseInt(startNumStr);
      if (startNum <= 0) {
        new ErrorDialog(null, ResourceStrings.getString(bundle,
                "mu_wiz_bad_suffix2"));
        return false;
      }

      // The step is fixed at 1; the last name is prefix + (start + (count - 1)), e.g. start 8,
      // count 5 gives 8 + 4 = 12, so "user12" is checked.
      int increment = 1;

      /*
       * Test the last name: this, in effect, tests all names in
       * the range.
       */

      if (!CheckSyntax.isNameOK(
              prefix.concat(String.valueOf(
                      startNum + increment * (numVal - 1))))) {
        // The dialog shows the message CheckSyntax left from the failed check.
        new ErrorDialog(null, CheckSyntax.
                getErrorString());
        return false;

      }

      // The description is taken untrimmed and may be empty; only its length is checked.
      String desc = descriptionField.getText();
      if (!CheckSyntax.isDescLenOK(desc)) {
        new ErrorDialog(null, CheckSyntax.
                getErrorString());
        return false;
      }

      // set up value fields:
      wiz.setAddType(1);
      wiz.setNumUsers(numVal);
      wiz.setPrefix(prefix);
      // Parses the same text as startNum, so the wizard gets the value that was validated.
      wiz.setSuffix(Integer.parseInt(startNumStr));
      wiz.setIncrement(increment);
      wiz.setDescription(desc);

      // The next card is set only after every check has passed.
      getManager().setNext(getManager().getCurrent(), "acctInfoCard");
    }
    return true;
  }

  public boolean isSubStep() {
    return false;
  }

  /**
   * Used only when in substep mode.
   */
  public void reset() {
  }

  /**
   * Only the prefix gates Next; the number fields are checked in stop.
   */
  private void updateStatus() {
    String prefix = prefixField.getText();
    if ((prefix == null) || (prefix.length() == 0)) {
      setProperty("vwp.canmoveforward", "vwp.false");
    } else {
      setProperty("vwp.canmoveforward", "vwp.true");
    }
  }

  /**
   * The label text and mnemonic both come from one ActionString built from the bundle key.
   */
  private void setLabelMnemonic(JLabel label, String message) {
    actionString = new ActionString(bundle, message);
    label.setText(actionString.getString());
    label.setDisplayedMnemonic
            (actionString.getMnemonic());
  }
}
