/*
 * Carries one lookup of hosts by name as a PrivilegedExceptionAction, holding the name and
 * container until run queries the container's servicebean.
 */
package com.sun.admin.hostmgr.server;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.hostmgr.common.HostAuthException;

import java.rmi.RemoteException;
import java.security.PrivilegedExceptionAction;

final class HostMgrImplContainerGetHostsByNameAction implements PrivilegedExceptionAction {
  private final String name;
  private final HostMgrImpl_Container container;
  HostMgrImplContainerGetHostsByNameAction(String name, HostMgrImpl_Container container) {
    this.name = name;
    this.container = container;
  }
  /**
   * Returns the lookup result as an Object for the caller to cast.
   */
  public Object run() throws AdminException, HostAuthException, RemoteException {
      return container.servicebean.getHostsByName(name);
  }
}
