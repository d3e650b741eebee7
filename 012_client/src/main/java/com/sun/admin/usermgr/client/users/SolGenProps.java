/*
 * Builds a Swing panel that shows and edits a Solaris user's general properties: name, full name,
 * type, user ID, description, login shell and, optionally, account availability. The panel is
 * seeded from a UserObj, and updateGenProps writes the edited values back into a UserObj. The
 * constructor must call createGui first, because the context-help wiring reads components that
 * createGui creates, and the help text then loads on a background thread. The is...SyntaxOK
 * methods let a caller validate fields, and most of them show an error dialog on failure.
 * RadioBListener keeps the availability radio buttons, the date widget and the lock button's
 * colour in step, and in NIS+ scope shows one-time lock and unlock notices.
 * WarningDlgCancelListener reverts a lock choice when its warning is cancelled.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.DateWidget;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.WarningDialog;
import com.sun.admin.usermgr.client.EtcShellComboPanel;
import com.sun.admin.usermgr.client.ShellComboPanel;
import com.sun.admin.usermgr.client.ShellPanel;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.SolAccountAttr;
import com.sun.admin.usermgr.common.SolServicesAttr;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * Solaris General Properties panel class extends from UMgrPropsPanel.
 */

public class SolGenProps extends UMgrPropsPanel {

    /**
     * Editable user-name field, created only when the stored name passes CheckSyntax.isNameOK;
     * otherwise it stays null and uNameLabel is used instead.
     */
    private ISOLatinField readUserName;
    private ISOLatinField descriptionfield;
    private ISOLatinField fullNameField;
    /**
     * Read-only label that shows the stored user name when that name fails the syntax check;
     * updateGenProps reads the name back from it in that case.
     */
    private JLabel uNameLabel;

    private JRadioButton neverexpbutton;
    private JRadioButton expbutton;
    private JRadioButton lockNowRadioBtn;
    private DateWidget dateField;
    private ShellPanel shellCombo;
    /**
     * Holds the three availability radio buttons and the date widget; RadioBListener repaints it
     * after every selection change.
     */
    private JPanel AccountExpPanel;
    private GenInfoPanel infoPanel;

    /**
     * Set as a side effect of getExpireDate, so it is only meaningful after createGui has called
     * that method.
     */
    private boolean isAcctLocked;
    /**
     * When false, the availability panel is not laid out and updateGenProps leaves the account
     * attributes untouched.
     */
    private boolean showAcctInfo;

    private VUserMgr theApp;
    private ResourceBundle bundle;
    private ActionString actionString;

    /**
     * Chooses between an /etc/shells-based combo and a free-form shell combo; it also picks which
     * help key the shell combo gets.
     */
    private boolean doesEtcShellsExist;
    /**
     * True when the stored name failed the syntax check, meaning readUserName is null and the name
     * cannot be edited.
     */
    private boolean notValidUserName = false;
    /**
     * Original foreground of the lock radio button, saved before it can be turned red so the
     * colour can be restored.
     */
    private Color defaultLabelForeground = null;
    /**
      * Warning dialog to ask user confirmation before locking an account
      * in nis+.
      */
    private WarningDialog nisPlusLockWarningDlg;
    /**
     * One-shot flag: set only for an account that was not locked at load time, so the NIS+ lock
     * warning appears at most once per panel.
     */
    private boolean showLockingDialog = false;
    /**
     * One-shot flag: set only for an account that was locked at load time, so the NIS+ unlock
     * notice appears at most once per panel.
     */
    private boolean showUnlockingDialog = false;
    /**
     * When false, the next lock-button event skips the red colouring and date disabling and resets
     * this flag to true; WarningDlgCancelListener clears it.
     */
    private boolean doesWarningColorChange = true;


