package com.sun.management.viperimpl.services.authorization;

/**
 * Remote interface of the AuthorizationService container.
 * 
 */

public interface AuthorizationService_IContainer extends java.rmi.Remote {

	public void checkPermission(com.sun.management.viperimpl.services.authentication.SecurityToken token, com.sun.management.viper.VIdentity identity, com.sun.management.viper.VPermission permission) throws com.sun.management.viper.services.AuthenticationException, com.sun.management.viper.services.AuthorizationException, java.rmi.RemoteException;

	public java.security.PermissionCollection readUserPermissions(com.sun.management.viperimpl.services.authentication.SecurityToken token, com.sun.management.viper.VIdentity identity) throws com.sun.management.viper.services.AuthenticationException, com.sun.management.viper.services.AuthorizationException, java.rmi.RemoteException;

}
