package com.belrovio.admin.dirserv;

import com.belrovio.admin.dirserv.config.DatabaseConfig;
import com.belrovio.admin.dirserv.config.replication.PartialReplication;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;

import java.util.Enumeration;
import java.util.Vector;

import netscape.ldap.LDAPException;

/**
 * The directory server as the console's panels see it: its connection information, the
 * console's own, the database and partial replication configuration read from it, and the
 * listeners told of its changes.
 */
public class DSAdmin {
    public static final int SECURITY_DISABLE = 0;
    public static final int SECURITY_ENABLE = 1;

    private ConsoleInfo _consoleInfo;
    private ConsoleInfo _serverInfo;
    private DatabaseConfig _databaseConfig;
    private PartialReplication _partialReplication;
    private int _securityState = -1;
    private Vector _startStopListeners = new Vector();
    private Vector _eventListeners = new Vector();

    /**
     * @param consoleInfo the console's configuration directory
     * @param serverInfo the directory server managed
     */
    public DSAdmin(ConsoleInfo consoleInfo, ConsoleInfo serverInfo) {
        _consoleInfo = consoleInfo;
        _serverInfo = serverInfo;
    }

    public ConsoleInfo getConsoleInfo() {
        return _consoleInfo;
    }

    public ConsoleInfo getServerInfo() {
        return _serverInfo;
    }

    /**
     * The suffixes and databases of the server, read on the first call.
     */
    public synchronized DatabaseConfig getDatabaseConfig() {
        if (_databaseConfig == null) {
            _databaseConfig = new DatabaseConfig();
            try {
                _databaseConfig.reload(_serverInfo.getLDAPConnection());
            } catch (LDAPException e) {
                Debug.println("DSAdmin.getDatabaseConfig: " + e);
            }
        }
        return _databaseConfig;
    }

    /**
     * The partial replication rules and elements of the server, read on the first call.
     */
    public synchronized PartialReplication getPartialReplication() {
        if (_partialReplication == null) {
            _partialReplication = new PartialReplication();
            try {
                _partialReplication.reload(_serverInfo.getLDAPConnection());
            } catch (LDAPException e) {
                Debug.println("DSAdmin.getPartialReplication: " + e);
            }
        }
        return _partialReplication;
    }

    public void addStartStopListener(IStartStopListener l) {
        _startStopListeners.addElement(l);
    }

    public void addDSAdminEventListener(IDSAdminEventListener l) {
        if (!_eventListeners.contains(l)) {
            _eventListeners.addElement(l);
        }
    }

    /**
     * Records whether the server runs with security on (SECURITY_ENABLE) or off
     * (SECURITY_DISABLE); a change is announced to the event listeners.
     */
    public void setSecurityState(int state) {
        if (state != _securityState) {
            _securityState = state;
            DSAdminEvent evt = new DSAdminEvent(this, DSAdminEvent.SECURITY_STATE_CHANGED);
            Enumeration e = ((Vector) _eventListeners.clone()).elements();
            while (e.hasMoreElements()) {
                ((IDSAdminEventListener) e.nextElement()).processDSAdminEvent(evt);
            }
        }
    }

    public int getSecurityState() {
        return _securityState;
    }
}
