/*
 * Carries one delete-network request as a PrivilegedExceptionAction; the constructor keeps the
 * network data and container, and run forwards the data to the container's servicebean.
 */
package com.sun.admin.hostmgr.server;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.hostmgr.common.HostAuthException;
import com.sun.admin.hostmgr.common.NetworkData;

import java.rmi.RemoteException;
import java.security.PrivilegedExceptionAction;

final class HostMgrImplContainerDeleteNetworkAction implements PrivilegedExceptionAction {
  private final NetworkData networkData;
  private final HostMgrImpl_Container container;
  HostMgrImplContainerDeleteNetworkAction(NetworkData networkData, HostMgrImpl_Container container) {
    this.networkData = networkData;
    this.container = container;
  }
  /**
   * Checked exceptions from deleteNetwork pass straight out of run; under doPrivileged they arrive
   * wrapped in a PrivilegedActionException.
   */
  public Object run() throws AdminException, HostAuthException, RemoteException {
      container.servicebean.deleteNetwork(networkData);
      return null;
  }
}
