/*
 * Declares the client's abstract contract with the host manager server, which the tool obtains
 * through its application context and checks with hasReadAuthorization right after it gets it.
 * According to the declared contract, init opens the connection before any other call and
 * terminateConnection closes it. Listing hosts runs as a session: listHosts or listHostsByNetwork
 * starts it and returns the first set, the matching Next method returns further sets, and the
 * matching End method closes it. The Prime variants return only a count for the same criteria. The
 * remaining methods fetch, add, replace, rename or delete single hosts and networks, reporting
 * failures as AdminException.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.NetworkData;
import com.sun.management.viper.AdminMgmtScope;

import java.util.Vector;

/**
 * Holds no state and no code of its own, so every behaviour, including how session state for the
 * list methods is kept between calls, belongs to a concrete subclass.
 */
abstract public class ServiceWrapper {
    // -------------------------------------------------------
    // Init and term
    // -------------------------------------------------------
    /**
     * <code>init</code> tries to initialize (i.e., open a
     * connection to) the HostMgr server. If it can't do that,
     * <code>init</code> should throw a suitable exception.
     * The API that <code>init</code> uses to create that
     * connection depends on the actual implementation.
     */
    abstract public void init(Object connectionInfo,
                              Object userInfo,
                              AdminMgmtScope scope) throws Exception;

    /**
     * <code>terminateConnection</code> disconnects from
     * the HostMgr server.
     */
    abstract public void terminateConnection() throws Exception;


    /**
     * <code>hasReadAuthorization</code> returns whether the user
     * has read authorization.
     */
    abstract public boolean hasReadAuthorization();

    /**
     * <code>hasWriteAuthorization</code> returns whether the user
     * has write authorization.
     */
    abstract public boolean hasWriteAuthorization();

    // -------------------------------------------------------
    // Host services
    // -------------------------------------------------------

    /**
     * Returns a list of computers meeting the selection criteria in
     * <code>selection_criteria</code>. This starts a
     * "listHosts session" which can be continued with
     * <code>listHostsNext()</code> calls.
     */
    abstract public Vector listHosts(ListProperties selection_criteria) 
                                                throws AdminException; 
    
    /**
     * Returns the number of computers meeting the selection
     * criteria in <code>selection_criteria</code>.
     */
    abstract public int listHostsPrime(ListProperties selection_criteria)
                                                throws AdminException;

    /**
     * Returns the next set of hosts of a listHosts session.
     */
    abstract public Vector listHostsNext () throws AdminException;

    /**
     * Terminates a listHosts session.
     */
    abstract public void listHostsEnd() throws AdminException;

    /**
     * <code>listHostsByNetwork</code> is like
     * <code>listHosts</code>, but lists the computers
     * on a specific network.
     */
    abstract public Vector listHostsByNetwork(
        NetworkData main_crit,
        ListProperties additional_crit) throws AdminException;

    /**
     * Identical to <code>listHostsPrime</code>, but for the
     * network case specified in <code>listHostsByNetwork</code>.
     */
    abstract public int listHostsByNetworkPrime(
        NetworkData main_crit,
        ListProperties additional_crit)
            throws AdminException;

    /**
     * Returns the next set of a session started by listHostsByNetwork, in the same way
     * listHostsNext continues a listHosts session.
     */
    abstract public Vector listHostsByNetworkNext() throws AdminException;

    /**
     * Closes the session started by listHostsByNetwork, mirroring listHostsEnd for the plain host
     * list.
     */
    abstract public void listHostsByNetworkEnd() throws AdminException;


    /**
     * Adds the	<code>HostData</code>
     */
    abstract public void addHost(HostData new_host) throws AdminException;

    /**
     * Replaces the host <code>old_host</code> with <code>new_host</code>.
     */
    abstract public void setHost(HostData old_host, HostData new_host) throws AdminException;

    /**
     * Similar to <code>setHost</code>, but only
     * modifies the name.
     */
    abstract public int renameHost(HostData old_host,
                            String new_name,
                            Integer hint_gen) throws AdminException;

    /**
     * Deletes the HostData "deletee".
     */
    abstract public void deleteHost(HostData deletee) throws AdminException;

    /**
     * Retrieve a specific computer given its name and address
     *
     */
    abstract public HostData getHostByNameAddr(String name,
                                               String addr) throws AdminException;

    /**
     * Returns the other addresses of the host.
     */
    abstract public Vector getHostOtherAddrs(HostData deletee) throws AdminException;

    // -------------------------------------------------------
    // Network services
    // -------------------------------------------------------
    /**
     * Retrieves the data for the specified element <code>defn</code>.
     */
    abstract public NetworkData getNetwork(NetworkData defn)
        throws AdminException;

    /**
     * Modelled off of <code>listHosts</code>.
     *
     */
    abstract public Vector listNetworks(ListProperties selection_criteria)
                                        throws AdminException;

    /**
     * Retrieve a set of all subnets related to network.
     *
     */
    abstract public Vector listNetworkSubnets(NetworkData network,
                                              ListProperties sel)
                                        throws AdminException;

    /**
     * Adds the <code>NetworkData</code>
     */
    abstract public void addNetwork(NetworkData new_network)
        throws AdminException;

    /**
     * Deletes the NetworkData
     */
    abstract public void deleteNetwork(NetworkData to_remove)
        throws AdminException;

    /**
     * Similar to <code>setHost</code>.
     */
    abstract public void setNetwork(NetworkData old_network,
                                    NetworkData new_network)
        throws AdminException;

}
