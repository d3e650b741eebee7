/*
 * Declares the host and network administration service, which reads, lists, adds, changes, deletes
 * and renames hosts and networks, and HostMgrImpl_Agent in this package implements it. Every
 * method can throw RemoteException and AdminException, and all but initializeScope can also throw
 * HostAuthException. Listings come in two shapes: a single call that returns a Vector, and a
 * Prime/Next/End sequence in which only the Prime call takes arguments.
 */
package com.sun.admin.hostmgr.server;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.hostmgr.common.HostAuthException;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.Service;

import java.util.Vector;

public interface HostMgr extends Service {
	/**
	 * Authorization names kept as strings. Fields in an interface are implicitly public static
	 * final, so these modifiers change nothing.
	 */
	public static final String AUTH_HOSTMGR_WRITE = "solaris.network.hosts.write";
	public static final String AUTH_HOSTMGR_READ = "solaris.network.hosts.read";

	public void initializeScope(AdminMgmtScope scope)
		throws java.rmi.RemoteException, AdminException;

	public com.sun.admin.hostmgr.common.NetworkData 
		getNetwork(com.sun.admin.hostmgr.common.NetworkData network)
		throws java.rmi.RemoteException, AdminException,
		HostAuthException;

	/**
	 * Looks a network up by a String rather than by a NetworkData.
	 */
	public com.sun.admin.hostmgr.common.NetworkData 
		getNetworkByAddr(String network)
		throws java.rmi.RemoteException, AdminException,
		HostAuthException;

	public Vector listNetworks(ListProperties props)
		throws java.rmi.RemoteException, AdminException,
		HostAuthException;

	public Vector
		listNetworkSubnets(com.sun.admin.hostmgr.common.NetworkData network, ListProperties props)
		throws java.rmi.RemoteException, AdminException,
		HostAuthException;

	public Vector
		listHostsByNetwork(com.sun.admin.hostmgr.common.NetworkData network, ListProperties props)
		throws java.rmi.RemoteException, AdminException,
		HostAuthException;

	/**
	 * Returns an int instead of a Vector. The Next and End calls that follow take no arguments, so
	 * no network or ListProperties reaches them through this interface.
	 */
	public int
		listHostsByNetworkPrime(com.sun.admin.hostmgr.common.NetworkData network, ListProperties props)
		throws java.rmi.RemoteException, AdminException,
		HostAuthException;

	public Vector
		listHostsByNetworkNext()
		throws java.rmi.RemoteException, AdminException,
		HostAuthException;

	public void 
		listHostsByNetworkEnd()
		throws java.rmi.RemoteException, AdminException,
		HostAuthException;

	/**
	 * Takes both the old and the new NetworkData, with the old one first.
	 */
	public void
		setNetwork(com.sun.admin.hostmgr.common.NetworkData oldNetdata, 
				com.sun.admin.hostmgr.common.NetworkData newNetdata)
		throws java.rmi.RemoteException, AdminException,
		HostAuthException;

	public void
		addNetwork(com.sun.admin.hostmgr.common.NetworkData data)
		throws java.rmi.RemoteException, AdminException,
		HostAuthException;

	public void
		deleteNetwork(com.sun.admin.hostmgr.common.NetworkData data)
		throws java.rmi.RemoteException, AdminException,
		HostAuthException;

	/**
	 * Returns one HostData for a name and address pair, while getHostsByName returns a Vector for
	 * a name alone.
	 */
	public com.sun.admin.hostmgr.common.HostData 
		getHostByNameAddr(String hostname, String ipaddr)
		throws java.rmi.RemoteException, AdminException,
		HostAuthException;

	public Vector 
		getHostsByName(String hostname)
		throws java.rmi.RemoteException, AdminException,
		HostAuthException;

	public Vector 
		getHostOtherAddrs(com.sun.admin.hostmgr.common.HostData data)
		throws java.rmi.RemoteException, AdminException,
		HostAuthException;

	public Vector 
		listHosts(ListProperties props)
		throws java.rmi.RemoteException, AdminException,
		HostAuthException;

	public int
		listHostsPrime(ListProperties props)
		throws java.rmi.RemoteException, AdminException,
		HostAuthException;

	public Vector 
		listHostsNext()
		throws java.rmi.RemoteException, AdminException,
		HostAuthException;

	public void
		listHostsEnd()
		throws java.rmi.RemoteException, AdminException,
		HostAuthException;

	/**
	 * The old record comes first and the replacement second, in the same order as setNetwork.
	 */
	public void setHost(com.sun.admin.hostmgr.common.HostData oldhostdata, 
				com.sun.admin.hostmgr.common.HostData newhostdata)
		throws java.rmi.RemoteException, AdminException,
		HostAuthException;

	public void addHost(com.sun.admin.hostmgr.common.HostData data)
		throws java.rmi.RemoteException, AdminException,
		HostAuthException;

	public void deleteHost(com.sun.admin.hostmgr.common.HostData data)
		throws java.rmi.RemoteException, AdminException,
		HostAuthException;

	/**
	 * Takes the HostData, a name and a boxed Integer mask that may be null, and returns an int.
	 */
	public int
		renameHost(com.sun.admin.hostmgr.common.HostData data, String name, Integer mask)
		throws java.rmi.RemoteException, AdminException,
		HostAuthException;
}
