package com.sun.admin.patchmgr.common;

import java.io.Serializable;

/**
 * A patch that an analysis of a system found needed (or a dependency
 * resolution found): its id and its synopsis.
 */
public class AssessedPatchData implements Serializable {

    private String patchId;
    private String synopsis;

    public AssessedPatchData(String patchId, String synopsis) {
	this.patchId = patchId;
	this.synopsis = synopsis;
    }

    public String getPatchId() {
	return patchId;
    }

    public String getSynopsis() {
	return synopsis;
    }

    public String toString() {
	return patchId + "  " + synopsis;
    }
}
