package com.sun.wbem.solarisprovider.sysinfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;

/**
 * The provider of CIM_UnitaryComputerSystem: this machine, by its host
 * name, with its model as the description (the product name that its
 * firmware reports, where it reports one) and its host ID (as the hostid
 * command prints it, where this machine has the command).
 */
public class Solaris_ComputerSystem extends SysInfoProvider {

    static final String CLASS_NAME = "CIM_UnitaryComputerSystem";

    static final String NAME = "Name";
    static private String DESCRIPTION = "Description";
    static private String HOST_ID = "HostId";

    private static final String PRODUCT_NAME =
	"/sys/devices/virtual/dmi/id/product_name";
    private static final String HOSTID_CMD = "hostid";

    public CIMInstance[] enumerateInstances(CIMObjectPath cop,
	boolean localOnly, boolean includeQualifiers,
	boolean includeClassOrigin, String[] props, CIMClass cc)
	throws CIMException {
	CIMInstance ci = cc.newInstance();
	ci.setProperty(NAME, new CIMValue(getHostName()));
	if (new File(PRODUCT_NAME).canRead()) {
	    Vector lines = readLines(PRODUCT_NAME);
	    if (lines.size() > 0) {
		ci.setProperty(DESCRIPTION,
		    new CIMValue(((String) lines.elementAt(0)).trim()));
	    }
	}
	ci.setProperty(HOST_ID, new CIMValue(getHostId()));
	return new CIMInstance[] {
	    ci.filterProperties(props, includeQualifiers, includeClassOrigin) };
    }

    /*
     * The host ID, or null when the command cannot be run.
     */
    private String getHostId() {
	try {
	    Process p = Runtime.getRuntime().exec(new String[] { HOSTID_CMD });
	    BufferedReader in = new BufferedReader(
		new InputStreamReader(p.getInputStream()));
	    String id;
	    try {
		id = in.readLine();
	    } finally {
		p.getErrorStream().close();
		p.getOutputStream().close();
		in.close();
	    }
	    p.waitFor();
	    return (id == null || p.exitValue() != 0) ? null : id.trim();
	} catch (IOException e) {
	    provUtil.writeLog(1, e);
	} catch (InterruptedException e) {
	}
	return null;
    }
}
