package com.sun.wbem.solarisprovider.os;

import com.sun.wbem.solarisprovider.sysinfo.SysInfoProvider;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.client.CIMProviderException;

/**
 * The base of the providers of this system and its operating system, as
 * the Java runtime tells them: each serves the one instance of its class
 * through enumerateInstances; the other operations fail with
 * CIM_ERR_NOT_SUPPORTED.
 */
abstract class OSProvider extends SysInfoProvider {

    /** The one instance of the class. */
    abstract CIMInstance buildInstance(CIMClass cc) throws CIMException;

    public CIMInstance[] enumerateInstances(CIMObjectPath op,
	boolean localOnly, boolean includeQualifiers,
	boolean includeClassOrigin, String[] propertyList, CIMClass cc)
	throws CIMException {
	return new CIMInstance[] { buildInstance(cc).filterProperties(
	    propertyList, includeQualifiers, includeClassOrigin) };
    }

    /** The name of this system. */
    static String hostName() throws CIMException {
	try {
	    return InetAddress.getLocalHost().getHostName();
	} catch (UnknownHostException e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", e.toString());
	}
    }
}
