package com.sun.wbem.solarisprovider.sysinfo;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt16;
import javax.wbem.cim.UnsignedInt32;

/**
 * The provider of CIM_Processor: the processors of this machine as
 * /proc/cpuinfo lists them, each with its model, its clock speed and its
 * load, the share of the time it was busy in the last quarter of a second
 * (from /proc/stat).
 */
public class Solaris_Processor extends SysInfoProvider {

    private static final String CPUINFO = "/proc/cpuinfo";
    private static final String STAT = "/proc/stat";

    /** Time between the two readings of /proc/stat, in milliseconds. */
    private static final long SAMPLE_TIME = 250;

    /** CIM processor families "Other" and "Unknown". */
    private static final int FAMILY_OTHER = 1;
    private static final int FAMILY_UNKNOWN = 2;

    static private String DEVICE_ID = "DeviceID";
    static private String FAMILY = "Family";
    static private String OTHER_FAMILY = "OtherFamilyDescription";
    static private String CLOCK_SPEED = "CurrentClockSpeed";
    static private String LOAD = "LoadPercentage";
    static private String STATUS = "Status";

    public CIMInstance[] enumerateInstances(CIMObjectPath cop,
	boolean localOnly, boolean includeQualifiers,
	boolean includeClassOrigin, String[] props, CIMClass cc)
	throws CIMException {
	Hashtable before = readTimes();
	try {
	    Thread.sleep(SAMPLE_TIME);
	} catch (InterruptedException e) {
	}
	Hashtable after = readTimes();

	Vector value = new Vector();
	CIMInstance ci = null;
	Vector lines = readLines(CPUINFO);
	lines.addElement("");
	for (int i = 0; i < lines.size(); i++) {
	    String line = (String) lines.elementAt(i);
	    int colon = line.indexOf(':');
	    if (colon < 0) {
		// a blank line ends the entry of a processor
		if (ci != null) {
		    value.addElement(ci.filterProperties(props,
			includeQualifiers, includeClassOrigin));
		    ci = null;
		}
		continue;
	    }
	    String key = line.substring(0, colon).trim();
	    String val = line.substring(colon + 1).trim();
	    if (key.equals("processor")) {
		String device = "cpu" + val;
		ci = cc.newInstance();
		ci.setProperty(DEVICE_ID, new CIMValue(device));
		ci.setProperty(FAMILY,
		    new CIMValue(new UnsignedInt16(FAMILY_UNKNOWN)));
		ci.setProperty(STATUS, new CIMValue("OK"));
		long[] t0 = (long[]) before.get(device);
		long[] t1 = (long[]) after.get(device);
		if (t0 != null && t1 != null && t1[1] > t0[1]) {
		    int load = (int) (100 * (t1[0] - t0[0]) / (t1[1] - t0[1]));
		    ci.setProperty(LOAD, new CIMValue(new UnsignedInt16(load)));
		}
	    } else if (ci != null && key.equals("model name")) {
		ci.setProperty(FAMILY,
		    new CIMValue(new UnsignedInt16(FAMILY_OTHER)));
		ci.setProperty(OTHER_FAMILY, new CIMValue(val));
	    } else if (ci != null && key.equals("cpu MHz")) {
		ci.setProperty(CLOCK_SPEED, new CIMValue(new UnsignedInt32(
		    Math.round(Double.parseDouble(val)))));
	    }
	}

	CIMInstance[] ciArray = new CIMInstance[value.size()];
	value.toArray(ciArray);
	return ciArray;
    }

    /*
     * The busy and the total time of each processor since the boot, by its
     * name in /proc/stat (cpu0, cpu1, ...): the first eight columns of a
     * line are the times spent in user, nice, system, idle, iowait, irq,
     * softirq and steal (the later ones are already counted in user and
     * nice).
     */
    private Hashtable readTimes() throws CIMException {
	Hashtable times = new Hashtable();
	Vector lines = readLines(STAT);
	for (int i = 0; i < lines.size(); i++) {
	    StringTokenizer st =
		new StringTokenizer((String) lines.elementAt(i));
	    String name = st.hasMoreTokens() ? st.nextToken() : "";
	    if (!name.startsWith("cpu") || name.equals("cpu")) {
		continue;
	    }
	    long total = 0;
	    long idle = 0;
	    for (int col = 0; col < 8 && st.hasMoreTokens(); col++) {
		long t = Long.parseLong(st.nextToken());
		total += t;
		if (col == 3 || col == 4) {
		    idle += t;
		}
	    }
	    times.put(name, new long[] { total - idle, total });
	}
	return times;
    }
}