    /**
      * Views Solaris General Properties panel. This panel allows the user to
      * set general user Attributes such as UserName, Fullname,
      * LoginShell, Description etc.
      *@param theApp - VUserMgr object (base frame)
      *@param userobj - object that holds general properties for a user.
      *@param infoPanel - object which has the info area.
      *@param acctInfo - true, if account info panel needs to be viewed.
      *                  false, if account info panel should not be viewed.
      */
    public SolGenProps(VUserMgr theApp, UserObj userobj, GenInfoPanel infoPanel,
        boolean acctInfo) {
        // The fields read below must be set before createGui runs, because createGui uses bundle
        // and theApp to build every label and widget.
        super();
        this.theApp = theApp;
        this.bundle = theApp.getResourceBundle();
        this.infoPanel = infoPanel;
        this.showAcctInfo = acctInfo;

        // Must run before any listener wiring, since it creates every field the following lines
        // dereference and sets notValidUserName and doesEtcShellsExist.
        createGui(userobj, acctInfo);

        // The shared list all help listeners register into is sized for about ten fixed components
        // plus one entry per shell in the combo.
        Vector helpableComponents = new Vector(10 + shellCombo
            .getShellCombo().getItemCount());

        /* Add context listener to components of this panel */
        if (!notValidUserName) {
            this.readUserName.addFocusListener(new UMgrContextHelpListener(
                theApp, helpableComponents, this.infoPanel, "uprop_gen_uname"));
        }

        this.fullNameField.addFocusListener(new UMgrContextHelpListener(theApp,
            helpableComponents, this.infoPanel, "uprop_gen_name"));

        this.descriptionfield.addFocusListener(new UMgrContextHelpListener(
            theApp, helpableComponents, this.infoPanel, "uprop_gen_descript"));

        // The /etc/shells combo and the free-form shell combo use different help keys, and only
        // the free-form variant may also have a text field.
        if (doesEtcShellsExist) {
            theApp.addHelpListener(shellCombo.getShellCombo(),
                new UMgrContextHelpListener(theApp, helpableComponents,
                this.infoPanel, "uprop_gen_etc_shell"));
        } else {
            theApp.addHelpListener(shellCombo.getShellCombo(),
                new UMgrContextHelpListener(theApp, helpableComponents,
                this.infoPanel, "uprop_gen_shell"));
            // The free-form shell panel may not expose a text field, so the listener is attached
            // only when one is returned.
            if (shellCombo.getShellTextField() != null) {
                theApp.addHelpListener(shellCombo.getShellTextField(),
                    new UMgrContextHelpListener(theApp, helpableComponents,
                    this.infoPanel, "uprop_gen_shell_name"));
            }
        }

        // One listener instance is shared by all three availability radio buttons, so they show
        // the same help topic.
        UMgrContextHelpListener contextListener = new UMgrContextHelpListener(
            theApp, helpableComponents, this.infoPanel, "uprop_gen_available");
        this.neverexpbutton.addFocusListener(contextListener);
        this.expbutton.addFocusListener(contextListener);
        this.lockNowRadioBtn.addFocusListener(contextListener);


        theApp.addHelpListener(this.dateField, new UMgrContextHelpListener(
            theApp, helpableComponents, this.infoPanel, "uprop_gen_available"));

        // This panel-wide listener is the one the background thread passes to
        // ContextHelpListener.loadHelp below.
        focusListener = new UMgrContextHelpListener(theApp, helpableComponents,
            this.infoPanel, "uprop_gen");

        /* Load the context help in the background */
        Thread thread = new Thread() {
            public void run() {
                try {
                        ContextHelpListener.loadHelp(
                            (UMgrContextHelpListener)getFocusListener());
                } catch (Exception exp) {
                }
            }
        };
        thread.start();

    } //end of the constructor SolGenProps


