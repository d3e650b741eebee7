/*
 * Stand-in for javax.wbem.client.BatchCIMClient of the WBEM API (no registry serves it): queues
 * CIM operations, each answered by a ticket, for CIMClient.performBatchOperations to send in one
 * request.
 */
package javax.wbem.client;

import java.util.Vector;

import javax.wbem.cim.CIMObjectPath;

public class BatchCIMClient {

    /** The queued operations: name and arguments, as the object manager is called. */
    private Vector operations = new Vector();
    /** For each operation, the caller's vector that receives output parameters, or null. */
    private Vector outputs = new Vector();

    public BatchCIMClient() {
    }

    /**
     * Queues a method call. When the batch has run, the method's output parameters are
     * appended to outParams and its return value is the ticket's result.
     *
     * @return the ticket of the call
     */
    public int invokeMethod(CIMObjectPath op, String methodName, Vector inParams,
                            Vector outParams) {
        return add(new Object[] {"invokeMethod", op, methodName, inParams}, outParams);
    }

    private int add(Object[] operation, Vector outParams) {
        operations.addElement(operation);
        outputs.addElement(outParams);
        return operations.size() - 1;
    }

    Vector getOperations() {
        return operations;
    }

    Vector getOutputs() {
        return outputs;
    }
}
