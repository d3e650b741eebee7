package com.sun.management.viperimpl.services.authorization;

/**
 * RMI stub of the AuthorizationService container, as a client calls it.
 * 
 */
public final class AuthorizationService_Container_Stub
    extends java.rmi.server.RemoteStub
    implements com.sun.management.viperimpl.services.authorization.AuthorizationService_IContainer, com.sun.management.viper.Service
{
    private static final long serialVersionUID = 2;
    
    private static java.lang.reflect.Method $method_checkPermission_0;
    private static java.lang.reflect.Method $method_readUserPermissions_1;
    
    static {
	try {
	    $method_checkPermission_0 = AuthorizationService_IContainer.class.getMethod("checkPermission", new java.lang.Class[] {com.sun.management.viperimpl.services.authentication.SecurityToken.class, com.sun.management.viper.VIdentity.class, com.sun.management.viper.VPermission.class});
	    $method_readUserPermissions_1 = AuthorizationService_IContainer.class.getMethod("readUserPermissions", new java.lang.Class[] {com.sun.management.viperimpl.services.authentication.SecurityToken.class, com.sun.management.viper.VIdentity.class});
	} catch (java.lang.NoSuchMethodException e) {
	    throw new java.lang.NoSuchMethodError(
		"stub class initialization failed");
	}
    }
    
    public AuthorizationService_Container_Stub(java.rmi.server.RemoteRef ref) {
	super(ref);
    }
    
    public void checkPermission(com.sun.management.viperimpl.services.authentication.SecurityToken $param_SecurityToken_1, com.sun.management.viper.VIdentity $param_VIdentity_2, com.sun.management.viper.VPermission $param_VPermission_3)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.management.viper.services.AuthorizationException, java.rmi.RemoteException
    {
	try {
	    ref.invoke(this, $method_checkPermission_0, new java.lang.Object[] {$param_SecurityToken_1, $param_VIdentity_2, $param_VPermission_3}, 4215635826911880800L);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.sun.management.viper.services.AuthenticationException e) {
	    throw e;
	} catch (com.sun.management.viper.services.AuthorizationException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public java.security.PermissionCollection readUserPermissions(com.sun.management.viperimpl.services.authentication.SecurityToken $param_SecurityToken_1, com.sun.management.viper.VIdentity $param_VIdentity_2)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.management.viper.services.AuthorizationException, java.rmi.RemoteException
    {
	try {
	    Object $result = ref.invoke(this, $method_readUserPermissions_1, new java.lang.Object[] {$param_SecurityToken_1, $param_VIdentity_2}, -8312403235825811754L);
	    return ((java.security.PermissionCollection) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.sun.management.viper.services.AuthenticationException e) {
	    throw e;
	} catch (com.sun.management.viper.services.AuthorizationException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
}
