/*
 * Carries one request to list the hosts of a network as a PrivilegedExceptionAction, holding the
 * list properties, the network data and the container until run.
 */
package com.sun.admin.hostmgr.server;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.hostmgr.common.HostAuthException;
import com.sun.admin.hostmgr.common.NetworkData;

import java.rmi.RemoteException;
import java.security.PrivilegedExceptionAction;

final class HostMgrImplContainerListHostsByNetworkAction implements PrivilegedExceptionAction {
  private final ListProperties listProperties;
  private final NetworkData networkData;
  private final HostMgrImpl_Container container;
  /**
   * The constructor takes the list properties before the network data, while the servicebean call
   * takes the network first; run puts them back in the servicebean's order.
   */
  HostMgrImplContainerListHostsByNetworkAction(ListProperties listProperties, NetworkData networkData, HostMgrImpl_Container container) {
    this.listProperties = listProperties;
    this.networkData = networkData;
    this.container = container;
  }
  public Object run() throws AdminException, HostAuthException, RemoteException {
      return container.servicebean.listHostsByNetwork(networkData, listProperties);
  }
}
