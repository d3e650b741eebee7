/*
 * Carries one host lookup by name and address as a PrivilegedExceptionAction, keeping both strings
 * and the container until run asks the container's servicebean.
 */
package com.sun.admin.hostmgr.server;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.hostmgr.common.HostAuthException;

import java.rmi.RemoteException;
import java.security.PrivilegedExceptionAction;

final class HostMgrImplContainerGetHostByNameAddrAction implements PrivilegedExceptionAction {
  private final String addr;
  private final String name;
  private final HostMgrImpl_Container container;
  HostMgrImplContainerGetHostByNameAddrAction(String name, String addr, HostMgrImpl_Container container) {
    this.name = name;
    this.addr = addr;
    this.container = container;
  }
  /**
   * Returns whatever the servicebean lookup yields, as an Object the caller must cast.
   */
  public Object run() throws AdminException, HostAuthException, RemoteException {
      return container.servicebean.getHostByNameAddr(name, addr);
  }
}
