package com.sun.patchpro.patch;

import java.io.Serializable;

/**
 * A patch as a patch list holds it: the patch with the error met while
 * handling it, if any.  Wrapping an IPatch takes over its patch and error.
 */
public class IPatch implements Patch, Serializable
{
    private Patch patch;
    private String error = null;

    public IPatch(Patch patch)
    {
        if (patch instanceof IPatch)
        {
            this.patch = ((IPatch) patch).patch;
            this.error = ((IPatch) patch).error;
        }
        else
            this.patch = patch;
    }

    public PatchID getPatchID() { return patch.getPatchID(); }

    public PatchInfoImpl getPatchInfo() { return patch.getPatchInfo(); }

    public String getBasecodeKey() { return patch.getBasecodeKey(); }

    public String getPatchIDKey() { return patch.getPatchIDKey(); }

    public void setError(String error) { this.error = error; }

    public String getError() { return error; }

    public boolean hasError() { return error != null && error.length() > 0; }

    public String toString() { return patch.toString(); }
}
