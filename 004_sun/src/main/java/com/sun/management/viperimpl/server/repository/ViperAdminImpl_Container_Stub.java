/*
 * Client side of the remote administration container. Each method sends its SecurityToken argument
 * over the RemoteRef held by RemoteStub, naming the call by a reflected Method from the static
 * block and a fixed method hash, and casts the reply back. All nine methods follow one pattern:
 * the checked exceptions each one declares, and unchecked ones, pass through unchanged, while any
 * other checked exception is wrapped in UnexpectedException. The stub keeps no per-call state
 * beyond the shared Method fields and the reference.
 */
package com.sun.management.viperimpl.server.repository;

/**
 * RMI stub of the ViperAdminImpl container, as a client calls it.
 * 
 */
public final class ViperAdminImpl_Container_Stub
    extends java.rmi.server.RemoteStub
    implements com.sun.management.viperimpl.server.repository.ViperAdminImpl_IContainer, com.sun.management.viper.Service
{
    /**
     * Serial form version; it has the same value as the VERSION constant of the framework's rmic.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Method objects, one per remote operation. They are filled once when the class loads and
     * passed to every invoke so the reference knows which operation is called.
     */
    private static java.lang.reflect.Method $method_getConnectionListSize_0;
    private static java.lang.reflect.Method $method_getLibraryList_1;
    private static java.lang.reflect.Method $method_getLibraryListSize_2;
    private static java.lang.reflect.Method $method_getServerStatus_3;
    private static java.lang.reflect.Method $method_getServiceList_4;
    private static java.lang.reflect.Method $method_getServiceListSize_5;
    private static java.lang.reflect.Method $method_getToolList_6;
    private static java.lang.reflect.Method $method_getToolListSize_7;
    private static java.lang.reflect.Method $method_getUsageInformation_8;
    
    static {
	// All nine lookups are made on ViperAdminImpl_IContainer with a single SecurityToken
	// parameter, matching the signatures of the stub methods below.
	try {
	    $method_getConnectionListSize_0 = ViperAdminImpl_IContainer.class.getMethod("getConnectionListSize", new java.lang.Class[] {com.sun.management.viperimpl.services.authentication.SecurityToken.class});
	    $method_getLibraryList_1 = ViperAdminImpl_IContainer.class.getMethod("getLibraryList", new java.lang.Class[] {com.sun.management.viperimpl.services.authentication.SecurityToken.class});
	    $method_getLibraryListSize_2 = ViperAdminImpl_IContainer.class.getMethod("getLibraryListSize", new java.lang.Class[] {com.sun.management.viperimpl.services.authentication.SecurityToken.class});
	    $method_getServerStatus_3 = ViperAdminImpl_IContainer.class.getMethod("getServerStatus", new java.lang.Class[] {com.sun.management.viperimpl.services.authentication.SecurityToken.class});
	    $method_getServiceList_4 = ViperAdminImpl_IContainer.class.getMethod("getServiceList", new java.lang.Class[] {com.sun.management.viperimpl.services.authentication.SecurityToken.class});
	    $method_getServiceListSize_5 = ViperAdminImpl_IContainer.class.getMethod("getServiceListSize", new java.lang.Class[] {com.sun.management.viperimpl.services.authentication.SecurityToken.class});
	    $method_getToolList_6 = ViperAdminImpl_IContainer.class.getMethod("getToolList", new java.lang.Class[] {com.sun.management.viperimpl.services.authentication.SecurityToken.class});
	    $method_getToolListSize_7 = ViperAdminImpl_IContainer.class.getMethod("getToolListSize", new java.lang.Class[] {com.sun.management.viperimpl.services.authentication.SecurityToken.class});
	    $method_getUsageInformation_8 = ViperAdminImpl_IContainer.class.getMethod("getUsageInformation", new java.lang.Class[] {com.sun.management.viperimpl.services.authentication.SecurityToken.class});
	} catch (java.lang.NoSuchMethodException e) {
	    // A missing method turns into NoSuchMethodError, so class initialization fails at once and
	    // no stub of this class can exist with an unresolved Method field.
	    throw new java.lang.NoSuchMethodError(
		"stub class initialization failed");
	}
    }
    
    /**
     * Every call below goes through this reference, which is kept in the inherited field ref.
     */
    public ViperAdminImpl_Container_Stub(java.rmi.server.RemoteRef ref) {
	super(ref);
    }
    
    /**
     * Declares VException besides AuthenticationException, and rethrows both as they arrive.
     */
    public int getConnectionListSize(com.sun.management.viperimpl.services.authentication.SecurityToken $param_SecurityToken_1)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.management.viper.VException, java.rmi.RemoteException
    {
	try {
	    // The long is the hash that RemoteRef.invoke takes to identify the operation; it must
	    // match the one the server side expects for getConnectionListSize.
	    Object $result = ref.invoke(this, $method_getConnectionListSize_0, new java.lang.Object[] {$param_SecurityToken_1}, 131725392528833105L);
	    // An int comes back boxed as an Integer; a null reply would throw NullPointerException
	    // here.
	    return ((java.lang.Integer) $result).intValue();
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.sun.management.viper.services.AuthenticationException e) {
	    throw e;
	} catch (com.sun.management.viper.VException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    // Only checked exceptions that this method does not declare reach here, and
	    // UnexpectedException keeps the original as its cause.
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Same pattern without VException in the throws clause: AuthenticationException and
     * RemoteException are the only checked exceptions that pass through.
     */
    public java.util.Vector getLibraryList(com.sun.management.viperimpl.services.authentication.SecurityToken $param_SecurityToken_1)
	throws com.sun.management.viper.services.AuthenticationException, java.rmi.RemoteException
    {
	try {
	    // The reply is cast to Vector; a reply of another type fails with ClassCastException,
	    // which is unchecked and so reaches the caller unwrapped.
	    Object $result = ref.invoke(this, $method_getLibraryList_1, new java.lang.Object[] {$param_SecurityToken_1}, -3795290755310166028L);
	    return ((java.util.Vector) $result);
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
    
    /**
     * Size counterpart of getLibraryList, answered as an Integer that is unboxed below.
     */
    public int getLibraryListSize(com.sun.management.viperimpl.services.authentication.SecurityToken $param_SecurityToken_1)
	throws com.sun.management.viper.services.AuthenticationException, java.rmi.RemoteException
    {
	try {
	    Object $result = ref.invoke(this, $method_getLibraryListSize_2, new java.lang.Object[] {$param_SecurityToken_1}, 2009503339083543797L);
	    return ((java.lang.Integer) $result).intValue();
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
    
    /**
     * Like getConnectionListSize, it lets VException through, here with a Vector reply.
     */
    public java.util.Vector getServerStatus(com.sun.management.viperimpl.services.authentication.SecurityToken $param_SecurityToken_1)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.management.viper.VException, java.rmi.RemoteException
    {
	try {
	    Object $result = ref.invoke(this, $method_getServerStatus_3, new java.lang.Object[] {$param_SecurityToken_1}, 1684521976722289958L);
	    return ((java.util.Vector) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.sun.management.viper.services.AuthenticationException e) {
	    throw e;
	} catch (com.sun.management.viper.VException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Returns the service list Vector; AuthenticationException and RemoteException are the only
     * checked exceptions it lets through unwrapped.
     */
    public java.util.Vector getServiceList(com.sun.management.viperimpl.services.authentication.SecurityToken $param_SecurityToken_1)
	throws com.sun.management.viper.services.AuthenticationException, java.rmi.RemoteException
    {
	try {
	    Object $result = ref.invoke(this, $method_getServiceList_4, new java.lang.Object[] {$param_SecurityToken_1}, -1331885632796580957L);
	    return ((java.util.Vector) $result);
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
    
    /**
     * Int reply for the service list, with the same unboxing and exception handling as
     * getLibraryListSize.
     */
    public int getServiceListSize(com.sun.management.viperimpl.services.authentication.SecurityToken $param_SecurityToken_1)
	throws com.sun.management.viper.services.AuthenticationException, java.rmi.RemoteException
    {
	try {
	    Object $result = ref.invoke(this, $method_getServiceListSize_5, new java.lang.Object[] {$param_SecurityToken_1}, -4860215136168857202L);
	    return ((java.lang.Integer) $result).intValue();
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
    
    /**
     * Tool list counterpart of getServiceList, with the same throws clause.
     */
    public java.util.Vector getToolList(com.sun.management.viperimpl.services.authentication.SecurityToken $param_SecurityToken_1)
	throws com.sun.management.viper.services.AuthenticationException, java.rmi.RemoteException
    {
	try {
	    Object $result = ref.invoke(this, $method_getToolList_6, new java.lang.Object[] {$param_SecurityToken_1}, -2946798137380576653L);
	    return ((java.util.Vector) $result);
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
    
    /**
     * Tool list size, unboxed from the Integer reply.
     */
    public int getToolListSize(com.sun.management.viperimpl.services.authentication.SecurityToken $param_SecurityToken_1)
	throws com.sun.management.viper.services.AuthenticationException, java.rmi.RemoteException
    {
	try {
	    Object $result = ref.invoke(this, $method_getToolListSize_7, new java.lang.Object[] {$param_SecurityToken_1}, 5646698489820603392L);
	    return ((java.lang.Integer) $result).intValue();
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
    
    /**
     * The last operation, which also declares VException; its Vector reply and its exception
     * handling match getServerStatus.
     */
    public java.util.Vector getUsageInformation(com.sun.management.viperimpl.services.authentication.SecurityToken $param_SecurityToken_1)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.management.viper.VException, java.rmi.RemoteException
    {
	try {
	    // Uses the Method looked up as $method_getUsageInformation_8 and its own hash, like every
	    // stub method.
	    Object $result = ref.invoke(this, $method_getUsageInformation_8, new java.lang.Object[] {$param_SecurityToken_1}, 1218084437406143035L);
	    return ((java.util.Vector) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.sun.management.viper.services.AuthenticationException e) {
	    throw e;
	} catch (com.sun.management.viper.VException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
}
