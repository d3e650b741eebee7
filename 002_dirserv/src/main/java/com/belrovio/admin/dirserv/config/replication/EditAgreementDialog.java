/*
 * Edits one existing replication agreement in a modal dialog with four tabs: remote connection and
 * authentication, schedule, partial replication and network sizes. The dialog works on a clone of
 * the given agreement, and the original stays untouched as the baseline for every comparison.
 * Listeners recompute a set of validity flags as the user types or clicks, and checkOKButton
 * combines them to enable OK. On OK, okInvoked diffs the clone and the widgets against the
 * baseline and builds one LDAP modification set. When connection settings changed on a non-SSL
 * link, it may test the bind first. It then sends a single modify and updates the in-memory
 * partial replication rules to match.
 */
package com.belrovio.admin.dirserv.config.replication;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.panel.GroupPanel;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.util.AbstractDialog;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;
import netscape.ldap.util.DN;

/**
 * Also serves as its own ActionListener and DocumentListener, so the handlers below tell buttons,
 * checkboxes and text fields apart by comparing the event source or document.
 */
public class EditAgreementDialog extends AbstractDialog
                                 implements ActionListener,
                                            DocumentListener {
    /* Attributes */

    private DSFramework          _framework;
    /**
     * Tabs are added in a fixed order: 0 connection, 1 schedule, 2 partial replication, 3 network.
     * Both pack and helpInvoked depend on these indexes, so reordering the addTab calls breaks
     * them.
     */
    private JTabbedPane          _tabbedPanel;
    private JTextField           _tfDescription;
    /**
     * Shows host:port of the working agreement, with a secure suffix when SSL is on. It is rebuilt
     * whenever the port dialog is accepted.
     */
    private JLabel               _lHostPort;
    private JButton              _bChangePort;
    private JLabel               _lAuthentication;
    private JButton              _bChangeAuthentication;
    /**
     * Whether this panel is a child of _authenticationPanel is the dialog's marker for "bind DN
     * and password are required"; checkOKButton tests its parent, and the change handlers attach
     * or detach it.
     */
    private JPanel               _simpleAuthenticationPanel;
    private JTextField           _tfBindDn;
    private JPasswordField       _pfBindPwd;
    /**
     * Seven day checkboxes. The array index is the digit written into the schedule string, so box
     * i stands for day digit i.
     */
    private JCheckBox[]          _cbDays;
    private JButton              _bAll;
    private JRadioButton         _rbAlwaysSync;
    private JRadioButton         _rbSyncIn;
    private JTextField           _tfBeginHour;
    private JTextField           _tfBeginMinute;
    private JTextField           _tfEndHour;
    private JTextField           _tfEndMinute;
    private JCheckBox            _cbUsePartial;
    private JComboBox            _comboRules;
    private JButton              _bAddSet;
    private JButton              _bManageSets;
    private JTextField           _tfWindowSize;
    private JTextField           _tfGroupSize;

    /**
     * The validity flags start true and are recomputed by the listeners. OK is enabled only when
     * checkOKButton finds every relevant flag true.
     */
    private boolean              _daysValid = true;
    private boolean              _timeValid = true;
    private boolean              _dnValid = true;
    private boolean              _pwdValid = true;
    private boolean              _partialValid = true;
    private boolean              _windowSizeValid = true;
    private boolean              _groupSizeValid = true;
    /**
     * Set only after the LDAP modify succeeds, so callers can tell a real change from a cancel, an
     * empty OK or a failed write.
     */
    private boolean              _isModified;
    /**
     * Stays false while the panels are built. During that time setText calls on the fields fire
     * document events, and insertUpdate ignores them. Without the guard, loading the stored bind
     * DN would immediately wipe the stored password.
     */
    private boolean              _isInitialized;
    /**
     * Whether the server runs on this machine. It is computed once and only passed on to the
     * connection test.
     */
    private boolean              _isLocal;

    /**
     * Working copy that the port and authentication sub-dialogs change; okInvoked also writes the
     * new schedule string into it.
     */
    private ReplicationAgreement _agreement;
    /**
     * The agreement as passed in, never modified here. Every "did it change" test compares against
     * it.
     */
    private ReplicationAgreement _saveAgreement;

    /**
     * Border-layout holder inside the authentication group, into whose center the simple bind
     * panel is added or from which it is removed.
     */
    private JPanel               _authenticationPanel;

    /* Constants */

    private static final int WINDOW_SIZE_MIN_VALUE = 1;
    /**
     * Inclusive bounds checked by isValidValue. checkWindowGroupSize also requires the window size
     * to be at least the group size.
     */
    private static final int WINDOW_SIZE_MAX_VALUE = 1000;
    private static final int GROUP_SIZE_MIN_VALUE = 1;
    private static final int GROUP_SIZE_MAX_VALUE = 100;
    /**
     * The resource set is shared with ReplicaWizard, so every key looked up here must exist in
     * that set.
     */
    static private final ResourceSet _resource = ReplicaWizard._resource;

    /* Constructors */

    public EditAgreementDialog(DSFramework framework,
                               ReplicationAgreement agreement) {
        // The true flag makes the dialog modal, so callers read isModified only after the user
        // closes it.
        super(framework, _resource.getString("editagreementdialog", "title"),
              true, 11);

        _framework = framework;
        _saveAgreement = agreement;
        // The clone takes every edit, so cancelling leaves the caller's agreement exactly as it
        // was.
        _agreement = (ReplicationAgreement)agreement.clone();
        // Computed before layoutContentPane, although only the connection test reads it.
        _isLocal = DSUtil.isLocal(_framework.getServerObject().getServerInfo().
                                  getHost());
        // Must run before _isInitialized is set, so that the document events raised while the
        // fields are filled are ignored.
        layoutContentPane();
        _isInitialized = true;
    }

    /* Functional methods */

    /**
     * Returns true if the agreement has really been modified.
     */
    public boolean isModified() {
        return _isModified;
    }

    /**
     * Packs the dialog with the schedule panel selected, then restores
     * the previously selected tab.
     */
    public void pack() {
        // Index 1 is the schedule tab in the order layoutContentPane adds them. The dialog is
        // sized with it showing, and the user's tab is selected again afterwards.
        int selectedIndex = _tabbedPanel.getSelectedIndex();

        _tabbedPanel.setSelectedIndex(1);
        super.pack();
        _tabbedPanel.setSelectedIndex(selectedIndex);
    }

    /* Implements specific listeners interfaces */

    public void actionPerformed(ActionEvent e) {
        // Branch order matters: _cbUsePartial is also a JCheckBox, so it must be matched before
        // the generic JCheckBox branch that handles the day boxes.
        Object source = e.getSource();

        if (source == _bAll) {
            // Selecting every day satisfies "at least one day" directly, so the flag is set
            // without scanning the boxes.
            _daysValid = true;
            for (int i=0; i<_cbDays.length; i++)
                _cbDays[i].setSelected(true);
            checkOKButton();
        } else if ((source == _rbAlwaysSync) || (source == _rbSyncIn)) {
            // The day boxes, time fields and All button are usable only in "sync in" mode. In
            // always-sync mode checkOKButton ignores _daysValid and _timeValid altogether.
            boolean enable = _rbSyncIn.isSelected();

            for (int i=0; i<_cbDays.length; i++)
                _cbDays[i].setEnabled(enable);
            _tfBeginHour.setEnabled(enable);
            _tfBeginMinute.setEnabled(enable);
            _tfEndHour.setEnabled(enable);
            _tfEndMinute.setEnabled(enable);
            _bAll.setEnabled(enable);
            // Time fields are rechecked only when they become active. They may hold text that was
            // never validated, for example after loading an always-sync agreement, which leaves
            // them empty and so invalid.
            if (enable)
                checkScheduleTime();
            checkOKButton();
        } else if (source == _cbUsePartial) {
            boolean use = _cbUsePartial.isSelected();

            // Partial replication blocks OK only if it is turned on while the combo shows the
            // placeholder that stands for no rule at all.
            _partialValid =
                (!use ||
                 (_comboRules.getSelectedItem() != RuleCellRenderer.NO_RULE_AVAILABLE));

            _bAddSet.setEnabled(use);
            _bManageSets.setEnabled(use);
            _comboRules.setEnabled(use);
            checkOKButton();
        } else if (source instanceof JCheckBox) {
            // The loop stops at the first selected box. With only box 3 checked it runs i = 0..3
            // and ends true; with none checked it runs to 6 and ends false.
            _daysValid = false;
            for (int i=0; i<_cbDays.length && !_daysValid; i++)
                _daysValid = _cbDays[i].isSelected();
            checkOKButton();
        } else if (source == _bChangePort) {
            actionChangePort();
        } else if (source == _bChangeAuthentication) {
            actionChangeAuthentication();
        } else if (source == _comboRules) {
            // A placeholder selection makes partial settings invalid, and any real rule makes them
            // valid.
            _partialValid =
                (_comboRules.getSelectedItem() != RuleCellRenderer.NO_RULE_AVAILABLE);
            checkOKButton();
        } else if (source == _bManageSets) {
            actionManageSets();
        } else if (source == _bAddSet) {
            actionAddSet();
        }
    }

    /**
     * Handles edits from every text and password field by comparing documents, then recomputes the
     * matching flag and OK state. Events that arrive before construction finishes are ignored.
     */
    public void insertUpdate(DocumentEvent e) {
        if (_isInitialized) {
            Document document = e.getDocument();

            if (document == _tfBindDn.getDocument()) {
                // The bind DN must be non-empty and parse as a DN.
                _dnValid = !_tfBindDn.getText().equals("") && DN.isDN(_tfBindDn.getText());
                // Editing the DN clears the password. If the password field had text, the clear
                // raises a remove event on its document, which comes back here and sets _pwdValid
                // false. The user therefore has to re-enter the password for the new DN.
                _pfBindPwd.setText("");
                checkOKButton();
            } else if (document == _pfBindPwd.getDocument()) {
                // Any non-empty password counts as valid; its content is not checked.
                _pwdValid = (_pfBindPwd.getPassword().length > 0);
                checkOKButton();
            } else if (document == _tfBeginHour.getDocument()) {
                // Any one of the four time fields changing triggers validation of the whole time
                // window, because the begin/end comparison depends on all of them.
                checkScheduleTime();
                checkOKButton();
            } else if (document == _tfBeginMinute.getDocument()) {
                checkScheduleTime();
                checkOKButton();
            } else if (document == _tfEndHour.getDocument()) {
                checkScheduleTime();
                checkOKButton();
            } else if (document == _tfEndMinute.getDocument()) {
                checkScheduleTime();
                checkOKButton();
            } else if (document == _tfWindowSize.getDocument()) {
                // Window and group size are validated together, since each limits the other.
                checkWindowGroupSize();
                checkOKButton();
            } else if (document == _tfGroupSize.getDocument()) {
                checkWindowGroupSize();
                checkOKButton();
            }
        }
    }

    public void changedUpdate(DocumentEvent e) {
        // Routes attribute changes through the same checks, so every kind of edit revalidates the
        // same way.
        insertUpdate(e);
    }

    public void removeUpdate(DocumentEvent e) {
        // Deletions must revalidate too; otherwise emptying a field would leave its old flag in
        // place.
        insertUpdate(e);
    }

    /* Protected methods */

    protected void okInvoked() {
        // Becomes true when port, transport, bind method, bind DN or credentials change, because
        // only those changes trigger the optional connection test.
        boolean connectionModified = false;
        LDAPModificationSet mods = new LDAPModificationSet();

        //
        // Update the agreement
        //
        if (_agreement.port != _saveAgreement.port) {
            // The port changes only through actionChangePort, which writes it into the clone.
            mods.add(LDAPModification.REPLACE,
                     new LDAPAttribute("nsDS5ReplicaPort",
                                       String.valueOf(_agreement.port)));
            connectionModified = true;
        }
        // SSL on writes the transport attribute as SSL; SSL off deletes the attribute entirely
        // instead of writing a different value.
        if (_agreement.isSSL != _saveAgreement.isSSL) {
            if (_agreement.isSSL) {
                mods.add(LDAPModification.REPLACE,
                         new LDAPAttribute("nsDS5ReplicaTransportInfo",
                                           "SSL"));
            } else {
                mods.add(LDAPModification.DELETE,
                         new LDAPAttribute("nsDS5ReplicaTransportInfo"));
            }
            connectionModified = true;
        }
        // Bind method 0 (simple) and 2 (StartTLS) both map to a simple bind; any other value maps
        // to certificate client authentication.
        if (_agreement.authentication != _saveAgreement.authentication) {
            // 0 is simple authentication, 2 is StartTLS (simple bind)
            if ((_agreement.authentication == 0) ||
                (_agreement.authentication == 2)) {
                mods.add(LDAPModification.REPLACE,
                         new LDAPAttribute("nsDS5ReplicaBindMethod",
                                           "SIMPLE"));
            } else {
                mods.add(LDAPModification.REPLACE,
                         new LDAPAttribute("nsDS5ReplicaBindMethod",
                                           "SSLCLIENTAUTH"));
            }
            connectionModified = true;
        }
        // For simple-bind methods, the DN and password are compared from the text fields against
        // the baseline. The clone's fields are never updated from the widgets.
        if ((_agreement.authentication == 0) ||
            (_agreement.authentication == 2)) {
            if (!_saveAgreement.authenticationDn.equals(_tfBindDn.getText())) {
                mods.add(LDAPModification.REPLACE,
                         new LDAPAttribute("nsDS5ReplicaBindDN",
                                           _tfBindDn.getText()));
                connectionModified = true;
            }
            // The password is compared as a String built from the char array of the password
            // field, so clearing and retyping the same value produces no change.
            if (!_saveAgreement.authenticationPwd.equals(String.
                                               valueOf(_pfBindPwd.
                                                       getPassword()))) {
                mods.add(LDAPModification.REPLACE,
                         new LDAPAttribute("nsDS5ReplicaCredentials",
                                           String.valueOf(_pfBindPwd.
                                                          getPassword())));
                connectionModified = true;
            }
        } else {
            // For certificate authentication, the stored DN and credentials are deleted, but only
            // if the baseline had any. This avoids deleting attributes that are absent.
            if (!_saveAgreement.authenticationDn.equals("")) {
                mods.add(LDAPModification.DELETE,
                         new LDAPAttribute("nsDS5ReplicaBindDN"));
                connectionModified = true;
            }
            if (!_saveAgreement.authenticationPwd.equals("")) {
                mods.add(LDAPModification.DELETE,
                         new LDAPAttribute("nsDS5ReplicaCredentials"));
                connectionModified = true;
            }
        }
        if (!_rbAlwaysSync.isSelected()) {
            // Builds "HHMM-HHMM" followed by a space and the day digits in index order. For
            // example, 8:05 to 17:30 on boxes 1, 2 and 3 gives "0805-1730 123".
            String hoursMinutes = get2Digit(_tfBeginHour.getText()) +
                get2Digit(_tfBeginMinute.getText()) +
                "-" +
                get2Digit(_tfEndHour.getText()) +
                get2Digit(_tfEndMinute.getText());
            String daysSelected = "";

            for (int i = 0; i<_cbDays.length; i++) {
                if (_cbDays[i].isSelected())
                    daysSelected += String.valueOf(i);
            }
            _agreement.schedule = hoursMinutes + " " + daysSelected;
        } else {
            // An asterisk is the always-sync schedule value, and createSchedulePanel reads it back
            // the same way.
            _agreement.schedule = "*";
        }
        if (!_agreement.schedule.equals(_saveAgreement.schedule)) {
            mods.add(LDAPModification.REPLACE,
                     new LDAPAttribute("nsDS5ReplicaUpdateSchedule",
                                       _agreement.schedule));
        }
        // The description is not validated and is written as typed, including an empty string.
        if (!_tfDescription.getText().equals(_saveAgreement.description)) {
            mods.add(LDAPModification.REPLACE,
                     new LDAPAttribute("description",
                                       _tfDescription.getText()));
        }
        // These flags remember which partial change went into the modify, so the in-memory rules
        // are updated only after the server accepts it.
        boolean partialDeleted = false;
        boolean partialAdded = false;
        if (!_cbUsePartial.isSelected()) {
            // remove partial settings if it had one
            if (!_saveAgreement.partialReplication.equals("")) {
                mods.add(LDAPModification.DELETE,
                         new LDAPAttribute("ds5PartialReplConfiguration"));
                partialDeleted = true;
            }
        } else {
            // set the new rule or change the old one
            String nameSelected =
                ((PartialRule)_comboRules.getSelectedItem()).name;

            // Selecting the same rule name as the baseline sends nothing, even if the rule was
            // re-created under that name.
            if (!_saveAgreement.partialReplication.equals(nameSelected)) {
                mods.add(LDAPModification.REPLACE,
                         new LDAPAttribute("ds5PartialReplConfiguration",
                                           nameSelected));
                partialAdded = true;
            }
        }
        try {
            // Values are compared as integers but written as the typed text. This means "050"
            // against a stored 50 causes no modify.
            if (_saveAgreement.windowSize != Integer.parseInt(_tfWindowSize.getText()))
                mods.add(LDAPModification.REPLACE,
                         new LDAPAttribute("ds5ReplicaTransportWindowSize",
                                           _tfWindowSize.getText()));
            if (_saveAgreement.groupSize != Integer.parseInt(_tfGroupSize.getText()))
                mods.add(LDAPModification.REPLACE,
                         new LDAPAttribute("ds5ReplicaTransportGroupSize",
                                           _tfGroupSize.getText()));
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        //
        // If the connection settings changed on a non-SSL connection,
        // offer to test the connection
        //
        boolean tested = true;
        // The test is offered only for non-SSL agreements whose connection settings changed; SSL
        // agreements are written without one.
        if (connectionModified && !_agreement.isSSL) {
            int ok = DSUtil.showConfirmationDialog(this,
                                                   "confirmation-testconnection",
                                                   (String[])null,
                                                   "editagreementdialog",
                                                   _resource);
            if (ok == JOptionPane.OK_OPTION) {
                String bindDn = _tfBindDn.getText();
                String bindPwd = String.valueOf(_pfBindPwd.getPassword());
                // Tests with the DN and password as typed, against the working host and port.
                tested = NewAgreementDialog.testAuthentication(_framework,
                                                               bindDn, bindPwd,
                                                               _agreement.host,
                                                               String.valueOf(_agreement.port),
                                                               _isLocal);
            }
        }
        // With no modifications at all, the dialog just closes and _isModified stays false.
        if (mods.size() > 0) {
            // A failed test neither writes nor closes the dialog, so the user can correct the
            // values and press OK again.
            if (tested) {
                //
                // Update the replication agreement
                //
                LDAPConnection ldc =
                    _framework.getServerObject().getServerInfo().getLDAPConnection();
                try {
                    // Every change goes to the agreement entry in a single modify call, so the
                    // server applies them together or reports one error.
                    ldc.modify(_agreement.dn, mods);
                    // The dialog closes and reports a modification only after the server accepts
                    // the write.
                    super.okInvoked();
                    _isModified = true;

                    //
                    // Update the partial replication rules
                    //
                    PartialRule prule;
                    // The in-memory rule objects are updated to match what was just written. A
                    // deleted setting detaches the agreement from its old rule.
                    if (partialDeleted) {
                        PartialReplication partialRepl =
                            _framework.getServerObject().getPartialReplication();

                        prule = partialRepl.getRule(_saveAgreement.partialReplication);
                        if (prule != null)
                            prule.removeAgreement(_saveAgreement.dn);

                        DSUtil.showInformationDialog
                            (this, "warning-partialdeleted",
                             (String[])null, "editagreementdialog", _resource);
                    } else if (partialAdded) {
                        String ruleName =
                            ((PartialRule)_comboRules.getSelectedItem()).name;
                        PartialReplication partialRepl =
                            _framework.getServerObject().getPartialReplication();

                        // Switching rules first detaches the agreement from its old rule and then
                        // attaches the working copy to the new one. With no previous rule, the
                        // getRule lookup on the empty name is followed by a null check before use.
                        prule = partialRepl.getRule(_saveAgreement.partialReplication);
                        if (prule != null)
                            prule.removeAgreement(_saveAgreement.dn);
                        prule = partialRepl.getRule(ruleName);
                        if (prule != null)
                            prule.addAgreement(_agreement);
                        DSUtil.showInformationDialog
                            (this, "warning-partialadded",
                             new String[] { (_agreement.host + ":" + String.valueOf(_agreement.port)) },
                             "editagreementdialog", _resource);
                    }
                } catch (LDAPException ldape) {
                    // On an LDAP error the dialog stays open and _isModified stays false, so
                    // nothing in memory changes.
                    DSUtil.showErrorDialog(this, "error-modifyingagreement-title",
                                           "error-modifyingagreement-msg",
                                           new String[] { DSUtil.getLDAPErrorMessage(ldape) },
                                           "editagreementdialog", _resource);
                }
            }
        } else {
            //
            // No modifications
            //
            super.okInvoked();
        }
    }

    protected void helpInvoked() {
        String contextid = null;

        // Maps the current tab index to its help topic using the addTab order. Any other index
        // dumps a stack trace and passes a null topic.
        switch (_tabbedPanel.getSelectedIndex()) {
            case 0:
                contextid = "configuration-replication-edit-agreement-connection-dbox-help";
                break;
            case 1:
                contextid = "configuration-replication-edit-agreement-schedule-dbox-help";
                break;
            case 2:
                contextid = "configuration-replication-edit-agreement-partialreplication-dbox-help";
                break;
            case 3:
                contextid = "configuration-replication-edit-agreement-network-dbox-help";
                break;
            default:
                Thread.dumpStack();
                break;
        }
        DSUtil.help(contextid, _framework.getServerObject().getServerInfo().getAdminURL());
    }

    /* Private methods */

    private void layoutContentPane() {
        // Builds the tabbed area plus a description row and installs it as the dialog component.
        // The tabs must be created in this order to match the indexes used elsewhere.
        Container cp = new JPanel(new GridBagLayout());

        _tabbedPanel = new JTabbedPane(JTabbedPane.TOP);
        _tabbedPanel.addTab(_resource.getString("editagreementdialog-remotereplicapanel", "title"),
                            createRemoteReplicaPanel());
        _tabbedPanel.addTab(_resource.getString("editagreementdialog-schedulepanel", "title"),
                            createSchedulePanel());
        _tabbedPanel.addTab(_resource.getString("editagreementdialog-partialreplicationpanel", "title"),
                            createPartialReplicationPanel());
        _tabbedPanel.addTab(_resource.getString("editagreementdialog-networkpanel", "title"),
                            createNetworkPanel());

        JLabel lDescription = UIFactory.makeJLabel("editagreementdialog",
                                                   "ldescription",
                                                   _resource);
        // The description field gets no listener, so editing it never affects whether OK is
        // enabled.
        _tfDescription = UIFactory.makeJTextField
            (null, "editagreementdialog", "ldescription",
             _saveAgreement.description, 30, _resource);
        lDescription.setLabelFor(_tfDescription);

        GridBagConstraints gbc = new GridBagConstraints();
        // The tabs take every row and all spare space; the description label and field share the
        // row below.
        gbc.fill = gbc.BOTH;
        gbc.weightx = 1.0;
        gbc.gridwidth = gbc.REMAINDER;
        gbc.weighty = 1.0;
        cp.add(_tabbedPanel, gbc);

        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = gbc.RELATIVE;
        gbc.insets.top = UIFactory.getComponentSpace();
        cp.add(lDescription, gbc);

        gbc.insets.left = UIFactory.getComponentSpace();
        gbc.gridwidth = gbc.REMAINDER;
        gbc.weightx = 1.0;
        cp.add(_tfDescription, gbc);

        // Runs after all four tabs exist, because checkOKButton reads widgets from the connection,
        // schedule, partial and network tabs.
        checkOKButton();
        setComponent(cp);
    }

    /**
     * Builds the connection tab: host:port label, authentication group with a change button, and
     * the simple bind panel for DN and password. Fields are filled from the baseline agreement.
     */
    private JPanel createRemoteReplicaPanel() {
        JPanel remoteReplicaPanel = new JPanel(new GridBagLayout());

        //
        // Server specific configuration
        //
        _bChangePort = UIFactory.makeJButton(this, "editagreementdialog",
                                             "bchangeport", _resource);

        // The group panel titled for authentication. The label, the change button and the holder
        // for the simple bind panel go in it.
        Container authenticationPanel = new GroupPanel
                (_resource.getString("editagreementdialog", "authenticationpanel-title"));
        _lAuthentication = new JLabel();

        _bChangeAuthentication =
        UIFactory.makeJButton(this, "editagreementdialog",
                              "bchangeauthentication",
                              _resource);

        _simpleAuthenticationPanel = new JPanel(new GridBagLayout());

        JLabel lBindDn = UIFactory.makeJLabel("editagreementdialog", "lbinddn", _resource);
        // Passing this as the first argument is how the DN and password fields get this dialog as
        // their listener, matching the checks in insertUpdate.
        _tfBindDn = UIFactory.makeJTextField
            (this, "editagreementdialog", "lbinddn", null, 30, _resource);
        lBindDn.setLabelFor(_tfBindDn);
        JLabel lBindPwd = UIFactory.makeJLabel("editagreementdialog",
                                                      "lbindpwd", _resource);
        _pfBindPwd = UIFactory.makeJPasswordField
                (this, "editagreementdialog", "lbindpwd", null, 30, _resource);
        lBindPwd.setLabelFor(_pfBindPwd);

        // The label text is host:port, for example "ldap.host:389", plus the secure suffix when
        // the baseline uses SSL.
        String host = _saveAgreement.host +
            ":" +
            String.valueOf(_saveAgreement.port);
        String[] args = new String[1];
        if (_saveAgreement.isSSL) {
            args[0] =
                host +
                " " +
                _resource.getString("editagreementdialog", "secure-label");
        } else {
            args[0] = host;
        }
        _lHostPort = new JLabel();
        _lHostPort.
            setText(_resource.getString("editagreementdialog", "lhostport-label", args));
        // 0 is simple authentication, 2 is StartTLS, otherwise certificate
        if (_saveAgreement.authentication == 0) {
            _lAuthentication.
                setText(_resource.getString("editagreementdialog", "simpleauthentication-label"));
            // StartTLS loads the same stored DN and password as simple bind; certificate
            // authentication leaves both fields empty.
            _tfBindDn.setText(_saveAgreement.authenticationDn);
            _pfBindPwd.setText(_saveAgreement.authenticationPwd);
        } else if (_saveAgreement.authentication == 2) {
            _lAuthentication.
                setText(_resource.getString("editagreementdialog", "starttls-label"));
            _tfBindDn.setText(_saveAgreement.authenticationDn);
            _pfBindPwd.setText(_saveAgreement.authenticationPwd);
        } else {
            _lAuthentication.
                setText(_resource.getString("editagreementdialog", "certificateauthentication-label"));
        }
        // The authentication type can be changed only when the baseline agreement uses SSL.
        _bChangeAuthentication.setEnabled(_saveAgreement.isSSL);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(UIFactory.getComponentSpace(), 2+UIFactory.getComponentSpace(),
                                0, UIFactory.getComponentSpace());
        gbc.fill = gbc.BOTH;
        gbc.weightx = 1.0;

        //
        // Host port label
        //
        gbc.gridwidth = gbc.RELATIVE;
        gbc.insets.right = 2+UIFactory.getComponentSpace();

        gbc.weightx = 0.0;
        gbc.gridwidth = gbc.REMAINDER;
        // Full-width row for the host:port label at the top of the tab.
        remoteReplicaPanel.add(_lHostPort, gbc);

        gbc.weightx = 1.0;
        gbc.insets.left = UIFactory.getComponentSpace();
        gbc.insets.right = UIFactory.getComponentSpace();
        gbc.insets.bottom = UIFactory.getComponentSpace();
        remoteReplicaPanel.add(authenticationPanel, gbc);

        //
        // Add a vertical glue that will occupy most of the panel
        //
        gbc.weighty = 1.0;
        // The glue row with weighty 1.0 absorbs extra height, so the rows above stay at the top.
        remoteReplicaPanel.add(Box.createVerticalGlue(), gbc);

        //
        // Authentication
        //
        gbc.gridwidth = gbc.RELATIVE;
        gbc.insets.top = 2;
        gbc.insets.left = UIFactory.getComponentSpace();
        gbc.insets.right = UIFactory.getComponentSpace();
        authenticationPanel.add(_lAuthentication, gbc);
        gbc.insets.left = 0;
        gbc.gridwidth = gbc.REMAINDER;
        gbc.weightx = 0.0;
        gbc.fill = gbc.HORIZONTAL;
        gbc.anchor = gbc.SOUTH;
        // The change button sits at the end of the authentication label's row, anchored to the
        // bottom edge.
        authenticationPanel.add(_bChangeAuthentication, gbc);

        gbc.fill = gbc.BOTH;
        gbc.insets = new Insets(UIFactory.getComponentSpace(), UIFactory.getComponentSpace(),
                                UIFactory.getComponentSpace(), UIFactory.getComponentSpace());
        _authenticationPanel = new JPanel(new BorderLayout());
        authenticationPanel.add(_authenticationPanel, gbc);
        gbc.insets.top = 0;
        // The bind panel is attached at start only for method 0. For StartTLS it stays detached,
        // so checkOKButton skips the password check until a change handler attaches the panel.
        if (_saveAgreement.authentication == 0) {
            _authenticationPanel.add("Center", _simpleAuthenticationPanel);
        }
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.weightx = 0.0;
        gbc.gridwidth = gbc.RELATIVE;
        gbc.fill = gbc.NONE;
        gbc.anchor = gbc.EAST;
        // Two label and field rows: labels right-aligned with no growth, fields stretching
        // horizontally.
        _simpleAuthenticationPanel.add(lBindDn, gbc);
        gbc.fill = gbc.HORIZONTAL;
        gbc.anchor = gbc.WEST;
        gbc.weightx = 1.0;
        gbc.insets.left = UIFactory.getComponentSpace();
        gbc.gridwidth = gbc.REMAINDER;
        _simpleAuthenticationPanel.add(_tfBindDn, gbc);
        gbc.weightx = 0.0;
        gbc.insets.left = 0;
        gbc.insets.top = UIFactory.getComponentSpace();
        gbc.gridwidth = gbc.RELATIVE;
        _simpleAuthenticationPanel.add(lBindPwd, gbc);
        gbc.weightx = 1.0;
        gbc.insets.left = UIFactory.getComponentSpace();
        gbc.gridwidth = gbc.REMAINDER;
        _simpleAuthenticationPanel.add(_pfBindPwd, gbc);

        return remoteReplicaPanel;
    }

    /**
     * Builds the schedule tab and loads it from the baseline schedule string. The day boxes and
     * time fields are enabled only when a restricted schedule is loaded.
     */
    private JPanel createSchedulePanel() {
        JPanel schedulePanel = new JPanel(new GridBagLayout());

        //
        // Schedule
        //
        _rbAlwaysSync = UIFactory.makeJRadioButton
            (null, "editagreementdialog", "rbalwayssync", true, _resource);
        _rbAlwaysSync.addActionListener(this);
        _rbSyncIn = UIFactory.makeJRadioButton(null, "editagreementdialog", "rbsyncin", true, _resource);
        _rbSyncIn.addActionListener(this);
        ButtonGroup group = new ButtonGroup();

        group.add(_rbAlwaysSync);
        group.add(_rbSyncIn);

        // Each day box gets this dialog as its action listener, which is how clicks reach the
        // generic JCheckBox branch of actionPerformed.
        _cbDays = new JCheckBox[7];
        for (int i=0; i<_cbDays.length; i++) {
            _cbDays[i] = UIFactory.makeJCheckBox
                (this, "editagreementdialog", "day"+i,
                 false, _resource);
        }
        _bAll = UIFactory.makeJButton(this, "editagreementdialog", "ball", _resource);

        JLabel lHourMinute = UIFactory.makeJLabel("editagreementdialog",
                                                         "lhourminute",
                                                         _resource);
        JLabel lBetween = UIFactory.makeJLabel("editagreementdialog",
                                                      "lbetween", _resource);
        // Each time field is three columns wide and shares its label key with the begin or end
        // label.
        _tfBeginHour = UIFactory.makeJTextField(this, "editagreementdialog", "lhourminute", null, 3,
                                                       _resource);
        _tfBeginMinute = UIFactory.makeJTextField(this, "editagreementdialog", "lhourminute", null, 3,
                                                       _resource);
        _tfEndHour = UIFactory.makeJTextField(this, "editagreementdialog", "lbetween", null, 3,
                                                       _resource);
        _tfEndMinute = UIFactory.makeJTextField(this, "editagreementdialog", "lbetween", null, 3,
                                                       _resource);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(UIFactory.getComponentSpace(), UIFactory.getComponentSpace(),
                                0, UIFactory.getComponentSpace());
        gbc.gridwidth = gbc.REMAINDER;
        gbc.fill = gbc.BOTH;
        gbc.weightx = 1.0;
        schedulePanel.add(_rbAlwaysSync, gbc);
        schedulePanel.add(_rbSyncIn, gbc);

        Container dayPanel = new JPanel(new GridBagLayout());
        gbc.insets = new Insets(0, 0, 0, UIFactory.getComponentSpace());
        // The width starts at 9 and drops by one per component, so each box gets one column and
        // the All button then ends the row. Boxes 1 to 6 come first and box 0 is placed last.
        gbc.gridwidth = _cbDays.length + 2;
        gbc.weightx = 0.0;
        for (int i=1; i<_cbDays.length; i++) {
            dayPanel.add(_cbDays[i], gbc);
            gbc.gridwidth--;
        }
        dayPanel.add(_cbDays[0], gbc);
        gbc.gridwidth--;
        gbc.insets.right = 0;
        gbc.gridwidth = gbc.RELATIVE;
        dayPanel.add(_bAll, gbc);
        gbc.weightx = 1.0;
        gbc.gridwidth = gbc.REMAINDER;
        dayPanel.add(Box.createHorizontalGlue(), gbc);

        Container hourPanel = new JPanel(new GridBagLayout());
        gbc.insets.right = UIFactory.getComponentSpace();
        // The same shrinking-width trick places the begin label, begin hour and minute, the
        // between label, and end hour and minute on one row.
        gbc.gridwidth = 7;
        gbc.weightx = 0.0;
        hourPanel.add(lHourMinute, gbc);
        gbc.gridwidth--;
        hourPanel.add(_tfBeginHour, gbc);
        gbc.gridwidth--;
        hourPanel.add(_tfBeginMinute, gbc);
        gbc.gridwidth--;
        hourPanel.add(lBetween, gbc);
        gbc.gridwidth--;
        hourPanel.add(_tfEndHour, gbc);
        gbc.gridwidth--;
        gbc.insets.right = 0;
        hourPanel.add(_tfEndMinute, gbc);
        gbc.gridwidth = gbc.REMAINDER;
        gbc.weightx = 1.0;
        hourPanel.add(Box.createHorizontalGlue(), gbc);

        gbc.insets = new Insets(UIFactory.getComponentSpace(), 20, 0, UIFactory.getComponentSpace());
        schedulePanel.add(dayPanel, gbc);

        gbc.insets.bottom = UIFactory.getComponentSpace();
        schedulePanel.add(hourPanel, gbc);
        gbc.insets = new Insets(UIFactory.getComponentSpace(), UIFactory.getComponentSpace(),
                                UIFactory.getComponentSpace(), UIFactory.getComponentSpace());
        gbc.weighty = 1.0;
        schedulePanel.add(Box.createVerticalGlue(), gbc);

        String schedule = _saveAgreement.schedule;
        // Always-sync disables every schedule control and returns early, leaving the time fields
        // empty and the day boxes cleared.
        if (schedule.equals("*")) {
            _rbAlwaysSync.setSelected(true);
            for (int i=0; i<_cbDays.length; i++) {
                _cbDays[i].setEnabled(false);
            }
            _tfBeginHour.setEnabled(false);
            _tfBeginMinute.setEnabled(false);
            _tfEndHour.setEnabled(false);
            _tfEndMinute.setEnabled(false);
            _bAll.setEnabled(false);
            return schedulePanel;
        }

        _rbSyncIn.setSelected(true);
        try {
            // Parsing relies on fixed positions: "0805-1730 123" yields hours 08 and 17 and
            // minutes 05 and 30, and the day digits follow the last space.
            schedule = schedule.trim();
            String beginHour = schedule.substring(0, 2);
            String beginMinute = schedule.substring(2, 4);
            String endHour = schedule.substring(5, 7);
            String endMinute = schedule.substring(7, 9);
            _tfBeginHour.setText(beginHour);
            _tfBeginMinute.setText(beginMinute);
            _tfEndHour.setText(endHour);
            _tfEndMinute.setText(endMinute);
            // With no space at all, lastIndexOf gives -1, so the day scan starts at position 0 and
            // reads the time digits as days.
            int pos = schedule.lastIndexOf(" ") + 1;
            for (int i=pos; i<schedule.length(); i++) {
                // A non-digit character or a digit of 7 or above throws; the catch stops the scan,
                // leaving the boxes ticked so far.
                int day = Integer.parseInt(String.valueOf(schedule.charAt(i)));
                _cbDays[day].setSelected(true);
            }
        } catch (Exception e) {
            /* The schedule format is invalid,
             * we don't check this, the user can correct it
             */
        }
        return schedulePanel;
    }

    /**
     * Builds the partial replication tab: an enable checkbox, a combo of known rules, add and
     * manage buttons. It sets _partialValid from the baseline.
     */
    private JPanel createPartialReplicationPanel() {
        PartialReplication partialRepl =
            _framework.getServerObject().getPartialReplication();

        JPanel panel = new JPanel(new GridBagLayout());
        _cbUsePartial = UIFactory.makeJCheckBox(this, "editagreementdialog",
                                                "cbusepartial", false,
                                                _resource);
        JComponent lRules =
                    UIFactory.makeJLabel("editagreementdialog", "lsets",
                                         _resource);

        // Create combo box with custom cell
        _comboRules = new JComboBox();
        // The combo shows rules through this renderer, which is also used below to measure a
        // sample entry.
        RuleCellRenderer cellRenderer =
            new RuleCellRenderer(partialRepl);
        _comboRules.setRenderer(cellRenderer);

        _bManageSets = UIFactory.makeJButton
                (this, "editagreementdialog",
                 "bmanagesets", _resource);
        _bAddSet = UIFactory.makeJButton
                (this, "editagreementdialog",
                 "baddset", _resource);
        GridBagConstraints gbc = new GridBagConstraints();

        Container topPanel = new JPanel(new GridBagLayout());
        gbc.gridwidth = gbc.RELATIVE;
        gbc.fill = gbc.HORIZONTAL;
        gbc.weightx = 1.0;
        topPanel.add(Box.createHorizontalGlue(), gbc);
        gbc.gridwidth = gbc.REMAINDER;
        gbc.weightx = 0.0;
        topPanel.add(_bManageSets, gbc);

        // if the agreement is enabled, show a message and disable the panel
        gbc.gridwidth = gbc.REMAINDER;
        gbc.fill = gbc.HORIZONTAL;
        gbc.weightx = 0.0;
        gbc.anchor = gbc.WEST;
        // For an enabled agreement, a notice is shown and every partial control is disabled, so
        // the stored setting is kept as is.
        if (_saveAgreement.isEnabled) {
            JLabel nomodify =
                    UIFactory.makeJLabel("editagreementdialog",
                                         "lnopartialmodifyallowed",
                                         _resource);
            nomodify.setIcon(DSUtil.getPackageImage("failed.gif"));
            nomodify.setFont(nomodify.getFont().
                                     deriveFont(Font.PLAIN));
            gbc.insets = new Insets(UIFactory.getComponentSpace(), 0, UIFactory.getComponentSpace(), 0);
            panel.add(nomodify, gbc);

            // now disable all
            _cbUsePartial.setEnabled(false);
            _comboRules.setEnabled(false);
            _bAddSet.setEnabled(false);
            _bManageSets.setEnabled(false);
            lRules.setEnabled(false);
        }

        gbc.insets = new Insets(UIFactory.getComponentSpace(), UIFactory.getComponentSpace(),
                                0, 0);
        panel.add(_cbUsePartial, gbc);
        gbc.gridwidth = 3;
        panel.add(lRules, gbc);

        gbc.insets.left = 0;
        gbc.insets.right = UIFactory.getComponentSpace();
        gbc.weightx = 1.0;
        gbc.gridwidth = gbc.RELATIVE;
        panel.add(_comboRules, gbc);
        gbc.weightx = 0.0;
        gbc.gridwidth = gbc.REMAINDER;
        panel.add(_bAddSet, gbc);
        gbc.insets = new Insets(UIFactory.getComponentSpace(), UIFactory.getComponentSpace(),
                                UIFactory.getComponentSpace(), UIFactory.getComponentSpace());
        gbc.weighty = 1.0;
        gbc.fill = gbc.VERTICAL;
        panel.add(Box.createVerticalGlue(), gbc);
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = gbc.HORIZONTAL;
        panel.add(topPanel, gbc);

        Enumeration enums = partialRepl.getRules();
        // Lists every known rule, or a single placeholder when there are none. The placeholder is
        // what the validity checks compare against.
        if (enums.hasMoreElements()) {
            while (enums.hasMoreElements()) {
                _comboRules.addItem(enums.nextElement());
            }

            // compute a dummy object to set the preferred size
            PartialRule attr = new PartialRule();
            attr.name = "12345";
            attr.description = "123456789012345678901234567890";
            Component comp =
                cellRenderer.getListCellRendererComponent (new JList(),
                                                           attr,
                                                           0,
                                                           false,
                                                           false);
            _comboRules.setPreferredSize
                (new Dimension((int)comp.getPreferredSize().getWidth(),
                               (int)_comboRules.getPreferredSize().getHeight()));
        } else {
            _comboRules.addItem(RuleCellRenderer.NO_RULE_AVAILABLE);
        }
        // The listener is attached after filling, so the selection changes that addItem causes
        // during the fill never reach actionPerformed.
        _comboRules.addActionListener(this);

        // now initialize ui with the current settings
        String rules = _saveAgreement.partialReplication;
        // An empty baseline rule name means partial replication is off, and every rule control
        // starts disabled.
        if (rules.equals("")) {
            // no partial replication
            _bManageSets.setEnabled(false);
            _bAddSet.setEnabled(false);
            _comboRules.setEnabled(false);
            _cbUsePartial.setSelected(false);
        } else {
            _comboRules.setSelectedItem(partialRepl.getRule(rules));
            _cbUsePartial.setSelected(true);
        }
        // Valid when partial replication is off, or when it is on and a real rule is selected.
        _partialValid =
            (!_cbUsePartial.isSelected() ||
             (_comboRules.getSelectedItem() != RuleCellRenderer.NO_RULE_AVAILABLE));
        return panel;
    }

    /**
     * Builds the network tab with window-size and group-size fields, prefilled from the baseline
     * and watched by this dialog's document listener.
     */
    private JPanel createNetworkPanel() {
        JPanel networkPanel = new JPanel(new GridBagLayout());

        JLabel lWindowSize = UIFactory.makeJLabel("editagreementdialog", "lwindowsize", _resource);

        _tfWindowSize = UIFactory.makeJTextField(this, "editagreementdialog", "lwindowsize",
                                                 String.valueOf(_saveAgreement.windowSize), 5, _resource);

        lWindowSize.setLabelFor(_tfWindowSize);

        JLabel lGroupSize = UIFactory.makeJLabel("editagreementdialog", "lgroupsize", _resource);

        _tfGroupSize = UIFactory.makeJTextField(this, "editagreementdialog", "lgroupsize",
                                                String.valueOf(_saveAgreement.groupSize), 5, _resource);

        lGroupSize.setLabelFor(_tfGroupSize);

        JLabel lWarning = UIFactory.makeJLabel("editagreementdialog", "lwindowgroupwarning", _resource);
        // The warning label is shown in italics under the two size rows.
        lWarning.setFont(lWarning.getFont().deriveFont(Font.ITALIC));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = gbc.NONE;
        // Each row holds a right-aligned label, a fixed-width field and horizontal glue that takes
        // the rest of the width.
        gbc.gridwidth = 3;
        gbc.anchor = gbc.EAST;
        gbc.insets = new Insets(UIFactory.getComponentSpace(), UIFactory.getComponentSpace(),
                                0, UIFactory.getComponentSpace());
        networkPanel.add(lWindowSize, gbc);
        gbc.gridwidth = gbc.RELATIVE;
        gbc.anchor = gbc.WEST;
        gbc.insets.left = 0;
        networkPanel.add(_tfWindowSize, gbc);
        gbc.gridwidth = gbc.REMAINDER;
        gbc.weightx = 1.0;
        gbc.fill = gbc.HORIZONTAL;
        networkPanel.add(Box.createHorizontalGlue(), gbc);
        gbc.weightx = 0.0;

        gbc.fill = gbc.NONE;
        gbc.gridwidth = 3;
        gbc.anchor = gbc.EAST;
        gbc.insets.left = UIFactory.getComponentSpace();
        networkPanel.add(lGroupSize, gbc);
        gbc.gridwidth = gbc.RELATIVE;
        gbc.anchor = gbc.WEST;
        gbc.insets.left = 0;
        networkPanel.add(_tfGroupSize, gbc);
        gbc.gridwidth = gbc.REMAINDER;
        gbc.weightx = 1.0;
        gbc.fill = gbc.HORIZONTAL;
        networkPanel.add(Box.createHorizontalGlue(), gbc);

        gbc.insets.top = 2;
        gbc.insets.left = UIFactory.getComponentSpace();
        networkPanel.add(lWarning, gbc);

        //
        // Add a vertical glue that will occupy most of the panel
        //
        gbc.weighty = 1.0;
        gbc.fill = gbc.VERTICAL;
        // Vertical glue keeps both rows at the top of the tab.
        networkPanel.add(Box.createVerticalGlue(), gbc);
        return networkPanel;
    }

    private void checkOKButton() {
        // Enables OK only if all of these hold: the DN is valid; the password is non-empty or the
        // bind panel is detached; the schedule is always-sync or has a valid day and time; both
        // sizes are valid; and partial settings are valid. A certificate agreement with an empty
        // password can therefore still be saved.
        setOKButtonEnabled((_dnValid &&
                            ((_simpleAuthenticationPanel.getParent() != _authenticationPanel) ||
                             _pwdValid) &&
                            (_rbAlwaysSync.isSelected() ||
                             (_daysValid && _timeValid)) &&
                            _windowSizeValid &&
                            _groupSizeValid &&
                            _partialValid));
    }

    private void checkScheduleTime() {
        try {
            //
            // First check the hours
            //
            int beginHour = Integer.parseInt(_tfBeginHour.getText());
            // Hours must be 0 to 23 and the end hour not before the begin hour, so a window
            // crossing midnight such as 22:00 to 02:00 is rejected.
            _timeValid = ((0 <= beginHour) && (beginHour <= 23));
            if (_timeValid) {
                int endHour = Integer.parseInt(_tfEndHour.getText());
                _timeValid =
                    ((0 <= endHour) && (endHour <= 23) && (beginHour <= endHour));
                if (_timeValid) {
                    //
                    // Then the minutes
                    //
                    int beginMinute = Integer.parseInt(_tfBeginMinute.getText());
                    _timeValid = ((0 <= beginMinute) && (beginMinute <= 59));
                    if (_timeValid) {
                        int endMinute = Integer.parseInt(_tfEndMinute.getText());
                        _timeValid = ((0 <= endMinute) && (endMinute <= 59));
                        // With equal hours the minutes decide, and the end must be strictly later:
                        // 09:30 to 09:15 fails, and so does 09:30 to 09:30.
                        if (_timeValid && (beginHour == endHour))
                            _timeValid = (beginMinute < endMinute);
                    }
                }
            }
        } catch (NumberFormatException nfe) {
            // Any empty or non-numeric field makes the whole window invalid.
            _timeValid = false;
        }
    }

    /**
     * Opens the port dialog on the working agreement. If it is accepted, the new port and SSL flag
     * go into the clone, and the host label and authentication state are made consistent with
     * them.
     */
    private void actionChangePort() {
        RemoteReplicaDialog dialog =
            new RemoteReplicaDialog(_framework, _agreement.host,
                                    _agreement.port, _agreement.isSSL);
        dialog.pack();
        dialog.show();
        if (!dialog.isCancelled()) {
            _agreement.port = dialog.getPort();
            _agreement.isSSL = dialog.isSSL();
            String host = _agreement.host +
                ":" +
                String.valueOf(_agreement.port);
            String[] args = new String[1];
            if (_agreement.isSSL) {
                args[0] =
                    host +
                    " " +
                    _resource.getString("editagreementdialog", "secure-label");
            } else {
                args[0] = host;
            }
            _lHostPort.
                setText(_resource.getString("editagreementdialog", "lhostport-label", args));
            // When the link is no longer SSL and the bind panel is detached, simple-bind fields
            // are needed again. Certificate authentication (1) falls back to simple bind (0).
            if (!_authenticationPanel.isAncestorOf(_simpleAuthenticationPanel) &&
                !_agreement.isSSL) {
                //
                // We need to enable back the simple authentication
                //
                // certificate authentication (1) needs SSL; StartTLS (2) stays
                if (_agreement.authentication == 1) {
                    _agreement.authentication = 0;
                    _lAuthentication.
                        setText(_resource.getString("editagreementdialog", "simpleauthentication-label"));
                }
                _authenticationPanel.add("Center", _simpleAuthenticationPanel);
                // Once the panel is attached, the DN counts again, so its flag is recomputed from
                // the current text.
                _dnValid =
                    !_tfBindDn.getText().equals("") && DN.isDN(_tfBindDn.getText());
                checkOKButton();
                // Revalidating and repainting let the tab show the newly added panel.
                _tabbedPanel.revalidate();
                _tabbedPanel.repaint();
            } else if (_agreement.isSSL &&
                       (_agreement.authentication == 2)) {
                // With SSL switched on, StartTLS is replaced by simple bind; the panel stays
                // attached.
                _agreement.authentication = 0;
                _lAuthentication.
                    setText(_resource.getString("editagreementdialog", "simpleauthentication-label"));
            }
            // Every accepted port change clears the password, which forces re-entry when the field
            // had text, because of the remove event.
            _pfBindPwd.setText("");
        }
    }

    /**
     * Lets the user pick the authentication type of the working agreement. Simple bind and
     * StartTLS need the DN and password panel, and certificate authentication needs none.
     */
    private void actionChangeAuthentication() {
        AgreementAuthenticationTypeDialog dialog =
            new AgreementAuthenticationTypeDialog(_framework, _agreement);
        dialog.pack();
        dialog.show();
        if (!dialog.isCancelled()) {
            _agreement.authentication = dialog.getAuthentication();
            if (_agreement.authentication == 0) {
                _lAuthentication.
                    setText(_resource.getString("editagreementdialog", "simpleauthentication-label"));
                // Switching to a password-based method clears the password, so a stored one is
                // never reused silently.
                _pfBindPwd.setText("");
            } else if (_agreement.authentication == 2) {
                _lAuthentication.
                    setText(_resource.getString("editagreementdialog", "starttls-label"));
                _pfBindPwd.setText("");
            } else {
                _lAuthentication.
                    setText(_resource.getString("editagreementdialog", "certificateauthentication-label"));
            }
            // 1 is certificate authentication, which needs no bind DN and password
            if (!_authenticationPanel.isAncestorOf(_simpleAuthenticationPanel) &&
                (_agreement.authentication != 1)) {
                _authenticationPanel.add("Center", _simpleAuthenticationPanel);
                _dnValid =
                    !_tfBindDn.getText().equals("") && DN.isDN(_tfBindDn.getText());
                checkOKButton();
                _tabbedPanel.revalidate();
                _tabbedPanel.repaint();
            } else if (_authenticationPanel.isAncestorOf(_simpleAuthenticationPanel) &&
                       (_agreement.authentication == 1)) {
                _authenticationPanel.remove(_simpleAuthenticationPanel);
                _dnValid = true;
                checkOKButton();
                _tabbedPanel.revalidate();
                _tabbedPanel.repaint();
            }
        }
    }

    /**
     * After the rule manager closes, the combo is rebuilt from the current rules. The previous
     * selection is restored by identity or by matching name, since the manager may have replaced
     * rule objects.
     */
    private void actionManageSets() {
        AbstractDialog dlg = new PartialReplicationRuleManager(_framework);

        dlg.pack();
        dlg.show();

        // update the panel combo box
        PartialRule oldSel = null;
        // The placeholder is not a PartialRule, so it is excluded before the cast.
        if (_comboRules.getSelectedItem() !=
                RuleCellRenderer.NO_RULE_AVAILABLE) {
            oldSel = (PartialRule)_comboRules.getSelectedItem();
        }
        _comboRules.removeAllItems();
        PartialReplication partialRepl =
            _framework.getServerObject().getPartialReplication();
        Enumeration enums = partialRepl.getRules();
        if (enums.hasMoreElements()) {
            while (enums.hasMoreElements()) {
                PartialRule pRule = (PartialRule)enums.nextElement();
                _comboRules.addItem(pRule);
                if ((pRule == oldSel) ||
                    ((oldSel != null) && pRule.name.equals(oldSel.name))) {
                    _comboRules.setSelectedItem(pRule);
                }
            }
        } else {
            // If every rule was removed, the placeholder returns. OK stays blocked while partial
            // replication is checked and the placeholder is selected.
            _comboRules.addItem(RuleCellRenderer.NO_RULE_AVAILABLE);
        }
    }

    /**
     * Adds the rule created in the element dialog to the combo and selects it. A null result
     * leaves the combo unchanged.
     */
    private void actionAddSet() {
        PartialAttributeElementDialog dlg =
                new PartialAttributeElementDialog(_framework);
        dlg.pack();
        dlg.show();

        PartialRule addedRule = dlg.getPartialRule();
        if (addedRule != null) {
            _comboRules.addItem(addedRule);
            _comboRules.setSelectedItem(addedRule);
        }
    }

    private boolean isValidValue(String value, int minValue, int maxValue) {
        boolean valid;
        try {
            int intValue = Integer.parseInt(value);
            // Both bounds are inclusive: with bounds 1 and 100, "1" and "100" pass, "0" and "101"
            // fail, and non-numeric text fails.
            valid = ((minValue <= intValue) && (intValue <= maxValue));
        } catch (NumberFormatException nfe) {
            valid = false;
        }
        return valid;
    }

    private void checkWindowGroupSize() {
        _windowSizeValid = isValidValue(_tfWindowSize.getText(),
                                         WINDOW_SIZE_MIN_VALUE,
                                         WINDOW_SIZE_MAX_VALUE);
        _groupSizeValid = isValidValue(_tfGroupSize.getText(),
                                        GROUP_SIZE_MIN_VALUE,
                                        GROUP_SIZE_MAX_VALUE);
        // Only when both values are in range is the cross rule applied: the window must be at
        // least the group size. A window of 10 with a group of 20 makes both flags false.
        if (_windowSizeValid && _groupSizeValid) {
            try {
                _windowSizeValid = (Integer.parseInt(_tfWindowSize.getText()) >=
                                    Integer.parseInt(_tfGroupSize.getText()));
                // Both flags take the same result, so either field's message state reflects the
                // shared rule.
                _groupSizeValid = _windowSizeValid;
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }
    }

    private String get2Digit(String number) {
        String result = null;

        try {
            int n = Integer.parseInt(number);
            // Pads to two digits: "7" becomes "07", "007" also gives "07", and "23" is kept.
            // Values outside 0 to 99 or non-numeric text leave the result null.
            if ((n >= 0) && (n < 10))
                result = "0" + n;
            else if ((n >= 10) && (n < 100))
                result = String.valueOf(n);
            else
                Thread.dumpStack();
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return result;
    }
}
