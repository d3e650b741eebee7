package com.sun.management.viperimpl.services.cimom;

import com.sun.management.viper.ExternalClientProvider;

import java.util.Hashtable;

import javax.wbem.cim.CIMNameSpace;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/**
 * The external client provider of the client type javax.wbem
 * (ExternalClientList.JAVAXWBEM). The console loads it for a tool that
 * asks its infrastructure for a WBEM client, and it hands the tool a
 * CIMClient logged in to the CIM object manager with the console's login:
 * as the role the user has assumed, with the role's password, or else as
 * the user.
 * <p>
 * A tool asks with the parameters { CIMNameSpace, protocol } and releases
 * the client with the same parameters. An empty host in the namespace is
 * the server the console is logged in to. The tools of a console that ask
 * for the same namespace and protocol share one client, which is closed
 * when the last of them releases it.
 */
public class WbemClientProvider implements ExternalClientProvider {

    private Hashtable clients = new Hashtable();
    private Hashtable users = new Hashtable();

    public WbemClientProvider() {
    }

    public synchronized Object getExternalClient(String clientType,
	String hostName, String userName, String credential, String roleName,
	String roleCredential, Object[] params) throws Exception {
	String key = key(params);
	CIMClient client = (CIMClient) clients.get(key);
	if (client == null) {
	    CIMNameSpace ns = (CIMNameSpace) params[0];
	    if (ns.getHost() == null || ns.getHost().length() == 0) {
		ns = new CIMNameSpace(hostName, ns.getNameSpace());
	    }
	    boolean asRole = roleName != null && roleName.length() > 0;
	    client = new CIMClient(ns,
		new UserPrincipal(asRole ? roleName : userName),
		new PasswordCredential(asRole ? roleCredential : credential),
		params.length > 1 ? (String) params[1] : CIMClient.CIM_RMI);
	    clients.put(key, client);
	    users.put(key, new Integer(0));
	}
	users.put(key, new Integer(((Integer) users.get(key)).intValue() + 1));
	return client;
    }

    public synchronized void closeExternalClient(Object[] params)
	throws Exception {
	String key = key(params);
	Integer n = (Integer) users.get(key);
	if (n == null) {
	    return;
	}
	if (n.intValue() > 1) {
	    users.put(key, new Integer(n.intValue() - 1));
	    return;
	}
	users.remove(key);
	((CIMClient) clients.remove(key)).close();
    }

    /*
     * The namespace (its host as the tool names it) and the protocol.
     */
    private static String key(Object[] params) {
	CIMNameSpace ns = (CIMNameSpace) params[0];
	return ns.getHost() + "|" + ns.getNameSpace() + "|"
	    + (params.length > 1 ? params[1] : CIMClient.CIM_RMI);
    }
}
