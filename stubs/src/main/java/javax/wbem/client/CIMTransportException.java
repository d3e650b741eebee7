/*
 * Stand-in for javax.wbem.client.CIMTransportException of the WBEM API (no registry serves it): the CIM object manager cannot be reached (NO_CIMOM) or the connection failed.
 */
package javax.wbem.client;

import javax.wbem.cim.CIMException;

public class CIMTransportException extends CIMException {

    public CIMTransportException(String id) {
        super(id);
    }

    public CIMTransportException(String id, Object param1) {
        super(id, param1);
    }

    public CIMTransportException(String id, Object param1, Object param2) {
        super(id, param1, param2);
    }

    public CIMTransportException(String id, Object param1, Object param2, Object param3) {
        super(id, param1, param2, param3);
    }

    public CIMTransportException(String id, Object[] params) {
        super(id, params);
    }
}
