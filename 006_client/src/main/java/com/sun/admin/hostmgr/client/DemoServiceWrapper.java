/*
 * Adapts DemoMgrImpl to the ServiceWrapper methods the host manager client calls, so the GUI can
 * run against in-memory demo tables. init must run first: it binds the server object and calls
 * setScope with the datastore name File, which loads the bootstrap tables. Each host and network
 * method then forwards its arguments unchanged and returns the server's result. A RemoteException
 * is converted into a HostException keyed EXM_REMOTE, and any other AdminException passes through.
 * Both authorization checks report true.
 */
package com.sun.admin.hostmgr.client;

import java.util.Vector;

/*
 * Demo client wrapper for the host manager module that forwards
 * every call to a DemoMgrImpl
 */
public class DemoServiceWrapper extends ServiceWrapper {

	// host manager server
	private DemoMgrImpl	hostMgrServer = null;

	/**
	 * Nothing is bound here; hostMgrServer stays null until init, so a forwarding method called
	 * earlier throws NullPointerException.
	 */
	public DemoServiceWrapper() {
	}

	public boolean hasWriteAuthorization() {
		// Granted unconditionally; no user, preference or scope is consulted.
		return true;
	}

	public boolean hasReadAuthorization() {
		return true;
	}

	/**
	 * Binds the wrapper to the demo server and sets its scope
	 */

	public void init(Object srv,
	    Object preferences,
	    com.sun.management.viper.AdminMgmtScope scope) throws Exception {

		// srv must be a DemoMgrImpl or the cast throws ClassCastException; preferences and scope
		// are not used.
		hostMgrServer = (DemoMgrImpl) srv;
		try {
			// The name File is the key DemoMgrImpl uses for its directory tables, and each call to
			// init rebuilds them from the bootstrap data, discarding earlier changes.
			hostMgrServer.setScope("File", "", "");
		} catch (Exception e) {
			// The exception is rethrown as is, so setScope failures reach the caller unchanged.
			throw e;
		}
	}

	/*
	 * Things we might want to do here -log the user out of the server -close
	 * the directory -release resources etc
	 */

	public void terminateConnection() throws Exception {
		// Returns at once and keeps the server reference.
		return;
	}


	/**
	 *
	 * Host Manager Related methods
	 */

	public Vector listHosts(com.sun.admin.cis.common.ListProperties prop)
	    throws com.sun.admin.cis.common.AdminException {
		try {
			// RemoteException is the only exception wrapped; an AdminException from the server
			// propagates unchanged because this method declares it.
			return hostMgrServer.listHosts(prop);
		} catch (java.rmi.RemoteException e) {
			throw new com.sun.admin.hostmgr.common.
			    HostException(
			    "EXM_REMOTE", e);
		}
	}

	public int listHostsPrime(com.sun.admin.cis.common.ListProperties prop)
	    throws com.sun.admin.cis.common.AdminException {
		try {
			// Returns the total host count and resets the server's paging cursor; it must precede
			// listHostsNext.
			return hostMgrServer.listHostsPrime(prop);
		} catch (java.rmi.RemoteException e) {
			throw new com.sun.admin.hostmgr.common.
			    HostException(
			    "EXM_REMOTE", e);
		}
	}

	public Vector listHostsNext()
	    throws com.sun.admin.cis.common.AdminException {
		try {
			// Each call yields the next chunk of copied HostData, and an empty Vector means the
			// listing is finished.
			return hostMgrServer.listHostsNext();
		} catch (java.rmi.RemoteException e) {
			throw new com.sun.admin.hostmgr.common.
			    HostException(
			    "EXM_REMOTE", e);
		}
	}

	public void listHostsEnd() throws com.sun.admin.cis.common.AdminException {
		try {
			// Exhausts the server's cursor, so a later listHostsNext returns nothing until a new
			// prime.
			hostMgrServer.listHostsEnd();
		} catch (java.rmi.RemoteException e) {
			throw new com.sun.admin.hostmgr.common.
			    HostException(
			    "EXM_REMOTE", e);
		}
	}

	public Vector listHostsByNetwork(
	    com.sun.admin.hostmgr.common.NetworkData network,
	    com.sun.admin.cis.common.ListProperties prop)
	    throws com.sun.admin.cis.common.AdminException {
		try {
			// The demo server returns an empty Vector here for any network.
			return hostMgrServer.listHostsByNetwork(network, prop);
		} catch (java.rmi.RemoteException e) {
			throw new com.sun.admin.hostmgr.common.
			    HostException(
			    "EXM_REMOTE", e);
		}
	}

	public int listHostsByNetworkPrime(
	    com.sun.admin.hostmgr.common.NetworkData network,
	    com.sun.admin.cis.common.ListProperties prop)
	    throws com.sun.admin.cis.common.AdminException {
		try {
			return hostMgrServer.listHostsByNetworkPrime(network,
			    prop);
		} catch (java.rmi.RemoteException e) {
			throw new com.sun.admin.hostmgr.common.
			    HostException(
			    "EXM_REMOTE", e);
		}
	}

	public Vector listHostsByNetworkNext()
	    throws com.sun.admin.cis.common.AdminException {
		try {
			// The demo server returns all hosts here, not only those on one network.
			return hostMgrServer.listHostsByNetworkNext();
		} catch (java.rmi.RemoteException e) {
			throw new com.sun.admin.hostmgr.common.
			    HostException(
			    "EXM_REMOTE", e);
		}
	}

	public void listHostsByNetworkEnd()
	    throws com.sun.admin.cis.common.AdminException {
		try {
			hostMgrServer.listHostsByNetworkEnd();
		} catch (java.rmi.RemoteException e) {
			throw new com.sun.admin.hostmgr.common.
			    HostException(
			    "EXM_REMOTE", e);
		}
	}

