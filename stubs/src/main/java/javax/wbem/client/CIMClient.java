/*
 * Stand-in for javax.wbem.client.CIMClient of the WBEM API (no registry serves it): a client
 * session with the CIM object manager stand-in (com.sun.wbem.cimom) over Java RMI, the
 * "cim-rmi" protocol. It looks the object manager up in the RMI registry on the namespace's
 * host (this machine when none is given), on the port of the system property cimom.rmi.port
 * (default 5988), and logs in with the principal and password it is given.
 * Paths without a namespace get the client's namespace.
 * When the object manager cannot be reached the calls fail with CIMTransportException NO_CIMOM.
 */
package javax.wbem.client;

import com.sun.wbem.cimom.RemoteCIMOM;

import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.security.Principal;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;

public class CIMClient {

    public static final String CIM_RMI = "cim-rmi";

    private CIMNameSpace nameSpace;
    private RemoteCIMOM cimom;
    private String session;

    public CIMClient(CIMNameSpace nameSpace, Principal principal, Object credential)
        throws CIMException {
        this(nameSpace, principal, credential, CIM_RMI);
    }

    /**
     * Connects and logs in.
     *
     * @param credential a PasswordCredential
     * @param protocol only "cim-rmi" is served
     * @exception CIMException CIM_ERR_NOT_SUPPORTED for another protocol, CIMTransportException
     *            NO_CIMOM when no object manager answers, CIMSecurityException
     *            CIM_ERR_ACCESS_DENIED when the login is refused
     */
    public CIMClient(CIMNameSpace nameSpace, Principal principal, Object credential,
                     String protocol) throws CIMException {
        if (protocol != null && !protocol.equalsIgnoreCase(CIM_RMI)) {
            throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED, protocol);
        }
        this.nameSpace = nameSpace == null ? new CIMNameSpace() : nameSpace;
        int port = Integer.getInteger(RemoteCIMOM.PORT_PROPERTY, RemoteCIMOM.DEFAULT_PORT).intValue();
        try {
            cimom = (RemoteCIMOM)LocateRegistry.getRegistry(hostName(this.nameSpace.getHost()), port)
                .lookup(RemoteCIMOM.NAME);
            String password = credential instanceof PasswordCredential
                ? ((PasswordCredential)credential).getUserPassword() : null;
            session = cimom.login(principal == null ? null : principal.getName(), password);
        } catch (NotBoundException e) {
            throw new CIMTransportException("NO_CIMOM");
        } catch (RemoteException e) {
            throw transportError(e);
        }
    }

    /** The host name of a namespace host, which may be given as a URL such as http://h:5988. */
    private static String hostName(String host) {
        if (host == null || host.trim().length() == 0) {
            return "localhost";
        }
        String h = host.trim();
        int i = h.indexOf("://");
        if (i >= 0) {
            h = h.substring(i + 3);
        }
        i = h.indexOf('/');
        if (i >= 0) {
            h = h.substring(0, i);
        }
        i = h.indexOf(':');
        if (i >= 0) {
            h = h.substring(0, i);
        }
        return h;
    }

    private static CIMException transportError(RemoteException e) {
        if (e instanceof ConnectException || e instanceof ConnectIOException) {
            return new CIMTransportException("NO_CIMOM");
        }
        return new CIMTransportException(CIMException.CIM_ERR_FAILED, e.getMessage());
    }

    /** The path with the client's namespace when it names none. */
    private CIMObjectPath path(CIMObjectPath op) {
        if (op == null || op.getNameSpace() != null) {
            return op;
        }
        CIMObjectPath p = (CIMObjectPath)op.clone();
        p.setNameSpace(nameSpace.getNameSpace());
        return p;
    }

    private Object perform(Object[] operation) throws CIMException {
        if (session == null) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, "closed");
        }
        try {
            return cimom.perform(session, operation);
        } catch (RemoteException e) {
            throw transportError(e);
        }
    }

    public CIMNameSpace getNameSpace() {
        return nameSpace;
    }

    /** Ends the session. */
    public void close() throws CIMException {
        if (session != null) {
            try {
                cimom.logout(session);
            } catch (RemoteException e) {
                throw transportError(e);
            } finally {
                session = null;
            }
        }
    }

    public CIMClass getClass(CIMObjectPath op, boolean localOnly) throws CIMException {
        return getClass(op, localOnly, true, false, null);
    }

    public CIMClass getClass(CIMObjectPath op, boolean localOnly, boolean includeQualifiers)
        throws CIMException {
        return getClass(op, localOnly, includeQualifiers, false, null);
    }

    public CIMClass getClass(CIMObjectPath op, boolean localOnly, boolean includeQualifiers,
                             boolean includeClassOrigin) throws CIMException {
        return getClass(op, localOnly, includeQualifiers, includeClassOrigin, null);
    }

    public CIMClass getClass(CIMObjectPath op, boolean localOnly, boolean includeQualifiers,
                             boolean includeClassOrigin, String[] propertyList)
        throws CIMException {
        return (CIMClass)perform(new Object[] {"getClass", path(op), Boolean.valueOf(localOnly),
            Boolean.valueOf(includeQualifiers), Boolean.valueOf(includeClassOrigin), propertyList});
    }

    public CIMInstance getInstance(CIMObjectPath op) throws CIMException {
        return getInstance(op, false, true, false, null);
    }

    public CIMInstance getInstance(CIMObjectPath op, boolean localOnly) throws CIMException {
        return getInstance(op, localOnly, true, false, null);
    }

    public CIMInstance getInstance(CIMObjectPath op, boolean localOnly, boolean includeQualifiers,
                                   boolean includeClassOrigin, String[] propertyList)
        throws CIMException {
        return (CIMInstance)perform(new Object[] {"getInstance", path(op),
            Boolean.valueOf(localOnly), Boolean.valueOf(includeQualifiers),
            Boolean.valueOf(includeClassOrigin), propertyList});
    }

    /** The instances (CIMInstance) of the class of op. */
    public Enumeration enumerateInstances(CIMObjectPath op, boolean deep, boolean localOnly)
        throws CIMException {
        return enumerateInstances(op, deep, localOnly, true, false, null);
    }

    public Enumeration enumerateInstances(CIMObjectPath op, boolean deep, boolean localOnly,
                                          boolean includeQualifiers, boolean includeClassOrigin,
                                          String[] propertyList) throws CIMException {
        return ((Vector)perform(new Object[] {"enumerateInstances", path(op), Boolean.valueOf(deep),
            Boolean.valueOf(localOnly), Boolean.valueOf(includeQualifiers),
            Boolean.valueOf(includeClassOrigin), propertyList})).elements();
    }

    /** The paths (CIMObjectPath) of the instances of the class of op. */
    public Enumeration enumerateInstanceNames(CIMObjectPath op) throws CIMException {
        return ((Vector)perform(new Object[] {"enumerateInstanceNames", path(op)})).elements();
    }

    public CIMObjectPath createInstance(CIMObjectPath op, CIMInstance ci) throws CIMException {
        return (CIMObjectPath)perform(new Object[] {"createInstance", path(op), ci});
    }

    public void setInstance(CIMObjectPath op, CIMInstance ci) throws CIMException {
        perform(new Object[] {"setInstance", path(op), ci});
    }

    public void deleteInstance(CIMObjectPath op) throws CIMException {
        perform(new Object[] {"deleteInstance", path(op)});
    }

    /** Sets one property of an instance. */
    public void setProperty(CIMObjectPath op, String propertyName, CIMValue value)
        throws CIMException {
        perform(new Object[] {"setProperty", path(op), propertyName, value});
    }

    /** The instances (CIMInstance) that the query selects; the language is "WQL". */
    public Enumeration execQuery(CIMObjectPath op, String query, String queryLanguage)
        throws CIMException {
        return ((Vector)perform(new Object[] {"execQuery", path(op), query, queryLanguage}))
            .elements();
    }

    /**
     * Calls a method of the class or instance of op; its output parameters are appended to
     * outParams.
     *
     * @return the method's return value
     */
    public CIMValue invokeMethod(CIMObjectPath op, String methodName, Vector inParams,
                                 Vector outParams) throws CIMException {
        Object[] r = (Object[])perform(new Object[] {"invokeMethod", path(op), methodName, inParams});
        if (outParams != null) {
            outParams.addAll((Vector)r[1]);
        }
        return (CIMValue)r[0];
    }

    /**
     * The paths (CIMObjectPath) of the objects that instances of assocClass associate with the
     * object of op; resultClass, role and resultRole, where not null, keep only objects of that
     * class, associations in which op has that role, and objects in that role.
     */
    public Enumeration associatorNames(CIMObjectPath op, String assocClass, String resultClass,
                                       String role, String resultRole) throws CIMException {
        return ((Vector)perform(new Object[] {"associatorNames", path(op), assocClass,
            resultClass, role, resultRole})).elements();
    }

    /** The data encrypted by the server the way it encrypts passwords (crypt). */
    public String encryptData(String data) throws CIMException {
        return (String)perform(new Object[] {"encryptData", data});
    }

    /** Runs the queued operations of the batch in one request. */
    public BatchResult performBatchOperations(BatchCIMClient batch) throws CIMException {
        if (session == null) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, "closed");
        }
        Vector ops = new Vector();
        for (int i = 0; i < batch.getOperations().size(); i++) {
            Object[] op = ((Object[])batch.getOperations().elementAt(i)).clone();
            op[1] = path((CIMObjectPath)op[1]);
            ops.addElement(op);
        }
        Object[] results;
        try {
            results = cimom.performBatch(session, ops);
        } catch (RemoteException e) {
            throw transportError(e);
        }
        for (int i = 0; i < results.length; i++) {
            Object[] op = (Object[])ops.elementAt(i);
            if (op[0].equals("invokeMethod") && results[i] instanceof Object[]) {
                Object[] r = (Object[])results[i];
                Vector out = (Vector)batch.getOutputs().elementAt(i);
                if (out != null) {
                    out.addAll((Vector)r[1]);
                }
                results[i] = r[0];
            }
        }
        return new BatchResult(results);
    }
}
