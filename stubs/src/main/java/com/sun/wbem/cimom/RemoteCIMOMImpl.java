/*
 * Part of the stand-in for the CIM object manager (com.sun.wbem.cimom): what CIMClients reach
 * over RMI. A login opens a session for the user; each call of the session runs with that user,
 * the client's host and the session's audit id as the request session (ServerSecurity), so
 * providers see who calls. Errors that are not CIMExceptions come back as CIMProviderException
 * CIM_ERR_FAILED.
 */
package com.sun.wbem.cimom;

import java.math.BigInteger;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMProviderException;

class RemoteCIMOMImpl implements RemoteCIMOM {

    private CIMOMImpl cimom;
    private Map sessions = new HashMap();
    private SecureRandom random = new SecureRandom();
    private int lastAuditId = 0;

    RemoteCIMOMImpl(CIMOMImpl cimom) {
        this.cimom = cimom;
    }

    /** A logged-in user. */
    private static class Session implements CommonServerSecurityContext {
        private String userName;
        private String clientHost;
        private int auditId;

        Session(String userName, String clientHost, int auditId) {
            this.userName = userName;
            this.clientHost = clientHost;
            this.auditId = auditId;
        }

        public String getUserName() {
            return userName;
        }

        public String getRoleName() {
            return null;
        }

        public String getClientHostName() {
            return clientHost;
        }

        public int getAuditId() {
            return auditId;
        }
    }

    public String login(String userName, String password) throws CIMException {
        cimom.checkLogin(userName, password);
        String host;
        try {
            host = RemoteServer.getClientHost();
        } catch (ServerNotActiveException e) {
            host = "localhost";
        }
        String id = new BigInteger(128, random).toString(16);
        synchronized (sessions) {
            sessions.put(id, new Session(userName, host, ++lastAuditId));
        }
        return id;
    }

    public void logout(String session) {
        synchronized (sessions) {
            sessions.remove(session);
        }
    }

    private Session session(String id) throws CIMException {
        Session s;
        synchronized (sessions) {
            s = (Session)sessions.get(id);
        }
        if (s == null) {
            throw new javax.wbem.client.CIMSecurityException(CIMException.CIM_ERR_ACCESS_DENIED);
        }
        return s;
    }

    public Object perform(String session, Object[] operation) throws CIMException {
        Session s = session(session);
        CommonServerSecurityContext before = ServerSecurity.getRequestSession();
        ServerSecurity.setRequestSession(s);
        try {
            return dispatch(operation);
        } catch (CIMException e) {
            throw e;
        } catch (Exception e) {
            throw new CIMProviderException(CIMException.CIM_ERR_FAILED, e.toString());
        } finally {
            ServerSecurity.setRequestSession(before);
        }
    }

    public Object[] performBatch(String session, Vector operations) throws CIMException {
        session(session);
        Object[] results = new Object[operations.size()];
        for (int i = 0; i < results.length; i++) {
            try {
                results[i] = perform(session, (Object[])operations.elementAt(i));
            } catch (CIMException e) {
                results[i] = e;
            }
        }
        return results;
    }

    private static boolean b(Object o) {
        return ((Boolean)o).booleanValue();
    }

    /** Runs an operation of CIMClient: its name, then its arguments. */
    private Object dispatch(Object[] a) throws CIMException {
        String op = (String)a[0];
        if (op.equals("getClass")) {
            return cimom.getClass((CIMObjectPath)a[1], b(a[2]), b(a[3]), b(a[4]), (String[])a[5]);
        } else if (op.equals("getInstance")) {
            return cimom.getInstance((CIMObjectPath)a[1], b(a[2]), b(a[3]), b(a[4]), (String[])a[5]);
        } else if (op.equals("enumerateInstances")) {
            return cimom.enumerateInstances((CIMObjectPath)a[1], b(a[2]), b(a[3]), b(a[4]), b(a[5]),
                                            (String[])a[6]);
        } else if (op.equals("enumerateInstanceNames")) {
            return cimom.enumerateInstanceNames((CIMObjectPath)a[1]);
        } else if (op.equals("createInstance")) {
            return cimom.createInstance((CIMObjectPath)a[1], (CIMInstance)a[2]);
        } else if (op.equals("setInstance")) {
            cimom.setInstance((CIMObjectPath)a[1], (CIMInstance)a[2]);
            return null;
        } else if (op.equals("deleteInstance")) {
            cimom.deleteInstance((CIMObjectPath)a[1]);
            return null;
        } else if (op.equals("setProperty")) {
            cimom.setProperty((CIMObjectPath)a[1], (String)a[2], (CIMValue)a[3]);
            return null;
        } else if (op.equals("execQuery")) {
            return cimom.execQuery((CIMObjectPath)a[1], (String)a[2], (String)a[3]);
        } else if (op.equals("invokeMethod")) {
            Vector out = new Vector();
            CIMValue r = cimom.invokeMethod((CIMObjectPath)a[1], (String)a[2], (Vector)a[3], out);
            return new Object[] {r, out};
        } else if (op.equals("associatorNames")) {
            return cimom.associatorNames((CIMObjectPath)a[1], (String)a[2], (String)a[3],
                                         (String)a[4], (String)a[5]);
        } else if (op.equals("encryptData")) {
            return cimom.encryptData((String)a[1]);
        }
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED, op);
    }
}
