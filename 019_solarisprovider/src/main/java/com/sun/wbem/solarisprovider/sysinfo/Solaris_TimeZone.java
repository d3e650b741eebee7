package com.sun.wbem.solarisprovider.sysinfo;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;

/**
 * The provider of Solaris_TimeZone: the time zones that this machine
 * knows, by their names (region/city, such as Europe/Paris), each with its
 * standard offset from GMT as its caption and, if it observes daylight
 * saving time, the current year as DaylightStartYear.
 */
public class Solaris_TimeZone extends SysInfoProvider {

    static final String CLASS_NAME = "Solaris_TimeZone";

    static final String STANDARD_NAME = "StandardName";
    static private String CAPTION = "Caption";
    static private String DST_START_YEAR = "DaylightStartYear";

    public CIMInstance[] enumerateInstances(CIMObjectPath cop,
	boolean localOnly, boolean includeQualifiers,
	boolean includeClassOrigin, String[] props, CIMClass cc)
	throws CIMException {
	Vector ids = getZoneIDs();
	CIMInstance[] ciArray = new CIMInstance[ids.size()];
	for (int i = 0; i < ids.size(); i++) {
	    ciArray[i] = buildInstance(cc, (String) ids.elementAt(i)).
		filterProperties(props, includeQualifiers, includeClassOrigin);
	}
	return ciArray;
    }

    public CIMInstance getInstance(CIMObjectPath cop, boolean localOnly,
	boolean includeQualifiers, boolean includeClassOrigin,
	String[] props, CIMClass cc) throws CIMException {
	Object name = getKeyValue(cop, STANDARD_NAME);
	if (name == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		STANDARD_NAME);
	}
	if (!getZoneIDs().contains(name)) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, name);
	}
	return buildInstance(cc, (String) name).
	    filterProperties(props, includeQualifiers, includeClassOrigin);
    }

    /**
     * The names of the time zones: those of the form region/city and the
     * one this machine is set to.
     */
    static Vector getZoneIDs() {
	String[] all = TimeZone.getAvailableIDs();
	Vector ids = new Vector();
	for (int i = 0; i < all.length; i++) {
	    if (all[i].indexOf('/') > 0) {
		ids.addElement(all[i]);
	    }
	}
	String machine = TimeZone.getDefault().getID();
	if (!ids.contains(machine)) {
	    ids.addElement(machine);
	}
	return ids;
    }

    private CIMInstance buildInstance(CIMClass cc, String name) {
	TimeZone tz = TimeZone.getTimeZone(name);
	int minutes = tz.getRawOffset() / 60000;
	CIMInstance ci = cc.newInstance();
	ci.setProperty(STANDARD_NAME, new CIMValue(name));
	ci.setProperty(CAPTION, new CIMValue(String.format("GMT%c%02d:%02d",
	    (minutes < 0) ? '-' : '+', Math.abs(minutes) / 60,
	    Math.abs(minutes) % 60)));
	if (tz.useDaylightTime()) {
	    ci.setProperty(DST_START_YEAR, new CIMValue(new Integer(
		Calendar.getInstance(tz).get(Calendar.YEAR))));
	}
	return ci;
    }
}
