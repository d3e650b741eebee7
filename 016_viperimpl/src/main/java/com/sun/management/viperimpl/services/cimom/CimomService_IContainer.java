/*
 * Remote interface that the client agent calls through its stub and the container implements. Each
 * call sends a security token ahead of the caller's user, role, host and audit id.
 */
package com.sun.management.viperimpl.services.cimom;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface of the CimomService container.
 * 
 */

public interface CimomService_IContainer extends Remote {

	public void setCimSecurity (SecurityToken token, String userName, String roleName, String clientHostName, int auditId) throws AuthenticationException, RemoteException;

}
