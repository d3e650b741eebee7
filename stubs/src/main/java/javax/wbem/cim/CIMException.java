/*
 * Stand-in for javax.wbem.cim.CIMException of the WBEM API (no registry serves it): an error of
 * a CIM operation, named by an id (such as CIM_ERR_NOT_FOUND or GENERAL_EXCEPTION) and carrying
 * parameters that describe it. Its message is the id, followed by the parameters when there are
 * any.
 */
package javax.wbem.cim;

public class CIMException extends Exception {

    public static final String CIM_ERR_FAILED = "CIM_ERR_FAILED";
    public static final String CIM_ERR_ACCESS_DENIED = "CIM_ERR_ACCESS_DENIED";
    public static final String CIM_ERR_INVALID_PARAMETER = "CIM_ERR_INVALID_PARAMETER";
    public static final String CIM_ERR_INVALID_CLASS = "CIM_ERR_INVALID_CLASS";
    public static final String CIM_ERR_NOT_FOUND = "CIM_ERR_NOT_FOUND";
    public static final String CIM_ERR_NOT_SUPPORTED = "CIM_ERR_NOT_SUPPORTED";
    public static final String CIM_ERR_ALREADY_EXISTS = "CIM_ERR_ALREADY_EXISTS";
    public static final String CIM_ERR_INVALID_QUERY = "CIM_ERR_INVALID_QUERY";

    private String id;
    private Object[] params;

    public CIMException() {
        this(CIM_ERR_FAILED);
    }

    public CIMException(String id) {
        this(id, (Object[])null);
    }

    public CIMException(String id, Object param1) {
        this(id, new Object[] {param1});
    }

    public CIMException(String id, Object param1, Object param2) {
        this(id, new Object[] {param1, param2});
    }

    public CIMException(String id, Object param1, Object param2, Object param3) {
        this(id, new Object[] {param1, param2, param3});
    }

    public CIMException(String id, Object[] params) {
        super(id);
        this.id = id;
        this.params = params == null ? new Object[0] : params;
    }

    public String getID() {
        return id;
    }

    public Object[] getParams() {
        return params;
    }

    public String getMessage() {
        if (params.length == 0) {
            return id;
        }
        StringBuffer sb = new StringBuffer(id).append(": ");
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(params[i]);
        }
        return sb.toString();
    }
}
