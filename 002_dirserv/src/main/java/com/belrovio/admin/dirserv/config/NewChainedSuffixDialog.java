package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.GenericProgressDialog;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.components.SwingWorker;
import com.belrovio.management.client.util.AbstractDialog;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.ListIterator;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPConstraints;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.util.DN;

/**
 * Creates a root suffix whose entries a remote server holds: a chaining database that binds
 * there with the DN and password given, and the suffix's mapping tree entry. It first checks
 * the remote server (MySwingWorker) and lets the user decide whether to go on when that
 * fails.
 */
public class NewChainedSuffixDialog extends AbstractDialog implements DocumentListener {
    private DSFramework _framework;
    private JTextField _tfDn;
    private JTextField _tfHost;
    private JTextField _tfPort;
    private JTextField _tfBindDn;
    private JPasswordField _pfBindPwd;
    private Suffix _suffix;
    private String _helpToken = "configuration-new-chainedsuffix-dbox-help";

    static final ResourceSet _resource = DSConfigPage._resource;
    private static final String SECTION = "newchainedsuffixdialog";

    public NewChainedSuffixDialog(DSFramework framework) {
        super(framework, _resource.getString(SECTION, "title"), true, OK | CANCEL | HELP);
        _framework = framework;
        JPanel p = new JPanel(new GridBagLayout());
        _tfDn = addRow(p, "lsuffix", 30, false);
        _tfHost = addRow(p, "lhost", 25, false);
        _tfPort = addRow(p, "lport", 6, false);
        _tfBindDn = addRow(p, "lbinddn", 30, false);
        _pfBindPwd = (JPasswordField) addRow(p, "lbindpwd", 30, true);
        setComponent(p);
        setFocusComponent(_tfDn);
        setOKButtonEnabled(false);
    }

    private JTextField addRow(JPanel p, String key, int columns, boolean isPassword) {
        JTextField field = isPassword ?
            UIFactory.makeJPasswordField(this, SECTION, key, null, columns, _resource) :
            UIFactory.makeJTextField(this, SECTION, key, null, columns, _resource);
        UIFactory.addRow(p, UIFactory.makeJLabel(SECTION, key, _resource), field);
        return field;
    }

    /**
     * The suffix created; null if none was.
     */
    public Suffix getSuffix() {
        return _suffix;
    }

    /**
     * OK needs a suffix DN, a host, a port, a bind DN and a password.
     */
    public void insertUpdate(DocumentEvent e) {
        setOKButtonEnabled(DN.isDN(_tfDn.getText()) && (_tfDn.getText().trim().length() > 0) &&
                           (_tfHost.getText().trim().length() > 0) && (DSUtil.getPort(_tfPort.getText()) > 0) &&
                           DN.isDN(_tfBindDn.getText()) && (_pfBindPwd.getPassword().length > 0));
    }

    public void changedUpdate(DocumentEvent e) {
        insertUpdate(e);
    }

    public void removeUpdate(DocumentEvent e) {
        insertUpdate(e);
    }

