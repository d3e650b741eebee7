/*
 * Builds the primary-group card of the add-multiple-users wizard. At construction it asks the user
 * manager for all groups. If that throws AdminException or returns null, the card shows only
 * explanatory text, and stop stores the fixed string "10". Otherwise the card shows a sorted combo
 * of group names, and stop stores the selected name. The offerPrimaryGroupChoice flag is set once
 * in constructStep and then decides the layout, the help topics and the value stop saves;
 * groupCombo exists only when the flag is true. loadHelp must run before start, and stop routes
 * the wizard to the home-directory card.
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
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Add Multiple Users - Group Step
 * @see VWizardCard
 */
@SuppressWarnings("serial")
public class AdminMultiUserGroupStep extends VWizardCard {

    VUserMgr theApp;
    ResourceBundle bundle;

    // note if it is legal to offer the user a choice of primary group
    // we can't if there are problems reading groups from the repository

    private boolean  offerPrimaryGroupChoice = true;

    // local references

    private AdminMultiUserWiz           wiz;

    /* GUI components */

    private JComboBox   groupCombo;

    // to extract localized strings

    private ActionString                actionString;

    // for HelpPanel

    private GenInfoPanel                infoPanel;
    /**
     * Set in loadHelp for either layout and used by start.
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
    public AdminMultiUserGroupStep(VUserMgr parent, AdminMultiUserWiz wizardRef) {
        theApp = parent;
        bundle = theApp.getResourceBundle();
        wiz = wizardRef;
        super.setTitle(ResourceStrings.getString(bundle,
                        "mu_wiz_group_step"));
        // The groups are read here only once, so the list is not refreshed when the card is shown
        // again.
        constructStep();
    }

    /**
     * build the GUI depending on whether it is legal (and reasonable)
     * to offer a primary group choice
     */ 
    public void constructStep() {

        // underlying services may fail to return groups
        Vector   groupList = null; // null indicates the operation failed
        try {
            // After an exception groupList stays null, so the null test below also clears the
            // flag.
            groupList = theApp.getUserMgr().getAllGroups();
        } catch (AdminException excGroup) {
            offerPrimaryGroupChoice = false;
        }

        // it is ok to rely only on the exception but to be paranoid we add this
        if (groupList == null) {
            offerPrimaryGroupChoice = false;
        }

        // decide which style gui to present to the user
        if (offerPrimaryGroupChoice) { // choice of smorgasboard of groups
            // Only this branch creates groupCombo; loadHelp and stop touch it only while the flag
            // is true.
            createGUIWithChoice(groupList);
        } else { // some sort of problem occurred so just use defaults
            createGUIWithNoChoice();
        }
    }

    /**
     * build the GUI - version presenting the user with a choice of group from pulldown
     */ 
    private void createGUIWithChoice(Vector groupList) {
        GridBagLayout gb = new GridBagLayout();
        setLayout(gb);

        // the explanatory text
        FlowArea   explLabel
                        = new FlowArea(
                                ResourceStrings.getString(
                                        bundle,
                                        "mu_wiz_group_explain"));
        Constraints.constrain(this,
                        explLabel,
                        0, // cell col
                        0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                        1.0, 0.0, 5, 5, 5, 5
                );

        // group card
        JPanel   groupPanel = new JPanel();
        groupPanel.setLayout(gb);
        Constraints.constrain(this,
                        groupPanel,
                        0, 1, 1, 1,
                        GridBagConstraints.HORIZONTAL,
                        GridBagConstraints.WEST,
                        1.0, 0.0,
                        25, 20, 0, 5
                );

        actionString = new ActionString(bundle,
                        "mu_wiz_user_group");
        JLabel   groupLabel = new JLabel(actionString.getString());
        groupLabel.setDisplayedMnemonic(actionString.getMnemonic());
        Constraints.constrain(groupPanel,
                        groupLabel,
                        0, 0, 1, 1,
                        GridBagConstraints.BOTH,
                        GridBagConstraints.WEST,
                        0.0, 0.0, // weights
                        0, 10, 0, 0
                );

        // loop through the group Vector
        String [] groupNames = new String [groupList.size()];
        // Every element must be a GroupObj, or the cast throws ClassCastException.
        for (int i = 0; i < groupNames.length; i++) {
            GroupObj thisGroup = (GroupObj) groupList.elementAt(i);
            groupNames[i] = new String(thisGroup.getGroupName());
        }

        // Names are sorted before the combo is built, so the list appears in Sort's order rather
        // than the repository's order.
        Sort.sort(groupNames);
        // An empty group list gives an empty combo, and stop would then store a null primary
        // group.
        groupCombo = new JComboBox(groupNames);
        //selects staff group by default if defined
        groupCombo.setSelectedItem("staff");
        // When no group is named staff, the setSelectedItem call above leaves the non-editable
        // combo on the first sorted name.
        groupLabel.setLabelFor(groupCombo);
        Constraints.constrain(groupPanel,
                        groupCombo,
                        1, 0, 1, 1,
                        GridBagConstraints.NONE,
                        GridBagConstraints.WEST,
                        1.0, 0.0,
                        0, 5, 0, 0
                );
        // dummy panel
        JPanel dummy = new JPanel();
        Constraints.constrain(this,
                        dummy,
                        0, 2, 1, 1,
                        GridBagConstraints.BOTH,
                        GridBagConstraints.WEST,
                        1.0, 1.0,
                        0,0,0,0
                );
    }

