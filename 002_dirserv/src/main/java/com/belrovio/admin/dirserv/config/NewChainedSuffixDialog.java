/*
 * Checks in the background that a new chained suffix can reach its remote server, then reports the
 * outcome. construct() connects with a five-second limit, binds with the given DN and password,
 * and looks for a required control among the root entry's supportedControl values. It then reads
 * cn=config to see whether the bind DN is one of the server's root DNs, setting a flag after each
 * stage that passes. finished() uses those flags to find the first failing stage, shows the
 * matching confirmation or error dialog and closes the progress dialog. doModification() then
 * gives the resulting decision.
 */
package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.GenericProgressDialog;
import com.belrovio.management.client.components.SwingWorker;

import java.util.Enumeration;

import javax.swing.JFrame;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPConstraints;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;

/**
   * Checks in the background that the remote server can be reached and bound
   * to, that it supports the required control and that the bind DN is not
   * one of its root DNs.
   */
class NewChainedSuffixDialog$1MySwingWorker extends SwingWorker {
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

    NewChainedSuffixDialog$1MySwingWorker(String host, int port, String bindDn, String bindPwd,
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
                                                                    NewChainedSuffixDialog._resource) == 0;
                } else if (isLocal) {
                    _doModification = DSUtil.showConfirmationDialog(frame, 
                                                                    "couldnotconnect", 
                                                                    (String[])null, 
                                                                    "newchainedsuffixdialog",
                                                                    NewChainedSuffixDialog._resource) == 0;
                } else {
                    _doModification = DSUtil.showConfirmationDialog(frame, 
                                                                    "couldnotconnect-notlocal", 
                                                                    (String[])null, 
                                                                    "newchainedsuffixdialog",
                                                                    NewChainedSuffixDialog._resource) == 0;
                }
            } else if (!_authenticated) {
                if (_timeOutHappened) {
                    String[] param = { String.valueOf(TIME_LIMIT) };
                    _doModification = DSUtil.showConfirmationDialog(frame, 
                                                                    "couldnotbind-timeout", 
                                                                    param, 
                                                                    "newchainedsuffixdialog",
                                                                    NewChainedSuffixDialog._resource) == 0;
                } else if (isLocal) {
                    _doModification = DSUtil.showConfirmationDialog(frame, 
                                                                    "couldnotbind", 
                                                                    (String[])null, 
                                                                    "newchainedsuffixdialog",
                                                                    NewChainedSuffixDialog._resource) == 0;
                } else {
                    _doModification = DSUtil.showConfirmationDialog(frame, 
                                                                    "couldnotbind-notlocal", 
                                                                    (String[])null, 
                                                                    "newchainedsuffixdialog",
                                                                    NewChainedSuffixDialog._resource) == 0;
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
