/*
 * Unmarshals remote calls to the CIMOM service container and runs them on it. dispatch checks the
 * operation number and hash, reads the arguments from the call stream, releases that stream,
 * invokes the container, then opens an empty result stream.
 */
package com.sun.management.viperimpl.services.cimom;

import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

/**
 * RMI skeleton that unmarshals calls and dispatches them to the
 * CimomService_Container.
 * 
 */
public final class CimomService_Container_Skel implements Skeleton{

	/**
	 * Operations defined in the service remote interface.
	 */
	 private static final Operation[] operations = { 
		 new Operation("void setCimSecurity(com.sun.management.viperimpl.services.authentication.SecurityToken, java.lang.String, java.lang.String, java.lang.String, int)")
	 };

	/**
	 * interface hash for the container (exported) class.
	 */
	 private static final long interfaceHash = 76312958152755023L;

   /**
    * A negative opnum means the operation is picked by its method hash, and only setCimSecurity's
    * hash is accepted. A non-negative opnum must come with this class's interface hash.
    */
   public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
			throws Exception {

		if (opnum < 0) {
			if (hash != 4708869688476111928L)
				throw new UnmarshalException("invalid method hash"); 
			opnum = 0;
		}
		else if (hash != interfaceHash) 
			throw new SkeletonMismatchException ("interface hash mismatch");

		CimomService_Container server = (CimomService_Container) obj;
		switch (opnum) {


			case 0:	// void setCimSecurity(com.sun.management.viperimpl.services.authentication.SecurityToken, java.lang.String, java.lang.String, java.lang.String, int)
				ObjectInput in = null;
				SecurityToken a1 = null;
				String a2 = null;
				String a3 = null;
				String a4 = null;
				int a5 = 0;

				try {
					in = call.getInputStream();
					// Arguments are read in the order the stub wrote them: token, user, role,
					// host, then the audit id as a primitive int.
					a1 = (SecurityToken) in.readObject();
					a2 = (String) in.readObject();
					a3 = (String) in.readObject();
					a4 = (String) in.readObject();
					a5 = in.readInt();
				}
				catch (IOException elo) { throw new UnmarshalException("error unmarshalling arguments", elo); } 
				catch (ClassNotFoundException ee) { throw new UnmarshalException("error unmarshalling arguments", ee); }
				finally { call.releaseInputStream(); }
				// Exceptions from the container propagate out of dispatch.
				server.setCimSecurity (a1, a2, a3, a4, a5 );

				// Passing true marks a normal return; nothing is written because the method is
				// void.
				try {
					// build the return stream; no return for void methods
					call.getResultStream(true);
				}
				catch (IOException eo) { throw new MarshalException("error marshalling return", eo); } 
				break;

			default:
				throw new UnmarshalException ("invalid method number");
		}
	} 


	public Operation[] getOperations() {
		// Returning a clone stops callers from replacing entries in the shared static array.
		return operations.clone();
	} 
}
