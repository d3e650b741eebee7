/*
 * Carries one host update as a PrivilegedExceptionAction: the constructor keeps the current and
 * the new host data plus the container, and run passes both to the container's servicebean.
 */
package com.sun.admin.hostmgr.server;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.hostmgr.common.HostAuthException;
import com.sun.admin.hostmgr.common.HostData;

import java.rmi.RemoteException;
import java.security.PrivilegedExceptionAction;

final class HostMgrImplContainerSetHostAction implements PrivilegedExceptionAction {
  private final HostData newHostData;
  private final HostData hostData;
  private final HostMgrImpl_Container container;
  HostMgrImplContainerSetHostAction(HostData hostData, HostData newHostData, HostMgrImpl_Container container) {
    this.hostData = hostData;
    this.newHostData = newHostData;
    this.container = container;
  }
  /**
   * Returns null, as setHost yields no result; the old data goes first and the new data second.
   */
  public Object run() throws AdminException, HostAuthException, RemoteException {
      container.servicebean.setHost(hostData, newHostData);
      return null;
  }
}
