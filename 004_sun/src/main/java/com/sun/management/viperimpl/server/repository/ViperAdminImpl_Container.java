/*
 * Server-side RMI container for the admin operations. The constructor creates the ViperAdminImpl
 * bean. Each remote method takes the caller's SecurityToken and gets an AccessControlContext from
 * the inherited getContext, passing that token and the call's empty argument array. It then runs
 * the matching bean method inside AccessController.doPrivileged with that context, so the bean
 * runs with the permissions that context grants. Checked exceptions from the bean arrive wrapped
 * in PrivilegedActionException and are unwrapped to VException or RemoteException where the
 * signature allows. Any other exception in that wrapper becomes a ServerException.
 * getRemoteOperations exposes the nine operation signatures.
 */
package com.sun.management.viperimpl.server.repository;

public final class ViperAdminImpl_Container extends com.sun.management.viperimpl.UnicastContainer implements com.sun.management.viperimpl.server.repository.ViperAdminImpl_IContainer   {
    /**
     * Fully qualified signatures of the nine operations, in alphabetical order, each matching a
     * method below.
     */
    private final static String[] operations = {
    "com.sun.management.viperimpl.server.repository.ViperAdminImpl.getConnectionListSize()" ,
    "com.sun.management.viperimpl.server.repository.ViperAdminImpl.getLibraryList()" ,
    "com.sun.management.viperimpl.server.repository.ViperAdminImpl.getLibraryListSize()" ,
    "com.sun.management.viperimpl.server.repository.ViperAdminImpl.getServerStatus()" ,
    "com.sun.management.viperimpl.server.repository.ViperAdminImpl.getServiceList()" ,
    "com.sun.management.viperimpl.server.repository.ViperAdminImpl.getServiceListSize()" ,
    "com.sun.management.viperimpl.server.repository.ViperAdminImpl.getToolList()" ,
    "com.sun.management.viperimpl.server.repository.ViperAdminImpl.getToolListSize()" ,
    "com.sun.management.viperimpl.server.repository.ViperAdminImpl.getUsageInformation()"    };
    
    /**
     * Fixed so the serialized form stays compatible while the value is unchanged.
     */
    private static final long serialVersionUID = 2;
    /**
     * A typed view of the object stored in the inherited bean field, so the actions can call admin
     * methods without casting.
     */
    com.sun.management.viperimpl.server.repository.ViperAdminImpl servicebean = null;
    
    public ViperAdminImpl_Container() throws java.rmi.RemoteException {
        super();
        try {
            // Beans.instantiate uses this class's loader and either deserializes a saved instance
            // of that name or creates one with the no-arg constructor.
            bean  = (com.sun.management.viper.ServiceProvider) 
            java.beans.Beans.instantiate(getClass().getClassLoader(),
            "com.sun.management.viperimpl.server.repository.ViperAdminImpl");
            servicebean = (com.sun.management.viperimpl.server.repository.ViperAdminImpl) bean;
        } catch (Exception ex) {
            // Errors are only printed, so construction completes and servicebean keeps its null
            // initial value.
            ex.printStackTrace();
        }
    }
    
    public int getConnectionListSize(com.sun.management.viperimpl.services.authentication.SecurityToken token) throws com.sun.management.viper.services.AuthenticationException, com.sun.management.viper.VException, 
    java.rmi.RemoteException { 
        
        // Empty because the operation has no parameters; getContext receives the real argument
        // list of the call.
        Object[] args = new Object[0];
        // Computed outside the try, so any exception from getContext reaches the caller directly
        // instead of passing through the unwrapping below.
        java.security.AccessControlContext acc = getContext(token, args);
        
        try {
            // doPrivileged returns Object, so run boxes the int into an Integer and intValue
            // unboxes it here.
            return ((Integer)
            java.security.AccessController.doPrivileged(
            new java.security.PrivilegedExceptionAction() {
                public Object run() throws com.sun.management.viper.VException, 
                java.rmi.RemoteException {
                    // Executes with the permissions of acc, not those of the container's own code.
                    return  new Integer(servicebean.getConnectionListSize());
                }
            },
            acc)).intValue();
            
        }catch(java.security.PrivilegedActionException pae) {
            // doPrivileged wraps only checked exceptions. VException is tested first and rethrown,
            // then RemoteException. Any other checked exception becomes a ServerException with the
            // original as cause. Unchecked exceptions from run skip this block entirely.
            if (pae.getException() instanceof com.sun.management.viper.VException)
                throw (com.sun.management.viper.VException) pae.getException();
            else
                if (pae.getException() instanceof java.rmi.RemoteException) 
                    throw (java.rmi.RemoteException) pae.getException();
                else
                    throw new java.rmi.ServerException("Runtime exception" , pae.getException());
        }
        
    }
    
