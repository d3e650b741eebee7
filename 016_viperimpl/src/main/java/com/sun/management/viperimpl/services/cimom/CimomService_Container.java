package com.sun.management.viperimpl.services.cimom;

import com.sun.management.viper.ServiceProvider;
import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viperimpl.UnicastContainer;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.beans.Beans;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 * Server-side container that runs the CimomService operations
 * under the access control context of the calling token.
 *
 */
public final class CimomService_Container extends UnicastContainer implements CimomService_IContainer{

	/**
	 * String representations of the remotely accessible operations,
	 * returned by {@link #getRemoteOperations()}.
	 */
	  private static final String[] operations = {
		  "com.sun.management.viperimpl.services.cimom.CimomService.setCimSecurity(java.lang.String, java.lang.String, java.lang.String, int)"
	  };


	private static final long serialVersionUID = 2;

	CimomService servicebean = null;

	public CimomService_Container() throws RemoteException {

		try {

			super.bean = (ServiceProvider)Beans.instantiate(this.getClass().getClassLoader(), 	"com.sun.management.viperimpl.services.cimom.CimomService");
			servicebean = (CimomService)super.bean;

		} catch (Exception e) {

		// An error while activating the service is printed on
		// the console.
 		e.printStackTrace();

		}

	}


	/**
	 * @return the remotely accessible operations represented 
	 * by array of strings.
	 */
	  public String[] getRemoteOperations() {
		return operations;
	  }


/**
 * Called to set the security information and later retrieved using 
 * ServerSecurity.getRequestSession(). 
 *
 * @param token The caller's security token.
 * @param userName The primary name of the caller.
 * @param roleName The role name of the caller.
 * @param clientHostName The client host name.
 * @param auditId The session's tracking id.
 */ 
	public void setCimSecurity (SecurityToken token, final String userName, final String roleName, final String clientHostName, final int auditId) throws AuthenticationException,
RemoteException {
		final Object[] params = new Object[] { userName, roleName, clientHostName, new Integer(auditId)};
		AccessControlContext acc = getContext(token, params);
		try {
		AccessController.doPrivileged(
		new PrivilegedExceptionAction() {
		public Object run() throws RemoteException {
			servicebean.setCimSecurity (userName, roleName, clientHostName, auditId);
			return null;
			}
		}, acc );
		} catch (PrivilegedActionException pe ) {
			if (pe.getException() instanceof RemoteException)
				throw (RemoteException) pe.getException();
			else
				throw new ServerException ("Runtime exception", pe.getException());
			}
	}
}
