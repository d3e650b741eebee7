package com.sun.management.viper;

/**
 * The life cycle of a service implementation that runs in the client:
 * the framework sets its context, inits it with the tool
 * infrastructure and starts it; releasing the service stops and
 * destroys it.
 */
public interface ServiceProxy {

    public void setContext(ServiceContext context);

    public void init(ToolInfrastructure infrastructure)
        throws CriticalStopException;

    public void start() throws CriticalStopException;

    public void stop() throws CriticalStopException;

    public void destroy() throws CriticalStopException;
}
