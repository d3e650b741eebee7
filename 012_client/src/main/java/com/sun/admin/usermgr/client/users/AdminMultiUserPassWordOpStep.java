/*
 * A wizard card that collects four password-aging values, applied alike to every user in a
 * multi-user add. constructStep stacks a title, then four labelled spin boxes, each bounded by MIN
 * and MAX. loadHelp attaches a focus-driven help topic to each spin box and must run before start,
 * which shows the overview topic through infoPanel. When the user goes forward, stop range-checks
 * all four values, passes them to the wizard as strings and routes to "uidCard"; going back skips
 * all checks.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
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

public class AdminMultiUserPassWordOpStep extends VWizardCard {

  /**
   * Used for the resource bundle and handed to every help listener that loadHelp builds.
   */
  VUserMgr theApp;
  ResourceBundle bundle;
  private AdminMultiUserWiz wiz;
  /**
   * The boxes map to label keys as follows: keep to "mustChange", alert to "alert", change to
   * "cantChange", expire to "inactive".
   */
  private JIntSpinBox keepSBox;
  private JIntSpinBox alertSBox;
  private JIntSpinBox changeSBox;
  private JIntSpinBox expireSBox;
  private ActionString actionString;

  /**
   * One pair of bounds is used both to build every spin box and to check them in isPasswdSyntaxOK;
   * changing it changes both.
   */
  private final static int MIN = 0;
  private final static int MAX = 730;
  private GenInfoPanel infoPanel;
  private UMgrContextHelpListener overviewHelpListener;

  /**
   * Starting capacity of the help-client vector; loadHelp builds five listeners.
   */
  public static final int HELP_CACHE_SIZE = 5;

  public AdminMultiUserPassWordOpStep(VUserMgr theApp,
        AdminMultiUserWiz wiz) {

    this.theApp = theApp;
    this.bundle = theApp.getResourceBundle();
    this.wiz = wiz;
    super.setTitle(ResourceStrings.getString(bundle,
      "mu_wiz_passop_step"));

    constructStep();
  }

  /**
   * The card gets rows 0, 1 and 3; row 2 is empty and GridBagLayout gives it no height.
   */
  public void constructStep() {
    GridBagLayout fgrid = new GridBagLayout();
    setLayout(fgrid);

    // description
    FlowArea area = new FlowArea(ResourceStrings.getString(
      bundle, "mu_wiz_passop_explain"));

    Constraints.constrain(this, area,
        0, 0,      // from gridx,gridy
        1, 1,      // num gridx, num gridy
        GridBagConstraints.HORIZONTAL, // fill
        GridBagConstraints.WEST, // anchor
        1, 0,      // weightx, weighty
        5, 5,      // top, left insets
        5, 5);     // bot, right insets

    // set up a field panel within the constructor
    JPanel fields = new JPanel();
    fields.setLayout(fgrid);

    Constraints.constrain(this, fields,
        0, 1,       // from gridx, gridy
        1, 1,       // num gridx, num gridy
        GridBagConstraints.HORIZONTAL, // fill
        GridBagConstraints.WEST,  // anchor
        1, 0,       // weightx, weighty
        10, 20,     // top, left insets
        0, 5);

    // A heading with no mnemonic and no linked field, tinted to match the explanation text.
    JLabel label = new JLabel(ResourceStrings.getString(
          bundle, "mu_wiz_passop_title"));

    label.setForeground(area.getForeground());
    Constraints.constrain(fields, label,
      0, 0,               // from gridx, gridy
      1, 1,               // num gridx, num gridy
      GridBagConstraints.NONE,      // fill
      GridBagConstraints.WEST, // anchor
      1, 0,               // weightx, weighty
      0, 0,               // top, left insets
      0, 0);              // bot right insets

    label = new JLabel();
    // Each label takes row n and its spin box takes row n+1 in a single column, all indented 30
    // pixels.
    setLabelMnemonic(label, "sol_pass_props_mustChange");
    Constraints.constrain(fields, label,
        0, 1,                // from gridx, gridy
        1, 1,                // num gridx, num gridy
        GridBagConstraints.NONE,       // fill
        GridBagConstraints.WEST,  // anchor
        1, 0,                // weightx, weighty
        10, 30,              // top, left insets
        0, 0);               // bot, right insets

    // keep for field (min)
    keepSBox = new JIntSpinBox(4, MIN, MAX);
    // Unlike the number step, no starting text is set, so the box opens with whatever JIntSpinBox
    // shows by default.
    keepSBox.getTextField().setHorizontalAlignment(JTextField.RIGHT);
    label.setLabelFor(keepSBox.getTextField());
    Constraints.constrain(fields, keepSBox,
        0, 2,                // from gridx, gridy
        1, 1,                // num gridx, num gridy
        GridBagConstraints.NONE,       // fill
        GridBagConstraints.WEST,  // anchor
        1, 0,                // weightx, weighty
        3, 30,               // top, left insets
        0, 0);               // bot, right insets

    // time before password expires field
    label = new JLabel();
    setLabelMnemonic(label, "sol_pass_props_alert");
    Constraints.constrain(fields, label,
      0, 3,               // from gridx, gridy
      1, 1,               // num gridx, num gridy
      GridBagConstraints.NONE,      // fill
      GridBagConstraints.WEST, // anchor
      1, 0,               // weightx, weighty
      10, 30,             // top, left insets
      0, 0);              // bot, right insets

    // notice for field
    alertSBox = new JIntSpinBox(4, MIN, MAX);
    alertSBox.getTextField().setHorizontalAlignment(JTextField.RIGHT);
    label.setLabelFor(alertSBox.getTextField());
    Constraints.constrain(fields, alertSBox,
      0, 4,               // from gridx, gridy
      1, 1,               // num gridx, num gridy
      GridBagConstraints.NONE,      // fill
      GridBagConstraints.WEST, // anchor
      1, 0,               // weightx, weighty
      3, 30,              // top, left insets
      0, 0);              // bot, right insets

    // time before password can be reused field
    label = new JLabel();
    setLabelMnemonic(label, "sol_pass_props_cantChange");
    Constraints.constrain(fields, label,
      0, 5,               // from gridx, gridy
      1, 1,               // num gridx, num gridy
      GridBagConstraints.NONE,      // fill
      GridBagConstraints.WEST, // anchor
      1, 0,               // weightx, weighty
      10, 30,             // top, left insets
      0, 0);              // bot, right insets

    // reuse for field
    changeSBox = new JIntSpinBox(4, MIN, MAX);
    changeSBox.getTextField().setHorizontalAlignment(JTextField.RIGHT);
    label.setLabelFor(changeSBox.getTextField());
    Constraints.constrain(fields, changeSBox,
        0, 6,               // from gridx, gridy
        1, 1,               // num gridx, num gridy
        GridBagConstraints.NONE,      // fill
        GridBagConstraints.WEST, // anchor
        1, 0,               // weightx, weighty
        3, 30,              // top, left insets
        0, 0);              // bot, right insets

    // expires in field
    label = new JLabel();
    setLabelMnemonic(label, "sol_pass_props_inactive");
    Constraints.constrain(fields, label,
      0, 7,               // from gridx, gridy
      1, 1,               // num gridx, num gridy
      GridBagConstraints.NONE,      // fill
      GridBagConstraints.WEST, // anchor
      1, 0,               // weightx, weighty
      10, 30,             // top, left insets
      0, 0);              // bot, right insets

    // expires for field
    expireSBox = new JIntSpinBox(4, MIN, MAX);
    expireSBox.getTextField().setHorizontalAlignment(JTextField.RIGHT);
    label.setLabelFor(expireSBox.getTextField());
    Constraints.constrain(fields, expireSBox,
        0, 8,               // from gridx, gridy
        1, 1,               // num gridx, num gridy
        GridBagConstraints.NONE,       // fill
        GridBagConstraints.WEST,  // anchor
        1, 0,               // weightx, weighty
        3, 30,              // top, left insets
        0, 0);              // bot, right insets

    // the wasted space
    JPanel ll = new JPanel();
    // weighty 1 on this filler takes all spare height and keeps the fields pinned to the top.
    Constraints.constrain(this, ll,
        0, 3,                 // from gridx, gridy
        1, 1,                 // num gridx, num gridy
        GridBagConstraints.BOTH,        // fill
        GridBagConstraints.WEST,   // anchor
        1, 1,                 // weightx, weighty
        0, 0,                 // top, left insets
        0, 0);                // bot, right insets

  }

  /**
   * Each spin box gets one listener on its text field and on both buttons, so the same topic shows
   * whichever part has focus.
   */
  public void loadHelp() {
    Vector helpClients = new Vector(HELP_CACHE_SIZE);

    infoPanel = wiz.getInfoPanel();

    UMgrContextHelpListener selectHelpListener = new
            UMgrContextHelpListener(theApp,
            helpClients, infoPanel, "utemp_add_passwd_options_change");

    keepSBox.getTextField().addFocusListener(selectHelpListener);
    keepSBox.getDownButton().addFocusListener(selectHelpListener);
    keepSBox.getUpButton().addFocusListener(selectHelpListener);

    UMgrContextHelpListener optionsHelpListener =
            new UMgrContextHelpListener(theApp,
            helpClients, infoPanel, "utemp_add_passwd_options_notice");

    alertSBox.getTextField().addFocusListener(optionsHelpListener);
    alertSBox.getDownButton().addFocusListener(optionsHelpListener);
    alertSBox.getUpButton().addFocusListener(optionsHelpListener);

    // Reassigning the variable leaves the earlier listener registered on alertSBox.
    optionsHelpListener = new
            UMgrContextHelpListener(theApp,
            helpClients, infoPanel, "utemp_add_passwd_options_reuse");

    changeSBox.getTextField().addFocusListener(optionsHelpListener);
    changeSBox.getDownButton().addFocusListener(optionsHelpListener);
    changeSBox.getUpButton().addFocusListener(optionsHelpListener);

    optionsHelpListener = new
            UMgrContextHelpListener(theApp,
            helpClients, infoPanel, "utemp_add_passwd_options_expires");

    expireSBox.getTextField().addFocusListener(optionsHelpListener);
    expireSBox.getDownButton().addFocusListener(optionsHelpListener);
    expireSBox.getUpButton().addFocusListener(optionsHelpListener);

    //
    // The main one to be displayed at the beginning
    //
    overviewHelpListener = new
            UMgrContextHelpListener(theApp,
            helpClients, infoPanel, "uadd_multi_wiz_passwd_options_step");

    // The overview listener is attached to no component; start uses it to show the step-level
    // topic.
    ContextHelpListener.loadHelp(helpClients);
  }

  /**
   * When we're being put into the wizard manager, enable the navigation
   * buttons and show the overview help.
   */
  public void start() {
    super.start();

    // Forward is always enabled because no field is required; all checking happens in stop.
    setProperty("vwp.canmoveforward", "vwp.true");
    setProperty("vwp.canmovebackward", "vwp.true");
    setProperty("vwp.finishstate", "vwp.false");

    // set focus back on overview
    infoPanel.setFocusListener(overviewHelpListener, false);
  }

  /**
   * When we're being removed from the wizard manager, update the wizard
   * object.
   */
  public boolean stop(boolean forward) {
    // Going back copies nothing into the wizard.
    if (!forward) {
      // we already had a shot when going backwards
      return true;
    } else { // validate inputs
      // A single message covers all four boxes; it does not say which value is out of range.
      if (!isPasswdSyntaxOK()) {
        new ErrorDialog(null, ResourceStrings.getString(bundle,
        "er_valid_pwd_values"));
        return false;
      }

      // The argument order is keep, alert, change, expire, which is not the order the boxes are
      // checked in.
      wiz.setPassOps(keepSBox.getStringValue(),
        alertSBox.getStringValue(),
        changeSBox.getStringValue(),
        expireSBox.getStringValue());

      // Routing is set only after the values are stored, so a failed check leaves the next card
      // unchanged.
      wiz.getManager().setNext(getManager().getCurrent(), "uidCard");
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
   * Checks that the keep, expire, change and alert values all lie
   * between MIN and MAX.
   * @return true - if all the values are in valid range
   *         false - if any one of the values is out of range.
   */
  public boolean isPasswdSyntaxOK() {
    // Each getIntValue is read twice, and the checks stop at the first box that is out of range;
    // the order is keep, expire, change, alert.
    if ((keepSBox.getIntValue() < MIN) || (keepSBox.getIntValue() > MAX)) {
      return false;
    } else if ((expireSBox.getIntValue() < MIN) ||
              (expireSBox.getIntValue() > MAX)) {
      return false;
    } else if ((changeSBox.getIntValue() < MIN) ||
              (changeSBox.getIntValue() > MAX)) {
      return false;
    } else if ((alertSBox.getIntValue() < MIN) ||
              (alertSBox.getIntValue() > MAX)) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Overwrites actionString on every call; only the text and mnemonic are kept on the label.
   */
  private void setLabelMnemonic
          (JLabel label, String message) {
    actionString = new ActionString
            (bundle, message);
    label.setText(actionString.getString());
    label.setDisplayedMnemonic
            (actionString.getMnemonic());
  }
}
