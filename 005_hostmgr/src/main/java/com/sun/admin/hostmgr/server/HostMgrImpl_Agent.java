/*
 * Client-side proxy for HostMgr. Each interface method packs its arguments, in declared order,
 * into an Object array and turns that array into a token with the inherited getMessageToken. It
 * then calls the method of the same name on containerStub, cast to HostMgrImpl_IContainer, passing
 * the token first and the original arguments after it. Results come back unchanged, and only
 * AuthenticationException is translated, into RemoteException. The class declares no fields of its
 * own, so the Prime/Next/End sequences are not tracked here.
 */
package com.sun.admin.hostmgr.server;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.hostmgr.common.HostAuthException;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.NetworkData;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viperimpl.ServiceAgent;

import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Vector;

// Forwards each call to the service container together with a message token built from the call's arguments.
public final class HostMgrImpl_Agent extends ServiceAgent implements HostMgr
{
    /**
     * The token is built from the same array that lists the arguments. If a parameter is added,
     * the array size and its slots must change with it, or the token will describe different
     * arguments from those actually sent.
     */
    public void addHost(HostData data) throws AdminException, HostAuthException, RemoteException
    {
        try
        {
            java.lang.Object params[] = new java.lang.Object[1];
            params[0] = data;
            ((HostMgrImpl_IContainer)containerStub).addHost(getMessageToken(params), data);
        }
        catch(AuthenticationException exception)
        {
            // The localized text uses the JVM default locale, not the caller's, and the original
            // exception is kept as the cause so its stack trace survives the rewrap.
            // AdminException and HostAuthException are not caught and reach the caller as thrown.
            throw new RemoteException(exception.getLocalizedMessage(Locale.getDefault()), exception);
        }
    }

    /**
     * Has the same shape as addHost, with the NetworkData as the only token argument. Nothing here
     * checks for null; the value goes into the array and to the container unchanged.
     */
    public void addNetwork(NetworkData data) throws AdminException, HostAuthException, RemoteException
    {
        try
        {
            java.lang.Object params[] = new java.lang.Object[1];
            params[0] = data;
            ((HostMgrImpl_IContainer)containerStub).addNetwork(getMessageToken(params), data);
        }
        catch(AuthenticationException exception)
        {
            throw new RemoteException(exception.getLocalizedMessage(Locale.getDefault()), exception);
        }
    }

    /**
     * Only the HostData being removed is sent. The agent does not look it up first, so it is the
     * container that decides how a missing host is handled.
     */
    public void deleteHost(HostData data) throws AdminException, HostAuthException, RemoteException
    {
        try
        {
            java.lang.Object params[] = new java.lang.Object[1];
            params[0] = data;
            ((HostMgrImpl_IContainer)containerStub).deleteHost(getMessageToken(params), data);
        }
        catch(AuthenticationException exception)
        {
            throw new RemoteException(exception.getLocalizedMessage(Locale.getDefault()), exception);
        }
    }

    /**
     * Sends the single NetworkData both in the token array and as the call argument, like
     * deleteHost.
     */
    public void deleteNetwork(NetworkData data) throws AdminException, HostAuthException, RemoteException
    {
        try
        {
            java.lang.Object params[] = new java.lang.Object[1];
            params[0] = data;
            ((HostMgrImpl_IContainer)containerStub).deleteNetwork(getMessageToken(params), data);
        }
        catch(AuthenticationException exception)
        {
            throw new RemoteException(exception.getLocalizedMessage(Locale.getDefault()), exception);
        }
    }

