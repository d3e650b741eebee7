package com.sun.admin.patchmgr.common;

import java.util.Vector;

/**
 * What PreVerifyProcess found out about one patch (the patch to add, or a
 * patch that it requires) against the system, the patches already
 * verified in the same session, and the spool directory. The lists hold
 * patch ids.
 */
public class PatchVerificationObj {

    String patchToBeChecked;
    SpooledPatchData spooledPatchData;
    boolean patchHasBeenApplied;
    boolean newerPatchRevHasBeenApplied;
    boolean patchIsInThePreVerifiedList;
    boolean validSunOS;
    boolean validArch;
    boolean preVerifiedListHasNewerRev;
    boolean preVerifiedListHasOlderRev;
    boolean allRequiredPkgsAreOnSystem;
    boolean obsoletesAPreVerifiedPatch;
    Vector patchOnSystemHasConflictList = new Vector();
    Vector preVerifiedPatchHasConflictList = new Vector();
    Vector thisPatchConflictsList = new Vector();
    Vector patchConflictsWithVerifiedPatchList = new Vector();
    Vector patchObsoletesList = new Vector();
    Vector preVerifiedPatchObsoletesThisPatchList = new Vector();
    Vector patchIsObsoletedByList = new Vector();

    PatchVerificationObj(String patchToBeChecked) {
	this.patchToBeChecked = patchToBeChecked;
    }

    public String getPatchToBeChecked() {
	return patchToBeChecked;
    }

    /**
     * @return the patch in the spool directory, or null if it is not there
     */
    public SpooledPatchData getSpooledPatchData() {
	return spooledPatchData;
    }

    public boolean getPatchHasBeenApplied() {
	return patchHasBeenApplied;
    }

    public boolean getNewerPatchRevHasBeenApplied() {
	return newerPatchRevHasBeenApplied;
    }

    public boolean getPatchIsInThePreVerifiedList() {
	return patchIsInThePreVerifiedList;
    }

    public boolean getValidSunOS() {
	return validSunOS;
    }

    public boolean getValidArch() {
	return validArch;
    }

    public boolean getPreVerifiedListHasNewerRev() {
	return preVerifiedListHasNewerRev;
    }

    public boolean getPreVerifiedListHasOlderRev() {
	return preVerifiedListHasOlderRev;
    }

    /** An installed patch declares this patch incompatible. */
    public boolean getAPatchOnSystemHasConflict() {
	return !patchOnSystemHasConflictList.isEmpty();
    }

    public Vector getPatchOnSystemHasConflictList() {
	return patchOnSystemHasConflictList;
    }

    /** A verified patch declares this patch incompatible. */
    public boolean getPreVerifiedPatchHasConflict() {
	return !preVerifiedPatchHasConflictList.isEmpty();
    }

    public Vector getPreVerifiedPatchHasConflictList() {
	return preVerifiedPatchHasConflictList;
    }

    /** This patch declares an installed patch incompatible. */
    public boolean getThisPatchConflictsWithAnExistingPatch() {
	return !thisPatchConflictsList.isEmpty();
    }

    public Vector getThisPatchConflictsList() {
	return thisPatchConflictsList;
    }

    /** This patch declares a verified patch incompatible. */
    public boolean getConflictsWithPreVerifiedPatch() {
	return !patchConflictsWithVerifiedPatchList.isEmpty();
    }

    public Vector getPatchConflictsWithVerifiedPatchList() {
	return patchConflictsWithVerifiedPatchList;
    }

    /** This patch obsoletes installed patches. */
    public boolean getObsolescedByAnExistingPatch() {
	return !patchObsoletesList.isEmpty();
    }

    public Vector getPatchObsoletesList() {
	return patchObsoletesList;
    }

    /** A verified patch obsoletes this patch. */
    public boolean getPreVerifiedPatchObsoletesThisPatch() {
	return !preVerifiedPatchObsoletesThisPatchList.isEmpty();
    }

    public Vector getPreVerifiedPatchObsoletesThisPatchList() {
	return preVerifiedPatchObsoletesThisPatchList;
    }

    /** An installed patch obsoletes this patch. */
    public boolean getAPatchOnSystemObsolescedThisPatch() {
	return !patchIsObsoletedByList.isEmpty();
    }

    public Vector getPatchIsObsoletedByList() {
	return patchIsObsoletedByList;
    }

    /** This patch obsoletes a verified patch. */
    public boolean getObsoletesAPreVerifiedPatch() {
	return obsoletesAPreVerifiedPatch;
    }

    /** Every package that the patch changes is installed. */
    public boolean getAllRequiredPkgsAreOnSystem() {
	return allRequiredPkgsAreOnSystem;
    }
}
