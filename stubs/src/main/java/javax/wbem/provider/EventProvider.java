/*
 * Stand-in for javax.wbem.provider.EventProvider of the WBEM API (no registry serves it): a
 * provider that delivers indications (instance creation, deletion, modification) through its
 * ProviderCIMOMHandle once a subscription's filter is activated.
 */
package javax.wbem.provider;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.query.SelectExp;

public interface EventProvider {

    void authorizeFilter(SelectExp filter, String eventType, CIMObjectPath op, String owner)
        throws CIMException;

    boolean mustPoll(SelectExp filter, String eventType, CIMObjectPath op) throws CIMException;

    void activateFilter(SelectExp filter, String eventType, CIMObjectPath op,
        boolean firstActivation) throws CIMException;

    void deActivateFilter(SelectExp filter, String eventType, CIMObjectPath op,
        boolean lastActivation) throws CIMException;
}
