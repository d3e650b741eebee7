/*
 * Lets the user copy one replication agreement to further target servers. show() displays a
 * loading label while a background thread looks up available servers over the console's LDAP
 * connection, filters them, and then fills the host list on the event thread. The add-host button
 * appends a host typed into the nested DuplicateHostDialog. On OK, a second worker thread writes
 * one cloned agreement entry per selected host and reports each failure in a confirmation dialog
 * that can stop the run. The dialog closes only if at least one entry was added, and
 * somethingDuplicated() then reports true.
 */
package com.belrovio.admin.dirserv.config.replication;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.GenericProgressDialog;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.util.AbstractDialog;
import com.belrovio.management.client.util.MultilineLabel;
import com.belrovio.management.client.util.ResourceSet;
import com.belrovio.management.client.util.UITools;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;
import netscape.ldap.util.DN;

class DuplicateAgreementDialog
    extends AbstractDialog
    implements ActionListener, ListSelectionListener {

    private DSFramework _framework;
    private ReplicationAgreement _agreement;
    /**
     * Agreements that already exist; any server whose host and port match one of them is dropped
     * from the offered list.
     */
    private ReplicationAgreement[] _existingAgreements;
    /**
     * Stays null until the lookup thread in show() has run its event-thread update; the add-host
     * action and the selection handler both use it.
     */
    private AvailableServerListModel _listModel;
    private JList _listHosts;
    private JButton _bAddHost;
    private JPanel _contentPanel;
    private JPanel _mainPanel;
    /**
     * _isInitialized turns true once the lookup thread has queued the list update, and okInvoked
     * checks it; _somethingDuplicated turns true after any agreement entry is added.
     */
    private boolean _isInitialized, _somethingDuplicated;
    private String _helpToken = "configuration-replication-duplicate-agreement-dbox-help";

    private static final String SECTION = "duplicateagreementdialog";
    private static final String DUPLICATEHOST_SECTION = "duplicatehostdialog";
    private static final ResourceSet _resource = ReplicaWizard._resource;

    /**
     * Placeholder that showComponent puts into _mainPanel while the server list is being read.
     */
    private final JLabel REFRESH_LABEL =
        new JLabel(_resource.getString("duplicateagreementdialog-reading", "label"));

    public DuplicateAgreementDialog(DSFramework framework,
                                    ReplicationAgreement agreement,
                                    ReplicationAgreement[] existingAgreements) {
        super(framework, _resource.getString(SECTION, "title"),
              true, /* modal */
              11);

        _framework = framework;
        _agreement = agreement;
        _existingAgreements = existingAgreements;
        _listHosts = new JList();
        _listHosts.addListSelectionListener(this);
        _listHosts.setCellRenderer(new AvailableServersCellRenderer());
        MultilineLabel label = new MultilineLabel(_resource.getString(SECTION, "lselect"), 2, 30);
        label.setLabelFor(_listHosts);
        JScrollPane scrollPane = new JScrollPane(_listHosts);
        scrollPane.setBorder(UITools.createLoweredBorder());
        _bAddHost = UIFactory.makeJButton(this, SECTION, "baddhost", _resource);
        _contentPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        _contentPanel.add(label, gbc);
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        _contentPanel.add(scrollPane, gbc);
        gbc.fill = GridBagConstraints.NONE;
        gbc.weighty = 0.0; gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets.top = UIFactory.getComponentSpace();
        _contentPanel.add(_bAddHost, gbc);
        // _mainPanel is the dialog's single component; showComponent swaps either the content
        // panel or the loading label into it.
        _mainPanel = new JPanel(new GridBagLayout());
        setComponent(_mainPanel);
        showComponent(_contentPanel);
        // OK stays disabled until valueChanged sees a selection in a non-empty list.
        setOKButtonEnabled(false);
    }

    /**
     * Swaps in the loading label, starts the lookup thread, then calls super.show(). Because the
     * dialog is modal, that call blocks, so the list has to be filled from the thread through
     * invokeLater rather than after show returns.
     */
    public void show() {
        JLabel label = REFRESH_LABEL;
        showComponent(label);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                LDAPConnection ldc = _framework.getServerObject().getConsoleInfo().getLDAPConnection();
                final AvailableServers avServers = new AvailableServers();
                try {
                    // On LDAPException the filtering below is skipped, and the list is still
                    // filled with avServers as it stands.
                    avServers.findServers(ldc);
                    // remove the local server
                    String host = _framework.getServerObject().getServerInfo().getHost();
                    int port = _framework.getServerObject().getServerInfo().getPort();

                    boolean localFound = false;
                    int i = 0;
                    // Removes the first entry that matches the local host name and port, together
                    // with one neighbour: the entry before it when it is a secure-port entry, the
                    // entry after it otherwise. The loop stops after that match. Example: a secure
                    // match at index 4 removes entries 4 and 3; a non-secure match there removes 5
                    // and 4.
                    for(Enumeration e = avServers.elements();
                        e.hasMoreElements() && !localFound;i++) {
                        BasicServer bs = (BasicServer)e.nextElement();
                        if ((bs.port == port) && (bs.name.equals(host))) {
                            localFound = true;
                            if (bs.isSecurePort) {
                                avServers.removeElementAt(i);
                                avServers.removeElementAt(i-1);
                            } else {
                                avServers.removeElementAt(i+1);
                                avServers.removeElementAt(i);
                            }
                        }
                    }
                    // remove the server with disabled replication
                    for(i = avServers.size()-1; i >= 0; i--)
                        if (!((BasicServer)avServers.elementAt(i)).isEnabled)
                            avServers.removeElementAt(i);

                    // keep only the servers with the same security (port) as the agreement to duplicate
                    for(i = avServers.size()-1; i >= 0;i--) {
                        // Both this filter and the disabled-replication filter above walk
                        // backwards, so removeElementAt never shifts an entry that is still to be
                        // visited.
                        BasicServer bs = (BasicServer)avServers.elementAt(i);
                        // Only servers whose secure-port flag equals the agreement's isSSL remain,
                        // so an SSL agreement is offered only secure ports.
                        if (bs.isSecurePort != _agreement.isSSL)
                            avServers.removeElementAt(i);
                    }
                    // remove the hosts that are already the target of an existing agreement

                    for(int k=0; k < _existingAgreements.length; k++) {
                        // For each existing agreement, every list entry with the same host name
                        // and port is removed, again walking from the end.
                        String agreementHost = _existingAgreements[k].host;
                        int agreementPort = _existingAgreements[k].port;

                        localFound = false;
                        for(i = avServers.size()-1; i >= 0; i--) {
                            BasicServer bs = (BasicServer)avServers.elementAt(i);
                            if ((bs.port == agreementPort) && (bs.name.equals(agreementHost))) {
                                localFound = true;
                                avServers.removeElementAt(i);
                            }
                        }
                    }
                } catch (LDAPException e) {
                    /* Oh well, we couldn't find them... */
                }
                // The model is built and installed on the event thread, then the content panel
                // replaces the loading label.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        _listModel = new AvailableServerListModel();
                        for (Enumeration e = avServers.elements(); e.hasMoreElements(); )
                            _listModel.addElement(e.nextElement());
                        _listHosts.setModel(_listModel);
                        showComponent(_contentPanel);
                    }
                });
                _isInitialized = true;
            }
        });
        thread.start();
        super.show();
    }

    public boolean somethingDuplicated() {
        return _somethingDuplicated;
    }


    /**
     * Opens DuplicateHostDialog modally with the agreement's SSL flag. If it was confirmed, a
     * BasicServer built from its host and port, carrying that same flag, is appended to the list
     * model. A port that fails to parse arrives as 0 from getPort.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == _bAddHost) {
            DuplicateHostDialog dialog = new DuplicateHostDialog(this, _framework, _agreement.isSSL);
            dialog.pack();
            dialog.show();
            if (!dialog.isCancelled()) {
                BasicServer bs = new BasicServer();
                bs.name = dialog.getHost();
                bs.port = dialog.getPort();
                bs.isSecurePort = _agreement.isSSL;
                _listModel.addElement(bs);
            }
        }
    }

    // ----------- ListSelectionListener -----------

    public void valueChanged(ListSelectionEvent e) {
        // OK is enabled only while something is selected and the model's getServerNumber() is
        // positive.
        if (e.getSource() == _listHosts)
            setOKButtonEnabled(!_listHosts.isSelectionEmpty() && (_listModel.getServerNumber() > 0));
    }

    // ----------- AbstractDialog overrides -----------

    protected void okInvoked() {
        // Before the lookup thread has finished, OK just closes the dialog without writing
        // anything.
        if (!_isInitialized) {
            super.okInvoked();
            return;
        }
        // Modal progress dialog with no buttons. It is shown at the end of this method by
        // packAndShow and closed by the worker through closeCallBack.
        final GenericProgressDialog dlg =
            new GenericProgressDialog(_framework, true,
                                      GenericProgressDialog.NO_BUTTON_OPTION,
                                      _resource.getString(SECTION, "duplicatingagreement-title"), this);
        dlg.setTextInLabel(_resource.getString(SECTION, "duplicatingagreement-msg"));
        dlg.setLabelRows(1);
        dlg.setLabelColumns(25);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    // One-second pause before the writes start; an interruption or other exception
                    // here is ignored.
                    Thread.sleep(1000);
                } catch (Exception e) {
                     /* do nothing */
                }
                // The writes go through the server info's connection, while show() read the server
                // list through the console info's connection.
                LDAPConnection ldc = _framework.getServerObject().getServerInfo().getLDAPConnection();
                final Object[] servers = _listHosts.getSelectedValues();
                // A one-element array, so the anonymous Runnable on the event thread can set the
                // stop flag that the loop condition reads.
                final boolean[] done = new boolean[1];
                for (int i=0; i<servers.length && !done[0]; i++) {
                    final ReplicationAgreement agreement =
                        (ReplicationAgreement)_agreement.clone();
                    final BasicServer bs = (BasicServer)servers[i];
                    agreement.host = bs.name;
                    agreement.port = bs.port;
                    // The new dn keeps the parent of the original entry and gets a host:port RDN.
                    // Example: copying "cn=a:389,cn=replica,cn=config" to h2 port 636 gives
                    // "cn=h2:636,cn=replica,cn=config".
                    DN baseDN = new DN(_agreement.dn).getParent();
                    agreement.dn = "cn="+agreement.host+":"+agreement.port+","+baseDN;
                    try {
                        ldc.add(ReplicationAgreement.getEntryForAgreement(agreement));
                        PartialReplication pr = _framework.getServerObject().getPartialReplication();
                        String pn = agreement.partialReplication;
                        // A non-empty partial replication name links the new agreement to the
                        // matching rule; a name with no rule is skipped without error.
                        if (!pn.equals(""))  {
                            PartialRule rule = pr.getRule(pn);
                            if (rule != null) {
                                rule.addAgreement(agreement);
                            }
                        }
                        _somethingDuplicated = true;
                    } catch (LDAPException ldapEx) {
                        // The confirmation text receives host:port and the LDAP error message.
                        final String[] args = { bs.name+":"+bs.port,
                                                DSUtil.getLDAPErrorMessage(ldapEx) };
                        try {
                            // invokeAndWait makes the worker wait for the user's answer before the
                            // loop condition checks done[0]. Any answer other than YES stops the
                            // remaining copies, and entries already added stay.
                            SwingUtilities.invokeAndWait(new Runnable() {
                                public void run() {
                                    int result = DSUtil.showConfirmationDialog(_framework,
                                                                               "error-duplicatingagreement",
                                                                               args,
                                                                               SECTION,
                                                                               _resource);
                                    done[0] = (result != JOptionPane.YES_OPTION);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The progress dialog is always closed. This dialog closes only if at least one
                // entry was added; otherwise it stays open with its list.
                dlg.closeCallBack();
                if (_somethingDuplicated)
                    DuplicateAgreementDialog.super.okInvoked();
            }
        });
        thread.start();
        dlg.packAndShow();
    }

    protected void helpInvoked() {
        DSUtil.help( _helpToken, _framework.getServerObject().getServerInfo().getAdminURL());
    }

    /**
     * Replaces whatever _mainPanel holds with comp. A JLabel is centred at its preferred size, and
     * any other component fills the panel and takes all extra space. revalidate and repaint make
     * the swap visible on a panel that is already showing.
     */
    private void showComponent(JComponent comp) {
        _mainPanel.removeAll();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(0, 0, 0, 0);
        if (comp instanceof JLabel) {
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.CENTER;
        } else {
            gbc.fill = GridBagConstraints.BOTH;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.anchor = GridBagConstraints.NORTH;
        }
        _mainPanel.add(comp, gbc);
        _mainPanel.revalidate();
        _mainPanel.repaint();
    }

    // --------------------------------------------------------------------
    //                        INNER CLASSES
    // --------------------------------------------------------------------

    static class DuplicateHostDialog extends AbstractDialog {
        /**
         * Host and port fields; the shared document listener re-checks both after every edit to
         * either one.
         */
        JTextField _tfHost, _tfPort;
        /**
         * Starts true and only okInvoked clears it, so closing the dialog any other way counts as
         * cancel.
         */
        private boolean _isCancelled;
        private final DuplicateAgreementDialog _dialog;

        public DuplicateHostDialog(DuplicateAgreementDialog dialog,
                                   JFrame parent,
                                   boolean isSecure) {
            super(parent, _resource.getString(DUPLICATEHOST_SECTION, "title"),
                  true,
                  3);

            _dialog = dialog;
            _isCancelled = true;
            JPanel contentPane = new JPanel(new GridBagLayout());
            setComponent(contentPane);

            DocumentListener _textInputListener = new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    boolean enabled;
                    try {
                        // OK is enabled only when the port parses as an integer of 0 or more and
                        // the host has non-blank text. Example: port "389" with host " " stays
                        // disabled, and so does port "-1" or "abc" with any host.
                        enabled = Integer.parseInt(_tfPort.getText()) >= 0 &&
                            _tfHost.getText().trim().length()>0;
                    }
                    catch (NumberFormatException ex) {
                        enabled = false;
                    }
                    setOKButtonEnabled(enabled);
                }

                // Changes and removals run the same check as inserts.
                public void changedUpdate(DocumentEvent e) {
                    insertUpdate(e);
                }
                public void removeUpdate(DocumentEvent e) {
                    insertUpdate(e);
                }
            };

            // isSecure only chooses which description text is shown.
            JLabel ldescription;
            if ( !isSecure  ) {
               ldescription = UIFactory.makeJLabel(DUPLICATEHOST_SECTION, "ldescription-nonsecure", _resource);
            } else {
               ldescription = UIFactory.makeJLabel(DUPLICATEHOST_SECTION, "ldescription-secure", _resource);
            }
            JLabel lhost = UIFactory.makeJLabel(DUPLICATEHOST_SECTION, "lhost", _resource);
            _tfHost = UIFactory.makeJTextField(
                _textInputListener, DUPLICATEHOST_SECTION, "lhost", null,
                20, _resource);
            lhost.setLabelFor(_tfHost);

            JLabel lport = UIFactory.makeJLabel(DUPLICATEHOST_SECTION, "lport", _resource);
            _tfPort = UIFactory.makeJTextField(
                _textInputListener, DUPLICATEHOST_SECTION, "lport", null,
                6, _resource);
            lport.setLabelFor(_tfPort);

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            contentPane.add(ldescription, gbc);

            gbc.insets = new Insets(UIFactory.getComponentSpace(), 0,
                                    UIFactory.getComponentSpace(), 0);
            gbc.anchor = GridBagConstraints.EAST;
            gbc.gridwidth = GridBagConstraints.RELATIVE;
            contentPane.add(lhost, gbc);
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.insets.right = 0;
            gbc.weightx = 1.0;
            contentPane.add(_tfHost, gbc);
            gbc.weightx = 0.0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets.right = UIFactory.getComponentSpace();
            gbc.gridwidth = GridBagConstraints.RELATIVE;
            contentPane.add(lport, gbc);
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets.right = 0;
            contentPane.add(_tfPort, gbc);

            // Runs the check once with both fields empty, so OK starts disabled; the event
            // argument is never read, so null is accepted.
            _textInputListener.changedUpdate(null);
        }

        public String getHost() {
            return _tfHost.getText();
        }

        /**
         * Returns 0 when the text does not parse, which the OK check normally rules out.
         */
        public int getPort() {
            int port = 0;
            try {
                port = Integer.parseInt(_tfPort.getText());
            } catch (NumberFormatException e) {
                // do nothing
            }
            return port;
        }

        public boolean isCancelled() {
            return _isCancelled;
        }

        protected void okInvoked() {
            _isCancelled = false;
            super.okInvoked();
        }
    }
}
