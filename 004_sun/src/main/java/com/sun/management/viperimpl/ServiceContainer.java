/*
 * Server-side base for remote services. It exports itself over RMI, turns the security token of
 * each call into an AccessControlContext for the verified caller, and records the last caller and
 * access time. Subclasses create and remove sessions and list their remote operations. setContext
 * must be called before getContext, which relies on the ContainerContext to verify tokens.
 */
package com.sun.management.viperimpl;

import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.Service;
import com.sun.management.viper.ServiceContext;
import com.sun.management.viper.ServiceInfrastructure;
import com.sun.management.viper.VCaller;
import com.sun.management.viper.VPermission;
import com.sun.management.viper.VService;
import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthorizationException;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.AccessControlContext;
import java.security.ProtectionDomain;
import java.util.Date;

public abstract class ServiceContainer extends VService implements Service {

	/**
	 * Starts as the placeholder caller, so getLastAccessId does not return null before any call
	 * has been verified.
	 */
	private VCallerImpl lastId = null;
	private VCallerImpl defaultCaller = null;
	private Date lastTime = null;
	private ContainerContext context = null;

    protected ServiceContainer()
    throws RemoteException {
       // Exporting in the constructor makes every subclass instance remotely reachable as soon as
       // it is constructed.
       UnicastRemoteObject.exportObject(this);
    	this.defaultCaller = new VCallerImpl("Not-In-Call", "Not-In-Call", "unknown", "unknown", null);
    	this.lastId = this.defaultCaller;
    	lastTime = new Date();
    }

    public abstract Service create(ServiceInfrastructure infr, ServiceContext context)
    throws CriticalStopException;

    public abstract void remove(Service session)
    throws CriticalStopException;

    public abstract String[] getRemoteOperations();

	public VCallerImpl getLastAccessId() {
		return this.lastId;
	}

	protected VCallerImpl getDefaultCaller() {
		return this.defaultCaller;
	}


	public Date getLastAccessTime() {
		return lastTime;
	}

	/**
	 * Only the first context is kept; later calls are ignored.
	 */
	public final void setContext(ContainerContext ccontext) {
		if (this.context == null)
			this.context = ccontext;
	}

	/**
	 * If verification throws, the last caller and time keep their earlier values. The access
	 * control context has the caller's VProtectionDomain as its one domain, so permission checks
	 * made under it are decided by that domain.
	 */
	protected AccessControlContext getContext(SecurityToken token, Object[] params)
	throws AuthenticationException {
		VCallerImpl vc = this.getCaller(token, params);
		ProtectionDomain[] domain = new ProtectionDomain[1];
		domain[0] = new VProtectionDomain(vc);
		this.lastId = vc;
		this.lastTime = new Date();
		return new AccessControlContext(domain);
	}

	private VCallerImpl getCaller(SecurityToken token, Object[] params)
	throws AuthenticationException {
		return this.context.verifyMessageToken(token, params);
	}

	public void checkPermission(VCaller user, VPermission permission)
	throws AuthorizationException {
		throw new AuthorizationException("Not implemented yet");
	}
}
