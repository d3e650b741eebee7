/*
 * Part of the stand-in for the CIM object manager (com.sun.wbem.cimom): the ProviderCIMOMHandle
 * it gives its providers, and the CIMOMHandle that ViperInit.startCIMOM gives the management
 * server. Calls go straight to the object manager; the current user is the one of the request
 * session of the calling thread (ServerSecurity), else the user the server runs as.
 */
package com.sun.wbem.cimom;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.InstanceProvider;

class ProviderHandle implements ProviderCIMOMHandle {

    private CIMOMImpl cimom;

    ProviderHandle(CIMOMImpl cimom) {
        this.cimom = cimom;
    }

    public CIMClass getClass(CIMObjectPath op, boolean localOnly, boolean includeQualifiers,
                             boolean includeClassOrigin, String[] propertyList)
        throws CIMException {
        return cimom.getClass(op, localOnly, includeQualifiers, includeClassOrigin, propertyList);
    }

    public CIMInstance getInstance(CIMObjectPath op, boolean localOnly, boolean includeQualifiers,
                                   boolean includeClassOrigin, String[] propertyList)
        throws CIMException {
        return cimom.getInstance(op, localOnly, includeQualifiers, includeClassOrigin,
                                 propertyList);
    }

    public Enumeration enumerateInstances(CIMObjectPath op, boolean deep, boolean localOnly,
        boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList)
        throws CIMException {
        return cimom.enumerateInstances(op, deep, localOnly, includeQualifiers,
                                        includeClassOrigin, propertyList).elements();
    }

    public Enumeration enumerateInstanceNames(CIMObjectPath op) throws CIMException {
        return cimom.enumerateInstanceNames(op).elements();
    }

    public CIMObjectPath createInstance(CIMObjectPath op, CIMInstance ci) throws CIMException {
        return cimom.createInstance(op, ci);
    }

    public void setInstance(CIMObjectPath op, CIMInstance ci) throws CIMException {
        cimom.setInstance(op, ci);
    }

    public void deleteInstance(CIMObjectPath op) throws CIMException {
        cimom.deleteInstance(op);
    }

    public Enumeration execQuery(CIMObjectPath op, String query, String queryLanguage)
        throws CIMException {
        return cimom.execQuery(op, query, queryLanguage).elements();
    }

    public CIMValue invokeMethod(CIMObjectPath op, String methodName, Vector inParams,
                                 Vector outParams) throws CIMException {
        return cimom.invokeMethod(op, methodName, inParams, outParams);
    }

    public void deliverEvent(String nameSpace, CIMInstance indication) {
        cimom.deliverEvent(nameSpace, indication);
    }

    public InstanceProvider getInternalProvider() {
        return cimom.getRepository();
    }

    public String getCurrentUser() {
        CommonServerSecurityContext s = ServerSecurity.getRequestSession();
        return s != null ? s.getUserName() : System.getProperty("user.name");
    }

    public String getCurrentClientHost() {
        CommonServerSecurityContext s = ServerSecurity.getRequestSession();
        if (s != null) {
            return s.getClientHostName();
        }
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return "localhost";
        }
    }

    public int getCurrentAuditId() {
        CommonServerSecurityContext s = ServerSecurity.getRequestSession();
        return s != null ? s.getAuditId() : 0;
    }
}
