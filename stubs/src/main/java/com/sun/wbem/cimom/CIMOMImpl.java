/*
 * Part of the stand-in for the CIM object manager (com.sun.wbem.cimom): the object manager
 * itself, a plain stand-in and not a full one. From its home folder it reads
 *     providers.properties - one line per CIM class: ClassName=provider.class.Name
 *     schema.mof           - the definitions of the classes (see SchemaReader)
 * It loads each registered provider by reflection and initializes it with a ProviderCIMOMHandle;
 * a provider that cannot be loaded is reported on standard error, and the operations on its
 * class fail with CIM_ERR_FAILED. Each operation
 * goes to the provider registered for the class of its path, with the class definition; the
 * instances of a defined class that has no provider are kept in the object manager's own
 * repository. A class that is registered but not defined is served as a class without
 * properties. Providers check the caller's rights themselves; the object manager checks none.
 */
package com.sun.wbem.cimom;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.Debug;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.MethodProvider;
import javax.wbem.query.ParseException;
import javax.wbem.query.SelectExp;
import javax.wbem.query.WQLParser;

class CIMOMImpl {

    static final String REGISTRATION_FILE = "providers.properties";
    static final String SCHEMA_FILE = "schema.mof";

    /** Class definitions by lower-case class name. */
    private Map classes;
    /** Providers (InstanceProvider and/or MethodProvider) by lower-case class name. */
    private Map providers = new HashMap();
    /** The provider class names that could not be loaded, by lower-case class name. */
    private Map failed = new HashMap();
    private Repository repository = new Repository(this);
    private ProviderHandle handle = new ProviderHandle(this);

    /** Kept so that the RMI registry and the exported object live as long as the process. */
    private Registry registry;
    private RemoteCIMOMImpl remote;

    CIMOMImpl(File home) throws IOException {
        Reader r = new FileReader(new File(home, SCHEMA_FILE));
        try {
            classes = SchemaReader.read(r, SCHEMA_FILE);
        } finally {
            r.close();
        }
        Properties reg = new Properties();
        FileInputStream in = new FileInputStream(new File(home, REGISTRATION_FILE));
        try {
            reg.load(in);
        } finally {
            in.close();
        }
        loadProviders(reg);
    }

    /** Loads and initializes the providers, one object per provider class. */
    private void loadProviders(Properties reg) {
        Map loaded = new HashMap();
        for (Enumeration e = reg.propertyNames(); e.hasMoreElements(); ) {
            String cimClass = (String)e.nextElement();
            String className = reg.getProperty(cimClass).trim();
            Object provider = loaded.get(className);
            try {
                if (provider == null) {
                    provider = Class.forName(className).getDeclaredConstructor().newInstance();
                    if (provider instanceof InstanceProvider) {
                        ((InstanceProvider)provider).initialize(handle);
                    } else if (provider instanceof MethodProvider) {
                        ((MethodProvider)provider).initialize(handle);
                    } else {
                        throw new ClassCastException("not a provider");
                    }
                    loaded.put(className, provider);
                }
                providers.put(cimClass.toLowerCase(), provider);
                if (!classes.containsKey(cimClass.toLowerCase())) {
                    System.err.println("CIMOM: class " + cimClass + " is not in " + SCHEMA_FILE
                        + "; it is served without properties");
                }
            } catch (Throwable t) {
                if (t instanceof InvocationTargetException) {
                    t = t.getCause();
                }
                System.err.println("CIMOM: provider " + className + " for " + cimClass
                    + " not registered: " + t);
                failed.put(cimClass.toLowerCase(), className);
            }
        }
    }

    /** Makes the object manager reachable over RMI on this port. */
    void export(int port) throws Exception {
        remote = new RemoteCIMOMImpl(this);
        RemoteCIMOM stub = (RemoteCIMOM)UnicastRemoteObject.exportObject(remote, 0);
        try {
            registry = LocateRegistry.createRegistry(port);
        } catch (java.rmi.server.ExportException e) {
            registry = LocateRegistry.getRegistry(port);
        }
        registry.rebind(RemoteCIMOM.NAME, stub);
    }

    CIMOMHandle getHandle() {
        return handle;
    }

    Repository getRepository() {
        return repository;
    }

    /** The definition of the class, or null when it is neither defined nor registered. */
    CIMClass classDefinition(String name) {
        if (name == null) {
            return null;
        }
        CIMClass cc = (CIMClass)classes.get(name.toLowerCase());
        if (cc == null && providers.containsKey(name.toLowerCase())) {
            cc = new CIMClass(name);
        }
        return cc;
    }

    private CIMClass classOf(CIMObjectPath op) throws CIMException {
        CIMClass cc = classDefinition(op == null ? null : op.getObjectName());
        if (cc == null) {
            throw new CIMException(CIMException.CIM_ERR_INVALID_CLASS,
                                   op == null ? null : op.getObjectName());
        }
        return filter(cc, false, true, true, null);
    }

