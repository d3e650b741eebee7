package com.sun.management.viperimpl.services;

import com.sun.management.viper.Service;

import java.rmi.RemoteException;

/**
 *  The VCimomService interface defines the methods used by a service to
 *  interact with the CIMOM.
 *  
 */
public interface VCimomService extends Service {
    /**
     * Called to set the security information and later retrieved using 
     * ServerSecurity.getRequestSession(). 
     *
     * @param	userName The primary name of the caller.
     * @param	roleName The role name of the caller.
     * @param	clientHostName The client host name.
     * @param	auditId The session's tracking id.
     */
    public void setCimSecurity(String userName, String roleName, 
			       String clientHostName, int auditId)
				throws RemoteException;
}
