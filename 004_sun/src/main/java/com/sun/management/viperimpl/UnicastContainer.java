/*
 * Drives the lifecycle of one service bean through three states held in beanstatus: 0 after
 * construction or destroy, 1 after init or stop, and 2 after start. Each transition method checks
 * the state first, so repeated calls are ignored, and a running bean is torn down before it is
 * re-initialized. Failures other than CriticalStopException are logged and swallowed. Only init
 * also resets the state to 0 on failure, so after a failed start, stop or destroy the recorded
 * state is unchanged.
 */
package com.sun.management.viperimpl;

import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.Service;
import com.sun.management.viper.ServiceContext;
import com.sun.management.viper.ServiceInfrastructure;
import com.sun.management.viper.ServiceProvider;
import com.sun.management.viper.util.Debug;

import java.rmi.RemoteException;

/**
 * unicast container for single business interface implemented service.
 */
public abstract class UnicastContainer extends ServiceContainer
{
	protected ServiceProvider bean = null;
	// 0 = not initialized, 1 = initialized, 2 = started
	private int beanstatus = 0; 

	//------------------------------------------------------------------------------------
	//         constructor
	//------------------------------------------------------------------------------------

	protected UnicastContainer() throws RemoteException {}

	protected int getBeanStatus() {
		return beanstatus;	
	}

	/**
	 * Sets the context, re-initializes and starts in one call and returns the bean itself. Nothing
	 * is caught here, and beanstatus is only updated once start has returned.
	 */
	public Service create(ServiceInfrastructure env, ServiceContext ctx) 
		throws CriticalStopException {
		if (bean == null)
			throw new CriticalStopException("ServiceNotFound");
		if (!(bean instanceof Service))
			throw new CriticalStopException("InvalidServiceImpl");

		// From state 2 the bean is stopped before it is destroyed, and from state 1 it is only
		// destroyed, matching the teardown in init.
		if (beanstatus == 1)
			bean.destroy();
		else if (beanstatus == 2) {
			bean.stop();
			bean.destroy();	
		}

		bean.setContext(ctx);
		bean.init(env);
		bean.start();
		beanstatus = 2; 

		return (Service)bean;
	}

	public void remove(Service instance) throws CriticalStopException {
		// Uses an identity comparison, so only the very bean held here triggers a full destroy;
		// any other instance is ignored.
		if (instance == bean) 
			destroy();
	}

	public void init(ServiceInfrastructure env) throws CriticalStopException {
		super.init(env);
		if (bean != null) {
			try {
				if (beanstatus == 1)
					bean.destroy();
				else if (beanstatus == 2) {
					bean.stop();
					bean.destroy();	
				}
				bean.init(env);
				beanstatus = 1;
			} catch (Throwable t) {
				// Resetting to 0 makes start refuse to run a bean whose init failed.
				beanstatus = 0;
				if (t instanceof CriticalStopException)
					throw (CriticalStopException)t;
				Debug.trace("UnicastContainer", Debug.ERROR, 
					"failed to init service " + bean +	":" + t.getMessage(), null);
			}
		}
	}

	public void start() throws CriticalStopException {
		if (bean != null) {
			try {
				if (beanstatus == 0) {
					Debug.trace("UnicastContainer", Debug.INFORMATION, 
						"Error: start is called before init(), service won't be started.", null);
					return;	
				}
				if (beanstatus == 2)
					return;
		 		bean.start();
				beanstatus = 2; 
			} catch (Throwable t) {
				if (t instanceof CriticalStopException)
					throw (CriticalStopException)t;
				Debug.trace("UnicastContainer", Debug.ERROR, 
					"failed to start service " + bean +	":" + t.getMessage(), null);
			}
		}
	}

	public void destroy() throws CriticalStopException {
		if (bean != null) {
			try {
				if (beanstatus == 0)
					return;
				if (beanstatus == 2)
					bean.stop();
		 		bean.destroy();
				beanstatus = 0; 
			} catch (Throwable t) {
				if (t instanceof CriticalStopException)
					throw (CriticalStopException)t;
				Debug.trace("UnicastContainer", Debug.ERROR, 
					"failed to destroy service " + bean + ":" + t.getMessage(), null);
			}
		}
	}

	/**
	 * Only a started bean (state 2) is stopped. It drops back to 1, so a later start can resume it
	 * without another init.
	 */
	public void stop() throws CriticalStopException {
		if (bean != null) {
			try {
				if (beanstatus == 0)
					return;
				if (beanstatus == 1)
					return;
		 		bean.stop();
				beanstatus = 1; 
			} catch (Throwable t) {
				if (t instanceof CriticalStopException)
					throw (CriticalStopException)t;
				Debug.trace("UnicastContainer", Debug.ERROR, 
					"failed to stop service " + bean + ":" + t.getMessage(), null);
			}
		}
	}
}