    /**
     * Checks the remote server, then adds the suffix's mapping tree entry and its chaining
     * database; the mapping entry is removed again if the database cannot be added.
     */
    protected void okInvoked() {
        DatabaseConfig dbConfig = _framework.getServerObject().getDatabaseConfig();
        String suffixDn = _tfDn.getText().trim();
        DN name = new DN(suffixDn);
        ListIterator li = dbConfig.getSuffixes().listIterator();
        while (li.hasNext()) {
            if (new DN(((Suffix) li.next()).getName()).equals(name)) {
                DSUtil.showErrorDialog(this, "error-suffixexists", (String[]) null, SECTION, _resource);
                return;
            }
        }
        String host = _tfHost.getText().trim();
        int port = DSUtil.getPort(_tfPort.getText());
        String bindDn = _tfBindDn.getText();
        String bindPwd = String.valueOf(_pfBindPwd.getPassword());

        GenericProgressDialog dlg =
            new GenericProgressDialog(_framework, true, GenericProgressDialog.NO_BUTTON_OPTION,
                                      _resource.getString(SECTION, "checking-title"), this);
        dlg.setTextInLabel(_resource.getString(SECTION, "checking-msg", new String[] { host + ":" + port }));
        dlg.setLabelRows(1);
        dlg.setLabelColumns(30);
        MySwingWorker worker = new MySwingWorker(host, port, bindDn, bindPwd, _framework,
            DSUtil.isLocal(_framework.getServerObject().getServerInfo().getHost()), dlg);
        worker.start();
        dlg.packAndShow();
        if (!worker.doModification()) {
            return;
        }

        LDAPConnection ldc = _framework.getServerObject().getServerInfo().getLDAPConnection();
        String dbName = NewSuffixDialog.getDbNameFromSuffix(suffixDn, Database.CHAINING_DATABASE, dbConfig);
        String suffixEntryDn = "cn=" + DSUtil.getRdnValue(suffixDn) + ", " + DatabaseConfig.MAPPING_TREE_DN;
        String dbEntryDn = "cn=" + dbName + ", " + DatabaseConfig.CHAINING_DN;

        LDAPAttributeSet attrs = new LDAPAttributeSet();
        attrs.add(new LDAPAttribute("objectclass", new String[] { "top", "extensibleObject", "nsMappingTree" }));
        attrs.add(new LDAPAttribute("nsslapd-backend", dbName));
        attrs.add(new LDAPAttribute("nsslapd-state", "backend"));
        LDAPEntry suffixEntry = new LDAPEntry(suffixEntryDn, attrs);

        attrs = new LDAPAttributeSet();
        attrs.add(new LDAPAttribute("objectclass", new String[] { "top", "extensibleObject", "nsBackendInstance" }));
        attrs.add(new LDAPAttribute("nsslapd-suffix", suffixDn));
        attrs.add(new LDAPAttribute("nsfarmserverurl", "ldap://" + host + ":" + port + "/"));
        attrs.add(new LDAPAttribute("nsmultiplexorbinddn", bindDn));
        attrs.add(new LDAPAttribute("nsmultiplexorcredentials", bindPwd));
        LDAPEntry dbEntry = new LDAPEntry(dbEntryDn, attrs);

        try {
            ldc.add(suffixEntry);
        } catch (LDAPException e) {
            DSUtil.showErrorDialog(this, "error-creating-suffix",
                                   new String[] { DSUtil.getLDAPErrorMessage(e) }, SECTION, _resource);
            return;
        }
        try {
            ldc.add(dbEntry);
        } catch (LDAPException e) {
            try {
                ldc.delete(suffixEntryDn);
            } catch (LDAPException e2) {
            }
            DSUtil.showErrorDialog(this, "error-creating-database",
                                   new String[] { DSUtil.getLDAPErrorMessage(e) }, SECTION, _resource);
            return;
        }
        Suffix suffix = new Suffix();
        suffix.setName(suffixDn);
        suffix.setDn(suffixEntryDn);
        Database db = new Database();
        db.setName(dbName);
        db.setType(Database.CHAINING_DATABASE);
        db.setDn(dbEntryDn);
        db.setSuffix(suffix);
        suffix.addDatabase(db);
        _suffix = suffix;
        dbConfig.notifySuffixAdded(suffix);
        super.okInvoked();
    }

    protected void helpInvoked() {
        DSUtil.help(_helpToken, _framework.getServerObject().getServerInfo().getAdminURL());
    }

    /*
     * Checks in the background that a new chained suffix can reach its remote server, then reports the
     * outcome. construct() connects with a five-second limit, binds with the given DN and password,
     * and looks for a required control among the root entry's supportedControl values. It then reads
     * cn=config to see whether the bind DN is one of the server's root DNs, setting a flag after each
     * stage that passes. finished() uses those flags to find the first failing stage, shows the
     * matching confirmation or error dialog and closes the progress dialog. doModification() then
     * gives the resulting decision.
     */
    /**
       * Checks in the background that the remote server can be reached and bound
       * to, that it supports the required control and that the bind DN is not
       * one of its root DNs.
       */
    static class MySwingWorker extends SwingWorker {
        /**
         * These flags record how far construct() got before an exception, so finished() can tell a
         * connect failure from a bind failure, a missing control or a root-DN bind.
         */
        boolean _errorHappened;
        boolean _connected;
        boolean _authenticated;
        boolean _timeOutHappened;
        /**
         * Starts true and is cleared only when the user declines a confirmation dialog or by the
         * control and root-DN errors, so a check that passes leaves it true.
         */
        boolean _doModification;
        boolean _isDirectoryManager;
        boolean _controlFound;
        /**
         * Used as the connect timeout in seconds, then multiplied by 1000 as the per-operation time
         * limit in milliseconds; it is also the number shown in the timeout messages.
         */
        final int TIME_LIMIT = 5; // seconds

