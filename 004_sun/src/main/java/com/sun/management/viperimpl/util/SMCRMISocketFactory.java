package com.sun.management.viperimpl.util;

import java.io.IOException;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory of the server's RMI registry. When SSL is on (the system
 * property sun.smc.internal.ssl.enable is "yes") it makes SSL sockets, set
 * up by the standard javax.net.ssl properties; otherwise plain ones. A
 * client talks SSL to every server except those it has found out to be
 * insecure (setInsecureHost).
 */
public class SMCRMISocketFactory
    implements RMIClientSocketFactory, RMIServerSocketFactory, Serializable {

    static final long serialVersionUID = 2693718430523094471L;

    public static final String PN_SSL_ENABLE = "sun.smc.internal.ssl.enable";

    private static Set insecureHosts = new HashSet();

    public SMCRMISocketFactory() {
    }

    /**
     * Marks a server as one that does not talk SSL.
     */
    public static synchronized void setInsecureHost(String host) {
        if (host != null) {
            insecureHosts.add(host);
        }
    }

    /**
     * True if this side has SSL on (the default) and the server has not
     * been marked insecure.
     */
    public static synchronized boolean isServerSecure(String host) {
        return "yes".equals(System.getProperty(PN_SSL_ENABLE, "yes"))
            && !insecureHosts.contains(host);
    }

    public Socket createSocket(String host, int port) throws IOException {
        if (isServerSecure(host)) {
            return SSLSocketFactory.getDefault().createSocket(host, port);
        }
        return new Socket(host, port);
    }

    public ServerSocket createServerSocket(int port) throws IOException {
        if ("yes".equals(System.getProperty(PN_SSL_ENABLE))) {
            return SSLServerSocketFactory.getDefault().createServerSocket(port);
        }
        return new ServerSocket(port);
    }

    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass();
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
