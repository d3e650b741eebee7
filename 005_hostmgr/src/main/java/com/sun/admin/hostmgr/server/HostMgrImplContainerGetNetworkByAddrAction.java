/*
 * Carries one network lookup by address as a PrivilegedExceptionAction; run passes the stored
 * address string to the container's servicebean.
 */
package com.sun.admin.hostmgr.server;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.hostmgr.common.HostAuthException;

import java.rmi.RemoteException;
import java.security.PrivilegedExceptionAction;

final class HostMgrImplContainerGetNetworkByAddrAction implements PrivilegedExceptionAction {
  private final String addr;
  private final HostMgrImpl_Container container;
  HostMgrImplContainerGetNetworkByAddrAction(String addr, HostMgrImpl_Container container) {
    this.addr = addr;
    this.container = container;
  }
  /**
   * Returns the servicebean's answer unchanged, typed as Object for doPrivileged.
   */
  public Object run() throws AdminException, HostAuthException, RemoteException {
      return container.servicebean.getNetworkByAddr(addr);
  }
}
