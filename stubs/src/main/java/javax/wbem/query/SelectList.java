/*
 * Stand-in for javax.wbem.query.SelectList of the WBEM API (no registry serves it): the
 * properties a WQL query selects, "*" for all of them.
 */
package javax.wbem.query;

import java.io.Serializable;

import javax.wbem.cim.CIMInstance;

public class SelectList implements Serializable {

    /** The selected property names, or null for "*". */
    private String[] names;

    SelectList(String[] names) {
        this.names = names;
    }

    /** A copy of the instance with only the selected properties. */
    public CIMInstance apply(CIMInstance ci) {
        return ci.filterProperties(names, true, true);
    }

    public String toString() {
        return names == null ? "*" : String.join(", ", names);
    }
}