    /**
     * Uses a two-slot array with hostname in slot 0 and ipaddr in slot 1, matching the parameter
     * order. Swapping the slots would give a token whose order differs from the arguments of the
     * call.
     */
    public HostData getHostByNameAddr(String hostname, String ipaddr) throws AdminException, HostAuthException, RemoteException
    {
        try
        {
            java.lang.Object params[] = new java.lang.Object[2];
            params[0] = hostname;
            params[1] = ipaddr;
            return ((HostMgrImpl_IContainer)containerStub).getHostByNameAddr(getMessageToken(params), hostname, ipaddr);
        }
        catch(AuthenticationException exception)
        {
            throw new RemoteException(exception.getLocalizedMessage(Locale.getDefault()), exception);
        }
    }

    /**
     * The Vector from the container is returned as received; the agent does not inspect its
     * elements.
     */
    public Vector getHostOtherAddrs(HostData data) throws AdminException, HostAuthException, RemoteException
    {
        try
        {
            java.lang.Object params[] = new java.lang.Object[1];
            params[0] = data;
            return ((HostMgrImpl_IContainer)containerStub).getHostOtherAddrs(getMessageToken(params), data);
        }
        catch(AuthenticationException exception)
        {
            throw new RemoteException(exception.getLocalizedMessage(Locale.getDefault()), exception);
        }
    }

    /**
     * Unlike getHostByNameAddr, only the name goes into the token, and the result is a Vector
     * rather than one HostData.
     */
    public Vector getHostsByName(String hostname) throws AdminException, HostAuthException, RemoteException
    {
        try
        {
            java.lang.Object params[] = new java.lang.Object[1];
            params[0] = hostname;
            return ((HostMgrImpl_IContainer)containerStub).getHostsByName(getMessageToken(params), hostname);
        }
        catch(AuthenticationException exception)
        {
            throw new RemoteException(exception.getLocalizedMessage(Locale.getDefault()), exception);
        }
    }

    /**
     * The NetworkData passed in serves as the lookup argument, and the container's NetworkData is
     * returned as the result.
     */
    public NetworkData getNetwork(NetworkData network) throws AdminException, HostAuthException, RemoteException
    {
        try
        {
            java.lang.Object params[] = new java.lang.Object[1];
            params[0] = network;
            return ((HostMgrImpl_IContainer)containerStub).getNetwork(getMessageToken(params), network);
        }
        catch(AuthenticationException exception)
        {
            throw new RemoteException(exception.getLocalizedMessage(Locale.getDefault()), exception);
        }
    }

    /**
     * The network arrives as a String and is placed in the token array as that String, not as a
     * NetworkData.
     */
    public NetworkData getNetworkByAddr(String network) throws AdminException, HostAuthException, RemoteException
    {
        try
        {
            java.lang.Object params[] = new java.lang.Object[1];
            params[0] = network;
            return ((HostMgrImpl_IContainer)containerStub).getNetworkByAddr(getMessageToken(params), network);
        }
        catch(AuthenticationException exception)
        {
            throw new RemoteException(exception.getLocalizedMessage(Locale.getDefault()), exception);
        }
    }

    /**
     * This is the one method whose declared exceptions leave out HostAuthException, matching the
     * HostMgr declaration. An AuthenticationException raised here still comes out as a
     * RemoteException.
     */
    public void initializeScope(AdminMgmtScope scope) throws AdminException, RemoteException
    {
        try
        {
            java.lang.Object params[] = new java.lang.Object[1];
            params[0] = scope;
            ((HostMgrImpl_IContainer)containerStub).initializeScope(getMessageToken(params), scope);
        }
        catch(AuthenticationException exception)
        {
            throw new RemoteException(exception.getLocalizedMessage(Locale.getDefault()), exception);
        }
    }

    /**
     * Lists in one shot: a single call with the ListProperties returns the whole Vector, in
     * contrast to the listHostsPrime, listHostsNext and listHostsEnd calls.
     */
    public Vector listHosts(ListProperties props) throws AdminException, HostAuthException, RemoteException
    {
        try
        {
            java.lang.Object params[] = new java.lang.Object[1];
            params[0] = props;
            return ((HostMgrImpl_IContainer)containerStub).listHosts(getMessageToken(params), props);
        }
        catch(AuthenticationException exception)
        {
            throw new RemoteException(exception.getLocalizedMessage(Locale.getDefault()), exception);
        }
    }

