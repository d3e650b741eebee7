package com.sun.admin.patchmgr.common;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Checks a patch to add against a system before it is added: the patch
 * itself and each patch it requires, against the patches and packages
 * installed on the system, the patches already verified for the same
 * session and the patches in the spool directory. VerifyPatch turns the
 * findings into messages.
 * <p>
 * A patch id is BASE-REV. A patch that obsoletes 100100-02 obsoletes
 * 100100-01 too; one that excludes 100100-02 excludes 100100-03 too, as
 * does one that requires 100100-02 accept it.
 */
public class PreVerifyProcess {

    private String patchId;
    private Hashtable spooledPatches;
    private Vector installedPatches;
    private Hashtable installedPackages;
    private String sunOSRelease;
    private String arch;
    private Vector verifiedPatches;

    /**
     * @param patchId the patch to add
     * @param spooledPatches the SpooledPatchData of the spool directory,
     *        by patch id
     * @param installedPatches the PatchMgrObj of the installed patches
     * @param installedPackages the installed packages (keys)
     * @param sunOSRelease the system's SunOS release, such as 5.9
     * @param arch the system's architecture, such as sparc
     * @param verifiedPatches the ids of the patches already verified
     */
    public PreVerifyProcess(String patchId, Hashtable spooledPatches,
	Vector installedPatches, Hashtable installedPackages,
	String sunOSRelease, String arch, Vector verifiedPatches) {
	this.patchId = patchId;
	this.spooledPatches = spooledPatches;
	this.installedPatches =
	    (installedPatches == null) ? new Vector() : installedPatches;
	this.installedPackages =
	    (installedPackages == null) ? new Hashtable() : installedPackages;
	this.sunOSRelease = sunOSRelease;
	this.arch = arch;
	this.verifiedPatches =
	    (verifiedPatches == null) ? new Vector() : verifiedPatches;
    }

    /**
     * @return the findings on the patch, followed by those on each patch
     *         it requires; null if there is no spool directory to check
     *         against
     */
    public Vector verifyPatch() {
	if (patchId == null || spooledPatches == null) {
	    return null;
	}
	Vector result = new Vector();
	PatchVerificationObj first = check(patchId);
	result.addElement(first);
	SpooledPatchData sh = first.getSpooledPatchData();
	if (sh != null) {
	    for (int i = 0; i < sh.getRequires().size(); i++) {
		result.addElement(check((String)sh.getRequires().elementAt(i)));
	    }
	}
	return result;
    }

    private PatchVerificationObj check(String id) {
	PatchVerificationObj v = new PatchVerificationObj(id);
	SpooledPatchData sh = spooled(id);
	v.spooledPatchData = sh;

	for (int i = 0; i < installedPatches.size(); i++) {
	    PatchMgrObj q = (PatchMgrObj)installedPatches.elementAt(i);
	    String name = q.getPatchName();
	    if (name.equals(id)) {
		v.patchHasBeenApplied = true;
	    } else if (VerifyPatch.isEqualOrLaterPatchRev(id, name)) {
		v.newerPatchRevHasBeenApplied = true;
	    }
	    if (names(q.getIncompatibles(), id)) {
		v.patchOnSystemHasConflictList.addElement(name);
	    }
	    if (covers(q.getObsoletes(), id)) {
		v.patchIsObsoletedByList.addElement(name);
	    }
	    if (sh != null && names(sh.getIncompatibles(), name)) {
		v.thisPatchConflictsList.addElement(name);
	    }
	    if (sh != null && covers(sh.getObsoletes(), name)) {
		v.patchObsoletesList.addElement(name);
	    }
	}

	for (int i = 0; i < verifiedPatches.size(); i++) {
	    String name = (String)verifiedPatches.elementAt(i);
	    if (name.equals(id)) {
		v.patchIsInThePreVerifiedList = true;
	    } else if (VerifyPatch.isEqualOrLaterPatchRev(id, name)) {
		v.preVerifiedListHasNewerRev = true;
	    } else if (VerifyPatch.isEqualOrLaterPatchRev(name, id)) {
		v.preVerifiedListHasOlderRev = true;
	    }
	    SpooledPatchData vh = (SpooledPatchData)spooledPatches.get(name);
	    if (vh != null && names(vh.getIncompatibles(), id)) {
		v.preVerifiedPatchHasConflictList.addElement(name);
	    }
	    if (vh != null && covers(vh.getObsoletes(), id)) {
		v.preVerifiedPatchObsoletesThisPatchList.addElement(name);
	    }
	    if (sh != null && names(sh.getIncompatibles(), name)) {
		v.patchConflictsWithVerifiedPatchList.addElement(name);
	    }
	    if (sh != null && covers(sh.getObsoletes(), name)) {
		v.obsoletesAPreVerifiedPatch = true;
	    }
	}

	v.allRequiredPkgsAreOnSystem = true;
	if (sh != null) {
	    v.validSunOS = sh.getSunOsRelease().equals(sunOSRelease);
	    StringTokenizer st = new StringTokenizer(sh.getArchitecture(), " ,");
	    while (st.hasMoreTokens()) {
		if (st.nextToken().equals(arch)) {
		    v.validArch = true;
		}
	    }
	    for (int i = 0; i < sh.getPackages().size(); i++) {
		if (!installedPackages.containsKey(sh.getPackages().elementAt(i))) {
		    v.allRequiredPkgsAreOnSystem = false;
		}
	    }
	}
	return v;
    }

    /*
     * The spooled patch of that id, else the latest spooled revision after
     * it, or null.
     */
    private SpooledPatchData spooled(String id) {
	SpooledPatchData sh = (SpooledPatchData)spooledPatches.get(id);
	if (sh != null) {
	    return sh;
	}
	String latest = id;
	for (Enumeration e = spooledPatches.keys(); e.hasMoreElements(); ) {
	    String name = (String)e.nextElement();
	    if (VerifyPatch.isEqualOrLaterPatchRev(latest, name)) {
		latest = name;
	    }
	}
	return (SpooledPatchData)spooledPatches.get(latest);
    }

    /* Whether a list of ids names id or an earlier revision of it. */
    private static boolean names(Vector ids, String id) {
	for (int i = 0; ids != null && i < ids.size(); i++) {
	    if (VerifyPatch.isEqualOrLaterPatchRev((String)ids.elementAt(i), id)) {
		return true;
	    }
	}
	return false;
    }

    /* Whether a list of ids names id or a later revision of it. */
    private static boolean covers(Vector ids, String id) {
	for (int i = 0; ids != null && i < ids.size(); i++) {
	    if (VerifyPatch.isEqualOrLaterPatchRev(id, (String)ids.elementAt(i))) {
		return true;
	    }
	}
	return false;
    }
}