        private final String host;
        private final int port;
        private final String bindDn;
        private final String bindPwd;
        private final JFrame frame;
        private final boolean isLocal;
        private final GenericProgressDialog dlg;

        MySwingWorker(String host, int port, String bindDn, String bindPwd,
                      JFrame frame, boolean isLocal,
                      GenericProgressDialog dlg) {
            this.host = host;
            this.port = port;
            this.bindDn = bindDn;
            this.bindPwd = bindPwd;
            this.frame = frame;
            this.isLocal = isLocal;
            this.dlg = dlg;
            _errorHappened = false;
            _connected = false;
            _authenticated = false;
            _timeOutHappened = false;
            _doModification = true;
            _isDirectoryManager = false;
            _controlFound = false;
        }

        public Object construct() {
            /* Short delay before connecting */
            try {
                // An interruption of this pause is ignored and the check goes on.
                Thread.sleep(300);
            } catch (Exception e) {}

            LDAPConnection ldc = DSUtil.makeLDAPConnection(false);
            try {
                // A null connection is turned into an LDAPException so it takes the shared error path;
                // _connected is still false, so finished() reports a connect failure.
                if (ldc == null)
                    throw new LDAPException("Could not create connection");
                ldc.setConnectTimeout(TIME_LIMIT);
                ldc.connect(host, port);
                // The constraints are fetched, changed and set back so the time limit applies to the
                // bind and reads that follow.
                LDAPConstraints cons = ldc.getConstraints();
                cons.setTimeLimit(TIME_LIMIT*1000);
                ldc.setConstraints(cons);
                // Set only after connect() returns, so an exception before this point means the server
                // could not be reached.
                _connected = true;
                ldc.authenticate(3, bindDn, bindPwd);
                _authenticated = true;

                // read supportedControl and look for the required control
                final String[] attrs = { "supportedControl" };
                // An empty DN reads the root entry, asking only for supportedControl; a missing entry
                // or attribute leaves _controlFound false.
                LDAPEntry entry = ldc.read("", attrs);
                if (entry != null) {
                    LDAPAttribute attr = entry.getAttribute("supportedControl");
                    if (attr != null) {
                        Enumeration listOfIds = attr.getStringValues();
                        // The loop stops at the first value equal to the required control OID.
                        while(listOfIds.hasMoreElements() && !_controlFound) {
                            String controlId = (String)listOfIds.nextElement();
                            _controlFound = controlId.equals("2.16.840.1.113730.3.4.18");
                        }
                    }
                }
                // Throwing here reaches the shared catch with _authenticated already true, so
                // finished() reports the missing control.
                if (!_controlFound)
                    throw new LDAPException("Control not found");

                // read root Dns, check the user is not directory manager.
                attrs[0] = "nsslapd-rootdn";
                // The attribute array is reused for this second read. Any failure reading cn=config is
                // swallowed, leaving _isDirectoryManager false so the check passes.
                try {
                    entry = ldc.read( "cn=config", attrs);
                    if (entry != null) {
                        LDAPAttribute attr = entry.getAttribute("nsslapd-rootdn");
                        if (attr != null) {
                            Enumeration allDns = attr.getStringValues();
                            while(allDns.hasMoreElements() && !_isDirectoryManager) {
                                String dn = (String)allDns.nextElement();
                                // A root DN matches if DSUtil.equalDNs says so or the strings are
                                // equal ignoring case; the first match ends the loop.
                                _isDirectoryManager = (DSUtil.equalDNs(bindDn, dn) ||
                                                       dn.equalsIgnoreCase(bindDn)) ? true : false;
                            }
                        }
                    }
                } catch (LDAPException ldapException) {}
                if (_isDirectoryManager)
                    throw new LDAPException("is directory manager");
            } catch (LDAPException e) {
                _errorHappened = true;
                // A timeout is recognised by the time-limit-exceeded code or by result code 85, and
                // selects the timeout variant of the connect or bind message.
                _timeOutHappened = (e.getLDAPResultCode() == e.TIME_LIMIT_EXCEEDED) ||
                    (e.getLDAPResultCode() == 85);
            }
            // Only a connection that got past connect() is disconnected, and errors from disconnect
            // are ignored.
            if (_connected) {
                try { ldc.disconnect(); } catch (LDAPException e) {}
            }
            return null;
        }

