package com.belrovio.admin.dirserv.config.replication;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.GenericProgressDialog;
import com.belrovio.admin.dirserv.config.Suffix;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.components.SwingWorker;
import com.belrovio.management.client.util.AbstractDialog;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPConstraints;
import netscape.ldap.LDAPException;
import netscape.ldap.util.DN;

/**
 * Creates a replication agreement of a suffix's replica: the remote replica's host and port,
 * the DN and password the supplier binds there with, and a description. Before writing a plain
 * (non-SSL) agreement, it tries that bind and lets the user decide whether to go on if it
 * fails.
 */
public class NewAgreementDialog extends AbstractDialog implements DocumentListener {
    private DSFramework _framework;
    private Suffix _suffix;
    private ReplicationAgreement[] _existingAgreements;
    private JTextField _tfHost;
    private JTextField _tfPort;
    private JCheckBox _cbSSL;
    private JTextField _tfBindDn;
    private JPasswordField _pfBindPwd;
    private JTextField _tfDescription;
    private boolean _isCreated;
    private String _helpToken = "configuration-replication-new-agreement-dbox-help";

    static final ResourceSet _resource = ReplicaWizard._resource;
    private static final String SECTION = "newagreementdialog";

    public NewAgreementDialog(DSFramework framework, Suffix suffix,
                              ReplicationAgreement[] existingAgreements) {
        super(framework, _resource.getString(SECTION, "title"), true, OK | CANCEL | HELP);
        _framework = framework;
        _suffix = suffix;
        _existingAgreements = existingAgreements;

        JPanel p = new JPanel(new GridBagLayout());
        _tfHost = UIFactory.makeJTextField(this, SECTION, "lhost", null, 25, _resource);
        _tfPort = UIFactory.makeJTextField(this, SECTION, "lport", null, 6, _resource);
        _cbSSL = UIFactory.makeJCheckBox(null, SECTION, "cbssl", false, _resource);
        _tfBindDn = UIFactory.makeJTextField(this, SECTION, "lbinddn", null, 25, _resource);
        _pfBindPwd = UIFactory.makeJPasswordField(this, SECTION, "lbindpwd", null, 25, _resource);
        _tfDescription = UIFactory.makeJTextField(null, SECTION, "ldescription", null, 25, _resource);
        addRow(p, "lhost", _tfHost);
        addRow(p, "lport", _tfPort);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 0, UIFactory.getComponentSpace(), 0);
        p.add(new JLabel(), new GridBagConstraints());
        p.add(_cbSSL, gbc);
        addRow(p, "lbinddn", _tfBindDn);
        addRow(p, "lbindpwd", _pfBindPwd);
        addRow(p, "ldescription", _tfDescription);
        setComponent(p);
        setFocusComponent(_tfHost);
        setOKButtonEnabled(false);
    }

    private void addRow(JPanel p, String key, JTextField field) {
        UIFactory.addRow(p, UIFactory.makeJLabel(SECTION, key, _resource), field);
    }

    /**
     * True once OK has added the agreement.
     */
    public boolean isCreated() {
        return _isCreated;
    }

    /**
     * OK needs a host, a port, a bind DN and a password.
     */
    public void insertUpdate(DocumentEvent e) {
        setOKButtonEnabled((_tfHost.getText().trim().length() > 0) && (DSUtil.getPort(_tfPort.getText()) > 0) &&
                           DN.isDN(_tfBindDn.getText()) && (_pfBindPwd.getPassword().length > 0));
    }

    public void changedUpdate(DocumentEvent e) {
        insertUpdate(e);
    }

    public void removeUpdate(DocumentEvent e) {
        insertUpdate(e);
    }

    protected void okInvoked() {
        String host = _tfHost.getText().trim();
        int port = DSUtil.getPort(_tfPort.getText());
        for (int i = 0; i < _existingAgreements.length; i++) {
            if (_existingAgreements[i].host.equalsIgnoreCase(host) &&
                (_existingAgreements[i].port == port)) {
                DSUtil.showErrorDialog(this, "error-agreementexists", new String[] { host + ":" + port },
                                       SECTION, _resource);
                return;
            }
        }
        String bindPwd = String.valueOf(_pfBindPwd.getPassword());
        boolean isLocal = DSUtil.isLocal(_framework.getServerObject().getServerInfo().getHost());
        if (!_cbSSL.isSelected() &&
            !testAuthentication(_framework, _tfBindDn.getText(), bindPwd, host,
                                String.valueOf(port), isLocal)) {
            return;
        }
        ReplicationAgreement agreement = new ReplicationAgreement();
        agreement.dn = "cn=" + host + ":" + port + ", cn=replica, " + _suffix.getDn();
        agreement.replicaRoot = _suffix.getName();
        agreement.host = host;
        agreement.port = port;
        agreement.isSSL = _cbSSL.isSelected();
        agreement.authenticationDn = _tfBindDn.getText();
        agreement.authenticationPwd = bindPwd;
        agreement.description = _tfDescription.getText();
        try {
            _framework.getServerObject().getServerInfo().getLDAPConnection().add(
                ReplicationAgreement.getEntryForAgreement(agreement));
            _isCreated = true;
            super.okInvoked();
        } catch (LDAPException e) {
            DSUtil.showErrorDialog(this, "error-creatingagreement",
                                   new String[] { DSUtil.getLDAPErrorMessage(e) }, SECTION, _resource);
        }
    }

    protected void helpInvoked() {
        DSUtil.help(_helpToken, _framework.getServerObject().getServerInfo().getAdminURL());
    }

    /**
     * Tries to bind to host:port with bindDn behind a progress dialog, and asks the user
     * whether to go on if that fails.
     *
     * @return true if the bind worked or the user chose to go on
     */
    static boolean testAuthentication(DSFramework framework, String bindDn, String bindPwd,
                                      String host, String port, boolean isLocal) {
        GenericProgressDialog dlg =
            new GenericProgressDialog(framework, true, GenericProgressDialog.NO_BUTTON_OPTION,
                                      _resource.getString(SECTION, "testingconnection-title"));
        dlg.setTextInLabel(_resource.getString(SECTION, "testingconnection-msg",
                                               new String[] { host + ":" + port }));
        dlg.setLabelRows(1);
        dlg.setLabelColumns(30);
        MySwingWorker worker = new MySwingWorker(host, port, bindDn, bindPwd, framework, isLocal, dlg);
        worker.start();
        dlg.packAndShow();
        return worker.doModification();
    }

    /**
     * Runs a one-off test connection and bind against a server using a five-second limit, then turns
     * the outcome into a user decision. The construct method connects and binds, and records how far
     * it got in the flag fields. The finished method reads those flags and picks one of six
     * confirmation messages, or an information notice on success. It then closes the progress dialog
     * it was given. Callers read doModification only after finished has run; it stays true unless the
     * user answers a failure prompt with anything other than 0.
     */
    static class MySwingWorker extends SwingWorker
    {
       /**
        * Written by construct and read by finished. An error with _connected still false means the
        * connect step failed; an error with _connected true means the bind step failed.
        */
       boolean _errorHappened = false;
       boolean _connected = false;
       boolean _authenticated = false;
       boolean _timeOutHappened = false;
       /**
        * Starts true and is reassigned only in the error branch of finished, so a check that reports
        * no error leaves it true.
        */
       boolean _doModification = true;

       /**
        * Used in seconds for the connect timeout, in milliseconds (times 1000) for the operation time
        * limit, and as the number shown in the timeout messages.
        */
       final int TIME_LIMIT = 5;

       private final String host;
       private final String port;
       private final String bindDn;
       private final String bindPwd;
       private final JFrame frame;
       private final boolean isLocal;
       private final GenericProgressDialog dlg;

       MySwingWorker(String host, String port, String bindDn, String bindPwd,
                     JFrame frame, boolean isLocal, GenericProgressDialog dialog)
       {
          this.host = host;
          this.port = port;
          this.bindDn = bindDn;
          this.bindPwd = bindPwd;
          this.frame = frame;
          this.isLocal = isLocal;
          this.dlg = dialog;
       }

       public Object construct()
       {
          try {Thread.sleep(300); } catch(Exception e) {}

          LDAPConnection ldc = null;

          ldc = DSUtil.makeLDAPConnection(false);
          try
          {
             if (ldc != null)
             {
                ldc.setConnectTimeout(TIME_LIMIT);
                ldc.connect(host, Integer.parseInt(port));
 
                // reliability check should take less than 5 sec
                LDAPConstraints ldapConstraints = ldc.getConstraints();
                ldapConstraints.setTimeLimit(TIME_LIMIT*1000);
                ldc.setConstraints(ldapConstraints); 
                // Set only after connect and the constraint update both succeed, so an exception from
                // either leaves it false and finished treats the failure as a connection failure.
                _connected = true;
                ldc.authenticate(3, bindDn, bindPwd);
                _authenticated = true;
             } else
             {
                // Turning a null connection into an LDAPException sends it through the same catch as a
                // failed connect, with _connected still false.
                throw new LDAPException("Could not create connection");
             }
          }
          catch(LDAPException e)
          { 
             // Either time-limit code marks the failure as a timeout, and that selects the "-timeout"
             // message variants in finished.
             _errorHappened = true;
             // 85: client-side timeout
             if ((e.getLDAPResultCode() == e.TIME_LIMIT_EXCEEDED) || 
                 (e.getLDAPResultCode() == 85))
             {
                _timeOutHappened = true;
             }
          } 
          catch(NumberFormatException e)
          {
          }

          // Disconnects only when connect succeeded; a failed disconnect is ignored because the
          // check's result is already recorded in the flags.
          if (_connected)
          {
             try
             {
                ldc.disconnect();
             } 
             catch(LDAPException e)
             {
                // it is not important to disconnect, since already authenticated
             }
          }
          return null;
       }

       public void finished() { 

             // The message key follows from three flags. For example, connected, not authenticated and
             // timed out gives "couldnotbind-timeout" with parameter "5". Not connected, no timeout
             // and not local gives "couldnotconnect-notlocal".
             if (_errorHappened)
             {
                if(!_connected)
                {
                   if (_timeOutHappened)
                   {
                      String params[] = {String.valueOf(TIME_LIMIT)};
                      // _doModification becomes true only when the confirmation dialog returns 0.
                      _doModification = DSUtil.showConfirmationDialog(frame,
                         "couldnotconnect-timeout", params, "newagreementdialog",
                         NewAgreementDialog._resource) == JOptionPane.YES_OPTION;
                   } else
                   {
                      if (isLocal)
                      {
                         _doModification = DSUtil.showConfirmationDialog(frame,
                            "couldnotconnect", (String [])null, "newagreementdialog", 
                            NewAgreementDialog._resource) == JOptionPane.YES_OPTION;
                      } else
                      {
                         _doModification = DSUtil.showConfirmationDialog(frame,
                            "couldnotconnect-notlocal", (String [])null, 
    						"newagreementdialog", 
                            NewAgreementDialog._resource) == JOptionPane.YES_OPTION;
                      }
                   }
                } else /* CouldnotBind */
                {
                   if (_timeOutHappened)
                   {
                      String params[] = {String.valueOf(TIME_LIMIT)};
                      _doModification = DSUtil.showConfirmationDialog(frame,
                         "couldnotbind-timeout", params, "newagreementdialog", 
                      NewAgreementDialog._resource) == JOptionPane.YES_OPTION;
                   } else
                   {
                      if (isLocal)
                      {
                         _doModification = DSUtil.showConfirmationDialog(frame,
                         "couldnotbind", (String [])null, "newagreementdialog", 
                      NewAgreementDialog._resource) == JOptionPane.YES_OPTION;
                      } else
                      {
                         _doModification = DSUtil.showConfirmationDialog(frame,
                         "couldnotbind-notlocal", (String [])null, 
    					 "newagreementdialog", 
                      NewAgreementDialog._resource) == JOptionPane.YES_OPTION;
                      }
                   }
                }
                // The progress dialog is closed only after the user has answered the confirmation.
                dlg.closeCallBack();
             } else
             {
                // On success the progress dialog closes first, and the reliability warning is then
                // shown only for a local server that authenticated.
                dlg.closeCallBack();
                if(_authenticated && isLocal)
                {
                   DSUtil.showInformationDialog(frame, "warning-checkreliability",
                                                (String [])null, "newagreementdialog",
                                                NewAgreementDialog._resource);
                }
             }
       }

       public boolean doModification()
       {
          return _doModification;
       }
    }
}
