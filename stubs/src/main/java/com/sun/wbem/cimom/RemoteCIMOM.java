/*
 * Part of the stand-in for the CIM object manager (com.sun.wbem.cimom): the remote interface
 * through which a javax.wbem.client.CIMClient reaches it over Java RMI ("cim-rmi"). It is bound
 * under NAME in an RMI registry on this machine, on the port of the system property PORT_PROPERTY
 * (default DEFAULT_PORT), on the server and on the client alike.
 * An operation is its name followed by its arguments, in the order of the CIMClient call.
 */
package com.sun.wbem.cimom;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.wbem.cim.CIMException;

public interface RemoteCIMOM extends Remote {

    String NAME = "CIMOM";
    String PORT_PROPERTY = "cimom.rmi.port";
    int DEFAULT_PORT = 5988;

    /**
     * Opens a session for the user.
     *
     * @return the session id that the other calls carry
     * @exception CIMException CIM_ERR_ACCESS_DENIED when the password is wrong
     */
    String login(String userName, String password) throws RemoteException, CIMException;

    void logout(String session) throws RemoteException;

    /** Runs one operation in the session and returns its result. */
    Object perform(String session, Object[] operation) throws RemoteException, CIMException;

    /**
     * Runs each operation in turn, and returns for each its result or the CIMException it
     * failed with.
     */
    Object[] performBatch(String session, Vector operations) throws RemoteException, CIMException;
}