    /**
     * The bean method declares only RemoteException, so unwrapping checks one type fewer than
     * getConnectionListSize.
     */
    public java.util.Vector getLibraryList(com.sun.management.viperimpl.services.authentication.SecurityToken token) throws com.sun.management.viper.services.AuthenticationException, 
    java.rmi.RemoteException { 
        
        Object[] args = new Object[0];
        java.security.AccessControlContext acc = getContext(token, args);
        
        try {
            return (java.util.Vector)
            java.security.AccessController.doPrivileged(
            new java.security.PrivilegedExceptionAction() {
                public Object run() throws java.rmi.RemoteException {
                    // Yields one vector per registered library jar; the cast after doPrivileged
                    // restores the Vector type.
                    return  servicebean.getLibraryList();
                }
            },
            acc);
            
        }catch(java.security.PrivilegedActionException pae) {
            if (pae.getException() instanceof java.rmi.RemoteException) 
                throw (java.rmi.RemoteException) pae.getException();
            else
                throw new java.rmi.ServerException("Runtime exception" , pae.getException());
        }
        
    }
    
    /**
     * Same pattern as getConnectionListSize, minus the VException case.
     */
    public int getLibraryListSize(com.sun.management.viperimpl.services.authentication.SecurityToken token) throws com.sun.management.viper.services.AuthenticationException, 
    java.rmi.RemoteException { 
        
        Object[] args = new Object[0];
        java.security.AccessControlContext acc = getContext(token, args);
        
        try {
            return ((Integer)
            java.security.AccessController.doPrivileged(
            new java.security.PrivilegedExceptionAction() {
                public Object run() throws java.rmi.RemoteException {
                    // Boxed because run must return an Object.
                    return  new Integer(servicebean.getLibraryListSize());
                }
            },
            acc)).intValue();
            
        }catch(java.security.PrivilegedActionException pae) {
            if (pae.getException() instanceof java.rmi.RemoteException) 
                throw (java.rmi.RemoteException) pae.getException();
            else
                throw new java.rmi.ServerException("Runtime exception" , pae.getException());
        }
        
    }
    
    
    /**
     * Hands out the static array itself rather than a copy.
     */
    public String[] getRemoteOperations(){ 
        return operations;
    }
    
    /**
     * VException is declared, so the three-way unwrapping of getConnectionListSize applies.
     */
    public java.util.Vector getServerStatus(com.sun.management.viperimpl.services.authentication.SecurityToken token) throws com.sun.management.viper.services.AuthenticationException, com.sun.management.viper.VException, 
    java.rmi.RemoteException { 
        
        Object[] args = new Object[0];
        java.security.AccessControlContext acc = getContext(token, args);
        
        try {
            return (java.util.Vector)
            java.security.AccessController.doPrivileged(
            new java.security.PrivilegedExceptionAction() {
                public Object run() throws com.sun.management.viper.VException, 
                java.rmi.RemoteException {
                    // The bean returns five strings: full version, servlet port, OS version,
                    // server start date and connection count.
                    return  servicebean.getServerStatus();
                }
            },
            acc);
            
        }catch(java.security.PrivilegedActionException pae) {
            if (pae.getException() instanceof com.sun.management.viper.VException)
                throw (com.sun.management.viper.VException) pae.getException();
            else
                if (pae.getException() instanceof java.rmi.RemoteException) 
                    throw (java.rmi.RemoteException) pae.getException();
                else
                    throw new java.rmi.ServerException("Runtime exception" , pae.getException());
        }
        
    }
    
    /**
     * Unwraps like getLibraryList.
     */
    public java.util.Vector getServiceList(com.sun.management.viperimpl.services.authentication.SecurityToken token) throws com.sun.management.viper.services.AuthenticationException, 
    java.rmi.RemoteException { 
        
        Object[] args = new Object[0];
        java.security.AccessControlContext acc = getContext(token, args);
        
        try {
            return (java.util.Vector)
            java.security.AccessController.doPrivileged(
            new java.security.PrivilegedExceptionAction() {
                public Object run() throws java.rmi.RemoteException {
                    // Yields one vector per registered service.
                    return  servicebean.getServiceList();
                }
            },
            acc);
            
        }catch(java.security.PrivilegedActionException pae) {
            if (pae.getException() instanceof java.rmi.RemoteException) 
                throw (java.rmi.RemoteException) pae.getException();
            else
                throw new java.rmi.ServerException("Runtime exception" , pae.getException());
        }
        
    }
    
