/*
 * Stand-in for javax.wbem.client.BatchResult of the WBEM API (no registry serves it): the
 * results of the operations of a BatchCIMClient, one per ticket.
 */
package javax.wbem.client;

import javax.wbem.cim.CIMException;

public class BatchResult {

    /** The result of each operation, or the CIMException it failed with. */
    private Object[] results;

    BatchResult(Object[] results) {
        this.results = results;
    }

    /**
     * The result of the operation that got the ticket: what the same call on CIMClient returns
     * (for invokeMethod its return value).
     *
     * @exception CIMException the error the operation failed with
     */
    public Object getResult(int ticket) throws CIMException {
        if (results[ticket] instanceof CIMException) {
            throw (CIMException)results[ticket];
        }
        return results[ticket];
    }
}
