/*
 * Stand-in for javax.wbem.client.CIMSecurityException of the WBEM API (no registry serves it): an operation the caller may not do, or a login that failed (CIM_ERR_ACCESS_DENIED).
 */
package javax.wbem.client;

import javax.wbem.cim.CIMException;

public class CIMSecurityException extends CIMException {

    public CIMSecurityException(String id) {
        super(id);
    }

    public CIMSecurityException(String id, Object param1) {
        super(id, param1);
    }

    public CIMSecurityException(String id, Object param1, Object param2) {
        super(id, param1, param2);
    }

    public CIMSecurityException(String id, Object param1, Object param2, Object param3) {
        super(id, param1, param2, param3);
    }

    public CIMSecurityException(String id, Object[] params) {
        super(id, params);
    }
}
