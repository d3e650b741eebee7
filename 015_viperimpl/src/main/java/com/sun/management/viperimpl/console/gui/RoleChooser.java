/*
 * Shows a dialog that asks the user to pick one of a supplied set of VIdentity roles and type that
 * role's password, then reports which of three buttons closed it. The constructor builds the
 * labelled fields and buttons once and calls init, which loads the localized strings, fonts and
 * colours. showRoleDialog refills the server, user and role fields, wraps this pane in a new
 * VDialog, shows it, and returns the code that a button listener stored in returnValue. After it
 * returns, getRoleName and getRolePassword read the selection and the typed password from the same
 * components, so they must be called before the next showRoleDialog resets them.
 */
package com.sun.management.viperimpl.console.gui;

import com.sun.management.viper.VIdentity;
import com.sun.management.viper.console.gui.VDialog;
import com.sun.management.viper.console.gui.VOptionPane;
import com.sun.management.viper.resources.ContextHelpLoader;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class RoleChooser extends VOptionPane implements Serializable {
    // Declaration
    public static final int OK_OPTION = 0;
    /**
     * Return codes of showRoleDialog: OK_OPTION (0) from the OK button or Enter in the password
     * field, SKIP_OPTION (1) from the ignore button, and CANCEL_OPTION (2) from cancel or when the
     * dialog closes any other way.
     */
    public static final int SKIP_OPTION = 1;
    public static final int CANCEL_OPTION = 2;

    /**
     * Baseline size in pixels that calculatePreferredSize enforces as a minimum; when the info
     * area is off, the width shrinks by prefInfoWidth.
     */
    public static final int PREF_WIDTH = 500;
    public static final int PREF_HEIGHT = 300;

    protected JPasswordField    passField = null;
    protected JLabel            serverLabel = null;
    protected JLabel            userLabel = null;
    protected JLabel            roleLabel = null;
    protected JLabel            passLabel = null;
    protected JTextField        serverField = null;
    protected JTextField        nameField = null;
    protected JComboBox         roleField = null;
    protected JButton           okButton = null;
    protected JButton           ignoreButton = null;
    protected JButton           cancelButton = null;
    protected JDialog           dialog = null;
    /**
     * Starts as CANCEL_OPTION and is reset to it on every showRoleDialog, so closing the window
     * without a button, or an exception during setup, yields cancel.
     */
    protected int               returnValue = CANCEL_OPTION;

    /**
     * Transient, so not serialized; installStrings fills the help and title strings, and the
     * constructor sets prefSize.
     */
    protected transient String normalHelp = null;
    protected transient String failedHelp = null;
    protected transient String baseTitle = null;
    protected transient String normalTitle = null;
    protected transient String failedTitle = null;
    protected transient String noRole = null;
    protected transient Dimension prefSize = null;

    /**
     * Roles passed to the last showRoleDialog; entry i matches item i of roleField because items
     * are added in the same order, which getRoleName relies on.
     */
    protected VIdentity[] roleSet = null;

    /**
    * Constructor - Create a RoleChooser instance
    */
    public RoleChooser() {
    // Call parent to initialise
        super();

        prefSize = new Dimension(PREF_WIDTH, PREF_HEIGHT);
    // Add a borderlayout for the content panel
        getContentPane().setLayout(new BorderLayout());
        getContentPane().setBorder(new EmptyBorder(30, 15, 15, 15));
        toggleContentTitle(false);
    // Create label fields
        serverLabel = new JLabel();
        userLabel = new JLabel();
        roleLabel = new JLabel();
        passLabel = new JLabel();
    // Create the server field
        serverField = new JTextField(15) {
            // Preferred size is pinned to the minimum so the 15-column field asks for no extra
            // room, while getMaximumSize keeps the full width but the minimum height, letting the
            // vertical BoxLayout stretch it sideways only; the same pair of overrides is repeated
            // for the other three fields.
            public Dimension getPreferredSize() {
                return new Dimension(
                    super.getMinimumSize().width,
                    super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(
                    super.getMaximumSize().width,
                    super.getMinimumSize().height);
            }
        };
        // Server and user are display-only; showRoleDialog fills them from its arguments.
        serverField.setEditable(false);
        serverLabel.setLabelFor(serverField);
    // Create the user name field
        nameField = new JTextField(15) {
            public Dimension getPreferredSize() {
                return new Dimension(
                    super.getMinimumSize().width,
                    super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(
                    super.getMaximumSize().width,
                    super.getMinimumSize().height);
            }
        };
        nameField.setEditable(false);
        userLabel.setLabelFor(nameField);
        // Prefills the login name from the JVM user.name property; a missing property or a thrown
        // exception leaves it blank, and a non-null user passed to showRoleDialog overwrites it.
        try {
            String user = System.getProperty("user.name");
            if (user != null)
                nameField.setText(user);
        } catch (Exception ex) {
        }
    // Create the role field
        roleField = new JComboBox() {
            public Dimension getPreferredSize() {
                return new Dimension(
                    super.getMinimumSize().width,
                    super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(
                    super.getMaximumSize().width,
                    super.getMinimumSize().height);
            }
        };
        // Not editable, so only names added from the roles array can be chosen.
        roleField.setEditable(false);
        roleLabel.setLabelFor(roleField);
    // Create the password field
        passField = new JPasswordField(15) {
            public Dimension getPreferredSize() {
                return new Dimension(
                    super.getMinimumSize().width,
                    super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(
                    super.getMaximumSize().width,
                    super.getMinimumSize().height);
            }
        };
        // Pressing Enter in the password field submits the same way as the OK button.
        passField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each listener stores its code before hiding the dialog, because showRoleDialog
                // reads returnValue once show returns.
                returnValue = OK_OPTION;
                if (dialog != null)
                    dialog.setVisible(false);
            }
        });
        passLabel.setLabelFor(passField);
    // Create the action buttons
        okButton = new JButton();
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                returnValue = OK_OPTION;
                if (dialog != null)
                    dialog.setVisible(false);
            }
        });

        ignoreButton = new JButton();
        ignoreButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                returnValue = SKIP_OPTION;
                if (dialog != null)
                    dialog.setVisible(false);
            }
        });

        cancelButton = new JButton();
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                returnValue = CANCEL_OPTION;
                if (dialog != null)
                    dialog.setVisible(false);
            }
        });
    // LabelPanel
        JPanel labelPanel = new JPanel();
        // Labels and fields sit in two parallel columns; the label column uses struts of 12, 36
        // and 20 and the field column 10, 30 and 10, so changing any strut or component height in
        // one column can shift the rows out of line with the other.
        labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));
        labelPanel.add(serverLabel);
        labelPanel.add(Box.createVerticalStrut(12));
        labelPanel.add(userLabel);
        labelPanel.add(Box.createVerticalStrut(36));
        labelPanel.add(roleLabel);
        labelPanel.add(Box.createVerticalStrut(20));
        labelPanel.add(passLabel);

    // FieldPanel
        JPanel fieldPanel = new JPanel();
        fieldPanel.setLayout(new BoxLayout(fieldPanel, BoxLayout.Y_AXIS));
        fieldPanel.add(serverField);
        fieldPanel.add(Box.createVerticalStrut(10));
        fieldPanel.add(nameField);
        fieldPanel.add(Box.createVerticalStrut(30));
        fieldPanel.add(roleField);
        fieldPanel.add(Box.createVerticalStrut(10));
        fieldPanel.add(passField);
    // CompositePanel
        JPanel compositePanel = new JPanel();
        compositePanel.setLayout(new BoxLayout(compositePanel, BoxLayout.X_AXIS));
        compositePanel.add(labelPanel);
        compositePanel.add(Box.createHorizontalStrut(10));
        compositePanel.add(fieldPanel);
    // MainPanel
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.add(compositePanel);
        // Glue below the form takes up leftover height so the fields stay at the top.
        mainPanel.add(Box.createVerticalGlue());
    // Add to dialog
        getContentPane().add(mainPanel, BorderLayout.NORTH);

        getButtonPane().add(okButton);
        getButtonPane().add(ignoreButton);
        getButtonPane().add(cancelButton);
    // Put default focus on the password field
        passField.requestDefaultFocus();

        // Runs last because installStrings and updateFontAndColor touch every label, field and
        // button created above.
        init();
    }

    /**
    * Installs the strings, fonts and colours
    */
    public void init() {
        // Strings go first, since showRoleDialog depends on the title and help strings this sets.
        installStrings();
        updateFontAndColor();
    }

    /**
     * Maps the combo selection back to roleSet by index and returns that identity's name; no
     * selection (index -1) gives null, and a null roleSet or any exception while reading is caught
     * and also gives null.
     */
    public String getRoleName() {
        try {
            int index = this.roleField.getSelectedIndex();
            if (index >= 0 && index <= roleSet.length) {
                return roleSet[index].getName();
            } else
                return null;
        }
        catch (Throwable ex) {
            return null;
        }
    }

    /**
     * Copies the password characters into a new String on each call; the result is empty if
     * nothing was typed, because showRoleDialog clears the field.
     */
    public String getRolePassword() {
        return new String(passField.getPassword());
    }

    /**
     * Resets state, loads the arguments into the form and shows it; autherror only switches the
     * help text and title to the failed-login variants. A null server or user leaves the previous
     * text in place, and null or empty roles disable the role box with no items. Any exception
     * during setup or display is swallowed, and the current returnValue, normally CANCEL_OPTION,
     * is returned.
     */
    public int showRoleDialog(Component parent, String server, String user, VIdentity[] roles,
                boolean autherror) {
        returnValue = CANCEL_OPTION;
        roleSet = roles;
        try {
        // Install data
            if (server!=null)
                serverField.setText(server);
            if (user!=null)
                nameField.setText(user);
            // Clears the items from a previous call so the combo indexes still line up with the
            // new roleSet.
            if (roleField.getItemCount() > 0)
                roleField.removeAllItems();
            if ((roles != null) && (roles.length > 0)) {
                roleField.setEnabled(true);
                for (int i = 0; i < roles.length; i++) {
                    // A null entry in roles throws here; the catch below then returns
                    // CANCEL_OPTION without showing the dialog.
                    String role = roles[i].getName();
                    roleField.addItem(role);
                }
            } else {
                roleField.setEnabled(false);
            }
            // Cleared every time so a password typed on an earlier attempt is never resubmitted.
            passField.setText("");
            passField.setCaretPosition(0);
        // Create dialog
            Frame frame = null;
            // Uses the parent itself when it is a Frame, otherwise its nearest Frame ancestor; a
            // null parent, or one outside any Frame, gives a null owner.
            if (parent instanceof Frame) {
                frame = (Frame)parent;
            } else {
                frame = (Frame)SwingUtilities.getAncestorOfClass(
                                Frame.class, parent);
            }
            // Both branches build the same modal VDialog; only the help page and the title suffix
            // differ, e.g. baseTitle + " " + failedTitle after a failed attempt.
            if (dialog != null)
                dialog.dispose();
            if (autherror) {
                dialog = new VDialog(frame, null, true);
                setHelpHTML(failedHelp);
                setTitle(baseTitle + " " + failedTitle);
            } else {
                dialog = new VDialog(frame, null, true);
                setHelpHTML(normalHelp);
                setTitle(baseTitle + " " + normalTitle);
            }
            // Each call creates a new dialog, so the pane is attached to it again before it is
            // packed and centred on the parent.
            super.setContainer(dialog);
            dialog.pack();
            dialog.setLocationRelativeTo(parent);
            roleField.requestFocus();
        // Display dialog
            dialog.show();
        }
        catch (Throwable ex) {
        }
    // Return value
        return returnValue;
    }

    /**
     * Reads every label text, mnemonic and accessible name from the resource managers; each
     * mnemonic is the first character of its resource string, so those entries must be non-empty
     * or charAt(0) throws.
     */
    protected void installStrings() {
    // Set each item in each panel with the necessary strings
    // Allowing each to be internationalised
        serverLabel.setText(ImplResourceManager.getString("SMC Server:"));
        serverLabel.setDisplayedMnemonic(ImplResourceManager.getString("SMC Server:_mnemonic").charAt(0));
        serverLabel.getAccessibleContext().setAccessibleName(ImplResourceManager.
                getString("SMC Server:_access_name"));
        userLabel.setText(ImplResourceManager.getString("User Name:"));
        userLabel.setDisplayedMnemonic(ImplResourceManager.getString("User Name:_mnemonic").charAt(0));
        userLabel.getAccessibleContext().setAccessibleName(ImplResourceManager.
                getString("User Name:_accessible_name"));
        roleLabel.setText(ImplResourceManager.getString("Role Name:"));
        roleLabel.setDisplayedMnemonic(ImplResourceManager.getString("Role Name:_mnemonic").charAt(0));
        roleLabel.getAccessibleContext().setAccessibleName(ImplResourceManager.
                getString("Role Name:_access_name"));
        passLabel.setText(ImplResourceManager.getString("Role Password:"));
        passLabel.setDisplayedMnemonic(ImplResourceManager.getString("Role Password:_mnemonic").charAt(0));
        passLabel.getAccessibleContext().setAccessibleName(ImplResourceManager.
                getString("Role Password:_access_name"));

        cancelButton.setText(ResourceManager.getString("CANCEL_BUTTON"));
        cancelButton.setMnemonic(ResourceManager.getString("CANCEL_BUTTON_mnemonic").charAt(0));
        cancelButton.getAccessibleContext().setAccessibleName(ResourceManager.
                getString("CANCEL_BUTTON_accessible_name"));
        cancelButton.getAccessibleContext().setAccessibleDescription(ResourceManager.
                getString("CANCEL_BUTTON_accessible_name"));
        okButton.setText(ImplResourceManager.getString("Login with Role"));
        okButton.setMnemonic(ImplResourceManager.getString("Login with Role_mnemonic").charAt(0));
        okButton.getAccessibleContext().setAccessibleName(ImplResourceManager.
                getString("Login with Role_BUTTON_access_name"));
        ignoreButton.setText(ImplResourceManager.getString("Login without Role"));
        ignoreButton.setMnemonic(ImplResourceManager.getString("Login without Role_mnemonic").charAt(0));
        ignoreButton.getAccessibleContext().setAccessibleName(ImplResourceManager.
                getString("Login without Role_BUTTON_access_name"));
    // Fetch the help string
        normalHelp = ImplResourceManager.getString("RoleChooserHelp");
        normalHelp = ContextHelpLoader.getContextHelp(normalHelp, null);
        failedHelp = ImplResourceManager.getString("RoleFailedChooserHelp");
        failedHelp = ContextHelpLoader.getContextHelp(failedHelp, null);
        baseTitle = ImplResourceManager.getString("Log In:");
        normalTitle = ImplResourceManager.getString("Role Name");
        failedTitle = ImplResourceManager.getString("Login Failed");
        setTitle(normalTitle);
        setHelpHTML(normalHelp);
    }

    /**
     * Applies the shared label, body and menu fonts and colours from ResourceManager to each
     * component; it only sets properties, so it can be run again to restyle the dialog.
     */
    protected void updateFontAndColor() {
    // Get default values
        serverLabel.setFont(ResourceManager.labelFont);
        serverLabel.setForeground(ResourceManager.labelColor);
        serverField.setFont(ResourceManager.bodyFont);
        serverField.setForeground(ResourceManager.bodyColor);
        userLabel.setFont(ResourceManager.labelFont);
        userLabel.setForeground(ResourceManager.labelColor);
        nameField.setFont(ResourceManager.bodyFont);
        nameField.setForeground(ResourceManager.bodyColor);
        passLabel.setFont(ResourceManager.labelFont);
        passLabel.setForeground(ResourceManager.labelColor);
        passField.setFont(ResourceManager.bodyFont);
        passField.setForeground(ResourceManager.bodyColor);
        roleLabel.setFont(ResourceManager.labelFont);
        roleLabel.setForeground(ResourceManager.labelColor);
        roleField.setFont(ResourceManager.bodyFont);
        roleField.setForeground(ResourceManager.bodyColor);
        okButton.setFont(ResourceManager.menuFont);
        okButton.setForeground(ResourceManager.menuColor);
        ignoreButton.setFont(ResourceManager.menuFont);
        ignoreButton.setForeground(ResourceManager.menuColor);
        cancelButton.setFont(ResourceManager.menuFont);
        cancelButton.setForeground(ResourceManager.menuColor);
    }

    // Overridden to provide correct sizing.
    protected Dimension calculatePreferredSize() {
        // Enlarges the size VOptionPane computes to at least the baseline on each axis, and every
        // branch yields the per-axis maximum. With the info area on and curr 600x200, pref is
        // 500x300 and the last branch returns 600x300; curr 400x200 returns pref 500x300. With the
        // info area off, the baseline width is PREF_WIDTH minus prefInfoWidth.
        Dimension curr = super.calculatePreferredSize();
        Dimension pref = prefSize;
        if (!infoOn)
            pref = new Dimension(
                PREF_WIDTH - prefInfoWidth, PREF_HEIGHT);
        if ((curr.width > pref.width) && (curr.height > pref.height)) {
            return curr;
        } else if ((curr.width < pref.width) && (curr.height < pref.height)) {
            return pref;
        } else {
            int pw = Math.max(curr.width, pref.width);
            int ph = Math.max(curr.height, pref.height);
            return new Dimension(pw, ph);
        }
    }

    /**
     * Stand-alone test: seeds the resources and shows the dialog with no roles, so the role box is
     * disabled; autherror is true when any command-line argument is given, and on OK the selection
     * is printed to standard error.
     */
    public static void main(String[] args) {
        ResourceManager.seed(true);
        RoleChooser chooser = new RoleChooser();
        int ret = chooser.showRoleDialog(null, "server.example", "testuser",
                        null, (args.length > 0));
        if (ret == OK_OPTION) {
            System.err.println("Role: " + chooser.getRoleName());
            System.err.println("Password: " + chooser.getRolePassword());
        }
        System.exit(0);
    }

}
