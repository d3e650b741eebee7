package com.sun.admin.patchmgr.common;

import java.util.Vector;

/**
 * The outcome of installing patches by the install policy, read from the
 * lines that InstallPatchesByPolicy returns: each line begins with a tag,
 * ~INSTALLED~ID, ~SEQUESTERED~ID (not installed because of the policy),
 * ~NOTFOUND~ID (not in the spool directory) or ~ERROR~ MESSAGE; the other
 * tags (~VERSION~, ~EXCLUDED~, ~ADDED~) are not kept.
 */
public class InstallPatchesByPolicyResults {

    private static final String INSTALLED = "~INSTALLED~";
    private static final String SEQUESTERED = "~SEQUESTERED~";
    private static final String NOTFOUND = "~NOTFOUND~";
    private static final String ERROR = "~ERROR~";

    private Vector installed = new Vector();
    private Vector sequestered = new Vector();
    private Vector notFound = new Vector();
    private Vector errors = new Vector();

    /**
     * @param results the tagged lines, or null for none
     */
    public InstallPatchesByPolicyResults(Vector results) {
	for (int i = 0; results != null && i < results.size(); i++) {
	    String line = (String)results.elementAt(i);
	    if (line.startsWith(INSTALLED)) {
		installed.addElement(line.substring(INSTALLED.length()));
	    } else if (line.startsWith(SEQUESTERED)) {
		sequestered.addElement(line.substring(SEQUESTERED.length()));
	    } else if (line.startsWith(NOTFOUND)) {
		notFound.addElement(line.substring(NOTFOUND.length()));
	    } else if (line.startsWith(ERROR)) {
		errors.addElement(line.substring(ERROR.length()).trim());
	    }
	}
    }

    public Vector getInstalledPatches() {
	return installed;
    }

    public Vector getSequesteredPatches() {
	return sequestered;
    }

    public Vector getPatchesNotFound() {
	return notFound;
    }

    public Vector getInstallationErrors() {
	return errors;
    }
}
