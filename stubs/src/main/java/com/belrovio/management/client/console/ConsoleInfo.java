/* Stand-in for the directory-server console's ConsoleInfo: what the console knows of a server (a table of named values such as "rootdn") and the LDAP connection to it. */
package com.belrovio.management.client.console;

import java.util.Hashtable;

import netscape.ldap.LDAPConnection;

public class ConsoleInfo extends Hashtable {
    private LDAPConnection _ldc;
    private String _host;
    private int _port;
    private String _currentDN;

    public ConsoleInfo(String host, int port) {
        _host = host;
        _port = port;
    }

    public LDAPConnection getLDAPConnection() {
        return _ldc;
    }

    public void setLDAPConnection(LDAPConnection ldc) {
        _ldc = ldc;
    }

    public String getHost() {
        return _host;
    }

    public int getPort() {
        return _port;
    }

    /** The DN of the entry the console is working on. */
    public String getCurrentDN() {
        return _currentDN;
    }

    public void setCurrentDN(String dn) {
        _currentDN = dn;
    }

    /** The URL of the administration server, where help pages are found; null, as these machines have none. */
    public String getAdminURL() {
        return null;
    }
}