    /**
     * The token holds the network in slot 0 and props in slot 1, in the same order they are passed
     * to the container.
     */
    public Vector listHostsByNetwork(NetworkData network, ListProperties props) throws AdminException, HostAuthException, RemoteException
    {
        try
        {
            java.lang.Object params[] = new java.lang.Object[2];
            params[0] = network;
            params[1] = props;
            return ((HostMgrImpl_IContainer)containerStub).listHostsByNetwork(getMessageToken(params), network, props);
        }
        catch(AuthenticationException exception)
        {
            throw new RemoteException(exception.getLocalizedMessage(Locale.getDefault()), exception);
        }
    }

    /**
     * With no arguments, the token is built from a zero-length array rather than from null, so
     * getMessageToken is given an array in every method.
     */
    public void listHostsByNetworkEnd() throws AdminException, HostAuthException, RemoteException
    {
        try
        {
            java.lang.Object params[] = new java.lang.Object[0];
            ((HostMgrImpl_IContainer)containerStub).listHostsByNetworkEnd(getMessageToken(params));
        }
        catch(AuthenticationException exception)
        {
            throw new RemoteException(exception.getLocalizedMessage(Locale.getDefault()), exception);
        }
    }

    /**
     * Carries no cursor or network. Because the agent keeps no fields, whatever
     * listHostsByNetworkPrime set up is not held here, and this call reaches the container with
     * only the token.
     */
    public Vector listHostsByNetworkNext() throws AdminException, HostAuthException, RemoteException
    {
        try
        {
            java.lang.Object params[] = new java.lang.Object[0];
            return ((HostMgrImpl_IContainer)containerStub).listHostsByNetworkNext(getMessageToken(params));
        }
        catch(AuthenticationException exception)
        {
            throw new RemoteException(exception.getLocalizedMessage(Locale.getDefault()), exception);
        }
    }

    /**
     * Takes the same two arguments as listHostsByNetwork but returns the container's int
     * unchanged. The matching Next and End calls take no arguments at all.
     */
    public int listHostsByNetworkPrime(NetworkData network, ListProperties props) throws AdminException, HostAuthException, RemoteException
    {
        try
        {
            java.lang.Object params[] = new java.lang.Object[2];
            params[0] = network;
            params[1] = props;
            return ((HostMgrImpl_IContainer)containerStub).listHostsByNetworkPrime(getMessageToken(params), network, props);
        }
        catch(AuthenticationException exception)
        {
            throw new RemoteException(exception.getLocalizedMessage(Locale.getDefault()), exception);
        }
    }

    /**
     * Has the same empty-array pattern as listHostsByNetworkEnd, sending nothing but the token to
     * the container.
     */
    public void listHostsEnd() throws AdminException, HostAuthException, RemoteException
    {
        try
        {
            java.lang.Object params[] = new java.lang.Object[0];
            ((HostMgrImpl_IContainer)containerStub).listHostsEnd(getMessageToken(params));
        }
        catch(AuthenticationException exception)
        {
            throw new RemoteException(exception.getLocalizedMessage(Locale.getDefault()), exception);
        }
    }

    /**
     * Returns whatever Vector the container gives for this step. As with listHostsByNetworkNext,
     * the agent supplies no position of its own.
     */
    public Vector listHostsNext() throws AdminException, HostAuthException, RemoteException
    {
        try
        {
            java.lang.Object params[] = new java.lang.Object[0];
            return ((HostMgrImpl_IContainer)containerStub).listHostsNext(getMessageToken(params));
        }
        catch(AuthenticationException exception)
        {
            throw new RemoteException(exception.getLocalizedMessage(Locale.getDefault()), exception);
        }
    }

