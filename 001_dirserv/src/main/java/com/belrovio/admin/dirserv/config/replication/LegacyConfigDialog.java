/*
 * Modal dialog that collects a DN and a password typed twice. It listens to its own three fields
 * and enables OK only when the DN parses and both password entries match. okInvoked clears the
 * cancel flag, and isCancelled, getDN and getPassword then expose the result. Help is opened with
 * the admin URL of the currently active frame when that frame is a DSFramework.
 */
package com.belrovio.admin.dirserv.config.replication;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.util.AbstractDialog;
import com.belrovio.management.client.util.MultilineLabel;
import com.belrovio.management.client.util.ResourceSet;
import com.belrovio.management.client.util.UtilConsoleGlobals;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import netscape.ldap.util.DN;

class LegacyConfigDialog
    extends AbstractDialog
    implements DocumentListener {

    private JTextField _tfDn;
    private JPasswordField _pfPwd, _pfConfirmPwd;
    /**
     * Stays true unless okInvoked runs, so closing the dialog any other way counts as cancel.
     */
    private boolean _isCancelled = true;
    private String _helpToken =
        "configuration-replication-legacy-settings-dbox-help";

    private static final String SECTION = "legacyconfigdialog";
    private static final ResourceSet _resource = ReplicaWizard._resource;

    public LegacyConfigDialog(JFrame parent) {
        super(parent, _resource.getString(SECTION, "title"),
              true, /* modal */
              11);
        getAccessibleContext().setAccessibleDescription(
            _resource.getString(SECTION, "description"));

        layoutContentPane();
    }

    public String getDN() {
        return _tfDn.getText();
    }

    /**
     * Returns the first password field as a String; the confirmation field is not read here
     * because OK already required it to match.
     */
    public String getPassword() {
        return String.valueOf(_pfPwd.getPassword());
    }

    public boolean isCancelled() {
        return _isCancelled;
    }

    // ---------------  DocumentListener Implementation -------------

    public void insertUpdate(DocumentEvent e) {
        // OK needs DN.isDN to accept the text, then equal lengths and an equal char at every
        // index. Example: "abc" against "abd" fails at index 2, and "ab" against "abc" fails on
        // length. Two empty password fields match, so a valid DN alone enables OK.
        boolean enabled = DN.isDN(_tfDn.getText());
        if (enabled) {
            char[] pwd1 = _pfPwd.getPassword();
            char[] pwd2 = _pfConfirmPwd.getPassword();
            if ((enabled = pwd1.length == pwd2.length)) {
                for(int i=0; (i<pwd1.length) && enabled; ++i) {
                    enabled = pwd1[i] == pwd2[i];
                }
            }
        }
        setOKButtonEnabled(enabled);
    }

    /**
     * Changes and removals run the same check as inserts.
     */
    public void changedUpdate(DocumentEvent e) {
        insertUpdate(e);
    }

    public void removeUpdate(DocumentEvent e) {
        insertUpdate(e);
    }

    // ----------- AbstractDialog overrides -----------

    protected void okInvoked() {
        _isCancelled = false;
        super.okInvoked();
    }

    protected void helpInvoked() {
        // Stays null when the active frame is not a DSFramework, and DSUtil.help is then called
        // with null.
        String adminURL =null;
        JFrame f =
            UtilConsoleGlobals.getActivatedFrame();
        if (f instanceof DSFramework) {
            adminURL = ((DSFramework)f).getServerObject().
                getServerInfo().getAdminURL();
        }
        DSUtil.help(_helpToken, adminURL);
    }

    // --------------------------------------------------------------------
    //                       PRIVATE METHODS
    // --------------------------------------------------------------------

    private void layoutContentPane() {
        // Lays out the description label on top, then label and field rows for the DN, the
        // password and its confirmation, then the description area at the bottom. In each row the
        // label takes RELATIVE width with no weight, and the field ends the row with weightx 1 and
        // a left inset.
        JPanel contentPane = new JPanel();
        contentPane.setLayout(new GridBagLayout());
        contentPane.setBorder(new EmptyBorder(15, 20, 15, 20));
        setComponent(contentPane);

        JLabel ldescription = UIFactory.makeJLabel(SECTION, "ldescription", _resource);
        // Both description texts are attached to the whole content pane rather than to a single
        // field.
        ldescription.setLabelFor(contentPane);
        JTextArea tadescription =
            UIFactory.makeDescriptionArea(_resource.getString(SECTION, "tadescription-label"),
                                          9);
        ((MultilineLabel)tadescription).setLabelFor(contentPane);
        JLabel ldn = UIFactory.makeJLabel(SECTION, "ldn", _resource);
        _tfDn = UIFactory.makeJTextField(this, SECTION, "ldn", null, 20, _resource);
        ldn.setLabelFor(_tfDn);

        JLabel lpwd = UIFactory.makeJLabel(SECTION, "lpwd", _resource);
        _pfPwd = UIFactory.makeJPasswordField(this, SECTION, "lpwd", null, 20, _resource);
        lpwd.setLabelFor(_pfPwd);

        JLabel lconfirmpwd = UIFactory.makeJLabel(SECTION, "lconfirmpwd", _resource);
        _pfConfirmPwd = UIFactory.makeJPasswordField(this, SECTION, "lconfirmpwd", null, 20, _resource);
        lconfirmpwd.setLabelFor(_pfConfirmPwd);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(0, 0, UIFactory.getComponentSpace(), 0);
        contentPane.add(ldescription, gbc);

        gbc.insets.top = UIFactory.getComponentSpace();
        gbc.insets.bottom = 0;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.weightx = 0.0;
        contentPane.add(ldn, gbc);
        gbc.weightx = 1.0;
        gbc.insets.left = UIFactory.getComponentSpace();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        contentPane.add(_tfDn, gbc);

        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.weightx = 0.0;
        gbc.insets.left = 0;
        contentPane.add(lpwd, gbc);
        gbc.weightx = 1.0;
        gbc.insets.left = UIFactory.getComponentSpace();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        contentPane.add(_pfPwd, gbc);

        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.weightx = 0.0;
        gbc.insets.left = 0;
        contentPane.add(lconfirmpwd, gbc);
        gbc.weightx = 1.0;
        gbc.insets.left = UIFactory.getComponentSpace();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        contentPane.add(_pfConfirmPwd, gbc);

        gbc.insets.left = 0;
        // The description area goes last, spanning the full row with no left inset.
        contentPane.add(tadescription, gbc);

        // OK starts disabled and is only enabled by the document check once the user edits a
        // field.
        setOKButtonEnabled(false);
    }
}
