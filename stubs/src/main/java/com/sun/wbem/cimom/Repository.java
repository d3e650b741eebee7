/*
 * Part of the stand-in for the CIM object manager (com.sun.wbem.cimom): its own repository of
 * instances, kept in memory while the server runs. It holds the instances of defined classes
 * that have no provider, and what providers store through
 * ProviderCIMOMHandle.getInternalProvider. An instance is known by its class, its namespace and
 * its keys: those of the path it was created with, or else the key properties (by the class
 * definition) that hold a value.
 */
package com.sun.wbem.cimom;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.query.SelectExp;

class Repository implements InstanceProvider {

    private CIMOMImpl cimom;
    /** Instances by path. */
    private Map instances = new LinkedHashMap();

    Repository(CIMOMImpl cimom) {
        this.cimom = cimom;
    }

    public void initialize(CIMOMHandle handle) {
    }

    public void cleanup() {
    }

    /** The path an instance is kept under. */
    private CIMObjectPath pathOf(CIMObjectPath op, CIMInstance ci) {
        CIMObjectPath p = new CIMObjectPath(op.getObjectName(), op.getNameSpace());
        if (!op.getKeys().isEmpty()) {
            p.setKeys(op.getKeys());
            return p;
        }
        CIMClass cc = cimom.classDefinition(op.getObjectName());
        Vector props = ci.getProperties();
        for (int i = 0; i < props.size(); i++) {
            CIMProperty prop = (CIMProperty)props.elementAt(i);
            CIMProperty def = cc == null ? null : cc.getProperty(prop.getName());
            if ((prop.isKey() || (def != null && def.isKey())) && prop.getValue() != null
                && prop.getValue().getValue() != null) {
                p.addKey(prop.getName(), prop.getValue());
            }
        }
        return p;
    }

    /** The path of a request, without host. */
    private static CIMObjectPath key(CIMObjectPath op) {
        CIMObjectPath p = (CIMObjectPath)op.clone();
        p.setHost(null);
        return p;
    }

    public synchronized CIMObjectPath createInstance(CIMObjectPath op, CIMInstance ci)
        throws CIMException {
        CIMObjectPath p = pathOf(key(op), ci);
        if (instances.containsKey(p)) {
            throw new CIMException(CIMException.CIM_ERR_ALREADY_EXISTS, p.toString());
        }
        instances.put(p, ci.clone());
        return p;
    }

    public synchronized void setInstance(CIMObjectPath op, CIMInstance ci) throws CIMException {
        CIMObjectPath p = pathOf(key(op), ci);
        if (!instances.containsKey(p)) {
            throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, p.toString());
        }
        instances.put(p, ci.clone());
    }

    public synchronized void deleteInstance(CIMObjectPath op) throws CIMException {
        if (instances.remove(key(op)) == null) {
            throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, op.toString());
        }
    }

    public synchronized CIMInstance getInstance(CIMObjectPath op, boolean localOnly,
        boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList, CIMClass cc)
        throws CIMException {
        CIMInstance ci = (CIMInstance)instances.get(key(op));
        if (ci == null) {
            throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, op.toString());
        }
        return result(ci, localOnly, includeQualifiers, includeClassOrigin, propertyList);
    }

    private static CIMInstance result(CIMInstance ci, boolean localOnly, boolean includeQualifiers,
                                      boolean includeClassOrigin, String[] propertyList) {
        if (localOnly) {
            ci = ci.localElements();
        }
        return ci.filterProperties(propertyList, includeQualifiers, includeClassOrigin);
    }

    /** The paths kept for the class of op in its namespace. */
    private Vector paths(CIMObjectPath op) {
        CIMObjectPath cls = new CIMObjectPath(op.getObjectName(), op.getNameSpace());
        Vector v = new Vector();
        for (Iterator i = instances.keySet().iterator(); i.hasNext(); ) {
            CIMObjectPath p = (CIMObjectPath)i.next();
            CIMObjectPath c = new CIMObjectPath(p.getObjectName(), p.getNameSpace());
            if (c.equals(cls)) {
                v.addElement(p);
            }
        }
        return v;
    }

    public synchronized CIMObjectPath[] enumerateInstanceNames(CIMObjectPath op, CIMClass cc) {
        Vector v = paths(op);
        return (CIMObjectPath[])v.toArray(new CIMObjectPath[v.size()]);
    }

    public synchronized CIMInstance[] enumerateInstances(CIMObjectPath op, boolean localOnly,
        boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList, CIMClass cc) {
        Vector paths = paths(op);
        CIMInstance[] a = new CIMInstance[paths.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = result((CIMInstance)instances.get(paths.elementAt(i)), localOnly,
                          includeQualifiers, includeClassOrigin, propertyList);
        }
        return a;
    }

    public CIMInstance[] execQuery(CIMObjectPath op, String query, String queryLanguage,
                                   CIMClass cc) throws CIMException {
        SelectExp select = CIMOMImpl.parse(query);
        CIMInstance[] all = enumerateInstances(op, false, true, true, null, cc);
        Vector v = new Vector();
        for (int i = 0; i < all.length; i++) {
            if (select.getWhereClause() == null || select.getWhereClause().apply(all[i])) {
                v.addElement(select.getSelectList().apply(all[i]));
            }
        }
        return (CIMInstance[])v.toArray(new CIMInstance[v.size()]);
    }
}
