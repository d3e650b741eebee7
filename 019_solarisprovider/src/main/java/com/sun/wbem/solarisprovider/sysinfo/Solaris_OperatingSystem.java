package com.sun.wbem.solarisprovider.sysinfo;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt64;
import javax.wbem.client.CIMProviderException;

/**
 * The provider of CIM_OperatingSystem: the operating system of this
 * machine, its host name, the time of its last boot (from /proc/stat), its
 * memory and swap space in kilobytes (from /proc/meminfo), and the local
 * date and time of the system in its time zone (Solaris_SystemTimeZone).
 * <p>
 * Setting LocalDateTime sets the date and time that the system information
 * reports: this provider keeps how far it lies from this machine's clock,
 * which is not changed. Like a clock, it takes no time before January 1,
 * 1970, 00:00 GMT. Setting it needs the right solaris.compsys.write.
 */
public class Solaris_OperatingSystem extends SysInfoProvider {

    private static final String STAT = "/proc/stat";
    private static final String MEMINFO = "/proc/meminfo";

    static private String CS_NAME = "CSName";
    static private String NAME = "Name";
    static private String VERSION = "Version";
    static private String OTHER_TYPE = "OtherTypeDescription";
    static private String LAST_BOOT = "LastBootUpTime";
    static private String LOCAL_DATE_TIME = "LocalDateTime";
    static private String TOTAL_MEMORY = "TotalVisibleMemorySize";
    static private String TOTAL_SWAP = "TotalSwapSpaceSize";
    static private String USED_SWAP = "UsedSwapSpace";

    /** Milliseconds from this machine's clock to the system's date. */
    private static long clockOffset = 0;

    private static synchronized long getClockOffset() {
	return clockOffset;
    }

    private static synchronized void setClockOffset(long offset) {
	clockOffset = offset;
    }

    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath cop,
	CIMClass cc) throws CIMException {
	CIMObjectPath cop2 = new CIMObjectPath(cc.getName(),
	    cop.getNameSpace());
	cop2.addKey(CS_NAME, new CIMValue(getHostName()));
	cop2.addKey(NAME, new CIMValue(System.getProperty("os.name")));
	return new CIMObjectPath[] { cop2 };
    }

    public CIMInstance[] enumerateInstances(CIMObjectPath cop,
	boolean localOnly, boolean includeQualifiers,
	boolean includeClassOrigin, String[] props, CIMClass cc)
	throws CIMException {
	return new CIMInstance[] { buildInstance(cc).
	    filterProperties(props, includeQualifiers, includeClassOrigin) };
    }

    public CIMInstance getInstance(CIMObjectPath cop, boolean localOnly,
	boolean includeQualifiers, boolean includeClassOrigin,
	String[] props, CIMClass cc) throws CIMException {
	Object csName = getKeyValue(cop, CS_NAME);
	Object name = getKeyValue(cop, NAME);
	if ((csName != null && !csName.equals(getHostName()))
	    || (name != null && !name.equals(System.getProperty("os.name")))) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, csName,
		name);
	}
	return buildInstance(cc).
	    filterProperties(props, includeQualifiers, includeClassOrigin);
    }

    /**
     * Sets the date and time of the system to LocalDateTime.
     */
    public void setInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {
	provUtil.checkRights(WRITE_RIGHT, cop);
	Object value = getPropertyValue(ci, LOCAL_DATE_TIME);
	if (!(value instanceof CIMDateTime)) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		LOCAL_DATE_TIME);
	}
	long time = ((CIMDateTime) value).getCalendar().getTimeInMillis();
	if (time < 0) {
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		"The system clock cannot be set to a date before"
		+ " January 1, 1970, 00:00 GMT.");
	}
	setClockOffset(time - System.currentTimeMillis());
    }

    private CIMInstance buildInstance(CIMClass cc) throws CIMException {
	CIMInstance ci = cc.newInstance();
	ci.setProperty(CS_NAME, new CIMValue(getHostName()));
	ci.setProperty(NAME, new CIMValue(System.getProperty("os.name")));
	ci.setProperty(VERSION, new CIMValue(System.getProperty("os.version")));
	ci.setProperty(OTHER_TYPE, new CIMValue(System.getProperty("os.arch")));

	Calendar now = Calendar.getInstance(Solaris_SystemTimeZone.getZone());
	now.setTimeInMillis(System.currentTimeMillis() + getClockOffset());
	ci.setProperty(LOCAL_DATE_TIME, new CIMValue(new CIMDateTime(now)));

	Vector lines = readLines(STAT);
	for (int i = 0; i < lines.size(); i++) {
	    String line = (String) lines.elementAt(i);
	    if (line.startsWith("btime ")) {
		Calendar boot =
		    Calendar.getInstance(Solaris_SystemTimeZone.getZone());
		boot.setTimeInMillis(
		    1000 * Long.parseLong(line.substring(6).trim()));
		ci.setProperty(LAST_BOOT, new CIMValue(new CIMDateTime(boot)));
	    }
	}

	// kilobytes by name: "MemTotal:  24682352 kB"
	Hashtable mem = new Hashtable();
	lines = readLines(MEMINFO);
	for (int i = 0; i < lines.size(); i++) {
	    StringTokenizer st =
		new StringTokenizer((String) lines.elementAt(i), ": ");
	    if (st.countTokens() >= 2) {
		mem.put(st.nextToken(), new Long(st.nextToken()));
	    }
	}
	Long total = (Long) mem.get("MemTotal");
	Long swap = (Long) mem.get("SwapTotal");
	Long swapFree = (Long) mem.get("SwapFree");
	if (total != null) {
	    ci.setProperty(TOTAL_MEMORY, kiloBytes(total.longValue()));
	}
	if (swap != null) {
	    ci.setProperty(TOTAL_SWAP, kiloBytes(swap.longValue()));
	    if (swapFree != null) {
		ci.setProperty(USED_SWAP,
		    kiloBytes(swap.longValue() - swapFree.longValue()));
	    }
	}
	return ci;
    }

    private static CIMValue kiloBytes(long kb) {
	return new CIMValue(new UnsignedInt64(String.valueOf(kb)));
    }
}
