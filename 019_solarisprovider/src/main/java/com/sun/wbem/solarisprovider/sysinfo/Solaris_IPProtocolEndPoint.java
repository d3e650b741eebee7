package com.sun.wbem.solarisprovider.sysinfo;

import com.sun.wbem.solarisprovider.network.NetworkConfigData;
import com.sun.wbem.solarisprovider.network.NetworkConfigInfo;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMProviderException;

/**
 * The provider of CIM_IPProtocolEndPoint: the IPv4 end points of the
 * network interfaces that are up, as NetworkConfigInfo reads them with
 * ifconfig, in the order of their names, each named after its interface,
 * with its address and its flags (such as &lt;UP,LOOPBACK,RUNNING&gt;) as
 * the options enabled.
 */
public class Solaris_IPProtocolEndPoint extends SysInfoProvider {

    static private String NAME = "Name";
    static private String ADDRESS = "Address";
    static private String OPTIONS = "OptionsEnabled";

    public CIMInstance[] enumerateInstances(CIMObjectPath cop,
	boolean localOnly, boolean includeQualifiers,
	boolean includeClassOrigin, String[] props, CIMClass cc)
	throws CIMException {
	Hashtable interfaces;
	try {
	    interfaces = new NetworkConfigInfo(provUtil).initData();
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		provUtil.writeLog(2, e));
	}
	// in the order of the interface names
	Vector names = new Vector();
	if (interfaces != null) {
	    names.addAll(interfaces.keySet());
	    Collections.sort(names);
	}
	Vector value = new Vector();
	for (int i = 0; i < names.size(); i++) {
	    String name = (String) names.elementAt(i);
	    NetworkConfigData ncd = (NetworkConfigData) interfaces.get(name);
	    if (ncd.getInetAddress() == null) {
		continue;
	    }
	    CIMInstance ci = cc.newInstance();
	    ci.setProperty(NAME, new CIMValue(name));
	    ci.setProperty(ADDRESS, new CIMValue(ncd.getInetAddress()));
	    ci.setProperty(OPTIONS, new CIMValue(ncd.getFlags()));
	    value.addElement(
		ci.filterProperties(props, includeQualifiers, includeClassOrigin));
	}
	CIMInstance[] ciArray = new CIMInstance[value.size()];
	value.toArray(ciArray);
	return ciArray;
    }
}
