/*
 * Receives incoming RMI calls for the host and network management server object and routes each
 * one to the matching method on HostMgrImpl_Container. dispatch first turns the caller's method
 * hash into an index into the operations table, or checks the interface hash when it is given an
 * index. It then reads the arguments in declared order from the call's input stream, releases that
 * stream, invokes the server method and writes any return value to the result stream. The
 * operations array, the hash chain and the switch cases share one numbering, so all three must be
 * changed together. No state is kept between calls, and each dispatch stands alone.
 */
package com.sun.admin.hostmgr.server;

import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.NetworkData;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Vector;

/**
 * Implements java.rmi.server.Skeleton, so the RMI runtime calls dispatch for each incoming call on
 * the exported container object and may ask getOperations for the signature list. The class is
 * final and has no instance fields, only static read-only tables, so concurrent calls share no
 * per-call state here.
 */
public final class HostMgrImpl_Container_Skel implements Skeleton {

    /**
     * Each entry's index is the operation number used by dispatch: index 0 is addHost and index 22
     * is setNetwork. Entries are in name order. Inserting or reordering one shifts every later
     * number, so the hash chain and the switch cases would then invoke the wrong server method.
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
     * Compared with the caller's hash only when the caller names the operation by number. A caller
     * built against a different set of operations sends another value and gets
     * SkeletonMismatchException, instead of being dispatched by a number that may now mean a
     * different method.
     */
    private static final long interfaceHash = -6589988605875934689L;
    
