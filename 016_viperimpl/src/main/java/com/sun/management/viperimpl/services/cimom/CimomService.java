package com.sun.management.viperimpl.services.cimom;

import com.sun.management.viper.ServiceContext;
import com.sun.management.viper.VCaller;
import com.sun.management.viper.VService;
import com.sun.management.viperimpl.server.CommonContextImpl;
import com.sun.management.viperimpl.server.ViperWbemServer;
import com.sun.management.viperimpl.services.VCimomService;
import com.sun.wbem.cimom.ServerSecurity;

import java.rmi.RemoteException;

import javax.wbem.client.CIMOMHandle;

/**
 * The CimomService sets the CIM user info and tracking ID.
 *
 */
public class CimomService extends VService implements VCimomService {
    private static CIMOMHandle cimHandle = null;

    /**
     * Create the instance that the service container instantiates; the
     * container sets its context.
     *
     */
    public CimomService() {
        cimHandle = ViperWbemServer.getCIMHandle();
    }

    /**
     * Create an instance of the CimomService, fetch the CIM handle from the
     * WBEM server and set the request session from the caller.
     *
     */ 
    public CimomService(ServiceContext sc) {
    	setContext(sc);
        cimHandle = ViperWbemServer.getCIMHandle();
        setCommonSecurityContext();
    }

    /**
     * Return the CIMOMHandle
     *
     */
    public CIMOMHandle getCIMHandle() {
        return cimHandle;
    }

    /**
     * Sets the common CIMOM security context after extracting it from context.
     *
     */
    private synchronized void setCommonSecurityContext() {
    	VCaller c = getContext().getCaller();
    	String clientHostName = c.callFromHost();
    	String userName = c.getPrimaryName();
    	String roleName = c.getName();
    	int auditId = c.hashCode();
    	ServerSecurity.setRequestSession(new CommonContextImpl(userName, roleName, clientHostName, auditId));
    }

    /**
     * Sets the caller information for building a CIM request session.
     *
     * @param   userName The primary name of the caller.
     * @param	roleName The selected role the user has been authorized to represent.
     * @param   clientHostName The client host name.
     * @param   auditId The session's tracking id.
     */
    public void setCimSecurity(String userName, String roleName, String clientHostName, int auditId) throws RemoteException {
    	ServerSecurity.setRequestSession(new CommonContextImpl(userName, roleName, clientHostName, auditId));
    }
}
