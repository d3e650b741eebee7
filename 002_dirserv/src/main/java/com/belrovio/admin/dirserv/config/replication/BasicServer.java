package com.belrovio.admin.dirserv.config.replication;

/**
 * A port of a directory server of the console's topology: its host, the port, whether it is
 * the SSL port and whether it can take replication agreements.
 */
class BasicServer {
    public String name;
    public int port;
    public boolean isSecurePort;
    public boolean isEnabled;
}
