/*
 * Stand-in for javax.wbem.query.NonJoinExp of the WBEM API (no registry serves it): the FROM
 * clause of a WQL query, which names one class.
 */
package javax.wbem.query;

import java.io.Serializable;

public class NonJoinExp implements Serializable {

    private String className;

    NonJoinExp(String className) {
        this.className = className;
    }

    /** The class the query selects from. */
    public String getClassName() {
        return className;
    }

    public String toString() {
        return className;
    }
}
