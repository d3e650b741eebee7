package com.sun.patchpro.patch;

import java.io.Serializable;

/**
 * A patch as a file (bundle) in a patch store: its id, the file name and
 * the size in bytes, negative if the store does not have it.
 */
public class PatchBundleInfo implements Serializable
{
    private String patchID;
    private String patchBundleName;
    private long patchBundleSize;

    public PatchBundleInfo(String patchID, String patchBundleName,
        long patchBundleSize)
    {
        this.patchID = patchID;
        this.patchBundleName = patchBundleName;
        this.patchBundleSize = patchBundleSize;
    }

    public String getPatchBundleName() { return patchBundleName; }

    public long getPatchBundleSize() { return patchBundleSize; }
}
