package com.sun.admin.patchmgr.client;

/**
 * The download of patches: the check of the patch IDs that the user
 * gives.
 */
public class DownloadPatchWizard {

    /**
     * @return whether the text is a patch ID: six digits for the patch, a
     *         dash and two digits for its revision (111711-02)
     */
    public static boolean isValidPatchID(String id) {
	return id != null && id.matches("[0-9]{6}-[0-9]{2}");
    }
}