    /**
     * Called once per remote invocation with the target object, the open call, an operation number
     * and a hash. Each argument is read as an object, so a null sent by the client reaches the
     * server method as null, because casting null never fails. Exceptions thrown by the server
     * method are not caught here and leave dispatch unwrapped, rather than as MarshalException or
     * UnmarshalException.
     */
    public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
	throws Exception
    {
	// A negative opnum means the operation is identified by its method hash
	if (opnum < 0) {
	    // Each known hash sets opnum to its index in operations. For example, a hash of
	    // -5747289665113765561L gives opnum 0, which the switch routes to addHost. The chain is
	    // tested top to bottom and stops at the first match.
	    if (hash == -5747289665113765561L) {
		opnum = 0;
	    } else if (hash == -8488437842645319123L) {
		opnum = 1;
	    } else if (hash == 6654275066842666087L) {
		opnum = 2;
	    } else if (hash == 4058649070846061372L) {
		opnum = 3;
	    } else if (hash == 2616664658122652309L) {
		opnum = 4;
	    } else if (hash == -1954266472399687678L) {
		opnum = 5;
	    } else if (hash == -6804897254169223610L) {
		opnum = 6;
	    } else if (hash == -4113782469084920523L) {
		opnum = 7;
	    } else if (hash == -5681353074270730841L) {
		opnum = 8;
	    } else if (hash == 5833424839993574454L) {
		opnum = 9;
	    } else if (hash == -9098153259408947470L) {
		opnum = 10;
	    } else if (hash == 7764250457502641516L) {
		opnum = 11;
	    } else if (hash == 5596213099640691120L) {
		opnum = 12;
	    } else if (hash == -7443958275868372446L) {
		opnum = 13;
	    } else if (hash == 8642448857741707999L) {
		opnum = 14;
	    } else if (hash == -4254646389181620452L) {
		opnum = 15;
	    } else if (hash == -2319478024907055482L) {
		opnum = 16;
	    } else if (hash == 5871222414625252617L) {
		opnum = 17;
	    } else if (hash == -6744892313580570912L) {
		opnum = 18;
	    } else if (hash == 2014077516879217768L) {
		opnum = 19;
	    } else if (hash == -2833271779584116229L) {
		opnum = 20;
	    } else if (hash == -310202163412221986L) {
		opnum = 21;
	    } else if (hash == -7576967407202190993L) {
		opnum = 22;
	    } else {
		// A hash missing from the chain means the caller expects a method this object does not
		// offer, so the call fails before any argument is read.
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    // A non-negative opnum is used as an index only after the interface hash matches. Its
	    // range is then checked only by the switch default.
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}
	
	// If the object passed in is not a HostMgrImpl_Container, this cast fails with
	// ClassCastException before any argument is read or any stream is touched.
	HostMgrImpl_Container server = (HostMgrImpl_Container)remote;
	// Every case follows the same order: read the arguments, release the input stream, call the
	// server, then open the result stream. Because the reply is opened only after the server call
	// returns, a server exception leaves dispatch before any return is written.
	switch (opnum) {
	// addHost reads a token and a HostData and sends no value back.
	case 0:
	    {
		SecurityToken securitytoken;
		HostData hostdata;
		try {
		    // Arguments must be read in exactly the order the client wrote them, token first. An
		    // object of another type on the stream fails its cast with ClassCastException, which
		    // the catches below do not wrap.
		    ObjectInput objectinputstream = call.getInputStream();
		    securitytoken = (SecurityToken)objectinputstream.readObject();
		    hostdata = (HostData)objectinputstream.readObject();
		} catch (IOException ioexception) {
		    // Stream and class-loading failures both reach the caller as UnmarshalException, with
		    // the original exception kept as the cause.
		    throw new UnmarshalException("error unmarshalling arguments", ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
		} finally {
		    // Runs whether or not reading succeeded, so the input stream is released before the
		    // server method runs and also when unmarshalling fails.
		    call.releaseInputStream();
		}
		// Called only after all arguments were read. If it throws, no result stream is opened for
		// this call.
		server.addHost(securitytoken, hostdata);
		try {
		    // Passing true marks the reply as a normal return. For a void method, opening the
		    // stream is the whole reply and nothing is written to it.
		    ObjectOutput objectoutput = call.getResultStream(true);
		} catch (IOException ioexception) {
		    // A failure while starting the reply becomes MarshalException, so the caller can tell
		    // a reply failure apart from an argument failure.
		    throw new MarshalException("error marshalling return", ioexception);
		}
		break;
	    }
	// addNetwork has the same shape as addHost, but its second argument is a NetworkData.
	case 1:
	    {
		SecurityToken securitytoken;
		NetworkData networkdata;
		try {
		    ObjectInput objectinputstream = call.getInputStream();
		    securitytoken = (SecurityToken)objectinputstream.readObject();
		    networkdata = (NetworkData)objectinputstream.readObject();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments", ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
		} finally {
		    call.releaseInputStream();
		}
		server.addNetwork(securitytoken, networkdata);
		try {
		    ObjectOutput objectoutput = call.getResultStream(true);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return", ioexception);
		}
		break;
	    }
	// deleteHost takes a token and a HostData and returns nothing.
	case 2:
	    {
		SecurityToken securitytoken;
		HostData hostdata;
		try {
		    ObjectInput objectinputstream = call.getInputStream();
		    securitytoken = (SecurityToken)objectinputstream.readObject();
		    hostdata = (HostData)objectinputstream.readObject();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments", ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
		} finally {
		    call.releaseInputStream();
		}
		server.deleteHost(securitytoken, hostdata);
		try {
		    ObjectOutput objectoutput = call.getResultStream(true);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return", ioexception);
		}
		break;
	    }
	// deleteNetwork takes a token and a NetworkData and returns nothing.
	case 3:
	    {
		SecurityToken securitytoken;
		NetworkData networkdata;
		try {
		    ObjectInput objectinputstream = call.getInputStream();
		    securitytoken = (SecurityToken)objectinputstream.readObject();
		    networkdata = (NetworkData)objectinputstream.readObject();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments", ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
		} finally {
		    call.releaseInputStream();
		}
		server.deleteNetwork(securitytoken, networkdata);
		try {
		    ObjectOutput objectoutput = call.getResultStream(true);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return", ioexception);
		}
		break;
	    }
	// getHostByNameAddr takes two String arguments after the token. The name is read before the
	// address, matching the parameter order declared in operations.
	case 4:
	    {
		SecurityToken securitytoken;
		String hostName;
		String hostAddr;
		try {
		    ObjectInput objectinputstream = call.getInputStream();
		    securitytoken = (SecurityToken)objectinputstream.readObject();
		    hostName = (String)objectinputstream.readObject();
		    hostAddr = (String)objectinputstream.readObject();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments", ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
		} finally {
		    call.releaseInputStream();
		}
		HostData hostdata = server.getHostByNameAddr(securitytoken, hostName, hostAddr);
		try {
		    ObjectOutput objectoutput = call.getResultStream(true);
		    // The returned HostData is written as an object, so a null result from the server
		    // reaches the caller as null.
		    objectoutput.writeObject(hostdata);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return", ioexception);
		}
		break;
	    }
	// getHostOtherAddrs takes a HostData and returns a Vector.
	case 5:
	    {
		SecurityToken securitytoken;
		HostData hostdata;
		try {
		    ObjectInput objectinputstream = call.getInputStream();
		    securitytoken = (SecurityToken)objectinputstream.readObject();
		    hostdata = (HostData)objectinputstream.readObject();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments", ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
		} finally {
		    call.releaseInputStream();
		}
		// The server's Vector goes to writeObject as it is. Every element must be serializable, or
		// the resulting IOException surfaces as MarshalException after the server call has already
		// completed.
		Vector vector = server.getHostOtherAddrs(securitytoken, hostdata);
		try {
		    ObjectOutput objectoutput = call.getResultStream(true);
		    objectoutput.writeObject(vector);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return", ioexception);
		}
		break;
	    }
	// getHostsByName is the only case that reads a single String after the token.
	case 6:
	    {
		SecurityToken securitytoken;
		String hostName;
		try {
		    ObjectInput objectinputstream = call.getInputStream();
		    securitytoken = (SecurityToken)objectinputstream.readObject();
		    hostName = (String)objectinputstream.readObject();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments", ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
		} finally {
		    call.releaseInputStream();
		}
		Vector vector = server.getHostsByName(securitytoken, hostName);
		try {
		    ObjectOutput objectoutput = call.getResultStream(true);
		    objectoutput.writeObject(vector);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return", ioexception);
		}
		break;
	    }
	// getNetwork takes one NetworkData and returns another. The value written back is the server's
	// result, not the argument.
	case 7:
	    {
		SecurityToken securitytoken;
		NetworkData networkdata;
		try {
		    ObjectInput objectinputstream = call.getInputStream();
		    securitytoken = (SecurityToken)objectinputstream.readObject();
		    networkdata = (NetworkData)objectinputstream.readObject();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments", ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
		} finally {
		    call.releaseInputStream();
		}
		NetworkData foundNetwork = server.getNetwork(securitytoken, networkdata);
		try {
		    ObjectOutput objectoutput = call.getResultStream(true);
		    objectoutput.writeObject(foundNetwork);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return", ioexception);
		}
		break;
	    }
	// getNetworkByAddr takes a String address and returns a NetworkData.
	case 8:
	    {
		SecurityToken securitytoken;
		String networkAddr;
		try {
		    ObjectInput objectinputstream = call.getInputStream();
		    securitytoken = (SecurityToken)objectinputstream.readObject();
		    networkAddr = (String)objectinputstream.readObject();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments", ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
		} finally {
		    call.releaseInputStream();
		}
		NetworkData networkdata = server.getNetworkByAddr(securitytoken, networkAddr);
		try {
		    ObjectOutput objectoutput = call.getResultStream(true);
		    objectoutput.writeObject(networkdata);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return", ioexception);
		}
		break;
	    }
	// initializeScope takes an AdminMgmtScope. Like the other void calls, it sends only the
	// normal-return reply.
	case 9:
	    {
		SecurityToken securitytoken;
		AdminMgmtScope adminmgmtscope;
		try {
		    ObjectInput objectinputstream = call.getInputStream();
		    securitytoken = (SecurityToken)objectinputstream.readObject();
		    adminmgmtscope = (AdminMgmtScope)objectinputstream.readObject();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments", ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
		} finally {
		    call.releaseInputStream();
		}
		server.initializeScope(securitytoken, adminmgmtscope);
		try {
		    ObjectOutput objectoutput = call.getResultStream(true);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return", ioexception);
		}
		break;
	    }
	// listHosts takes ListProperties and returns the whole Vector of results in one reply.
	case 10:
	    {
		SecurityToken securitytoken;
		ListProperties listproperties;
		try {
		    ObjectInput objectinputstream = call.getInputStream();
		    securitytoken = (SecurityToken)objectinputstream.readObject();
		    listproperties = (ListProperties)objectinputstream.readObject();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments", ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
		} finally {
		    call.releaseInputStream();
		}
		Vector vector = server.listHosts(securitytoken, listproperties);
		try {
		    ObjectOutput objectoutput = call.getResultStream(true);
		    objectoutput.writeObject(vector);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return", ioexception);
		}
		break;
	    }
	// listHostsByNetwork reads three objects in this order: token, NetworkData, then
	// ListProperties.
	case 11:
	    {
		SecurityToken securitytoken;
		NetworkData networkdata;
		ListProperties listproperties;
		try {
		    ObjectInput objectinputstream = call.getInputStream();
		    securitytoken = (SecurityToken)objectinputstream.readObject();
		    networkdata = (NetworkData)objectinputstream.readObject();
		    listproperties = (ListProperties)objectinputstream.readObject();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments", ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
		} finally {
		    call.releaseInputStream();
		}
		Vector vector = server.listHostsByNetwork(securitytoken, networkdata, listproperties);
		try {
		    ObjectOutput objectoutput = call.getResultStream(true);
		    objectoutput.writeObject(vector);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return", ioexception);
		}
		break;
	    }
	// listHostsByNetworkEnd carries only the token. The skeleton holds nothing across calls, so
	// any link between this call and earlier listHostsByNetwork calls lives in the server object.
	case 12:
	    {
		SecurityToken securitytoken;
		try {
		    ObjectInput objectinputstream = call.getInputStream();
		    securitytoken = (SecurityToken)objectinputstream.readObject();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments", ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
		} finally {
		    call.releaseInputStream();
		}
		server.listHostsByNetworkEnd(securitytoken);
		try {
		    ObjectOutput objectoutput = call.getResultStream(true);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return", ioexception);
		}
		break;
	    }
	// listHostsByNetworkNext takes only the token and returns a Vector. It is dispatched
	// independently of any earlier call.
	case 13:
	    {
		SecurityToken securitytoken;
		try {
		    ObjectInput objectinputstream = call.getInputStream();
		    securitytoken = (SecurityToken)objectinputstream.readObject();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments", ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
		} finally {
		    call.releaseInputStream();
		}
		Vector vector = server.listHostsByNetworkNext(securitytoken);
		try {
		    ObjectOutput objectoutput = call.getResultStream(true);
		    objectoutput.writeObject(vector);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return", ioexception);
		}
		break;
	    }
	// listHostsByNetworkPrime reads the same three arguments as listHostsByNetwork, but it returns
	// a primitive int.
	case 14:
	    {
		SecurityToken securitytoken;
		NetworkData networkdata;
		ListProperties listproperties;
		try {
		    ObjectInput objectinputstream = call.getInputStream();
		    securitytoken = (SecurityToken)objectinputstream.readObject();
		    networkdata = (NetworkData)objectinputstream.readObject();
		    listproperties = (ListProperties)objectinputstream.readObject();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments", ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
		} finally {
		    call.releaseInputStream();
		}
		// The int result is held in a local so that the reply starts only after the server call
		// has returned.
		int result = server.listHostsByNetworkPrime(securitytoken, networkdata, listproperties);
		try {
		    ObjectOutput objectoutput = call.getResultStream(true);
		    // An int return is written with writeInt rather than writeObject, so the client must
		    // read it with readInt. Writing it as an object would put a serialized Integer on the
		    // wire instead of four raw bytes.
		    objectoutput.writeInt(result);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return", ioexception);
		}
		break;
	    }
	// listHostsEnd takes only the token and returns no value.
	case 15:
	    {
		SecurityToken securitytoken;
		try {
		    ObjectInput objectinputstream = call.getInputStream();
		    securitytoken = (SecurityToken)objectinputstream.readObject();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments", ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
		} finally {
		    call.releaseInputStream();
		}
		server.listHostsEnd(securitytoken);
		try {
		    ObjectOutput objectoutput = call.getResultStream(true);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return", ioexception);
		}
		break;
	    }
	// listHostsNext takes only the token and returns a Vector.
	case 16:
	    {
		SecurityToken securitytoken;
		try {
		    ObjectInput objectinputstream = call.getInputStream();
		    securitytoken = (SecurityToken)objectinputstream.readObject();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments", ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
		} finally {
		    call.releaseInputStream();
		}
		Vector vector = server.listHostsNext(securitytoken);
		try {
		    ObjectOutput objectoutput = call.getResultStream(true);
		    objectoutput.writeObject(vector);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return", ioexception);
		}
		break;
	    }
	// listHostsPrime takes ListProperties and returns an int, which is sent with writeInt.
	case 17:
	    {
		SecurityToken securitytoken;
		ListProperties listproperties;
		try {
		    ObjectInput objectinputstream = call.getInputStream();
		    securitytoken = (SecurityToken)objectinputstream.readObject();
		    listproperties = (ListProperties)objectinputstream.readObject();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments", ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
		} finally {
		    call.releaseInputStream();
		}
		int result = server.listHostsPrime(securitytoken, listproperties);
		try {
		    ObjectOutput objectoutput = call.getResultStream(true);
		    objectoutput.writeInt(result);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return", ioexception);
		}
		break;
	    }
	// listNetworkSubnets reads token, NetworkData and ListProperties in the same order as
	// listHostsByNetwork, and returns a Vector.
	case 18:
	    {
		SecurityToken securitytoken;
		NetworkData networkdata;
		ListProperties listproperties;
		try {
		    ObjectInput objectinputstream = call.getInputStream();
		    securitytoken = (SecurityToken)objectinputstream.readObject();
		    networkdata = (NetworkData)objectinputstream.readObject();
		    listproperties = (ListProperties)objectinputstream.readObject();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments", ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
		} finally {
		    call.releaseInputStream();
		}
		Vector vector = server.listNetworkSubnets(securitytoken, networkdata, listproperties);
		try {
		    ObjectOutput objectoutput = call.getResultStream(true);
		    objectoutput.writeObject(vector);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return", ioexception);
		}
		break;
	    }
	// listNetworks takes ListProperties and returns a Vector.
	case 19:
	    {
		SecurityToken securitytoken;
		ListProperties listproperties;
		try {
		    ObjectInput objectinputstream = call.getInputStream();
		    securitytoken = (SecurityToken)objectinputstream.readObject();
		    listproperties = (ListProperties)objectinputstream.readObject();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments", ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
		} finally {
		    call.releaseInputStream();
		}
		Vector vector = server.listNetworks(securitytoken, listproperties);
		try {
		    ObjectOutput objectoutput = call.getResultStream(true);
		    objectoutput.writeObject(vector);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return", ioexception);
		}
		break;
	    }
	// renameHost is the only call with four arguments, read as token, HostData, String, then
	// Integer.
	case 20:
	    {
		SecurityToken securitytoken;
		HostData hostdata;
		String newName;
		Integer integer;
		try {
		    ObjectInput objectinputstream = call.getInputStream();
		    securitytoken = (SecurityToken)objectinputstream.readObject();
		    hostdata = (HostData)objectinputstream.readObject();
		    newName = (String)objectinputstream.readObject();
		    // The last argument is a boxed Integer read as an object, so, unlike the int return,
		    // it can arrive as null.
		    integer = (Integer)objectinputstream.readObject();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments", ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
		} finally {
		    call.releaseInputStream();
		}
		// The token, host, new name and Integer pass straight through, and the skeleton itself
		// checks none of them.
		int result = server.renameHost(securitytoken, hostdata, newName, integer);
		try {
		    ObjectOutput objectoutput = call.getResultStream(true);
		    // The primitive int returned by renameHost goes out with writeInt.
		    objectoutput.writeInt(result);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return", ioexception);
		}
		break;
	    }
	// setHost reads two HostData objects. The first read becomes the second parameter of setHost
	// and the second read becomes the third, so their order on the stream decides which is which.
	case 21:
	    {
		SecurityToken securitytoken;
		HostData hostdata;
		HostData newHostdata;
		try {
		    ObjectInput objectinputstream = call.getInputStream();
		    securitytoken = (SecurityToken)objectinputstream.readObject();
		    hostdata = (HostData)objectinputstream.readObject();
		    newHostdata = (HostData)objectinputstream.readObject();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments", ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
		} finally {
		    call.releaseInputStream();
		}
		server.setHost(securitytoken, hostdata, newHostdata);
		try {
		    ObjectOutput objectoutput = call.getResultStream(true);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return", ioexception);
		}
		break;
	    }
	// setNetwork follows the same two-value pattern as setHost, using NetworkData.
	case 22:
	    {
		SecurityToken securitytoken;
		NetworkData networkdata;
		NetworkData newNetworkdata;
		try {
		    ObjectInput objectinputstream = call.getInputStream();
		    securitytoken = (SecurityToken)objectinputstream.readObject();
		    networkdata = (NetworkData)objectinputstream.readObject();
		    newNetworkdata = (NetworkData)objectinputstream.readObject();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments", ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
		} finally {
		    call.releaseInputStream();
		}
		server.setNetwork(securitytoken, networkdata, newNetworkdata);
		try {
		    ObjectOutput objectoutput = call.getResultStream(true);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return", ioexception);
		}
		break;
	    }
	// Reached only when the caller supplies an operation number outside 0 to 22 together with a
	// matching interface hash, since the hash lookup can yield only 0 to 22.
	default:
	    throw new UnmarshalException("invalid method number");
	}
    }
    
    /**
     * Returns the operation signatures in opnum order, so index n describes the method that case n
     * invokes.
     */
    public Operation[] getOperations() {
	// Cloning gives each caller its own array, so replacing an entry in it cannot change the
	// shared static table that defines the numbering.
	return operations.clone();
    }
}
