/*
 * Stand-in for javax.wbem.query.QueryExp of the WBEM API (no registry serves it): a parsed WQL
 * expression that an instance satisfies or not.
 */
package javax.wbem.query;

import java.io.Serializable;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;

public abstract class QueryExp implements Serializable {

    /** True when the instance satisfies this expression. */
    public abstract boolean apply(CIMInstance ci) throws CIMException;
}
