/*
 * Stand-in for javax.wbem.cim.CIMNameSpace of the WBEM API (no registry serves it): the host of
 * a CIM object manager and a namespace on it (by default this machine and root/cimv2).
 */
package javax.wbem.cim;

import java.io.Serializable;

public class CIMNameSpace implements Serializable {

    public static final String DEFAULT_NAMESPACE = "root/cimv2";

    private String host;
    private String nameSpace;

    public CIMNameSpace() {
        this(null, DEFAULT_NAMESPACE);
    }

    public CIMNameSpace(String host) {
        this(host, DEFAULT_NAMESPACE);
    }

    public CIMNameSpace(String host, String nameSpace) {
        this.host = host;
        this.nameSpace = nameSpace;
    }

    /** The host as given, or null for this machine. */
    public String getHost() {
        return host;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public String toString() {
        return "//" + (host == null ? "localhost" : host) + "/"
            + CIMObjectPath.normalizeNameSpace(nameSpace);
    }
}
