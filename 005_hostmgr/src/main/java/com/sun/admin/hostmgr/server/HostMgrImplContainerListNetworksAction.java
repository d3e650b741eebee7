/*
 * Carries one network-listing request as a PrivilegedExceptionAction: the constructor keeps the
 * list properties and container, and run asks the container's servicebean for the networks.
 */
package com.sun.admin.hostmgr.server;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.hostmgr.common.HostAuthException;

import java.rmi.RemoteException;
import java.security.PrivilegedExceptionAction;

final class HostMgrImplContainerListNetworksAction implements PrivilegedExceptionAction {
  private final ListProperties listProperties;
  private final HostMgrImpl_Container container;
  HostMgrImplContainerListNetworksAction(ListProperties listProperties, HostMgrImpl_Container container) {
    this.listProperties = listProperties;
    this.container = container;
  }
  /**
   * Returns the listing as an Object for the caller to cast.
   */
  public Object run() throws AdminException, HostAuthException, RemoteException {
      return container.servicebean.listNetworks(listProperties);
  }
}
