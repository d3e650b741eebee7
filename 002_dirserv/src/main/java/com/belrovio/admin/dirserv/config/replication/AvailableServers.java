package com.belrovio.admin.dirserv.config.replication;

import java.util.Vector;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.util.DN;

/**
 * The directory servers the console's topology knows of, as BasicServer objects: for each
 * server its plain port, then its SSL port.
 */
class AvailableServers extends Vector {
    /** Where the console's topology keeps its servers. */
    static final String TOPOLOGY_BASE = "o=Console";

    /**
     * Reads the servers from the console's configuration directory. A port is enabled when it
     * is set; the SSL port also needs the server's security on.
     */
    public void findServers(LDAPConnection ldc) throws LDAPException {
        String[] attrs = { "serverHostName", "nsServerPort", "nsSecureServerPort", "nsServerSecurity" };
        LDAPSearchResults res = ldc.search(TOPOLOGY_BASE, LDAPConnection.SCOPE_SUB,
                                           "(objectclass=nsDirectoryServer)", attrs, false);
        while (res.hasMoreElements()) {
            LDAPEntry entry = res.next();
            String host = getValue(entry, "serverHostName");
            BasicServer plain = new BasicServer();
            plain.name = host;
            plain.port = getPort(entry, "nsServerPort");
            plain.isEnabled = plain.port > 0;
            addElement(plain);
            BasicServer secure = new BasicServer();
            secure.name = host;
            secure.port = getPort(entry, "nsSecureServerPort");
            secure.isSecurePort = true;
            secure.isEnabled = (secure.port > 0) &&
                getValue(entry, "nsServerSecurity").equalsIgnoreCase("on");
            addElement(secure);
        }
    }

    private static String getValue(LDAPEntry entry, String name) {
        return (entry.getAttribute(name) == null) ? "" :
            entry.getAttribute(name).getStringValueArray()[0];
    }

    private static int getPort(LDAPEntry entry, String name) {
        try {
            return Integer.parseInt(getValue(entry, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
