package com.belrovio.admin.dirserv.ppoledit;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.config.ConfigSelectionDialog;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.AbstractDialog;
import com.belrovio.management.client.util.MultilineLabel;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.util.DN;

/**
 * Shows which password policy entry applies to the entry the console works on
 * (ConsoleInfo.getCurrentDN), and lets the user assign another one or none. A subclass reads
 * the assignment (initialize, before the dialog is first shown) and saves it (okInvoked).
 */
public abstract class PasswordPolicyEditorDialog extends AbstractDialog implements ActionListener {
    protected static final ResourceSet _resource = DSUtil._resource;

    protected DSFramework _framework;
    protected ConsoleInfo _info;
    /** True while a policy is assigned in the dialog. */
    protected boolean _ppolIsAssigned;
    /** The DN of the policy assigned in the dialog. */
    protected String _ppolEntryDN;
    /** The role the assigned policy comes from. */
    protected String _roleGivingPPol;

    protected JLabel _lAssignedPpol;
    protected JLabel _lWarningLabel;
    protected MultilineLabel _lInfoLabel;
    protected JButton _replaceButton;
    protected JButton _unassignButton;

    private boolean _isInitialized;

    private static final String SECTION = "passwordPolicyEditorDialog";

    public PasswordPolicyEditorDialog(DSFramework framework, ConsoleInfo info) {
        super(framework, _resource.getString(SECTION, "title"), true, OK | CANCEL);
        _framework = framework;
        _info = info;

        _lAssignedPpol = new JLabel();
        _lWarningLabel = new JLabel();
        _lInfoLabel = new MultilineLabel(2, 50);
        _replaceButton = UIFactory.makeJButton(this, SECTION, "replaceButton", _resource);
        _unassignButton = UIFactory.makeJButton(this, SECTION, "unassignButton", _resource);

        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(0, 0, UIFactory.getComponentSpace(), 0);
        p.add(new JLabel(_resource.getString(SECTION, "entry-label", new String[] { info.getCurrentDN() })), gbc);
        p.add(_lAssignedPpol, gbc);
        p.add(_lWarningLabel, gbc);
        p.add(_lInfoLabel, gbc);
        JPanel buttons = UIFactory.makeJButtonPanel(new JButton[] { _replaceButton, _unassignButton }, false);
        p.add(buttons, gbc);
        setComponent(p);
    }

    /**
     * Reads the assignment, then shows the dialog.
     */
    public void show() {
        if (!_isInitialized) {
            _isInitialized = true;
            initialize();
        }
        super.show();
    }

    /**
     * Reads which policy applies and shows it.
     */
    protected abstract void initialize();

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == _replaceButton) {
            actionChoosePPol();
        } else if (e.getSource() == _unassignButton) {
            _ppolIsAssigned = false;
            _ppolEntryDN = null;
            setAllTextPPolNotAssigned();
        }
    }

    /**
     * Lets the user pick one of the password policies below the entry's parent.
     */
    private void actionChoosePPol() {
        List policies = new ArrayList();
        try {
            LDAPSearchResults res = _info.getLDAPConnection().search(
                new DN(_info.getCurrentDN()).getParent().toString(), LDAPConnection.SCOPE_SUB,
                "(&(objectclass=ldapsubentry)(objectclass=passwordpolicy))", new String[] { "dn" }, false);
            while (res.hasMoreElements()) {
                policies.add(res.next().getDN());
            }
        } catch (LDAPException e) {
            DSUtil.showErrorDialog(this, "error-reading", new String[] { DSUtil.getLDAPErrorMessage(e) },
                                   SECTION, _resource);
            return;
        }
        if (policies.isEmpty()) {
            DSUtil.showInformationDialog(this, "nopolicy", (String[]) null, SECTION, _resource);
            return;
        }
        ConfigSelectionDialog dlg = new ConfigSelectionDialog(_framework,
                                                              _resource.getString(SECTION, "choose-title"),
                                                              policies);
        dlg.packAndShow();
        if (!dlg.isCancelled() && (dlg.getSelectedAttributes().length > 0)) {
            _ppolIsAssigned = true;
            _ppolEntryDN = (String) dlg.getSelectedAttributes()[0];
            displayNewPPol(_ppolEntryDN);
            _roleGivingPPol = guessRoleGivenPPol();
            setAllTextPPolAssigned(ppolAssignedExist());
        }
    }

    /**
     * Shows dn as the policy assigned.
     */
    protected void displayNewPPol(String dn) {
        _lAssignedPpol.setText(_resource.getString(SECTION, "assignedPPol", new String[] { dn }));
    }

    /**
     * The role that gives the assigned policy: the entry the dialog works on.
     */
    protected String guessRoleGivenPPol() {
        return _info.getCurrentDN();
    }

    /**
     * True if the assigned policy's entry exists.
     */
    protected boolean ppolAssignedExist() {
        try {
            return (_ppolEntryDN != null) &&
                (DSUtil.readEntry(_info.getLDAPConnection(), _ppolEntryDN, new String[] { "dn" }, null) != null);
        } catch (LDAPException e) {
            return false;
        }
    }

    /**
     * Shows that a policy is assigned; warns if its entry does not exist.
     */
    protected void setAllTextPPolAssigned(boolean ppolAssignedExist) {
        _replaceButton.setText(_resource.getString(SECTION, "replaceButton-label"));
        _unassignButton.setEnabled(true);
        if (ppolAssignedExist) {
            _lWarningLabel.setText("");
            _lWarningLabel.setIcon(null);
        } else {
            _lWarningLabel.setText(_resource.getString(SECTION, "missingPPol",
                                                       new String[] { _ppolEntryDN }));
            _lWarningLabel.setIcon(DSUtil.getPackageImage("failed.gif"));
        }
    }

    /**
     * Shows that no policy is assigned.
     */
    protected void setAllTextPPolNotAssigned() {
        _replaceButton.setText(_resource.getString(SECTION, "assignButton-label"));
        _lAssignedPpol.setText(_resource.getString(SECTION, "noPPolAssigned"));
        _unassignButton.setEnabled(false);
        _lWarningLabel.setText("");
        _lWarningLabel.setIcon(null);
    }
}
