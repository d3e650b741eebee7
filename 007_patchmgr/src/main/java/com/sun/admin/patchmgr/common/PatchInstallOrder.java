package com.sun.admin.patchmgr.common;

import com.sun.admin.cis.common.AdminException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Orders patches to add so that each comes after the patches of the list
 * that it requires (as the spool directory describes them); otherwise
 * the patches keep their order.
 */
public class PatchInstallOrder {

    private Vector patches;
    private Hashtable spooledPatches;

    /**
     * @param patches the ids of the patches to add
     * @param spooledPatches the SpooledPatchData of the spool directory, by
     *        patch id
     */
    public PatchInstallOrder(Vector patches, Hashtable spooledPatches) {
	this.patches = patches;
	this.spooledPatches = spooledPatches;
    }

    /**
     * @return the ids in the order to add them
     * @exception AdminException if patches of the list require each other
     *            in a circle
     */
    public Vector getInstallOrder() throws AdminException {
	Vector ordered = new Vector();
	Vector visiting = new Vector();
	for (int i = 0; i < patches.size(); i++) {
	    place((String)patches.elementAt(i), ordered, visiting);
	}
	return ordered;
    }

    private void place(String id, Vector ordered, Vector visiting)
	throws AdminException {
	if (ordered.contains(id)) {
	    return;
	}
	if (visiting.contains(id)) {
	    throw new PatchException("EXM_PM_CLI_REQUIRES_CYCLE", id);
	}
	visiting.addElement(id);
	SpooledPatchData sh = (SpooledPatchData)spooledPatches.get(id);
	for (int i = 0; sh != null && i < sh.getRequires().size(); i++) {
	    String required = (String)sh.getRequires().elementAt(i);
	    for (int j = 0; j < patches.size(); j++) {
		String other = (String)patches.elementAt(j);
		if (VerifyPatch.isEqualOrLaterPatchRev(required, other)) {
		    place(other, ordered, visiting);
		}
	    }
	}
	visiting.removeElement(id);
	ordered.addElement(id);
    }
}
