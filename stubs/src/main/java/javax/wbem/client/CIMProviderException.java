/*
 * Stand-in for javax.wbem.client.CIMProviderException of the WBEM API (no registry serves it): an error that a provider reports, such as GENERAL_EXCEPTION with the provider's message.
 */
package javax.wbem.client;

import javax.wbem.cim.CIMException;

public class CIMProviderException extends CIMException {

    public CIMProviderException(String id) {
        super(id);
    }

    public CIMProviderException(String id, Object param1) {
        super(id, param1);
    }

    public CIMProviderException(String id, Object param1, Object param2) {
        super(id, param1, param2);
    }

    public CIMProviderException(String id, Object param1, Object param2, Object param3) {
        super(id, param1, param2, param3);
    }

    public CIMProviderException(String id, Object[] params) {
        super(id, params);
    }
}