    /**
     * Only props goes into the token, and the int from the container is passed back without
     * change.
     */
    public int listHostsPrime(ListProperties props) throws AdminException, HostAuthException, RemoteException
    {
        try
        {
            java.lang.Object params[] = new java.lang.Object[1];
            params[0] = props;
            return ((HostMgrImpl_IContainer)containerStub).listHostsPrime(getMessageToken(params), props);
        }
        catch(AuthenticationException exception)
        {
            throw new RemoteException(exception.getLocalizedMessage(Locale.getDefault()), exception);
        }
    }

    /**
     * Follows the network-then-props order used by listHostsByNetwork, and the Vector result is
     * returned as received.
     */
    public Vector listNetworkSubnets(NetworkData network, ListProperties props) throws AdminException, HostAuthException, RemoteException
    {
        try
        {
            java.lang.Object params[] = new java.lang.Object[2];
            params[0] = network;
            params[1] = props;
            return ((HostMgrImpl_IContainer)containerStub).listNetworkSubnets(getMessageToken(params), network, props);
        }
        catch(AuthenticationException exception)
        {
            throw new RemoteException(exception.getLocalizedMessage(Locale.getDefault()), exception);
        }
    }

    /**
     * The ListProperties alone forms the token, so two calls with equal props build their tokens
     * from equal arrays.
     */
    public Vector listNetworks(ListProperties props) throws AdminException, HostAuthException, RemoteException
    {
        try
        {
            java.lang.Object params[] = new java.lang.Object[1];
            params[0] = props;
            return ((HostMgrImpl_IContainer)containerStub).listNetworks(getMessageToken(params), props);
        }
        catch(AuthenticationException exception)
        {
            throw new RemoteException(exception.getLocalizedMessage(Locale.getDefault()), exception);
        }
    }

    /**
     * Uses three slots in parameter order: HostData, name and mask. The mask is an Integer, so it
     * can be null and is stored without unboxing; the int result is returned exactly as the
     * container gives it.
     */
    public int renameHost(HostData data, String name, Integer mask) throws AdminException, HostAuthException, RemoteException
    {
        try
        {
            java.lang.Object params[] = new java.lang.Object[3];
            params[0] = data;
            params[1] = name;
            params[2] = mask;
            return ((HostMgrImpl_IContainer)containerStub).renameHost(getMessageToken(params), data, name, mask);
        }
        catch(AuthenticationException exception)
        {
            throw new RemoteException(exception.getLocalizedMessage(Locale.getDefault()), exception);
        }
    }

    /**
     * Both the old and the new HostData go into the token, old first. Passing them in the other
     * order would hand the new record to the container's first HostData parameter.
     */
    public void setHost(HostData oldhostdata, HostData newhostdata) throws AdminException, HostAuthException, RemoteException
    {
        try
        {
            java.lang.Object params[] = new java.lang.Object[2];
            params[0] = oldhostdata;
            params[1] = newhostdata;
            ((HostMgrImpl_IContainer)containerStub).setHost(getMessageToken(params), oldhostdata, newhostdata);
        }
        catch(AuthenticationException exception)
        {
            throw new RemoteException(exception.getLocalizedMessage(Locale.getDefault()), exception);
        }
    }

    /**
     * Keeps the same old-then-new order as setHost, with that order applied both to the token
     * array and to the container call.
     */
    public void setNetwork(NetworkData oldNetdata, NetworkData newNetdata) throws AdminException, HostAuthException, RemoteException
    {
        try
        {
            java.lang.Object params[] = new java.lang.Object[2];
            params[0] = oldNetdata;
            params[1] = newNetdata;
            ((HostMgrImpl_IContainer)containerStub).setNetwork(getMessageToken(params), oldNetdata, newNetdata);
        }
        catch(AuthenticationException exception)
        {
            throw new RemoteException(exception.getLocalizedMessage(Locale.getDefault()), exception);
        }
    }
}
