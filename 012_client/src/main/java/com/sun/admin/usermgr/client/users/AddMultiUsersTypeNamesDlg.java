/*
 * Modal dialog where the users to add are typed in one at a time as a user name, full name and
 * description, collected in a table, and handed back to the calling wizard dialog. The constructor
 * builds the form, loads any rows already in the vector it is given, and registers context help.
 * Add, or Enter in the last field, checks the name and appends a {name, full name, description}
 * row; Delete removes the selected rows. updateStatus keeps OK enabled only while the table has
 * rows, and updateDelete keeps Delete enabled only while a named row is selected. OK hands the
 * table's rows to the parent; Cancel and closing the window only dispose.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;

class AddMultiUsersTypeNamesDlg extends AdminDialog {
    private VUserMgr                theApp;

    private ResourceBundle          bundle;

    /**
     * Holds this dialog so that the anonymous window listener and the inner listener classes can
     * dispose it by name.
     */
    AdminDialog                     typeNamesDlg;

    /**
     * Must be an AddMultiUsersWithTemplDlg, because OKCancelBtnListener casts it to one before
     * calling setUserData.
     */
    private AdminDialog             parentDlg;

    private JPanel                  mainPanel;

    /**
     * Each element is a String[] of {user name, full name, description}. It starts as the caller's
     * rows and is replaced by the table's vector when OK is pressed.
     */
    private Vector                  vUserData;

    private JButton                 okBtn;

    private JButton                 cancelBtn;

    private ISOLatinField           userNameField;

    private ISOLatinField           fullNameField;

    private ISOLatinField           descriptionField;

    private JScrollPane             scrollPane;

    private UserTable               userTable;

    private JButton                 addBtn;

    private JButton                 deleteBtn;

    private TableFocusListener      tableFocusListener;

    private TableMouseListener      tableMouseListener;

    private ActionString            actionString;

    private static final String     ADD                   = "add";

    private static final String     DELETE                = "delete";

    private static final int        VISIBLE_ROWS          = 4;

    // help-related constants
    public static final int         HELP_CACHE_SIZE       = 3;

    /**
     * The superclass is built non-modal, and setModal(true) then makes the dialog block its caller
     * once shown.
     */
    public AddMultiUsersTypeNamesDlg(VUserMgr theApp,
            AdminDialog parentDlg, Vector vUserData, String title) {
        // call to super needs a String, so pass non-null String
        super(null, " ", false);
        setModal(true);
        setTitle(title);

        this.theApp = theApp;
        this.vUserData = vUserData;
        this.parentDlg = parentDlg;

        bundle = theApp.getResourceBundle();
        typeNamesDlg = this;

        // set up OK button.
        okBtn = getOKBtn();
        okBtn.addActionListener(new OKCancelBtnListener());
        // OK starts disabled when no rows are passed in, and only updateStatus turns it on again
        // after a row is added.
        if ((vUserData == null) || (vUserData.isEmpty()))
            okBtn.setEnabled(false);

        // set up Cancel button
        cancelBtn = getCancelBtn();
        cancelBtn.addActionListener(new OKCancelBtnListener());

        // Create the entire main Panel and initialize its layout
        mainPanel = getRightPanel();
        mainPanel.setLayout(new BorderLayout());
        GridBagLayout gbag = new GridBagLayout();
        mainPanel.setLayout(gbag);

        TitledBorder tb = BorderFactory.createTitledBorder(ResourceStrings
                .getString(bundle, "mu_wiz_userinfo"));
        JPanel paramPanel = new JPanel();
        paramPanel.setLayout(gbag);
        paramPanel.setBorder(tb);

        Constraints
                .constrain(mainPanel, paramPanel, 0, 0, 1, 1,
                        GridBagConstraints.HORIZONTAL,
                        GridBagConstraints.WEST, 1.0, 0.0,
                        10, 5, 0, 5);

        // Set up the user name label and textfield widgets
        JLabel userNameLabel = new JLabel();
        setLabelMnemonic(userNameLabel, "au_wiz_username");
        Constraints.constrain(paramPanel, userNameLabel, 0, 0, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,
                0.0, 5, 10, 0, 0);

        userNameField = new ISOLatinField(32, "", 15);
        userNameField.setMinimumSize(userNameField.getPreferredSize());
        // Each field gets its own EnterKeyListener, so Enter steps from the name field to the full
        // name field to the description field, and then clicks Add.
        userNameField.addKeyListener(new EnterKeyListener(this));
        userNameLabel.setLabelFor(userNameField);

        Constraints.constrain(paramPanel, userNameField, 1, 0, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                1.0, 0.0, 5, 10, 0, 5);

        // Set up the full name label and textfield widgets
        JLabel fullNameLabel = new JLabel();
        setLabelMnemonic(fullNameLabel, "au_wiz_full_name");
        Constraints.constrain(paramPanel, fullNameLabel, 0, 1, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,
                0.0, 5, 10, 0, 0);

        fullNameField = new ISOLatinField(-1, "", 15);
        fullNameField.setMinimumSize(fullNameField.getPreferredSize());
        fullNameField.addKeyListener(new EnterKeyListener(this));
        fullNameLabel.setLabelFor(fullNameField);

        Constraints.constrain(paramPanel, fullNameField, 1, 1, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                1.0, 0.0, 5, 10, 0, 5);

        // Set up the description label and textfield widgets
        JLabel descriptionLabel = new JLabel();
        setLabelMnemonic(descriptionLabel, "mu_wiz_description");
        Constraints.constrain(paramPanel, descriptionLabel, 0, 3, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,
                0.0, 5, 10, 12, 0);

        descriptionField = new ISOLatinField(256, "", 15);
        descriptionField.setMinimumSize(descriptionField.getPreferredSize());
        descriptionField.addKeyListener(new EnterKeyListener(this));
        descriptionLabel.setLabelFor(descriptionField);

        Constraints.constrain(paramPanel, descriptionField, 1, 3, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                1.0, 0.0, 5, 10, 12, 5);

        // Set up the add button.
        addBtn = new JButton();
        setButtonMnemonic(addBtn, "mu_wiz_usernames_btn2");
        // The Add button sits in column 1 of mainPanel, next to the input panel in column 0 of the
        // same row.
        Constraints.constrain(mainPanel, addBtn, 1, 0, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHEAST, 1.0,
                0.0, 17, 0, 0, 5);
        addBtn.addActionListener(new AddKeyListener());
        addBtn.setActionCommand(ADD);

        // Set up the "Users to add" label and panel.
        JLabel usersLabel = new JLabel();
        setLabelMnemonic(usersLabel, "mu_wiz_userstoadd");
        Constraints.constrain(mainPanel, usersLabel, 0, 1, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,
                0.0, 15, 5, 0, 0);

        JPanel panel = new JPanel();
        panel.setLayout(gbag);
        panel.setBackground(Color.white);
        Constraints.constrain(mainPanel, panel, 0, 2, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                1.0, 0.0, 5, 5, 0, 5);
        scrollPane = new JScrollPane(
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // The list area is given a fixed 100x80 preferred and minimum size, so the scroll pane
        // shows a vertical scrollbar as more rows are added.
        Dimension dim = new Dimension(100, 80);
        scrollPane.setPreferredSize(dim);
        scrollPane.setMinimumSize(dim);
        Constraints.constrain(panel, scrollPane, 0, 0, 1, 1,
                GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0,
                1.0, 0, 0, 0, 0);

        // Create the table of users
        userTable = new UserTable(theApp);
        tableMouseListener = new TableMouseListener();
        tableFocusListener = new TableFocusListener();
        // Focus and click events on the table are the only triggers for updateDelete, so Delete
        // follows the current selection.
        userTable.addFocusListener(tableFocusListener);
        userTable.addMouseListener(tableMouseListener);
        userTable.setMinimumSize(userTable.getPreferredSize());
        // The label's mnemonic moves focus into the table.
        usersLabel.setLabelFor(userTable);

        // Create and add the delete button.
        deleteBtn = new JButton();
        setButtonMnemonic(deleteBtn, "mu_wiz_usernames_btn3");
        // Delete stays disabled until updateDelete finds a selected row with a non-empty name.
        deleteBtn.setEnabled(false);
        deleteBtn.addActionListener(new DeleteKeyListener());
        deleteBtn.setActionCommand(DELETE);
        Constraints.constrain(mainPanel, deleteBtn, 1, 2, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHEAST, 1.0,
                0.0, 6, 0, 0, 5);

        // Add the table view to the scrollpane
        scrollPane.setViewportView(userTable.getUserTable());

        // If there are already users in the table, than let's show them
        if ((vUserData != null) && (!vUserData.isEmpty())) {
            // Every element is cast to String[], so any other element type in the caller's vector
            // throws a ClassCastException here.
            Enumeration savedData = vUserData.elements();
            while (savedData.hasMoreElements()) {
                String[] oneUser = (String[]) savedData.nextElement();
                userTable.addUser(oneUser);
            }
        }

        // Pack the components
        pack();

        // When the dialog is closed, dispose of it
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                typeNamesDlg.dispose();
            }
        });

        // Place the dialog at the center of the screen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the dialog using its packed size, so pack() must run first; for example, a
        // 1280x1024 screen and a 400x300 dialog give a location of (440, 362).
        setLocation(screenSize.width / 2 - getSize().width / 2,
                screenSize.height / 2 - getSize().height / 2);

        // create HelpListener, register with fields
        Vector contextIds = new Vector( HELP_CACHE_SIZE );
        GenInfoPanel panelInfo = typeNamesDlg.getInfoPanel();
        userNameField.addFocusListener( new UMgrContextHelpListener(theApp,
            contextIds, panelInfo, "uadd_temp_uname"));
        fullNameField.addFocusListener( new UMgrContextHelpListener(theApp,
            contextIds, panelInfo, "uadd_temp_name"));
        descriptionField.addFocusListener( new UMgrContextHelpListener(theApp,
            contextIds, panelInfo, "uadd_temp_descript" ) );

        // The listener set with setDefaultFocusListener uses the help id for the step as a whole,
        // rather than the id of one field.
        typeNamesDlg.setDefaultFocusListener(new UMgrContextHelpListener(
                theApp, contextIds, panelInfo, "uadd_multi_wiz_type_names_step"), true);
        ContextHelpListener.loadHelp(contextIds);
    }

    // convenience methods to set label/button text and mnemonics
    // from the resource key
    private void setLabelMnemonic(JLabel label, String key) {
        // actionString is only scratch space; each call overwrites it with the text and mnemonic
        // for the given key.
        actionString = new ActionString(bundle, key);
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    private void setButtonMnemonic(AbstractButton button, String key) {
        actionString = new ActionString(bundle, key);
        button.setText(actionString.getString());
        button.setMnemonic(actionString.getMnemonic());
    }

    //
    // Access to the user data
    //
    public Vector getUserData() {
        // Before OK this is the caller's original vector; after OK it is the vector taken from the
        // table.
        return vUserData;
    }

    //
    // Callback method from the super class. Nothing to do here.
    //
    public void onEnterKey() {
    }

    /**
     * Called after every add, delete, table click and table focus gain, so OK is enabled exactly
     * when the table has at least one row.
     */
    private void updateStatus() {
        if (userTable.getRowCount() > 0) {
            okBtn.setEnabled(true);
        } else {
            okBtn.setEnabled(false);
        }
    }

    /**
     * Static nested class that reaches the dialog's private fields through the reference it is
     * given. Keys other than Enter, and Enter in any other component, are ignored.
     */
    static class EnterKeyListener extends KeyAdapter {
        private final AddMultiUsersTypeNamesDlg dlg;
        EnterKeyListener(AddMultiUsersTypeNamesDlg dlg) {
             this.dlg = dlg;
        }
        public void keyPressed(KeyEvent e) {
            // move to the next field, or add the user from the last one
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                if (dlg.userNameField.hasFocus())
                    dlg.fullNameField.requestFocus();
                else if (dlg.fullNameField.hasFocus())
                    dlg.descriptionField.requestFocus();
                else if (dlg.descriptionField.hasFocus()) {
                    // doClick runs AddKeyListener, so Enter in the description field goes through
                    // the same checks as pressing Add.
                    dlg.addBtn.doClick();
                }
            }
        }
    }

    //
    // Source code for the Add button listener class
    //
    class AddKeyListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // trim already removes ASCII control characters, which are at or below a space. The
            // leading-character check below can therefore only catch other control characters,
            // such as DEL or those from 128 to 159, and it removes only one.
            String username = userNameField.getText().trim();

            if ((username != null) && (username.length() != 0)) {
                // Drop a leading control character from the username
                if (Character.getType(username.charAt(0)) ==
                    Character.CONTROL)
                    username = username.substring(1);
                // On an invalid or duplicate name, focus returns to the name field and all three
                // fields keep their text, so the entry can be corrected.
                if (!CheckSyntax.isNameOK(username)) {
                    userNameField.requestFocus();
                    new ErrorDialog(null, CheckSyntax.getErrorString());
                    return;
                } else if (userTable.getUser(username) != null) {
                    userNameField.requestFocus();
                    new ErrorDialog(null,
                                ResourceStrings.getString(bundle,
                                    "mu_wiz_uid_exist_err"));
                    return;
                } else {
                    // Get the rest of the data from this user.
                    String fullName = fullNameField.getText().trim();
                    String description = descriptionField.getText().trim();
                    // Column order is user name, full name, description, the same layout as the
                    // rows preloaded from vUserData.
                    String[] oneUser = { new String(username), new String(
                            fullName), new String(description) };

                    // Add this user to the table data and redraw the table
                    userTable.addUser(oneUser);

                    // Whenever the table data is modified, refresh the
                    // state of the OK button.
                    updateStatus();

                    // Clear the text fields for the next user.
                    userNameField.setText("");
                    fullNameField.setText("");
                    descriptionField.setText("");

                    // Shift focus to the user name field, and
                    // leave it pointing there, ready to enter the next name
                    userNameField.requestFocus();
                }
            }
        }
    }

    //
    // Delete button listener class
    //
    class DeleteKeyListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // An empty selection does nothing, and Delete is not disabled on this path.
            int[] rows = userTable.getSelectedRows();
            if (rows.length == 0) {
                return;
            }
            // This should work for multiple rows.
            // When deleting a row, the subsequent rows will shift up one....
            for (int i = 0; i < rows.length; i++) {
                // Assumes the indices are in ascending order: each earlier removal shifts later
                // rows up by one. For example, a selection of {1, 3, 4} removes row 1, then row
                // 3-1=2, then row 4-2=2.
                userTable.removeUser(rows[i] - i);
            }
            userTable.clearSelection();
            // After the selection is cleared nothing is selected, so Delete is turned off directly
            // rather than through updateDelete.
            deleteBtn.setEnabled(false);
            updateStatus();
        }
    }

    //
    // Scrolling table focus listener class
    //
    class TableFocusListener implements FocusListener {
        /**
         * Gaining focus also refreshes OK, because focus can arrive after rows have changed.
         */
        public void focusGained(FocusEvent e) {
            updateDelete();
            updateStatus();
        }

        /**
         * Losing focus does not clear the selection, so Delete can stay enabled while a row is
         * still selected.
         */
        public void focusLost(FocusEvent e) {
            updateDelete();
        }
    }

    //
    // Scrolling table mouse listener class
    //
    class TableMouseListener implements MouseListener {
        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        /**
         * A click that changes the selection updates Delete; OK is refreshed as well.
         */
        public void mouseClicked(MouseEvent e) {
            updateDelete();
            updateStatus();
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }
    }

    /**
     * Delete is enabled only when a row is selected and its column 0 user name is non-null and
     * non-empty. For example, a selected row with an empty name keeps Delete disabled.
     */
    private void updateDelete() {
        int rowSelected;
        rowSelected = userTable.getSelectedRow();
        if ((rowSelected >= 0) && (userTable.getRowCount() > 0)
                && (userTable.getValueAt(rowSelected, 0) != null)
                && (((String) userTable.getValueAt(rowSelected, 0)).length() > 0))
            deleteBtn.setEnabled(true);
        else
            deleteBtn.setEnabled(false);
    }

    //
    // OK and Cancel button listener class
    //
    class OKCancelBtnListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            try {
                if (e.getSource() == okBtn) {
                    // OK takes the table's current rows and gives them to the parent. If the cast
                    // or setUserData throws, the error is traced and shown, and the dialog is not
                    // disposed.
                    vUserData = userTable.getVUsers();
                    ((AddMultiUsersWithTemplDlg) parentDlg)
                            .setUserData(vUserData);
                }
                // Both OK and Cancel reach this dispose; Cancel leaves vUserData and the parent
                // unchanged.
                typeNamesDlg.dispose();
            } catch (Exception ex) {
                AdminCommonTools.CMN_TraceStack(1, ex);
                new ErrorDialog(null, ex.getLocalizedMessage());
            }
        }
    }
}
