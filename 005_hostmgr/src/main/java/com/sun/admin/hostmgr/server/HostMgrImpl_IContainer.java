/*
 * Declares the remote operations of the host manager container, reached over RMI. Every method
 * takes a SecurityToken first; all may throw AuthenticationException, AdminException and
 * RemoteException, and all but initializeScope may also throw HostAuthException. Listings come
 * back as Vectors, single lookups as HostData or NetworkData, and the Prime and rename calls as an
 * int.
 */
package com.sun.admin.hostmgr.server;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.hostmgr.common.HostAuthException;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.NetworkData;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Remote interface of the HostMgrImpl container.
 * 
 */

public interface HostMgrImpl_IContainer extends Remote {

	/**
	 * Host and network changes return nothing; failure is reported through the declared
	 * exceptions.
	 */
	public void addHost(SecurityToken token, HostData data) throws AuthenticationException, AdminException, HostAuthException, RemoteException;

	public void addNetwork(SecurityToken token, NetworkData data) throws AuthenticationException, AdminException, HostAuthException, RemoteException;

	public void deleteHost(SecurityToken token, HostData data) throws AuthenticationException, AdminException, HostAuthException, RemoteException;

	public void deleteNetwork(SecurityToken token, NetworkData data) throws AuthenticationException, AdminException, HostAuthException, RemoteException;

	public HostData getHostByNameAddr(SecurityToken token, String name, String addr) throws AuthenticationException, AdminException, HostAuthException, RemoteException;

	public Vector getHostOtherAddrs(SecurityToken token, HostData data) throws AuthenticationException, AdminException, HostAuthException, RemoteException;

	public Vector getHostsByName(SecurityToken token, String name) throws AuthenticationException, AdminException, HostAuthException, RemoteException;

	public NetworkData getNetwork(SecurityToken token, NetworkData data) throws AuthenticationException, AdminException, HostAuthException, RemoteException;

	public NetworkData getNetworkByAddr(SecurityToken token, String addr) throws AuthenticationException, AdminException, HostAuthException, RemoteException;

	public void initializeScope(SecurityToken token, AdminMgmtScope scope) throws AuthenticationException, AdminException, RemoteException;

	public Vector listHosts(SecurityToken token, ListProperties properties) throws AuthenticationException, AdminException, HostAuthException, RemoteException;

	/**
	 * listHostsByNetwork, like listNetworkSubnets and listHostsByNetworkPrime, takes the network
	 * before the list properties, unlike the constructors of the matching action classes.
	 */
	public Vector listHostsByNetwork(SecurityToken token, NetworkData data, ListProperties properties) throws AuthenticationException, AdminException, HostAuthException, RemoteException;

	/**
	 * The End and Next calls take only the token, so any listing they continue or close must
	 * already be known to the server from an earlier call.
	 */
	public void listHostsByNetworkEnd(SecurityToken token) throws AuthenticationException, AdminException, HostAuthException, RemoteException;

	public Vector listHostsByNetworkNext(SecurityToken token) throws AuthenticationException, AdminException, HostAuthException, RemoteException;

	/**
	 * listHostsByNetworkPrime and listHostsPrime return an int rather than data; their actions box
	 * it as an Integer.
	 */
	public int listHostsByNetworkPrime(SecurityToken token, NetworkData data, ListProperties properties) throws AuthenticationException, AdminException, HostAuthException, RemoteException;

	public void listHostsEnd(SecurityToken token) throws AuthenticationException, AdminException, HostAuthException, RemoteException;

	public Vector listHostsNext(SecurityToken token) throws AuthenticationException, AdminException, HostAuthException, RemoteException;

	public int listHostsPrime(SecurityToken token, ListProperties properties) throws AuthenticationException, AdminException, HostAuthException, RemoteException;

	public Vector listNetworkSubnets(SecurityToken token, NetworkData data, ListProperties properties) throws AuthenticationException, AdminException, HostAuthException, RemoteException;

	public Vector listNetworks(SecurityToken token, ListProperties properties) throws AuthenticationException, AdminException, HostAuthException, RemoteException;

	/**
	 * Takes the old HostData, the new name and an Integer option, in that order, and returns an
	 * int.
	 */
	public int renameHost(SecurityToken token, HostData oldhost, String host, Integer other) throws AuthenticationException, AdminException, HostAuthException, RemoteException;

	/**
	 * setHost and setNetwork take the old record first and the new record second, the same order
	 * their action classes keep.
	 */
	public void setHost(SecurityToken token, HostData oldhost, HostData host) throws AuthenticationException, AdminException, HostAuthException, RemoteException;

	public void setNetwork(SecurityToken token, NetworkData oldnet, NetworkData net) throws AuthenticationException, AdminException, HostAuthException, RemoteException;

}
