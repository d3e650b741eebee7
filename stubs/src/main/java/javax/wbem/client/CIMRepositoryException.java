/*
 * Stand-in for javax.wbem.client.CIMRepositoryException of the WBEM API (no registry serves it): an error of the object manager's repository of classes and instances.
 */
package javax.wbem.client;

import javax.wbem.cim.CIMException;

public class CIMRepositoryException extends CIMException {

    public CIMRepositoryException(String id) {
        super(id);
    }

    public CIMRepositoryException(String id, Object param1) {
        super(id, param1);
    }

    public CIMRepositoryException(String id, Object param1, Object param2) {
        super(id, param1, param2);
    }

    public CIMRepositoryException(String id, Object param1, Object param2, Object param3) {
        super(id, param1, param2, param3);
    }

    public CIMRepositoryException(String id, Object[] params) {
        super(id, params);
    }
}
