/*
 * Shows a dialog where the signed-in user picks the default template for new accounts and whether
 * deleting a user also removes their home directory and mailbox. These choices are saved through a
 * persistence agent under a key made of the USER_POLICIES prefix plus the user's identity name.
 * The constructor first creates the agent and builds the controls, filling the template combo from
 * the application's cache or the user manager. It then restores any saved values into those
 * controls and only afterwards wires up OK and Cancel. OK copies the control states into a
 * UserPoliciesObj and stores it, while Cancel or closing the window just disposes. The agent, key
 * and application reference are static, so the static helpers act on whatever the most recently
 * built dialog set, and they do nothing until a dialog has been built with a working agent.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.sort.Sort;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.TemplateObj;
import com.sun.management.viper.services.PersistenceAgent;
import com.sun.management.viper.services.PersistenceException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UserPoliciesDlg extends AdminDialog {

    /**
     * Prefix of the persistence key; the full key appends a user name, so a user "u1" maps to this
     * prefix followed by "u1".
     */
    public static String USER_POLICIES = "Sun.SolarisMgt.4_0.UserPolices.";

    private JPanel userPolPanel;

    /**
     * Shared holder for the text and mnemonic of whichever control was set up last; each new
     * ActionString overwrites it.
     */
    private ActionString actionString;

    // GUI components

    private JComboBox templateCombo;
    private JCheckBox delHomeDirCheckBox;
    private JCheckBox delMailboxCheckBox;
    private JButton okButton;
    private JButton cancelButton;
    private GenInfoPanel infoPanel;

    private JPanel blankPanel;

    // keep a reference to application
    private static VUserMgr theApp;

    // resources
    private ResourceBundle bundle;
    // Persistence agent to manage data
    private static PersistenceAgent pa;

    /**
     * Static key that the constructor sets for the current identity; getUserPoliciesObj reads it
     * from static code.
     */
    private static String policyName;

    // Constructor
    public UserPoliciesDlg(VUserMgr theApp) {
        // The title passed here is replaced by setTitle a few lines below.
        super(theApp.getFrame(), " ", false);
        // Sets the static field, so static methods report errors through the application of the
        // last dialog built.
        this.theApp = theApp;
        this.bundle = theApp.getResourceBundle();

        setTitle(ResourceStrings.getString(bundle, "user_pol_title"));

        infoPanel = getInfoPanel(); // inherited method

        // Any failure creating the agent is swallowed; pa then stays null, the controls keep their
        // defaults and OK stores nothing.
        PersistenceAgent tpa = null;
        // create the persistence agent; on failure it stays null
        try {
            tpa = new PersistenceAgent(
                theApp.getToolInfrastructure());
        } catch (PersistenceException e) {
        } catch (Exception e) {
        }
        // Assigned even when null, so a failed construction clears an agent that an earlier dialog
        // had set for the static helpers.
        pa = tpa;
        String user = theApp.getToolInfrastructure().getIdentity().getName();
        policyName = USER_POLICIES + user;

        blankPanel = getRightPanel();
        blankPanel.setLayout(new BorderLayout());
        // The controls must exist before getPolicies runs, because it writes saved values straight
        // into the combo and check boxes.
        blankPanel.add(BorderLayout.CENTER, createUserPolPanel());
        // getPolicies dereferences pa without checking it, so it is only called once an agent
        // exists.
        if (pa != null) {
            getPolicies();
        }

        okButton = getOKBtn();
        okButton.addActionListener(new OKCancelButtonListener());
        cancelButton = getCancelBtn();
        cancelButton.addActionListener(new OKCancelButtonListener());

        // Packing first gives the dialog its real size, which the centering below depends on.
        pack();

        // set up help listeners
        Vector helpComponents = new Vector(6 + templateCombo.getItemCount());
        // All help listeners share one component vector; the size given above only sets its
        // initial capacity.
        theApp.addHelpListener(templateCombo,
            new UMgrContextHelpListener(theApp, helpComponents, infoPanel,
                "uprefs_template"));
        delHomeDirCheckBox.addFocusListener(
            new UMgrContextHelpListener(theApp, helpComponents, infoPanel,
                "uprefs_homedir"));
        delMailboxCheckBox.addFocusListener(
            new UMgrContextHelpListener(theApp, helpComponents, infoPanel,
                "uprefs_mailbox"));
        // Components without their own listener show the general help topic when they gain focus.
        setDefaultFocusListener(new UMgrContextHelpListener(theApp,
            helpComponents, infoPanel, "uprefs"), true);

        // move dialog to center of screen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the dialog; for example, a 1280x1024 screen and a 400x300 dialog give a location
        // of (440, 362).
        setLocation(screenSize.width/2 - getSize().width/2,
            screenSize.height/2 - getSize().height/2);

        // listen for window close
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing from the window frame discards changes, the same as Cancel.
                UserPoliciesDlg.this.dispose();
            }
        });

    }

    /*
     *  Create the user policy controls
     */
    private JPanel createUserPolPanel() {

        JLabel label;
        // Rows from top to bottom: account-creation heading, template label and combo, a deletion
        // heading, home-directory box, a second heading, mailbox box.
        userPolPanel = new JPanel();
        userPolPanel.setLayout(new GridBagLayout());
        int row = 0;

        label = new JLabel(ResourceStrings.getString(bundle,
            "user_pol_acct_creation"));
        Constraints.constrain(userPolPanel, label, 0, row, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0, 0, 12,
            12, 0, 0);
        row++;

        label = new JLabel();
        // Because the label is later tied to the combo with setLabelFor, its mnemonic moves focus
        // to the combo.
        initLabel(label, "user_pol_def_templ");
        Constraints.constrain(userPolPanel, label, 0, row, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0, 0, 12,
            24, 0, 0);

        // get the list of templates for the combo box
        String[] templNames = null;
        // Uses the application's template cache and fills it on a miss; if the fetch fails, an
        // empty vector is used but not cached, so the next dialog tries again.
        Vector allTempls = theApp.getAllTemplsCache();

        if (allTempls == null) {
            try {
                allTempls = theApp.getUserMgr().getAllTemplates();
                theApp.setAllTemplsCache(allTempls); // save it for later
            } catch (AdminException ae) {
                theApp.reportErrorException(ae);
                allTempls = new Vector();
            }
        }

        // j walks templNames in step with the enumeration, so the names keep the vector's order
        // until sorted.
        int j = 0;
        if (!allTempls.isEmpty()) {
            templNames = new String[allTempls.size()];
            for (Enumeration e = allTempls.elements();
                e.hasMoreElements();j++) {
                TemplateObj templ = (TemplateObj)e.nextElement();
                templNames[j] = templ.getTName();
            }
        } else { // there are no templates so put none in
            // With no templates, the single "none" entry keeps the combo from being empty, and
            // that entry is what OK stores.
            templNames = new String[1];
            templNames[0] = ResourceStrings.getString(bundle, "templ_none");
        }

        // Sorted before the combo is built, so the list shows in sorted order rather than fetch
        // order.
        Sort.sort(templNames);

        templateCombo = new JComboBox(templNames);
        label.setLabelFor(templateCombo);
        Constraints.constrain(userPolPanel, templateCombo, 1, row, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            1.0, 0.0, 12,
            12, 0, 0);

        row++;
        label = new JLabel(ResourceStrings.getString(bundle,
            "user_pol_del_userrole"));
        // Spans both columns, so the heading is not squeezed into the label column.
        Constraints.constrain(userPolPanel, label, 0, row, 2, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            1.0, 0.0, 12,
            12, 0, 0);

        row++;
        actionString = new ActionString(bundle, "user_pol_del_homedir");
        delHomeDirCheckBox = new JCheckBox(actionString.getString(), false);
        delHomeDirCheckBox.setMnemonic(actionString.getMnemonic());
        Constraints.constrain(userPolPanel, delHomeDirCheckBox, 0, row, 2, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0, 5,
            24, 0, 0);

        row++;
        label = new JLabel(ResourceStrings.getString(bundle,
            "user_pol_del_user"));
        Constraints.constrain(userPolPanel, label, 0, row, 2, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0, 0, 12,
            12, 0, 0);

        row++;
        actionString = new ActionString(bundle, "user_pol_del_mailbox");
        delMailboxCheckBox = new JCheckBox(actionString.getString(), false);
        delMailboxCheckBox.setMnemonic(actionString.getMnemonic());
        Constraints.constrain(userPolPanel, delMailboxCheckBox, 0, row, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
            0.0, 1.0, 5,
            24, 0, 0);

        return userPolPanel;
    }

    private void initLabel(JLabel label, String key) {
        // Overwrites the shared actionString field as a side effect.
        actionString = new ActionString(bundle, key);
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    /**
     * Builds a fresh object from the current control states and stores it under policyName;
     * persistence errors are reported, not thrown, so the caller still disposes.
     */
    private void setPolicies() {
        // The local pa shadows the static field; this.pa reads the static.
        PersistenceAgent pa;
        if (this.pa != null) {
            UserPoliciesObj upobj = new UserPoliciesObj();
            upobj.setDefaultUserTemplateName((String)
                templateCombo.getSelectedItem());
            upobj.setRemHomeDir(delHomeDirCheckBox.isSelected());
            upobj.setRemMailbox(delMailboxCheckBox.isSelected());
            try {
                pa = this.pa;
                pa.store(upobj, "4.0-dev", policyName);
            } catch (PersistenceException e) {
                theApp.reportErrorException(e);
            }
        }
    }

    /**
     * Restores the saved object for this user's key; a null result means nothing was saved, and
     * the controls keep their defaults. Persistence errors are ignored in the same way.
     */
    private void getPolicies() {
        PersistenceAgent pa;
        UserPoliciesObj upobj;
        try {
            pa = this.pa;
            upobj = (UserPoliciesObj) pa.restore(policyName);
            if (upobj != null) {
                String templName = null;
                if (upobj.getDefaultUserTemplateName() != null) {
                    templName = upobj.getDefaultUserTemplateName();
                    // On a non-editable JComboBox, a name not in the list is ignored and the first
                    // entry stays selected.
                    templateCombo.setSelectedItem(templName);
                }
                delHomeDirCheckBox.setSelected(upobj.getRemHomeDir());
                delMailboxCheckBox.setSelected(upobj.getRemMailbox());
            }
        } catch (PersistenceException e) {
        }
    }

    /**
     * Static access for other code, returning null when there is no agent, nothing is stored or
     * restore fails; only exceptions other than PersistenceException are reported.
     */
    public static UserPoliciesObj getUserPoliciesObj() {
        UserPoliciesObj upobj = null;
        if (pa == null) {
            return null;
        }
        try {
            upobj = (UserPoliciesObj) pa.restore(policyName);
        } catch (PersistenceException pe) {
        } catch (Exception e) {
            theApp.reportErrorException(e);
        }
        return upobj;
    }

    /**
     * Copies saved policies from the old user's key to the new one, for example from prefix+"u1"
     * to prefix+"u2"; this code leaves the old entry in place. It does nothing when there is no
     * agent or nothing is saved.
     */
    public static void renameUserPolicyKey(String oldUserName,
        String newUserName) {
        PersistenceAgent pa;
        UserPoliciesObj upobj = null;

        String oldkey = USER_POLICIES + oldUserName;
        String newkey = USER_POLICIES + newUserName;

        if (UserPoliciesDlg.pa == null) {
            return;
        }
        try {
            pa = UserPoliciesDlg.pa;
            upobj = (UserPoliciesObj) pa.restore(oldkey);
            if (upobj != null) {
                pa.store(upobj, "4.0-dev", newkey);
            }
        } catch (PersistenceException e) {
        }
    }

    /**
     * One instance is added to each button, and the event source decides whether to save.
     */
    class OKCancelButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            try {
                // if OK then save
                if (e.getSource() == okButton) {
                    // Saves before disposing; an unchecked exception from saving skips the dispose
                    // and shows an error dialog instead.
                    setPolicies();
                    UserPoliciesDlg.this.dispose();
                } else { // close
                    UserPoliciesDlg.this.dispose();
                }
            } catch (Exception ex) {
                // log the exception
                AdminCommonTools.CMN_TraceStack(1, ex);
                new ErrorDialog(theApp.getFrame(), ex.getLocalizedMessage());
            }
        }
    }

}
