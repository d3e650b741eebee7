/*
 * Client-side RMI stub for the CimomService container. It forwards setCimSecurity through the
 * remote reference to the server object and passes the method's declared exceptions back to the
 * caller.
 */
package com.sun.management.viperimpl.services.cimom;

/**
 * RMI stub of the CimomService container, as a client calls it.
 * 
 */
public final class CimomService_Container_Stub
    extends java.rmi.server.RemoteStub
    implements com.sun.management.viperimpl.services.cimom.CimomService_IContainer, com.sun.management.viper.Service
{
    private static final long serialVersionUID = 2;
    
    /**
     * Reflective handle for setCimSecurity. It is looked up once when the class loads and is
     * passed to every remote invocation.
     */
    private static java.lang.reflect.Method $method_setCimSecurity_0;
    
    static {
	try {
	    $method_setCimSecurity_0 = CimomService_IContainer.class.getMethod("setCimSecurity", new java.lang.Class[] {com.sun.management.viperimpl.services.authentication.SecurityToken.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, int.class});
	} catch (java.lang.NoSuchMethodException e) {
	    // If the interface lacks the method, class initialization fails with an Error, so no stub
	    // instance can be used.
	    throw new java.lang.NoSuchMethodError(
		"stub class initialization failed");
	}
    }
    
    public CimomService_Container_Stub(java.rmi.server.RemoteRef ref) {
	super(ref);
    }
    
    public void setCimSecurity(com.sun.management.viperimpl.services.authentication.SecurityToken $param_SecurityToken_1, java.lang.String $param_String_2, java.lang.String $param_String_3, java.lang.String $param_String_4, int $param_int_5)
	throws com.sun.management.viper.services.AuthenticationException, java.rmi.RemoteException
    {
	try {
	    // The int argument is boxed as an Integer because invoke takes an Object array.
	    ref.invoke(this, $method_setCimSecurity_0, new java.lang.Object[] {$param_SecurityToken_1, $param_String_2, $param_String_3, $param_String_4, new java.lang.Integer($param_int_5)}, 4708869688476111928L);
	} catch (java.lang.RuntimeException e) {
	    // Runtime, remote and authentication exceptions are rethrown unchanged, ahead of the
	    // catch-all below.
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.sun.management.viper.services.AuthenticationException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    // Any other checked exception is not declared by setCimSecurity. It is wrapped in
	    // UnexpectedException, which is a RemoteException.
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
}
