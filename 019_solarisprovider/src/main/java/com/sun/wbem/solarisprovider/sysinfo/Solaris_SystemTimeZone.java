package com.sun.wbem.solarisprovider.sysinfo;

import java.util.TimeZone;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;

/**
 * The provider of Solaris_SystemTimeZone, which ties the computer system
 * (Element) to its time zone (Setting, a Solaris_TimeZone). The time zone
 * is at first the one this machine is set to; setting the instance changes
 * the time zone that the system information reports, kept by this
 * provider: this machine's own setting is not changed. Setting it needs
 * the right solaris.compsys.write.
 */
public class Solaris_SystemTimeZone extends SysInfoProvider {

    static private String ELEMENT = "Element";
    static private String SETTING = "Setting";

    private static String zoneID = TimeZone.getDefault().getID();

    /**
     * The time zone of the system.
     */
    static synchronized TimeZone getZone() {
	return TimeZone.getTimeZone(zoneID);
    }

    private static synchronized String getZoneID() {
	return zoneID;
    }

    private static synchronized void setZoneID(String id) {
	zoneID = id;
    }

    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath cop,
	CIMClass cc) throws CIMException {
	CIMObjectPath cop2 = new CIMObjectPath(cc.getName(),
	    cop.getNameSpace());
	cop2.addKey(ELEMENT, new CIMValue(getElement(cop)));
	cop2.addKey(SETTING, new CIMValue(getSetting(cop)));
	return new CIMObjectPath[] { cop2 };
    }

    public CIMInstance[] enumerateInstances(CIMObjectPath cop,
	boolean localOnly, boolean includeQualifiers,
	boolean includeClassOrigin, String[] props, CIMClass cc)
	throws CIMException {
	CIMInstance ci = cc.newInstance();
	ci.setProperty(ELEMENT, new CIMValue(getElement(cop)));
	ci.setProperty(SETTING, new CIMValue(getSetting(cop)));
	return new CIMInstance[] {
	    ci.filterProperties(props, includeQualifiers, includeClassOrigin) };
    }

    /**
     * Sets the time zone that the Setting of the instance names.
     */
    public void setInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {
	provUtil.checkRights(WRITE_RIGHT, cop);
	Object setting = getPropertyValue(ci, SETTING);
	if (!(setting instanceof CIMObjectPath)) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		SETTING);
	}
	Object name = getKeyValue((CIMObjectPath) setting,
	    Solaris_TimeZone.STANDARD_NAME);
	if (name == null || !Solaris_TimeZone.getZoneIDs().contains(name)) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		SETTING, name);
	}
	setZoneID((String) name);
    }

    private static CIMObjectPath getElement(CIMObjectPath cop)
	throws CIMException {
	CIMObjectPath element = new CIMObjectPath(
	    Solaris_ComputerSystem.CLASS_NAME, cop.getNameSpace());
	element.addKey(Solaris_ComputerSystem.NAME,
	    new CIMValue(getHostName()));
	return element;
    }

    private static CIMObjectPath getSetting(CIMObjectPath cop) {
	CIMObjectPath setting = new CIMObjectPath(
	    Solaris_TimeZone.CLASS_NAME, cop.getNameSpace());
	setting.addKey(Solaris_TimeZone.STANDARD_NAME,
	    new CIMValue(getZoneID()));
	return setting;
    }
}
