/*
 * Stand-in for javax.wbem.client.CIMOMHandle of the WBEM API (no registry serves it): the calls
 * that code inside the server (providers, services) makes on the CIM object manager directly,
 * with the user of the current request.
 */
package javax.wbem.client;

import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;

public interface CIMOMHandle {

    CIMClass getClass(CIMObjectPath op, boolean localOnly, boolean includeQualifiers,
        boolean includeClassOrigin, String[] propertyList) throws CIMException;

    CIMInstance getInstance(CIMObjectPath op, boolean localOnly, boolean includeQualifiers,
        boolean includeClassOrigin, String[] propertyList) throws CIMException;

    /** The instances (CIMInstance) of the class of op. */
    Enumeration enumerateInstances(CIMObjectPath op, boolean deep, boolean localOnly,
        boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList)
        throws CIMException;

    /** The paths (CIMObjectPath) of the instances of the class of op. */
    Enumeration enumerateInstanceNames(CIMObjectPath op) throws CIMException;

    CIMObjectPath createInstance(CIMObjectPath op, CIMInstance ci) throws CIMException;

    void setInstance(CIMObjectPath op, CIMInstance ci) throws CIMException;

    void deleteInstance(CIMObjectPath op) throws CIMException;

    /** The instances (CIMInstance) that the query selects. */
    Enumeration execQuery(CIMObjectPath op, String query, String queryLanguage)
        throws CIMException;

    CIMValue invokeMethod(CIMObjectPath op, String methodName, Vector inParams, Vector outParams)
        throws CIMException;
}