    /**
     * build the GUI - version presenting an unchangeable 10 group
     */ 
    private void createGUIWithNoChoice() {
        GridBagLayout gb = new GridBagLayout();
        setLayout(gb);

        // the explanatory text
        FlowArea   explLabel
                = new FlowArea(ResourceStrings.getString(bundle,
                                "mu_wiz_group_explain_no_groups"));
        // Only the text and a filler panel are shown; this layout has no input control.
        Constraints.constrain(this, explLabel, 0, 0, 1, 1,
                                GridBagConstraints.HORIZONTAL,
                                GridBagConstraints.NORTHWEST, 0, 0,
                                5, 5, 5, 5
                );

        // dummy panel
        JPanel dummy = new JPanel();
        Constraints.constrain(this,
                        dummy,
                        0, 1, 1, 1,
                        GridBagConstraints.BOTH,
                        GridBagConstraints.WEST,
                        1.0, 1.0,
                        0,0,0,0
                );
    }

    /**
     * load context help
     */
    public void loadHelp() {
        Vector   helpIDsVector = new Vector(HELP_CACHE_SIZE);

        infoPanel = wiz.getInfoPanel();

        // deal with groups
        if (offerPrimaryGroupChoice) {
            // The combo gets its own help topic only in the choice layout, because groupCombo is
            // null in the other one.
            UMgrContextHelpListener  helpListener
                        = new UMgrContextHelpListener(
                            theApp,
                            helpIDsVector,
                            infoPanel,
                            "utemp_add_groups_primary");
                theApp.addHelpListener(groupCombo, helpListener);
    
            // overview
            overviewHelpListener = new UMgrContextHelpListener(
                            theApp,
                            helpIDsVector,
                            infoPanel,
                            "uadd_multi_wiz_group_step");
        } else {
            // overview
            overviewHelpListener = new UMgrContextHelpListener(
                            theApp,
                            helpIDsVector,
                            infoPanel,
                            "uadd_multi_wiz_group_step_no_groups");
        }
        // Runs after the overview listener, and the combo listener when present, have been created
        // with the shared vector.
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
        setProperty("vwp.finishstate", // finished yet?
                "vwp.false");
        // This would fail with a NullPointerException if loadHelp had not already set infoPanel
        // and overviewHelpListener.
        infoPanel.setFocusListener(overviewHelpListener, false);
    }

    /**
     * override from VWizardCard
     * called when this card is about to be left
     * this method won't do anything unless validateFlag is true
     */
    public boolean stop(boolean validateFlag) {
        // Without validation nothing is saved.
        if (!validateFlag)
            return true; // this could happen

        // save the primary group
        if (offerPrimaryGroupChoice) {
            // Reads the combo's current item, which is null only when the combo has no entries.
            String   primaryGroupString = (String) groupCombo.getSelectedItem();
            wiz.setPrimaryGroup(primaryGroupString);
        } else {
            // Without a group list, the same fixed string is stored every time, whatever the
            // repository holds.
            wiz.setPrimaryGroup("10");
        }
        // Names the home-directory card as the successor of the current card.
        wiz.getManager().setNext(getManager().getCurrent(), "homeDirCard");
        return true;
        
    }

    /**
     *   A class should return true from this method if it is part of a
     *   substep of the previous step's class which returns false from
     *   isSubStep(), eg. data entry validation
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
}
