package com.sun.management.viper;

/**
 * What the server offers the services it runs: the other services,
 * the repository's records and the identity the services run as.
 */
public interface ServiceInfrastructure {

    public Service getServiceByName(String name) throws VException;

    public void releaseService(Service service) throws VException;

    public Tool getToolByName(String name) throws VException;

    public ServiceInfo getServiceInfo(String name) throws VException;

    public ToolInfo getToolInfo(String name) throws VException;

    /** The identity that the services run as. */
    public VIdentity getIdentity();

    public Object getExternalClient(String clientType, Object[] params)
        throws Exception;
}
