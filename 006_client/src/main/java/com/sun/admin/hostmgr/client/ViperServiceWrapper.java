package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.NetworkData;
import com.sun.admin.hostmgr.server.HostMgr;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VPermission;
import com.sun.management.viper.services.Authorization;
import com.sun.management.viper.services.ServiceList;

import java.rmi.RemoteException;
import java.security.PermissionCollection;
import java.util.Vector;

/**
 * This class is the wrapper class around the service that manages
 * hosts.
 */
public class ViperServiceWrapper extends ServiceWrapper  {

    private HostMgr hostMgrServer = null;
    
    /**
     * The service permissions list
     */
    private PermissionCollection permissionCollection = null;

    /**
     * The tool infrastructure used to look up services
     * and the user identity
     */
    private ToolInfrastructure infrastructure = null;

    /**
     * Check if a user has user subject write authorization.
     *
     * @return true if user subject write authorization exists,
     *		false otherwise
     */
    public boolean hasWriteAuthorization() {
	VPermission permission =
	    new VPermission("solaris.network.hosts.write");
	if (permissionCollection != null && permissionCollection.implies(permission)) {
	    return true;
	}

	return false;
    }

    /**
     * Check if a user has user subject read authorization.
     *
     * @return true if user subject read authorization exists, false otherwise
     */
    public boolean hasReadAuthorization() {
	VPermission permission =
	    new VPermission("solaris.network.hosts.read");
	if (permissionCollection != null && permissionCollection.implies(permission)) {
	    return true;
	}

	return false;
    }
    
    /**
     * Called by application initialize()
     *
     * @param service application specific service
     * @param toolInfrastructure Infrastructure passed to the Application
     * @param mgmtScope	AdminMgmtScope of data
     * @exception Exception on failure
     */
    public void init(Object service,
		     Object toolInfrastructure,
		     AdminMgmtScope mgmtScope) throws Exception {
   
	hostMgrServer = (HostMgr)service;
	infrastructure = (ToolInfrastructure)toolInfrastructure;
	try {
	    Authorization authService = (Authorization)infrastructure.getServiceByName(ServiceList.AUTHORIZATION);
	    permissionCollection = authService.readUserPermissions(infrastructure.getIdentity());
	}
	catch (Exception e) {
	    // probably have no permissions
	}

	try {
	  hostMgrServer.initializeScope(mgmtScope);
	} catch (Exception e) {
	    throw e;
	}
    }
    
    /**
     * Application specific termination for connection-oriented
     * services.  For example a jdbc server connection would be closed.
     * 
     * @exception Exception if unable to close the connection to the service.
     */
    public void terminateConnection() throws Exception {
    }
    
    /**
     * Application specific call
     */
    public Vector listHosts(ListProperties lp)
	throws AdminException {
	try {
	  return (hostMgrServer.listHosts(lp));
	} catch (RemoteException e) {
	  throw new HostException("EXM_REMOTE", e);
	}
    }

    /**
     * Application specific call
     */
    public int listHostsPrime(ListProperties lp)
	throws AdminException {
	try {
	  return (hostMgrServer.listHostsPrime(lp));
	} catch (RemoteException e) {
	  throw new HostException("EXM_REMOTE", e);
	}
    }

    /**
     * Application specific call
     */
    public Vector listHostsNext()
	throws AdminException {
	try {
	  return (hostMgrServer.listHostsNext());
	} catch (RemoteException e) {
	  throw new HostException("EXM_REMOTE", e);
	}
    }

    /**
     * Application specific call
     */
    public void listHostsEnd()
	throws AdminException {
	try {
	  hostMgrServer.listHostsEnd();
	} catch (RemoteException e) {
	  throw new HostException("EXM_REMOTE", e);
	}
    }

    /**
     * Application specific call
     */
    public Vector listHostsByNetwork(NetworkData nd,
				    ListProperties lp)
	throws AdminException {
	try {
	  return (hostMgrServer.listHostsByNetwork(nd, lp));
	} catch (RemoteException e) {
	  throw new HostException("EXM_REMOTE", e);
	}
    }

    /**
     * Application specific call
     */
    public int listHostsByNetworkPrime(NetworkData nd,
 				    ListProperties lp)
	throws AdminException {
	try {
	  return (hostMgrServer.listHostsByNetworkPrime(nd, lp));
	} catch (RemoteException e) {
	  throw new HostException("EXM_REMOTE", e);
	}
    }

