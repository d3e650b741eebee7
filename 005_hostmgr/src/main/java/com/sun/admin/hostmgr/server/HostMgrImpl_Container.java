/*
 * Exposes a host and network administration bean to remote callers and runs each call under a
 * security context built for that caller. The constructor creates one HostMgrImpl bean and stores
 * it in the inherited bean field and in the typed servicebean field. Every public container method
 * takes a SecurityToken plus the bean method's own arguments and asks the inherited getContext for
 * an AccessControlContext built from both. It then runs the bean call through
 * AccessController.doPrivileged with that context, using either an anonymous action or a separate
 * action class that is given this container. Checked exceptions wrapped by doPrivileged are
 * unwrapped and rethrown under their declared types, and any other checked exception is wrapped in
 * ServerException. There is only one bean instance, so any state it keeps between calls, such as
 * between the Prime, Next and End listing calls, is shared by all callers.
 */
package com.sun.admin.hostmgr.server;

import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.NetworkData;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ServiceProvider;
import com.sun.management.viperimpl.UnicastContainer;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Vector;

/**
 * The container adds one leading SecurityToken parameter to each bean operation and is otherwise a
 * pass-through. Argument validation and the actual host and network work happen in the bean or in
 * the action classes, not here.
 */
public final class HostMgrImpl_Container extends UnicastContainer implements HostMgrImpl_IContainer  {
	/**
	 * Holds the fully qualified signatures of the 23 bean operations, one for each public
	 * container method except getRemoteOperations. Each string names the HostMgrImpl method with
	 * its bean-side parameter types, without the SecurityToken that the container method adds. The
	 * entries are sorted alphabetically by method name. When a container method is added, removed
	 * or has its parameters changed, the matching string here has to be edited by hand, because
	 * nothing derives this list from the code.
	 */
	private static final String[] operations = {
	    "com.sun.admin.hostmgr.server.HostMgrImpl.addHost(com.sun.admin.hostmgr.common.HostData)",
	    "com.sun.admin.hostmgr.server.HostMgrImpl.addNetwork(com.sun.admin.hostmgr.common.NetworkData)",
	    "com.sun.admin.hostmgr.server.HostMgrImpl.deleteHost(com.sun.admin.hostmgr.common.HostData)",
	    "com.sun.admin.hostmgr.server.HostMgrImpl.deleteNetwork(com.sun.admin.hostmgr.common.NetworkData)",
	    "com.sun.admin.hostmgr.server.HostMgrImpl.getHostByNameAddr(java.lang.String, java.lang.String)",
	    "com.sun.admin.hostmgr.server.HostMgrImpl.getHostOtherAddrs(com.sun.admin.hostmgr.common.HostData)",
	    "com.sun.admin.hostmgr.server.HostMgrImpl.getHostsByName(java.lang.String)",
	    "com.sun.admin.hostmgr.server.HostMgrImpl.getNetwork(com.sun.admin.hostmgr.common.NetworkData)",
	    "com.sun.admin.hostmgr.server.HostMgrImpl.getNetworkByAddr(java.lang.String)",
	    "com.sun.admin.hostmgr.server.HostMgrImpl.initializeScope(com.sun.management.viper.AdminMgmtScope)",
	    "com.sun.admin.hostmgr.server.HostMgrImpl.listHosts(com.sun.admin.cis.common.ListProperties)",
	    "com.sun.admin.hostmgr.server.HostMgrImpl.listHostsByNetwork(com.sun.admin.hostmgr.common.NetworkData, com.sun.admin.cis.common.ListProperties)",
	    "com.sun.admin.hostmgr.server.HostMgrImpl.listHostsByNetworkEnd()",
	    "com.sun.admin.hostmgr.server.HostMgrImpl.listHostsByNetworkNext()",
	    "com.sun.admin.hostmgr.server.HostMgrImpl.listHostsByNetworkPrime(com.sun.admin.hostmgr.common.NetworkData, com.sun.admin.cis.common.ListProperties)",
	    "com.sun.admin.hostmgr.server.HostMgrImpl.listHostsEnd()",
	    "com.sun.admin.hostmgr.server.HostMgrImpl.listHostsNext()",
	    "com.sun.admin.hostmgr.server.HostMgrImpl.listHostsPrime(com.sun.admin.cis.common.ListProperties)",
	    "com.sun.admin.hostmgr.server.HostMgrImpl.listNetworkSubnets(com.sun.admin.hostmgr.common.NetworkData, com.sun.admin.cis.common.ListProperties)",
	    "com.sun.admin.hostmgr.server.HostMgrImpl.listNetworks(com.sun.admin.cis.common.ListProperties)",
	    "com.sun.admin.hostmgr.server.HostMgrImpl.renameHost(com.sun.admin.hostmgr.common.HostData, java.lang.String, java.lang.Integer)",
	    "com.sun.admin.hostmgr.server.HostMgrImpl.setHost(com.sun.admin.hostmgr.common.HostData, com.sun.admin.hostmgr.common.HostData)",
	    "com.sun.admin.hostmgr.server.HostMgrImpl.setNetwork(com.sun.admin.hostmgr.common.NetworkData, com.sun.admin.hostmgr.common.NetworkData)"
    };
	/**
	 * Fixed serialization version for this class. Changing it makes previously serialized
	 * instances incompatible with this class.
	 */
	private static final long serialVersionUID = 2L;

