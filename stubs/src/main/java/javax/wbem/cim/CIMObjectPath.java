/*
 * Stand-in for javax.wbem.cim.CIMObjectPath of the WBEM API (no registry serves it): names a
 * class, or an instance of it by its key properties, in a namespace on a host.
 * Two paths are equal when their class names (in any letter case), their namespaces (with / or
 * \ as separator, leading and trailing separators and letter case ignored) and their key sets
 * (key names in any letter case, in any order) are; the host is not compared.
 */
package javax.wbem.cim;

import java.io.Serializable;
import java.util.Vector;

public class CIMObjectPath implements Serializable, Cloneable {

    private String host;
    private String nameSpace;
    private String objectName;
    private Vector keys = new Vector();

    public CIMObjectPath() {
    }

    public CIMObjectPath(String objectName) {
        this.objectName = objectName;
    }

    public CIMObjectPath(String objectName, String nameSpace) {
        this.objectName = objectName;
        this.nameSpace = nameSpace;
    }

    public CIMObjectPath(String objectName, Vector keys) {
        this.objectName = objectName;
        setKeys(keys);
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    /** The class name. */
    public String getObjectName() {
        return objectName;
    }

    /** The key properties (CIMProperty), in the order they were added. */
    public Vector getKeys() {
        return keys;
    }

    public void setKeys(Vector keys) {
        this.keys = keys == null ? new Vector() : (Vector)keys.clone();
    }

    public void addKey(String name, CIMValue value) {
        keys.addElement(new CIMProperty(name, value));
    }

    /** The namespace in the form the comparison uses: "root/cimv2" for "\\root\\cimv2". */
    static String normalizeNameSpace(String ns) {
        if (ns == null) {
            return "";
        }
        String s = ns.replace('\\', '/').toLowerCase();
        while (s.startsWith("/")) {
            s = s.substring(1);
        }
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    public Object clone() {
        try {
            CIMObjectPath p = (CIMObjectPath)super.clone();
            p.keys = (Vector)keys.clone();
            return p;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public boolean equals(Object o) {
        if (!(o instanceof CIMObjectPath)) {
            return false;
        }
        CIMObjectPath p = (CIMObjectPath)o;
        if (objectName == null ? p.objectName != null : !objectName.equalsIgnoreCase(p.objectName)) {
            return false;
        }
        if (!normalizeNameSpace(nameSpace).equals(normalizeNameSpace(p.nameSpace))) {
            return false;
        }
        return keys.size() == p.keys.size() && keys.containsAll(p.keys) && p.keys.containsAll(keys);
    }

    public int hashCode() {
        int h = objectName == null ? 0 : objectName.toLowerCase().hashCode();
        for (int i = 0; i < keys.size(); i++) {
            h += keys.elementAt(i).hashCode();
        }
        return h;
    }

    /** The path as //host/namespace:Class.Key1="value",Key2=5 (parts that are unset left out). */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (host != null) {
            sb.append("//").append(host).append('/');
        }
        if (nameSpace != null) {
            sb.append(normalizeNameSpace(nameSpace)).append(':');
        }
        sb.append(objectName);
        for (int i = 0; i < keys.size(); i++) {
            CIMProperty k = (CIMProperty)keys.elementAt(i);
            sb.append(i == 0 ? '.' : ',').append(k.getName()).append('=');
            sb.append(k.getValue() == null ? "null" : k.getValue().toString());
        }
        return sb.toString();
    }
}
