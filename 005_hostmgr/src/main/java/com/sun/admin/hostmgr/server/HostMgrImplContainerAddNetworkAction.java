/*
 * Carries one add-network request as a PrivilegedExceptionAction, the form
 * AccessController.doPrivileged runs: the constructor keeps the network data and container, and
 * run passes the data to the container's servicebean.
 */
package com.sun.admin.hostmgr.server;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.hostmgr.common.HostAuthException;
import com.sun.admin.hostmgr.common.NetworkData;

import java.rmi.RemoteException;
import java.security.PrivilegedExceptionAction;

final class HostMgrImplContainerAddNetworkAction implements PrivilegedExceptionAction {
  private final NetworkData networkData;
  private final HostMgrImpl_Container container;
  HostMgrImplContainerAddNetworkAction(NetworkData networkData, HostMgrImpl_Container container) {
    this.networkData = networkData;
    this.container = container;
  }
  /**
   * Returns null, as adding a network yields no result.
   */
  public Object run() throws AdminException, HostAuthException, RemoteException {
      container.servicebean.addNetwork(networkData);
      return null;
  }
}
