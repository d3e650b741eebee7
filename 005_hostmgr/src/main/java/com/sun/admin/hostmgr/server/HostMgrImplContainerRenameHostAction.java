/*
 * Carries one host rename as a PrivilegedExceptionAction, keeping the host data, the new name, an
 * Integer option and the container until run.
 */
package com.sun.admin.hostmgr.server;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.hostmgr.common.HostAuthException;
import com.sun.admin.hostmgr.common.HostData;

import java.rmi.RemoteException;
import java.security.PrivilegedExceptionAction;

final class HostMgrImplContainerRenameHostAction implements PrivilegedExceptionAction {
  private final Integer option;
  private final String name;
  private final HostData hostData;
  private final HostMgrImpl_Container container;
  /**
   * The constructor takes data, option, name, while the servicebean takes data, name, option; run
   * reorders them.
   */
  HostMgrImplContainerRenameHostAction(HostData hostData, Integer option, String name, HostMgrImpl_Container container) {
    this.hostData = hostData;
    this.option = option;
    this.name = name;
    this.container = container;
  }
  /**
   * The int result is boxed in an Integer so it can travel as run's Object.
   */
  public Object run() throws AdminException, HostAuthException, RemoteException {
      return new Integer(container.servicebean.renameHost(hostData, name, option));
  }
}
