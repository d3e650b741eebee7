package com.sun.management.viperimpl.services.log;

/**
 * RMI stub of the LogService container, as a client calls it.
 * 
 */
public final class LogService_Container_Stub
    extends java.rmi.server.RemoteStub
    implements com.sun.management.viperimpl.services.log.LogService_IContainer, com.sun.management.viper.Service
{
    private static final long serialVersionUID = 2;
    
    private static java.lang.reflect.Method $method_writeLog_0;
    
    static {
	try {
	    $method_writeLog_0 = LogService_IContainer.class.getMethod("writeLog", new java.lang.Class[] {com.sun.management.viperimpl.services.authentication.SecurityToken.class, java.lang.String.class, java.lang.String.class, int.class, java.lang.String.class, java.lang.String.class, java.lang.String[].class, java.lang.String.class, java.lang.String.class});
	} catch (java.lang.NoSuchMethodException e) {
	    throw new java.lang.NoSuchMethodError(
		"stub class initialization failed");
	}
    }
    
    public LogService_Container_Stub(java.rmi.server.RemoteRef ref) {
	super(ref);
    }
    
    public void writeLog(com.sun.management.viperimpl.services.authentication.SecurityToken $param_SecurityToken_1, java.lang.String $param_String_2, java.lang.String $param_String_3, int $param_int_4, java.lang.String $param_String_5, java.lang.String $param_String_6, java.lang.String[] $param_String_A_7, java.lang.String $param_String_8, java.lang.String $param_String_9)
	throws com.sun.management.viper.services.AuthenticationException, java.rmi.RemoteException
    {
	try {
	    ref.invoke(this, $method_writeLog_0, new java.lang.Object[] {$param_SecurityToken_1, $param_String_2, $param_String_3, new java.lang.Integer($param_int_4), $param_String_5, $param_String_6, $param_String_A_7, $param_String_8, $param_String_9}, -3490027377035505651L);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.sun.management.viper.services.AuthenticationException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
}