    /**
     * The provider registered for the class of op, or null when none is.
     *
     * @exception CIMException CIM_ERR_FAILED when the registered provider did not load
     */
    private Object provider(CIMObjectPath op) throws CIMException {
        String key = op.getObjectName().toLowerCase();
        if (failed.containsKey(key)) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, op.getObjectName(), failed.get(key));
        }
        return providers.get(key);
    }

    /** The instance provider of the class: its registered one, or the repository. */
    private InstanceProvider instanceProvider(CIMObjectPath op) throws CIMException {
        Object p = provider(op);
        if (p == null) {
            return repository;
        }
        if (!(p instanceof InstanceProvider)) {
            throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED, op.getObjectName());
        }
        return (InstanceProvider)p;
    }

    /** A copy of the class with what getClass asks for. */
    private static CIMClass filter(CIMClass cc, boolean localOnly, boolean includeQualifiers,
                                   boolean includeClassOrigin, String[] propertyList) {
        CIMClass c = new CIMClass(cc.getName());
        c.setSuperClass(cc.getSuperClass());
        if (includeQualifiers) {
            c.setQualifiers((Vector)cc.getQualifiers().clone());
        }
        for (int i = 0; i < cc.getProperties().size(); i++) {
            CIMProperty p = (CIMProperty)cc.getProperties().elementAt(i);
            if (localOnly && p.getOriginClass() != null
                && !p.getOriginClass().equalsIgnoreCase(cc.getName())) {
                continue;
            }
            if (propertyList != null && !listed(propertyList, p.getName())) {
                continue;
            }
            p = (CIMProperty)p.clone();
            if (!includeQualifiers) {
                p.setQualifiers(null);
            }
            if (!includeClassOrigin) {
                p.setOriginClass(null);
            }
            c.addProperty(p);
        }
        return c;
    }

    private static boolean listed(String[] list, String name) {
        for (int i = 0; i < list.length; i++) {
            if (name.equalsIgnoreCase(list[i])) {
                return true;
            }
        }
        return false;
    }

    CIMClass getClass(CIMObjectPath op, boolean localOnly, boolean includeQualifiers,
                      boolean includeClassOrigin, String[] propertyList) throws CIMException {
        CIMClass cc = classDefinition(op == null ? null : op.getObjectName());
        if (cc == null) {
            throw new CIMException(CIMException.CIM_ERR_NOT_FOUND,
                                   op == null ? null : op.getObjectName());
        }
        return filter(cc, localOnly, includeQualifiers, includeClassOrigin, propertyList);
    }

    CIMInstance getInstance(CIMObjectPath op, boolean localOnly, boolean includeQualifiers,
                            boolean includeClassOrigin, String[] propertyList)
        throws CIMException {
        CIMClass cc = classOf(op);
        return instanceProvider(op).getInstance(op, localOnly, includeQualifiers,
                                                includeClassOrigin, propertyList, cc);
    }

    Vector enumerateInstances(CIMObjectPath op, boolean deep, boolean localOnly,
                              boolean includeQualifiers, boolean includeClassOrigin,
                              String[] propertyList) throws CIMException {
        CIMClass cc = classOf(op);
        return vector(instanceProvider(op).enumerateInstances(op, localOnly, includeQualifiers,
                                                               includeClassOrigin, propertyList, cc));
    }

    Vector enumerateInstanceNames(CIMObjectPath op) throws CIMException {
        CIMClass cc = classOf(op);
        return vector(instanceProvider(op).enumerateInstanceNames(op, cc));
    }

    CIMObjectPath createInstance(CIMObjectPath op, CIMInstance ci) throws CIMException {
        if (op.getObjectName() == null || op.getObjectName().length() == 0) {
            // a path that names no class: the instance's own class
            op = new CIMObjectPath(ci.getClassName(), op.getNameSpace());
        }
        classOf(op);
        return instanceProvider(op).createInstance(op, ci);
    }

    void setInstance(CIMObjectPath op, CIMInstance ci) throws CIMException {
        classOf(op);
        instanceProvider(op).setInstance(op, ci);
    }

    void deleteInstance(CIMObjectPath op) throws CIMException {
        classOf(op);
        instanceProvider(op).deleteInstance(op);
    }

    /** Sets one property: the instance is read, changed and written back. */
    void setProperty(CIMObjectPath op, String name, CIMValue value) throws CIMException {
        CIMInstance ci = getInstance(op, false, true, true, null);
        ci.setProperty(name, value);
        setInstance(op, ci);
    }

    /** Runs a WQL query on the class of op, or on the FROM class when op names none. */
    Vector execQuery(CIMObjectPath op, String query, String queryLanguage) throws CIMException {
        if (queryLanguage == null || !queryLanguage.equalsIgnoreCase("WQL")) {
            throw new CIMException("CIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED", queryLanguage);
        }
        if (op == null || op.getObjectName() == null || op.getObjectName().length() == 0) {
            CIMObjectPath p = new CIMObjectPath(parse(query).getFromClause().getClassName());
            if (op != null) {
                p.setNameSpace(op.getNameSpace());
            }
            op = p;
        }
        CIMClass cc = classOf(op);
        return vector(instanceProvider(op).execQuery(op, query, queryLanguage, cc));
    }

    static SelectExp parse(String query) throws CIMException {
        try {
            return new WQLParser(new java.io.ByteArrayInputStream(query.getBytes()))
                .querySpecification();
        } catch (ParseException e) {
            throw new CIMException(CIMException.CIM_ERR_INVALID_QUERY, e.getMessage());
        }
    }

    CIMValue invokeMethod(CIMObjectPath op, String methodName, Vector inParams, Vector outParams)
        throws CIMException {
        classOf(op);
        Object p = provider(op);
        if (!(p instanceof MethodProvider)) {
            throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE", methodName);
        }
        return ((MethodProvider)p).invokeMethod(op, methodName,
            inParams == null ? new Vector() : inParams, outParams);
    }

    /**
     * The objects that instances of the association class tie to the object of op: for each
     * association that refers to op (in the property named role, if given), the paths in its
     * other reference properties (named resultRole, of class resultClass, if given).
     */
    Vector associatorNames(CIMObjectPath op, String assocClass, String resultClass, String role,
                           String resultRole) throws CIMException {
        CIMObjectPath ap = new CIMObjectPath(assocClass, op.getNameSpace());
        Vector assocs = enumerateInstances(ap, true, false, false, false, null);
        CIMObjectPath target = bare(op);
        Vector result = new Vector();
        for (int i = 0; i < assocs.size(); i++) {
            Vector props = ((CIMInstance)assocs.elementAt(i)).getProperties();
            String matched = null;
            for (int j = 0; j < props.size() && matched == null; j++) {
                CIMProperty p = (CIMProperty)props.elementAt(j);
                if ((role == null || role.equalsIgnoreCase(p.getName()))
                    && target.equals(bare(reference(p)))) {
                    matched = p.getName();
                }
            }
            for (int j = 0; matched != null && j < props.size(); j++) {
                CIMProperty p = (CIMProperty)props.elementAt(j);
                CIMObjectPath other = reference(p);
                if (other == null || p.getName().equalsIgnoreCase(matched)
                    || (resultRole != null && !resultRole.equalsIgnoreCase(p.getName()))
                    || (resultClass != null && !resultClass.equalsIgnoreCase(other.getObjectName()))
                    || result.contains(other)) {
                    continue;
                }
                result.addElement(other);
            }
        }
        return result;
    }

    private static CIMObjectPath reference(CIMProperty p) {
        if (p.getValue() != null && p.getValue().getValue() instanceof CIMObjectPath) {
            return (CIMObjectPath)p.getValue().getValue();
        }
        return null;
    }

    /** The path without host and namespace, for comparing references. */
    private static CIMObjectPath bare(CIMObjectPath op) {
        if (op == null) {
            return null;
        }
        CIMObjectPath p = (CIMObjectPath)op.clone();
        p.setHost(null);
        p.setNameSpace(null);
        return p;
    }

    /**
     * Hands a client's password on for a provider. The providers turn it back into clear text
     * (ProviderUtility.decryptPassword takes it as it comes over this machine's RMI) and make
     * the UNIX hash themselves, so it is passed as it is.
     */
    String encryptData(String data) throws CIMException {
        return data;
    }

    /**
     * Hands on an indication. No client of this object manager subscribes to indications, so
     * there is no one to hand it to; it is traced.
     */
    void deliverEvent(String nameSpace, CIMInstance indication) {
        Debug.trace3("CIMOM: indication in " + nameSpace + ": " + indication);
    }

    /**
     * Checks a user's password the way the management server's login does (its
     * AuthenticationLibrary).
     *
     * @exception CIMException CIM_ERR_ACCESS_DENIED when the check fails or cannot be made
     *            (its library is not loaded)
     */
    void checkLogin(String userName, String password) throws CIMException {
        if (userName == null || userName.trim().length() == 0) {
            throw new javax.wbem.client.CIMSecurityException(CIMException.CIM_ERR_ACCESS_DENIED);
        }
        int rc;
        try {
            Class lib = Class.forName(
                "com.sun.management.viperimpl.services.authentication.server.AuthenticationLibrary");
            Method m = lib.getMethod("doPamAuthentication",
                                     new Class[] {String.class, String.class, String.class});
            rc = ((Integer)m.invoke(null, new Object[] {userName, null, password})).intValue();
        } catch (InvocationTargetException e) {
            Debug.trace1("CIMOM: password of " + userName + " not checked: " + e.getCause());
            rc = -1;
        } catch (Exception e) {
            Debug.trace1("CIMOM: password of " + userName + " not checked: " + e);
            rc = -1;
        }
        if (rc != 0) {
            throw new javax.wbem.client.CIMSecurityException(CIMException.CIM_ERR_ACCESS_DENIED,
                                                              userName);
        }
    }

    private static Vector vector(Object[] a) {
        Vector v = new Vector();
        for (int i = 0; a != null && i < a.length; i++) {
            v.addElement(a[i]);
        }
        return v;
    }
}
