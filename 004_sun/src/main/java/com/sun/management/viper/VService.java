package com.sun.management.viper;

/**
 * Base class of service implementations in the server. It keeps the
 * infrastructure that init hands in (field inf) and the context; start,
 * stop and destroy do nothing unless a service overrides them.
 */
public abstract class VService implements ServiceProvider {

    protected ServiceInfrastructure inf = null;

    private ServiceContext context = null;

    protected VService() {
    }

    public void setContext(ServiceContext context) {
        this.context = context;
    }

    public ServiceContext getContext() {
        return context;
    }

    public void init(ServiceInfrastructure infrastructure)
        throws CriticalStopException {
        this.inf = infrastructure;
    }

    public void start() throws CriticalStopException {
    }

    public void stop() throws CriticalStopException {
    }

    public void destroy() throws CriticalStopException {
    }
}