	public void addHost(
	    com.sun.admin.hostmgr.common.HostData hostData)
	    throws com.sun.admin.cis.common.AdminException {
		try {
			// Address or ethernet conflicts reach the caller as the server's own HostException,
			// not as EXM_REMOTE.
			hostMgrServer.addHost(hostData);
		} catch (java.rmi.RemoteException e) {
			throw new com.sun.admin.hostmgr.common.
			    HostException(
			    "EXM_REMOTE", e);
		}
	}

	public void setHost(
	    com.sun.admin.hostmgr.common.HostData currentHost,
	    com.sun.admin.hostmgr.common.HostData newHost)
	    throws com.sun.admin.cis.common.AdminException {
		try {
			hostMgrServer.setHost(currentHost, newHost);
		} catch (java.rmi.RemoteException e) {
			throw new com.sun.admin.hostmgr.common.
			    HostException(
			    "EXM_REMOTE", e);
		}
	}

	/**
	 * rename the given host entries
	 */

	public int renameHost(
	    com.sun.admin.hostmgr.common.HostData host, String newName, Integer flswitch)
	    throws com.sun.admin.cis.common.AdminException {
		try {
			// flswitch is the server's tag. With 0 and several entries sharing the name, the entry
			// count is returned and nothing is renamed; 0 or 1 otherwise renames the entry whose
			// address matches, and higher values rename all of them.
			return hostMgrServer.renameHost(host, newName,flswitch);
		} catch (java.rmi.RemoteException e) {
			throw new com.sun.admin.hostmgr.common.
			    HostException(
			    "EXM_REMOTE", e);
		}
	}

	public void deleteHost(
	    com.sun.admin.hostmgr.common.HostData host)
	    throws com.sun.admin.cis.common.AdminException {
		try {
			// Deleting a host that is not in the table returns without error.
			hostMgrServer.deleteHost(host);
		} catch (java.rmi.RemoteException e) {
			throw new com.sun.admin.hostmgr.common.
			    HostException(
			    "EXM_REMOTE", e);
		}
	}

	public com.sun.admin.hostmgr.common.HostData getHostByNameAddr(
	    String name, String addr)
	    throws com.sun.admin.cis.common.AdminException {
		try {
			// The server matches on addr alone; name does not affect the result.
			return hostMgrServer.getHostByNameAddr(name, addr);
		} catch (java.rmi.RemoteException e) {
			throw new com.sun.admin.hostmgr.common.
			    HostException(
			    "EXM_REMOTE", e);
		}
	}

	public Vector getHostOtherAddrs(
	    com.sun.admin.hostmgr.common.HostData host)
	    throws com.sun.admin.cis.common.AdminException {
		try {
			return hostMgrServer.getHostOtherAddrs(host);
		} catch (java.rmi.RemoteException e) {
			throw new com.sun.admin.hostmgr.common.
			    HostException(
			    "EXM_REMOTE", e);
		}
	}

	public com.sun.admin.hostmgr.common.NetworkData
	    getNetwork(com.sun.admin.hostmgr.common.
		NetworkData networkData)
	    throws com.sun.admin.cis.common.AdminException {
		try {
			// Returns the same NetworkData object that was passed in.
			return hostMgrServer.getNetwork(networkData);
		} catch (java.rmi.RemoteException e) {
			throw new com.sun.admin.hostmgr.common.
			    HostException(
			    "EXM_REMOTE", e);
		}
	}

	public Vector listNetworks(com.sun.admin.cis.common.ListProperties prop)
	    throws com.sun.admin.cis.common.AdminException {
		try {
			return hostMgrServer.listNetworks(prop);
		} catch (java.rmi.RemoteException e) {
			throw new com.sun.admin.hostmgr.common.
			    HostException(
			    "EXM_REMOTE", e);
		}
	}

	public Vector listNetworkSubnets(
	    com.sun.admin.hostmgr.common.NetworkData networkData,
	    com.sun.admin.cis.common.ListProperties prop)
	    throws com.sun.admin.cis.common.AdminException {
		try {
			// The demo server answers with an empty Vector for any network.
			return hostMgrServer.listNetworkSubnets(networkData,
			    prop);
		} catch (java.rmi.RemoteException e) {
			throw new com.sun.admin.hostmgr.common.
			    HostException(
			    "EXM_REMOTE", e);
		}
	}

	public void addNetwork(
	    com.sun.admin.hostmgr.common.NetworkData network)
	    throws com.sun.admin.cis.common.AdminException {
		try {
			// The demo server makes no change for addNetwork or setNetwork.
			hostMgrServer.addNetwork(network);
		} catch (java.rmi.RemoteException e) {
			throw new com.sun.admin.hostmgr.common.
			    HostException(
			    "EXM_REMOTE", e);
		}
	}

	public void deleteNetwork(
	    com.sun.admin.hostmgr.common.NetworkData network)
	    throws com.sun.admin.cis.common.AdminException {
		try {
			// Removes the matching row from the server's networks table if one exists, and
			// otherwise does nothing.
			hostMgrServer.deleteNetwork(network);
		} catch (java.rmi.RemoteException e) {
			throw new com.sun.admin.hostmgr.common.
			    HostException(
			    "EXM_REMOTE", e);
		}
	}

	public void setNetwork(
	    com.sun.admin.hostmgr.common.NetworkData currentNetwork,
	    com.sun.admin.hostmgr.common.NetworkData newNetwork)
	    throws com.sun.admin.cis.common.AdminException {
		try {
			hostMgrServer.setNetwork(currentNetwork,
			    newNetwork);
		} catch (java.rmi.RemoteException e) {
			throw new com.sun.admin.hostmgr.common.
			    HostException(
			    "EXM_REMOTE", e);
		}
	}

}