    /**
     * Application specific call
     */
    public Vector listHostsByNetworkNext()
	throws AdminException {
	try {
	  return (hostMgrServer.listHostsByNetworkNext());
	} catch (RemoteException e) {
	  throw new HostException("EXM_REMOTE", e);
	}
    }

    /**
     * Application specific call
     */
    public void listHostsByNetworkEnd()
	throws AdminException {
	try {
	  hostMgrServer.listHostsByNetworkEnd();
	} catch (RemoteException e) {
	  throw new HostException("EXM_REMOTE", e);
	}
    }

    /**
     * Application specific call
     */
    public void addHost(HostData hd)
	throws AdminException {
	try {
	  hostMgrServer.addHost(hd);
	} catch (RemoteException e) {
	  throw new HostException("EXM_REMOTE", e);
	}
    }

    /**
     * Application specific call
     */
    public void setHost(HostData hd, HostData newhd)
	throws AdminException {
	try {
	  hostMgrServer.setHost(hd, newhd);
	} catch (RemoteException e) {
	  throw new HostException("EXM_REMOTE", e);
	}
    }

    /**
     * Application specific call
     */
    public int renameHost(HostData hd,
			   String newName,
			   Integer replace)
	throws AdminException {
	try {
	  return (hostMgrServer.renameHost(hd, newName, replace));
	} catch (RemoteException e) {
	  throw new HostException("EXM_REMOTE", e);
	}
    }

    /**
     * Application specific call
     */
    public void deleteHost(HostData hd)
	throws AdminException {
	try {
	  hostMgrServer.deleteHost(hd);
	} catch (RemoteException e) {
	  throw new HostException("EXM_REMOTE", e);
	}
    }

    /**
     * Application specific call
     */
    public HostData getHostByNameAddr(String name,
				       String addr)
	throws AdminException {
	try {
	  return (hostMgrServer.getHostByNameAddr(name, addr));
	} catch (RemoteException e) {
	  throw new HostException("EXM_REMOTE", e);
	}
    }

    /**
     * Application specific call
     */
    public Vector getHostOtherAddrs(HostData hd)
	throws AdminException {
	try {
	  return (hostMgrServer.getHostOtherAddrs(hd));
	} catch (RemoteException e) {
	  throw new HostException("EXM_REMOTE", e);
	}
    }

    /**
     * Application specific call
     */
    public NetworkData getNetwork(NetworkData nd)
	throws AdminException {
	try {
	  return (hostMgrServer.getNetwork(nd));
	} catch (RemoteException e) {
	  throw new HostException("EXM_REMOTE", e);
	}
    }

    /**
     * Application specific call
     */
    public Vector listNetworks(ListProperties lp)
	throws AdminException {
	try {
	  return (hostMgrServer.listNetworks(lp));
	} catch (RemoteException e) {
	  throw new HostException("EXM_REMOTE", e);
	}
    }

    /**
     * Application specific call
     */
    public Vector listNetworkSubnets(NetworkData nd,
				    ListProperties lp)
	throws AdminException {
	try {
	  return (hostMgrServer.listNetworkSubnets(nd, lp));
	} catch (RemoteException e) {
	  throw new HostException("EXM_REMOTE", e);
	}
    }


    /**
     * Application specific call
     */
    public void addNetwork(NetworkData nd)
	throws AdminException {
	try {
	  hostMgrServer.addNetwork(nd);
	} catch (RemoteException e) {
	  throw new HostException("EXM_REMOTE", e);
	}
    }


    /**
     * Application specific call
     */
    public void deleteNetwork(NetworkData nd)
	throws AdminException {
	try {
	  hostMgrServer.deleteNetwork(nd);
	} catch (RemoteException e) {
	  throw new HostException("EXM_REMOTE", e);
	}
    }

    /**
     * Application specific call
     */
    public void setNetwork(NetworkData nd, NetworkData newnd)
	throws AdminException {
	try {
	  hostMgrServer.setNetwork(nd, newnd);
	} catch (RemoteException e) {
	  throw new HostException("EXM_REMOTE", e);
	}
    }
}
