/*
 * Stand-in for javax.wbem.client.ProviderCIMOMHandle of the WBEM API (no registry serves it):
 * the handle the object manager gives each provider. Besides the CIMOMHandle calls it delivers
 * the provider's indications, gives the object manager's own repository of instances, and tells
 * who makes the current request.
 */
package javax.wbem.client;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.provider.InstanceProvider;

public interface ProviderCIMOMHandle extends CIMOMHandle {

    /** Hands an indication (an instance of an indication class) to its subscribers. */
    void deliverEvent(String nameSpace, CIMInstance indication) throws CIMException;

    /** The object manager's repository, which keeps instances that no provider keeps. */
    InstanceProvider getInternalProvider() throws CIMException;

    /** The user name of the current request. */
    String getCurrentUser();

    /** The host the current request comes from. */
    String getCurrentClientHost();

    /** The audit id of the session of the current request. */
    int getCurrentAuditId();
}
