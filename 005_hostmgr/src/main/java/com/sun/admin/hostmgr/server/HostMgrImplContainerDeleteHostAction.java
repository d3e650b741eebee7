/*
 * Carries one delete-host request as a PrivilegedExceptionAction: the constructor keeps the host
 * data and container, and run hands that data to the container's servicebean for deletion.
 */
package com.sun.admin.hostmgr.server;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.hostmgr.common.HostAuthException;
import com.sun.admin.hostmgr.common.HostData;

import java.rmi.RemoteException;
import java.security.PrivilegedExceptionAction;

final class HostMgrImplContainerDeleteHostAction implements PrivilegedExceptionAction {
  private final HostData hostData;
  private final HostMgrImpl_Container container;
  HostMgrImplContainerDeleteHostAction(HostData hostData, HostMgrImpl_Container container) {
    this.hostData = hostData;
    this.container = container;
  }
  /**
   * Nothing comes back from the delete, so run returns null.
   */
  public Object run() throws AdminException, HostAuthException, RemoteException {
      container.servicebean.deleteHost(hostData);
      return null;
  }
}
