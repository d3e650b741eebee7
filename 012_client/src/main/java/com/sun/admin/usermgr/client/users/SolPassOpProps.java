/*
 * Builds a Swing panel of four day-count spin boxes for a user's password aging settings, checks
 * their ranges and writes them back into a UserObj. The constructor fills the widgets from the
 * user's SolPasswordAttr through createGui, then attaches focus listeners that show context help
 * per field and starts a thread that preloads help text. isPasswdSyntaxOK checks the values and
 * updateSolPassOpProps copies them into a user. The update does no range check of its own. The
 * spin box fields are shared by all of these steps, so createGui has to run before any of the
 * others.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.JIntSpinBox;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.SolPasswordAttr;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class SolPassOpProps extends UMgrPropsPanel {

    /**
     * Each spin box is created in createGui with 4 columns and bounds MIN..MAX. They are read back
     * by both isPasswdSyntaxOK and updateSolPassOpProps, so these fields stay null until createGui
     * has run.
     */
    private JIntSpinBox changeSpinBox;
    private JIntSpinBox alertSpinBox;
    private JIntSpinBox cantReuseSpinBox;
    private JIntSpinBox inactiveSpinBox;

    private GenInfoPanel infoPanel;
    private VUserMgr theApp;
    private ResourceBundle bundle;
    private ActionString actionString;
    /**
     * Starts true and changes only through setPasswordGood; no other code in this class reads or
     * writes it except getPasswordGood.
     */
    private boolean isPasswordGood = true;

    // Min/Max values for spin boxes (in days)
    // never expire value = -1
    private static final int MIN = -1;
    // convert 2 years into days
    private static final int MAX = 730;

    /**
     * Order matters here: createGui must build the spin boxes before the listener setup below asks
     * them for their text fields and buttons, or those calls would hit null fields.
     */
    public SolPassOpProps(VUserMgr theApp, UserObj user, GenInfoPanel infoPanel) {

        // Save this locally so we can access it when we change panes by holding
        // onto not only the panel but the text field where the context help is.
        //
        this.infoPanel = infoPanel;

        this.theApp = theApp;
        bundle = theApp.getResourceBundle();
        createGui(user);

        // do we have any context to listen to?
        Vector helpids = new Vector(40);

        // Each field gets its own listener keyed by a help id, and all of them, plus the
        // panel-level listener, are given the same helpids vector. The listener is added to the
        // text field and to both arrow buttons so the matching help appears whichever part of the
        // spin box takes focus.
        UMgrContextHelpListener mustChangeListener = new
            UMgrContextHelpListener(theApp, helpids,
                this.infoPanel, "uprop_passwd_change");
        // add the listener to the edit area
        JTextField mustChangeTf = changeSpinBox.getTextField();
        mustChangeTf.addFocusListener(mustChangeListener);
        JButton changeUpButton = changeSpinBox.getUpButton();
        changeUpButton.addFocusListener(mustChangeListener);
        JButton changeDownButton = changeSpinBox.getDownButton();
        changeDownButton.addFocusListener(mustChangeListener);

        UMgrContextHelpListener alertExpireListener = new
            UMgrContextHelpListener(theApp, helpids,
            this.infoPanel, "uprop_passwd_notice");
        // add the listener to the edit area
        JTextField alertExpireTf = alertSpinBox.getTextField();
        alertExpireTf.addFocusListener(alertExpireListener);
        JButton alertUpButton = alertSpinBox.getUpButton();
        alertUpButton.addFocusListener(alertExpireListener);
        JButton alertDownButton = alertSpinBox.getDownButton();
        alertDownButton.addFocusListener(alertExpireListener);

        UMgrContextHelpListener cantReuseListener = new
            UMgrContextHelpListener(theApp, helpids,
            this.infoPanel, "uprop_passwd_reuse");
        // add the listener to the edit area
        JTextField cantReuseTf = cantReuseSpinBox.getTextField();
        cantReuseTf.addFocusListener(cantReuseListener);
        JButton reuseUpButton = cantReuseSpinBox.getUpButton();
        reuseUpButton.addFocusListener(cantReuseListener);
        JButton reuseDownButton = cantReuseSpinBox.getDownButton();
        reuseDownButton.addFocusListener(cantReuseListener);

        UMgrContextHelpListener inactiveListener = new
            UMgrContextHelpListener(theApp, helpids,
            this.infoPanel, "uprop_passwd_expires");
        // add the listener to the edit area
        JTextField inactiveTf = inactiveSpinBox.getTextField();
        inactiveTf.addFocusListener(inactiveListener);
        JButton inactiveUpButton = inactiveSpinBox.getUpButton();
        inactiveUpButton.addFocusListener(inactiveListener);
        JButton inactiveDownButton = inactiveSpinBox.getDownButton();
        inactiveDownButton.addFocusListener(inactiveListener);

        // set the head of the listener chain to my context help.
        // Have the listener preload any help files in the background.

        focusListener = new UMgrContextHelpListener(theApp, helpids, this.infoPanel, "uprop_passwd_options");

        // load help as a background task
        Thread t = new Thread() {

            // Reads the listener through getFocusListener, so focusListener must be assigned
            // before t.start(). Any exception from loading help is dropped, leaving the panel
            // usable without preloaded help.
            public void run() {
                try {
                    ContextHelpListener.loadHelp((UMgrContextHelpListener)getFocusListener());

                } catch (Exception e) {
                }
            }
        };
        // Running the load on its own thread keeps the constructor from waiting on help files.
        t.start();

    }

    /**
     * Lays out one titled box holding label and spin box pairs in a single column: labels on rows
     * 0, 2, 4 and 6, spin boxes on rows 1, 3, 5 and 7. A spin box takes the stored day count only
     * when passAttr is non-null and that string is non-empty. Otherwise it keeps whatever text
     * JIntSpinBox starts with.
     */
    private void createGui(UserObj user) {
        SolPasswordAttr passAttr = user.getSolPasswordAttr();

        GridBagLayout gridbag = new GridBagLayout();

        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(gridbag);

        // password options

        JPanel passBox = new JPanel();

        // handle panel title
        Border pBox = BorderFactory.createTitledBorder(
                      ResourceStrings.getString(bundle, "sol_pass_props_passPol"));
        passBox.setBorder(pBox);
        passBox.setLayout(gridbag);

        // BOTH fill with weights 1.0 lets the titled box grow with this panel while its contents
        // stay at their preferred sizes.
        Constraints.constrain(this, passBox, 0, 1, 1, 1, GridBagConstraints.BOTH,
            GridBagConstraints.CENTER, 1.0, 1.0,
            20, 16, 12, 16);


        // handle Must Change label
        JLabel mustChangeLabel = new JLabel();
        setUpLabel(mustChangeLabel, "sol_pass_props_mustChange");

        Constraints.constrain(passBox, mustChangeLabel, 0, 0, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.WEST, 0.0, 0.0,
            10, 8, 3, 0);

        // handle Must Change text field
        changeSpinBox = new JIntSpinBox(4, MIN, MAX);

        // The empty-string check keeps a blank stored value from replacing the spin box's own
        // text. A null passAttr skips all four prefills.
        if ((passAttr != null) && !passAttr.getMustChangeDays().equals("")) {
            changeSpinBox.getTextField().setText(passAttr.getMustChangeDays());
        }
        changeSpinBox.getTextField().setHorizontalAlignment(JTextField.RIGHT);
        // setLabelFor ties the label's mnemonic to the text field, so pressing it moves focus into
        // the field rather than onto the arrow buttons.
        mustChangeLabel.setLabelFor(changeSpinBox.getTextField());

        Constraints.constrain(passBox, changeSpinBox, 0, 1, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.WEST, 0.0, 0.0,
            0, 16, 8, 0);

        // handle Alert/Expire label
        JLabel alertLabel = new JLabel();
        setUpLabel(alertLabel, "sol_pass_props_alert");

        Constraints.constrain(passBox, alertLabel, 0, 2, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.WEST, 0.0, 0.0,
            0, 8, 3, 0);

        // handle Alert/Expire text field
        alertSpinBox = new JIntSpinBox(4, MIN, MAX);
        // set the initial value to current settings

        if ((passAttr != null) && !passAttr.getAlertChangeDays().equals("")) {
            alertSpinBox.getTextField().setText(passAttr.getAlertChangeDays());
        }

        alertSpinBox.getTextField().setHorizontalAlignment(JTextField.RIGHT);
        alertLabel.setLabelFor(alertSpinBox.getTextField());

        Constraints.constrain(passBox, alertSpinBox, 0, 3, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.WEST, 0.0, 0.0,
            0, 16, 8, 0);

        // handle Can't Reuse label
        JLabel cantReuseLabel = new JLabel();
        setUpLabel(cantReuseLabel, "sol_pass_props_cantChange");

        Constraints.constrain(passBox, cantReuseLabel, 0, 4, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.WEST, 0.0, 0.0,
            0, 8, 3, 0);

        // handle Can't Reuse text field
        cantReuseSpinBox = new JIntSpinBox(4, MIN, MAX);
        // set the initial value to current settings

        if ((passAttr != null) && !passAttr.getCannotChangeDays().equals("")) {
            cantReuseSpinBox.getTextField().setText(passAttr.getCannotChangeDays());
        }
        cantReuseSpinBox.getTextField().setHorizontalAlignment(JTextField.RIGHT);
        cantReuseLabel.setLabelFor(cantReuseSpinBox.getTextField());

        Constraints.constrain(passBox, cantReuseSpinBox, 0, 5, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.WEST, 0.0, 0.0,
            0, 16, 8, 0);

        // handle Inactive/Expires label
        JLabel inactiveLabel = new JLabel();
        setUpLabel(inactiveLabel, "sol_pass_props_inactive");

        Constraints.constrain(passBox, inactiveLabel, 0, 6, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.WEST, 0.0, 0.0,
            0, 8, 3, 0);

        // handle Inactive/Expires text field
        inactiveSpinBox = new JIntSpinBox(4, MIN, MAX);
        // set the initial value to current settings

        if ((passAttr != null) && !passAttr.getInactiveDays().equals("")) {
            inactiveSpinBox.getTextField().setText(passAttr.getInactiveDays());
        }
        inactiveSpinBox.getTextField().setHorizontalAlignment(JTextField.RIGHT);
        inactiveLabel.setLabelFor(inactiveSpinBox.getTextField());

        // Only this last spin box gets weights 1.0 with a NORTHWEST anchor. It takes the spare
        // space, so the column stays packed at the top left of the box.
        Constraints.constrain(passBox, inactiveSpinBox, 0, 7, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.NORTHWEST, 1.0, 1.0,
            0, 16, 3, 0);
    }

    /**
     * Overwrites the shared actionString field on every call. The label text and its mnemonic both
     * come from the one resource key, for example sol_pass_props_alert.
     */
    private void setUpLabel(JLabel label, String key) {
        actionString = new ActionString(bundle, key);
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    /**
     * Checks the fields in the order change, inactive, can't reuse, alert, and stops at the first
     * value outside MIN..MAX, so at most one ErrorDialog is built per call. With MIN = -1 and MAX
     * = 730, the values -1 and 730 pass, while -2 or 731 return false.
     */
    public boolean isPasswdSyntaxOK() {
        JFrame f = theApp.getFrame();

        if (changeSpinBox.getIntValue() < MIN || changeSpinBox.getIntValue() > MAX) {
            // Every field uses the same er_valid_pwd_values message, so the dialog does not say
            // which field failed.
            ErrorDialog dlg = new ErrorDialog(f,
                    ResourceStrings.getString(bundle, "er_valid_pwd_values"));
            return false;

        }
        if (inactiveSpinBox.getIntValue() < MIN || inactiveSpinBox.getIntValue() > MAX) {

            ErrorDialog dlg = new ErrorDialog(f,
                    ResourceStrings.getString(bundle, "er_valid_pwd_values"));
            return false;

        }
        if (cantReuseSpinBox.getIntValue() < MIN || cantReuseSpinBox.getIntValue() > MAX) {

            ErrorDialog dlg = new ErrorDialog(f,
                    ResourceStrings.getString(bundle, "er_valid_pwd_values"));
            return false;

        }
        if (alertSpinBox.getIntValue() < MIN || alertSpinBox.getIntValue() > MAX) {

            ErrorDialog dlg = new ErrorDialog(f,
                    ResourceStrings.getString(bundle, "er_valid_pwd_values"));
            return false;

        }
        return true;
    }

    public void setPasswordGood(boolean value) {
        isPasswordGood = value;
    }

    public boolean getPasswordGood() {
        return isPasswordGood;
    }

    /**
     * Reuses the user's SolPasswordAttr or creates one when it is null, writes all four spin box
     * strings into it and returns the same user object. Out-of-range values are only caught if
     * isPasswdSyntaxOK is called beforehand.
     */
    public UserObj updateSolPassOpProps(UserObj user) {
        // Capture the new passAttrs
        SolPasswordAttr passAttr = user.getSolPasswordAttr();
        if (passAttr == null) {
            passAttr = new SolPasswordAttr();
        }


        passAttr.setMustChangeDays(changeSpinBox.getStringValue());
        passAttr.setCannotChangeDays(cantReuseSpinBox.getStringValue());
        passAttr.setAlertChangeDays(alertSpinBox.getStringValue());
        passAttr.setInactiveDays(inactiveSpinBox.getStringValue());

        // Setting the attribute back is needed when a new SolPasswordAttr was created above;
        // without it the user would keep its null attribute and the edits would be lost.
        user.setSolPasswordAttr(passAttr);
        return user;
    }
}
