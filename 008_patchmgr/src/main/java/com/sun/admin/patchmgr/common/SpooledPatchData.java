package com.sun.admin.patchmgr.common;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A patch in a spool directory, as GetSpooledPatchInfo describes it: one
 * line of fields separated by '|', each NAME=value (PatchID, Architecture,
 * SunOSRelease, Requires, Incompatibles, Obsoletes, Packages, and the
 * install properties SingleUserRecommended, SingleUserRequired,
 * RebootAfter, RebootImmediate, ReconfigAfter, ReconfigImmediate), the
 * ids and packages separated by blanks.
 */
public class SpooledPatchData implements Serializable {

    private String patchId = "";
    private String architecture = "";
    private String sunOsRelease = "";
    private Vector requires = new Vector();
    private Vector incompatibles = new Vector();
    private Vector obsoletes = new Vector();
    private Vector packages = new Vector();
    private PatchPropertiesConfig config;

    /**
     * @param line the description of the patch
     */
    public SpooledPatchData(String line) {
	boolean[] props = new boolean[6];
	String[] propNames = { "SingleUserRecommended", "SingleUserRequired",
	    "RebootAfter", "RebootImmediate", "ReconfigAfter",
	    "ReconfigImmediate" };
	int recognized = 0;
	StringTokenizer fields = new StringTokenizer(line, "|");
	while (fields.hasMoreTokens()) {
	    String field = fields.nextToken();
	    int eq = field.indexOf('=');
	    if (eq < 0) {
		continue;
	    }
	    String name = field.substring(0, eq).trim();
	    String value = field.substring(eq + 1).trim();
	    if (name.equals("PatchID")) {
		patchId = value;
	    } else if (name.equals("Architecture")) {
		architecture = value;
	    } else if (name.equals("SunOSRelease")) {
		sunOsRelease = value;
	    } else if (name.equals("Requires")) {
		requires = words(value);
	    } else if (name.equals("Incompatibles")) {
		incompatibles = words(value);
	    } else if (name.equals("Obsoletes")) {
		obsoletes = words(value);
	    } else if (name.equals("Packages")) {
		packages = words(value);
	    } else {
		for (int i = 0; i < propNames.length; i++) {
		    if (name.equals(propNames[i])) {
			props[i] = value.equals("true");
			recognized++;
		    }
		}
	    }
	}
	config = new PatchPropertiesConfig(props[0], props[1], props[2],
	    props[3], props[4], props[5], recognized != propNames.length);
    }

    private static Vector words(String value) {
	Vector v = new Vector();
	StringTokenizer st = new StringTokenizer(value, " ,");
	while (st.hasMoreTokens()) {
	    v.addElement(st.nextToken());
	}
	return v;
    }

    public String getPatchId() {
	return patchId;
    }

    /**
     * @return the architectures the patch is for, separated by blanks
     */
    public String getArchitecture() {
	return architecture;
    }

    public String getSunOsRelease() {
	return sunOsRelease;
    }

    public Vector getRequires() {
	return requires;
    }

    public Vector getIncompatibles() {
	return incompatibles;
    }

    public Vector getObsoletes() {
	return obsoletes;
    }

    public Vector getPackages() {
	return packages;
    }

    public PatchPropertiesConfig getPatchPropertiesConfig() {
	return config;
    }
}