    /**
      * This method creates the Solaris General Properties panel, sets the
      * constraints on the sub-panels and adds them to this panel.
      */
    private void createGui(UserObj userobj, boolean acctInfo) {

        JPanel userGenPropsPanel, loginShellPanel;
        // This local shadows the uNameLabel field; it first holds the name caption and is later
        // reused for the user-ID value.
        JLabel uNameLabel = null;
        JLabel fullNameLabel, typeLabel, descriptionLabel, loginShellLabel,
            userIdLabel;

        String userId = null;
        String desc = null;
        String userName = null;
        String userFullName = null;

        userId = userobj.getUserID();
        desc = userobj.getUserDescription();
        userName = userobj.getUserName();
        userFullName = userobj.getUserFullName();

        int rowCount = 0;

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc;
        gbc = new GridBagConstraints();
        this.setLayout(gbl);

        /* create gen prop Panel */
        this.setLayout(gbl);
        userGenPropsPanel = new JPanel();
        userGenPropsPanel.setLayout(gbl);
        userGenPropsPanel.setBorder(BorderFactory.createTitledBorder(
            ResourceStrings.getString(bundle, "sol_gen_props_userTitle")));

        /* create the user name Label */
        uNameLabel = new JLabel();
        // setUpLabel replaces the label text with the ActionString text and sets its mnemonic, so
        // labels are created empty here.
        setUpLabel(uNameLabel, "au_wiz_username");

        /* FullName Label */
        fullNameLabel = new JLabel();
        setUpLabel(fullNameLabel, "au_wiz_full_name");

        /* UserId Label */
        userIdLabel = new JLabel(ResourceStrings.getString(bundle,
            "sol_gen_props_userId"));

        /* Type Label */
        typeLabel = new JLabel(ResourceStrings.getString(bundle,
            "sol_gen_props_userType"));

        /* Solaris Type Label*/
        JLabel type = new JLabel(ResourceStrings.getString(bundle, "Solaris"));

        /* Description Label */
        descriptionLabel = new JLabel();
        setUpLabel(descriptionLabel, "au_wiz_description");

        Constraints.constrain(userGenPropsPanel, uNameLabel, 0, rowCount, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 1.0,
            0, 24, 0, 0);

        /* UserName Field */
        if (CheckSyntax.isNameOK(userName)) {
            notValidUserName = false;
            this.readUserName = new ISOLatinField(32, userName, 15);
            this.readUserName.setMinimumSize(
                this.readUserName.getPreferredSize());
            uNameLabel.setLabelFor(readUserName);
            Constraints.constrain(userGenPropsPanel, this.readUserName, 1,
                rowCount, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, 1.1, 1.0,
                0, 16, 0, 0);
        } else {
            notValidUserName = true;
            // Assigns the field rather than the shadowing local, which updateGenProps later reads
            // back.
            this.uNameLabel = new JLabel(userName);
	    this.uNameLabel.setMinimumSize(this.uNameLabel.getPreferredSize());
            Constraints.constrain(userGenPropsPanel, this.uNameLabel, 1,
                rowCount, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, 1.1, 1.0,
                0, 16, 0, 0);

        }

        rowCount++;        // jump to next Row

        /* FullName Field */
        this.fullNameField = new ISOLatinField(-1, userFullName, 15);
        this.fullNameField.setMinimumSize(this.fullNameField
            .getPreferredSize());
        fullNameLabel.setLabelFor(fullNameField);

        Constraints.constrain(userGenPropsPanel, fullNameLabel, 0, rowCount, 1,
            1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 1.0,
            0, 24, 0, 15);
        Constraints.constrain(userGenPropsPanel, this.fullNameField, 1,
            rowCount, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.WEST, 1.1, 1.0, 0,
            16, 0, 15);

        rowCount++;        // jump to next Row

        /* create userid Label */
        uNameLabel = new JLabel(userId);

        /* create the Description field */
        this.descriptionfield = new ISOLatinField(256, "", 15);
        this.descriptionfield.setMinimumSize(this.descriptionfield
            .getPreferredSize());
        // The description field is built empty and filled afterwards with the stored description.
        this.descriptionfield.setText(desc);
        descriptionLabel.setLabelFor(descriptionfield);

        // Rows are filled in the order name, full name, type, user ID, description, with rowCount
        // advanced between them.
        Constraints.constrain(userGenPropsPanel, typeLabel, 0, rowCount, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 1.0,
            0, 24, 0, 15);
        Constraints.constrain(userGenPropsPanel, type, 1, rowCount, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 1.1, 1.0,
            0, 16, 0, 15);

        rowCount++;        // jump to next Row

        Constraints.constrain(userGenPropsPanel, userIdLabel, 0, rowCount, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 1.0,
            0, 24, 0, 0);
        Constraints.constrain(userGenPropsPanel, uNameLabel, 1, rowCount, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 1.1, 1.0,
            0, 16, 0, 0);

        rowCount++;        // jump to next Row

        Constraints.constrain(userGenPropsPanel, descriptionLabel, 0, rowCount,
            1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,
            1.0, 0, 24, 0, 0);
        Constraints.constrain(userGenPropsPanel, this.descriptionfield, 1,
            rowCount, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.WEST, 1.1, 1.0, 0,
            16, 0, 0);

        /* Login Shell */
        loginShellPanel = new JPanel();
        loginShellPanel.setLayout(gbl);
        loginShellPanel.setBorder(BorderFactory.createTitledBorder(
            ResourceStrings.getString(bundle, "sol_gen_props_loginShell")));

        loginShellLabel = new JLabel();
        setUpLabel(loginShellLabel, "sol_gen_props_shell");

        // Never null: getSelectedShell turns a missing services attribute or shell into an empty
        // string.
        String shell = getSelectedShell(userobj);

        doesEtcShellsExist = theApp.doesEtcShellsExist();
        /* If the backend etc shell hashtable does exist it will contain the
         * shells listed in /etc/shells file.
         */
        if (doesEtcShellsExist) {
            ArrayList etcShellsList = theApp.getEtcShellsList();
            shellCombo = new EtcShellComboPanel(bundle, shell, etcShellsList);
        } else {
            shellCombo = new ShellComboPanel(bundle, "", null);
            shellCombo.setShellPath(shell);
        }

        loginShellLabel.setLabelFor(shellCombo.getShellCombo());
        Constraints.constrain(loginShellPanel, loginShellLabel, 0, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 1.0,
            0, 24, 0, 0);
        Constraints.constrain(loginShellPanel, shellCombo, 1, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 1.0,
            0, 52, 0, 5);

        /* Option: Account Available until */
        AccountExpPanel = new JPanel();
        AccountExpPanel.setLayout(gbl);

        TitledBorder accTitledBorder = BorderFactory.createTitledBorder(
            ResourceStrings.getString(bundle, "sol_gen_props_AccTitle"));
        AccountExpPanel.setBorder(accTitledBorder);

        // Each button is built selected with resource text and then relabelled through
        // ActionString for its mnemonic; the real selection is set further down.
        neverexpbutton = new JRadioButton(ResourceStrings.getString(bundle,
            "sol_gen_props_accAvail"), true);
        actionString = new ActionString(bundle, "sol_gen_props_accAvail");
        neverexpbutton.setText(actionString.getString());
        neverexpbutton.setMnemonic(actionString.getMnemonic());

        /* Option: Account expires on the date given below */
        expbutton = new JRadioButton(ResourceStrings.getString(bundle,
            "sol_gen_props_accLock"), true);
        actionString = new ActionString(bundle, "sol_gen_props_accLock");
        expbutton.setText(actionString.getString());
        expbutton.setMnemonic(actionString.getMnemonic());

        lockNowRadioBtn = new JRadioButton(ResourceStrings.getString(bundle,
            "sol_gen_props_accLockNow"), true);
        actionString = new ActionString(bundle, "sol_gen_props_accLockNow");
        lockNowRadioBtn.setText(actionString.getString());
        lockNowRadioBtn.setMnemonic(actionString.getMnemonic());

        // Captured before any branch can turn this button red, so RadioBListener can restore the
        // original colour.
        defaultLabelForeground = lockNowRadioBtn.getForeground();

        RadioBListener listener = new RadioBListener();
        neverexpbutton.addActionListener(listener);
        expbutton.addActionListener(listener);
        lockNowRadioBtn.addActionListener(listener);

        // Grouping makes the three options mutually exclusive, so setExpireDate sees at most one
        // of them selected.
        ButtonGroup accountOptionGrp = new ButtonGroup();
        accountOptionGrp.add(neverexpbutton);
        accountOptionGrp.add(expbutton);
        accountOptionGrp.add(lockNowRadioBtn);

        // getExpireDate also sets isAcctLocked, so this call must come before the branch that
        // tests it.
        dateField = new DateWidget(theApp.getFrame(),
            getExpireDate(userobj));

        // Example: a locked account selects Lock Now in red with the date disabled; an unlocked
        // account with an empty expiry string selects the never-expires option; an unlocked
        // account with any non-empty string selects the expires option with the date enabled.
        if (isAcctLocked) {
            dateField.setEnabled(false);
            neverexpbutton.setSelected(false);
            expbutton.setSelected(false);
            lockNowRadioBtn.setSelected(true);
            lockNowRadioBtn.setForeground(Color.red);
            showUnlockingDialog = true;
        } else {
            if (dateField.getDateString().equals("")) {
                /* If empty it means no Expiration Date has been set for this*/
                dateField.setEnabled(false);
                neverexpbutton.setSelected(true);
                expbutton.setSelected(false);
                lockNowRadioBtn.setSelected(false);
                showLockingDialog = true;
            } else {
                dateField.setEnabled(true);
                neverexpbutton.setSelected(false);
                expbutton.setSelected(true);
                lockNowRadioBtn.setSelected(false);
                showLockingDialog = true;
            }
        }

        Constraints.constrain(AccountExpPanel, neverexpbutton, 0, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 1.0,
            0, 24, 0, 0);
        Constraints.constrain(AccountExpPanel, expbutton, 0, 1, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 1.0,
            0, 24, 0, 0);
        Constraints.constrain(AccountExpPanel, dateField, 0, 2, 1, 1,
            GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0,
            0, 45, 0, 0);
        Constraints.constrain(AccountExpPanel, lockNowRadioBtn, 0, 3, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 1.0,
            0, 24, 0, 0);
        this.setLayout(gbl);

        /* Add all the panels to the General Panel (GridBag) */
        if (acctInfo) {
            /* The account availability panel is shown */
            Constraints.constrain(this, userGenPropsPanel, 0, 0, 1, 1,
                GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0,
                20, 16, 0, 16);
            Constraints.constrain(this, loginShellPanel, 0, 1, 1, 1,
                GridBagConstraints.BOTH, GridBagConstraints.CENTER, 0.0, 0.0,
                5, 16, 0, 16);
            Constraints.constrain(this, AccountExpPanel, 0, 2, 1, 1,
                GridBagConstraints.BOTH, GridBagConstraints.CENTER, 0.0, 0.0,
                5, 16, 12, 16);

        } else {
            /* The account availability panel is not shown */
             Constraints.constrain(this, userGenPropsPanel, 0, 0, 1, 1,
                GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 2.0,
                20, 16, 0, 16);
             Constraints.constrain(this, loginShellPanel, 0, 1, 1, 1,
                GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0,
                12, 16, 100, 16);
        }

    } // createGui


