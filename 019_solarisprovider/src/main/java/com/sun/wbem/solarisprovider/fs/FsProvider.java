package com.sun.wbem.solarisprovider.fs;

import com.sun.wbem.solarisprovider.sysinfo.SysInfoProvider;

import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.provider.MethodProvider;

/**
 * The base of the providers of this system's file systems (its
 * directories and mounts): the right they check, and what they share in
 * reading requests. The operations a provider does not serve fail with
 * CIM_ERR_NOT_SUPPORTED.
 */
abstract class FsProvider extends SysInfoProvider implements MethodProvider {

    /** Right to make directories and to mount and unmount file systems. */
    static final String FSMGR_WRITE_RIGHT = "solaris.admin.fsmgr.write";

    public CIMInstance[] enumerateInstances(CIMObjectPath op,
	boolean localOnly, boolean includeQualifiers,
	boolean includeClassOrigin, String[] propertyList, CIMClass cc)
	throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /** The value of a key of an object path, or null. */
    static String key(CIMObjectPath op, String name) {
	Vector keys = op.getKeys();
	for (int i = 0; keys != null && i < keys.size(); i++) {
	    CIMProperty key = (CIMProperty)keys.elementAt(i);
	    if (key.getName().equalsIgnoreCase(name) && key.getValue() != null) {
		return (String)key.getValue().getValue();
	    }
	}
	return null;
    }

    /** The value of a property of an instance, or null. */
    static String property(CIMInstance ci, String name) {
	CIMProperty p = ci.getProperty(name);
	if (p == null || p.getValue() == null) {
	    return null;
	}
	return (String)p.getValue().getValue();
    }

    /** The value of a method's input parameter, or null. */
    static String parameter(Vector inParams, int index) {
	if (inParams == null || index >= inParams.size()) {
	    return null;
	}
	CIMValue cv = (CIMValue)inParams.elementAt(index);
	return (cv == null) ? null : (String)cv.getValue();
    }
}
