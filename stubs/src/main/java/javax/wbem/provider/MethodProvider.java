/*
 * Stand-in for javax.wbem.provider.MethodProvider of the WBEM API (no registry serves it): a
 * provider of the methods of CIM classes. Input parameters come as CIMValues in order; the
 * provider appends its output parameters to outParams.
 */
package javax.wbem.provider;

import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;

public interface MethodProvider {

    /** Called once, when the object manager loads the provider. */
    void initialize(CIMOMHandle cimom) throws CIMException;

    /** Called when the object manager shuts down. */
    void cleanup() throws CIMException;

    CIMValue invokeMethod(CIMObjectPath op, String methodName, Vector inParams, Vector outParams)
        throws CIMException;
}
