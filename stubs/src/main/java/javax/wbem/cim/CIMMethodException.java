/*
 * Stand-in for javax.wbem.cim.CIMMethodException of the WBEM API (no registry serves it): an
 * error in calling a method of a CIM class, such as NO_SUCH_METHOD with the method and class.
 */
package javax.wbem.cim;

public class CIMMethodException extends CIMException {

    public CIMMethodException(String id, Object param1, Object param2) {
        super(id, param1, param2);
    }
}
