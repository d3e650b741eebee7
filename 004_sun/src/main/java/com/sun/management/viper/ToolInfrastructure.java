package com.sun.management.viper;

import java.util.Properties;

/**
 * What the console offers a tool: the services and tools of its server,
 * their records, the identity the tool runs as, external clients, and
 * the start of another console.
 */
public interface ToolInfrastructure {

    public Service getServiceByName(String serviceName) throws VException;

    public void releaseService(Service service) throws VException;

    public Tool getToolByName(String toolName) throws VException;

    public void releaseTool(Tool tool) throws VException;

    public ToolInfo getToolInfo(String toolName) throws VException;

    public ServiceInfo getServiceInfo(String serviceName) throws VException;

    /** The identity (user or role) that the tool runs as. */
    public VIdentity getIdentity();

    /**
     * Returns a client of another management protocol, from the external
     * client provider registered for the type (ExternalClientList).
     */
    public Object getExternalClient(String clientType, Object[] params)
        throws Exception;

    public void releaseExternalClient(String clientType, Object[] params)
        throws Exception;

    /**
     * Starts another console process.
     */
    public Process execConsole(int connectionType, String serverName,
                               String consoleName, String description,
                               AdminMgmtScope scope, Properties props,
                               String mode) throws VException;
}
