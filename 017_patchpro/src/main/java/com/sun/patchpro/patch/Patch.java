package com.sun.patchpro.patch;

/**
 * A patch: its id and what is known about it.  Patch tables are keyed by
 * the base code and by the whole id.
 */
public interface Patch
{
    public PatchID getPatchID();

    public PatchInfoImpl getPatchInfo();

    /** Returns the base code of the id, the key shared by all revisions. */
    public String getBasecodeKey();

    /** Returns the whole id, the key of this revision. */
    public String getPatchIDKey();
}
