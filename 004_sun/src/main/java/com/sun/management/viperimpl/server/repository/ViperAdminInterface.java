package com.sun.management.viperimpl.server.repository;

import com.sun.management.viper.Service;
import com.sun.management.viper.VException;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * The server status service: the server's version and state, its
 * connections, and the services, tools and libraries registered in it.
 */
public interface ViperAdminInterface extends Service {

    /**
     * Returns the version, servlet port, OS version, start date and
     * number of connections, as strings.
     */
    public Vector getServerStatus() throws RemoteException, VException;

    public int getConnectionListSize() throws RemoteException, VException;

    /**
     * Returns one Vector per connection: user, host, logon time, services
     * and tools in use.
     */
    public Vector getUsageInformation() throws RemoteException, VException;

    public Vector getServiceList() throws RemoteException;

    public int getServiceListSize() throws RemoteException;

    public Vector getToolList() throws RemoteException;

    public int getToolListSize() throws RemoteException;

    public Vector getLibraryList() throws RemoteException;

    public int getLibraryListSize() throws RemoteException;
}
