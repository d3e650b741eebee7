/*
 * Carries one network update as a PrivilegedExceptionAction: the constructor keeps the current and
 * the new network data plus the container, and run passes both to the container's servicebean.
 */
package com.sun.admin.hostmgr.server;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.hostmgr.common.HostAuthException;
import com.sun.admin.hostmgr.common.NetworkData;

import java.rmi.RemoteException;
import java.security.PrivilegedExceptionAction;

final class HostMgrImplContainerSetNetworkAction implements PrivilegedExceptionAction {
  private final NetworkData newNetworkData;
  private final NetworkData networkData;
  private final HostMgrImpl_Container container;
  HostMgrImplContainerSetNetworkAction(NetworkData networkData, NetworkData newNetworkData, HostMgrImpl_Container container) {
    this.networkData = networkData;
    this.newNetworkData = newNetworkData;
    this.container = container;
  }
  /**
   * Old data goes first and new data second, matching the constructor; run returns null because
   * setNetwork yields nothing.
   */
  public Object run() throws AdminException, HostAuthException, RemoteException {
      container.servicebean.setNetwork(networkData, newNetworkData);
      return null;
  }
}
