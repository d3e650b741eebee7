/*
 * Presents a modal tabbed dialog for editing one replication agreement and, on OK, writes only the
 * changed attributes back to the agreement's directory entry. The constructor clones the given
 * agreement. The clone collects edits made through the port and authentication sub-dialogs, while
 * the original stays as the baseline that okInvoked compares against to build an
 * LDAPModificationSet. Every listener callback recomputes one of several validity flags and then
 * calls checkOKButton, which enables OK only when all flags agree. After a successful modify, the
 * in-memory partial-replication rules are updated so that the old rule drops the agreement and the
 * new rule gains it.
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
import javax.swing.JLabel;
import javax.swing.JList;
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
 * Dialog used to modify a replication agreement. 
 * This dialog has 4 panels:
 * <UL>
 * <LI> Remote Replica Panel: Host/Port, Authentication.
 * <LI> Schedule Panel: Days, Time scheduling.
 * <LI> Partial Replica: Using partial replication and which rule to use.
 * <LI> Network: Window and group sizes.
 * </UL>
 */
public class EditAgreementDialog extends AbstractDialog
                                 implements ActionListener, DocumentListener {
    /*==========================================================
     * constructors
     *==========================================================*/
    /**
     * Constructs a replication agreement modification dialog.
     *
     * @param framework the directory server framework
     * @param agreement the replication agreement to be modified
     */
    public EditAgreementDialog(DSFramework framework, ReplicationAgreement agreement) {
        // 11: OK, Cancel and Help buttons
        super(framework, _resource.getString("editagreementdialog","title"),
              true, 11);

        // The framework, the original agreement and the clone must all be set before
        // layoutContentPane runs, because every panel builder reads them to fill in its initial
        // values.
        _framework = framework;

        _saveAgreement = agreement;
        // Edits go into this clone, so the caller's agreement is left untouched and serves as the
        // baseline; okInvoked emits one modification for each attribute that differs between the
        // two.
        _agreement = (ReplicationAgreement)agreement.clone();

        // Computed once from the managed server's host and only passed on to the connection test
        // in okInvoked.
        _isLocal = DSUtil.isLocal(_framework.getServerObject().getServerInfo().getHost());
    
        // Builds all four tabs plus the description field; insertUpdate ignores the setText calls
        // made during this step because _isInitialized is still false.
        layoutContentPane();

        // From here on, edits to the text fields are validated by insertUpdate.
        _isInitialized = true;
    }

    /**
     * Returns true if the agreement has been modified.
     * @return true if the agreement is modified
     */
    public boolean isModified() {
        // Set only after the LDAP modify in okInvoked succeeds; Cancel, an OK with nothing
        // changed, or a failed write all leave it false.
        return _isModified;
    }

    /**
     * Resets the layout of the dialog. This has to be
     * executed because selecting the panels may not
     * display the same size of panel.
     */
    public void pack() {
        // The tabs have different preferred sizes, so the dialog is packed while the Schedule tab
        // (index 1) is showing and the user's tab is restored afterwards. For example, with tab 3
        // open, pack switches to 1, sizes the window, then returns to 3.
        int index = _tabbedPanel.getSelectedIndex(); 
        _tabbedPanel.setSelectedIndex(1);
        super.pack();
        _tabbedPanel.setSelectedIndex(index);
    }

    /**
     * Dispatches on the event source: each branch updates the widgets' enabled state or a validity
     * flag and then calls checkOKButton, while the change buttons open sub-dialogs. Branch order
     * matters: _cbUsePartial is itself a JCheckBox, so it must be tested before the generic
     * JCheckBox branch, which would otherwise treat it as a day box.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source == _bAll) {
            // setSelected does not fire ActionEvents, so the day branch below would not run for
            // these boxes; the flag is set directly instead.
            _daysValid = true;

            for (int i=0; i<_cbDays.length; i++) {
                _cbDays[i].setSelected(true);
            }

            checkOKButton();

        } else if ((source == _rbAlwaysSync) ||
                   (source == _rbSyncIn)) {
            // Both radio buttons land here; the day boxes, time fields and All button are usable
            // only while a restricted time window is chosen.
            boolean b = _rbSyncIn.isSelected();
            for (int i=0; i<_cbDays.length; i++) {
                _cbDays[i].setEnabled(b);
            }
            _tfBeginHour.setEnabled(b);
            _tfBeginMinute.setEnabled(b);
            _tfEndHour.setEnabled(b);
            _tfEndMinute.setEnabled(b);
            _bAll.setEnabled(b);

            if (b) {
                // The time fields may hold stale or empty text while disabled, so they are
                // rechecked when they become active again; switching back to Always leaves
                // _timeValid alone because checkOKButton ignores it in that mode.
                checkScheduleTime();
            }

            checkOKButton();
        } else if (source == _cbUsePartial) {
            boolean b = _cbUsePartial.isSelected();
            // Partial replication with the placeholder entry selected is invalid; turning the
            // feature off is always valid, whatever the combo shows.
            _partialValid = !b ||
                            (_comboRules.getSelectedItem() != RuleCellRenderer.NO_RULE_AVAILABLE);
            _bAddSet.setEnabled(b);
            _bManageSets.setEnabled(b);
            _comboRules.setEnabled(b);
            checkOKButton();
        } else if (source instanceof JCheckBox) {
            // Any remaining JCheckBox is a day box. The loop stops at the first selected one, so
            // at least one day must be ticked; for example, with all seven cleared, _daysValid
            // ends false.
            _daysValid = false;

            for (int i=0; !_daysValid && i<_cbDays.length; i++) {
                _daysValid = _cbDays[i].isSelected();
            }

            checkOKButton();
        } else  if (source == _bChangePort) {
            actionChangePort();
        } else if (source == _bChangeAuthentication) {
            actionChangeAuthentication();
        } else if (source == _comboRules) {
            // Fires on every selection change, including those made by actionManageSets and
            // actionAddSet, so the flag follows whatever item the combo ends up showing.
            _partialValid = _comboRules.getSelectedItem() != RuleCellRenderer.NO_RULE_AVAILABLE;
            checkOKButton();
        } else if (source == _bManageSets) {
            actionManageSets();
        } else if (source == _bAddSet) {
            actionAddSet();
        }
    }

    /**
     * Implements <CODE>DocumentListener</CODE> interface to check if
     * the OK can be enabled.
     *
     * @see #setOKButtonEnabled
     */
    public void insertUpdate(DocumentEvent e) {
        // Events raised while the constructor fills the fields are ignored, since widgets
        // referenced below and in checkOKButton may not exist yet.
        if (_isInitialized) {
            Document d = e.getDocument();

            if (d == _tfBindDn.getDocument()) {
                // An empty field fails at once; otherwise the text must parse as a distinguished
                // name.
                _dnValid = !_tfBindDn.getText().equals("") &&
                           DN.isDN(_tfBindDn.getText());
                // A new bind DN makes the stored password meaningless, so the password field is
                // cleared and has to be typed again; if that change comes back through this
                // listener, _pwdValid turns false until a password is entered.
                _pfBindPwd.setText("");
                checkOKButton();
            } else if (d == _pfBindPwd.getDocument()) {
                // Only non-emptiness is checked; whether the password actually works is left to
                // the optional connection test in okInvoked.
                _pwdValid = (_pfBindPwd.getPassword().length > 0);
                checkOKButton();
            } else if (d == _tfBeginHour.getDocument()) {
                // Any of the four time fields re-runs the full time check, since validity depends
                // on how the begin and end values compare.
                checkScheduleTime();
                checkOKButton();
            } else if (d == _tfBeginMinute.getDocument()) {
                checkScheduleTime();
                checkOKButton();
            } else if (d == _tfEndHour.getDocument()) {
                checkScheduleTime();
                checkOKButton();
            } else if (d == _tfEndMinute.getDocument()) {
                checkScheduleTime();
                checkOKButton();
            } else if (d == _tfWindowSize.getDocument()) {
                // Window and group size are checked together because each one's validity also
                // depends on window >= group.
                checkWindowGroupSize();
                checkOKButton();
            } else if (d == _tfGroupSize.getDocument()) {
                checkWindowGroupSize();
                checkOKButton();
            }
        }
    }

    /**
     * Implements <CODE>DocumentListener</CODE> interface to check if
     * the OK can be enabled.
     *
     * @see #setOKButtonEnabled
     */
    public void changedUpdate(DocumentEvent e) {
        // Attribute changes are handled the same way as text insertions.
        insertUpdate(e);
    }

    /**
     * Implements <CODE>DocumentListener</CODE> interface to check if
     * the OK can be enabled.
     *
     * @see #setOKButtonEnabled
     */
    public void removeUpdate(DocumentEvent e) {
        // Deleting text can make a field invalid, for example an emptied hour, so removals go
        // through the same checks.
        insertUpdate(e);
    }

    /* 
     * Creates modification set depending on the modification made and
     * modifies the replica agreement. Shows error dialog
     * if an Exception occurs.
     */
    protected void okInvoked()
    {
        // updateDone decides whether anything is written at all; testConnection marks changes to
        // how the remote replica is reached or authenticated, the only ones for which a connection
        // test is offered.
        boolean updateDone = false;
        boolean testConnection = false;

        LDAPModificationSet mods = new LDAPModificationSet();

        // Port and transport are compared between the clone, which actionChangePort updates, and
        // the saved original.
        if (_agreement.port != _saveAgreement.port) {
            mods.add(LDAPModification.REPLACE,
                     new LDAPAttribute("nsDS5ReplicaPort", String.valueOf(_agreement.port)));
             updateDone = true;
             testConnection = true;
        }

        if (_agreement.isSSL != _saveAgreement.isSSL) {
            if (_agreement.isSSL) {
                mods.add(LDAPModification.REPLACE,
                         new LDAPAttribute("nsDS5ReplicaTransportInfo", "SSL"));
            } else {
                // Leaving SSL removes the transport attribute entirely rather than writing a
                // different value.
                mods.add(LDAPModification.DELETE,
                         new LDAPAttribute("nsDS5ReplicaTransportInfo"));
            }
            updateDone = true;
            testConnection = true;
        }

        // Codes 0 and 2 are written as SIMPLE; every other code goes through the else branch and
        // is written as SSLCLIENTAUTH.
        if (_agreement.authentication != _saveAgreement.authentication) {
            // 0: simple authentication, 2: StartTLS (simple bind)
            if (_agreement.authentication == 0 || _agreement.authentication == 2) {
                 mods.add(LDAPModification.REPLACE,
                          new LDAPAttribute("nsDS5ReplicaBindMethod", "SIMPLE"));
            } else {
                 mods.add(LDAPModification.REPLACE,
                          new LDAPAttribute("nsDS5ReplicaBindMethod", "SSLCLIENTAUTH"));
            }
            updateDone = true;
            testConnection = true;
        }

        // The credentials are compared with what the fields show now, not with the clone, because
        // the bind DN and password are held only in the text fields.
        if (_agreement.authentication == 0 || _agreement.authentication == 2) {
            if (!_saveAgreement.authenticationDn.equals(_tfBindDn.getText())) {
                mods.add(LDAPModification.REPLACE,
                         new LDAPAttribute("nsDS5ReplicaBindDN", _tfBindDn.getText()));
                updateDone = true;
                testConnection = true;
            }

            // The password char array is turned into a String for comparison; an unchanged stored
            // secret produces no modification, while any differing text replaces it.
            if (!_saveAgreement.authenticationPwd.equals(String.valueOf(_pfBindPwd.getPassword()))) {
                mods.add(LDAPModification.REPLACE,
                         new LDAPAttribute("nsDS5ReplicaCredentials", String.valueOf(_pfBindPwd.getPassword())));
                updateDone = true;
                testConnection = true;
            }
        } else {
            // With a non-simple method the DN and credentials are removed from the entry, but only
            // if the original had them, so no DELETE is sent for an attribute that was empty.
            if (!_saveAgreement.authenticationDn.equals("")) {
                mods.add(LDAPModification.DELETE, new LDAPAttribute("nsDS5ReplicaBindDN"));
                updateDone = true;
                testConnection = true;
            }

            if (!_saveAgreement.authenticationPwd.equals("")) {
                mods.add(LDAPModification.DELETE, new LDAPAttribute("nsDS5ReplicaCredentials"));
                updateDone = true;
                testConnection = true;
            }
        }

        // The schedule is rebuilt from the widgets into the clone: "*" for always, otherwise
        // HHMM-HHMM followed by a space and the selected day indices.
        if (_rbAlwaysSync.isSelected()) {
            _agreement.schedule = "*";
        } else {
            // get2Digit pads single digits, so begin 8:5 and end 17:30 give "0805-1730"; OK is
            // enabled only after checkScheduleTime accepted these fields, so here they parse as
            // integers in range.
            String hhmm = get2Digit(_tfBeginHour.getText()) +
                          get2Digit(_tfBeginMinute.getText()) +
                          "-" +
                          get2Digit(_tfEndHour.getText()) +
                          get2Digit(_tfEndMinute.getText());
            String xdigit= "";

            // Day digits are appended in index order, so ticking boxes 1, 3 and 5 yields "135" and
            // the example above becomes "0805-1730 135", the same layout createSchedulePanel
            // parses.
            for (int i = 0; i < _cbDays.length; i++) {
                if (_cbDays[i].isSelected() == true) {
                     xdigit = xdigit + String.valueOf(i);
                }
            }
            _agreement.schedule = hhmm + " " + xdigit;
        }

        // Schedule changes are written but do not trigger a connection test.
        if (!_agreement.schedule.equals(_saveAgreement.schedule)) {
             updateDone = true;
             mods.add(LDAPModification.REPLACE,
                      new LDAPAttribute("nsDS5ReplicaUpdateSchedule", _agreement.schedule));
        }

        // The description is compared as plain text; clearing the field replaces the attribute
        // with an empty string.
        if (!_tfDescription.getText().equals(_saveAgreement.description)) {
             updateDone = true;

             mods.add(LDAPModification.REPLACE,
                      new LDAPAttribute("description", _tfDescription.getText()));
        }

        // These flags remember which kind of partial-rule change was sent, so the in-memory rule
        // membership is adjusted only after the modify succeeds.
        boolean partialDeleted = false;
        boolean partialAdded = false;

        // An empty partialReplication name in the original means no rule was assigned, so
        // unticking the box deletes the attribute only if a rule existed.
        if (!_cbUsePartial.isSelected()) {
            if (!_saveAgreement.partialReplication.equals("")) {
                partialDeleted = true;

                updateDone = true;

                mods.add(LDAPModification.DELETE, new LDAPAttribute("ds5PartialReplConfiguration"));
            }
        } else {
            // If the placeholder is selected while the box is ticked, _partialValid is false and
            // OK stays disabled, so this point is reached with a real rule selected.
            PartialRule rule = (PartialRule)_comboRules.getSelectedItem();
            String ruleName = rule.name;

            if (!_saveAgreement.partialReplication.equals(ruleName)) {
                partialAdded = true;

                updateDone = true;

                mods.add(LDAPModification.REPLACE,
                         new LDAPAttribute("ds5PartialReplConfiguration", ruleName));
            }
        }
        
        // The fields are parsed again here, and the raw text, for example "10", is what gets
        // written. OK is enabled only after checkWindowGroupSize accepted both values; a parse
        // failure is only printed and skips the remaining size checks.
        try {
            if (_saveAgreement.windowSize != Integer.parseInt(_tfWindowSize.getText())) {
                updateDone = true;
                mods.add(LDAPModification.REPLACE,
                         new LDAPAttribute("ds5ReplicaTransportWindowSize", _tfWindowSize.getText()));
            }
            if (_saveAgreement.groupSize != Integer.parseInt(_tfGroupSize.getText())) {
                updateDone = true;
                mods.add(LDAPModification.REPLACE,
                         new LDAPAttribute("ds5ReplicaTransportGroupSize", _tfGroupSize.getText()));
            }
        } catch (NumberFormatException nfe) {
            // should never happen
            nfe.printStackTrace();
        }

        boolean testSucceeded = true;
        boolean runTest = false;

        // A test is offered only for non-SSL connections whose port, transport or credentials
        // changed, and it runs only when the user confirms (return code 0).
        if (testConnection && !_agreement.isSSL) {
            int returnCode = DSUtil.showConfirmationDialog(this,
                                                           "confirmation-testconnection",
                                                           (String[])null,
                                                           "editagreementdialog", _resource);

            runTest = (returnCode == 0);
        }

        if (runTest) {
            String bindDn = _tfBindDn.getText();
            String bindPwd = String.valueOf(_pfBindPwd.getPassword());
            // The test binds with the values as typed against the clone's host and possibly new
            // port; a failure leaves testSucceeded false.
            testSucceeded = NewAgreementDialog.testAuthentication(_framework,
                                                                  bindDn,
                                                                  bindPwd,
                                                                  _agreement.host,
                                                                  String.valueOf(_agreement.port),
                                                                  _isLocal);
        }

        // When the test fails, nothing is written and the dialog stays open, because
        // super.okInvoked is not called, so the user can correct the values.
        if (updateDone) {
            if (testSucceeded) {
                LDAPConnection ldc = _framework.getServerObject().getServerInfo().getLDAPConnection();

                try {
                    // All collected modifications go to the agreement's entry in a single modify
                    // call. Only on success is the dialog closed and _isModified set; an
                    // LDAPException keeps the dialog open and shows the server's message.
                    ldc.modify(_agreement.dn, mods);

                    super.okInvoked();
                    _isModified = true;

                    // The server now holds the new setting, so the cached rule objects are brought
                    // in line: the old rule drops the agreement by its DN.
                    if (partialDeleted) {
                        PartialRule rule = _framework.getServerObject().getPartialReplication().
                                                                getRule(_saveAgreement.partialReplication);
                        if (rule != null) {
                            rule.removeAgreement(_saveAgreement.dn);
                        }

                        DSUtil.showInformationDialog(this, "warning-partialdeleted", (String[])null,
                                                     "editagreementdialog", _resource);

                    } else if (partialAdded) {
                        PartialRule rule = (PartialRule)_comboRules.getSelectedItem();
                        String ruleName = rule.name;
                        PartialReplication repl = _framework.getServerObject().getPartialReplication();

                        // Switching rules detaches the agreement from the old rule first; a null
                        // result from getRule is skipped.
                        PartialRule oldRule = repl.getRule(_saveAgreement.partialReplication);
                        if (oldRule != null) {
                            oldRule.removeAgreement(_saveAgreement.dn);
                        }

                        PartialRule newRule = repl.getRule(ruleName);
                        if (newRule != null) {
                            // The clone is registered with the new rule, so the rule holds the
                            // edited agreement rather than the caller's original.
                            newRule.addAgreement(_agreement);
                        }

                        // The message is filled in with the clone's host and port.
                        DSUtil.showInformationDialog(this, "warning-partialadded",
                                                      new String[] {_agreement.host+":"+String.valueOf(_agreement.port)},
                                                     "editagreementdialog", _resource);
                        }
                } catch (LDAPException le) {
                    DSUtil.showErrorDialog(this, "error-modifyingagreement-title",
                                                 "error-modifyingagreement-msg",
                                                 new String[] {DSUtil.getLDAPErrorMessage(le)},
                                           "editagreementdialog", _resource);
                }
            }
        } else {
            // Nothing differed from the original, so the dialog closes without any server call.
            super.okInvoked();
        }
    }

    /** Shows help information. */
    protected void helpInvoked() {
        // Maps the selected tab index, in the order layoutContentPane adds the tabs, to a help
        // token; reordering the tabs means updating this switch.
        String helpToken = null;
        switch (_tabbedPanel.getSelectedIndex()) {
            case 0:
                helpToken = "configuration-replication-edit-agreement-connection-dbox-help";
                break;
            case 1:
                helpToken = "configuration-replication-edit-agreement-schedule-dbox-help";
                break;
            case 2:
                helpToken = "configuration-replication-edit-agreement-partialreplication-dbox-help";
                break;
            case 3:
                helpToken = "configuration-replication-edit-agreement-network-dbox-help";
                break;
            default:
                // An unexpected index only dumps a stack trace, and help is then requested with a
                // null token.
                Thread.dumpStack();
        }
        DSUtil.help(helpToken, _framework.getServerObject().getServerInfo().getAdminURL());
    }
    
    /**
     * Lays out the content pane.
     */
    private void layoutContentPane() {
    
        JPanel contentPanel = new JPanel(new GridBagLayout());
 
        // Create tabbed pane
        // ==================
        _tabbedPanel = new JTabbedPane(JTabbedPane.TOP);
        // The order of the tabs here fixes the indices used by pack (1 for Schedule) and by
        // helpInvoked (0 to 3).
        _tabbedPanel.addTab(_resource.getString("editagreementdialog-remotereplicapanel", "title"),
                            createRemoteReplicaPanel());
        _tabbedPanel.addTab(_resource.getString("editagreementdialog-schedulepanel", "title"),
                            createSchedulePanel());
        _tabbedPanel.addTab(_resource.getString("editagreementdialog-partialreplicationpanel", "title"),
                            createPartialReplicationPanel());
        _tabbedPanel.addTab(_resource.getString("editagreementdialog-networkpanel", "title"),
                            createNetworkPanel());

        // Description
        // ===========
        JLabel lDescription = UIFactory.makeJLabel("editagreementdialog", "ldescription", _resource);

        // Created after the tabs but read by okInvoked, which compares its text to the original
        // description.
        _tfDescription = UIFactory.makeJTextField(null, "editagreementdialog", "ldescription",
                                                  _saveAgreement.description, 30, _resource);
        lDescription.setLabelFor(_tfDescription);

        /** Add the pieces and panels together */
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weighty = 1.0;
        // The tabs take all extra space, while the description row below keeps its natural height.
        contentPanel.add(_tabbedPanel, gbc);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.insets.top = UIFactory.getComponentSpace();
        contentPanel.add(lDescription, gbc);

        gbc.insets.left = UIFactory.getComponentSpace();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        contentPanel.add(_tfDescription, gbc);

        // Computes the initial OK state once every panel exists, since checkOKButton reads widgets
        // from several tabs.
        checkOKButton();
        
        setComponent(contentPanel);
    }

    /**
     * Creates the Remote Replica panel.
     *
     * @return the Remote Replica panel
     */
    private JPanel createRemoteReplicaPanel() {
        JPanel mainPanel = new JPanel(new GridBagLayout());

        // Host:Port panel
        // ===============
        _bChangePort = UIFactory.makeJButton(this, "editagreementdialog", "bchangeport", _resource);

        // Authentication Panel
        // ====================
        GroupPanel authPanel = new GroupPanel(_resource.getString("editagreementdialog",
                                                                  "authenticationpanel-title"));
        _lAuthentication = new JLabel();
        _bChangeAuthentication = UIFactory.makeJButton(this, "editagreementdialog", "bchangeauthentication", _resource);

        // Simple Authentication Panel
        // ============================
        _simpleAuthenticationPanel = new JPanel(new GridBagLayout());
        // The bind DN and password fields live in their own panel so it can be attached to or
        // detached from _authenticationPanel as the bind method changes.
        JLabel lBindDn = UIFactory.makeJLabel("editagreementdialog", "lbinddn", _resource);
        _tfBindDn = UIFactory.makeJTextField(this, "editagreementdialog", "lbinddn",
                                             null, 30, _resource);
        lBindDn.setLabelFor(_tfBindDn);

        JLabel lBindPwd = UIFactory.makeJLabel("editagreementdialog", "lbindpwd", _resource);
        _pfBindPwd = UIFactory.makeJPasswordField(this, "editagreementdialog", "lbindpwd",
                                                  null, 30, _resource);
        lBindPwd.setLabelFor(_pfBindPwd);

        // When the original uses SSL, the host:port text gets the localized secure label appended
        // after a space; otherwise it is plain host:port.
        String attr = _saveAgreement.host + ":" + String.valueOf(_saveAgreement.port);
        String [] args = new String[] {attr};

        if (_saveAgreement.isSSL) {
            attr = _resource.getString("editagreementdialog", "secure-label");
            attr = _saveAgreement.host + ":" + String.valueOf(_saveAgreement.port) + " " + attr;
            args[0] = attr;
        } else {
            args[0] = attr;
        }

        _lHostPort = new JLabel();
        _lHostPort.setText(_resource.getString("editagreementdialog", "lhostport-label", args));

        // 0: simple authentication, 2: StartTLS, otherwise certificate authentication
        if (_saveAgreement.authentication == 0) {
            // Simple and StartTLS agreements show the stored DN and password; these setText calls
            // happen before _isInitialized is set, so they trigger no validation.
            _lAuthentication.setText(_resource.getString("editagreementdialog",
                                                          "simpleauthentication-label"));
            _tfBindDn.setText(_saveAgreement.authenticationDn);
            _pfBindPwd.setText(_saveAgreement.authenticationPwd);
        } else if (_saveAgreement.authentication == 2) {
                _lAuthentication.setText(_resource.getString("editagreementdialog",
                                                              "starttls-label"));
                _tfBindDn.setText(_saveAgreement.authenticationDn);
                _pfBindPwd.setText(_saveAgreement.authenticationPwd);
        } else {
            // Certificate authentication leaves both credential fields empty.
            _lAuthentication.setText(_resource.getString("editagreementdialog",
                                    "certificateauthentication-label"));
        }

        // The bind method can be changed only while the original agreement uses SSL;
        // actionChangePort does not update this enabled state.
        _bChangeAuthentication.setEnabled(_saveAgreement.isSSL);

        /** Add the pieces and panels together */
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(UIFactory.getComponentSpace(),
                                2+UIFactory.getComponentSpace(),
                                0,
                                UIFactory.getComponentSpace());
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.insets.right = 2+UIFactory.getComponentSpace();
        gbc.weightx = 0.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // The host:port label spans its own row, and the authentication group box goes below it
        // with equal side insets.
        mainPanel.add(_lHostPort, gbc);
        gbc.weightx = 1.0;
        gbc.insets.left = UIFactory.getComponentSpace();
        gbc.insets.right = UIFactory.getComponentSpace();
        gbc.insets.bottom = UIFactory.getComponentSpace();
        mainPanel.add(authPanel, gbc);

        gbc.weighty = 1.0;
        // Vertical glue absorbs extra height so the content stays at the top of the tab.
        mainPanel.add(Box.createVerticalGlue(), gbc);

        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.insets.top = 2;
        gbc.insets.left = UIFactory.getComponentSpace();
        gbc.insets.right = UIFactory.getComponentSpace();
        authPanel.add(_lAuthentication, gbc);

        gbc.insets.left = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.SOUTH;
        authPanel.add(_bChangeAuthentication, gbc);

        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(UIFactory.getComponentSpace(),
                                UIFactory.getComponentSpace(),
                                UIFactory.getComponentSpace(),
                                UIFactory.getComponentSpace());
        // This holder is the switch point: checkOKButton and the action handlers test whether the
        // simple panel is its child to decide whether a DN and password are needed.
        _authenticationPanel = new JPanel(new BorderLayout());
        authPanel.add(_authenticationPanel, gbc);
        gbc.insets.top = 0;

        // Only simple authentication starts with the credential panel attached; a StartTLS
        // agreement has its DN and password filled in, but with the panel detached the password is
        // not demanded by checkOKButton.
        if (_saveAgreement.authentication == 0) {
            _authenticationPanel.add("Center", _simpleAuthenticationPanel);
        }

        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.weightx = 0.0;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        // The labels and fields form two rows: labels right-aligned with no weight, fields taking
        // the remaining width.
        _simpleAuthenticationPanel.add(lBindDn, gbc);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.insets.left = UIFactory.getComponentSpace();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        _simpleAuthenticationPanel.add(_tfBindDn, gbc);

        gbc.weightx = 0.0;
        gbc.insets.left = 0;
        gbc.insets.top = UIFactory.getComponentSpace();
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        _simpleAuthenticationPanel.add(lBindPwd, gbc);

        gbc.weightx = 1.0;
        gbc.insets.left = UIFactory.getComponentSpace();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        _simpleAuthenticationPanel.add(_pfBindPwd, gbc);

        return mainPanel;
    }


    /**
     * Creates the Schedule panel.
     *
     * @return the Schedule panel
     */
    private JPanel createSchedulePanel() {
        JPanel mainPanel = new JPanel(new GridBagLayout());

        // Replication start schedule
        _rbAlwaysSync =
            UIFactory.makeJRadioButton(null, "editagreementdialog", "rbalwayssync", true, _resource);
        // The radio buttons are created without a listener and registered here, so both selections
        // reach actionPerformed.
        _rbAlwaysSync.addActionListener(this);
        _rbSyncIn =
            UIFactory.makeJRadioButton(null, "editagreementdialog", "rbsyncin", true, _resource);
        _rbSyncIn.addActionListener(this);
 
        // The group makes the two modes mutually exclusive; the initial selection is set below
        // from the stored schedule.
        ButtonGroup group = new ButtonGroup();
        group.add(_rbAlwaysSync);
        group.add(_rbSyncIn);

        // Seven day boxes indexed 0 to 6; the index is both the digit stored in the schedule
        // string and the suffix of each box's resource key.
        _cbDays = new JCheckBox[7];
        for (int i=0; i < _cbDays.length; i++) {
            _cbDays[i] = UIFactory.makeJCheckBox(this, "editagreementdialog", "day"+i,
                                                 false, _resource);
        }

        _bAll = UIFactory.makeJButton(this, "editagreementdialog", "ball", _resource);

        JLabel lHourMinute = UIFactory.makeJLabel("editagreementdialog", "lhourminute", _resource);
        JLabel lBetween = UIFactory.makeJLabel("editagreementdialog", "lbetween", _resource);

        // The begin and end fields share label keys in pairs; their contents are checked as
        // numbers by checkScheduleTime.
        _tfBeginHour = UIFactory.makeJTextField(this, "editagreementdialog", "lhourminute",
                                                null, 3, _resource);
        _tfBeginMinute = UIFactory.makeJTextField(this, "editagreementdialog", "lhourminute",
                                                  null, 3, _resource);
        _tfEndHour = UIFactory.makeJTextField(this, "editagreementdialog", "lbetween",
                                              null, 3, _resource);
        _tfEndMinute = UIFactory.makeJTextField(this, "editagreementdialog", "lbetween",
                                                null, 3, _resource);

        /** Add the pieces and panels together */
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(UIFactory.getComponentSpace(),
                                UIFactory.getComponentSpace(),
                                0,
                                UIFactory.getComponentSpace());
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        mainPanel.add(_rbAlwaysSync, gbc);
        mainPanel.add(_rbSyncIn, gbc);

        JPanel daysPanel = new JPanel(new GridBagLayout());
        gbc.insets = new Insets(0,
                                0,
                                0,
                                UIFactory.getComponentSpace());
        // Boxes 1 to 6 are placed first and box 0 last, followed by the All button and glue, so
        // the on-screen order differs from the index order used in the schedule string.
        gbc.gridwidth = _cbDays.length + 2;
        gbc.weightx = 0.0;
        for (int i=1; i < _cbDays.length; i++) {
            daysPanel.add(_cbDays[i], gbc);
            gbc.gridwidth--;
        }
        daysPanel.add(_cbDays[0], gbc);
        gbc.gridwidth--;
        gbc.insets.right = 0;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        daysPanel.add(_bAll, gbc);
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        daysPanel.add(Box.createHorizontalGlue(), gbc);

        JPanel timePanel = new JPanel(new GridBagLayout());
        gbc.insets.right = UIFactory.getComponentSpace();
        // The time row holds the label, begin hour, begin minute, separator label, end hour and
        // end minute, with glue closing the row.
        gbc.gridwidth = 7;
        gbc.weightx = 0.0;
        timePanel.add(lHourMinute, gbc);
        gbc.gridwidth--;
        timePanel.add(_tfBeginHour, gbc);
        gbc.gridwidth--;
        timePanel.add(_tfBeginMinute, gbc);
        gbc.gridwidth--;
        timePanel.add(lBetween, gbc);
        gbc.gridwidth--;
        timePanel.add(_tfEndHour, gbc);
        gbc.gridwidth--;
        gbc.insets.right = 0;
        timePanel.add(_tfEndMinute, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        timePanel.add(Box.createHorizontalGlue(), gbc);

        // The day and time rows are indented 20 pixels so they sit under the restricted-window
        // radio button.
        gbc.insets = new Insets(UIFactory.getComponentSpace(),
                                20,
                                0,
                                UIFactory.getComponentSpace());
        mainPanel.add(daysPanel, gbc);
        gbc.insets.bottom = UIFactory.getComponentSpace();
        mainPanel.add(timePanel, gbc);

        gbc.insets = new Insets(UIFactory.getComponentSpace(),
                                UIFactory.getComponentSpace(),
                                UIFactory.getComponentSpace(),
                                UIFactory.getComponentSpace());

        gbc.weighty = 1.0;
        mainPanel.add(Box.createVerticalGlue(), gbc);

        // Initialize default values
        String schedule = _saveAgreement.schedule;

        // "*" is the always-on schedule, so every restricted-window control starts disabled,
        // matching what actionPerformed does when Always is chosen.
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
        } else {
            _rbSyncIn.setSelected(true);
            // Parses the fixed layout HHMM-HHMM followed by the days; for example, "0805-1730 135"
            // fills in 08, 05, 17 and 30 and ticks boxes 1, 3 and 5.
            try {
                schedule = schedule.trim();
                String bH = schedule.substring(0, 2);
                String bM = schedule.substring(2, 4);
                String eH = schedule.substring(5, 7);
                String eM = schedule.substring(7, 9);
                _tfBeginHour.setText(bH);
                _tfBeginMinute.setText(bM);
                _tfEndHour.setText(eH);
                _tfEndMinute.setText(eM);
     
                // Days are read after the last space, one digit per character. A non-digit or a
                // digit above 6 throws and ends the loop, as does a string too short for the
                // substrings; the empty catch keeps whatever was filled in before.
                int xIndex = schedule.lastIndexOf(" ");

                int digit = 0;
                int i =  xIndex + 1;
                while (i < schedule.length()) {
                    digit = Integer.parseInt(String.valueOf(schedule.charAt(i)));
                    _cbDays[digit].setSelected(true);
                  i++;
                }
            } catch (Exception e) {
            }
        }

        return mainPanel;
    }


    /**
     * Creates the Partial Replication panel.
     *
     * @return the Partial Replication panel
     */
    private JPanel createPartialReplicationPanel() {
        PartialReplication partialReplication =
            _framework.getServerObject().getPartialReplication();

        JPanel mainPanel = new JPanel(new GridBagLayout());

        _cbUsePartial = UIFactory.makeJCheckBox(this, "editagreementdialog", "cbusepartial",
                                                false, _resource);
        JLabel lSets = UIFactory.makeJLabel("editagreementdialog", "lsets", _resource);

        _comboRules = new JComboBox();
        // The renderer draws both PartialRule items and the NO_RULE_AVAILABLE placeholder; it is
        // reused below to measure a sample row.
        RuleCellRenderer crender = new RuleCellRenderer(partialReplication);
        _comboRules.setRenderer(crender);

        _bManageSets = UIFactory.makeJButton(this, "editagreementdialog", "bmanagesets", _resource);
        _bAddSet = UIFactory.makeJButton(this, "editagreementdialog", "baddset", _resource);

        /** Add the pieces and panels together */
        GridBagConstraints gbc = new GridBagConstraints();

        JPanel setsPanel = new JPanel(new GridBagLayout());
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        setsPanel.add(Box.createHorizontalGlue(), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        setsPanel.add(_bManageSets, gbc);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        // Partial settings are locked while the agreement is enabled: a warning is shown and every
        // partial control is disabled, so actionPerformed never sees _cbUsePartial events.
        if (_saveAgreement.isEnabled) {
            JLabel warning = UIFactory.makeJLabel("editagreementdialog",
                                                  "lnopartialmodifyallowed", _resource);
            warning.setIcon(DSUtil.getPackageImage("failed.gif"));
            warning.setFont(warning.getFont().deriveFont(Font.PLAIN));
            gbc.insets = new Insets(UIFactory.getComponentSpace(), 0,
                                    UIFactory.getComponentSpace(),
                                    0);
            mainPanel.add(warning, gbc);

            _cbUsePartial.setEnabled(false);
            _comboRules.setEnabled(false);
            _bAddSet.setEnabled(false);
            _bManageSets.setEnabled(false);
            lSets.setEnabled(false);
        }

        gbc.insets = new Insets(UIFactory.getComponentSpace(),
                                UIFactory.getComponentSpace(),
                                0,
                                0);
        mainPanel.add(_cbUsePartial, gbc);

        gbc.gridwidth = 3;
        mainPanel.add(lSets, gbc);

        gbc.insets.left = 0;
        gbc.insets.right = UIFactory.getComponentSpace();
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        mainPanel.add(_comboRules, gbc);

        gbc.weightx = 0.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        mainPanel.add(_bAddSet, gbc);

        gbc.insets = new Insets(UIFactory.getComponentSpace(),
                                UIFactory.getComponentSpace(),
                                UIFactory.getComponentSpace(),
                                UIFactory.getComponentSpace());
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.VERTICAL;
        mainPanel.add(Box.createVerticalGlue(), gbc);

        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = gbc.HORIZONTAL;
        mainPanel.add(setsPanel, gbc);

        // The for loop runs at most once and acts as a block left by break: with no rules it adds
        // only the placeholder; otherwise it adds every rule and sizes the combo.
        for (Enumeration e=partialReplication.getRules(); ; ) {
            if (!e.hasMoreElements()) {
                _comboRules.addItem(RuleCellRenderer.NO_RULE_AVAILABLE);
                break;
            }

            while (e.hasMoreElements()) {
                _comboRules.addItem(e.nextElement());
            }
            // Set the size of the JComboBox so as to fit the largest content
            PartialRule fakeRule = new PartialRule();
            fakeRule.name = "12345";
            fakeRule.description = "123456789012345678901234567890";
            Component comp = crender.getListCellRendererComponent(new JList(), fakeRule,
                                                                  0, false, false);
            _comboRules.setPreferredSize(new Dimension((int)(comp.getPreferredSize()).getWidth(),
                                                       (int)_comboRules.getPreferredSize().getHeight()));
            break;
        }

        // The listener is added after the combo is filled, so populating it does not run the rule
        // branch of actionPerformed; the setSelectedItem call below does.
        _comboRules.addActionListener(this);

        String selectedRule = _saveAgreement.partialReplication;
        // An empty name means no partial replication, so the box is unticked and the rule controls
        // are disabled; otherwise the stored rule is looked up by name and selected.
        if (selectedRule.equals("")) {
            _bManageSets.setEnabled(false);
            _bAddSet.setEnabled(false);
            _comboRules.setEnabled(false);
            _cbUsePartial.setSelected(false);
        } else {
            _comboRules.setSelectedItem(partialReplication.getRule(selectedRule));
            _cbUsePartial.setSelected(true);
        }

        // Initial partial validity: unticked is always valid, while ticked needs a real rule
        // rather than the placeholder.
        _partialValid = !_cbUsePartial.isSelected() ||
                        (_comboRules.getSelectedItem() != RuleCellRenderer.NO_RULE_AVAILABLE);

        return mainPanel;
    }
    
    /**
     * Creates the Network panel.
     *
     * @return the Network panel
     */
    private JPanel createNetworkPanel() {
        JPanel mainPanel = new JPanel(new GridBagLayout());

        // Window Size
        // ===========
        JLabel lWindowSize = UIFactory.makeJLabel("editagreementdialog", "lwindowsize", _resource);

        // Both fields start with the stored values and are parsed again by checkWindowGroupSize
        // and okInvoked.
        _tfWindowSize = UIFactory.makeJTextField(this, "editagreementdialog", "lwindowsize",
                                                 String.valueOf(_saveAgreement.windowSize),
                                                 5, _resource);
        lWindowSize.setLabelFor(_tfWindowSize);

        // Group Size
        // ===========
        JLabel lGroupSize = UIFactory.makeJLabel("editagreementdialog", "lgroupsize", _resource);

        _tfGroupSize = UIFactory.makeJTextField(this, "editagreementdialog", "lgroupsize",
                                                String.valueOf(_saveAgreement.groupSize),
                                                5, _resource);
        lGroupSize.setLabelFor(_tfGroupSize);

        JLabel lWarning = UIFactory.makeJLabel("editagreementdialog", "lwindowgroupwarning", _resource);
        lWarning.setFont(lWarning.getFont().deriveFont(Font.ITALIC));

        /** Add the pieces and panels together */
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill  = GridBagConstraints.NONE;
        // Each row is a right-aligned label spanning 3 cells, then the field, then horizontal glue
        // that ends the row.
        gbc.gridwidth = 3;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(UIFactory.getComponentSpace(), UIFactory.getComponentSpace(), 0, UIFactory.getComponentSpace());

        mainPanel.add(lWindowSize, gbc);

        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.left = 0;
        mainPanel.add(_tfWindowSize, gbc);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(Box.createHorizontalGlue(), gbc);

        gbc.weightx = 0.0;
        gbc.fill  = GridBagConstraints.NONE;
        gbc.gridwidth = 3;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets.left = UIFactory.getComponentSpace();

        mainPanel.add(lGroupSize, gbc);

        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.left = 0;
        mainPanel.add(_tfGroupSize, gbc);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(Box.createHorizontalGlue(), gbc);

        gbc.insets.top = 2;
        gbc.insets.left = UIFactory.getComponentSpace();
        // The italic note sits under the two rows, followed by glue that pushes everything to the
        // top.
        mainPanel.add(lWarning, gbc);

        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.VERTICAL;
        mainPanel.add(Box.createVerticalGlue(), gbc);

        return mainPanel;
    }

    /** Checks whether the OK button should be enabled. */
    private void checkOKButton() {
        // Every condition must hold. The password is demanded only while the simple credential
        // panel is attached to _authenticationPanel, and the day and time flags count only for a
        // restricted schedule; for example, Always selected with no days ticked still allows OK.
        setOKButtonEnabled(_dnValid &&
                           ((_simpleAuthenticationPanel.getParent() != _authenticationPanel) || _pwdValid) &&
                           (_rbAlwaysSync.isSelected() || (_daysValid && _timeValid)) &&
                           _windowSizeValid && _groupSizeValid && _partialValid);
    }

    /**
     * Validates the four time fields in order and stops at the first failure: hours 0-23 with the
     * begin hour not after the end hour, minutes 0-59, and a strictly later end minute when the
     * hours are equal. For example, 08:30-08:15 fails the last rule, 22:00-23:00 passes, and
     * 23:00-01:00 fails because the window cannot cross midnight; empty or non-numeric text fails
     * through NumberFormatException.
     */
    private void checkScheduleTime() {
        try {
            int sH = Integer.parseInt(_tfBeginHour.getText());
            _timeValid = (0 <= sH) && (sH <= 23);

            if (_timeValid) {
                int eH = Integer.parseInt(_tfEndHour.getText());
                _timeValid = (0 <= eH) && (eH <= 23) && (sH <= eH);

                if (_timeValid) {
                    int sM = Integer.parseInt(_tfBeginMinute.getText());
                    _timeValid = (0 <= sM) && (sM <= 59);

                    if (_timeValid) {
                        int eM = Integer.parseInt(_tfEndMinute.getText());
                        _timeValid = (0 <= eM) && (eM <= 59);

                        if (_timeValid) {
                            if (sH == eH) {
                                _timeValid = sM < eM;
                            }
                        }
                    }
                }
            }
        } catch (NumberFormatException nfe) {
            _timeValid = false;
        }
    }

    /**
     * Lets the user change the port and SSL setting, then refreshes the host:port label and the
     * credential panel. Only the clone changes; okInvoked later compares it with the original to
     * decide what to write.
     */
    private void actionChangePort() {
        // Change dialog button has been fired
        RemoteReplicaDialog d = new RemoteReplicaDialog(_framework, _agreement.host,
                                                        _agreement.port, _agreement.isSSL);
        d.pack();
        d.show();

        if (!d.isCancelled()) {
            _agreement.port = d.getPort();
            _agreement.isSSL = d.isSSL();

            String attr = _agreement.host + ":" + String.valueOf(_agreement.port);

            String [] args = new String[1];

            if (_agreement.isSSL) {
                args[0] = attr + " " + _resource.getString("editagreementdialog", "secure-label");
            } else {
                args[0] = attr;
            }
            _lHostPort.setText(_resource.getString("editagreementdialog", "lhostport-label", args));

            // Moving to plain LDAP reattaches the credential panel if it was removed, so a DN and
            // password are required again; over SSL the panel is left as it is.
            if (!(_authenticationPanel.isAncestorOf(_simpleAuthenticationPanel)) && !_agreement.isSSL) {
                _authenticationPanel.add("Center", _simpleAuthenticationPanel);
                // Certificate authentication (1) is not available without SSL
                if (_agreement.authentication == 1) {
                    _agreement.authentication = 0;
                    _lAuthentication.setText(_resource.getString("editagreementdialog", 
                                                                "simpleauthentication-label"));
                }
                _dnValid = !_tfBindDn.getText().equals("") &&
                           DN.isDN(_tfBindDn.getText());
                checkOKButton();
                _tabbedPanel.revalidate();
                _tabbedPanel.repaint();
            } else if (_agreement.isSSL) {
                // Over SSL, StartTLS (2) falls back to simple authentication (0)
                if (_agreement.authentication == 2) {
                    _agreement.authentication = 0;
                    _lAuthentication.setText(_resource.getString("editagreementdialog", 
                                                                "simpleauthentication-label"));
                }
            }
            // Any accepted port or transport change clears the password, so it has to be entered
            // again.
            _pfBindPwd.setText("");
        }
    }

    /**
     * Applies the bind method picked in the sub-dialog to the clone and relabels it, then attaches
     * the credential panel for methods 0 and 2 or detaches it for method 1.
     */
    private void actionChangeAuthentication() {
        // Change dialog button has been fired
        AgreementAuthenticationTypeDialog d = new AgreementAuthenticationTypeDialog(_framework, _agreement);
        d.pack();
        d.show();

        if (!d.isCancelled()) {
            _agreement.authentication = d.getAuthentication();
            // 0: simple authentication, 2: StartTLS, 1: certificate authentication
            if (_agreement.authentication == 0) {
                _lAuthentication.setText(_resource.getString("editagreementdialog", 
                                                             "simpleauthentication-label"));
                // Switching to simple or StartTLS clears the password so it must be re-entered.
                _pfBindPwd.setText("");
            } else if (_agreement.authentication == 2) {
                _lAuthentication.setText(_resource.getString("editagreementdialog", 
                                                             "starttls-label"));
                _pfBindPwd.setText("");
            } else {
                _lAuthentication.setText(_resource.getString("editagreementdialog", 
                                           "certificateauthentication-label"));
            }

            // Attaching the panel rechecks the DN already in the field; detaching it forces
            // _dnValid true because certificate binding needs no DN, and checkOKButton then also
            // stops requiring the password.
            if (!(_authenticationPanel.isAncestorOf(_simpleAuthenticationPanel)) &&
                _agreement.authentication != 1) {
                _authenticationPanel.add("Center", _simpleAuthenticationPanel);
                _dnValid = !_tfBindDn.getText().equals("") &&
                           DN.isDN(_tfBindDn.getText());
                checkOKButton();
                _tabbedPanel.revalidate();
                _tabbedPanel.repaint();
            } else if ((_authenticationPanel.isAncestorOf(_simpleAuthenticationPanel)) &&
                       _agreement.authentication == 1) {
                _authenticationPanel.remove(_simpleAuthenticationPanel);
                _dnValid = true;
                checkOKButton();
                _tabbedPanel.revalidate();
                _tabbedPanel.repaint();
            }
        }
    }

    /**
     * Opens the rule manager, which may change the set of rules, then rebuilds the combo from the
     * current rules. The previous selection is restored by identity or, if the rule object was
     * replaced, by name. Selection changes made here reach the rule branch of actionPerformed,
     * which recomputes _partialValid.
     */
    private void actionManageSets() {
        PartialReplicationRuleManager dlg = 
            new PartialReplicationRuleManager(_framework);
        dlg.pack();
        dlg.show();

        // Captured before removeAllItems clears the selection.
        PartialRule selectedRule = null;
        if (_comboRules.getSelectedItem() != RuleCellRenderer.NO_RULE_AVAILABLE) {
            selectedRule = (PartialRule)_comboRules.getSelectedItem();
        }
        _comboRules.removeAllItems();

        // The same single-pass loop as in createPartialReplicationPanel: the placeholder alone
        // when there are no rules, otherwise every rule.
        for (Enumeration e=_framework.getServerObject().getPartialReplication().getRules(); ; ) {
            if (!e.hasMoreElements()) {
                _comboRules.addItem(RuleCellRenderer.NO_RULE_AVAILABLE);
                break;
            }

            while (e.hasMoreElements()) {
                PartialRule rule = (PartialRule)e.nextElement();
                _comboRules.addItem(rule);
                if ((rule == selectedRule) ||
                    (selectedRule != null && rule.name.equals(selectedRule.name))) {
                    _comboRules.setSelectedItem(rule);
                }
            }

            break;
        }
    }

    /**
     * Creates one new rule through the element dialog, then appends and selects it; a null rule
     * from the dialog leaves the combo unchanged.
     */
    private void actionAddSet() {
         PartialAttributeElementDialog dlg = 
            new PartialAttributeElementDialog(_framework);
        dlg.pack();
        dlg.show();

        PartialRule rule = dlg.getPartialRule();
        if (rule != null) {
            _comboRules.addItem(rule);
            _comboRules.setSelectedItem(rule);
        }
    }

    /**
     * Inclusive range check on a decimal string; for example, with range 1 to 100, "0" is false,
     * "100" is true, and empty or non-numeric text is false.
     */
    private boolean isValidValue(String value, int minValue, int maxValue) {
        boolean ret;
        try {
            int intval = Integer.parseInt(value);
            ret = (minValue <= intval) && (intval <= maxValue);
        } catch (NumberFormatException nfe) {
            ret = false;
        }
        return ret;
    }

    /**
     * Window size must be 1 to 1000 and group size 1 to 100, and when both are in range the window
     * must be at least the group. For example, window 10 with group 20 marks both fields invalid,
     * while 20 with 10 passes.
     */
    private void checkWindowGroupSize() {
        _windowSizeValid = isValidValue(_tfWindowSize.getText(), WINDOW_SIZE_MIN_VALUE,
                                                                 WINDOW_SIZE_MAX_VALUE);
        _groupSizeValid = isValidValue(_tfGroupSize.getText(), GROUP_SIZE_MIN_VALUE,
                                                               GROUP_SIZE_MAX_VALUE);
        /* We can check if window_size >= group_size */
        if (_windowSizeValid && _groupSizeValid) {
            try {
                _windowSizeValid = Integer.parseInt(_tfWindowSize.getText()) >=
                                   Integer.parseInt(_tfGroupSize.getText());
                _groupSizeValid = _windowSizeValid;
            } catch (NumberFormatException nfe) {
                // should never happen
                nfe.printStackTrace();
            }
        }
    }

    /**
     * Formats an hour or minute as two digits for the schedule string: "5" gives "05" and "17"
     * stays "17"; values outside 0-99 or non-numeric text return null after printing a stack
     * trace.
     */
    private String get2Digit(String intStr) {
        String ret = null;
        try {
            int ret0 = Integer.parseInt(intStr);
            if (ret0 >= 0 && ret0 < 10)
                ret = "0" + ret0;
            else if (ret0 >= 10 && ret0 < 100)
                ret = String.valueOf(ret0);
            else
                Thread.dumpStack();
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return ret;
    }
    

    /*==========================================================
     * variables
     *==========================================================*/
    private DSFramework _framework;
    /**
     * Tabs are added in the order Remote Replica, Schedule, Partial Replication, Network; pack and
     * helpInvoked rely on those indices.
     */
    private JTabbedPane _tabbedPanel; 

    /** Description */
    private JTextField _tfDescription;

    // Remote Replica
    private JLabel _lHostPort;
    private JButton _bChangePort;
    /**
     * Shows the current bind method and is updated by actionChangeAuthentication and, for the
     * StartTLS case, by actionChangePort.
     */
    private JLabel _lAuthentication;
    private JButton _bChangeAuthentication;

    // Simple Authentication / Change to Certificate 
    private JPanel _simpleAuthenticationPanel;
    /**
     * The DN and password are held only in these fields, not in the clone; okInvoked and the
     * connection test read them directly.
     */
    private JTextField _tfBindDn;
    private JPasswordField _pfBindPwd;

    // Schedule
    private JCheckBox[] _cbDays;
    private JButton _bAll;
    /**
     * Selected means schedule "*", in which case checkOKButton ignores the day and time flags.
     */
    private JRadioButton _rbAlwaysSync;
    private JRadioButton _rbSyncIn;
    private JTextField _tfBeginHour, _tfBeginMinute, _tfEndHour, _tfEndMinute;

    // Partial Replication
    private JCheckBox  _cbUsePartial;
    /**
     * Holds PartialRule items, or only the RuleCellRenderer.NO_RULE_AVAILABLE placeholder when no
     * rule exists.
     */
    private JComboBox _comboRules;
    private JButton _bAddSet, _bManageSets;

    // Network panel
    private JTextField _tfWindowSize;
    private JTextField _tfGroupSize;

    /**
     * The validity flags start true so an agreement opened unchanged can be accepted; each is
     * recomputed by its handler and combined by checkOKButton.
     */
    private boolean _daysValid = true;
    private boolean _timeValid = true;
    private boolean _dnValid = true;
    private boolean _pwdValid = true;
    private boolean _partialValid = true;
    private boolean _windowSizeValid = true;
    private boolean _groupSizeValid = true;
    private boolean _isModified;

    /**
     * Guards insertUpdate until the constructor has finished building the widgets.
     */
    private boolean _isInitialized;
    private boolean _isLocal;

    // Local copy of the agreement the user can modify
    private ReplicationAgreement _agreement;

    /**
     * The agreement as passed in, which is only read here: it is the baseline for every comparison
     * in okInvoked and the source of the initial field values.
     */
    private ReplicationAgreement _saveAgreement;
    /**
     * The container whose child decides whether the simple credential panel is shown and its
     * password required.
     */
    private JPanel _authenticationPanel;

    /**
     * Inclusive bounds passed to isValidValue by checkWindowGroupSize.
     */
    private static final int WINDOW_SIZE_MIN_VALUE = 1;
    private static final int WINDOW_SIZE_MAX_VALUE = 1000;
    private static final int GROUP_SIZE_MIN_VALUE = 1;
    private static final int GROUP_SIZE_MAX_VALUE = 100;

    /**
     * Shared with ReplicaWizard, so every string lookup here goes to the same resource set under
     * the editagreementdialog keys.
     */
    private static final ResourceSet _resource = ReplicaWizard._resource;
}
