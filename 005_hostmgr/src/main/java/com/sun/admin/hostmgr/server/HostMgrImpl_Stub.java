/*
 * Acts as the client-side proxy for the HostMgr remote interface. Each method forwards one host or
 * network operation over Java RMI through the inherited RemoteRef field ref, then returns the
 * remote result or rethrows the remote exception. A static initializer picks one of two call paths
 * when the class loads. The first is the reflective RemoteRef.invoke, which takes a Method handle
 * and a per-method long hash. The other is the RemoteCall path, which names an entry of the
 * operations table by index together with interfaceHash and streams the arguments and results by
 * hand. Calls share only the static flag, the static Method handles and ref; the stub keeps no
 * state of its own between calls.
 */
package com.sun.admin.hostmgr.server;

/**
 * Implements HostMgr purely by delegating to ref. It is declared final, so no subclass can change
 * how these calls are marshalled or how their exceptions are translated.
 */
public final class HostMgrImpl_Stub extends java.rmi.server.RemoteStub
      implements HostMgr
{
 /**
  * Descriptor table for the RemoteCall path. Each method passes its own fixed index to newCall,
  * and that index must equal the position of its entry here. For example, getHostByNameAddr passes
  * 4 and setNetwork passes 22, the last entry. Inserting or reordering entries without renumbering
  * every newCall index would make calls name the wrong operation.
  */
 private static final java.rmi.server.Operation[] operations = {
    new java.rmi.server.Operation("void addHost(com.sun.admin.hostmgr.common.HostData)"),
    new java.rmi.server.Operation("void addNetwork(com.sun.admin.hostmgr.common.NetworkData)"),
    new java.rmi.server.Operation("void deleteHost(com.sun.admin.hostmgr.common.HostData)"),
    new java.rmi.server.Operation("void deleteNetwork(com.sun.admin.hostmgr.common.NetworkData)"),
    new java.rmi.server.Operation("com.sun.admin.hostmgr.common.HostData getHostByNameAddr(java.lang.String, java.lang.String)"),
    new java.rmi.server.Operation("java.util.Vector getHostOtherAddrs(com.sun.admin.hostmgr.common.HostData)"),
    new java.rmi.server.Operation("java.util.Vector getHostsByName(java.lang.String)"),
    new java.rmi.server.Operation("com.sun.admin.hostmgr.common.NetworkData getNetwork(com.sun.admin.hostmgr.common.NetworkData)"),
    new java.rmi.server.Operation("com.sun.admin.hostmgr.common.NetworkData getNetworkByAddr(java.lang.String)"),
    new java.rmi.server.Operation("void initializeScope(com.sun.management.viper.AdminMgmtScope)"),
    new java.rmi.server.Operation("java.util.Vector listHosts(com.sun.admin.cis.common.ListProperties)"),
    new java.rmi.server.Operation("java.util.Vector listHostsByNetwork(com.sun.admin.hostmgr.common.NetworkData, com.sun.admin.cis.common.ListProperties)"),
    new java.rmi.server.Operation("void listHostsByNetworkEnd()"),
    new java.rmi.server.Operation("java.util.Vector listHostsByNetworkNext()"),
    new java.rmi.server.Operation("int listHostsByNetworkPrime(com.sun.admin.hostmgr.common.NetworkData, com.sun.admin.cis.common.ListProperties)"),
    new java.rmi.server.Operation("void listHostsEnd()"),
    new java.rmi.server.Operation("java.util.Vector listHostsNext()"),
    new java.rmi.server.Operation("int listHostsPrime(com.sun.admin.cis.common.ListProperties)"),
    new java.rmi.server.Operation("java.util.Vector listNetworkSubnets(com.sun.admin.hostmgr.common.NetworkData, com.sun.admin.cis.common.ListProperties)"),
    new java.rmi.server.Operation("java.util.Vector listNetworks(com.sun.admin.cis.common.ListProperties)"),
    new java.rmi.server.Operation("int renameHost(com.sun.admin.hostmgr.common.HostData, java.lang.String, java.lang.Integer)"),
    new java.rmi.server.Operation("void setHost(com.sun.admin.hostmgr.common.HostData, com.sun.admin.hostmgr.common.HostData)"),
    new java.rmi.server.Operation("void setNetwork(com.sun.admin.hostmgr.common.NetworkData, com.sun.admin.hostmgr.common.NetworkData)")
 };
 
 /**
  * Sent with every newCall on the RemoteCall path to identify this interface's operation set. It
  * plays no part when useNewInvoke is true, because each method then sends its own long hash
  * instead.
  */
 private static final long interfaceHash = 8336484851664509970L;
 /**
  * Fixes the serialization version of the stub class itself. This matters because RMI stubs are
  * passed through object streams, and changing the value breaks compatibility with stubs
  * serialized under the old value.
  */
 private static final long serialVersionUID = 2;
 
 /**
  * Set once by the static initializer and read by every method. It is false when RemoteRef lacks
  * the four-argument invoke, or when any HostMgr method lookup below fails.
  */
 private static boolean useNewInvoke;
 /**
  * Reflective handles, one per interface method; the numeric suffix in each name matches that
  * method's operations index. They are read only when useNewInvoke is true. That is why a failed
  * lookup forces the flag to false instead of leaving a null handle in use.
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

 // Use the method-based RemoteRef.invoke when available; otherwise fall back to the operation-table protocol.
 static {
  // Probing by name through reflection lets this class load and run even on a RemoteRef that
  // offers only newCall, invoke(RemoteCall) and done.
  try {
   java.lang.Class remoteRefClass = Class.forName("java.rmi.server.RemoteRef");
   java.lang.Class remoteClass = Class.forName("java.rmi.Remote");
   // Looks for invoke(Remote, Method, Object[], long). The array parameter type is obtained
   // through its binary class name, which denotes Object[]. Only whether the method exists
   // matters, so the Method returned here is discarded.
   remoteRefClass.getMethod( "invoke",
                             new Class[] { remoteClass, java.lang.reflect.Method.class,
                                           Class.forName("[Ljava.lang.Object;"),
                                           Long.TYPE } );
   useNewInvoke = true;
  } catch ( java.lang.NoSuchMethodException e ) {
   // A missing method is an expected outcome here and simply selects the RemoteCall path for the
   // whole class.
   useNewInvoke = false;
  } catch ( java.lang.ClassNotFoundException e ) {
   // A missing RemoteRef or Remote class, by contrast, means the RMI classes themselves are
   // unavailable. Class initialization then fails with NoClassDefFoundError, and the stub cannot
   // be used at all.
   throw new NoClassDefFoundError(e.getMessage());
  }
  if ( useNewInvoke ) {
   try {
    // Handles are taken from the HostMgr interface, and each parameter list must match its
    // interface signature exactly. Otherwise getMethod throws NoSuchMethodException and the whole
    // class falls back to the RemoteCall path.
    Class cl = Class.forName("com.sun.admin.hostmgr.server.HostMgr");
    $method_addHost_0 = cl.getMethod( "addHost",
                                      new Class[] { Class.forName("com.sun.admin.hostmgr.common.HostData") } );
    $method_addNetwork_1 = cl.getMethod( "addNetwork",
                                         new Class[] { Class.forName("com.sun.admin.hostmgr.common.NetworkData") } );
    $method_deleteHost_2 = cl.getMethod( "deleteHost",
                                         new Class[] { Class.forName("com.sun.admin.hostmgr.common.HostData") } );
    $method_deleteNetwork_3 = cl.getMethod( "deleteNetwork",
                                            new Class[] { Class.forName("com.sun.admin.hostmgr.common.NetworkData") } );
    $method_getHostByNameAddr_4 = cl.getMethod( "getHostByNameAddr",
                                                new Class[] { Class.forName("java.lang.String"),
                                                Class.forName("java.lang.String") } );
    $method_getHostOtherAddrs_5 = cl.getMethod( "getHostOtherAddrs",
                                                new Class[] { Class.forName("com.sun.admin.hostmgr.common.HostData") } );
    $method_getHostsByName_6 = cl.getMethod( "getHostsByName",
                                             new Class[] { Class.forName("java.lang.String") } );
    $method_getNetwork_7 = cl.getMethod( "getNetwork",
                                         new Class[] { Class.forName("com.sun.admin.hostmgr.common.NetworkData") } );
    $method_getNetworkByAddr_8 = cl.getMethod( "getNetworkByAddr",
                                               new Class[] { Class.forName("java.lang.String") } );
    $method_initializeScope_9 = cl.getMethod( "initializeScope",
                                              new Class[] { Class.forName("com.sun.management.viper.AdminMgmtScope") } );
    $method_listHosts_10 = cl.getMethod( "listHosts",
                                         new Class[] { Class.forName("com.sun.admin.cis.common.ListProperties") } );
    $method_listHostsByNetwork_11 = cl.getMethod( "listHostsByNetwork",
                                                  new Class[] { Class.forName("com.sun.admin.hostmgr.common.NetworkData"),
                                                  Class.forName("com.sun.admin.cis.common.ListProperties") } );
    // Methods that take no parameters are looked up with an empty Class array rather than null.
    $method_listHostsByNetworkEnd_12 = cl.getMethod( "listHostsByNetworkEnd",
                                                     new Class[] { } );
    $method_listHostsByNetworkNext_13 = cl.getMethod( "listHostsByNetworkNext",
                                                      new Class[] { } );
    $method_listHostsByNetworkPrime_14 = cl.getMethod( "listHostsByNetworkPrime",
                                                       new Class[] { Class.forName("com.sun.admin.hostmgr.common.NetworkData"),
                                                       Class.forName("com.sun.admin.cis.common.ListProperties") } );
    $method_listHostsEnd_15 = cl.getMethod( "listHostsEnd",
                                            new Class[] { } );
    $method_listHostsNext_16 = cl.getMethod( "listHostsNext",
                                             new Class[] { } );
    $method_listHostsPrime_17 = cl.getMethod( "listHostsPrime",
                                              new Class[] { Class.forName("com.sun.admin.cis.common.ListProperties") } );
    $method_listNetworkSubnets_18 = cl.getMethod( "listNetworkSubnets",
                                                  new Class[] { Class.forName("com.sun.admin.hostmgr.common.NetworkData"),
                                                  Class.forName("com.sun.admin.cis.common.ListProperties") } );
    $method_listNetworks_19 = cl.getMethod( "listNetworks",
                                            new Class[] { Class.forName("com.sun.admin.cis.common.ListProperties") } );
    // The third parameter of renameHost is the boxed java.lang.Integer, not Integer.TYPE. Naming
    // the primitive int here would fail the lookup and drop every method to the RemoteCall path.
    $method_renameHost_20 = cl.getMethod( "renameHost",
                                          new Class[] { Class.forName("com.sun.admin.hostmgr.common.HostData"),
                                          Class.forName("java.lang.String"),
                                          Class.forName("java.lang.Integer") } );
    $method_setHost_21 = cl.getMethod( "setHost",
                                       new Class[] { Class.forName("com.sun.admin.hostmgr.common.HostData"),
                                       Class.forName("com.sun.admin.hostmgr.common.HostData") } );
    $method_setNetwork_22 = cl.getMethod( "setNetwork",
                                          new Class[] { Class.forName("com.sun.admin.hostmgr.common.NetworkData"),
                                          Class.forName("com.sun.admin.hostmgr.common.NetworkData") } );
   } catch ( java.lang.NoSuchMethodException e ) {
    // One failed lookup abandons the reflective path for all 23 methods. Handles assigned before
    // the failure stay set, but they are never read once the flag is false.
    useNewInvoke = false;
   } catch ( java.lang.ClassNotFoundException ex ) {
    // If any named parameter class cannot be loaded, class initialization is aborted, the same as
    // for the RMI classes above.
    throw new NoClassDefFoundError(ex.getMessage());
   }
  }
 }

 
 /**
  * Leaves the inherited ref unset. RemoteObject's deserialization restores ref, and every method
  * below dereferences it, so a stub built this way needs a ref before any remote call is made.
  */
 public HostMgrImpl_Stub() {
 }

 /**
  * Binds the stub to the given remote reference; all later calls travel through it.
  */
 public HostMgrImpl_Stub(java.rmi.server.RemoteRef ref) {
 super(ref);
 }

 
 /**
  * Sends one HostData to the remote addHost and returns nothing. On the reflective path the Object
  * that invoke returns is ignored. On the RemoteCall path no input stream is opened, so done
  * follows invoke directly.
  */
 public void addHost(com.sun.admin.hostmgr.common.HostData p0) throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException {
  try {
   // The branch is evaluated on every call, but its value never changes after class
   // initialization. A given JVM therefore always uses a single protocol for this stub.
   if ( useNewInvoke ) {
    // The long literal identifies addHost to the server on the reflective path and must stay
    // paired with $method_addHost_0; the same pairing holds in every method below.
    ref.invoke( this,
                $method_addHost_0,
                new java.lang.Object[] { p0 },
                -1913430817152694497L );
   } else {
    // On the RemoteCall path, index 0 selects the addHost entry of operations, and interfaceHash
    // is sent alongside it.
    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this,
                                                  operations, 0, interfaceHash);
    try {
    java.io.ObjectOutput out = call.getOutputStream();
     // Arguments are written with writeObject in parameter order, and that order defines their
     // order on the wire.
     out.writeObject(p0);
    } catch ( java.io.IOException ex ) {
     // A stream failure while writing becomes MarshalException. MarshalException is a
     // RemoteException, so the RemoteException catch below lets it through unwrapped.
     throw new java.rmi.MarshalException("error marshalling arguments",ex);
    }
    // Performs the round trip; exceptions thrown by the remote method surface from this call.
    ref.invoke(call);
    ref.done(call);
   }
  } catch ( RuntimeException ex ) {
   throw ex;
  } catch ( java.rmi.RemoteException ex ) {
   throw ex;
  } catch ( com.sun.admin.cis.common.AdminException ex ) {
   throw ex;
  } catch ( java.lang.Exception ex ) {
   // The catches are tested in order, so RuntimeException, RemoteException and AdminException
   // leave the method unchanged. Only a checked exception outside those three types reaches this
   // wrapper and becomes UnexpectedException.
   throw new java.rmi.UnexpectedException("undeclared checked exception",ex);
  }
 }
 /**
  * Same shape as addHost, but it forwards a NetworkData and uses operation index 1 with its own
  * hash.
  */
 public void addNetwork(com.sun.admin.hostmgr.common.NetworkData p0) throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException {
  try {
   if ( useNewInvoke ) {
    ref.invoke( this,
                $method_addNetwork_1,
                new java.lang.Object[] { p0 },
                8515741106796965571L );
   } else {
    // Index 1 must keep matching the second entry of operations.
    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this,
                                                  operations, 1, interfaceHash);
    try {
    java.io.ObjectOutput out = call.getOutputStream();
     out.writeObject(p0);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.MarshalException("error marshalling arguments",ex);
    }
    ref.invoke(call);
    ref.done(call);
   }
  } catch ( RuntimeException ex ) {
   throw ex;
  } catch ( java.rmi.RemoteException ex ) {
   throw ex;
  } catch ( com.sun.admin.cis.common.AdminException ex ) {
   throw ex;
  } catch ( java.lang.Exception ex ) {
   throw new java.rmi.UnexpectedException("undeclared checked exception",ex);
  }
 }
 /**
  * Forwards one HostData to the remote deleteHost and gets no value back; it uses operation index
  * 2 on the RemoteCall path.
  */
 public void deleteHost(com.sun.admin.hostmgr.common.HostData p0) throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException {
  try {
   if ( useNewInvoke ) {
    ref.invoke( this,
                $method_deleteHost_2,
                new java.lang.Object[] { p0 },
                -3766246474438982122L );
   } else {
    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this,
                                                  operations, 2, interfaceHash);
    try {
    java.io.ObjectOutput out = call.getOutputStream();
     out.writeObject(p0);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.MarshalException("error marshalling arguments",ex);
    }
    ref.invoke(call);
    ref.done(call);
   }
  } catch ( RuntimeException ex ) {
   throw ex;
  } catch ( java.rmi.RemoteException ex ) {
   throw ex;
  } catch ( com.sun.admin.cis.common.AdminException ex ) {
   throw ex;
  } catch ( java.lang.Exception ex ) {
   throw new java.rmi.UnexpectedException("undeclared checked exception",ex);
  }
 }
 /**
  * Forwards one NetworkData to the remote deleteNetwork with no return value, using index 3.
  */
 public void deleteNetwork(com.sun.admin.hostmgr.common.NetworkData p0) throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException {
  try {
   if ( useNewInvoke ) {
    ref.invoke( this,
                $method_deleteNetwork_3,
                new java.lang.Object[] { p0 },
                -1658152878772115433L );
   } else {
    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this,
                                                  operations, 3, interfaceHash);
    try {
    java.io.ObjectOutput out = call.getOutputStream();
     out.writeObject(p0);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.MarshalException("error marshalling arguments",ex);
    }
    ref.invoke(call);
    ref.done(call);
   }
  } catch ( RuntimeException ex ) {
   throw ex;
  } catch ( java.rmi.RemoteException ex ) {
   throw ex;
  } catch ( com.sun.admin.cis.common.AdminException ex ) {
   throw ex;
  } catch ( java.lang.Exception ex ) {
   throw new java.rmi.UnexpectedException("undeclared checked exception",ex);
  }
 }
 /**
  * Sends two strings and returns the HostData produced remotely. Because the RemoteCall path must
  * now read a result, done moves into a finally block after the read.
  */
 public com.sun.admin.hostmgr.common.HostData getHostByNameAddr(java.lang.String p0, java.lang.String p1) throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException {
  try {
   if ( useNewInvoke ) {
    java.lang.Object $result = ref.invoke( this,
                                           $method_getHostByNameAddr_4,
                                           new java.lang.Object[] { p0, p1 },
                                           -1616006855292099166L );
    // invoke returns Object. If the server sends another type, the cast throws ClassCastException,
    // a RuntimeException that the first catch passes through unchanged. A null result passes the
    // cast and is returned as null.
    return ((com.sun.admin.hostmgr.common.HostData) $result);
   } else {
    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this,
                                                  operations, 4, interfaceHash);
    try {
    java.io.ObjectOutput out = call.getOutputStream();
     // p0 is written before p1, matching the parameter order in the operations entry at index 4.
     out.writeObject(p0);
     out.writeObject(p1);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.MarshalException("error marshalling arguments",ex);
    }
    ref.invoke(call);
    try {
    // The result stream is read only after ref.invoke(call) has completed the round trip.
    java.io.ObjectInput in = call.getInputStream();
     Object $result = in.readObject();
     return ((com.sun.admin.hostmgr.common.HostData) $result);
    } catch ( java.io.IOException ex ) {
     // An IOException while reading the result becomes UnmarshalException, which is also a
     // RemoteException.
     throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
    } catch ( java.lang.ClassNotFoundException ex ) {
     // ClassNotFoundException means the returned object's class cannot be loaded on this side. It
     // is likewise reported as UnmarshalException.
     throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
    } finally {
     // Runs whether reading succeeds or throws, so the call is released on every path once invoke
     // has returned.
     ref.done(call);
    }
   }
  } catch ( RuntimeException ex ) {
   throw ex;
  } catch ( java.rmi.RemoteException ex ) {
   throw ex;
  } catch ( com.sun.admin.cis.common.AdminException ex ) {
   throw ex;
  } catch ( java.lang.Exception ex ) {
   throw new java.rmi.UnexpectedException("undeclared checked exception",ex);
  }
 }
 /**
  * Sends a HostData and returns a raw Vector with index 5. The stub checks only that the returned
  * object is a Vector, not the types of its elements.
  */
 public java.util.Vector getHostOtherAddrs(com.sun.admin.hostmgr.common.HostData p0) throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException {
  try {
   if ( useNewInvoke ) {
    java.lang.Object $result = ref.invoke( this,
                                           $method_getHostOtherAddrs_5,
                                           new java.lang.Object[] { p0 },
                                           -3803523300572452165L );
    return ((java.util.Vector) $result);
   } else {
    // Index 5 pairs this call with the getHostOtherAddrs entry of operations.
    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this,
                                                  operations, 5, interfaceHash);
    try {
    java.io.ObjectOutput out = call.getOutputStream();
     out.writeObject(p0);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.MarshalException("error marshalling arguments",ex);
    }
    ref.invoke(call);
    try {
    java.io.ObjectInput in = call.getInputStream();
     Object $result = in.readObject();
     return ((java.util.Vector) $result);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
    } catch ( java.lang.ClassNotFoundException ex ) {
     throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
    } finally {
     ref.done(call);
    }
   }
  } catch ( RuntimeException ex ) {
   throw ex;
  } catch ( java.rmi.RemoteException ex ) {
   throw ex;
  } catch ( com.sun.admin.cis.common.AdminException ex ) {
   throw ex;
  } catch ( java.lang.Exception ex ) {
   throw new java.rmi.UnexpectedException("undeclared checked exception",ex);
  }
 }
 /**
  * Sends one string and returns whatever Vector the remote side sends, using index 6. Callers must
  * cast its elements themselves.
  */
 public java.util.Vector getHostsByName(java.lang.String p0) throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException {
  try {
   if ( useNewInvoke ) {
    java.lang.Object $result = ref.invoke( this,
                                           $method_getHostsByName_6,
                                           new java.lang.Object[] { p0 },
                                           8942568826682154769L );
    // A null Vector from the remote side is returned as null, not as an empty Vector.
    return ((java.util.Vector) $result);
   } else {
    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this,
                                                  operations, 6, interfaceHash);
    try {
    java.io.ObjectOutput out = call.getOutputStream();
     out.writeObject(p0);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.MarshalException("error marshalling arguments",ex);
    }
    ref.invoke(call);
    try {
    java.io.ObjectInput in = call.getInputStream();
     Object $result = in.readObject();
     return ((java.util.Vector) $result);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
    } catch ( java.lang.ClassNotFoundException ex ) {
     throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
    } finally {
     ref.done(call);
    }
   }
  } catch ( RuntimeException ex ) {
   throw ex;
  } catch ( java.rmi.RemoteException ex ) {
   throw ex;
  } catch ( com.sun.admin.cis.common.AdminException ex ) {
   throw ex;
  } catch ( java.lang.Exception ex ) {
   throw new java.rmi.UnexpectedException("undeclared checked exception",ex);
  }
 }
 /**
  * Takes a NetworkData and returns the NetworkData read back from the call, using index 7 on the
  * RemoteCall path.
  */
 public com.sun.admin.hostmgr.common.NetworkData getNetwork(com.sun.admin.hostmgr.common.NetworkData p0) throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException {
  try {
   if ( useNewInvoke ) {
    java.lang.Object $result = ref.invoke( this,
                                           $method_getNetwork_7,
                                           new java.lang.Object[] { p0 },
                                           -4848294222585850833L );
    return ((com.sun.admin.hostmgr.common.NetworkData) $result);
   } else {
    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this,
                                                  operations, 7, interfaceHash);
    try {
    java.io.ObjectOutput out = call.getOutputStream();
     out.writeObject(p0);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.MarshalException("error marshalling arguments",ex);
    }
    ref.invoke(call);
    try {
    java.io.ObjectInput in = call.getInputStream();
     Object $result = in.readObject();
     return ((com.sun.admin.hostmgr.common.NetworkData) $result);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
    } catch ( java.lang.ClassNotFoundException ex ) {
     throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
    } finally {
     ref.done(call);
    }
   }
  } catch ( RuntimeException ex ) {
   throw ex;
  } catch ( java.rmi.RemoteException ex ) {
   throw ex;
  } catch ( com.sun.admin.cis.common.AdminException ex ) {
   throw ex;
  } catch ( java.lang.Exception ex ) {
   throw new java.rmi.UnexpectedException("undeclared checked exception",ex);
  }
 }
 /**
  * Same pattern as getNetwork, but keyed by one address string with index 8.
  */
 public com.sun.admin.hostmgr.common.NetworkData getNetworkByAddr(java.lang.String p0) throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException {
  try {
   if ( useNewInvoke ) {
    java.lang.Object $result = ref.invoke( this,
                                           $method_getNetworkByAddr_8,
                                           new java.lang.Object[] { p0 },
                                           8425978017663859378L );
    return ((com.sun.admin.hostmgr.common.NetworkData) $result);
   } else {
    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this,
                                                  operations, 8, interfaceHash);
    try {
    java.io.ObjectOutput out = call.getOutputStream();
     out.writeObject(p0);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.MarshalException("error marshalling arguments",ex);
    }
    ref.invoke(call);
    try {
    java.io.ObjectInput in = call.getInputStream();
     Object $result = in.readObject();
     return ((com.sun.admin.hostmgr.common.NetworkData) $result);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
    } catch ( java.lang.ClassNotFoundException ex ) {
     throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
    } finally {
     ref.done(call);
    }
   }
  } catch ( RuntimeException ex ) {
   throw ex;
  } catch ( java.rmi.RemoteException ex ) {
   throw ex;
  } catch ( com.sun.admin.cis.common.AdminException ex ) {
   throw ex;
  } catch ( java.lang.Exception ex ) {
   throw new java.rmi.UnexpectedException("undeclared checked exception",ex);
  }
 }
 /**
  * Passes an AdminMgmtScope with index 9. Its throws clause lists only AdminException and
  * RemoteException, which are exactly the checked types its catches let through unwrapped.
  */
 public void initializeScope(com.sun.management.viper.AdminMgmtScope p0) throws com.sun.admin.cis.common.AdminException, java.rmi.RemoteException {
  try {
   if ( useNewInvoke ) {
    ref.invoke( this,
                $method_initializeScope_9,
                new java.lang.Object[] { p0 },
                -4675563037058138472L );
   } else {
    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this,
                                                  operations, 9, interfaceHash);
    try {
    java.io.ObjectOutput out = call.getOutputStream();
     out.writeObject(p0);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.MarshalException("error marshalling arguments",ex);
    }
    // There is no result to read, so done is called as soon as invoke returns.
    ref.invoke(call);
    ref.done(call);
   }
  } catch ( RuntimeException ex ) {
   throw ex;
  } catch ( java.rmi.RemoteException ex ) {
   throw ex;
  } catch ( com.sun.admin.cis.common.AdminException ex ) {
   throw ex;
  } catch ( java.lang.Exception ex ) {
   throw new java.rmi.UnexpectedException("undeclared checked exception",ex);
  }
 }
 /**
  * Sends ListProperties and returns the Vector produced remotely, using index 10.
  */
 public java.util.Vector listHosts(com.sun.admin.cis.common.ListProperties p0) throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException {
  try {
   if ( useNewInvoke ) {
    java.lang.Object $result = ref.invoke( this,
                                           $method_listHosts_10,
                                           new java.lang.Object[] { p0 },
                                           1054351695727303819L );
    return ((java.util.Vector) $result);
   } else {
    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this,
                                                  operations, 10, interfaceHash);
    try {
    java.io.ObjectOutput out = call.getOutputStream();
     out.writeObject(p0);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.MarshalException("error marshalling arguments",ex);
    }
    ref.invoke(call);
    try {
    java.io.ObjectInput in = call.getInputStream();
     Object $result = in.readObject();
     return ((java.util.Vector) $result);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
    } catch ( java.lang.ClassNotFoundException ex ) {
     throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
    } finally {
     ref.done(call);
    }
   }
  } catch ( RuntimeException ex ) {
   throw ex;
  } catch ( java.rmi.RemoteException ex ) {
   throw ex;
  } catch ( com.sun.admin.cis.common.AdminException ex ) {
   throw ex;
  } catch ( java.lang.Exception ex ) {
   throw new java.rmi.UnexpectedException("undeclared checked exception",ex);
  }
 }
 /**
  * Sends a NetworkData followed by ListProperties and returns a Vector. It uses index 11, whose
  * operations entry lists its parameters in the same order.
  */
 public java.util.Vector listHostsByNetwork(com.sun.admin.hostmgr.common.NetworkData p0, com.sun.admin.cis.common.ListProperties p1) throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException {
  try {
   if ( useNewInvoke ) {
    java.lang.Object $result = ref.invoke( this,
                                           $method_listHostsByNetwork_11,
                                           new java.lang.Object[] { p0, p1 },
                                           -5682817350642253448L );
    return ((java.util.Vector) $result);
   } else {
    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this,
                                                  operations, 11, interfaceHash);
    try {
    java.io.ObjectOutput out = call.getOutputStream();
     // Swapping these two writes would send the arguments in the wrong order for index 11.
     out.writeObject(p0);
     out.writeObject(p1);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.MarshalException("error marshalling arguments",ex);
    }
    ref.invoke(call);
    try {
    java.io.ObjectInput in = call.getInputStream();
     Object $result = in.readObject();
     return ((java.util.Vector) $result);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
    } catch ( java.lang.ClassNotFoundException ex ) {
     throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
    } finally {
     ref.done(call);
    }
   }
  } catch ( RuntimeException ex ) {
   throw ex;
  } catch ( java.rmi.RemoteException ex ) {
   throw ex;
  } catch ( com.sun.admin.cis.common.AdminException ex ) {
   throw ex;
  } catch ( java.lang.Exception ex ) {
   throw new java.rmi.UnexpectedException("undeclared checked exception",ex);
  }
 }
 /**
  * Takes no arguments. The reflective path therefore passes null instead of an argument array, and
  * the RemoteCall path opens no output stream before invoke.
  */
 public void listHostsByNetworkEnd() throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException {
  try {
   if ( useNewInvoke ) {
    ref.invoke( this,
                $method_listHostsByNetworkEnd_12,
                null,
                -3205303108903011383L );
   } else {
    // With nothing to marshal, the call goes straight from newCall to invoke and done, using index
    // 12.
    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this,
                                                  operations, 12, interfaceHash);
    ref.invoke(call);
    ref.done(call);
   }
  } catch ( RuntimeException ex ) {
   throw ex;
  } catch ( java.rmi.RemoteException ex ) {
   throw ex;
  } catch ( com.sun.admin.cis.common.AdminException ex ) {
   throw ex;
  } catch ( java.lang.Exception ex ) {
   throw new java.rmi.UnexpectedException("undeclared checked exception",ex);
  }
 }
 /**
  * Returns a Vector and takes no argument identifying which listing it continues. This stub holds
  * nothing linking the call to an earlier listHostsByNetworkPrime, so Prime, Next and End are
  * independent calls from its side.
  */
 public java.util.Vector listHostsByNetworkNext() throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException {
  try {
   if ( useNewInvoke ) {
    java.lang.Object $result = ref.invoke( this,
                                           $method_listHostsByNetworkNext_13,
                                           null,
                                           -4415955070832227755L );
    return ((java.util.Vector) $result);
   } else {
    // Index 13; as with every no-argument method, only a result stream is used.
    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this,
                                                  operations, 13, interfaceHash);
    ref.invoke(call);
    try {
    java.io.ObjectInput in = call.getInputStream();
     Object $result = in.readObject();
     return ((java.util.Vector) $result);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
    } catch ( java.lang.ClassNotFoundException ex ) {
     throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
    } finally {
     ref.done(call);
    }
   }
  } catch ( RuntimeException ex ) {
   throw ex;
  } catch ( java.rmi.RemoteException ex ) {
   throw ex;
  } catch ( com.sun.admin.cis.common.AdminException ex ) {
   throw ex;
  } catch ( java.lang.Exception ex ) {
   throw new java.rmi.UnexpectedException("undeclared checked exception",ex);
  }
 }
 /**
  * Returns a primitive int, with index 14. On the reflective path invoke hands back an Integer
  * that is unboxed with intValue. On the RemoteCall path the value is read raw with readInt, so
  * that read has no ClassNotFoundException to catch.
  */
 public int listHostsByNetworkPrime(com.sun.admin.hostmgr.common.NetworkData p0, com.sun.admin.cis.common.ListProperties p1) throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException {
  try {
   if ( useNewInvoke ) {
    java.lang.Object $result = ref.invoke( this,
                                           $method_listHostsByNetworkPrime_14,
                                           new java.lang.Object[] { p0, p1 },
                                           -7829868122940139713L );
    // If the remote side returns an Integer of 25, the caller receives the int 25. A result of any
    // other type fails the cast with ClassCastException.
    return ((java.lang.Integer) $result).intValue();
   } else {
    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this,
                                                  operations, 14, interfaceHash);
    try {
    java.io.ObjectOutput out = call.getOutputStream();
     out.writeObject(p0);
     out.writeObject(p1);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.MarshalException("error marshalling arguments",ex);
    }
    ref.invoke(call);
    try {
    java.io.ObjectInput in = call.getInputStream();
     // readInt reads four bytes as one int. A stream that ends early raises an IOException, which
     // becomes UnmarshalException below.
     return in.readInt();
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
    } finally {
     ref.done(call);
    }
   }
  } catch ( RuntimeException ex ) {
   throw ex;
  } catch ( java.rmi.RemoteException ex ) {
   throw ex;
  } catch ( com.sun.admin.cis.common.AdminException ex ) {
   throw ex;
  } catch ( java.lang.Exception ex ) {
   throw new java.rmi.UnexpectedException("undeclared checked exception",ex);
  }
 }
 /**
  * Takes no arguments and returns nothing, using index 15. Like listHostsByNetworkEnd, it passes
  * null as the reflective argument array.
  */
 public void listHostsEnd() throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException {
  try {
   if ( useNewInvoke ) {
    ref.invoke( this,
                $method_listHostsEnd_15,
                null,
                1570495410533004892L );
   } else {
    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this,
                                                  operations, 15, interfaceHash);
    ref.invoke(call);
    ref.done(call);
   }
  } catch ( RuntimeException ex ) {
   throw ex;
  } catch ( java.rmi.RemoteException ex ) {
   throw ex;
  } catch ( com.sun.admin.cis.common.AdminException ex ) {
   throw ex;
  } catch ( java.lang.Exception ex ) {
   throw new java.rmi.UnexpectedException("undeclared checked exception",ex);
  }
 }
 /**
  * Takes no arguments and returns the Vector sent back, using index 16. The stub keeps no position
  * or cursor between successive calls.
  */
 public java.util.Vector listHostsNext() throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException {
  try {
   if ( useNewInvoke ) {
    java.lang.Object $result = ref.invoke( this,
                                           $method_listHostsNext_16,
                                           null,
                                           7683239154275270269L );
    return ((java.util.Vector) $result);
   } else {
    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this,
                                                  operations, 16, interfaceHash);
    ref.invoke(call);
    try {
    java.io.ObjectInput in = call.getInputStream();
     Object $result = in.readObject();
     return ((java.util.Vector) $result);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
    } catch ( java.lang.ClassNotFoundException ex ) {
     throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
    } finally {
     ref.done(call);
    }
   }
  } catch ( RuntimeException ex ) {
   throw ex;
  } catch ( java.rmi.RemoteException ex ) {
   throw ex;
  } catch ( com.sun.admin.cis.common.AdminException ex ) {
   throw ex;
  } catch ( java.lang.Exception ex ) {
   throw new java.rmi.UnexpectedException("undeclared checked exception",ex);
  }
 }
 /**
  * Sends ListProperties and returns an int, using index 17. It follows the same boxing rule as
  * listHostsByNetworkPrime: an Integer on the reflective path, a raw readInt on the RemoteCall
  * path.
  */
 public int listHostsPrime(com.sun.admin.cis.common.ListProperties p0) throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException {
  try {
   if ( useNewInvoke ) {
    java.lang.Object $result = ref.invoke( this,
                                           $method_listHostsPrime_17,
                                           new java.lang.Object[] { p0 },
                                           4031789625892795939L );
    return ((java.lang.Integer) $result).intValue();
   } else {
    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this,
                                                  operations, 17, interfaceHash);
    try {
    java.io.ObjectOutput out = call.getOutputStream();
     out.writeObject(p0);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.MarshalException("error marshalling arguments",ex);
    }
    ref.invoke(call);
    try {
    java.io.ObjectInput in = call.getInputStream();
     // Only IOException is possible on this read, so a single catch translates it to
     // UnmarshalException.
     return in.readInt();
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
    } finally {
     ref.done(call);
    }
   }
  } catch ( RuntimeException ex ) {
   throw ex;
  } catch ( java.rmi.RemoteException ex ) {
   throw ex;
  } catch ( com.sun.admin.cis.common.AdminException ex ) {
   throw ex;
  } catch ( java.lang.Exception ex ) {
   throw new java.rmi.UnexpectedException("undeclared checked exception",ex);
  }
 }
 /**
  * Sends a NetworkData followed by ListProperties and returns a Vector, using index 18.
  */
 public java.util.Vector listNetworkSubnets(com.sun.admin.hostmgr.common.NetworkData p0, com.sun.admin.cis.common.ListProperties p1) throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException {
  try {
   if ( useNewInvoke ) {
    java.lang.Object $result = ref.invoke( this,
                                           $method_listNetworkSubnets_18,
                                           new java.lang.Object[] { p0, p1 },
                                           7015075333740028264L );
    return ((java.util.Vector) $result);
   } else {
    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this,
                                                  operations, 18, interfaceHash);
    try {
    java.io.ObjectOutput out = call.getOutputStream();
     out.writeObject(p0);
     out.writeObject(p1);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.MarshalException("error marshalling arguments",ex);
    }
    ref.invoke(call);
    try {
    java.io.ObjectInput in = call.getInputStream();
     Object $result = in.readObject();
     return ((java.util.Vector) $result);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
    } catch ( java.lang.ClassNotFoundException ex ) {
     throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
    } finally {
     ref.done(call);
    }
   }
  } catch ( RuntimeException ex ) {
   throw ex;
  } catch ( java.rmi.RemoteException ex ) {
   throw ex;
  } catch ( com.sun.admin.cis.common.AdminException ex ) {
   throw ex;
  } catch ( java.lang.Exception ex ) {
   throw new java.rmi.UnexpectedException("undeclared checked exception",ex);
  }
 }
 /**
  * Sends ListProperties and returns a Vector, using index 19.
  */
 public java.util.Vector listNetworks(com.sun.admin.cis.common.ListProperties p0) throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException {
  try {
   if ( useNewInvoke ) {
    java.lang.Object $result = ref.invoke( this,
                                           $method_listNetworks_19,
                                           new java.lang.Object[] { p0 },
                                           -1153997691834868510L );
    return ((java.util.Vector) $result);
   } else {
    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this,
                                                  operations, 19, interfaceHash);
    try {
    java.io.ObjectOutput out = call.getOutputStream();
     out.writeObject(p0);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.MarshalException("error marshalling arguments",ex);
    }
    ref.invoke(call);
    try {
    java.io.ObjectInput in = call.getInputStream();
     Object $result = in.readObject();
     return ((java.util.Vector) $result);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
    } catch ( java.lang.ClassNotFoundException ex ) {
     throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
    } finally {
     ref.done(call);
    }
   }
  } catch ( RuntimeException ex ) {
   throw ex;
  } catch ( java.rmi.RemoteException ex ) {
   throw ex;
  } catch ( com.sun.admin.cis.common.AdminException ex ) {
   throw ex;
  } catch ( java.lang.Exception ex ) {
   throw new java.rmi.UnexpectedException("undeclared checked exception",ex);
  }
 }
 /**
  * Sends a HostData, a String and a boxed Integer, and returns a primitive int, using index 20.
  * The Integer argument is written as an object, but the int result is read with readInt, so the
  * argument and the result use different encodings.
  */
 public int renameHost(com.sun.admin.hostmgr.common.HostData p0, java.lang.String p1, java.lang.Integer p2) throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException {
  try {
   if ( useNewInvoke ) {
    java.lang.Object $result = ref.invoke( this,
                                           $method_renameHost_20,
                                           new java.lang.Object[] { p0, p1, p2 },
                                           6894885227050391189L );
    return ((java.lang.Integer) $result).intValue();
   } else {
    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this,
                                                  operations, 20, interfaceHash);
    try {
    java.io.ObjectOutput out = call.getOutputStream();
     out.writeObject(p0);
     out.writeObject(p1);
     // p2 is an object, so a null value is written as-is rather than rejected here.
     out.writeObject(p2);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.MarshalException("error marshalling arguments",ex);
    }
    ref.invoke(call);
    try {
    java.io.ObjectInput in = call.getInputStream();
     // The result is an int, so the value arrives as four raw bytes rather than as a serialized
     // object.
     return in.readInt();
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
    } finally {
     ref.done(call);
    }
   }
  } catch ( RuntimeException ex ) {
   throw ex;
  } catch ( java.rmi.RemoteException ex ) {
   throw ex;
  } catch ( com.sun.admin.cis.common.AdminException ex ) {
   throw ex;
  } catch ( java.lang.Exception ex ) {
   throw new java.rmi.UnexpectedException("undeclared checked exception",ex);
  }
 }
 /**
  * Sends two HostData values, p0 then p1, and returns nothing, using index 21. The stub treats
  * both alike; only their order tells them apart on the wire.
  */
 public void setHost(com.sun.admin.hostmgr.common.HostData p0, com.sun.admin.hostmgr.common.HostData p1) throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException {
  try {
   if ( useNewInvoke ) {
    ref.invoke( this,
                $method_setHost_21,
                new java.lang.Object[] { p0, p1 },
                -2588493386169063131L );
   } else {
    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this,
                                                  operations, 21, interfaceHash);
    try {
    java.io.ObjectOutput out = call.getOutputStream();
     out.writeObject(p0);
     out.writeObject(p1);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.MarshalException("error marshalling arguments",ex);
    }
    ref.invoke(call);
    ref.done(call);
   }
  } catch ( RuntimeException ex ) {
   throw ex;
  } catch ( java.rmi.RemoteException ex ) {
   throw ex;
  } catch ( com.sun.admin.cis.common.AdminException ex ) {
   throw ex;
  } catch ( java.lang.Exception ex ) {
   throw new java.rmi.UnexpectedException("undeclared checked exception",ex);
  }
 }
 /**
  * Sends two NetworkData values, p0 then p1, and returns nothing. It uses index 22, the last entry
  * of operations.
  */
 public void setNetwork(com.sun.admin.hostmgr.common.NetworkData p0, com.sun.admin.hostmgr.common.NetworkData p1) throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException {
  try {
   if ( useNewInvoke ) {
    ref.invoke( this,
                $method_setNetwork_22,
                new java.lang.Object[] { p0, p1 },
                4583489752313793718L );
   } else {
    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this,
                                                  operations, 22, interfaceHash);
    try {
    java.io.ObjectOutput out = call.getOutputStream();
     out.writeObject(p0);
     out.writeObject(p1);
    } catch ( java.io.IOException ex ) {
     throw new java.rmi.MarshalException("error marshalling arguments",ex);
    }
    // As in the other void methods, done follows invoke directly because no result is read.
    ref.invoke(call);
    ref.done(call);
   }
  } catch ( RuntimeException ex ) {
   throw ex;
  } catch ( java.rmi.RemoteException ex ) {
   throw ex;
  } catch ( com.sun.admin.cis.common.AdminException ex ) {
   throw ex;
  } catch ( java.lang.Exception ex ) {
   throw new java.rmi.UnexpectedException("undeclared checked exception",ex);
  }
 }

}