	/*
	    * Typed reference to the bean
	    */
	HostMgrImpl servicebean = null;

	/*
	    * Instantiate the bean and keep a typed reference to it
	    */
	public HostMgrImpl_Container() throws RemoteException {

	    // A failure here is not rethrown, so the constructor still completes normally.
	    try {
			// Beans.instantiate loads the bean class through this container's own class loader, so
			// HostMgrImpl must be visible to that loader. The result is stored in the inherited
			// ServiceProvider field bean.
			bean = (ServiceProvider) java.beans.Beans.instantiate(HostMgrImpl_Container.this.getClass().getClassLoader(), "com.sun.admin.hostmgr.server.HostMgrImpl");
			// A typed copy of the same reference, so that the anonymous actions below can call
			// HostMgrImpl methods without casting each time.
			servicebean = (HostMgrImpl) bean;
		} catch (Exception e) {
			// When instantiation or either cast fails, only the stack trace is printed, and
			// servicebean keeps its initial null, as bean does if instantiate itself threw.
			e.printStackTrace();
		}
	}
		
	
	/*
	Container method for addHost
    */
	public void addHost(final SecurityToken caller, final HostData data)
	    throws com.sun.management.viper.services.AuthenticationException,
      		com.sun.admin.cis.common.AdminException, 
      		com.sun.admin.hostmgr.common.HostAuthException, 
      		RemoteException
  	{ 
		// The caller token and the argument array go to the inherited getContext, which produces
		// the context that the action runs under. Every method passes its arguments in an array
		// here, and methods with no arguments pass an empty array.
		AccessControlContext execcontext = getContext(caller, new Object[] {data});
	 	try {                                                      
			// doPrivileged runs the action with permissions limited to the intersection of this
			// code's protection domain and execcontext, and returns whatever run returns. Only
			// checked exceptions thrown from run are wrapped in PrivilegedActionException, while
			// unchecked ones such as NullPointerException propagate unchanged past the catch
			// below.
			AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
				// run must declare every checked exception the bean call can throw, and the catch
				// block must test for each of them. Otherwise those exceptions end up in the
				// generic ServerException branch.
				public Object run()throws com.sun.admin.cis.common.AdminException, 
	 	    				com.sun.admin.hostmgr.common.HostAuthException, 
	 	    				RemoteException 
		  	{ 
			    	//Invoke the method
			    	servicebean.addHost(data);
				// addHost has no result, so null is returned only to satisfy the
				// PrivilegedExceptionAction contract.
				return null; 
				}
		    	}, execcontext);
		} catch (PrivilegedActionException pae) {
			// The tests run in a fixed order and the first matching instanceof rethrows, so the
			// original exception object reaches the caller under its declared type.
			if (pae.getException() instanceof com.sun.admin.cis.common.AdminException) 
				throw (com.sun.admin.cis.common.AdminException)pae.getException();
			if (pae.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException) 
				throw (com.sun.admin.hostmgr.common.HostAuthException)pae.getException();
			if (pae.getException() instanceof RemoteException) 
				throw (RemoteException)pae.getException();
			// Reached only by a checked exception that is none of the three declared types. It is
			// wrapped in ServerException with the original as its cause, so a remote caller still
			// receives a RemoteException subtype.
			throw new ServerException("Runtime exception", pae.getException());
		}    
	 	return; 
	 }    

	 /* Container method for addNetwork
     */ 
	public void addNetwork(final SecurityToken caller, final NetworkData data)
    	throws com.sun.management.viper.services.AuthenticationException,
    		com.sun.admin.cis.common.AdminException, 
    		com.sun.admin.hostmgr.common.HostAuthException, 
    		RemoteException
 {
		// Same flow as addHost, but the bean call lives in a named action class.
		AccessControlContext execcontext = getContext(caller, new Object[] {data});
	 	try {                                                      
			// The action receives the data and this container rather than the bean, so whatever it
			// calls on the container is decided in that class. Its return value is ignored because
			// addNetwork has no result.
			AccessController.doPrivileged(new HostMgrImplContainerAddNetworkAction(data, this), execcontext);
		} catch (PrivilegedActionException pae) {
			if (pae.getException() instanceof com.sun.admin.cis.common.AdminException) 
				throw (com.sun.admin.cis.common.AdminException)pae.getException();
			if (pae.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException) 
				throw (com.sun.admin.hostmgr.common.HostAuthException)pae.getException();
			if (pae.getException() instanceof RemoteException) 
				throw (RemoteException)pae.getException();
			throw new ServerException("Runtime exception", pae.getException());
		}    
	 	return; 
	 }    

	 
	/**
	 * Deletes a host through the bean, with the same context building and exception unwrapping as
	 * addHost.
	 */
	public void deleteHost(final SecurityToken caller, final HostData data)
   		throws com.sun.management.viper.services.AuthenticationException,
      		com.sun.admin.cis.common.AdminException, 
      		com.sun.admin.hostmgr.common.HostAuthException, 
      		RemoteException
 	{ 
		AccessControlContext execcontext = getContext(caller, new Object[] {data});
	 	try {                                                      
			// The delete action gets the host data and this container, and its result, if any, is
			// discarded.
			AccessController.doPrivileged(new HostMgrImplContainerDeleteHostAction(data, this), execcontext);
		} catch (PrivilegedActionException pae) {
			if (pae.getException() instanceof com.sun.admin.cis.common.AdminException) 
				throw (com.sun.admin.cis.common.AdminException)pae.getException();
			if (pae.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException) 
				throw (com.sun.admin.hostmgr.common.HostAuthException)pae.getException();
			if (pae.getException() instanceof RemoteException) 
				throw (RemoteException)pae.getException();
			throw new ServerException("Runtime exception", pae.getException());
		}    
	 	return; 
	 }    

	 
     /* Container method for deleteNetwork
     */ 
     public void deleteNetwork(final SecurityToken caller, final NetworkData data)
    	throws com.sun.management.viper.services.AuthenticationException,
    		com.sun.admin.cis.common.AdminException, 
    		com.sun.admin.hostmgr.common.HostAuthException, 
    		RemoteException
 	{ 
		// The network argument alone forms the argument array passed to getContext.
		AccessControlContext execcontext = getContext(caller, new Object[] {data});
	 	try {                                                      
			// Runs the delete-network action under the caller's context and ignores its return
			// value.
			AccessController.doPrivileged(new HostMgrImplContainerDeleteNetworkAction(data, this), execcontext);
		} catch (PrivilegedActionException pae) {
			if (pae.getException() instanceof com.sun.admin.cis.common.AdminException) 
				throw (com.sun.admin.cis.common.AdminException)pae.getException();
			if (pae.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException) 
				throw (com.sun.admin.hostmgr.common.HostAuthException)pae.getException();
			if (pae.getException() instanceof RemoteException) 
				throw (RemoteException)pae.getException();
			throw new ServerException("Runtime exception", pae.getException());
		}    
	 	return; 
	 }    

	 
     /* Container method for getHostByNameAddr
     */ 
     public HostData getHostByNameAddr(final SecurityToken caller, final String name, final String addr)
       	throws com.sun.management.viper.services.AuthenticationException,
    		com.sun.admin.cis.common.AdminException, 
    		com.sun.admin.hostmgr.common.HostAuthException, 
    		RemoteException
 	{ 
		// Both lookup keys go to getContext in signature order, name before addr.
		AccessControlContext execcontext = getContext(caller, new Object[] {name, addr});
		// Stays null only if doPrivileged throws, and in that case the method exits through the
		// catch block, so a null return can only come from the action itself.
		HostData retval = null;
	 	try {                                                      
			// The action's Object result is cast to HostData. A result of any other type raises
			// ClassCastException, which is not caught here.
			retval = (HostData)AccessController.doPrivileged(new HostMgrImplContainerGetHostByNameAddrAction(name, addr, this), execcontext);
		} catch (PrivilegedActionException pae) {
			if (pae.getException() instanceof com.sun.admin.cis.common.AdminException) 
				throw (com.sun.admin.cis.common.AdminException)pae.getException();
			if (pae.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException) 
				throw (com.sun.admin.hostmgr.common.HostAuthException)pae.getException();
			if (pae.getException() instanceof RemoteException) 
				throw (RemoteException)pae.getException();
			throw new ServerException("Runtime exception", pae.getException());
		}    
	 	return retval; 
 	}

     
     /* Container method for getHostOtherAddrs
     */ 
     public Vector getHostOtherAddrs(final SecurityToken caller, final HostData data)
    	throws com.sun.management.viper.services.AuthenticationException,
    		com.sun.admin.cis.common.AdminException, 
    		com.sun.admin.hostmgr.common.HostAuthException, 
    		RemoteException
 	{ 
		// The host data is the only argument recorded for the security context.
		AccessControlContext execcontext = getContext(caller, new Object[] {data});
	 	Vector retval = null;
	 	try {                                                      
			// The result is cast to a raw Vector, and its element type is whatever the action
			// returns.
			retval = (Vector) AccessController.doPrivileged(new HostMgrImplContainerGetHostOtherAddrsAction(data, this), execcontext);
		} catch (PrivilegedActionException pae) {
			if (pae.getException() instanceof com.sun.admin.cis.common.AdminException) 
				throw (com.sun.admin.cis.common.AdminException)pae.getException();
			if (pae.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException) 
				throw (com.sun.admin.hostmgr.common.HostAuthException)pae.getException();
			if (pae.getException() instanceof RemoteException) 
				throw (RemoteException)pae.getException();
			throw new ServerException("Runtime exception", pae.getException());
		}    
	 	return retval; 
 	}

     
     /* Container method for getHostsByName
     */ 
     public Vector getHostsByName(final SecurityToken caller, final String name)
    	throws com.sun.management.viper.services.AuthenticationException,
    		com.sun.admin.cis.common.AdminException, 
    		com.sun.admin.hostmgr.common.HostAuthException, 
    		RemoteException
 	{ 
		// Builds the context from the host name alone.
		AccessControlContext execcontext = getContext(caller, new Object[] {name});
	 	Vector retval = null;
	 	try {                                                      
			// Returns the action's Vector unchanged, with no copying or filtering in the
			// container.
			retval = (Vector)AccessController.doPrivileged(new HostMgrImplContainerGetHostsByNameAction(name, this), execcontext);
		} catch (PrivilegedActionException pae) {
			if (pae.getException() instanceof com.sun.admin.cis.common.AdminException) 
				throw (com.sun.admin.cis.common.AdminException)pae.getException();
			if (pae.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException) 
				throw (com.sun.admin.hostmgr.common.HostAuthException)pae.getException();
			if (pae.getException() instanceof RemoteException) 
				throw (RemoteException)pae.getException();
			throw new ServerException("Runtime exception", pae.getException());
		}    
	 	return retval; 
 	}

     
     /* Container method for getNetwork
     */ 
     public NetworkData getNetwork(final SecurityToken caller, final NetworkData data)
    	throws com.sun.management.viper.services.AuthenticationException,
    		com.sun.admin.cis.common.AdminException, 
    		com.sun.admin.hostmgr.common.HostAuthException, 
    		RemoteException
 	{ 
		// The network data serves both as the context argument and as the lookup key given to the
		// action.
		AccessControlContext execcontext = getContext(caller, new Object[] {data});
	 	NetworkData retval = null;
	 	try {                                                      
			// A null result from the action is returned to the caller as is.
			retval = (NetworkData)AccessController.doPrivileged(new HostMgrImplContainerGetNetworkAction(data, this), execcontext);
		} catch (PrivilegedActionException pae) {
			if (pae.getException() instanceof com.sun.admin.cis.common.AdminException) 
				throw (com.sun.admin.cis.common.AdminException)pae.getException();
			if (pae.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException) 
				throw (com.sun.admin.hostmgr.common.HostAuthException)pae.getException();
			if (pae.getException() instanceof RemoteException) 
				throw (RemoteException)pae.getException();
			throw new ServerException("Runtime exception", pae.getException());
		}    
	 	return retval; 
 	}

     
     /* Container method for getNetworkByAddr
     */ 
     public NetworkData getNetworkByAddr(final SecurityToken caller, final String addr)
    	throws com.sun.management.viper.services.AuthenticationException,
    		com.sun.admin.cis.common.AdminException, 
    		com.sun.admin.hostmgr.common.HostAuthException, 
    		RemoteException
 	{ 
		// Builds the context from the address string alone.
		AccessControlContext execcontext = getContext(caller, new Object[] {addr});
	 	NetworkData retval = null;
	 	try {                                                      
			// The action's result is cast to NetworkData and returned directly.
			retval = (NetworkData) AccessController.doPrivileged(new HostMgrImplContainerGetNetworkByAddrAction(addr, this), execcontext);
		} catch (PrivilegedActionException pae) {
			if (pae.getException() instanceof com.sun.admin.cis.common.AdminException) 
				throw (com.sun.admin.cis.common.AdminException)pae.getException();
			if (pae.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException) 
				throw (com.sun.admin.hostmgr.common.HostAuthException)pae.getException();
			if (pae.getException() instanceof RemoteException) 
				throw (RemoteException)pae.getException();
			throw new ServerException("Runtime exception", pae.getException());
		}    
	 	return retval; 
 	}

     
    /**
     * Takes no SecurityToken and runs no privileged block, so it needs no caller context.
     */
    public String[] getRemoteOperations(){
	// Hands out the shared static array itself, not a copy.
	return operations;
    }

     /* Container method for initializeScope
     */ 
     public void initializeScope(SecurityToken caller, AdminMgmtScope scope)
       	throws com.sun.management.viper.services.AuthenticationException,
    		com.sun.admin.cis.common.AdminException, 
    		RemoteException
 	{ 
		// scope is not declared final but is never reassigned, so the anonymous action below can
		// capture it.
		AccessControlContext execcontext = getContext(caller, new Object[] {scope});
	 	try {                                                      
			AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
				// Only AdminException and RemoteException are declared, so the catch below has no
				// HostAuthException branch. A HostAuthException could only arrive here through
				// ServerException.
				public Object run()throws com.sun.admin.cis.common.AdminException, 
				RemoteException 
				{ 
			    	//Invoke the method
			    	servicebean.initializeScope(scope);
				return null; 
			} 
			}, execcontext);
		} catch (PrivilegedActionException pae) {
			// Unwrapping works as in addHost, but with one branch fewer, matching the exceptions
			// that run declares.
			if (pae.getException() instanceof com.sun.admin.cis.common.AdminException) 
				throw (com.sun.admin.cis.common.AdminException)pae.getException();
			if (pae.getException() instanceof RemoteException) 
				throw (RemoteException)pae.getException();
			throw new ServerException("Runtime exception", pae.getException());
		}    
	 	return; 
	 }    

	 
     /* Container method for listHosts
     */ 
     public Vector listHosts(final SecurityToken caller, final ListProperties properties)
       	throws com.sun.management.viper.services.AuthenticationException,
    		com.sun.admin.cis.common.AdminException, 
    		com.sun.admin.hostmgr.common.HostAuthException, 
    		RemoteException
 	{ 
		// The listing properties are the only argument recorded for the context.
		AccessControlContext execcontext = getContext(caller, new Object[] {properties});
	 	Vector retval = null;
	 	try {                                                      
			// Returns the bean's list through the action as a raw Vector.
			retval = (Vector)AccessController.doPrivileged(new HostMgrImplContainerListHostsAction(properties, this), execcontext);
		} catch (PrivilegedActionException pae) {
			if (pae.getException() instanceof com.sun.admin.cis.common.AdminException) 
				throw (com.sun.admin.cis.common.AdminException)pae.getException();
			if (pae.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException) 
				throw (com.sun.admin.hostmgr.common.HostAuthException)pae.getException();
			if (pae.getException() instanceof RemoteException) 
				throw (RemoteException)pae.getException();
			throw new ServerException("Runtime exception", pae.getException());
		}    
	 	return retval; 
 	}

     
     /* Container method for listHostsByNetwork
     */ 
     public Vector listHostsByNetwork(final SecurityToken caller, final NetworkData data, final ListProperties properties)
    	throws com.sun.management.viper.services.AuthenticationException,
    		com.sun.admin.cis.common.AdminException, 
    		com.sun.admin.hostmgr.common.HostAuthException, 
    		RemoteException
 	{ 
		// The context array holds data before properties, in signature order.
		AccessControlContext execcontext = getContext(caller, new Object[] {data, properties});
	 	Vector retval = null;
	 	try {                                                      
			// The action's constructor takes properties before data, the reverse of the getContext
			// array. Any edit here must keep the order that the action class expects.
			retval = (Vector) AccessController.doPrivileged(new HostMgrImplContainerListHostsByNetworkAction(properties, data, this), execcontext);
		} catch (PrivilegedActionException pae) {
			if (pae.getException() instanceof com.sun.admin.cis.common.AdminException) 
				throw (com.sun.admin.cis.common.AdminException)pae.getException();
			if (pae.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException) 
				throw (com.sun.admin.hostmgr.common.HostAuthException)pae.getException();
			if (pae.getException() instanceof RemoteException) 
				throw (RemoteException)pae.getException();
			throw new ServerException("Runtime exception", pae.getException());
		}    
	 	return retval;	 	
 	}

     
     /* Container method for listHostsByNetworkEnd
     */ 
     public void listHostsByNetworkEnd(SecurityToken caller)
    	throws com.sun.management.viper.services.AuthenticationException,
    		com.sun.admin.cis.common.AdminException, 
    		com.sun.admin.hostmgr.common.HostAuthException, 
    		RemoteException
 	{ 
		// An empty argument array is passed, because the end call carries nothing besides the
		// caller token.
		AccessControlContext execcontext = getContext(caller, new Object[] {});
	 	try {                                                      
			 // Calls the bean directly through servicebean, which is read from the field when run
			 // executes, not when the action is created.
			 AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
				public Object run()throws com.sun.admin.cis.common.AdminException, 
				com.sun.admin.hostmgr.common.HostAuthException, 
				RemoteException 
				{ 
			    	//Invoke the method
				servicebean.listHostsByNetworkEnd();
				return null; 
			} 
			}, execcontext);
		} catch (PrivilegedActionException pae) {
			if (pae.getException() instanceof com.sun.admin.cis.common.AdminException) 
				throw (com.sun.admin.cis.common.AdminException)pae.getException();
			if (pae.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException) 
				throw (com.sun.admin.hostmgr.common.HostAuthException)pae.getException();
			if (pae.getException() instanceof RemoteException) 
				throw (RemoteException)pae.getException();
			throw new ServerException("Runtime exception", pae.getException());
		}    
	 	return; 
	 }    

	 
	/* Container method for listHostsByNetworkNext
     */ 
     public Vector listHostsByNetworkNext(SecurityToken caller)
    	throws com.sun.management.viper.services.AuthenticationException,
    		com.sun.admin.cis.common.AdminException, 
    		com.sun.admin.hostmgr.common.HostAuthException, 
    		RemoteException
 	{ 
		// No arguments are recorded, so the context depends only on the caller token.
		AccessControlContext execcontext = getContext(caller, new Object[] {});
	 	Vector retval = null;
	 	try {                                                      
			// The container keeps no cursor of its own. Each Next call simply returns what the
			// single bean returns, whichever caller primed it.
			retval = (Vector)AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
				public Object run()throws com.sun.admin.cis.common.AdminException, 
				com.sun.admin.hostmgr.common.HostAuthException, 
				RemoteException 
				{ 
			    	//Invoke the method
				 return servicebean.listHostsByNetworkNext();
			} 
			}, execcontext);
		} catch (PrivilegedActionException pae) {
			if (pae.getException() instanceof com.sun.admin.cis.common.AdminException) 
				throw (com.sun.admin.cis.common.AdminException)pae.getException();
			if (pae.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException) 
				throw (com.sun.admin.hostmgr.common.HostAuthException)pae.getException();
			if (pae.getException() instanceof RemoteException) 
				throw (RemoteException)pae.getException();
			throw new ServerException("Runtime exception", pae.getException());
		}    
	 	return retval; 
 	}

     
     /* Container method for listHostsByNetworkPrime
     */ 
     public int listHostsByNetworkPrime(final SecurityToken caller, final NetworkData data, final ListProperties properties)
    	throws com.sun.management.viper.services.AuthenticationException,
    		com.sun.admin.cis.common.AdminException, 
    		com.sun.admin.hostmgr.common.HostAuthException, 
    		RemoteException
 	{ 
		// Records data then properties, as in listHostsByNetwork.
		AccessControlContext execcontext = getContext(caller, new Object[] {data, properties});
	 	// Needs no initial value, because every path that skips the assignment below leaves
	 	// through a throw in the catch block.
	 	int retval;
	 	try {                                                      
			// The Integer result is auto-unboxed to int. A null result would raise
			// NullPointerException at this assignment, and it would pass the
			// PrivilegedActionException catch. The action takes properties before data, the
			// reverse of the context array.
			retval = (Integer)AccessController.doPrivileged(new HostMgrImplContainerListHostsByNetworkPrimeAction(properties, data, this), execcontext);
		} catch (PrivilegedActionException pae) {
			if (pae.getException() instanceof com.sun.admin.cis.common.AdminException) 
				throw (com.sun.admin.cis.common.AdminException)pae.getException();
			if (pae.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException) 
				throw (com.sun.admin.hostmgr.common.HostAuthException)pae.getException();
			if (pae.getException() instanceof RemoteException) 
				throw (RemoteException)pae.getException();
			throw new ServerException("Runtime exception", pae.getException());
		}    
	 	return retval;	 	
 	}

     
     /* Container method for listHostsEnd
     */ 
     public void listHostsEnd(SecurityToken caller)
    	throws com.sun.management.viper.services.AuthenticationException,
    		com.sun.admin.cis.common.AdminException, 
    		com.sun.admin.hostmgr.common.HostAuthException, 
    		RemoteException
 	{ 
		// Builds the context from the caller token only, as listHostsByNetworkEnd does.
		AccessControlContext execcontext = getContext(caller, new Object[] {});
	 	try {                                                      
			 // Runs the bean's end call in an anonymous action and discards its null return.
			 AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
				public Object run()throws com.sun.admin.cis.common.AdminException, 
				com.sun.admin.hostmgr.common.HostAuthException, 
				RemoteException 
				{ 
			    	//Invoke the method
				servicebean.listHostsEnd();
				return null; 
			} 
			}, execcontext);
		} catch (PrivilegedActionException pae) {
			if (pae.getException() instanceof com.sun.admin.cis.common.AdminException) 
				throw (com.sun.admin.cis.common.AdminException)pae.getException();
			if (pae.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException) 
				throw (com.sun.admin.hostmgr.common.HostAuthException)pae.getException();
			if (pae.getException() instanceof RemoteException) 
				throw (RemoteException)pae.getException();
			throw new ServerException("Runtime exception", pae.getException());
		}    
	 	return; 
	 }    

	 
	/* Container method for listHostsNext
     */ 
     public Vector listHostsNext(SecurityToken caller)
    	throws com.sun.management.viper.services.AuthenticationException,
    		com.sun.admin.cis.common.AdminException, 
    		com.sun.admin.hostmgr.common.HostAuthException, 
    		RemoteException
 	{ 
		// Builds the context from the caller token only, with an empty argument array.
		AccessControlContext execcontext = getContext(caller, new Object[] {});
	 	Vector retval = null;
	 	try {                                                      
			// Returns the bean's next batch directly from run, so doPrivileged's result is the
			// bean's Vector.
			retval = (Vector)AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
				public Object run()throws com.sun.admin.cis.common.AdminException, 
				com.sun.admin.hostmgr.common.HostAuthException, 
				RemoteException 
				{ 
			    	//Invoke the method
				 return servicebean.listHostsNext();
			} 
			}, execcontext);
		} catch (PrivilegedActionException pae) {
			if (pae.getException() instanceof com.sun.admin.cis.common.AdminException) 
				throw (com.sun.admin.cis.common.AdminException)pae.getException();
			if (pae.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException) 
				throw (com.sun.admin.hostmgr.common.HostAuthException)pae.getException();
			if (pae.getException() instanceof RemoteException) 
				throw (RemoteException)pae.getException();
			throw new ServerException("Runtime exception", pae.getException());
		}    
	 	return retval; 
 	}

     
     /* Container method for listHostsPrime
     */ 
     public int listHostsPrime(final SecurityToken caller, final ListProperties properties)
       	throws com.sun.management.viper.services.AuthenticationException,
    		com.sun.admin.cis.common.AdminException, 
    		com.sun.admin.hostmgr.common.HostAuthException, 
    		RemoteException
 	{ 
		// The properties object is the only context argument.
		AccessControlContext execcontext = getContext(caller, new Object[] {properties});
	 	int retval;
	 	try {                                                      
			// The result is unboxed from Integer to int. A null from the action would raise
			// NullPointerException here.
			retval = (Integer) 
			AccessController.doPrivileged(new HostMgrImplContainerListHostsPrimeAction(properties, this), execcontext);
		} catch (PrivilegedActionException pae) {
			if (pae.getException() instanceof com.sun.admin.cis.common.AdminException) 
				throw (com.sun.admin.cis.common.AdminException)pae.getException();
			if (pae.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException) 
				throw (com.sun.admin.hostmgr.common.HostAuthException)pae.getException();
			if (pae.getException() instanceof RemoteException) 
				throw (RemoteException)pae.getException();
			throw new ServerException("Runtime exception", pae.getException());
		}    
	 	return retval;	 	
 	}

     
     /* Container method for listNetworkSubnets
     */ 
     public Vector listNetworkSubnets(final SecurityToken caller, final NetworkData data, final ListProperties properties)
    	throws com.sun.management.viper.services.AuthenticationException,
    		com.sun.admin.cis.common.AdminException, 
    		com.sun.admin.hostmgr.common.HostAuthException, 
    		RemoteException
 	{ 
		// Records data then properties for the context.
		AccessControlContext execcontext = getContext(caller, new Object[] {data, properties});
	 	Vector retval = null;
	 	try {                                                      
			// As in listHostsByNetwork, the action takes properties first and data second.
			retval = (Vector) 
			AccessController.doPrivileged(new HostMgrImplContainerListNetworkSubnetsAction(properties, data, this), execcontext);
		} catch (PrivilegedActionException pae) {
			if (pae.getException() instanceof com.sun.admin.cis.common.AdminException) 
				throw (com.sun.admin.cis.common.AdminException)pae.getException();
			if (pae.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException) 
				throw (com.sun.admin.hostmgr.common.HostAuthException)pae.getException();
			if (pae.getException() instanceof RemoteException) 
				throw (RemoteException)pae.getException();
			throw new ServerException("Runtime exception", pae.getException());
		}    
	 	return retval; 
 	}

     
     /* Container method for listNetworks
     */ 
     public Vector listNetworks(final SecurityToken caller, final ListProperties properties)
       	throws com.sun.management.viper.services.AuthenticationException,
    		com.sun.admin.cis.common.AdminException, 
    		com.sun.admin.hostmgr.common.HostAuthException, 
    		RemoteException
 	{ 
		// The listing properties alone form the context arguments.
		AccessControlContext execcontext = getContext(caller, new Object[] {properties});
	 	Vector retval = null;
	 	try {                                                      
			// Returns the networks Vector from the action without any change.
			retval = (Vector) 
			AccessController.doPrivileged(new HostMgrImplContainerListNetworksAction(properties, this), execcontext);
		} catch (PrivilegedActionException pae) {
			if (pae.getException() instanceof com.sun.admin.cis.common.AdminException) 
				throw (com.sun.admin.cis.common.AdminException)pae.getException();
			if (pae.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException) 
				throw (com.sun.admin.hostmgr.common.HostAuthException)pae.getException();
			if (pae.getException() instanceof RemoteException) 
				throw (RemoteException)pae.getException();
			throw new ServerException("Runtime exception", pae.getException());
		}    
	 	return retval; 
 	}

     
     /* Container method for renameHost
     */ 
     public int renameHost(final SecurityToken caller, final HostData oldhost, final String host, final Integer other)
    	throws com.sun.management.viper.services.AuthenticationException,
    		com.sun.admin.cis.common.AdminException, 
    		com.sun.admin.hostmgr.common.HostAuthException, 
    		RemoteException
 	{ 
		// The context array follows the signature order, oldhost, host, other.
		AccessControlContext execcontext = getContext(caller, new Object[] {oldhost, host, other});
	 	// Assigned only on the success path, because the catch block always throws.
	 	int retval;
	 	try {                                                      
			// The action takes oldhost, other, host, which puts the Integer before the new name,
			// unlike the signature. The Integer result is unboxed to int, so a null result would
			// raise NullPointerException here.
			retval = (Integer)AccessController.doPrivileged(new HostMgrImplContainerRenameHostAction(oldhost, other, host, this), execcontext);
		} catch (PrivilegedActionException pae) {
			if (pae.getException() instanceof com.sun.admin.cis.common.AdminException) 
				throw (com.sun.admin.cis.common.AdminException)pae.getException();
			if (pae.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException) 
				throw (com.sun.admin.hostmgr.common.HostAuthException)pae.getException();
			if (pae.getException() instanceof RemoteException) 
				throw (RemoteException)pae.getException();
			throw new ServerException("Runtime exception", pae.getException());
		}    
	 	return retval; 
 	}

     
     /* Container method for setHost
     */ 
     public void setHost(final SecurityToken caller, final HostData oldhost, final HostData host)
    	throws com.sun.management.viper.services.AuthenticationException,
    		com.sun.admin.cis.common.AdminException, 
    		com.sun.admin.hostmgr.common.HostAuthException, 
    		RemoteException
 	{ 
		// Records both the old and the new host data, old first.
		AccessControlContext execcontext = getContext(caller, new Object[] {oldhost, host});
	 	try {                                                      
			// The action receives the old and new host in signature order, together with this
			// container.
			AccessController.doPrivileged(new HostMgrImplContainerSetHostAction(oldhost, host, this), execcontext);
		} catch (PrivilegedActionException pae) {
			if (pae.getException() instanceof com.sun.admin.cis.common.AdminException) 
				throw (com.sun.admin.cis.common.AdminException)pae.getException();
			if (pae.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException) 
				throw (com.sun.admin.hostmgr.common.HostAuthException)pae.getException();
			if (pae.getException() instanceof RemoteException) 
				throw (RemoteException)pae.getException();
			throw new ServerException("Runtime exception", pae.getException());
		}    
	 	return; 
	 }    

     
     /* Container method for setNetwork
     */ 
     public void setNetwork(final SecurityToken caller, final NetworkData oldnet, final NetworkData net)
    	throws com.sun.management.viper.services.AuthenticationException,
    		com.sun.admin.cis.common.AdminException, 
    		com.sun.admin.hostmgr.common.HostAuthException, 
    		RemoteException
 	{ 
		// Records the old and new network data, old first.
		AccessControlContext execcontext = getContext(caller, new Object[] {oldnet, net});
	 	try {                                                      
			// The set-network action takes oldnet and net in signature order, and its result is
			// discarded.
			AccessController.doPrivileged(new HostMgrImplContainerSetNetworkAction(oldnet, net, this), execcontext);
		} catch (PrivilegedActionException pae) {
			if (pae.getException() instanceof com.sun.admin.cis.common.AdminException) 
				throw (com.sun.admin.cis.common.AdminException)pae.getException();
			if (pae.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException) 
				throw (com.sun.admin.hostmgr.common.HostAuthException)pae.getException();
			if (pae.getException() instanceof RemoteException) 
				throw (RemoteException)pae.getException();
			// As in every method above, the ServerException keeps the unmatched checked exception
			// as its cause.
			throw new ServerException("Runtime exception", pae.getException());
		}    
	 	return; 
    	 }    

}
