package com.sun.admin.patchmgr.common;

import java.util.Collections;
import java.util.Vector;

/**
 * this class is used to keep track of which patches were downloaded and
 * which weren't downloaded and the total number of patches that we
 * originally set out to download.
 */
public class DownloadPatchesResults {

    private Vector patchesToBeDownloaded;
    private Vector patchListClosure;
    private Vector patchesNotDownloaded;
    // entries are a patch id, optionally followed by a tab and further
    // error information
    private Vector patchesNotDownloadedWithErr;

    public DownloadPatchesResults(Vector patchesToBeDownloaded,
			Vector patchListClosure, Vector patchesNotDownloadedWithErr) {
	this.patchesToBeDownloaded = patchesToBeDownloaded;
	this.patchListClosure = patchListClosure;
	this.patchesNotDownloadedWithErr = patchesNotDownloadedWithErr;
	this.patchesNotDownloaded = createPatchesNotDownloaded();
    }

    /**
     * get the list of Patches the patch manager was supposed to download.
     */
    public Vector getPatchesToBeDownloaded() {
	return patchesToBeDownloaded;
    }

    /**
     * gets the total closure of patches the patch manager set out to download
     * (includes interdependent patches)
     */
    public Vector getPatchListClosure() {
	return patchListClosure;
    }

    /**
     * gets the list of patches the patch manager didn't download
     */
    public Vector getPatchesNotDownloaded() {
	return patchesNotDownloaded;
    }

    /**
     * gets the list of patches not downloaded, each entry a patch id
     * optionally followed by a tab and further error information
     */
    public Vector getPatchesNotDownloadedWithErr() {
	return patchesNotDownloadedWithErr;
    }

    /**
     * method needed to compare if 2 vectors have exactly the same contents
     */
    public static boolean areVecContentsSame(Vector firstVec, Vector secondVec) {
	boolean areSame = true;
	// sort the Vectors first before comparison.
	Collections.sort(firstVec);
	Collections.sort(secondVec);	
	
	int size = firstVec.size();
	if (size != secondVec.size()) {
	    return false;
	}
	for (int index=0; index<size; index++) {
	    // compare the individual patch names
	    if ((firstVec.elementAt(index)).equals(secondVec.elementAt(index))) {
		areSame = true;
	    } else {
		areSame = false;
		break;
	    }
	}
	return areSame;
    }

    private Vector createPatchesNotDownloaded() {
	if (patchesNotDownloadedWithErr ==null ||
		patchesNotDownloadedWithErr.size()==0) {
	    return patchesNotDownloadedWithErr;
	}
	Vector listOfPatchesNotDownloaded = new Vector();
	for (int index=0; index<patchesNotDownloadedWithErr.size(); index++) {
	    String entry = (String) patchesNotDownloadedWithErr.elementAt(index);
	    String patchId = entry;
	    if (entry.indexOf("\t") != -1) {
		patchId = entry.substring(0, entry.indexOf("\t"));
	    }
	    listOfPatchesNotDownloaded.add(patchId);
	}
	return listOfPatchesNotDownloaded;
    }
}