        /**
         * The flags are tested in the order construct() set them, so the first false one picks the
         * message. For connect and bind failures the user decides: _doModification is true only when
         * the dialog returns 0, and the message depends on whether a timeout happened and on isLocal.
         */
        public void finished() {
            if (_errorHappened) {
                if (!_connected) {
                    if (_timeOutHappened) {
                        String[] param = { String.valueOf(TIME_LIMIT) };
                        _doModification = DSUtil.showConfirmationDialog(frame, 
                                                                        "couldnotconnect-timeout", 
                                                                        param, 
                                                                        "newchainedsuffixdialog",
                                                                        NewChainedSuffixDialog._resource) == JOptionPane.YES_OPTION;
                    } else if (isLocal) {
                        _doModification = DSUtil.showConfirmationDialog(frame, 
                                                                        "couldnotconnect", 
                                                                        (String[])null, 
                                                                        "newchainedsuffixdialog",
                                                                        NewChainedSuffixDialog._resource) == JOptionPane.YES_OPTION;
                    } else {
                        _doModification = DSUtil.showConfirmationDialog(frame, 
                                                                        "couldnotconnect-notlocal", 
                                                                        (String[])null, 
                                                                        "newchainedsuffixdialog",
                                                                        NewChainedSuffixDialog._resource) == JOptionPane.YES_OPTION;
                    }
                } else if (!_authenticated) {
                    if (_timeOutHappened) {
                        String[] param = { String.valueOf(TIME_LIMIT) };
                        _doModification = DSUtil.showConfirmationDialog(frame, 
                                                                        "couldnotbind-timeout", 
                                                                        param, 
                                                                        "newchainedsuffixdialog",
                                                                        NewChainedSuffixDialog._resource) == JOptionPane.YES_OPTION;
                    } else if (isLocal) {
                        _doModification = DSUtil.showConfirmationDialog(frame, 
                                                                        "couldnotbind", 
                                                                        (String[])null, 
                                                                        "newchainedsuffixdialog",
                                                                        NewChainedSuffixDialog._resource) == JOptionPane.YES_OPTION;
                    } else {
                        _doModification = DSUtil.showConfirmationDialog(frame, 
                                                                        "couldnotbind-notlocal", 
                                                                        (String[])null, 
                                                                        "newchainedsuffixdialog",
                                                                        NewChainedSuffixDialog._resource) == JOptionPane.YES_OPTION;
                    }
                } else if (!_controlFound) {
                    // A missing control cannot be overridden: the error is shown and the modification
                    // is refused.
                    DSUtil.showErrorDialog(frame, 
                                           "controlnotfound", 
                                           (String[])null, 
                                           "newchainedsuffixdialog",
                                           NewChainedSuffixDialog._resource);
                    _doModification = false;
                } else if (_isDirectoryManager) {
                    DSUtil.showErrorDialog(frame, 
                                           "isdirectorymanager", 
                                           (String[])null, 
                                           "newchainedsuffixdialog",
                                           NewChainedSuffixDialog._resource);
                    _doModification = false;
                }
                // On the error path the progress dialog is closed only after the user has answered.
                dlg.closeCallBack();
            } else {
                // On success the progress dialog closes first; a local, authenticated setup then gets
                // an information dialog with no parent frame, and _doModification stays true.
                dlg.closeCallBack();
                if (_authenticated && isLocal) {
                    DSUtil.showInformationDialog(
                        null,
                        "warning-checkreliability",
                        (String[])null,
                        "newchainedsuffixdialog",
                        NewChainedSuffixDialog._resource);
                }
            }
        }

        public boolean doModification() {
            return _doModification;
        }
    }
}
