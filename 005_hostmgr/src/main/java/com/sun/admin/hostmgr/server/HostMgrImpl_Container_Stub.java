/*
 * Acts as the client-side proxy for a remote host and network administration service: each remote
 * method forwards its arguments over Java RMI through the inherited RemoteRef and returns the
 * server's result or rethrows its exception. A static initializer chooses once, for the whole
 * class, between two call paths. One is the reflective RemoteRef.invoke, using a cached Method and
 * a per-method hash. The other is the older RemoteCall protocol, which streams arguments by hand
 * and names the operation by its index into the operations table plus the shared interface hash.
 * Each remote method repeats the same steps: marshal, invoke, read any return value, release the
 * call on the older path, and let declared exceptions through while wrapping any other checked
 * exception.
 */
package com.sun.admin.hostmgr.server;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.hostmgr.common.HostAuthException;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.NetworkData;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.Service;
import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Vector;

public final class HostMgrImpl_Container_Stub
    extends RemoteStub
    implements HostMgrImpl_IContainer, Service {

    /**
     * Signature table for the older call path only; a method names its operation by position here,
     * so the index each method passes to newCall must stay equal to that method's position in this
     * array (addHost is 0, setNetwork is 22). Inserting or reordering an entry without renumbering
     * every newCall call would make the stub request the wrong operation.
     */
    private static final Operation[] operations = {
	new Operation("void addHost(com.sun.management.viperimpl.services.authentication.SecurityToken, com.sun.admin.hostmgr.common.HostData)"),
	new Operation("void addNetwork(com.sun.management.viperimpl.services.authentication.SecurityToken, com.sun.admin.hostmgr.common.NetworkData)"),
	new Operation("void deleteHost(com.sun.management.viperimpl.services.authentication.SecurityToken, com.sun.admin.hostmgr.common.HostData)"),
	new Operation("void deleteNetwork(com.sun.management.viperimpl.services.authentication.SecurityToken, com.sun.admin.hostmgr.common.NetworkData)"),
	new Operation("com.sun.admin.hostmgr.common.HostData getHostByNameAddr(com.sun.management.viperimpl.services.authentication.SecurityToken, java.lang.String, java.lang.String)"),
	new Operation("java.util.Vector getHostOtherAddrs(com.sun.management.viperimpl.services.authentication.SecurityToken, com.sun.admin.hostmgr.common.HostData)"),
	new Operation("java.util.Vector getHostsByName(com.sun.management.viperimpl.services.authentication.SecurityToken, java.lang.String)"),
	new Operation("com.sun.admin.hostmgr.common.NetworkData getNetwork(com.sun.management.viperimpl.services.authentication.SecurityToken, com.sun.admin.hostmgr.common.NetworkData)"),
	new Operation("com.sun.admin.hostmgr.common.NetworkData getNetworkByAddr(com.sun.management.viperimpl.services.authentication.SecurityToken, java.lang.String)"),
	new Operation("void initializeScope(com.sun.management.viperimpl.services.authentication.SecurityToken, com.sun.management.viper.AdminMgmtScope)"),
	new Operation("java.util.Vector listHosts(com.sun.management.viperimpl.services.authentication.SecurityToken, com.sun.admin.cis.common.ListProperties)"),
	new Operation("java.util.Vector listHostsByNetwork(com.sun.management.viperimpl.services.authentication.SecurityToken, com.sun.admin.hostmgr.common.NetworkData, com.sun.admin.cis.common.ListProperties)"),
	new Operation("void listHostsByNetworkEnd(com.sun.management.viperimpl.services.authentication.SecurityToken)"),
	new Operation("java.util.Vector listHostsByNetworkNext(com.sun.management.viperimpl.services.authentication.SecurityToken)"),
	new Operation("int listHostsByNetworkPrime(com.sun.management.viperimpl.services.authentication.SecurityToken, com.sun.admin.hostmgr.common.NetworkData, com.sun.admin.cis.common.ListProperties)"),
	new Operation("void listHostsEnd(com.sun.management.viperimpl.services.authentication.SecurityToken)"),
	new Operation("java.util.Vector listHostsNext(com.sun.management.viperimpl.services.authentication.SecurityToken)"),
	new Operation("int listHostsPrime(com.sun.management.viperimpl.services.authentication.SecurityToken, com.sun.admin.cis.common.ListProperties)"),
	new Operation("java.util.Vector listNetworkSubnets(com.sun.management.viperimpl.services.authentication.SecurityToken, com.sun.admin.hostmgr.common.NetworkData, com.sun.admin.cis.common.ListProperties)"),
	new Operation("java.util.Vector listNetworks(com.sun.management.viperimpl.services.authentication.SecurityToken, com.sun.admin.cis.common.ListProperties)"),
	new Operation("int renameHost(com.sun.management.viperimpl.services.authentication.SecurityToken, com.sun.admin.hostmgr.common.HostData, java.lang.String, java.lang.Integer)"),
	new Operation("void setHost(com.sun.management.viperimpl.services.authentication.SecurityToken, com.sun.admin.hostmgr.common.HostData, com.sun.admin.hostmgr.common.HostData)"),
	new Operation("void setNetwork(com.sun.management.viperimpl.services.authentication.SecurityToken, com.sun.admin.hostmgr.common.NetworkData, com.sun.admin.hostmgr.common.NetworkData)")
    };
    
    /**
     * Sent with every newCall on the older path so the remote end can check that both sides agree
     * on the whole interface; the reflective path does not use it and relies on per-method hashes
     * instead.
     */
    private static final long interfaceHash = -6589988605875934689L;
    
    /**
     * RemoteStub is serializable, so stubs can be passed by value to other processes; this fixed
     * value keeps serialized stubs compatible across builds of this class.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Set once by the static initializer and read by every remote method to pick a call path; true
     * only if the reflective invoke exists and every interface Method below could be looked up.
     */
    private static boolean useNewInvoke;
    /**
     * Cached reflective handles, one per remote method, passed to RemoteRef.invoke on the newer
     * path; they are left null, and never read, when useNewInvoke ends up false.
     */
    private static java.lang.reflect.Method $method_addHost_0;
    private static java.lang.reflect.Method $method_addNetwork_1;
    private static java.lang.reflect.Method $method_deleteHost_2;
    private static java.lang.reflect.Method $method_deleteNetwork_3;
    private static java.lang.reflect.Method $method_getHostByNameAddr_4;
    private static java.lang.reflect.Method $method_getHostOtherAddrs_5;
    private static java.lang.reflect.Method $method_getHostsByName_6;
    private static java.lang.reflect.Method $method_getNetwork_7;
    private static java.lang.reflect.Method $method_getNetworkByAddr_8;
    private static java.lang.reflect.Method $method_initializeScope_9;
    private static java.lang.reflect.Method $method_listHosts_10;
    private static java.lang.reflect.Method $method_listHostsByNetwork_11;
    private static java.lang.reflect.Method $method_listHostsByNetworkEnd_12;
    private static java.lang.reflect.Method $method_listHostsByNetworkNext_13;
    private static java.lang.reflect.Method $method_listHostsByNetworkPrime_14;
    private static java.lang.reflect.Method $method_listHostsEnd_15;
    private static java.lang.reflect.Method $method_listHostsNext_16;
    private static java.lang.reflect.Method $method_listHostsPrime_17;
    private static java.lang.reflect.Method $method_listNetworkSubnets_18;
    private static java.lang.reflect.Method $method_listNetworks_19;
    private static java.lang.reflect.Method $method_renameHost_20;
    private static java.lang.reflect.Method $method_setHost_21;
    private static java.lang.reflect.Method $method_setNetwork_22;
    
    static {
	// Feature probe: asking for RemoteRef.invoke(Remote, Method, Object[], long) succeeds only on
	// a runtime that offers the reflective call form, and a NoSuchMethodException at any point in
	// this block sends the class to the older path.
	try {
	    // The return value is discarded; only whether the lookup throws matters.
	    classForName("java.rmi.server.RemoteRef").getMethod("invoke", new Class[] { classForName("java.rmi.Remote"), classForName("java.lang.reflect.Method"), classForName("[Ljava.lang.Object;"), long.class });
	    // Set before the Method lookups, so if any later getMethod call throws
	    // NoSuchMethodException, the catch below resets this to false and the class falls back to
	    // the stream path.
	    useNewInvoke = true;
	    // Each lookup needs the exact parameter types declared on HostMgrImpl_IContainer; a type
	    // mismatch here throws NoSuchMethodException and quietly switches the whole class to the
	    // older path rather than failing.
	    $method_addHost_0 = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer").getMethod("addHost", new Class[] { classForName("com.sun.management.viperimpl.services.authentication.SecurityToken"), classForName("com.sun.admin.hostmgr.common.HostData") });
	    $method_addNetwork_1 = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer").getMethod("addNetwork", new Class[] { classForName("com.sun.management.viperimpl.services.authentication.SecurityToken"), classForName("com.sun.admin.hostmgr.common.NetworkData") });
	    $method_deleteHost_2 = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer").getMethod("deleteHost", new Class[] { classForName("com.sun.management.viperimpl.services.authentication.SecurityToken"), classForName("com.sun.admin.hostmgr.common.HostData") });
	    $method_deleteNetwork_3 = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer").getMethod("deleteNetwork", new Class[] { classForName("com.sun.management.viperimpl.services.authentication.SecurityToken"), classForName("com.sun.admin.hostmgr.common.NetworkData") });
	    $method_getHostByNameAddr_4 = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer").getMethod("getHostByNameAddr", new Class[] { classForName("com.sun.management.viperimpl.services.authentication.SecurityToken"), classForName("java.lang.String"), classForName("java.lang.String") });
	    $method_getHostOtherAddrs_5 = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer").getMethod("getHostOtherAddrs", new Class[] { classForName("com.sun.management.viperimpl.services.authentication.SecurityToken"), classForName("com.sun.admin.hostmgr.common.HostData") });
	    $method_getHostsByName_6 = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer").getMethod("getHostsByName", new Class[] { classForName("com.sun.management.viperimpl.services.authentication.SecurityToken"), classForName("java.lang.String") });
	    $method_getNetwork_7 = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer").getMethod("getNetwork", new Class[] { classForName("com.sun.management.viperimpl.services.authentication.SecurityToken"), classForName("com.sun.admin.hostmgr.common.NetworkData") });
	    $method_getNetworkByAddr_8 = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer").getMethod("getNetworkByAddr", new Class[] { classForName("com.sun.management.viperimpl.services.authentication.SecurityToken"), classForName("java.lang.String") });
	    $method_initializeScope_9 = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer").getMethod("initializeScope", new Class[] { classForName("com.sun.management.viperimpl.services.authentication.SecurityToken"), classForName("com.sun.management.viper.AdminMgmtScope") });
	    $method_listHosts_10 = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer").getMethod("listHosts", new Class[] { classForName("com.sun.management.viperimpl.services.authentication.SecurityToken"), classForName("com.sun.admin.cis.common.ListProperties") });
	    $method_listHostsByNetwork_11 = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer").getMethod("listHostsByNetwork", new Class[] { classForName("com.sun.management.viperimpl.services.authentication.SecurityToken"), classForName("com.sun.admin.hostmgr.common.NetworkData"), classForName("com.sun.admin.cis.common.ListProperties") });
	    $method_listHostsByNetworkEnd_12 = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer").getMethod("listHostsByNetworkEnd", new Class[] { classForName("com.sun.management.viperimpl.services.authentication.SecurityToken") });
	    $method_listHostsByNetworkNext_13 = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer").getMethod("listHostsByNetworkNext", new Class[] { classForName("com.sun.management.viperimpl.services.authentication.SecurityToken") });
	    $method_listHostsByNetworkPrime_14 = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer").getMethod("listHostsByNetworkPrime", new Class[] { classForName("com.sun.management.viperimpl.services.authentication.SecurityToken"), classForName("com.sun.admin.hostmgr.common.NetworkData"), classForName("com.sun.admin.cis.common.ListProperties") });
	    $method_listHostsEnd_15 = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer").getMethod("listHostsEnd", new Class[] { classForName("com.sun.management.viperimpl.services.authentication.SecurityToken") });
	    $method_listHostsNext_16 = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer").getMethod("listHostsNext", new Class[] { classForName("com.sun.management.viperimpl.services.authentication.SecurityToken") });
	    $method_listHostsPrime_17 = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer").getMethod("listHostsPrime", new Class[] { classForName("com.sun.management.viperimpl.services.authentication.SecurityToken"), classForName("com.sun.admin.cis.common.ListProperties") });
	    $method_listNetworkSubnets_18 = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer").getMethod("listNetworkSubnets", new Class[] { classForName("com.sun.management.viperimpl.services.authentication.SecurityToken"), classForName("com.sun.admin.hostmgr.common.NetworkData"), classForName("com.sun.admin.cis.common.ListProperties") });
	    $method_listNetworks_19 = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer").getMethod("listNetworks", new Class[] { classForName("com.sun.management.viperimpl.services.authentication.SecurityToken"), classForName("com.sun.admin.cis.common.ListProperties") });
	    $method_renameHost_20 = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer").getMethod("renameHost", new Class[] { classForName("com.sun.management.viperimpl.services.authentication.SecurityToken"), classForName("com.sun.admin.hostmgr.common.HostData"), classForName("java.lang.String"), classForName("java.lang.Integer") });
	    $method_setHost_21 = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer").getMethod("setHost", new Class[] { classForName("com.sun.management.viperimpl.services.authentication.SecurityToken"), classForName("com.sun.admin.hostmgr.common.HostData"), classForName("com.sun.admin.hostmgr.common.HostData") });
	    $method_setNetwork_22 = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer").getMethod("setNetwork", new Class[] { classForName("com.sun.management.viperimpl.services.authentication.SecurityToken"), classForName("com.sun.admin.hostmgr.common.NetworkData"), classForName("com.sun.admin.hostmgr.common.NetworkData") });
	} catch (NoSuchMethodException e) {
	    // A missing class is not handled here: classForName turns it into NoClassDefFoundError,
	    // which escapes this block and fails initialization of the stub class itself.
	    useNewInvoke = false;
	}
    }
    
    /**
     * Leaves the inherited ref unset; every remote method calls through ref, so the instance must
     * obtain a reference before it can be used.
     */
    public HostMgrImpl_Container_Stub() {
    }
    
    /**
     * Supplies the remote reference that every call below goes through.
     */
    public HostMgrImpl_Container_Stub(RemoteRef ref) {
	super(ref);
    }
    
    /**
     * Void remote call: no return value is read, so a normal return from invoke means the server
     * finished the operation without throwing.
     */
    public void addHost(SecurityToken $param_SecurityToken_1,
			HostData $param_HostData_2)
	throws AdminException, HostAuthException, AuthenticationException,
	       RemoteException
    {
	try {
	    // Tested on every call rather than once per instance, because the choice is static and
	    // fixed when the class loads.
	    if (useNewInvoke) {
		// Arguments travel in declaration order inside the Object array; the long is this method's
		// own hash, which differs per method and must match what the server computes for addHost.
		ref.invoke(this, $method_addHost_0, new Object[] {
			       $param_SecurityToken_1, $param_HostData_2 },
			   -5747289665113765561L);
	    } else {
		// Older path: opens a call for operation 0 of the operations table, tagged with the
		// interface-wide hash.
		RemoteCall call =
		    ref.newCall(this, operations, 0,
				interfaceHash);
		try {
		    // Arguments must be written in the same order the remote side reads them, here token
		    // first and host data second.
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SecurityToken_1);
		    out.writeObject($param_HostData_2);
		} catch (IOException ex) {
		    // A failure while serializing an argument, such as a non-serializable field inside
		    // HostData, surfaces as MarshalException, a RemoteException subclass, so it passes
		    // through the RemoteException catch below unchanged.
		    throw new MarshalException("error marshalling arguments",
					       ex);
		}
		// Sends the call and waits; an exception raised on the server is rethrown from here and
		// reaches the catch chain below.
		ref.invoke(call);
		// Frees the call's connection resources once the void call has completed.
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    // Unchecked exceptions are rethrown first so the final Exception catch cannot wrap them.
	    throw ex;
	} catch (RemoteException ex) {
	    // Covers transport errors and the Marshal and Unmarshal exceptions built in this method,
	    // since all are RemoteExceptions.
	    throw ex;
	} catch (AdminException ex) {
	    // Passes server-side administration errors to the caller with their original type.
	    throw ex;
	} catch (AuthenticationException ex) {
	    // Authentication failures raised remotely keep their type, so callers can tell a rejected
	    // token apart from other errors.
	    throw ex;
	} catch (Exception ex) {
	    // Any checked exception that matched none of the catches above is wrapped, so the method
	    // throws only its declared exception types and runtime exceptions.
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
    
    /**
     * Same flow as addHost, with NetworkData as the second argument and operation index 1.
     */
    public void addNetwork(SecurityToken $param_SecurityToken_1,
			   NetworkData $param_NetworkData_2)
	throws AdminException, HostAuthException, AuthenticationException,
	       RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The hash literal is tied to this exact signature; editing the interface signature
		// without changing this value would make the server fail to match the method.
		ref.invoke(this, $method_addNetwork_1, new Object[] {
			       $param_SecurityToken_1,
			       $param_NetworkData_2 },
			   -8488437842645319123L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 1,
				interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SecurityToken_1);
		    out.writeObject($param_NetworkData_2);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments",
					       ex);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (AdminException ex) {
	    throw ex;
	} catch (AuthenticationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }

    /**
     * Loads the named class, reporting a missing class as
     * NoClassDefFoundError.
     */
    static Class classForName(String name) {
        // Used by the static initializer for every class it needs, so the interface, parameter and
        // RemoteRef types are all resolved through here.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            // Converting to an Error lets the static initializer call this without a
            // checked-exception handler, and a missing class aborts class loading instead of
            // selecting a call path.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    /**
     * Void call carrying a token and HostData, with operation index 2 on the older path.
     */
    public void deleteHost(SecurityToken $param_SecurityToken_1,
			   HostData $param_HostData_2)
	throws AdminException, HostAuthException, AuthenticationException,
	       RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_deleteHost_2, new Object[] {
			       $param_SecurityToken_1,
			       $param_HostData_2 },
			   6654275066842666087L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 2,
				interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SecurityToken_1);
		    out.writeObject($param_HostData_2);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments",
					       ex);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (AdminException ex) {
	    throw ex;
	} catch (AuthenticationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
    
    /**
     * Void call carrying a token and NetworkData, with operation index 3.
     */
    public void deleteNetwork(SecurityToken $param_SecurityToken_1,
			      NetworkData $param_NetworkData_2)
	throws AdminException, HostAuthException, AuthenticationException,
	       RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_deleteNetwork_3, new Object[] {
			       $param_SecurityToken_1,
			       $param_NetworkData_2 },
			   4058649070846061372L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 3,
				interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SecurityToken_1);
		    out.writeObject($param_NetworkData_2);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments",
					       ex);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (AdminException ex) {
	    throw ex;
	} catch (AuthenticationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
    
    /**
     * First method here that returns a value; both paths end by casting the deserialized object to
     * HostData, and a null result from the server passes through as null.
     */
    public HostData getHostByNameAddr(SecurityToken $param_SecurityToken_1,
				      String $param_String_2,
				      String $param_String_3)
	throws AdminException, HostAuthException, AuthenticationException,
	       RemoteException
    {
	try {
	    if (useNewInvoke) {
		// On this path RemoteRef.invoke both sends the arguments and returns the already
		// deserialized result object.
		Object $result = ref.invoke(this, $method_getHostByNameAddr_4,
					    new Object[] {
						$param_SecurityToken_1,
						$param_String_2,
						$param_String_3 },
					    2616664658122652309L);
		// A ClassCastException here, if the server sent another type, is a RuntimeException and is
		// rethrown unchanged by the first catch.
		return ((HostData) $result);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 4,
				interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SecurityToken_1);
		    out.writeObject($param_String_2);
		    // Both strings go as objects, so a null name or address is sent as a null reference
		    // rather than rejected on this side.
		    out.writeObject($param_String_3);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments",
					       ex);
		}
		// Unlike the void methods, the call is not released right after invoke, because the return
		// value still has to be read from the call's input stream.
		ref.invoke(call);
		try {
		    // The input stream is valid only after invoke has returned normally.
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return ((HostData) $result);
		} catch (IOException ex) {
		    // Stream errors while reading the result become UnmarshalException, a RemoteException
		    // subclass rethrown unchanged by the outer catch.
		    throw new UnmarshalException("error unmarshalling return",
						 ex);
		} catch (ClassNotFoundException ex) {
		    // Raised when the client cannot load the class of the returned object; it is reported
		    // the same way as a stream failure.
		    throw new UnmarshalException("error unmarshalling return",
						 ex);
		} finally {
		    // Runs whether reading succeeded or failed, so the call is released on every exit
		    // after invoke returns.
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (AdminException ex) {
	    throw ex;
	} catch (AuthenticationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
    
    /**
     * Returns the raw Vector the server sent; its element types are not checked on this side, so
     * callers must cast each element.
     */
    public Vector getHostOtherAddrs(SecurityToken $param_SecurityToken_1,
				    HostData $param_HostData_2)
	throws AdminException, HostAuthException, AuthenticationException,
	       RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The cast below is the only type check on the reply; it confirms the container is a
		// Vector and nothing about its contents.
		Object $result = ref.invoke(this, $method_getHostOtherAddrs_5,
					    new Object[] {
						$param_SecurityToken_1,
						$param_HostData_2 },
					    -1954266472399687678L);
		return ((Vector) $result);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 5,
				interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SecurityToken_1);
		    out.writeObject($param_HostData_2);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments",
					       ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return ((Vector) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return",
						 ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return",
						 ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (AdminException ex) {
	    throw ex;
	} catch (AuthenticationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
    
    /**
     * One string key sent after the token, with a Vector reply read the same way as in
     * getHostOtherAddrs.
     */
    public Vector getHostsByName(SecurityToken $param_SecurityToken_1,
				 String $param_String_2)
	throws AdminException, HostAuthException, AuthenticationException,
	       RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getHostsByName_6,
					    new Object[] {
						$param_SecurityToken_1,
						$param_String_2 },
					    -6804897254169223610L);
		return ((Vector) $result);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 6,
				interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SecurityToken_1);
		    out.writeObject($param_String_2);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments",
					       ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return ((Vector) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return",
						 ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return",
						 ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (AdminException ex) {
	    throw ex;
	} catch (AuthenticationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
    
    /**
     * Sends a NetworkData and receives a NetworkData back as a separate deserialized object,
     * operation index 7.
     */
    public NetworkData getNetwork(SecurityToken $param_SecurityToken_1,
				  NetworkData $param_NetworkData_2)
	throws AdminException, HostAuthException, AuthenticationException,
	       RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getNetwork_7,
					    new Object[] {
						$param_SecurityToken_1,
						$param_NetworkData_2 },
					    -4113782469084920523L);
		return ((NetworkData) $result);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 7,
				interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SecurityToken_1);
		    out.writeObject($param_NetworkData_2);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments",
					       ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return ((NetworkData) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return",
						 ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return",
						 ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (AdminException ex) {
	    throw ex;
	} catch (AuthenticationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
    
    /**
     * Looks up by a single string argument; a null string is sent as is and any handling is left
     * to the server.
     */
    public NetworkData getNetworkByAddr(SecurityToken $param_SecurityToken_1,
					String $param_String_2)
	throws AdminException, HostAuthException, AuthenticationException,
	       RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getNetworkByAddr_8,
					    new Object[] {
						$param_SecurityToken_1,
						$param_String_2 },
					    -5681353074270730841L);
		return ((NetworkData) $result);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 8,
				interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SecurityToken_1);
		    out.writeObject($param_String_2);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments",
					       ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return ((NetworkData) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return",
						 ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return",
						 ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (AdminException ex) {
	    throw ex;
	} catch (AuthenticationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
    
    /**
     * Declares no HostAuthException, unlike the other remote methods, while its catch chain and
     * call steps are the same.
     */
    public void initializeScope(SecurityToken $param_SecurityToken_1,
				AdminMgmtScope $param_AdminMgmtScope_2)
	throws AdminException, AuthenticationException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_initializeScope_9, new Object[] {
			       $param_SecurityToken_1,
			       $param_AdminMgmtScope_2 },
			   5833424839993574454L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 9,
				interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SecurityToken_1);
		    out.writeObject($param_AdminMgmtScope_2);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments",
					       ex);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (AdminException ex) {
	    throw ex;
	} catch (AuthenticationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
    
    /**
     * Sends the listing options as one serialized object, so any change the server makes to them
     * is not visible in the caller's copy.
     */
    public Vector listHosts(SecurityToken $param_SecurityToken_1,
			    ListProperties $param_ListProperties_2)
	throws AdminException, HostAuthException, AuthenticationException,
	       RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_listHosts_10,
					    new Object[] {
						$param_SecurityToken_1,
						$param_ListProperties_2 },
					    -9098153259408947470L);
		return ((Vector) $result);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 10,
				interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SecurityToken_1);
		    out.writeObject($param_ListProperties_2);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments",
					       ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return ((Vector) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return",
						 ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return",
						 ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (AdminException ex) {
	    throw ex;
	} catch (AuthenticationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
    
    /**
     * Three arguments, token, network and list options, written in that order and read back as a
     * Vector.
     */
    public Vector listHostsByNetwork(SecurityToken $param_SecurityToken_1,
				     NetworkData $param_NetworkData_2,
				     ListProperties $param_ListProperties_3)
	throws AdminException, HostAuthException, AuthenticationException,
	       RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_listHostsByNetwork_11,
					    new Object[] {
						$param_SecurityToken_1,
						$param_NetworkData_2,
						$param_ListProperties_3 },
					    7764250457502641516L);
		return ((Vector) $result);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 11,
				interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SecurityToken_1);
		    out.writeObject($param_NetworkData_2);
		    out.writeObject($param_ListProperties_3);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments",
					       ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return ((Vector) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return",
						 ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return",
						 ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (AdminException ex) {
	    throw ex;
	} catch (AuthenticationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
    
    /**
     * Sends only the token and returns nothing; the stub keeps no record of earlier listing calls,
     * so each call is independent on this side.
     */
    public void listHostsByNetworkEnd(SecurityToken $param_SecurityToken_1)
	throws AdminException, HostAuthException, AuthenticationException,
	       RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_listHostsByNetworkEnd_12,
			   new Object[] { $param_SecurityToken_1 },
			   5596213099640691120L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 12,
				interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SecurityToken_1);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments",
					       ex);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (AdminException ex) {
	    throw ex;
	} catch (AuthenticationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
    
    /**
     * Like listHostsByNetworkEnd, this sends only the token, so nothing in the stub links it to an
     * earlier listHostsByNetworkPrime call.
     */
    public Vector listHostsByNetworkNext(SecurityToken $param_SecurityToken_1)
	throws AdminException, HostAuthException, AuthenticationException,
	       RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_listHostsByNetworkNext_13,
					    new Object[] {
						$param_SecurityToken_1 },
					    -7443958275868372446L);
		return ((Vector) $result);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 13,
				interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SecurityToken_1);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments",
					       ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return ((Vector) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return",
						 ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return",
						 ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (AdminException ex) {
	    throw ex;
	} catch (AuthenticationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
    
    /**
     * Int-returning remote call: the two paths receive the value differently, as a boxed Integer
     * on the reflective path and as a raw int on the stream path.
     */
    public int listHostsByNetworkPrime(SecurityToken $param_SecurityToken_1,
				       NetworkData $param_NetworkData_2,
				       ListProperties $param_ListProperties_3)
	throws AdminException, HostAuthException, AuthenticationException,
	       RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_listHostsByNetworkPrime_14,
					    new Object[] {
						$param_SecurityToken_1,
						$param_NetworkData_2,
						$param_ListProperties_3 },
					    8642448857741707999L);
		// Reflective invoke returns primitives boxed, so the result is unwrapped here; a null
		// result would throw NullPointerException, which the RuntimeException catch rethrows.
		return ((Integer) $result).intValue();
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 14,
				interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SecurityToken_1);
		    out.writeObject($param_NetworkData_2);
		    out.writeObject($param_ListProperties_3);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments",
					       ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    // A primitive is read with readInt rather than readObject, which is why this method
		    // has no ClassNotFoundException catch.
		    int $result = in.readInt();
		    return $result;
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return",
						 ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (AdminException ex) {
	    throw ex;
	} catch (AuthenticationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
    
    /**
     * Void call with only the token, operation index 15.
     */
    public void listHostsEnd(SecurityToken $param_SecurityToken_1)
	throws AdminException, HostAuthException, AuthenticationException,
	       RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_listHostsEnd_15, new Object[] {
			       $param_SecurityToken_1 },
			   -4254646389181620452L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 15,
				interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SecurityToken_1);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments",
					       ex);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (AdminException ex) {
	    throw ex;
	} catch (AuthenticationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
    
    /**
     * Sends only the token and returns a Vector; the stub passes no position or count, so any
     * progress through a listing comes from outside this class.
     */
    public Vector listHostsNext(SecurityToken $param_SecurityToken_1)
	throws AdminException, HostAuthException, AuthenticationException,
	       RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_listHostsNext_16,
					    new Object[] {
						$param_SecurityToken_1 },
					    -2319478024907055482L);
		return ((Vector) $result);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 16,
				interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SecurityToken_1);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments",
					       ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return ((Vector) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return",
						 ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return",
						 ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (AdminException ex) {
	    throw ex;
	} catch (AuthenticationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
    
    /**
     * Returns an int via the same boxed-or-raw split as listHostsByNetworkPrime, operation index
     * 17.
     */
    public int listHostsPrime(SecurityToken $param_SecurityToken_1,
			      ListProperties $param_ListProperties_2)
	throws AdminException, HostAuthException, AuthenticationException,
	       RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_listHostsPrime_17,
					    new Object[] {
						$param_SecurityToken_1,
						$param_ListProperties_2 },
					    5871222414625252617L);
		// Unwraps the Integer that reflective invoke returns for the primitive result.
		return ((Integer) $result).intValue();
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 17,
				interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SecurityToken_1);
		    out.writeObject($param_ListProperties_2);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments",
					       ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    // Reads the raw four-byte int straight from the reply stream.
		    int $result = in.readInt();
		    return $result;
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return",
						 ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (AdminException ex) {
	    throw ex;
	} catch (AuthenticationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
    
    /**
     * Sends a network and list options and receives a Vector, operation index 18.
     */
    public Vector listNetworkSubnets(SecurityToken $param_SecurityToken_1,
				     NetworkData $param_NetworkData_2,
				     ListProperties $param_ListProperties_3)
	throws AdminException, HostAuthException, AuthenticationException,
	       RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_listNetworkSubnets_18,
					    new Object[] {
						$param_SecurityToken_1,
						$param_NetworkData_2,
						$param_ListProperties_3 },
					    -6744892313580570912L);
		return ((Vector) $result);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 18,
				interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SecurityToken_1);
		    out.writeObject($param_NetworkData_2);
		    out.writeObject($param_ListProperties_3);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments",
					       ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return ((Vector) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return",
						 ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return",
						 ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (AdminException ex) {
	    throw ex;
	} catch (AuthenticationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
    
    /**
     * Token plus list options, Vector reply, operation index 19.
     */
    public Vector listNetworks(SecurityToken $param_SecurityToken_1,
			       ListProperties $param_ListProperties_2)
	throws AdminException, HostAuthException, AuthenticationException,
	       RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_listNetworks_19,
					    new Object[] {
						$param_SecurityToken_1,
						$param_ListProperties_2 },
					    2014077516879217768L);
		return ((Vector) $result);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 19,
				interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SecurityToken_1);
		    out.writeObject($param_ListProperties_2);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments",
					       ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return ((Vector) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return",
						 ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return",
						 ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (AdminException ex) {
	    throw ex;
	} catch (AuthenticationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
    
    /**
     * Takes the new value as a boxed Integer, so it is serialized as an object and may be null,
     * while the int result comes back unboxed.
     */
    public int renameHost(SecurityToken $param_SecurityToken_1,
			  HostData $param_HostData_2,
			  String $param_String_3,
			  Integer $param_Integer_4)
	throws AdminException, HostAuthException, AuthenticationException,
	       RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Four arguments in declaration order: token, host, string, Integer.
		Object $result = ref.invoke(this, $method_renameHost_20,
					    new Object[] {
						$param_SecurityToken_1,
						$param_HostData_2,
						$param_String_3,
						$param_Integer_4 },
					    -2833271779584116229L);
		return ((Integer) $result).intValue();
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 20,
				interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SecurityToken_1);
		    out.writeObject($param_HostData_2);
		    out.writeObject($param_String_3);
		    // writeObject rather than writeInt, because the parameter is an Integer object, not a
		    // primitive.
		    out.writeObject($param_Integer_4);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments",
					       ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    // The int reply is read directly, mirroring how listHostsPrime receives its count.
		    int $result = in.readInt();
		    return $result;
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return",
						 ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (AdminException ex) {
	    throw ex;
	} catch (AuthenticationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
    
    /**
     * Passes two HostData values in a fixed order, and the server distinguishes them only by
     * position, so swapping them at a call site changes which one goes first without any error
     * here.
     */
    public void setHost(SecurityToken $param_SecurityToken_1,
			HostData $param_HostData_2,
			HostData $param_HostData_3)
	throws AdminException, HostAuthException, AuthenticationException,
	       RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_setHost_21, new Object[] {
			       $param_SecurityToken_1,
			       $param_HostData_2,
			       $param_HostData_3 },
			   -310202163412221986L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 21,
				interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SecurityToken_1);
		    out.writeObject($param_HostData_2);
		    out.writeObject($param_HostData_3);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments",
					       ex);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (AdminException ex) {
	    throw ex;
	} catch (AuthenticationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
    
    /**
     * Same two-value form as setHost, for NetworkData, operation index 22.
     */
    public void setNetwork(SecurityToken $param_SecurityToken_1,
			   NetworkData $param_NetworkData_2,
			   NetworkData $param_NetworkData_3)
	throws AdminException, HostAuthException, AuthenticationException,
	       RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_setNetwork_22, new Object[] {
			       $param_SecurityToken_1,
			       $param_NetworkData_2,
			       $param_NetworkData_3 },
			   -7576967407202190993L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 22,
				interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SecurityToken_1);
		    out.writeObject($param_NetworkData_2);
		    out.writeObject($param_NetworkData_3);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments",
					       ex);
		}
		// Void call: the reply carries no value, so invoke's normal return is the only sign the
		// update went through before done releases the call.
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (AdminException ex) {
	    throw ex;
	} catch (AuthenticationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
}
