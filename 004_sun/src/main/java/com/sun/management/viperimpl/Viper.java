package com.sun.management.viperimpl;

import com.sun.management.viper.VException;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.net.URL;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * The remote interface of the management server, as the server binds it
 * and the consoles call it: authentication, the metadata of services and
 * tools, service agents, the codebase, and the bookkeeping of what each
 * connection uses. Every call but the unauthenticated ones carries the
 * caller's security token.
 */
public interface Viper extends Remote {

    /**
     * One step of the authentication protocol.
     */
    public SecurityToken authRequest(String type, SecurityToken info)
        throws RemoteException, VException;

    /**
     * Returns an agent of the named service.
     */
    public ServiceAgent getServiceObject(String serviceName, SecurityToken token)
        throws RemoteException, VException;

    /**
     * Returns the metadata of all registered services.
     */
    public Vector getServiceInfoImplList(SecurityToken token)
        throws RemoteException, VException;

    /**
     * Returns the metadata of the services that match a name.
     */
    public ServiceInfoImpl[] getServiceInfoImpl(String serviceName, SecurityToken token)
        throws RemoteException, VException;

    /**
     * Returns the metadata of all registered tools.
     */
    public Vector getToolInfoImplList() throws RemoteException, VException;

    /**
     * Returns the metadata of a tool.
     */
    public ToolInfoImpl getToolInfoImpl(String toolName)
        throws RemoteException, VException;

    /**
     * Returns the external client providers of a client type.
     */
    public ExternalClientProviderInfoImpl[] getExternalClientProviderInfoImpl(
        String serviceName, SecurityToken token)
        throws RemoteException, VException;

    /**
     * Returns the server's codebase URL.
     */
    public URL getCodebase() throws RemoteException, VException;

    public void refTool(String toolName, SecurityToken token)
        throws RemoteException, VException;

    public void refServiceProxy(String serviceName, SecurityToken token)
        throws RemoteException, VException;

    public void derefTool(String toolName, SecurityToken token)
        throws RemoteException, VException;

    public void derefService(String serviceName, SecurityToken token)
        throws RemoteException, VException;

    /**
     * Returns the caller that the token stands for.
     */
    public VCallerImpl getCallerImpl(SecurityToken token)
        throws RemoteException, VException;

    /**
     * Stops the server.
     */
    public void stopServer(SecurityToken token) throws RemoteException, VException;

    public String getViperImplVersion() throws RemoteException;
}
