package com.sun.admin.cis.common;

import javax.wbem.client.CIMClient;

/**
 * A client-side proxy of the admin CIM classes. It is made by class name
 * (WbemService) and connected with init.
 */
public interface WbemClientProxy {

    /**
     * Connects the proxy.
     *
     * @param client the CIM client of the server
     * @param scope the management scope of the requests
     */
    public void init(CIMClient client, WbemMgmtScope scope)
	throws AdminException;
}
