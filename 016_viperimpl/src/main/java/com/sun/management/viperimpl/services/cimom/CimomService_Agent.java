package com.sun.management.viperimpl.services.cimom;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viperimpl.ServiceAgent;
import com.sun.management.viperimpl.services.VCimomService;

import java.rmi.RemoteException;
import java.util.Locale;

/**
 * Client-side agent that forwards calls to the remote container,
 * attaching a message token for the call parameters.
 * 
 */

public final class CimomService_Agent extends ServiceAgent implements VCimomService {

/**
 * Called to set the security information and later retrieved using 
 * ServerSecurity.getRequestSession(). 
 *
 * @param userName The primary name of the caller.
 * @param roleName The role name of the caller.
 * @param clientHostName The client host name.
 * @param auditId The session's tracking id.
 */
	public void setCimSecurity(String userName, String roleName, String clientHostName, int auditId) throws RemoteException {
		try {
			Object[] params = { userName, roleName, clientHostName, new Integer(auditId) };
			((CimomService_IContainer)super.containerStub).setCimSecurity ((getMessageToken(params)), userName, roleName, clientHostName, auditId);
			} catch (AuthenticationException e) {
				throw new RemoteException(e.getLocalizedMessage(Locale.getDefault()), e);
				}
			}
}
