/*
 * Builds the home-directory sharing tab of the user-template editor and turns the GUI state back
 * into a three-digit permission string. createGui reads the group and other digits from the
 * template's permissions, or from "750" when adding. Each digit sets the initial state of a
 * checkbox and its pair of read-only/full-access radio buttons. CheckBoxListener enables or
 * disables each pair as its checkbox changes. updateSharing rebuilds the string with the owner
 * digit fixed at 7, and a TemplSharingPropsHelpThread loads context help in the background.
 */
package com.sun.admin.usermgr.client.templates;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.TemplateObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class TemplSharingProps extends UMgrPropsPanel {

    private JCheckBox groupCheckBox;
    private JRadioButton readOnlyRadioBtn;
    private JRadioButton fullAccessRadioBtn;
    private JCheckBox allUsersCheckBox;
    private JRadioButton readOnly2RadioBtn;
    private JRadioButton fullAccess2RadioBtn;
    private VUserMgr theApp;
    private ResourceBundle bundle;
    /**
     * The template passed in at construction; createGui reads its home-directory permissions only
     * when not adding.
     */
    private TemplateObj templObj;
    private boolean isAdd;
    private GenInfoPanel infoPanel;
    /**
     * Scratch holder overwritten by every setUpToggle call.
     */
    private ActionString actionString;

    public TemplSharingProps(VUserMgr app,
                             TemplateObj tempObj,
                             GenInfoPanel infoPanel,
                             boolean _isAdd) {
        theApp = app;
        bundle = theApp.getResourceBundle();
        this.infoPanel = infoPanel;
        templObj = tempObj;
        isAdd = _isAdd;
        createGui();

        Vector focusCompV = new Vector(4);
        // One listener with the "utemp_add_homedir_shared" topic serves all six toggles; the share
        // label gets none.
        UMgrContextHelpListener commonFocusListener =
                new UMgrContextHelpListener(theApp, focusCompV,
                                            infoPanel, "utemp_add_homedir_shared");
        groupCheckBox.addFocusListener(commonFocusListener);
        allUsersCheckBox.addFocusListener(commonFocusListener);
        readOnlyRadioBtn.addFocusListener(commonFocusListener);
        fullAccessRadioBtn.addFocusListener(commonFocusListener);
        readOnly2RadioBtn.addFocusListener(commonFocusListener);
        fullAccess2RadioBtn.addFocusListener(commonFocusListener);
        // The panel-level listener is assigned before the help thread starts, since that thread
        // loads help for the listener it gets back from getFocusListener.
        focusListener = new UMgrContextHelpListener(theApp, focusCompV, infoPanel,
                                                    "utemp_add_share");
        TemplSharingPropsHelpThread ht = new TemplSharingPropsHelpThread(this);
        ht.start();
    }

    private void createGui() {

        GridBagLayout gbl = new GridBagLayout();

        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(gbl);

        JPanel sharePanel = new JPanel();
        sharePanel.setBorder(BorderFactory.createTitledBorder(
                                     ResourceStrings.getString(bundle, "sol_hdir_props_hdirShare")));
        sharePanel.setLayout(gbl);

        Constraints.constrain(this, sharePanel, 0, 0, 1, 1, GridBagConstraints.BOTH,
                              GridBagConstraints.CENTER, 1.0, 1.0,
                              12, 12, 12, 12);

        // sharing
        JLabel shareLabel = new JLabel(ResourceStrings.getString(bundle,
                                                                 "sol_hdir_props_hdirSharing"));

        int count = 0;
        String perms = null;

        // Adding always starts from "750" and ignores the template. Editing uses the template's
        // value, falling back to "750" when it is null.
        if (isAdd) {
            perms = "750"; // default is 750.
        }else {
            perms = templObj.getHomeDirPerms();
            if (perms == null) {
                perms = "750"; // default is 750.
            }
        }

        // The second character is taken as the group digit and everything after it as the other
        // digit, so "750" gives group 5 and other 0. A string shorter than two characters throws
        // StringIndexOutOfBoundsException, and a non-numeric digit makes parseInt throw
        // NumberFormatException.
        String grpbit = new String(perms).substring(1, 2);
        String othbit = new String(perms).substring(2);

        int igrpbit, iothbit;

        igrpbit = Integer.parseInt(grpbit);
        iothbit = Integer.parseInt(othbit);

        // Digit 0 leaves the checkbox unchecked, with read-only preselected and both radios
        // disabled. Digit 5 checks the box and selects read-only. Any other non-zero digit, such
        // as 7, checks the box and selects full access.
        if (igrpbit == 0) {
            groupCheckBox = new JCheckBox(
                    ResourceStrings.getString(bundle, "sol_hdir_props_prGrp"),
                    false);
            readOnlyRadioBtn = new JRadioButton(
                    ResourceStrings.getString(bundle, "sol_hdir_props_ro"), true);
            readOnlyRadioBtn.setEnabled(false);
            fullAccessRadioBtn = new JRadioButton(
                    ResourceStrings.getString(bundle, "sol_hdir_props_full"), false);
            fullAccessRadioBtn.setEnabled(false);
        } else {
            groupCheckBox = new JCheckBox(
                    ResourceStrings.getString(bundle, "sol_hdir_props_prGrp"),
                    true);
            if (igrpbit == 5) {
                readOnlyRadioBtn = new JRadioButton(
                        ResourceStrings.getString(bundle, "sol_hdir_props_ro"), true);
                fullAccessRadioBtn = new JRadioButton(
                        ResourceStrings.getString(bundle, "sol_hdir_props_full"), false);
            } else {
                readOnlyRadioBtn = new JRadioButton(
                        ResourceStrings.getString(bundle, "sol_hdir_props_ro"),
                        false);
                fullAccessRadioBtn = new JRadioButton(
                        ResourceStrings.getString(bundle, "sol_hdir_props_full"),
                        true);
            }
        }

        // setUpToggle replaces each constructor-supplied label with the ActionString text and adds
        // its mnemonic.
        groupCheckBox.addItemListener(new CheckBoxListener());
        setUpToggle(groupCheckBox, "sol_hdir_props_prGrp");
        setUpToggle(readOnlyRadioBtn, "sol_hdir_props_ro");
        setUpToggle(fullAccessRadioBtn, "sol_hdir_props_full");

        // Grouping makes read-only and full access mutually exclusive for the primary-group
        // setting.
        ButtonGroup bg1 = new ButtonGroup();
        bg1.add(readOnlyRadioBtn);
        bg1.add(fullAccessRadioBtn);

        // The all-users controls follow the same 0 / 5 / other mapping using the other digit.
        if (iothbit == 0) {
            allUsersCheckBox = new JCheckBox(
                    ResourceStrings.getString(bundle, "sol_hdir_props_all"), false);
            readOnly2RadioBtn = new JRadioButton(
                    ResourceStrings.getString(bundle, "sol_hdir_props_ro"), true);
            readOnly2RadioBtn.setEnabled(false);
            fullAccess2RadioBtn = new JRadioButton(
                    ResourceStrings.getString(bundle, "sol_hdir_props_full"), false);
            fullAccess2RadioBtn.setEnabled(false);
        } else {
            allUsersCheckBox = new JCheckBox(
                    ResourceStrings.getString(bundle, "sol_hdir_props_all"), true);
            if (iothbit == 5) {
                readOnly2RadioBtn = new JRadioButton(
                        ResourceStrings.getString(bundle, "sol_hdir_props_ro"), true);
                fullAccess2RadioBtn = new JRadioButton(
                        ResourceStrings.getString(bundle,
                                                  "sol_hdir_props_full"), false);
            } else {
                readOnly2RadioBtn = new JRadioButton(
                        ResourceStrings.getString(bundle, "sol_hdir_props_ro"),
                        false);
                fullAccess2RadioBtn = new JRadioButton(
                        ResourceStrings.getString(bundle,
                                                  "sol_hdir_props_full"), true);
            }
        }

        allUsersCheckBox.addItemListener(new CheckBoxListener());
        setUpToggle(allUsersCheckBox, "sol_hdir_props_all");
        // The second radio pair uses the keys ending in 2, so its text and mnemonics can differ
        // from the first pair's.
        setUpToggle(readOnly2RadioBtn, "sol_hdir_props_ro2");
        setUpToggle(fullAccess2RadioBtn, "sol_hdir_props_full2");


        ButtonGroup bg2 = new ButtonGroup();
        bg2.add(readOnly2RadioBtn);
        bg2.add(fullAccess2RadioBtn);


        // All seven components share column 0 on successive rows 0 through 6. Left insets of 24,
        // 36 and 48 show the label, checkbox and radio nesting.
        Constraints.constrain(sharePanel, shareLabel, 0, count, 1, 1, GridBagConstraints.NONE,
                              GridBagConstraints.WEST, 0.0, 0.0,
                              12, 24, 0, 0);
        count++;
        Constraints.constrain(sharePanel, groupCheckBox, 0, count, 1, 1, GridBagConstraints.NONE,
                              GridBagConstraints.WEST, 0.0, 0.0,
                              5, 36, 0, 0);
        count++;
        Constraints.constrain(sharePanel, readOnlyRadioBtn, 0, count, 1, 1, GridBagConstraints.NONE,
                              GridBagConstraints.WEST, 0.0, 0.0,
                              5, 48, 0, 0);
        count++;
        Constraints.constrain(sharePanel, fullAccessRadioBtn, 0, count, 1, 1, GridBagConstraints.NONE,
                              GridBagConstraints.WEST, 0.0, 0.0,
                              5, 48, 0, 0);

        count++;
        Constraints.constrain(sharePanel, allUsersCheckBox, 0, count, 1, 1, GridBagConstraints.NONE,
                              GridBagConstraints.WEST, 0.0, 0.0,
                              12, 36, 0, 0);
        count++;
        Constraints.constrain(sharePanel, readOnly2RadioBtn, 0, count, 1, 1, GridBagConstraints.NONE,
                              GridBagConstraints.WEST, 0.0, 0.0,
                              5, 48, 0, 0);
        count++;
        // Only the last radio carries weight 1.0 with NORTHWEST anchoring, so leftover space falls
        // below it and the controls stay packed at the top left.
        Constraints.constrain(sharePanel, fullAccess2RadioBtn, 0, count, 1, 1,
                              GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 1.0, 1.0,
                              5, 48, 0, 0);
    }

    /**
     * Sets the button's text and mnemonic from the ActionString built for the key, using the
     * shared actionString field.
     */
    private void setUpToggle(AbstractButton button, String key) {

        actionString = new ActionString(bundle, key);
        button.setText(actionString.getString());
        button.setMnemonic(actionString.getMnemonic());
    }

    /**
     * Flips a radio pair's enabled state on each item event rather than reading the checkbox's
     * selection. This stays in step only because createGui starts each pair disabled exactly when
     * its checkbox is unchecked.
     */
    class CheckBoxListener implements ItemListener {

        public void itemStateChanged(ItemEvent e) {

            ItemSelectable is = e.getItemSelectable();

            // If both primary-group radios are disabled, they are enabled; otherwise both are
            // disabled.
            if (is == groupCheckBox) {
                if (readOnlyRadioBtn.isEnabled() == false
                    && fullAccessRadioBtn.isEnabled() == false) {
                    readOnlyRadioBtn.setEnabled(true);
                    fullAccessRadioBtn.setEnabled(true);
                } else {
                    readOnlyRadioBtn.setEnabled(false);
                    fullAccessRadioBtn.setEnabled(false);
                }
            } else if (is == allUsersCheckBox) {
                // Applies the same flip to the all-users radios.
                if (readOnly2RadioBtn.isEnabled() == false
                    && fullAccess2RadioBtn.isEnabled() == false) {
                    readOnly2RadioBtn.setEnabled(true);
                    fullAccess2RadioBtn.setEnabled(true);
                } else {
                    readOnly2RadioBtn.setEnabled(false);
                    fullAccess2RadioBtn.setEnabled(false);
                }
            }
        }
    }

    /**
     * Builds a fresh TemplateObj when given null, otherwise writes into and returns the one passed
     * in.
     */
    public TemplateObj updateSharing(TemplateObj tempObj) {

        if (tempObj == null)
            tempObj = new TemplateObj();

        // The owner digit is always 7, whatever the GUI shows.
        String ownerbit = String.valueOf(7);
        String grbit = null;
        String otbit = null;

        // An unchecked box yields 0 whatever its radios show. A checked box yields 5 for read-only
        // and 7 for full access.
        if (groupCheckBox.isSelected()) {
            if (readOnlyRadioBtn.isSelected() == true)
                grbit = String.valueOf(5);
            else
                grbit = String.valueOf(7);
        } else
            grbit = String.valueOf(0);

        if (allUsersCheckBox.isSelected()) {
            if (readOnly2RadioBtn.isSelected() == true)
                otbit = String.valueOf(5);
            else
                otbit = String.valueOf(7);
        } else
            otbit = String.valueOf(0);

        // Concatenates the three digits. For example, group checked with full access and all users
        // unchecked gives "770".
        String premod = ownerbit + grbit + otbit;

        tempObj.setHomeDirPerms(premod);

        return tempObj;
    }
}
