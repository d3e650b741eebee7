package com.sun.management.viper;

/**
 * The life cycle of a service implementation in the server: the
 * container sets its context, inits, starts, stops and destroys it.
 */
public interface ServiceProvider {

    public void setContext(ServiceContext context);

    public void init(ServiceInfrastructure infrastructure)
        throws CriticalStopException;

    public void start() throws CriticalStopException;

    public void stop() throws CriticalStopException;

    public void destroy() throws CriticalStopException;
}