    /**
     *Sets up the label, highlights the mnemonic
     */
    private void setUpLabel(JLabel label, String actionKey) {
        // Overwrites the shared actionString field, which the radio-button setup in createGui also
        // reuses.
        actionString = new ActionString(bundle, actionKey);
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    /**
     * Method which fetches the user login shell from the user Object(obj)
     */
    private String getSelectedShell(UserObj obj) {
        String shell;
       
        SolServicesAttr solAttr = obj.getSolServicesAttr();
        // A throwaway attribute is used only to read its default shell; it is not attached to the
        // user object.
        if (solAttr == null) {
            solAttr = new SolServicesAttr();
        }
        shell = solAttr.getInitialShell();
        if (shell == null) {
            shell = "";
        }
        return shell;
    }

    /**
     * Set the shell into the user Object.
     */
    private UserObj setSelectedShell(UserObj obj) {
        SolServicesAttr solAttr = obj.getSolServicesAttr();
        if (solAttr == null) {
            solAttr = new SolServicesAttr();
        }
        solAttr.setInitialShell(shellCombo.getShellPath());
        obj.setSolServicesAttr(solAttr);
        return obj;
    }

    /** Method which fetches the date from the userObj */
    private String getExpireDate(UserObj obj) {
        SolAccountAttr solAttr = obj.getSolAccountAttr();
        if (solAttr == null) {
            // With no account attribute, the account counts as unlocked and never expiring.
            isAcctLocked = false;
            return new String("");
        }
	isAcctLocked = solAttr.isAccountLocked();
        String solAcctAttrExpireDate = solAttr.getAccountExpires();

        if (solAcctAttrExpireDate == null ) {
            return new String("");
        }

        return solAcctAttrExpireDate;

    }

    /**
     * Method which sets the expire date into the userObj
     */
    private UserObj setExpireDate(UserObj obj, String solExpDate) {
        SolAccountAttr solAttr = obj.getSolAccountAttr();
        if (solAttr == null) {
            solAttr = new SolAccountAttr();
            obj.setSolAccountAttr(solAttr);
        }

        // Locking only sets the lock flag and leaves any stored expiry date as it was.
        if (lockNowRadioBtn.isSelected() == true) {
            solAttr.setAccountIsLocked(true);
        } else if (neverexpbutton.isSelected() == true) {
            solAttr.setAccountIsLocked(false);
            // Never expires is stored as an empty expiry string, the same value getExpireDate
            // treats as no expiration date.
            solAttr.setAccountExpires("");
        } else if (expbutton.isSelected() == true) {
            solAttr.setAccountIsLocked(false);
            solAttr.setAccountExpires(dateField.getDateString());
        }
        return obj;
    }

    /*
     * Checks the syntax of the user name.
     */
    public boolean isUserNameSyntaxOK() {
        if (notValidUserName)
            return true;
        if (CheckSyntax.isNameOK(readUserName.getText())) {
            return true;
        } else {
            String s = CheckSyntax.getErrorString();
            ErrorDialog dialog = new ErrorDialog(theApp.getFrame(), s);
            return false;
        }
    }

    /*
     * Check the syntax of the description field.
     */
    public boolean isDescriptionSyntaxOK() {
        // Delegates to CheckSyntax.isDescLenOK and, on failure, shows its error string in a dialog
        // before returning false.
        if (CheckSyntax.isDescLenOK(descriptionfield.getText())) {
            return true;
        } else {
            String s = CheckSyntax.getErrorString();
            ErrorDialog dialog = new ErrorDialog(theApp.getFrame(), s);
            return false;
        }
    }

    /**
     * Check if the expirationDate is valid.
     */
    public boolean isExpireDateSyntaxOK() {
        boolean isYearOk = true;

        if (expbutton.isSelected()) {
            if (!dateField.isYearNotPast() || !dateField.isValidDate()) {
                isYearOk = false;
            }
        }

        return isYearOk;
    }

    /*
     *To check if valid shell is entered, it is sufficient to check whether
     * the getShellPath method returns an empty string or not.
     */
    public boolean isShellSyntaxOK() {
        boolean isShellSyntaxOK = true;

        // An empty shell path from the combo counts as invalid and triggers the er_invalid_shell
        // dialog.
        if (shellCombo.getShellPath().equals("")) {
            String s = ResourceStrings.getString(bundle, "er_invalid_shell");
            ErrorDialog dialog = new ErrorDialog(theApp.getFrame(), s);
            isShellSyntaxOK = false;
        }
        return isShellSyntaxOK;
    }


    /* This method updates the user Object
     *
     * Does not commit the values into the Object.
     * Returns the Object with updated values.
     */
    public UserObj updateGenProps(UserObj userobj) {
        UserObj newuserobj = null;
        String uName = null;
        String userFullName = null;
        String description = null;

        description = this.descriptionfield.getText();
        userFullName = this.fullNameField.getText();
	// The name comes from the read-only label or from the editable field, depending on which one
	// createGui created.
	if (notValidUserName) {
	    uName = this.uNameLabel.getText();
	} else {
	    uName = this.readUserName.getText();
	}

        userobj.setUserDescription(description);
        userobj.setUserName(uName);
        userobj.setUserFullName(userFullName);
        newuserobj = setSelectedShell(userobj);
	// Account lock and expiry are written only when the availability panel was shown, so a hidden
	// panel cannot change them.
	if (showAcctInfo) {
            newuserobj = setExpireDate(newuserobj, new String(""));
	}

        return newuserobj;
    } //end of the method updateGenProps


    /**
     * Reacts to the three availability buttons: it colours the lock button, enables or disables
     * the date widget, and shows the one-time NIS+ notices.
     */
    class RadioBListener implements ActionListener {
      public void actionPerformed(ActionEvent event) {
        if (event.getSource() == lockNowRadioBtn) {
            // In NIS+ scope the first lock choice on an account that started unlocked opens a
            // warning with three message paragraphs; cancelling it runs WarningDlgCancelListener.
            if (theApp.getApplicationContext().isScopeNISplus() && showLockingDialog) {
                int row = 0;
                /* create widgets */
                JPanel nameGroupWarningPanel = new JPanel();
                GridBagLayout nameGroupWarningLayout = new GridBagLayout();
                GridBagConstraints nameGroupWarningConstraints =
                    new GridBagConstraints();
                nameGroupWarningPanel.setLayout(nameGroupWarningLayout);
                FlowArea mssgLabel = new FlowArea(ResourceStrings.getString(bundle,
                    "locking_acct"),40);
                mssgLabel.setSize(mssgLabel.getPreferredSize());
                Constraints.constrain(nameGroupWarningPanel, mssgLabel, 0, row, 1,
                    1, GridBagConstraints.BOTH, GridBagConstraints.WEST,
                    0.0, 0.0, 10, 5, 0, 5);
                row++;
                FlowArea mssgLabel1 = new FlowArea(ResourceStrings.getString(
                   bundle, "locking_acct_1"), 40);
                mssgLabel1.setSize(mssgLabel1.getPreferredSize());
                Constraints.constrain(nameGroupWarningPanel, mssgLabel1, 0, row,
                    1, 1, GridBagConstraints.BOTH,
                    GridBagConstraints.WEST, 0.0, 0.0,
                    10, 5, 0, 5);
                row++;
                FlowArea mssgLabel2 = new FlowArea(ResourceStrings.getString(
                    bundle, "locking_acct_2"), 40);
                mssgLabel2.setSize(mssgLabel2.getPreferredSize());
                Constraints.constrain(nameGroupWarningPanel, mssgLabel2, 0, row,
                    1, 1, GridBagConstraints.BOTH,
                    GridBagConstraints.NORTHWEST, 1.0, 1.0, 10, 5, 10, 5);

                nisPlusLockWarningDlg = new WarningDialog(theApp.getFrame(),
                    ResourceStrings.getString(bundle, "warning"),
                    nameGroupWarningPanel,
                    null, new WarningDlgCancelListener(),
                    ResourceStrings.getString(bundle, "lock_acct"));
                // Cleared so later lock clicks on this panel do not warn again.
                showLockingDialog = false;
            }
            // Normally marks the lock choice red and disables the date; if the cancel listener has
            // cleared the flag by this point, this one event is left uncoloured and the flag is
            // reset.
            if (doesWarningColorChange) {
                lockNowRadioBtn.setForeground(Color.red);
                dateField.setEnabled(false);
            } else {
                doesWarningColorChange = true;
            }
        } else if (event.getSource() == neverexpbutton) {
            // In NIS+ scope, the first move away from a lock that was present at load time shows
            // an unlock notice once.
            if (theApp.getApplicationContext().isScopeNISplus() && showUnlockingDialog) {
                ErrorDialog unlockNotifyDlg = new ErrorDialog(theApp.getFrame(), (ResourceStrings.getString(bundle, "er_information")),
                    ResourceStrings.getString(bundle, "unlocking_acct"),true);
                showUnlockingDialog = false;
            }
            // Leaving the lock option restores the original colour; the date stays disabled
            // because never-expires has no date.
            lockNowRadioBtn.setForeground(defaultLabelForeground);
            dateField.setEnabled(false);
        } else if (event.getSource() == expbutton) {
            if (theApp.getApplicationContext().isScopeNISplus() && showUnlockingDialog) {
                ErrorDialog unlockNotifyDlg = new ErrorDialog(theApp.getFrame(), (ResourceStrings.getString(bundle,"er_information")),
                    ResourceStrings.getString(bundle, "unlocking_acct"),true);
                showUnlockingDialog = false;
            }
            lockNowRadioBtn.setForeground(defaultLabelForeground);
            // Only the expires-on option enables the date widget.
            dateField.setEnabled(true);
        }
        // Re-lays out the panel and repaints the availability panel so colour and enabled-state
        // changes appear at once.
        invalidate();
        validate();
        AccountExpPanel.repaint();
      }
    }

    class WarningDlgCancelListener implements ActionListener {
       public void actionPerformed(ActionEvent event) {
           // doClick selects the never-expires button and fires RadioBListener's branch for it,
           // which restores the colour and disables the date.
           neverexpbutton.doClick();
           // Set after the revert so the next lock-button event skips the red colouring once.
           doesWarningColorChange = false;
       }
    }
}