    /**
     * Only the count is returned, boxed and unboxed around doPrivileged.
     */
    public int getServiceListSize(com.sun.management.viperimpl.services.authentication.SecurityToken token) throws com.sun.management.viper.services.AuthenticationException, 
    java.rmi.RemoteException { 
        
        Object[] args = new Object[0];
        java.security.AccessControlContext acc = getContext(token, args);
        
        try {
            return ((Integer)
            java.security.AccessController.doPrivileged(
            new java.security.PrivilegedExceptionAction() {
                public Object run() throws java.rmi.RemoteException {
                    return  new Integer(servicebean.getServiceListSize());
                }
            },
            acc)).intValue();
            
        }catch(java.security.PrivilegedActionException pae) {
            if (pae.getException() instanceof java.rmi.RemoteException) 
                throw (java.rmi.RemoteException) pae.getException();
            else
                throw new java.rmi.ServerException("Runtime exception" , pae.getException());
        }
        
    }
    
    /**
     * Unwraps like getLibraryList.
     */
    public java.util.Vector getToolList(com.sun.management.viperimpl.services.authentication.SecurityToken token) throws com.sun.management.viper.services.AuthenticationException, 
    java.rmi.RemoteException { 
        
        Object[] args = new Object[0];
        java.security.AccessControlContext acc = getContext(token, args);
        
        try {
            return (java.util.Vector)
            java.security.AccessController.doPrivileged(
            new java.security.PrivilegedExceptionAction() {
                public Object run() throws java.rmi.RemoteException {
                    // Yields one vector per registered tool.
                    return  servicebean.getToolList();
                }
            },
            acc);
            
        }catch(java.security.PrivilegedActionException pae) {
            if (pae.getException() instanceof java.rmi.RemoteException) 
                throw (java.rmi.RemoteException) pae.getException();
            else
                throw new java.rmi.ServerException("Runtime exception" , pae.getException());
        }
        
    }
    
    /**
     * Only the count is returned, boxed and unboxed around doPrivileged.
     */
    public int getToolListSize(com.sun.management.viperimpl.services.authentication.SecurityToken token) throws com.sun.management.viper.services.AuthenticationException, 
    java.rmi.RemoteException { 
        
        Object[] args = new Object[0];
        java.security.AccessControlContext acc = getContext(token, args);
        
        try {
            return ((Integer)
            java.security.AccessController.doPrivileged(
            new java.security.PrivilegedExceptionAction() {
                public Object run() throws java.rmi.RemoteException {
                    return  new Integer(servicebean.getToolListSize());
                }
            },
            acc)).intValue();
            
        }catch(java.security.PrivilegedActionException pae) {
            if (pae.getException() instanceof java.rmi.RemoteException) 
                throw (java.rmi.RemoteException) pae.getException();
            else
                throw new java.rmi.ServerException("Runtime exception" , pae.getException());
        }
        
    }
    
    /**
     * VException is declared, so the three-way unwrapping of getConnectionListSize applies.
     */
    public java.util.Vector getUsageInformation(com.sun.management.viperimpl.services.authentication.SecurityToken token) throws com.sun.management.viper.services.AuthenticationException, com.sun.management.viper.VException, 
    java.rmi.RemoteException { 
        
        Object[] args = new Object[0];
        java.security.AccessControlContext acc = getContext(token, args);
        
        try {
            return (java.util.Vector)
            java.security.AccessController.doPrivileged(
            new java.security.PrivilegedExceptionAction() {
                public Object run() throws com.sun.management.viper.VException, 
                java.rmi.RemoteException {
                    // Yields one vector per active connection holding user, host, logon time,
                    // services and tools.
                    return  servicebean.getUsageInformation();
                }
            },
            acc);
            
        }catch(java.security.PrivilegedActionException pae) {
            if (pae.getException() instanceof com.sun.management.viper.VException)
                throw (com.sun.management.viper.VException) pae.getException();
            else
                if (pae.getException() instanceof java.rmi.RemoteException) 
                    throw (java.rmi.RemoteException) pae.getException();
                else
                    throw new java.rmi.ServerException("Runtime exception" , pae.getException());
        }
        
    }
    
    
}
