package com.sun.admin.cis.common;

import javax.wbem.cim.CIMNameSpace;
import javax.wbem.client.CIMClient;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.client.ExternalClientList;

/**
 * Opens a client proxy on another server: gets a CIM client for the
 * server from the tool's infrastructure and hands it, with the scope, to a
 * new instance of the proxy class.
 */
public class WbemService {

    /** The CIM name space of the admin providers. */
    static final String NAME_SPACE = "root\\cimv2";

    private ToolInfrastructure infrastructure;

    /**
     * @param infrastructure the tool's infrastructure
     */
    public WbemService(ToolInfrastructure infrastructure) {
	this.infrastructure = infrastructure;
    }

    /**
     * @param server the server to connect to
     * @param className the class of the proxy (a WbemClientProxy)
     * @param scope the management scope of the proxy
     * @return the proxy, connected
     * @exception Exception when the client cannot be had or the proxy
     *            cannot be made
     */
    public Object getServiceHandle(String server, String className,
				   AdminMgmtScope scope) throws Exception {
	CIMNameSpace ns = new CIMNameSpace(server, NAME_SPACE);
	Object[] args = {ns, CIMClient.CIM_RMI};
	CIMClient client = (CIMClient)infrastructure.getExternalClient(
	    ExternalClientList.JAVAXWBEM, args);
	WbemClientProxy proxy = (WbemClientProxy)
	    Class.forName(className).getDeclaredConstructor().newInstance();
	proxy.init(client, new WbemMgmtScope(scope.getMgmtScopeType(),
					     scope.getMgmtDomainName()));
	return proxy;
    }
}
