/*
 * Stand-in for javax.wbem.provider.InstanceProvider of the WBEM API (no registry serves it): a
 * provider of the instances of CIM classes, called by the object manager with the class
 * definition of the request.
 */
package javax.wbem.provider;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.client.CIMOMHandle;

public interface InstanceProvider {

    /** Called once, when the object manager loads the provider. */
    void initialize(CIMOMHandle cimom) throws CIMException;

    /** Called when the object manager shuts down. */
    void cleanup() throws CIMException;

    CIMObjectPath createInstance(CIMObjectPath op, CIMInstance ci) throws CIMException;

    void deleteInstance(CIMObjectPath op) throws CIMException;

    CIMObjectPath[] enumerateInstanceNames(CIMObjectPath op, CIMClass cc) throws CIMException;

    CIMInstance[] enumerateInstances(CIMObjectPath op, boolean localOnly,
        boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList,
        CIMClass cc) throws CIMException;

    CIMInstance getInstance(CIMObjectPath op, boolean localOnly, boolean includeQualifiers,
        boolean includeClassOrigin, String[] propertyList, CIMClass cc) throws CIMException;

    void setInstance(CIMObjectPath op, CIMInstance ci) throws CIMException;

    CIMInstance[] execQuery(CIMObjectPath op, String query, String queryLanguage, CIMClass cc)
        throws CIMException;
}
