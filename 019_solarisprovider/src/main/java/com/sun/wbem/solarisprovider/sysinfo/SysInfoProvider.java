package com.sun.wbem.solarisprovider.sysinfo;

import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.InstanceProvider;

/**
 * The base of the providers of the system information classes: the handle
 * to the CIM object manager, the provider utility (named after the
 * provider's class) and what they share in reading this machine. The
 * operations a provider does not serve fail with CIM_ERR_NOT_SUPPORTED.
 */
public abstract class SysInfoProvider implements InstanceProvider {

    /** Right to change the date, time and time zone of the system. */
    static final String WRITE_RIGHT = "solaris.compsys.write";

    protected ProviderCIMOMHandle cimomhandle = null;
    protected ProviderUtility provUtil = null;

    public void initialize(CIMOMHandle handle) throws CIMException {
	cimomhandle = (ProviderCIMOMHandle) handle;
	String name = getClass().getName();
	provUtil = new ProviderUtility(handle,
	    name.substring(name.lastIndexOf('.') + 1));
    }

    public void cleanup() throws CIMException {
    }

    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    public void deleteInstance(CIMObjectPath cop) throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath cop,
	CIMClass cc) throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    public CIMInstance getInstance(CIMObjectPath cop, boolean localOnly,
	boolean includeQualifiers, boolean includeClassOrigin,
	String[] props, CIMClass cc) throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    public void setInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    public CIMInstance[] execQuery(CIMObjectPath cop, String query,
	String queryLanguage, CIMClass cc) throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * The name of this machine.
     */
    static String getHostName() throws CIMException {
	try {
	    return InetAddress.getLocalHost().getHostName();
	} catch (UnknownHostException e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", e.toString());
	}
    }

    /**
     * The lines of a file of this machine.
     */
    Vector readLines(String file) throws CIMException {
	Vector lines = new Vector();
	BufferedReader in = null;
	try {
	    in = new BufferedReader(new FileReader(file));
	    String line;
	    while ((line = in.readLine()) != null) {
		lines.addElement(line);
	    }
	} catch (IOException e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		provUtil.writeLog(2, e));
	} finally {
	    try {
		if (in != null) {
		    in.close();
		}
	    } catch (IOException e) {
	    }
	}
	return lines;
    }

    /**
     * The value of a key property of an object path, or null.
     */
    static Object getKeyValue(CIMObjectPath cop, String name) {
	Vector keys = (cop == null) ? null : cop.getKeys();
	for (int i = 0; keys != null && i < keys.size(); i++) {
	    CIMProperty key = (CIMProperty) keys.elementAt(i);
	    if (key.getName().equalsIgnoreCase(name)) {
		CIMValue cv = key.getValue();
		return (cv == null) ? null : cv.getValue();
	    }
	}
	return null;
    }

    /**
     * The value of a property of an instance, or null.
     */
    static Object getPropertyValue(CIMInstance ci, String name) {
	CIMProperty prop = (ci == null) ? null : ci.getProperty(name);
	if (prop == null || prop.getValue() == null) {
	    return null;
	}
	return prop.getValue().getValue();
    }
}
