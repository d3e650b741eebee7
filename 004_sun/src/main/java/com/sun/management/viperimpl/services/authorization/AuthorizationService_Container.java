package com.sun.management.viperimpl.services.authorization;

public final class AuthorizationService_Container extends com.sun.management.viperimpl.UnicastContainer implements com.sun.management.viperimpl.services.authorization.AuthorizationService_IContainer   {
    private final static String[] operations = {
    "com.sun.management.viperimpl.services.authorization.AuthorizationService.checkPermission(com.sun.management.viper.VIdentity, com.sun.management.viper.VPermission)" ,
    "com.sun.management.viperimpl.services.authorization.AuthorizationService.readUserPermissions(com.sun.management.viper.VIdentity)"    };
    
    private static final long serialVersionUID = 2;
    com.sun.management.viperimpl.services.authorization.AuthorizationService servicebean = null;
    
    public AuthorizationService_Container() throws java.rmi.RemoteException {
        super();
        try {
            bean  = (com.sun.management.viper.ServiceProvider) 
            java.beans.Beans.instantiate(getClass().getClassLoader(),
            "com.sun.management.viperimpl.services.authorization.AuthorizationService");
            servicebean = (com.sun.management.viperimpl.services.authorization.AuthorizationService) bean;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public void checkPermission(com.sun.management.viperimpl.services.authentication.SecurityToken token, final com.sun.management.viper.VIdentity identity, final com.sun.management.viper.VPermission permission) throws com.sun.management.viper.services.AuthenticationException, 
    com.sun.management.viper.services.AuthorizationException, 
    java.rmi.RemoteException { 
        
        Object[] args = new Object[] {identity, permission};
        java.security.AccessControlContext acc = getContext(token, args);
        
        try {
            
            java.security.AccessController.doPrivileged(
            new java.security.PrivilegedExceptionAction() {
                public Object run() throws java.rmi.RemoteException, 
                com.sun.management.viper.services.AuthorizationException {
                    servicebean.checkPermission(identity, permission);
                    return null;
                }
            },
            acc);
            
        }catch(java.security.PrivilegedActionException pae) {
            if (pae.getException() instanceof com.sun.management.viper.services.AuthorizationException)
                throw (com.sun.management.viper.services.AuthorizationException) pae.getException();
            else
                if (pae.getException() instanceof java.rmi.RemoteException) 
                throw (java.rmi.RemoteException) pae.getException();
            else
                throw new java.rmi.ServerException("Runtime exception" , pae.getException());
        }
        
    }
    
    public java.security.PermissionCollection readUserPermissions(com.sun.management.viperimpl.services.authentication.SecurityToken token, final com.sun.management.viper.VIdentity identity) throws com.sun.management.viper.services.AuthenticationException, 
    com.sun.management.viper.services.AuthorizationException, 
    java.rmi.RemoteException { 
        
        Object[] args = new Object[] {identity};
        java.security.AccessControlContext acc = getContext(token, args);
        
        try {
            return (java.security.PermissionCollection)
            java.security.AccessController.doPrivileged(
            new java.security.PrivilegedExceptionAction() {
                public Object run() throws java.rmi.RemoteException, 
                com.sun.management.viper.services.AuthorizationException {
                    return  servicebean.readUserPermissions(identity);
                }
            },
            acc);
            
        }catch(java.security.PrivilegedActionException pae) {
            if (pae.getException() instanceof com.sun.management.viper.services.AuthorizationException)
                throw (com.sun.management.viper.services.AuthorizationException) pae.getException();
            else
                if (pae.getException() instanceof java.rmi.RemoteException) 
                throw (java.rmi.RemoteException) pae.getException();
            else
                throw new java.rmi.ServerException("Runtime exception" , pae.getException());
        }
        
    }
    
    
    public String[] getRemoteOperations(){ 
        return operations;
    }
    
}
