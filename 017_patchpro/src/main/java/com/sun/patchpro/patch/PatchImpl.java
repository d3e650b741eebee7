package com.sun.patchpro.patch;

import java.io.Serializable;

/**
 * A patch built from its id and, where known, its information.
 */
public class PatchImpl implements Patch, Serializable
{
    private PatchInfoImpl info;
    private PatchID patchID;

    public PatchImpl(PatchInfoImpl info, PatchID patchID)
    {
        this.info = (info == null) ? new PatchInfoImpl() : info;
        this.patchID = patchID;
    }

    /** A patch of which only the id is known. */
    public PatchImpl(PatchID patchID)
    {
        this(null, patchID);
    }

    public PatchID getPatchID() { return patchID; }

    public PatchInfoImpl getPatchInfo() { return info; }

    public String getBasecodeKey() { return patchID.getBasecode(); }

    public String getPatchIDKey() { return patchID.getPatchID(); }

    public String toString() { return patchID.getPatchID(); }
}
