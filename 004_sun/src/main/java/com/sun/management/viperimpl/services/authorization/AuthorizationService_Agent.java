package com.sun.management.viperimpl.services.authorization;

final public class AuthorizationService_Agent  extends com.sun.management.viperimpl.ServiceAgent implements com.sun.management.viper.services.Authorization {
    
    public void checkPermission(com.sun.management.viper.VIdentity identity, com.sun.management.viper.VPermission permission) throws java.rmi.RemoteException, 
    com.sun.management.viper.services.AuthorizationException { 
        Object[] object_array = new Object[] {identity, permission};
        try {
            com.sun.management.viperimpl.services.authentication.SecurityToken token = getMessageToken(object_array);
            ((com.sun.management.viperimpl.services.authorization.AuthorizationService_IContainer) containerStub).checkPermission(token, identity, permission);
        }
        catch (com.sun.management.viper.services.AuthenticationException e) {
            throw new java.rmi.RemoteException(((com.sun.management.viper.VException) e).getLocalizedMessage(java.util.Locale.getDefault()) , e);
        }
    }
    
    public java.security.PermissionCollection readUserPermissions(com.sun.management.viper.VIdentity identity) throws java.rmi.RemoteException, 
    com.sun.management.viper.services.AuthorizationException { 
        Object[] object_array = new Object[] {identity};
        try {
            com.sun.management.viperimpl.services.authentication.SecurityToken token = getMessageToken(object_array);
            return ((com.sun.management.viperimpl.services.authorization.AuthorizationService_IContainer) containerStub).readUserPermissions(token, identity);
        }
        catch (com.sun.management.viper.services.AuthenticationException e) {
            throw new java.rmi.RemoteException(((com.sun.management.viper.VException) e).getLocalizedMessage(java.util.Locale.getDefault()) , e);
        }
    }
    
}
